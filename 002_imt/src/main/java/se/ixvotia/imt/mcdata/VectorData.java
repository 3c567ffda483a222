/*
 * Collects per-photon Monte Carlo output, read from a binary file, into parallel arrays and
 * computes detected intensity from them. Each constructor first sets the options it takes
 * (included object numbers or a phase function ratio table) and then calls openBinFile.
 * initDataStructures allocates growable float buffers. putValue appends each incoming value to the
 * buffer chosen by currentValueType. postProcess turns the buffers into double arrays. The
 * intensity and reweighting methods read those arrays, so postProcess must have run first; they
 * pair entries across arrays by index and divide their sums by emitted, which is inherited from
 * MCData.
 */
package se.ixvotia.imt.mcdata;

import java.io.IOException;
import java.util.Arrays;

import se.ixvotia.imt.util.BigFloatArray;
import se.ixvotia.imt.util.InterpArray;

/**
 * Fills buffers through the MCData hooks initDataStructures, putValue and postProcess, and after
 * loading keeps only the double arrays.
 */
public class VectorData extends MCData {
    /**
     * Holds value of property xVector.
     */
    private BigFloatArray xVector;
    
    /**
     * Holds value of property yVector.
     */
    private BigFloatArray yVector;

    /**
     * Holds value of property zVector.
     */
    private BigFloatArray zVector;
    
    /**
     * Holds value of property weightVector.
     */
    private BigFloatArray weightVector;
    
    /**
     * Holds value of property pathlengthVector.
     */
    private BigFloatArray pathlengthVector;

    /**
     * Holds value of property pathlengthInObjectsVector.
     */
    private BigFloatArray pathlengthInObjectsVector;

    /**
     * Holds value of property muzEVector.
     */
    private BigFloatArray muzEVector;
    
    /**
     * Holds value of property muzDVector.
     */
    private BigFloatArray muzDVector;
    
    
    /**
     * Holds value of property xArray.
     */
    private double[] xArray;
        
    /**
     * Holds value of property yArray.
     */
    private double[] yArray;

    /**
     * Holds value of property zArray.
     */
    private double[] zArray;
    
    /**
     * Holds value of property muzEArray.
     */
    private double[] muzEArray;
    
    /**
     * Holds value of property muzDArray.
     */
    private double[] muzDArray;
    
    /**
     * Holds value of property weightArray.
     */
    private double[] weightArray;
    
    /**
     * Holds value of property pathlengthArray.
     */
    private double[] pathlengthArray;
    
    /**
     * Holds value of property pathlengthInObjectsArray.
     */
    private double[] pathlengthInObjectsArray;
    
    /**
     * In order to rescale weights in the simulation relative to the
     * phase function, the weights can be rescaled during the
     * reading of the file. If rescalePF=true then the weights are rescaled
     */    
    private double[] pfRel;
    /**
     * When true, putValue builds each photon's weight in currentWeight and multiplies it by pfRel
     * factors instead of storing the raw weight.
     */
    private boolean rescalePF=false;
    /**
     * Running weight of the photon being read; it is set at WEIGHT and scaled at each
     * SCATTERING_ANGLE_THETA until it is stored.
     */
    private double currentWeight;
    
    
    /**
     * Object numbers whose pathlength-in-objects values are kept; putValue searches it with
     * Arrays.binarySearch, so it must be in ascending order. An empty array means all objects, and
     * initDataStructures expands it.
     */
    int[] includeObjects=new int[0];
    /** Creates a new instance of VectorData */
    public VectorData() throws IOException {
        openBinFile(".");
    }
    
    public VectorData(int[] includeObjects) throws IOException {
        // Assigned before openBinFile, since initDataStructures and putValue both read
        // includeObjects.
        this.includeObjects=includeObjects;
        openBinFile(".");
    }
    
    public VectorData(String fileName) throws IOException {
        openBinFile(fileName);
    }
    
    public VectorData(String fileName,int[] includeObjects) throws IOException {
        this.includeObjects=includeObjects;
        openBinFile(fileName);
    }
    
    /**
     * Builds the ratio table as pfOut[i]/pfUsed[i], e.g. 0.3/0.2 gives a factor of 1.5. pfUsed
     * needs at least pfOut.length entries, and a zero in pfUsed gives an infinite or NaN factor.
     */
    public VectorData(double[] pfUsed, double[] pfOut) throws IOException {
        pfRel=new double[pfOut.length];
        for(int i=0;i<pfOut.length;i++)
            pfRel[i]=pfOut[i]/pfUsed[i];
        rescalePF=true;
        openBinFile(".");
    }
    
    public VectorData(String fileName, double[] pfUsed, double[] pfOut) throws IOException {
        pfRel=new double[pfOut.length];
        for(int i=0;i<pfOut.length;i++)
            pfRel[i]=pfOut[i]/pfUsed[i];
        rescalePF=true;
        openBinFile(fileName);
    }

    /**
     * Keeps the caller's array itself as the ratio table, so later changes to it by the caller
     * affect the rescaling.
     */
    public VectorData(double[] pfRel) throws IOException {
        this.pfRel=pfRel;
        rescalePF=true;
        openBinFile(".");
    }
    
    public VectorData(String fileName, double[] pfRel) throws IOException {
        this.pfRel=pfRel;
        rescalePF=true;
        openBinFile(fileName);
    }
    
    /**
     * Called with nGeometryObjects already known, because an empty includeObjects is replaced by
     * 0..nGeometryObjects-1. That list is ascending, which keeps the binary search in putValue
     * valid.
     */
    protected void initDataStructures() {
        xVector = new BigFloatArray(128);
        yVector = new BigFloatArray(128);
        zVector = new BigFloatArray(128);
        weightVector = new BigFloatArray(128);
        pathlengthVector = new BigFloatArray(128);
        pathlengthInObjectsVector = new BigFloatArray(128);
        muzDVector = new BigFloatArray(128);
        muzEVector = new BigFloatArray(128);
        if(includeObjects.length==0) {
            includeObjects=new int[nGeometryObjects];
            for(int i=0;i<nGeometryObjects;i++)
                includeObjects[i]=i;
        }
    }

    /**
     * Copies every buffer into a double array; the analysis methods read only these arrays.
     */
    protected void postProcess() {
        xArray = xVector.getDoubleArray();
        yArray = yVector.getDoubleArray();
        zArray = zVector.getDoubleArray();
        weightArray = weightVector.getDoubleArray();
        pathlengthArray = pathlengthVector.getDoubleArray();
        pathlengthInObjectsArray = pathlengthInObjectsVector.getDoubleArray();
        muzEArray = muzEVector.getDoubleArray();
        muzDArray = muzDVector.getDoubleArray();
        // Replacing the large buffers with one-slot ones drops the only references here to the
        // loaded data, so the float copies can be reclaimed.
        xVector = new BigFloatArray(1);
        yVector = new BigFloatArray(1);
        zVector = new BigFloatArray(1);
        weightVector = new BigFloatArray(1);
        pathlengthVector = new BigFloatArray(1);
        pathlengthInObjectsVector = new BigFloatArray(1);
        muzDVector = new BigFloatArray(1);
        muzEVector = new BigFloatArray(1);
        // Only a request to the JVM; collection is not guaranteed.
        System.gc();
    }

    /**
     * Appends one value to the buffer for currentValueType; types not listed are ignored. Weights
     * and pathlengths in objects can be filtered or delayed, so their arrays may have a different
     * length from the position arrays.
     */
    protected void putValue(float value) {
        switch(currentValueType) {
            case WEIGHT:
                // When rescaling, the raw weight is held in currentWeight until case SCATTERING_ANGLE_THETA has
                // applied every scattering-angle factor, and nothing is added to weightVector
                // here.
                if(rescalePF)
                    currentWeight=value;
                else
                    weightVector.add(value);
                break;
    
            case PATHLENGTH:
                pathlengthVector.add(value);
                break;

            case PATHLENGHTINOBJECTS:
                // Keeps the value only if pathlengthObjectNumber is listed, e.g. with
                // includeObjects {0,2} a value for object 1 is dropped.
                if(Arrays.binarySearch(includeObjects,pathlengthObjectNumber)>=0) {
                    pathlengthInObjectsVector.add(value);
                }
                break;

            case SCATTERING_EVENTS:
                // A photon that never scattered has no case SCATTERING_ANGLE_THETA to store its weight.
                if(rescalePF && value==0)
                    weightVector.add((float) currentWeight);
                break;

            case X_POS:
                xVector.add(value);
                break;
        
            case Y_POS:
                yVector.add(value);
                break;
            
            case Z_POS:
                zVector.add(value);
                break;
            
            case Z_DIR:
                muzDVector.add(value);
                break;

            case E_Z_DIR:
                muzEVector.add(value);
                break;
            case SCATTERING_ANGLE_THETA:
                // Rescale the weight by the phase function ratio at this scattering angle cosine
                if(rescalePF) {
                    // Maps a scattering angle cosine in [-1,1] linearly onto pfRel's bins, e.g.
                    // with 100 bins a cosine of 0 gives index 50; a cosine of 1 is in the last bin.
                    int i=Math.min((int)((value+1.0)*pfRel.length/2.),pfRel.length-1);
                    // Applies one factor per scattering event, so a photon scattered three times
                    // has its weight multiplied by three pfRel entries.
                    currentWeight*=pfRel[i];
                    // Stores the weight once, at the last scattering event; with scatteringEvents
                    // 3 it is added when scatteringNumber reaches 2.
                    if(scatteringNumber>=scatteringEvents-1)
                        weightVector.add((float) currentWeight);
                }
                break;
            
        } // end switch
    }

    /**
     * Ignores weightArray: each photon counts exp(-mua*pathlength/mus), spread over 10 random
     * emission points drawn anew for every photon. The total for each fiber is divided by
     * emitted*10.
     */
    public double[] getIntensityInFiberArrayWeight1(double rEmitt, double[] cc, double[] rRec, double mus, double mua) {
        double[] iArray=new double[cc.length];
        double x,y,r;
        int nRand=10;
        for(int i=0;i<xArray.length;i++) {
            for(int randi=0;randi<nRand;randi++) {
                // The square root of a uniform number makes the points uniform over the disc's
                // area rather than crowded at its centre.
                r=rEmitt*Math.sqrt(Math.random());
                double xi=Math.random();
                x=r*Math.cos(2*Math.PI*xi);
                // xi below 0.5 is an angle in [0, pi), where the sine is positive, so the sign
                // chosen here gives y = r*sin(2*pi*xi).
                if(xi<0.5)
                    y=Math.sqrt(r*r-x*x);
                else
                    y=-Math.sqrt(r*r-x*x);
                
                // Exit positions are divided by mus before the emission offset is added, so the
                // offset and the fiber radii share one length unit.
                x+=xArray[i]/mus;
                y+=yArray[i]/mus;
                r=Math.sqrt(x*x+y*y);
                for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
                    // Tests whether the circle of radius r around the origin crosses the fiber of
                    // radius rRec centred at distance cc.
                    if((r>cc[fiberNo]-rRec[fiberNo]) && (r<cc[fiberNo]+rRec[fiberNo])) {
                        // acos(...)/pi is the share of that circle lying inside the fiber, by the
                        // law of cosines. For example, r equal to cc with rRec very small gives a
                        // share near 0.
                        iArray[fiberNo]+=Math.exp(-mua*pathlengthArray[i]/mus)/Math.PI*Math.acos((r*r+cc[fiberNo]*cc[fiberNo]-rRec[fiberNo]*rRec[fiberNo])/(2*r*cc[fiberNo]));
                        // Only the first fiber whose ring contains r is credited.
                        break;
                    }
                }
            }
        }
        for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
            iArray[fiberNo]/=(emitted*nRand);
        }
        return iArray;
    }

    /**
     * Draws 15 emission offsets once and reuses them for every photon. Each photon's absorbed
     * weight is added to a 1000-bin radial histogram over [0, rMax), and the bins are then spread
     * onto the fibers. rMax is taken from the last fiber only, so the last fiber must reach
     * farthest.
     */
    public double[] getIntensityInFiberArray(double rEmitt, double[] cc, double[] rRec, double mus, double mua) {
        double[] iArray=new double[cc.length];
        double x,y,r;
        int nRand=15;
        double[] xOffset=new double[nRand];
        double[] yOffset=new double[nRand];
        double rMax=cc[cc.length-1]+rRec[rRec.length-1];
        int nrBins=1000;
        double[] rArray=new double[nrBins];
        for(int randi=0;randi<nRand;randi++) {
            r=rEmitt*Math.sqrt(Math.random());
            double xi=Math.random();
            xOffset[randi]=r*Math.cos(2*Math.PI*xi);
            if(xi<0.5)
                yOffset[randi]=Math.sqrt(r*r-xOffset[randi]*xOffset[randi]);
            else
                yOffset[randi]=-Math.sqrt(r*r-xOffset[randi]*xOffset[randi]);
        }
        
        // An empty weight array means an unweighted run, and each photon then counts 1.
        boolean useWeights=weightArray.length>0;
        double w;
        for(int i=0;i<xArray.length;i++) {
            w=1;
            if(useWeights)
                w=weightArray[i];
            // A photon farther than rMax+rEmitt from the origin cannot move inside rMax, since no
            // offset is longer than rEmitt, so its offset loop is skipped.
            if(Math.sqrt(xArray[i]*xArray[i]+yArray[i]*yArray[i])/mus<rMax+rEmitt) {
                for(int randi=0;randi<nRand;randi++) {
                    x=xOffset[randi]+xArray[i]/mus;
                    y=yOffset[randi]+yArray[i]/mus;
                    r=Math.sqrt(x*x+y*y);
                    // With rMax 2 and 1000 bins, r 0.5 falls into bin 250.
                    if(r<rMax)
                        rArray[(int)(r/rMax*nrBins)]+=w*Math.exp(-mua*pathlengthArray[i]/mus);
                }
            }
        }
        for(int i=0;i<nrBins;i++) {
            // Each bin is treated as if all its photons lay at its lower edge. Unlike the direct
            // methods, a bin adds to every fiber whose ring contains it.
            r=i*rMax/nrBins;
            for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
                if((r>cc[fiberNo]-rRec[fiberNo]) && (r<cc[fiberNo]+rRec[fiberNo])) {
                    iArray[fiberNo]+=rArray[i]/Math.PI*Math.acos((r*r+cc[fiberNo]*cc[fiberNo]-rRec[fiberNo]*rRec[fiberNo])/(2*r*cc[fiberNo]));
                }
            }            
        }
        for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
            iArray[fiberNo]/=(emitted*nRand);
        }
        return iArray;
    }

    /**
     * The same histogram method as the five-argument version, without absorption: each photon adds
     * only its weight.
     */
    public double[] getIntensityInFiberArray(double rEmitt, double[] cc, double[] rRec, double mus) {
        double[] iArray=new double[cc.length];
        double x,y,r;
        int nRand=15;
        double[] xOffset=new double[nRand];
        double[] yOffset=new double[nRand];
        double rMax=cc[cc.length-1]+rRec[rRec.length-1];
        int nrBins=1000;
        double[] rArray=new double[nrBins];
        for(int randi=0;randi<nRand;randi++) {
            r=rEmitt*Math.sqrt(Math.random());
            double xi=Math.random();
            xOffset[randi]=r*Math.cos(2*Math.PI*xi);
            if(xi<0.5)
                yOffset[randi]=Math.sqrt(r*r-xOffset[randi]*xOffset[randi]);
            else
                yOffset[randi]=-Math.sqrt(r*r-xOffset[randi]*xOffset[randi]);
        }
        
        boolean useWeights=weightArray.length>0;
        double w;
        for(int i=0;i<xArray.length;i++) {
            w=1;
            if(useWeights)
                w=weightArray[i];
            if(Math.sqrt(xArray[i]*xArray[i]+yArray[i]*yArray[i])/mus<rMax+rEmitt) {
                for(int randi=0;randi<nRand;randi++) {
                    x=xOffset[randi]+xArray[i]/mus;
                    y=yOffset[randi]+yArray[i]/mus;
                    r=Math.sqrt(x*x+y*y);
                    if(r<rMax)
                        rArray[(int)(r/rMax*nrBins)]+=w;
                }
            }
        }
        for(int i=0;i<nrBins;i++) {
            r=i*rMax/nrBins;
            for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
                if((r>cc[fiberNo]-rRec[fiberNo]) && (r<cc[fiberNo]+rRec[fiberNo])) {
                    iArray[fiberNo]+=rArray[i]/Math.PI*Math.acos((r*r+cc[fiberNo]*cc[fiberNo]-rRec[fiberNo]*rRec[fiberNo])/(2*r*cc[fiberNo]));
                }
            }            
        }
        for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
            iArray[fiberNo]/=(emitted*nRand);
        }
        return iArray;
    }

    /**
     * Sets the weight to 0 for photons with muzE below maxEmittMuz, or with -muzD below
     * maxDetectMuz. For example, maxEmittMuz 0.8 and muzE 0.5 zero the photon. weightArray must be
     * filled and aligned with both muz arrays.
     */
    public void reweightWithEmittingAndDetectingMuz(double maxEmittMuz, double maxDetectMuz) {
        for(int i=0;i<weightArray.length;i++) {
            if((muzEArray[i]<maxEmittMuz) || (-muzDArray[i]<maxDetectMuz)) {
                weightArray[i]=0;
            }
        }
    }

    /**
     * Builds an InterpArray from x and y and prints its value at v.
     */
    public void test(double []x,double[]y, double v) {
        InterpArray ia=new InterpArray(x,y);
        System.out.println(ia.getInterpValue(v));
    }
    
    /**
     * Multiplies each weight by an emission factor interpolated at muzE and a detection factor
     * interpolated at -muzD. The detection table is the one for the photon's fiber. rescaleDetectY
     * and cc need at least four entries.
     */
    public void reweightWithEmittingAndDetectingMuz(double muzEmittArray[], double rescaleEmittY[], double muzDetectArray[], double rescaleDetectY[][], double[] cc) {
        InterpArray emittArray, detectArray[];
        emittArray=new InterpArray(muzEmittArray,rescaleEmittY);
        detectArray=new InterpArray[4]; // Number of detectors...
        detectArray[0]=new InterpArray(muzDetectArray,rescaleDetectY[0]);
        detectArray[1]=new InterpArray(muzDetectArray,rescaleDetectY[1]);
        detectArray[2]=new InterpArray(muzDetectArray,rescaleDetectY[2]);
        detectArray[3]=new InterpArray(muzDetectArray,rescaleDetectY[3]);
        
        for(int i=0;i<weightArray.length;i++) {
            int fiberNo=0;
            // Unlike the intensity methods, the fiber radius here is taken from x and y without
            // dividing by mus.
            double r=Math.sqrt(xArray[i]*xArray[i]+yArray[i]*yArray[i]);
            // The last fiber j with r within 0.1 of cc[j] wins, and fiber 0 is the default when
            // none matches. For example, cc {0.4, 0.8, ...} and r 0.75 select fiber 1.
            for(int j=0;j<4;j++)
                if(r>cc[j]-.1 && r<cc[j]+0.1)
                    fiberNo=j;
            weightArray[i]*=emittArray.getInterpValue(muzEArray[i]);
            weightArray[i]*=detectArray[fiberNo].getInterpValue(-muzDArray[i]);
        }
    }
    
    /**
     * Histogram method with 50 offsets, no absorption and no scaling by mus; positions are used in
     * the units they were read in.
     */
    public double[] getIntensityInFiberArray(double rEmitt, double[] cc, double[] rRec) {
        double[] iArray=new double[cc.length];
        double x,y,r;
        int nRand=50;
        double[] xOffset=new double[nRand];
        double[] yOffset=new double[nRand];
        double rMax=cc[cc.length-1]+rRec[rRec.length-1];
        int nrBins=1000;
        double[] rArray=new double[nrBins];
        for(int randi=0;randi<nRand;randi++) {
            r=rEmitt*Math.sqrt(Math.random());
            double xi=Math.random();
            xOffset[randi]=r*Math.cos(2*Math.PI*xi);
            if(xi<0.5)
                yOffset[randi]=Math.sqrt(r*r-xOffset[randi]*xOffset[randi]);
            else
                yOffset[randi]=-Math.sqrt(r*r-xOffset[randi]*xOffset[randi]);
        }
        
        boolean useWeights=weightArray.length>0;
        double w;
        for(int i=0;i<xArray.length;i++) {
            w=1;
            if(useWeights)
                w=weightArray[i];
            // Same reachability test as in the scaled versions, but without dividing by mus.
            if(Math.sqrt(xArray[i]*xArray[i]+yArray[i]*yArray[i])<rMax+rEmitt) {
                for(int randi=0;randi<nRand;randi++) {
                    x=xOffset[randi]+xArray[i];
                    y=yOffset[randi]+yArray[i];
                    r=Math.sqrt(x*x+y*y);
                    if(r<rMax)
                        rArray[(int)(r/rMax*nrBins)]+=w;
                }
            }
        }
        for(int i=0;i<nrBins;i++) {
            r=i*rMax/nrBins;
            for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
                if((r>cc[fiberNo]-rRec[fiberNo]) && (r<cc[fiberNo]+rRec[fiberNo])) {
                    iArray[fiberNo]+=rArray[i]/Math.PI*Math.acos((r*r+cc[fiberNo]*cc[fiberNo]-rRec[fiberNo]*rRec[fiberNo])/(2*r*cc[fiberNo]));
                }
            }            
        }
        for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
            iArray[fiberNo]/=(emitted*nRand);
        }
        return iArray;
    }
    
    /**
     * Uses each photon's exit radius directly, with no emission offsets and no histogram. A photon
     * counts exp(-mua*pathlength/mus) toward the first fiber whose ring contains it, and totals
     * are divided by emitted only.
     */
    public double[] getIntensityInFiberArray(double[] cc, double[] rRec, double mus, double mua) {
        double[] iArray=new double[cc.length];
        double r;
        for(int i=0;i<xArray.length;i++) {
            r=Math.sqrt(xArray[i]*xArray[i]+yArray[i]*yArray[i])/mus;
            for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
                if((r>cc[fiberNo]-rRec[fiberNo]) && (r<cc[fiberNo]+rRec[fiberNo])) {
                    iArray[fiberNo]+=Math.exp(-mua*pathlengthArray[i]/mus)/Math.PI*Math.acos((r*r+cc[fiberNo]*cc[fiberNo]-rRec[fiberNo]*rRec[fiberNo])/(2*r*cc[fiberNo]));
                    break;
                }
            }
        }
        for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
            iArray[fiberNo]/=emitted;
        }
        return iArray;
    }
    
    /**
     * The same as the four-argument direct method without absorption, so each photon adds just the
     * fiber share of its circle.
     */
    public double[] getIntensityInFiberArray(double[] cc, double[] rRec, double mus) {
        double[] iArray=new double[cc.length];
        double r;
        for(int i=0;i<xArray.length;i++) {
            r=Math.sqrt(xArray[i]*xArray[i]+yArray[i]*yArray[i])/mus;
            for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
                if((r>cc[fiberNo]-rRec[fiberNo]) && (r<cc[fiberNo]+rRec[fiberNo])) {
                    iArray[fiberNo]+=1./Math.PI*Math.acos((r*r+cc[fiberNo]*cc[fiberNo]-rRec[fiberNo]*rRec[fiberNo])/(2*r*cc[fiberNo]));
                    break;
                }
            }
        }
        for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
            iArray[fiberNo]/=emitted;
        }
        return iArray;
    }
    
    /**
     * Histograms weighted exit radii without emission offsets or mus scaling, then spreads the
     * bins onto the fibers as the offset versions do.
     */
    public double[] getIntensityInFiberArray(double[] cc, double[] rRec) {
        double[] iArray=new double[cc.length];
        double r;
        double rMax=cc[cc.length-1]+rRec[rRec.length-1];
        int nrBins=1000;
        double[] rArray=new double[nrBins];
        boolean useWeights=weightArray.length>0;
        double w;
        for(int i=0;i<xArray.length;i++) {
            w=1;
            if(useWeights)
                w=weightArray[i];
            if(Math.sqrt(xArray[i]*xArray[i]+yArray[i]*yArray[i])<rMax) {
                double x=xArray[i];
                double y=yArray[i];
                r=Math.sqrt(x*x+y*y);
                if(r<rMax)
                    rArray[(int)(r/rMax*nrBins)]+=w;
            }
        }
        for(int i=0;i<nrBins;i++) {
            r=i*rMax/nrBins;
            for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
                if((r>cc[fiberNo]-rRec[fiberNo]) && (r<cc[fiberNo]+rRec[fiberNo])) {
                    iArray[fiberNo]+=rArray[i]/Math.PI*Math.acos((r*r+cc[fiberNo]*cc[fiberNo]-rRec[fiberNo]*rRec[fiberNo])/(2*r*cc[fiberNo]));
                }
            }
        }
        for(int fiberNo=0;fiberNo<cc.length;fiberNo++) {
            iArray[fiberNo]/=emitted;
        }
        return iArray;
    }
    
    /**
     * Sums weighted, absorbed photons into noBins rings of the given width, using radii divided by
     * mus. Each ring is divided by emitted times its area pi*width^2*((i+1)^2-i^2). For example,
     * width 0.1 puts r 0.25 in ring 2, whose area is 0.05*pi.
     */
    public double[] getIntensityAtRadius(int noBins, double width, double mus,double mua) {
        double intensityRadius[]=new double[noBins];
        double curRadius;
        double maxRadius=width*noBins;
        for(int i=0;i<xArray.length;i++) {
            curRadius=Math.sqrt(xArray[i]*xArray[i]+yArray[i]*yArray[i])/mus;
            if (curRadius<maxRadius)
                intensityRadius[(int)Math.floor(curRadius/width)]+=(weightArray.length>0?weightArray[i]:1)*Math.exp(-mua*pathlengthArray[i]/mus);
        }
        for(int i=0;i<noBins;i++) {
            intensityRadius[i]/=(emitted*width*width*Math.PI*((i+1)*(i+1)-i*i));
        }
        return intensityRadius;
    }
    
    /**
     * One annulus with both ends excluded; the sum is divided by emitted times pi*(maxR^2-minR^2).
     */
    public double getIntensityAtRadius(double minR, double maxR, double mus,double mua) {
        double intensityRadius=0;
        double curRadius;
        for(int i=0;i<xArray.length;i++) {
            curRadius=Math.sqrt(xArray[i]*xArray[i]+yArray[i]*yArray[i])/mus;
            if (curRadius<maxR && curRadius>minR)
                intensityRadius+=(weightArray.length>0?weightArray[i]:1)*Math.exp(-mua*pathlengthArray[i]/mus);
        }
        intensityRadius/=(emitted*Math.PI*(maxR*maxR-minR*minR));
        return intensityRadius;
    }
    
    
    /**
     * Getter for property weightArray.
     * @return Value of property weightArray.
     */
    public double[] getWeightArray() {
        // Returns the stored array itself: reweighting changes show up here, and edits by the
        // caller change later intensity results. It is null until postProcess has run.
        return weightArray;
    }
    
    /**
     * Getter for property xArray.
     * @return Value of property xArray.
     */
    public double[] getXArray() {
        return xArray;
    }
    
    /**
     * Getter for property yArray.
     * @return Value of property yArray.
     */
    public double[] getYArray() {
        return yArray;
    }
    
    /**
     * Getter for property zArray.
     * @return Value of property zArray.
     */
    public double[] getZArray() {
        return zArray;
    }
    
    /**
     * Getter for property pathlengthArray.
     * @return Value of property pathlengthArray.
     */
    public double[] getPathlengthArray() {
        return pathlengthArray;
    }
    
    /**
     * Getter for property pathlengthInObjectsArray.
     * @return Value of property pathlengthInObjectsArray.
     */
    public double[] getPathlengthInObjectsArray() {
        // Holds values only for included objects, so its length and order need not match the
        // position arrays.
        return pathlengthInObjectsArray;
    }

    /**
     * Getter for property muzDArray.
     * @return Value of property muzDArray.
     */
    public double[] getMuzDArray() {
        return muzDArray;
    }
    
    /**
     * Getter for property muzEArray.
     * @return Value of property muzEArray.
     */
    public double[] getMuzEArray() {
        return muzEArray;
    }
    
}
