/*
 * Collects per-photon detection records into a one-sided Doppler spectrum and into per-photon
 * arrays, so that spectra, totals and pathlength histograms can be recomputed later with
 * absorption applied. initDataStructures sets the bin width, the frequency limit and the growable
 * vectors. putValue receives one value at a time, tagged by currentValueType. postProcess turns
 * the vectors into double arrays and normalises the spectrum by totalWeight. The current* fields
 * carry one photon across putValue calls, so its weight, pathlengths and X/Y must arrive before
 * its Doppler frequency, and its shift count after it. getOptical(mua, velScale) and
 * getTotalWeight(mu) reapply Beer–Lambert attenuation to the stored photons.
 */
package se.ixvotia.imt.mcdata;

import java.io.IOException;
import java.util.Arrays;

import se.ixvotia.imt.util.BigFloatArray;
import se.ixvotia.imt.util.BigIntArray;

public class DopplerVectorData extends MCData {

    /**
     * Width of one spectrum bin; with the constants in initDataStructures it is 25000/2048 ≈
     * 12.207.
     */
    private double fStep;
    /**
     * Frequency limit, equal to 2098.5*fStep ≈ 25616.5; putValue bins frequencies below 2*maxF and
     * sums the rest into weightAboveMaxF, while getOptical(mua) bins only below maxF.
     */
    private double maxF;
    /**
     * Per-photon data of kept photons only; pathlengthInObjectsVector holds includeObjects.length
     * values per photon, in includeObjects order.
     */
    private BigFloatArray xVector;
    private BigFloatArray yVector;
    private BigFloatArray weightVector;
    private BigFloatArray pathlengthVector;
    private BigFloatArray pathlengthInObjectsVector;
    private BigFloatArray dopplerFrequencyVector;
    private BigIntArray dopplerShiftsVector;
    /**
     * Double copies made in postProcess, indexed by kept photon; pathlengthInObjectsArray has
     * stride includeObjects.length.
     */
    private double[] weightArray;
    private double[] pathlengthArray;
    private double[] pathlengthInObjectsArray;
    private double[] dopplerFrequencyArray;
    private int[] dopplerShiftsArray;
    /**
     * Geometry object indices to track, which must be ascending for Arrays.binarySearch in
     * putValue; empty means every object and is filled in initDataStructures.
     */
    private int[] includeObjects = new int[0];
    /**
     * Cap on photons stored per spectrum bin; photons past the cap only add weight to
     * skippedWeightPerBin.
     */
    private int maxPhotonsPerBin = Integer.MAX_VALUE;
    /**
     * Spectrum over 4198 bins of width fStep; it holds raw kept weight until postProcess
     * normalises it.
     */
    private double[] oneSidedOpticalDopplerSpectrum;
    private double[] skippedWeightPerBin;
    private int[] photonsPerBin;
    private float currentX;
    private float currentY;
    private float currentWeight;
    private float currentPathlength;
    /**
     * Pathlength in each included object for the current photon, indexed like includeObjects.
     */
    private float[] currentPathlengthInObjects;
    /**
     * Sum of every photon's weight after position scaling, added at Y_POS, including photons later
     * skipped or above the limit.
     */
    private double totalWeight = 0;
    private double weightAboveMaxF = 0;
    /**
     * Weight-times-pathlength sums per object for photons at or above 2*maxF; postProcess divides
     * them by weightAboveMaxF to give weighted means.
     */
    private double[] pathlengthInObjectsAboveMaxF;
    /**
     * Set only when the current photon's data is stored, so its DOPPLER_SHIFTS value joins
     * dopplerShiftsVector in step with weightVector.
     */
    private boolean currentKept;
    private boolean scaleWithPosition = false;
    private double fibreSeparation;
    /**
     * Radius of the receiving circle, centred fibreSeparation from the origin, that position
     * scaling uses.
     */
    private double fibreRadius = 0.0625;
    /**
     * Largest total or per-object pathlength seen in any photon, kept or not; the histograms scale
     * their bins by it.
     */
    private double maxPL = 0;
    /**
     * Largest Doppler shift count seen over all photons; it sizes the shifts histogram.
     */
    private int maxShifts = 0;

    /**
     * Uses the current directory and the defaults: all objects, no per-bin cap and no position
     * scaling; options in the other constructors are assigned before openBinFile is called.
     */
    public DopplerVectorData() throws IOException {
        openBinFile(".");
    }

    public DopplerVectorData(int[] objs) throws IOException {
        includeObjects = objs;
        openBinFile(".");
    }

    public DopplerVectorData(String path) throws IOException {
        openBinFile(path);
    }

    public DopplerVectorData(String path, int[] objs) throws IOException {
        includeObjects = objs;
        openBinFile(path);
    }

    public DopplerVectorData(int maxPhotonsPerBin) throws IOException {
        this.maxPhotonsPerBin = maxPhotonsPerBin;
        openBinFile(".");
    }

    public DopplerVectorData(int[] objs, int maxPhotonsPerBin) throws IOException {
        includeObjects = objs;
        this.maxPhotonsPerBin = maxPhotonsPerBin;
        openBinFile(".");
    }

    public DopplerVectorData(String path, int maxPhotonsPerBin) throws IOException {
        this.maxPhotonsPerBin = maxPhotonsPerBin;
        openBinFile(path);
    }

    public DopplerVectorData(String path, int[] objs, int maxPhotonsPerBin) throws IOException {
        this.maxPhotonsPerBin = maxPhotonsPerBin;
        includeObjects = objs;
        openBinFile(path);
    }

    /**
     * With scaleWithPosition, each photon's weight is multiplied by the fraction of its radius-r
     * circle that lies inside the receiving circle; see Y_POS in putValue.
     */
    public DopplerVectorData(boolean scaleWithPosition, double fibreSeparation) throws IOException {
        this.scaleWithPosition = scaleWithPosition;
        this.fibreSeparation = fibreSeparation;
        openBinFile(".");
    }

    public DopplerVectorData(int[] objs, boolean scaleWithPosition, double fibreSeparation) throws IOException {
        this.scaleWithPosition = scaleWithPosition;
        this.fibreSeparation = fibreSeparation;
        includeObjects = objs;
        openBinFile(".");
    }

    public DopplerVectorData(String path, int[] objs, boolean scaleWithPosition, double fibreSeparation) throws IOException {
        this.scaleWithPosition = scaleWithPosition;
        this.fibreSeparation = fibreSeparation;
        includeObjects = objs;
        openBinFile(path);
    }

    public DopplerVectorData(int maxPhotonsPerBin, boolean scaleWithPosition, double fibreSeparation) throws IOException {
        this.scaleWithPosition = scaleWithPosition;
        this.fibreSeparation = fibreSeparation;
        this.maxPhotonsPerBin = maxPhotonsPerBin;
        openBinFile(".");
    }

    public DopplerVectorData(int[] objs, int maxPhotonsPerBin, boolean scaleWithPosition, double fibreSeparation) throws IOException {
        this.scaleWithPosition = scaleWithPosition;
        this.fibreSeparation = fibreSeparation;
        includeObjects = objs;
        this.maxPhotonsPerBin = maxPhotonsPerBin;
        openBinFile(".");
    }

    public DopplerVectorData(String path, int maxPhotonsPerBin, boolean scaleWithPosition, double fibreSeparation) throws IOException {
        this.scaleWithPosition = scaleWithPosition;
        this.fibreSeparation = fibreSeparation;
        this.maxPhotonsPerBin = maxPhotonsPerBin;
        openBinFile(path);
    }

    public DopplerVectorData(String path, int[] objs, int maxPhotonsPerBin, boolean scaleWithPosition, double fibreSeparation) throws IOException {
        this.scaleWithPosition = scaleWithPosition;
        this.fibreSeparation = fibreSeparation;
        this.maxPhotonsPerBin = maxPhotonsPerBin;
        includeObjects = objs;
        openBinFile(path);
    }

    /**
     * Builds an instance from arrays shaped like the getters' output: weightA and
     * dopplerFrequencyA hold one value per kept photon, pathlengthInObjectsA one value per object
     * per photon, and pathlengthInObjectsAboveMaxFA per-object means as postProcess leaves them.
     * No file is read, so the binned spectrum stays zero and getOptical() returns zeros.
     */
    public DopplerVectorData(double[] weightA, double[] pathlengthInObjectsA, double[] dopplerFrequencyA, double[] pathlengthInObjectsAboveMaxFA, double weightAboveMaxF) {
        // Sets the spectrum's bins, fStep and maxF, as for a file.
        initDataStructures();
        weightArray = weightA;
        pathlengthInObjectsArray = pathlengthInObjectsA;
        dopplerFrequencyArray = dopplerFrequencyA;
        pathlengthInObjectsAboveMaxF = pathlengthInObjectsAboveMaxFA;
        this.weightAboveMaxF = weightAboveMaxF;
    }

    @Override
    protected void initDataStructures() {
        // With nfft 4096 and highFreq 25000, fStep = 25000/2048 ≈ 12.207 and maxF = 2098.5*fStep ≈
        // 25616.5.
        int nfft = 4096;
        int highFreq = 25000;
        int wLengthMax = 50;

        fStep = (double) highFreq / (double) ((float) nfft / 2);
        maxF = (nfft / 2 + wLengthMax + 0.5) * fStep;

        xVector = new BigFloatArray(128);
        yVector = new BigFloatArray(128);
        weightVector = new BigFloatArray(128);
        pathlengthVector = new BigFloatArray(128);
        pathlengthInObjectsVector = new BigFloatArray(128);
        dopplerFrequencyVector = new BigFloatArray(128);
        dopplerShiftsVector = new BigIntArray(128);

        // Defaults to every geometry object 0..nGeometryObjects-1, which is ascending as the
        // binary search requires.
        if (includeObjects.length == 0) {
            includeObjects = new int[nGeometryObjects];
            for (int i = 0; i < nGeometryObjects; i++) {
                includeObjects[i] = i;
            }
        }//end if

        // maxF/fStep*2 = 4197, so each bin array gets 4198 entries, enough for round(f/fStep) of
        // any f below 2*maxF.
        oneSidedOpticalDopplerSpectrum = new double[(int) Math.abs(maxF / fStep * 2) + 1];
        skippedWeightPerBin = new double[(int) Math.abs(maxF / fStep * 2) + 1];
        photonsPerBin = new int[(int) Math.abs(maxF / fStep * 2) + 1];

        // Sized after includeObjects is final, so indices returned by the binary search fit.
        currentPathlengthInObjects = new float[includeObjects.length];
        pathlengthInObjectsAboveMaxF = new double[includeObjects.length];
    }//end initDataStructures

    @Override
    protected void postProcess() {

        // Copies the vectors to double arrays, then swaps in size-1 vectors so the large buffers
        // can be freed before System.gc().
        weightArray = weightVector.getDoubleArray();
        pathlengthArray = pathlengthVector.getDoubleArray();
        pathlengthInObjectsArray = pathlengthInObjectsVector.getDoubleArray();
        dopplerFrequencyArray = dopplerFrequencyVector.getDoubleArray();
        dopplerShiftsArray = dopplerShiftsVector.getArray();

        xVector = new BigFloatArray(1);
        yVector = new BigFloatArray(1);
        weightVector = new BigFloatArray(1);
        pathlengthVector = new BigFloatArray(1);
        pathlengthInObjectsVector = new BigFloatArray(1);
        dopplerFrequencyVector = new BigFloatArray(1);


        for (int i = 0; i < oneSidedOpticalDopplerSpectrum.length; i++) {
            // Skipped weight is added back so that capped bins still carry their full weight; e.g.
            // kept 3 plus skipped 1 with totalWeight 100 gives 0.04.
            oneSidedOpticalDopplerSpectrum[i] = (oneSidedOpticalDopplerSpectrum[i] + skippedWeightPerBin[i]) / totalWeight;
        }//end for

        // Turns the summed pathlengths into weight-averaged ones; the check avoids dividing by
        // zero when no weight lay above the limit.
        if (weightAboveMaxF > 0) {
            for (int i = 0; i < includeObjects.length; i++) {
                pathlengthInObjectsAboveMaxF[i] /= weightAboveMaxF;
            }//end for
        }//end if

        System.gc();
    }//end postProcess

    @Override
    protected void putValue(float value) {
        int indice;
        switch (currentValueType) {
            // WEIGHT starts a new photon; currentKept is cleared so that a shift count is only
            // stored when this photon is kept.
            case WEIGHT:     currentWeight = value;
                        currentKept = false;
                        break;
            case PATHLENGTH:     currentPathlength = value;
                        // maxPL tracks both total and per-object pathlengths.
                        if (value > maxPL) {
                            maxPL = value;
                        }
                        break;
            case PATHLENGHTINOBJECTS:
                        // pathlengthObjectNumber counts every object, whether or not it is
                        // included, so the binary search matches geometry indices.
                        indice = Arrays.binarySearch(includeObjects, pathlengthObjectNumber);
                        if (indice >= 0) {
                            if (value > maxPL) {
                                maxPL = value;
                            }
                            currentPathlengthInObjects[indice] = value;
                        }//end if
                        break;
            // X_POS must come before Y_POS, which uses it for the radius.
            case X_POS:    currentX = value;
                       break;
            
            case Y_POS:     currentY = value;
                    // Only photons in the ring fibreSeparation±fibreRadius keep weight, scaled by
                    // theta/π, where theta (law of cosines) is half the arc of the radius-r circle
                    // inside the receiving circle; r = fibreSeparation = 1 with fibreRadius 0.0625
                    // gives cos theta ≈ 0.99805, theta ≈ 0.0625 and a factor ≈ 0.0199.
                    if (scaleWithPosition) {
                        double r = Math.sqrt(currentX * currentX + currentY * currentY);
                        if (r > fibreSeparation - fibreRadius && r < fibreSeparation + fibreRadius) {
                            double theta = Math.acos((r * r + fibreSeparation * fibreSeparation - fibreRadius * fibreRadius) / (2 * r * fibreSeparation));
                            currentWeight = (float) (currentWeight * 1.0f / Math.PI * theta);
                            // acos returns NaN when rounding pushes its argument outside [-1, 1];
                            // such photons get weight 0.
                            if (Double.isNaN(currentWeight)) {
                                currentWeight = 0;
                            }//end if
                        } else {
                            currentWeight = 0;
                        }//end if
                    }//end if
                    totalWeight += currentWeight;

                    break;

            // Photons with zero weight are ignored here, and the frequency's sign is dropped,
            // which makes the spectrum one-sided.
            case DOPPLER_FREQUENCY:    if (currentWeight > 0) {

                            float currentFrequency = Math.abs(value);
                            // Example: |f| = 100 gives 100/12.207 ≈ 8.19, bin 8; below 2*maxF the
                            // rounded bin is at most 4197, inside the arrays.
                            int currentBin = (int) Math.round(currentFrequency / fStep);

                            if (currentFrequency<maxF*2) {

                                // Once a bin has reached maxPhotonsPerBin photons, extra photons
                                // only add to skippedWeightPerBin and store no per-photon data;
                                // the per-photon arrays hold the kept photons alike.
                                if (photonsPerBin[currentBin] < maxPhotonsPerBin) {
                                    currentKept = true;
                                    weightVector.add(currentWeight);
                                    pathlengthVector.add(currentPathlength);
                                    for (int i = 0; i < includeObjects.length; i++) {
                                        pathlengthInObjectsVector.add(currentPathlengthInObjects[i]);
                                    }//end for
                                    xVector.add(currentX);
                                    yVector.add(currentY);
                                    dopplerFrequencyVector.add(currentFrequency);
                                    oneSidedOpticalDopplerSpectrum[currentBin] += currentWeight;
                                    photonsPerBin[currentBin]++;
                                } else {
                                    skippedWeightPerBin[currentBin] += currentWeight;
                                }//end if
                            } else {
                                // Photons at or above 2*maxF keep no per-photon data; only their
                                // weight and their weight-times-pathlength per object are summed
                                // for getOptical.
                                for(int i=0;i<includeObjects.length;i++){
                                    pathlengthInObjectsAboveMaxF[i]+=currentPathlengthInObjects[i]*currentWeight;
                                }//end for

                                weightAboveMaxF += currentWeight;
                            }//end if
                        }//end if

                        break;
            // Stored only for kept photons, so dopplerShiftsArray lines up with weightArray;
            // maxShifts is updated for every photon.
            case DOPPLER_SHIFTS:    if (currentKept) {
                            dopplerShiftsVector.add((int)value);
                        }//end if
                        if((int)value>maxShifts){
                            maxShifts=(int)value;
                        }//end if
        }//end switch
    }//end putValue

    /**
     * Recomputes the normalised spectrum with absorption: each kept photon's weight is multiplied
     * by exp(-Σ mua[j]*L_j) and its frequency by velScale. mua.length sets the stride through
     * pathlengthInObjectsArray, so it must equal includeObjects.length. Frequencies below maxF
     * fill bins 0..2098. Photons dropped by maxPhotonsPerBin are not counted at all.
     */
    public double[] getOptical(double[] mua, double velScale) {
        double[] oneSidedOpticalDopplerSpectrum = new double[this.oneSidedOpticalDopplerSpectrum.length];
        double totalWeight;
        double beerLambert = 0;
        for (int i = 0; i < mua.length; i++) {
            beerLambert -= mua[i] * pathlengthInObjectsAboveMaxF[i];
        }

        // Photons above 2*maxF are attenuated as one group, using their weighted mean pathlengths.
        totalWeight = weightAboveMaxF * Math.exp(beerLambert);

        double currentWeight;
        double currentFrequency;
        int pathlengthObjectNumber = 0;
        for (int i = 0; i < weightArray.length; i++) {
            currentWeight = weightArray[i];
            beerLambert = 0;
            for (int j = 0; j < mua.length; j++) {
                beerLambert -= mua[j] * pathlengthInObjectsArray[pathlengthObjectNumber++];
            }//end for
            currentWeight *= Math.exp(beerLambert);
            totalWeight += currentWeight;
            currentFrequency = dopplerFrequencyArray[i] * velScale;
            // Photons at or above maxF still count in totalWeight, so the bins sum to the fraction
            // of attenuated weight below maxF.
            if (currentFrequency < maxF) {
                oneSidedOpticalDopplerSpectrum[(int) Math.round(currentFrequency / fStep)] += currentWeight;
            }//end if
        }//end for

        //normalise to get PDF
        for (int i = 0; i < oneSidedOpticalDopplerSpectrum.length; i++) {
            oneSidedOpticalDopplerSpectrum[i] /= totalWeight;
        }//end for

        return oneSidedOpticalDopplerSpectrum;
    }//end getOptical

    public double[] getOptical(double[] mua) {
        return getOptical(mua, 1.0);
    }//end getOptical

    public double[] getOptical() {
        // (int)(maxF/fStep)+1 = 2099, so this returns the bins below maxF of the spectrum that
        // postProcess normalised.
        double[] out = new double[(int) Math.abs(maxF / fStep) + 1];
        for (int i = 0; i < out.length; i++) {
            out[i] = oneSidedOpticalDopplerSpectrum[i];
        }//end for

        return out;
    }

    public double[] getWeightArray() {
        return weightArray;
    }

    public double[] getPathlengthArray() {
        return pathlengthArray;
    }

    //histogram[0] - bin value,
    //histogram[1] - bin centre
    public double[][] getPathlengthHistogram(int nBins) {
        // Weight histogram of total pathlength over kept photons; the 1.001 factor keeps the
        // longest path in the last bin: nBins 10, maxPL 5, L 5 gives 5/5.005*10 = 9.99, bin 9.
        double[][] h = new double[2][nBins];
        for (int i = 0; i < pathlengthArray.length; i++) {
            h[0][(int) Math.floor(pathlengthArray[i] / (maxPL * 1.001) * nBins)] += weightArray[i];
        }//end for

        for (int i = 0; i < nBins; i++) {
            h[1][i] = ((double) i + 0.5) / nBins * maxPL;
        }//end for

        return h;
    }//end getPathlengthHistogram

    //histogram[i] - weight of photons with i Doppler shifts
    public double[] getDopplerShiftsHistogram() {
        // maxShifts is the largest count over all photons, so every stored count fits as an index.
        double[] h = new double[maxShifts+1];
        for (int i = 0; i < dopplerShiftsArray.length; i++) {
            h[dopplerShiftsArray[i]] += weightArray[i];
        }//end for

        return h;
    }//end getDopplerShiftsHistogram

    public double[] getPathlengthInObjectsArray() {
        return pathlengthInObjectsArray;
    }

    //histogram[0..n-1] - bin values,
    //histogram[n] - bin centres
    public double[][] getPathlengthInObjectsHistogram(int nBins) {
        // One row per object plus one per pair: n objects give n + n(n-1)/2 rows, followed by a
        // row of bin centres; with 3 objects, counts go in rows 0..5 and centres in row 6.
        int n = includeObjects.length;
        n += n * (n - 1) / 2;

        double[][] h = new double[n + 1][nBins];
        for (int i = 0; i < pathlengthInObjectsArray.length; i += includeObjects.length) {
            // Objects are walked from last to first; l starts at n-1 and drops by one for each
            // object with zero pathlength, and a positive pathlength of object j goes to row l +
            // l(l-1)/2 + j. With 3 objects, all positive gives rows 3, 4 and 5, and only object 0
            // positive gives row 0.
            int l = includeObjects.length - 1;
            for (int j = includeObjects.length - 1; j >= 0; j--) {
                if (pathlengthInObjectsArray[i + j] > 0) {
                    // i / includeObjects.length is the photon's index into weightArray.
                    h[l + l * (l - 1) / 2 + j][(int) Math.floor(pathlengthInObjectsArray[i + j] / (maxPL * 1.001) * nBins)] += weightArray[i / includeObjects.length];
                } else {
                    l--;
                }//end if
            }//end for
        }//end for

        for (int i = 0; i < nBins; i++) {
            h[n][i] = ((double) i + 0.5) / nBins * maxPL;
        }//end for
        return h;
    }//end getPathlengthInObjectsHistogram

    //histogram[0..n-1] - bin values,
    //histogram[n] - bin centres
    public double[][] getPathlengthInObjectsHistogram2(int nBins) {
        double[] binEdges = new double[nBins];

        //create bins of linearly increasing width, the last edge at maxPL
        double m = (double)(nBins-1 + (nBins-1) * (nBins-2) / 2) / maxPL;

        // binEdges[0] stays 0 and bin i has width i/m; since 1+2+…+(nBins-1) equals m's numerator,
        // the last edge is maxPL. Example: nBins 4 and maxPL 6 give m 1 and edges 0, 1, 3, 6.
        for (int i = 1; i < nBins; i++) {
            binEdges[i] = binEdges[i - 1] + (double) i / m;
        }//end for

        int n = includeObjects.length;
        n += n * (n - 1) / 2;

        double[][] h = new double[n + 1][nBins];
        for (int i = 0; i < pathlengthInObjectsArray.length; i += includeObjects.length) {
            int l = includeObjects.length - 1;
            for (int j = includeObjects.length - 1; j >= 0; j--) {
                if (pathlengthInObjectsArray[i + j] > 0) {
                    // Each positive pathlength goes into the first bin whose upper edge is at or
                    // above it; because binEdges[0] is 0, bin 0 never receives weight.
                    for (int k = 0; k < nBins; k++) {
                        if (pathlengthInObjectsArray[i + j] <= binEdges[k]) {
                            h[l + l * (l - 1) / 2 + j][k] += weightArray[i / includeObjects.length];
                            break;
                        }//end if
                    }//end for
                } else {
                    l--;
                }//end if
            }//end for
        }//end for

        for (int i = 1; i < nBins; i++) {
            // Centres are edge midpoints, e.g. 0.5, 2 and 4.5 for edges 0, 1, 3, 6; entry 0 stays
            // 0.
            h[n][i] = binEdges[i] - (binEdges[i] - binEdges[i - 1]) / 2;
        }//end for
        return h;
    }//end getPathlengthInObjectsHistogram2

    public double[] getDopplerFrequencyArray() {
        return dopplerFrequencyArray;
    }

    public double[] getPathlengthInObjectsAboveMaxF() {
        return pathlengthInObjectsAboveMaxF;
    }

    public double getWeightAboveMaxF() {
        return weightAboveMaxF;
    }

    /**
     * Sum over all photons read, after position scaling, including photons skipped by the cap or
     * above the limit.
     */
    public double getTotalWeight() {
        return totalWeight;
    }


    /**
     * Attenuated total over kept photons only, each weight times exp(-Σ mu[j]*L_j); unlike
     * getOptical it adds nothing for photons above 2*maxF, and mu needs at least
     * includeObjects.length entries.
     */
    public double getTotalWeight(double[] mu) {
        double weight = 0;
        for (int i = 0; i < weightArray.length; i++) {
            double bl = 0;
            for (int j = 0; j < includeObjects.length; j++) {
                bl += mu[j] * pathlengthInObjectsArray[i * includeObjects.length + j];
            }//end for
            weight += weightArray[i] * Math.exp(-bl);
        }//end for

        return weight;
    }//end getTotalWeight
}//end class
