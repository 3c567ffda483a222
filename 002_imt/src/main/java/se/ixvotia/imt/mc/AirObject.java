package se.ixvotia.imt.mc;

import java.awt.Color;

/**
 * Child of Slab with air-like material properties.
 * @see Simulation3D
 * @see MonteCarlo
 * @see Photon
 */
public class AirObject extends Slab {
    
    /**
     * This creates a air child object with optical properties: n = 1.0, mua = 0,
     * mus = 0, g = 0
     * @param name
     */
    public AirObject(String name) {
        // The first argument list gives n = 1.0, zero absorption and scattering, g = 0 phase
        // functions, and z limits from 0.0 to Double.MAX_VALUE, so the slab fills all of z >= 0.
        super(1.0,0.0,0.0,new PhaseFunction(0.0),0.0,0.0,0.0,1.4,0.0,0.0,new PhaseFunction(0.0),0.0,0.0,0.0,0,name,
                0.0,Double.MAX_VALUE,true,1.0,false,false,0,0.0,0.0,false,new Color(-4600653));
    }
    
    public AirObject(double n,double mua,double mus,PhaseFunction pf,
                double partOfMSa,
                double partOfMSb,double partOfMSc,
                double nMS,double muaMS,double musMS,PhaseFunction pfMS,
                double meanMSVela,double meanMSVelb,double meanMSVelc,
                int velocityType,String name,
                boolean detector,double detectorNA,
                boolean forceDetection,boolean fdAbovePoint,int nRandomPoints,
                double minimumProbability,double minimumPTheta,boolean autoChangeFD,Color color) {
        // The slab limits are always fixed to 0.0 and Double.MAX_VALUE here, so an air object
        // cannot be given its own finite extent.
        super(n,mua,mus,pf,partOfMSa,partOfMSb,partOfMSc,nMS,muaMS,musMS,pfMS,meanMSVela,meanMSVelb,meanMSVelc,
            velocityType,name,0.0,Double.MAX_VALUE,detector,detectorNA,forceDetection,fdAbovePoint,nRandomPoints,
            minimumProbability,minimumPTheta,autoChangeFD,color);
    }
    
    /**
     * Returns geometry type 0 for AirObject
     * @return geometry type (0 for Air)
     */
    @Override
    public int getGeometryType() {
        return AIR;
    }
}
