/*
 * Accumulates weighted photon records into Doppler statistics: putValue receives one value at a
 * time, tagged by currentValueType, and builds per-photon state (weight, path lengths, position)
 * that later value types of the same record read. The weight is attenuated by absorption in the
 * moving medium and in geometry objects, optionally rescaled by how much of a ring at the photon's
 * exit radius overlaps a detector fibre, and then added to a frequency-binned spectrum, per-object
 * path lengths per bin and a histogram of shift counts. postProcess normalises these after
 * reading, after which calcOptical rescales logged scattering events for other velocities and
 * phase functions.
 */
package se.ixvotia.imt.mcdata;

import java.io.IOException;

import se.ixvotia.imt.mc.PhaseFunction;
import se.ixvotia.imt.util.BigDoubleArray;
import se.ixvotia.imt.util.BigFloatArray;

/*<p>Mainly calculates the path length in absorbing media (e.g. moving
 * blood), and the Doppler spectrum (mainly based on the scattering
 * properties within moving media).</p> */
public class DopplerData extends MCData {
  private double fStep ; //In Hz
  private double maxF ; //In Hz
  
  /**
   * Weight per frequency bin of width fStep, from 0 up to maxF; divided by totalWeight in
   * postProcess.
   */
  public double[] oneSidedOpticalDopplerSpectrum ;
  /**
   * Per geometry object and frequency bin, the sum of path length times weight; dividing by the
   * matching entry of pathLengthInObjectsAtFrequencyWeight turns it into a weighted mean.
   */
  public double[][] pathLengthInObjectsAtFrequency ;
  public double[][] pathLengthInObjectsAtFrequencyWeight ;
  /**
   * Weight indexed by the number of Doppler shifts a photon underwent, so index 0 holds photons
   * that were never shifted.
   */
  public BigDoubleArray shiftDistArray ;
  public double[] shiftDist ;
  public double unshifted ;
  public double[] dopplerData = new double[0];

  /**
   * Gates the logging of per-photon weights into dsWeightsVector, which calcOptical later reads
   * back as dsWeights.
   */
  private boolean storeLoggedData = false;
  private BigFloatArray vVector = new BigFloatArray(100000);
  private BigFloatArray oldMuyVector = new BigFloatArray(100000);
  private BigFloatArray cosThetaVector = new BigFloatArray(100000);
  private BigFloatArray cosPhiVector = new BigFloatArray(100000);
  private BigFloatArray shiftNoVector = new BigFloatArray(100000);
  private BigFloatArray dsWeightsVector = new BigFloatArray(100000);
  private int dopplerShiftedPhotons = 0;
  private double dsTotWeight = 0;

  /**
   * Arrays frozen from the vectors in postProcess; calcOptical reads them as one flat list of
   * scattering events, photon after photon.
   */
  private float[] v;
  private float[] oldMuy;
  private float[] cosTheta;
  private float[] cosPhi;
  private float[] shiftNo;
  private float[] dsWeights;

  private double pathLength = 0;
  private double pathLengthInMS = 0;
  private double muaMS = 0;
  private double[] muaObjects;
  private double[] currentPathLengthInObjects;

  /**
   * Per-photon state, set by earlier value types and read by later ones of the same photon, so the
   * order of values in a record matters.
   */
  private double currentWeight = 1;
  private float currentXPos = 0;
  private float currentYPos = 0;

  private double totalWeight = 0;
  private int totalNo = 0;
  private double totalExtraDataWeight = 0;
  /**
   * When true, totalWeight and totalNo are updated only at Y_POS, after the fibre overlap factor
   * has been applied.
   */
  private boolean scaleWithPosition = false;
  private double fibreSeparation = 1.2;
  private double fibreRadius = 0.0625;
  private double amplification = 1;

  private int currentShifts = 0;
  private float currentShift;
  private float currentPathLength;
  private float currentPathLengthInMS;

  /**
   * Each constructor sets its options before calling openBinFile so they are in effect when it
   * runs; "." is passed when no file name is given.
   */
  public DopplerData() throws IOException{
    super();
    openBinFile(".");
  }

  public DopplerData(String fileName) throws IOException{
    super();
    openBinFile(fileName);
  }

  public DopplerData(double muaMS) throws IOException{
    super();
    this.muaMS = muaMS;
    openBinFile(".");
  }

  public DopplerData(String fileName, double muaMS) throws IOException{
    super();
    this.muaMS = muaMS;
    openBinFile(fileName);
  }

  public DopplerData(double[] muaObjects) throws IOException{
    super();
    this.muaObjects = muaObjects;
    openBinFile(".");
  }

  public DopplerData(String fileName, double[] muaObjects) throws IOException{
    super();
    this.muaObjects = muaObjects;
    openBinFile(fileName);
  }

  public DopplerData(boolean scale, double separation) throws IOException{
    super();
      scaleWithPosition = scale;
      fibreSeparation = separation;
    openBinFile(".");
  }

  public DopplerData(boolean scale, double separation, double amplification) throws IOException{
    super();
      scaleWithPosition = scale;
      fibreSeparation = separation;
      this.amplification = amplification;
    openBinFile(".");
  }

  public DopplerData(String fileName, boolean scale, double separation) throws IOException{
    super();
      scaleWithPosition = scale;
      fibreSeparation = separation;
    openBinFile(fileName);
  }

  public DopplerData(String fileName, boolean scale, double separation, double amplification) throws IOException{
    super();
      scaleWithPosition = scale;
      fibreSeparation = separation;
      this.amplification = amplification;
    openBinFile(fileName);
  }

  public DopplerData(String fileName, double muaMS, boolean scale, double separation) throws IOException{
    super();
      scaleWithPosition = scale;
      fibreSeparation = separation;
    this.muaMS = muaMS;
    openBinFile(fileName);
  }

  public DopplerData(String fileName, double[] muaObjects, boolean scale, double separation) throws IOException{
     super();
       scaleWithPosition = scale;
       fibreSeparation = separation;
     this.muaObjects = muaObjects;
     openBinFile(fileName);
   }

  protected void initDataStructures(){
    int nfft = 4096;
    int highFreq = 25000; // In Hz
    int wLengthMax = 50;
    // With nfft 4096 and 25000 Hz, fStep is 25000/2048 = 12.20703125 Hz and maxF is 2098.5 steps,
    // about 25616.5 Hz, giving 2098+1 = 2099 bins; any shift below maxF rounds to at most bin
    // 2098, so it stays in range.
    fStep = highFreq/(nfft/(float)2.);
    maxF = (nfft/2+wLengthMax+0.5)*fStep ;
    oneSidedOpticalDopplerSpectrum = new double[(int)Math.abs(maxF/fStep)+1];
    // Sized by nGeometryObjects, which must already be known when this runs.
    pathLengthInObjectsAtFrequency = new double[nGeometryObjects][(int)Math.abs(maxF/fStep)+1];
    pathLengthInObjectsAtFrequencyWeight = new double[nGeometryObjects][(int)Math.abs(maxF/fStep)+1];
    currentPathLengthInObjects = new double[nGeometryObjects];
    shiftDistArray = new BigDoubleArray(2);
  }

  /**
   * Normalises the accumulators by the total weights and freezes the logged vectors into arrays.
   * It must run after all values have been read.
   */
  protected void postProcess(){
    shiftDist = shiftDistArray.getArray();
    for(int i=0 ; i<oneSidedOpticalDopplerSpectrum.length ; i++){
      for(int j=0 ; j<nGeometryObjects ; j++){
        // Turns each weighted sum into the mean path length per unit weight in that bin.
        pathLengthInObjectsAtFrequency[j][i] /= pathLengthInObjectsAtFrequencyWeight[j][i];
      }
    }
    for(int i=0 ; i<oneSidedOpticalDopplerSpectrum.length ; i++){
      oneSidedOpticalDopplerSpectrum[i] /= totalWeight;
    }
    for(int i=0 ; i<shiftDist.length ; i++){
      shiftDist[i] /= totalWeight;
    }
    for(int i=0 ; i<dopplerData.length ; i++){
      dopplerData[i] /= totalExtraDataWeight ;
    }
    // Each logged vector is frozen into an array and the vector dropped so its memory can be
    // reclaimed, which System.gc then requests.
    v = vVector.getArray();
    vVector = null;
    oldMuy = oldMuyVector.getArray();
    oldMuyVector = null;
    cosTheta = cosThetaVector.getArray();
    cosThetaVector = null;
    cosPhi = cosPhiVector.getArray();
    cosPhiVector = null;
    shiftNo = shiftNoVector.getArray();
    shiftNoVector = null;
    dsWeights = dsWeightsVector.getArray();
    dsWeightsVector = null;
    unshifted = shiftDist[0]; //The unshifted comes only from the DC component
    System.gc();
  }

  /**
   * Handles one value of the current record. WEIGHT must come first and Y_POS after X_POS and the
   * path lengths, since later cases use the state the earlier ones set.
   */
  protected void putValue(float value){
    switch(currentValueType){
      case WEIGHT:
        // The amplified weight is rounded to float precision before being stored.
        currentWeight = (float)(value*amplification);
        if(!scaleWithPosition){
          totalWeight += currentWeight;
          totalNo++;
        }
        break;
      case PATHLENGTH:
        currentPathLength = value;
        break;
      case PATHLENGTHINMS: // Path length in the moving media
        // Beer-Lambert attenuation exp(-muaMS*L): the old weight is taken out of totalWeight and
        // the attenuated one put back, so the total holds attenuated weights; with muaMS 0 the
        // weight is unchanged.
        if(!scaleWithPosition) totalWeight -= currentWeight;
        currentWeight *= Math.exp(-muaMS*value);
        if(!scaleWithPosition) totalWeight += currentWeight;
        currentPathLengthInMS = value;
        break;
      case PATHLENGHTINOBJECTS: // Path length in a geometry object
        // Attenuated by the object's absorption, with the total kept in step as in case PATHLENGTHINMS.
        // Without absorption coefficients the objects absorb nothing.
        if(!scaleWithPosition) totalWeight -= currentWeight;
        if(muaObjects != null) currentWeight *= Math.exp(-value*muaObjects[pathlengthObjectNumber]);
        if(!scaleWithPosition) totalWeight += currentWeight;
        currentPathLengthInObjects[pathlengthObjectNumber] = value;
        break;
      case X_POS:
        currentXPos = value;
        break;
      case Y_POS:
        currentYPos = value;
        if(scaleWithPosition){
          // r is the exit radius. The weight is multiplied by acos((r²+d²-a²)/(2rd))/π, the
          // fraction of the circle of radius r inside the fibre disc of radius a centred at
          // distance d; for r = d = 1.2 and a = 0.0625 that is about 0.0166, and outside d±a the
          // weight becomes 0.
          float r = (float)Math.sqrt(currentXPos*currentXPos + currentYPos*currentYPos);
          if(r > fibreSeparation-fibreRadius && r < fibreSeparation+fibreRadius){
            currentWeight = (float)(currentWeight*1/Math.PI*Math.acos((r*r+fibreSeparation*fibreSeparation-fibreRadius*fibreRadius)/(2*r*fibreSeparation)));
            totalNo++;
            // Rounding can push the acos argument past 1, giving NaN; such photons then count as
            // weight 0.
            if(Double.isNaN(currentWeight))
              currentWeight = 0;
          }else{
            currentWeight = 0;
          }
          totalWeight += currentWeight;
        }

        // Weighted path lengths use the weight after absorption and any fibre scaling.
        pathLength += currentPathLength*currentWeight;
        pathLengthInMS += currentPathLengthInMS*currentWeight;

        break;
      case DOPPLER_FREQUENCY:
        if(currentWeight>0){
          // Only the magnitude of the shift is binned, which gives a one-sided spectrum.
          value = Math.abs(value);
          currentShift = value;
          if(currentShift != 0){
            dopplerShiftedPhotons++;
            dsTotWeight += currentWeight;
            if(storeLoggedData){
              dsWeightsVector.add((float) currentWeight);
            }
          }
          // Shifts at or above maxF still count as shifted but stay out of the spectrum; a 100 Hz
          // shift gives 100/12.207 = 8.19, bin 8.
          if(currentShift<maxF){
            int bin = (int)Math.round(currentShift/fStep);
            oneSidedOpticalDopplerSpectrum[bin] += currentWeight;
            // The photon's path length in each object, weighted, in the bin of its shift.
            for(int j=0 ; j<nGeometryObjects ; j++){
              pathLengthInObjectsAtFrequency[j][bin] += currentPathLengthInObjects[j]*currentWeight;
              pathLengthInObjectsAtFrequencyWeight[j][bin] += currentWeight;
            }
          }
        }
        break;
      case DOPPLER_SHIFTS:
        // The shift count is kept even for zero weight, and the weight is added at that count's
        // index.
        currentShifts = (int)value;
        if(currentWeight>0){
          shiftDistArray.setValue(currentShifts,shiftDistArray.getValue(currentShifts)+currentWeight) ;
        }
        break;
    }
  }

  // For calculation of probe velocity and distribution
  public double[][] calcOptical(double lambda, double nRefractive, double meanVel, PhaseFunction usedPF, PhaseFunction curPF, double[] perfHistV){
    // Rows are frequency bins as in the spectrum and columns are the entries of perfHistV, each a
    // velocity factor that scales every frequency linearly; postProcess must have run first so the
    // logged arrays exist.
    double[][] optical = new double[(int)Math.abs(maxF/fStep)+1][perfHistV.length];
    int n = 0;
    int shifts = shiftNo.length;
    double totWeight = 0;
    // n walks the flat event arrays across all photons; each photon takes at least one event and
    // then keeps taking events while shiftNo[n] is above 1, so an event with shiftNo 1 or less
    // starts the next photon.
    for(int i=0 ; i<dopplerShiftedPhotons ; i++){
      double weight = dsWeights[i];
      double f = 0;
      do{
        double cost = cosTheta[n];
        double sinTheta = Math.sqrt(1-cost*cost);
        double curOldMuy = oldMuy[n];
        // Direction cosine after scattering by polar angle theta and azimuth phi from the previous
        // cosine; each event shifts by nRefractive*meanVel*v/lambda times the change in that
        // cosine, and the shifts add up along the photon.
        double newMuy = -sinTheta*cosPhi[n]*Math.sqrt(1-curOldMuy*curOldMuy)+curOldMuy*cost;
        f += nRefractive*meanVel*v[n]/lambda*(newMuy-curOldMuy);
        // Reweight by the ratio between the current and the used phase function
        double w = curPF.getPhaseProbability(cost)/usedPF.getPhaseProbability(cost);
        weight *= w;
      }while(++n < shifts && shiftNo[n] > 1);
      totWeight += weight;
      double value = Math.abs(f);
      for(int j=0 ; j<perfHistV.length ; j++){
        // The photon's |f| is scaled by perfHistV[j] and binned; for |f| of 50 Hz and a factor of
        // 2, 100 Hz lands in bin 8.
        if(value*(perfHistV[j])<maxF )
          optical[(int)Math.round(value*(perfHistV[j])/fStep)][j] += weight;
      }
    }
    // Each column is scaled to the shifted fraction 1-unshifted, then the unshifted fraction goes
    // into bin 0, so a column sums to 1 when no frequency reaches maxF.
    for(int j=0 ; j<perfHistV.length ; j++){
      for(int i=0 ; i<optical.length ; i++)
        optical[i][j] = optical[i][j]/totWeight*(1-unshifted);
    }
    for(int j=0 ; j<perfHistV.length ; j++){
    optical[0][j] += unshifted;
    }
  return optical;
 }


  /**
   * Overrides the unshifted fraction that calcOptical adds to bin 0, which postProcess otherwise
   * sets from shiftDist[0].
   */
  public void setUnshifted(double us){
    unshifted = us;
 }


 /**
  * Sum of path length in the moving medium times weight, accumulated at Y_POS and never divided by
  * the total weight.
  */
 public double getPathLengthInMS(){
   return pathLengthInMS;
 }

  /**
   * Weighted sum of total path lengths, accumulated at Y_POS alongside the moving-medium sum.
   */
  public double getPathLength(){
    return pathLength;
  }

  /**
   * Returns the live array, which holds mean path lengths per bin only after postProcess.
   */
  public double[][] getPathLengthInObjectsAtFrequency(){
    return pathLengthInObjectsAtFrequency;
  }
}
