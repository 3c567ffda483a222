/*
 * Records each photon's weight, pathlength and X/Y/Z position, plus the maximum, median and mean Z
 * of its scattering events, into growable float vectors that postProcess turns into double arrays.
 * putValue relies on WEIGHT arriving first for each photon, since WEIGHT starts a fresh depth
 * list, and on the last scattering event (scatteringNumber == scatteringEvents-1) closing that
 * list. getMaxDepthArray then builds a maximum-depth histogram for photons that reach a
 * ring-shaped receiving area.
 */
package se.ixvotia.imt.mcdata;

import java.io.IOException;
import java.util.Arrays;

import se.ixvotia.imt.util.BigFloatArray;

public class EveryScatteringData extends MCData {

    private BigFloatArray xVector;
    private BigFloatArray yVector;
    private BigFloatArray zVector;
    private BigFloatArray weightVector;
    /**
     * Per-photon depth summaries, appended once per photon when its last scattering event arrives.
     */
    private BigFloatArray maxDepthVector;
    /**
     * Z positions of the current photon's scattering events; replaced at each WEIGHT.
     */
    private BigFloatArray depthVector;
    private BigFloatArray medianDepthVector;
    private BigFloatArray meanDepthVector;
    private BigFloatArray pathlengthVector;

    private double[] xArray;
    private double[] yArray;
    private double[] zArray;
    private double[] weightArray;
    private double[] maxDepthArray;
    private double[] medianDepthArray;
    private double[] meanDepthArray;
    private double[] pathlengthArray;
    /**
     * Largest maximum depth of any photon; it scales the bins of getMaxDepthArray.
     */
    private double maxDepth = 0;

    public EveryScatteringData() throws IOException {
        openBinFile(".");
    }

    public EveryScatteringData(String path) throws IOException {
        openBinFile(path);
    }

    @Override
    protected void initDataStructures() {
        xVector = new BigFloatArray(128);
        yVector = new BigFloatArray(128);
        zVector = new BigFloatArray(128);
        weightVector = new BigFloatArray(128);
        maxDepthVector = new BigFloatArray(128);
        depthVector = new BigFloatArray(128);
        medianDepthVector = new BigFloatArray(128);
        meanDepthVector = new BigFloatArray(128);
        pathlengthVector = new BigFloatArray(128);
    }//end initDataStructures

    @Override
    protected void postProcess() {
        // Copies the vectors to arrays and swaps in size-1 vectors so the buffers can be freed
        // before System.gc().
        xArray = xVector.getDoubleArray();
        yArray = yVector.getDoubleArray();
        zArray = zVector.getDoubleArray();
        weightArray = weightVector.getDoubleArray();
        maxDepthArray = maxDepthVector.getDoubleArray();
        medianDepthArray = medianDepthVector.getDoubleArray();
        meanDepthArray = meanDepthVector.getDoubleArray();
        pathlengthArray = pathlengthVector.getDoubleArray();

        xVector = new BigFloatArray(1);
        yVector = new BigFloatArray(1);
        zVector = new BigFloatArray(1);
        weightVector = new BigFloatArray(1);
        maxDepthVector = new BigFloatArray(1);
        medianDepthVector = new BigFloatArray(1);
        meanDepthVector = new BigFloatArray(1);
        pathlengthVector = new BigFloatArray(1);

        System.gc();
    }//end postProcess

    @Override
    protected void putValue(float value) {
        switch (currentValueType) {
            case WEIGHT:     depthVector = new BigFloatArray(16);
                        weightVector.add(value);
                        break;
            case PATHLENGTH:     pathlengthVector.add(value);
                        break;
            case X_POS:     xVector.add(value);
                        break;
            case Y_POS:     yVector.add(value);
                        break;
            case Z_POS:     zVector.add(value);
                        break;
            case SCATTERINGPOS_Z:    depthVector.add(value);

                        // Summaries are computed only at the last event, so a photon with no
                        // scattering events adds nothing to the three depth vectors.
                        if(scatteringNumber==scatteringEvents-1){
                            float temp[]=depthVector.getArray();

                            Arrays.sort(temp);
                            
                            double m = temp[temp.length-1];
                            maxDepthVector.add(m);
                            if(m>maxDepth){maxDepth=m;}
                            // temp.length/2 picks the upper middle for even counts: depths 1, 2,
                            // 3, 4 give median 3.
                            medianDepthVector.add(temp[temp.length/2]);
                            float sum=0;
                            for(int i=0;i<temp.length;i++){sum+=temp[i];}
                            meanDepthVector.add(sum/temp.length);
                        }//end if
                        break;
        }//end switch
    }//end putValue

    /**
     * Histogram of maximum depth over photons whose radius r lies within cc±rRec. Each photon is
     * weighted by w*acos(...)/π, the fraction of its radius-r circle inside a circle of radius
     * rRec centred cc from the origin. Unit weights are used when no weights were recorded. Bins
     * are floor(d/(maxDepth*1.001)*nBins), so the deepest photon lands in bin nBins-1. Indexing
     * maxDepthArray by i requires one depth summary per position.
     */
    public double[] getMaxDepthArray(double cc, double rRec, int nBins) {
        double[] tmp = new double[nBins];

        double rMax=cc+rRec;
        double rMin=cc-rRec;

        double x,y,r,w;
        boolean useWeights = (weightArray.length>0);
        for (int i = 0; i < xArray.length; i++) {
            
            w=1;
            if(useWeights){w=weightArray[i];}
            
            x=xArray[i];
            y=yArray[i];
            r=Math.sqrt(x*x+y*y);

            if(r<rMax && r>rMin){
                tmp[(int) Math.floor(maxDepthArray[i] / (maxDepth * 1.001) * nBins)] += w/Math.PI*Math.acos((r*r+cc*cc-rRec*rRec)/(2*r*cc));
            }//end if
            
        }//end for

        return tmp;
    }//end

    public double[] getWeightArray() {
        return weightArray;
    }//end

    public double[] getXArray() {
        return xArray;
    }//end

    public double[] getYArray() {
        return yArray;
    }//end

    public double[] getZArray() {
        return zArray;
    }//end

    public double[] getPathlengthArray() {
        return pathlengthArray;
    }//end

    public double[] getMaxDepthArray() {
        return maxDepthArray;
    }//end

    public double[] getMedianDepthArray() {
        return medianDepthArray;
    }//end

    public double[] getMeanDepthArray() {
        return meanDepthArray;
    }//end

    public double getMaxDepth() {
        return maxDepth;
    }//end
}//end class
