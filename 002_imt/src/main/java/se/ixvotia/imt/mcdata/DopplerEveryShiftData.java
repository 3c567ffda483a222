package se.ixvotia.imt.mcdata;

import java.io.IOException;

import se.ixvotia.imt.util.MCMath;

public class DopplerEveryShiftData extends MCData {

    private double fStep; // Frequency resolution of the optical spectrum
    private double maxF;
    private double[][] oneSidedOpticalDopplerSpectrum;
    private double currentX;
    private double currentY;
    private double xOffset;
    private double yOffset;
    private double currentR;
    private int currentFibre = 0;
    private double currentWeight;
    private double totalWeight = 0;
    private int currentShifts = 0;
    private double currentFrequency;
    private double curCosPsi;
    private double curSinPsi;
    private boolean scaleWithPosition = false;
    private boolean rotateShiftPosition = false;
    /**
     * The default holds a single fibre, so all sums go to index 0.
     */
    private double[] fibreSeparation = new double[1];
    private int photonsInFibre[];
    /**
     * Radius in mm; with the default separation array, only the 0.0 entry is used as a fibre
     * centre.
     */
    private double fibreRadius = 0.0625; // 0.125mm 
    private boolean acceptAngles = false;
    private double acceptanceZDir;

    // shift positions
    private double[] shiftXPos;
    private double[] shiftYPos;
    private double[] shiftZPos;
    private double[] absoluteShift;
    private double sumShifts;

    // shift binning
    private double[][][] shiftBinsRZ;
    private double[][][] shiftBinsXY;
    private double[][] shiftBinsZ;
    private double[][] shiftBinsR;
    private int binsR = 500;
    private int binsZ = 500;
    private int binsXY = 50;
    private double maxR = 2;
    private double maxXY = 2;
    private double maxZ = 4;
    private boolean storeZ = false;
    private boolean storeR = false;
    private boolean storeRZ = false;
    private boolean storeXY = false;
    private double zBase = 0.0;
    private boolean imager = false;
    private double totalBinValue[];
    private String fileName;
    private int maxFiles = Integer.MAX_VALUE;

    /**
     * Stores all shifts, good for pSMC
     *
     * @throws IOException
     */
    public DopplerEveryShiftData() throws IOException {
        super();
        this.fileName = ".";
    }

    public DopplerEveryShiftData(String fileName) throws IOException {
        super();
        this.fileName = fileName;
    }

    /**
     * Stores all shifts in a new directory (scaleWithPosition = false) or
     * separated in the correct number of photons in each fibre and then also
     * each shift in this fibre (scaleWithPosition = true)
     *
     * @param scaleWithPosition
     * @param fibreSeparation
     * @throws IOException
     */
    public DopplerEveryShiftData(boolean scaleWithPosition, double[] fibreSeparation) throws IOException {
        super();
        this.scaleWithPosition = scaleWithPosition;
        this.fibreSeparation = fibreSeparation;
        this.fileName = ".";
    }

    public DopplerEveryShiftData(String fileName, boolean scaleWithPosition, double[] fibreSeparation) throws IOException {
        super();
        this.scaleWithPosition = scaleWithPosition;
        this.fibreSeparation = fibreSeparation;
        this.fileName = fileName;
    }

    public DopplerEveryShiftData(String fileName, int maxFiles, boolean scaleWithPosition, double[] fibreSeparation) throws IOException {
        super();
        this.scaleWithPosition = scaleWithPosition;
        this.fibreSeparation = fibreSeparation;
        this.fileName = fileName;
        this.maxFiles = maxFiles;
    }

    /**
     * Enables analysis for the axial positions of shifts
     *
     * @param binsZ number of bins in z direction
     * @param maxZ maximum value in z direction in mm
     * @throws IOException
     */
    public void analyzeZ(int binsZ, double maxZ) throws IOException {
        this.binsZ = binsZ;
        this.maxZ = maxZ;
        this.storeZ = true;
        // Each analyze* call opens the bin file, so only one of them should be used per instance.
        openBinFile(fileName, maxFiles);
    }

    /**
     * Enables 2D analysis for the axial and radial (x^2 + y^2) positions of
     * shifts
     *
     * @param binsR number of bins in r direction
     * @param maxR maximum value in r direction in mm
     * @param binsZ number of bins in z direction
     * @param maxZ maximum value in z direction in mm
     * @throws IOException
     */
    public void analyzeRZ(int binsR, double maxR, int binsZ, double maxZ) throws IOException {
        this.binsZ = binsZ;
        this.maxZ = maxZ;
        this.binsR = binsR;
        this.maxR = maxR;
        this.storeR = true;
        this.storeZ = true;
        this.storeRZ = true;
        openBinFile(fileName, maxFiles);
    }

    /**
     * Enables 1D analyis for the axial and the radial (x^2 + y^2) positions of
     * the shifts, treated separately
     *
     * @param binsR number of bins in r direction
     * @param maxR maximum value in r direction in mm
     * @param binsZ number of bins in z direction
     * @param maxZ maximum value in z direction in mm
     * @throws IOException
     */
    public void analyzeRandZ(int binsR, double maxR, int binsZ, double maxZ) throws IOException {
        this.binsZ = binsZ;
        this.maxZ = maxZ;
        this.binsR = binsR;
        this.maxR = maxR;
        this.storeR = true;
        this.storeZ = true;
        openBinFile(fileName, maxFiles);
    }

    /**
     * Enables analysis for the radial coordinate of the shift positions
     * R = sqrt(x^2 + y^2 + z^2)
     *
     * @param binsR
     * @param maxR
     * @throws IOException
     */
    public void analyzeR(int binsR, double maxR) throws IOException {
        this.binsR = binsR;
        this.maxR = maxR;
        this.storeR = true;
        openBinFile(fileName, maxFiles);
    }

    /**
     * Enables analysis in 2D for the x,y - positions of the shifts
     *
     * @param binsXY
     * @param maxXY
     * @throws IOException
     */
    public void analyzeXY(int binsXY, double maxXY) throws IOException {
        this.binsXY = binsXY;
        this.maxXY = maxXY;
        this.storeR = true;
        this.storeZ = true;
        this.storeXY = true;
        openBinFile(fileName, maxFiles);
    }

    public void analyzeAll(int binsR, double maxR, int binsXY, double maxXY, int binsZ, double maxZ) throws IOException {
        this.binsXY = binsXY;
        this.maxXY = maxXY;
        this.binsZ = binsZ;
        this.maxZ = maxZ;
        this.binsR = binsR;
        this.maxR = maxR;
        this.storeR = true;
        this.storeZ = true;
        this.storeXY = true;
        this.storeRZ = true;
        openBinFile(fileName, maxFiles);
    }

    @Override
    protected void initDataStructures() {
        final int nfft = 4096; // length of FFT 2^12
        final int highFreq = 25000; // highest optical frequency in kHz	    
        final int wLengthMax = 50; //Take the first wLengthMax frequencies in the spectrum
        // The 2.0f forces floating division. Integer division would give 12 instead of ≈12.207.
        fStep = (highFreq / ((nfft / 2.0f))); // frequency resolution
        maxF = (nfft / 2 + wLengthMax + 0.5) * fStep;
        // Worked sizes: fStep = 25000 / 2048 ≈ 12.207 kHz and maxF = 2098.5 * fStep ≈ 25617 kHz,
        // so each row holds (int) 2098.5 + 1 = 2099 bins. Any frequency below maxF rounds to bin
        // 2098 or lower, which fits.
        oneSidedOpticalDopplerSpectrum = new double[fibreSeparation.length][(int) Math.abs(maxF / fStep) + 1];
        if (storeXY) {
            // Bin arrays are sized from binsXY, binsZ and binsR when this runs, so analyze* must
            // set them before. The store flags also decide which arrays exist, and postProcess and
            // putValue only touch an array when its flag is set.
            shiftBinsXY = new double[fibreSeparation.length][binsXY][binsXY];
        }
        if (storeZ) {
            shiftBinsZ = new double[fibreSeparation.length][binsZ];
        }
        if (storeRZ) {
            shiftBinsRZ = new double[fibreSeparation.length][binsR][binsZ];
        }
        if (storeR) {
            shiftBinsR = new double[fibreSeparation.length][binsR];
        }
        totalBinValue = new double[fibreSeparation.length];
        photonsInFibre = new int[fibreSeparation.length];

    }

    @Override
    protected void postProcess() {
        for (int i = 0; i < fibreSeparation.length; i++) {
            for (int j = 0; j < oneSidedOpticalDopplerSpectrum[i].length; j++) {
                // The spectrum is normalised by the summed weight of all photons, including those
                // with no fibre. A total of zero gives NaN or infinity.
                oneSidedOpticalDopplerSpectrum[i][j] /= totalWeight;
            }
        }
        if (storeXY) {
            for (int i = 0; i < fibreSeparation.length; i++) {
                for (int x = 0; x < shiftBinsXY[i].length; x++) {
                    for (int y = 0; y < shiftBinsXY[i][x].length; y++) {
                        // Position maps are normalised per fibre by the summed shift shares, not
                        // by totalWeight.
                        shiftBinsXY[i][x][y] /= totalBinValue[i];
                    }
                }
            }
        }
        if (storeRZ) {
            for (int i = 0; i < fibreSeparation.length; i++) {
                for (int r = 0; r < shiftBinsRZ[i].length; r++) {
                    for (int z = 0; z < shiftBinsRZ[i][r].length; z++) {
                        shiftBinsRZ[i][r][z] /= totalBinValue[i];
                    }
                }
            }
        }
        if (storeZ) {
            for (int i = 0; i < fibreSeparation.length; i++) {
                for (int z = 0; z < shiftBinsZ[i].length; z++) {
                    shiftBinsZ[i][z] /= totalBinValue[i];
                }
            }
        }
        if (storeR) {
            for (int i = 0; i < fibreSeparation.length; i++) {
                for (int r = 0; r < shiftBinsR[i].length; r++) {
                    shiftBinsR[i][r] /= totalBinValue[i];
                }
            }
        }
        System.gc();
    }
    int tmp = 0;

    @Override
    protected void putValue(float value) {
        switch (currentValueType) {
            case WEIGHT:
                // Do not allow garbage as weight!
                if (value < 0.0f || value > 1.0f) {
                    throw new IllegalStateException("Weight = " + value);
                }
                currentWeight = value;
                break;
            case X_POS:
                if (imager) {
                    currentX = value;
                    break;
                }
                double xi = MCMath.rand();
                // Taking sqrt of a uniform number gives points uniform over the disc area, not
                // crowded at the centre. The sign of yOffset follows the sign of sin(2*PI*xi), so
                // (xOffset, yOffset) lies on the circle of radius r1.
                double r1 = fibreRadius * Math.sqrt(MCMath.rand());
                xOffset = r1 * MCMath.cos(2 * Math.PI * xi);
                if (xi < 0.5) {
                    yOffset = Math.sqrt(r1 * r1 - xOffset * xOffset);
                } else {
                    yOffset = -Math.sqrt(r1 * r1 - xOffset * xOffset);
                }
                // The same offsets are later added to every shift position (cases 23 and 24), so
                // the detection point and the shifts move together.
                currentX = value + xOffset;
                break;
            case Y_POS:
                if (imager) {
                    currentY = value;
                    break;
                }
                currentY = value + yOffset;
                if (scaleWithPosition) {
                    currentR = Math.sqrt(currentX * currentX + (currentY) * (currentY));
                    currentFibre = -1;
                    // Determine which fibre that receives the photon
                    for (int i = 0; i < fibreSeparation.length; i++) {
                        // The photon counts for a fibre when its radius lies strictly within
                        // fibreRadius of that fibre's separation. If rings overlap, the last
                        // matching index wins. If none match, currentFibre stays -1 and the weight
                        // becomes zero.
                        if (currentR > fibreSeparation[i] - fibreRadius && currentR < fibreSeparation[i] + fibreRadius) {
                            currentFibre = i;
                        }
                    }
                    rotateShiftPosition = false;
                    // Scale weight with the acceptance of the correct fibre.
                    if (currentFibre >= 0) {
                        photonsInFibre[currentFibre]++;
                        // A fibre at separation 0 is centred on the source, so its weight is kept
                        // unscaled.
                        if (fibreSeparation[currentFibre] > 0.0) {
                            // Law of cosines on the triangle formed by the origin, the photon at
                            // radius currentR and the fibre centre at fibreSeparation. theta is
                            // half the angle of the ring of radius currentR that lies inside the
                            // fibre disc, so theta / PI is the fraction of that ring covered. For
                            // example, theta = PI/36 scales the weight by 1/36.
                            double theta = Math.acos((currentR * currentR + fibreSeparation[currentFibre] * fibreSeparation[currentFibre] - fibreRadius * fibreRadius) / (2 * currentR * fibreSeparation[currentFibre]));
                            currentWeight = currentWeight * 1.0 / Math.PI * theta;
                            // Rounding can push the acos argument outside [-1, 1] near the ring
                            // edges. acos then returns NaN, and that photon is dropped by setting
                            // its weight to zero.
                            if (Double.isNaN(currentWeight)) {
                                currentWeight = 0;
                            }
                            if (currentFibre == 1 || currentFibre == 2) {
                                rotateShiftPosition = true;
                            }
                            if (rotateShiftPosition) {
                                double phi = (Math.atan(currentY / currentX));
                                double psi = 2 * theta * Math.floor((phi + theta) / (2 * theta));
                                curCosPsi = Math.cos(psi);

                                curSinPsi = Math.sin(psi);
                            }
                        }
                    } else {
                        currentWeight = 0;
                    }
                }

                totalWeight += currentWeight;
                break;
            case DOPPLER_SHIFTS:
                // The per-photon arrays are reallocated here, so this value must arrive before
                // cases 23 to 26. dopplerNumber must stay below currentShifts.
                currentShifts = (int) value;
                shiftXPos = new double[currentShifts];
                shiftYPos = new double[currentShifts];
                shiftZPos = new double[currentShifts];
                absoluteShift = new double[currentShifts];
                sumShifts = 0;
                break;
            case DOPPLER_FREQUENCY:
                if (currentWeight > 0) {
                    currentFrequency = Math.abs(value);
                    // Negative frequencies fold onto the positive axis, making the spectrum
                    // one-sided.
                    int currentBin = (int) Math.round(currentFrequency / fStep);
                    if (currentFrequency < maxF) {
                        oneSidedOpticalDopplerSpectrum[currentFibre][currentBin] += currentWeight;
                    }
                }
                break;
            case DOPPLER_POS_X:
                shiftXPos[dopplerNumber] = value + xOffset;
                break;
            case DOPPLER_POS_Y:
                shiftYPos[dopplerNumber] = value + yOffset;
                // If coloured illumination (two fibres) rotate the shift position in respect to the vector pointing onto the fibre with the highest intensity
                if (rotateShiftPosition) {
                    // Rotation uses curCosPsi and curSinPsi from case Y_POS of the same photon. The x
                    // result is shifted by half the fibre separation.
                    double unrotatedX = shiftXPos[dopplerNumber];
                    shiftXPos[dopplerNumber] = unrotatedX * curCosPsi + shiftYPos[dopplerNumber] * curSinPsi - fibreSeparation[currentFibre] / 2.0;
                    shiftYPos[dopplerNumber] = -unrotatedX * curSinPsi + shiftYPos[dopplerNumber] * curCosPsi;
                }
                break;
            case DOPPLER_POS_Z:
                shiftZPos[dopplerNumber] = value - zBase;
                if (value - zBase < 0) {
                    System.err.println(value);
                    currentWeight = 0;
                }
                break;
            case EACH_DOPPLER_SHIFT:
                // Case 25 zeroes the weight for a shift below zBase. That blocks binning only if
                // it arrives before case EACH_DOPPLER_SHIFT of the same photon.
                if (currentWeight > 0) {
                    absoluteShift[dopplerNumber] = Math.abs(value);
                    sumShifts += Math.abs(value);
                    // Binning runs only once, at the last shift of the photon. By then every
                    // position and every |shift| is known, and sumShifts is complete.
                    if (dopplerNumber + 1 == currentShifts && currentFibre >= 0) {
                        for (int i = 0; i < absoluteShift.length; i++) {
                            // The photon's frequency times its weight is shared among its shifts
                            // in proportion to each |shift|. Example: shifts of 1 and 3, frequency
                            // 100 and weight 0.5 give 12.5 and 37.5.
                            float cValue = (float) (absoluteShift[i] / sumShifts * (currentFrequency * currentWeight));
                            double r;
                            int ir, iz, ix, iy;
                            if (storeZ) {
                                r = Math.sqrt(shiftXPos[i] * shiftXPos[i] + shiftYPos[i] * shiftYPos[i]);
                                // Worked bin: with binsR = 500 and maxR = 2, r = 1 falls in bin
                                // 250. Values at or beyond maxR are dropped by the checks below.
                                ir = (int) Math.floor(r * binsR / maxR);
                                iz = (int) Math.floor(shiftZPos[i] * binsZ / maxZ);
                                if (iz < binsZ) {
                                    if (iz < 0) {
                                        System.out.println(shiftZPos[i]);
                                    }
                                    shiftBinsZ[currentFibre][iz] += cValue;
                                    if (storeRZ) {
                                        if (ir < binsR) {
                                            shiftBinsRZ[currentFibre][ir][iz] += cValue;
                                        }
                                    }
                                }
                            }
                            if (storeR) {
                                // For R binning the radius includes z, while the Z and RZ branch
                                // above uses only the x,y radius.
                                r = Math.sqrt(shiftXPos[i] * shiftXPos[i] + shiftYPos[i] * shiftYPos[i] + shiftZPos[i] * shiftZPos[i]);
                                ir = (int) Math.floor(r * binsR / maxR);
                                if (ir < binsR) {
                                    shiftBinsR[currentFibre][ir] += cValue;
                                }
                            }
                            if (storeXY) {
                                // Only indices inside 0..binsXY-1 are kept, so out-of-range
                                // positions add nothing to the XY map but still add to
                                // totalBinValue.
                                ix = (int) Math.floor((shiftXPos[i] + maxXY / 2.0) * binsXY / maxXY);
                                iy = (int) Math.floor((shiftYPos[i] + maxXY / 2.0) * binsXY / maxXY);
                                if (ix >= 0 && ix < binsXY && iy >= 0 && iy < binsXY) {
                                    shiftBinsXY[currentFibre][ix][iy] += cValue;
                                }
                            }
                            // This counts every share, binned or not, so the normalised bins in
                            // postProcess can sum to less than 1.
                            totalBinValue[currentFibre] += cValue;
                        }
                    }
                }
                break;
            case X_DIR:
                // Imager mode: the value is scaled by 350 and subtracted from the stored position.
                // Case 9 then divides the weight by the squared distance, which must be non-zero.
                // In fibre mode the direction leaves the position, weight and total alone.
                if (imager) {
                    currentX -= value * 350;
                }
                break;
            case Y_DIR:
                if (!imager) {
                    break;
                }
                currentY -= value * 350;
                currentWeight /= (currentX * currentX + currentY * currentY); // "Rescale wight"
                // In imager mode case Y_POS leaves early, so the weight is added to the total here
                // instead.
                totalWeight += currentWeight;
                break;
            case Z_DIR:
                if (acceptAngles) {
                    // acceptAngles is never set true in this class, so this check has no effect
                    // unless a subclass or reflection changes it.
                    if (-value < acceptanceZDir) {
                        currentWeight = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    public double[][] getOptical() {
        // Returns a copy, so callers can change it freely. The getters below return the live
        // arrays.
        double[][] out = new double[fibreSeparation.length][(int) Math.abs(maxF / fStep) + 1];
        for (int i = 0; i < fibreSeparation.length; i++) {
            for (int j = 0; j < out[0].length; j++) {
                out[i][j] = oneSidedOpticalDopplerSpectrum[i][j];
            }
        }
        return out;
    }

    public double[][][] getShiftBinsRZ() {
        return shiftBinsRZ;
    }

    public double[][][] getShiftBinsXY() {
        return shiftBinsXY;
    }

    public double[][] getShiftBinsZ() {
        return shiftBinsZ;
    }

    public double[][] getShiftBinsR() {
        return shiftBinsR;
    }

    public double[] getZVector() {
        double[] zVector = new double[binsZ];
        for (int i = 0; i < binsZ; i++) {
            // Lower edge of each z bin, starting at 0.
            zVector[i] = maxZ / binsZ * i;
        }
        return zVector;
    }

    public double[] getXYVector() {
        double[] xyVector = new double[binsXY];
        for (int i = 0; i < binsXY; i++) {
            // Lower edge of each XY bin, centred on zero. For 50 bins over 2 mm the edges run -1,
            // -0.96, and so on.
            xyVector[i] = maxXY / binsXY * i - maxXY / 2.0;
        }
        return xyVector;
    }

    public double[] getRVector() {
        double[] rVector = new double[binsR];
        for (int i = 0; i < binsR; i++) {
            rVector[i] = maxR / binsR * i;
        }
        return rVector;
    }

    public int[] getPhotonsInFibre() {
        return photonsInFibre;
    }

    public void setImager() {
        imager = true;
    }

}
