package se.ixvotia.imt.mc;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * The <code>PhaseFunction</code> class contains all information
 * regarding the phase function. That is, the scattering
 * anisotropy of the particles.
 */
public class PhaseFunction implements Cloneable{

    /** g-value for the Henyey-Greenstein phase function. */
    private double gHG;
    /** g-value for the Gegenbauer kernel phase function. */
    private double gGK;
    /** g-alpha-value for the Gegenbauer kernel phase function. */
    private double aGK;
    /** Kg,a-value for the Gegenbauer Kernel phase function. */
    private double kGK;
    /** Alpha-variable called a in literature */
    private double a;
    /** G-variable called g in literature */
    private double g;
    /** The path to a file containing phase function values (stored as binary doubles)
    calculated with the MIE program. */
    private File mieFile;
    /** Phase function type.
        0 = HG
        1 = Gegenbauer kernel
        2 = Exact (MIE)
    */
    private int type;
    /** An array containing the phase function values for the corresponding cosTheta values. */
    private double[] costPF;
    /** An array containing the cumulative phase function values. */
    private double[] costCumPF;
    /** The length of the phase function. */
    private int pfLength;

    /** Constructor parameter, Henyey Greenstein phase function. */
    public static final int HG = 0;
    /** Constructor parameter, Gegenbauer kernel phase function. */
    public static final int GK = 1;
    /** Constructor parameter, Exact scattering phase function (MIE data). */
    public static final int MIE = 2;

    /**
     * Any type other than 0, 1 or 2 leaves type at its default 0, which is HG.
     */
    public PhaseFunction(int type, double gHG, double gGK, double aGK, File mieFile) {

        this.gHG = gHG;
        this.gGK = gGK;
        this.aGK = aGK;
        this.mieFile = mieFile;

        switch (type) {
            case HG: this.type = HG;
                     break;
            case GK: this.type = GK;
                     break;
            case MIE: this.type = MIE;
                      break;
        }
    }//constructor


    public PhaseFunction(double gHG){
        this.gHG = gHG;
        // The empty file only serves as a placeholder path for the MIE branch and is not read
        // unless type is MIE.
        this.mieFile = new File("");
        this.type = HG;
    }//constructor


    public PhaseFunction(double gGK, double aGK){
        this.gGK = gGK;
        this.aGK = aGK;
         this.mieFile = new File("");
        this.type = GK;
    }//constructor


    public PhaseFunction(File mieFile){
        this.mieFile = mieFile;
        this.type = MIE;
    }


    public Object clone(){
        try{
            PhaseFunction pf = (PhaseFunction)super.clone();
            // The tables are copied only while calculatePhaseFunction's result is there; before it,
            // or after clearPhaseFunction, the clone is left to calculate its own.
            if(this.costCumPF != null){
            pf.costPF = new double[this.costPF.length];
            pf.costCumPF = new double[this.costCumPF.length];
            for(int i = 0; i<this.costPF.length; i++){
                pf.costPF[i] = this.costPF[i];
                pf.costCumPF[i] = this.costCumPF[i];
            }
            }
         return pf;
        }catch(CloneNotSupportedException cnse){
            return null;
        }
    }

    /**
     * For HG, inverts the Henyey-Greenstein CDF analytically. For GK and MIE, it samples the
     * tabulated cumulative costCumPF, so calculatePhaseFunction must run first.
     */
    public double getCosTheta(){

        if(type == HG){
            if(gHG == 0){
                //random on interval [-1,1]:
                return PhotonThread.currentPhotonThreadRand()*2-1;
            }
            // For example, with gHG=0.9 and rand=0.5, temp=0.19/1.0=0.19, which gives
            // cosθ=(1.81-0.0361)/1.8≈0.986.
            double temp = (1.0-gHG*gHG)/(1.0-gHG+2.0*gHG*PhotonThread.currentPhotonThreadRand());
            return (1.0+gHG*gHG-temp*temp)/(2*gHG);
        }else{//GK and MIE:
            double xi = PhotonThread.currentPhotonThreadRand();
            // Turns binarySearch's negative insertion point into the first index whose cumulative
            // value exceeds xi; an exact hit at index k gives k+1.
            int i = Arrays.binarySearch (costCumPF,xi);
            i = i < 0 ? -i-1 : i+1;
            double disti = costCumPF[i] - xi;
            double disti1 = xi - costCumPF[i-1];
            // Interpolates linearly between bins i-1 and i, then maps the bin position onto
            // [-1,1]. For example, bin position (pfLength-1)/2 maps to 0.
            return (i*disti1+(i-1)*disti)/(disti+disti1)*2/(pfLength-1)-1;
        }
    }//getcostheta

    /**
     * Clears (deletes) the phase function, used to optimize the memory usage of a running sheduling
     * machine, for example.
     */
    public void clearPhaseFunction(){
        costCumPF = null;
    }//clearPhaseFunction

    
    public double getPhaseProbability(double cost){
        if(type == MIE){
            // The factor (1-1e-12) keeps cost=1 from indexing costPF[pfLength].
            return costPF[(int)((cost+1)/2*pfLength*(1-1E-12))];
        }else{
            if(g == 0){
                //uniform distribution
                return 1.0/(4.0*Math.PI);
            }
            // Uses g, a and kGK, which are only set by calculatePhaseFunction. Before that call, g
            // is 0 and the result is uniform.
            return kGK/Math.pow((1+g*g-2*g*cost),(a+1));
        }
    }//getPhaseProbability

    /**
     * Populates the <code>costPF</code> array with phase function values for the corresponding
     * <code>cosTheta</code> values. That is, the phase function values are dependent on the
     * cosine of the angle of interest.
     *
     * @throws java.io.IOException
     */
    public void calculatePhaseFunction() throws IOException{

        if(type == MIE){

            LinkedList<Double> pfList = new LinkedList<Double>();
            DataInputStream in;

            try{ //if external call:
                in = new DataInputStream(new BufferedInputStream(new FileInputStream(mieFile)));
            }catch(IOException IOE){ //if internal call:
                // Falls back to the bare file name, resolved against the working directory.
                this.mieFile = new File(this.mieFile.getName());
                in = new DataInputStream(new BufferedInputStream(new FileInputStream(mieFile)));
            }

            boolean EOF=false;
            do{
                try{
                    // Reads big-endian doubles until end of file. Trailing bytes that do not fill
                    // a whole double also end the read.
                    pfList.add(in.readDouble());
                }catch(EOFException E){
                    EOF=true;
                }
            }while(!EOF);
            in.close();

            pfLength = pfList.size();
            costPF = new double[pfLength];

            for(int i=0; i<pfLength; i++) {
                costPF[i] = pfList.removeFirst().doubleValue();
            }
        }else{
            // The fixed table size for the analytic types. Bin i corresponds to cosθ =
            // 2i/(pfLength-1) - 1.
            pfLength = 2096;

            if(type == HG){
                g = gHG;
                // With a=0.5, the Gegenbauer kernel reduces to Henyey-Greenstein, so one formula
                // serves both types.
                a=0.5;
            }else{
                g = gGK;
                a = aGK;
            }

            kGK = a*g*Math.pow(1.0-g*g,2*a)/
            (Math.PI *( Math.pow(1.0+g,2*a)-Math.pow(1.0-g,2*a)));
            costPF = new double[pfLength];

            for(int i=0; i<pfLength; i++) {
                if(g==0){
                    costPF[i] = 1.0/(4.0*Math.PI);
                }else{
                    double cost = (double)2*i/(pfLength-1)-1;
                    costPF[i] = kGK/Math.pow((1+g*g-2*g*cost),(a+1));
                }
            }
        }

        // costCumPF[0] stays 0. The loop below then scales the array to run from 0 to 1, which
        // getCosTheta's search relies on.
        costCumPF = new double[pfLength];
        for(int i = 1; i<pfLength; i++){
            costCumPF[i] = costPF[i]+costCumPF[i-1];
        }
        double maxVal = costCumPF[costCumPF.length-1];
        for(int i = costCumPF.length-1; i >= 0; i--){
            // Index 0 is handled last, so costCumPF[0] is still 0 while the higher entries are
            // processed.
            costCumPF[i] -= costCumPF[0];
            costCumPF[i] /= maxVal;
        }
    }//calculatePhaseFunction


    /**
     * @return the <code>gHG</code>-parameter
     */
    public double getGhg(){
        return gHG;
    }

    /**
     * @return the <code>gGK</code>-parameter
     */
    public double getGgk(){
        return gGK;
    }

    /**
     * @return the <code>aGK</code>-parameter
     */
    public double getAgk(){
        return aGK;
    }

    /**
     * @return a constant describing the current type, is either <code>HG</code> = 0, <code>GK</code> = 1,
     * or <code>MIE</code> = 2.
     */
    public int getType(){
        return type;
    }//getType

    public File getMIEFile(){
        return mieFile;
    }

    public void setGhg(double g){
        this.gHG = g;
    }

    public void setGgk(double g){
        this.gGK = g;
    }

    public void setAgk(double a){
        this.aGK  = a;
    }

    public void setMIEFile(File f){
        this.mieFile = f;
    }

    public void setType(int t){
        this.type = t;
    }

    public double[] getPF(){
        return costPF;
    }

    public double[] getCostArray(){
        double[] tmp = new double[this.pfLength];
        for(int i = 0; i<pfLength; i++){
            // The same bins as calculatePhaseFunction: cos(theta) = 2i/(pfLength-1) - 1.
            tmp[i] = (double)2*i/(pfLength-1)-1;
        }
        return tmp;
    }
}//class PhaseFunction
