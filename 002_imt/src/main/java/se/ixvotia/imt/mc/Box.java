package se.ixvotia.imt.mc;

import java.awt.Color;

/**
 * The box class represents rectangular box shaped objects directly parallel with 
 * the x, y and z axes. Interaction geometry algorithms are specifically developed
 * for this class.
 * @see Grid
 * @see MonteCarlo
 * @see Photon
 */
public class Box extends GeometryObject {
    
    /**
     * Creates a box-shaped object
     * @param n 
     *      Refraction index
     * @param mua
     *      Absorption coefficient
     * @param mus
     *      Scattering coefficient
     * @param pf
     *      Scattering phase function
     * @param minX
     *      Minimum x value in box
     * @param maxX
     *      Maximum x value in box
     * @param minY
     *      Minimum y value in box
     * @param maxY
     *      Maximum y value in box
     * @param minZ
     *      Minimum z value in box
     * @param maxZ
     *      Maximum z value in box
     * @param detector
     *      Whether the box is a photon collector or not
     * @param detectorNA
     *      Numerical aperture of a fiber-coupled detector
     * @param forceDetection
     * @param fdAbovePoint
     * @param nRandomPoints
     * @param color
     * @param minimumProbability
     * @param minimumPTheta
     * @see Photon
     */
    public Box(double n,double mua,double mus,PhaseFunction pf,
                double partOfMSa,
                double partOfMSb,double partOfMSc,
                double nMS,double muaMS,double musMS,PhaseFunction pfMS,
                double meanMSVela,double meanMSVelb,double meanMSVelc,
                int velocityType,String name,
                double minX,double maxX,double minY,double maxY,
                double minZ,double maxZ,boolean detector,double detectorNA,
                boolean forceDetection,boolean fdAbovePoint,int nRandomPoints,
                double minimumProbability,double minimumPTheta,boolean autoChangeFD,Color color) {
        
        super(n,mua,mus,pf,partOfMSa,partOfMSb,partOfMSc,nMS,muaMS,musMS,pfMS,meanMSVela,meanMSVelb,
                meanMSVelc,velocityType,name,
                detector,detectorNA,forceDetection,fdAbovePoint,nRandomPoints,
                minimumProbability,minimumPTheta,autoChangeFD,color);
        
        // Effectively infinite lateral extents are replaced by a unit extent
        if(minX<-1E10) this.minX = -1.0;
        else this.minX = minX;
        // Any bound beyond 1E10 is clamped to +-1.0. A box given +-Double.MAX_VALUE in x or y
        // therefore ends up 2 units wide, which keeps the detector area and center finite.
        if(maxX>1E10) this.maxX = 1.0;
        else this.maxX = maxX;
        if(minY<-1E10) this.minY = -1.0;
        else this.minY = minY;
        if(maxY>1E10) this.maxY = 1.0;
        else this.maxY = maxY;
        // The z limits are kept as given, even when they are very large.
        this.minZ = minZ;
        this.maxZ = maxZ;
        
        // This must run after all six limits are set, because it derives center, length and
        // detector area from them.
        updateOtherGeometryParameters();
        
    }
    
    /**
     * Returns true if the point defined by (x,y,z) is within the dimensions of the box.
     * @param x
     * @param y
     * @param z
     * @return true if the point (xyz) is in the box
     * @see GeometryObject#objectAtPoint
     */
    @Override
    public boolean objectAtPointIgnoreChildren(double x,double y,double z) {
        if(x>=minX && x<=maxX && y>=minY && y<=maxY && z>=minZ && z<=maxZ ) return true;
        else return false;
    }
    
    /**
     * This algorithm is used in MonteCarlo to calculate when an extrinsic scattering point
     * will cross an object boundary. It is determined by a simple ray-tracing algorithm 
     * using the x, y and z starting coordinates (x1, y1, z1) and the end 
     * coordinates (x2, y2, z2) of the current photon step. It is not necessary to test 
     * if the photon starts from within the object as this has already been determined 
     * in the calling method.
     * @param x1 
     *      Starting x position of the photon ray
     * @param y1
     *      Starting y position of the photon ray
     * @param z1
     *      Starting z position of the photon ray
     * @param x2
     *      End x position of the photon ray
     * @param y2
     *      End y position of the photon ray
     * @param z2
     *      End z position of the photon ray
     * @return fraction of the step where the photon ray crosses the object boundary (infinity if it is not crossed).
     * @see Photon
     */
    @Override
    protected double intersectionDistanceIgnoreChildren(double x1,double y1,double z1,double x2,double y2,double z2) {
        
        // Only crossings ahead of the start point are considered; the nearest one wins.
        
        double tXMin = (x1-minX)/(x1-x2);
        // A crossing fraction at or below zero is behind the start point, or exactly on it, and is
        // discarded. When the start and end coordinates are equal, the division gives infinity or
        // NaN. NaN fails every comparison below.
        if(tXMin<=0.0) tXMin = Double.POSITIVE_INFINITY;
        double tXMax = (x1-maxX)/(x1-x2);
        if(tXMax<=0.0) tXMax = Double.POSITIVE_INFINITY;
        double tYMin = (y1-minY)/(y1-y2);
        if(tYMin<=0.0) tYMin = Double.POSITIVE_INFINITY;
        double tYMax = (y1-maxY)/(y1-y2);
        if(tYMax<=0.0) tYMax = Double.POSITIVE_INFINITY;
        double tZMin = (z1-minZ)/(z1-z2);
        if(tZMin<=0.0) tZMin = Double.POSITIVE_INFINITY;
        double tZMax = (z1-maxZ)/(z1-z2);
        if(tZMax<=0.0) tZMax = Double.POSITIVE_INFINITY;
        
        // Each branch returns a face only if its fraction is below every later candidate. Ties
        // fall through to later faces, and the last branch catches what is left, including the
        // all-infinite case.
        if(tXMin<tXMax && tXMin<tYMin && tXMin<tYMax  && tXMin<tZMin && tXMin<tZMax ) {
            // The normal is only updated when the crossing lies within this step (fraction <= 1).
            // Otherwise currentNormal keeps its previous value even though a fraction is returned.
            if(tXMin<=1.0) this.currentNormal = new double[]{-1.0,0.0,0.0};
            return tXMin;
        } else if(tXMax<tYMin && tXMax<tYMax  && tXMax<tZMin && tXMax<tZMax ) {
            if(tXMax<=1.0) this.currentNormal = new double[]{1.0,0.0,0.0};
            return tXMax;
        } else if(tYMin<tYMax  && tYMin<tZMin && tYMin<tZMax ) {
            if(tYMin<=1.0) this.currentNormal = new double[]{0.0,-1.0,0.0};
            return tYMin;
        } else if(tYMax<tZMin && tYMax<tZMax ) {
            if(tYMax<=1.0) this.currentNormal = new double[]{0.0,1.0,0.0};
            return tYMax;
        } else if(tZMin<tZMax) {
            if(tZMin<=1.0) this.currentNormal = new double[]{0.0,0.0,-1.0};
            return tZMin;
        } else {
            if(tZMax<=1.0) this.currentNormal = new double[]{0.0,0.0,1.0};
            return tZMax;
        }
    }
    
    /**
     * Randomly generates x, y points within the box.
     * @see GeometryObject#generateRandomDetectorPoints
     */
    @Override
    public void generateRandomDetectorPoints() {
        
        randomDetectorPoints = new double[2][nRandomPoints];
        for(int i=0;i<nRandomPoints;++i) {
            // Candidates are drawn in the plane z = centerZ. Points that fall on a child object
            // are rejected by objectAtPoint and redrawn.
            double x,y,z = centerZ;
            do {
                x = minX + (maxX-minX)*PhotonThread.currentPhotonThreadRand();
                y = minY + (maxY-minY)*PhotonThread.currentPhotonThreadRand();
            } while(!objectAtPoint(x,y,z));
            randomDetectorPoints[0][i] = x;
            randomDetectorPoints[1][i] = y;
        }
    }
    
    /**
     * Returns geometry type 3 for Box
     * @return geometry type (3 for Box)
     */
    @Override
    public int getGeometryType() {
        return BOX;
    }
    
    /**
     * Randomly generates a velocity vector based on 
     * the current mean velocity parameters.
     *
     * @param x
     * @param y
     * @param z
     * @return double array containing the three velocity components 
     * ([0] = x direction, [1]= y direction , [2] = z direction)
     * @see MonteCarlo
     */
    @Override
    public double[] getVelocity(double x,double y,double z) {
        
        double meanVelocity;
        // A uniform value over the sum of the three parts picks velocity a, b or c in proportion
        // to its part. For example, parts 1, 1, 2 pick c half the time.
        double r = PhotonThread.currentPhotonThreadRand()*(getPartOfMSa()+getPartOfMSb()+getPartOfMSc());
        if(r < getPartOfMSa()) meanVelocity = getMeanMSVelocitya();
        else if(r < getPartOfMSa()+getPartOfMSb()) meanVelocity = getMeanMSVelocityb();
        else meanVelocity = getMeanMSVelocityc();
        
        double v;
        // The mean velocity is scaled by 1e-3. EXACT_VEL uses the mean itself, and any other type
        // draws uniformly in [0, 2*mean), which keeps the same mean.
        if(getVelocityType()==EXACT_VEL) v = meanVelocity*1e-3;
        else v = PhotonThread.currentPhotonThreadRand()*2*meanVelocity*1e-3;
        // The direction is isotropic: cos(theta) uniform in [-1,1] and phi uniform in [0,2*pi).
        double vz = 2*PhotonThread.currentPhotonThreadRand()-1;
        double phi = 2*Math.PI*PhotonThread.currentPhotonThreadRand();
        double vx = Math.sqrt(1-vz*vz)*Math.cos(phi);
        double vy = Math.sqrt(1-vz*vz)*Math.sin(phi);
        double k = Math.sqrt(vx*vx + vy*vy + vz*vz);
        
        return new double[] {v*vx/k,v*vy/k,v*vz/k};
    }
    
    /**
     * Internal method used for calculating detector areas, center values and max and min radial values.
     */
    @Override
    protected void updateOtherGeometryParameters() {
        
        // This is the area represented by each random detector point. For example, a 2 x 2 box
        // with 100 points gives 0.04.
        aDetectorPoints = (maxX-minX)*(maxY-minY)/nRandomPoints;
        
        // Internal GeometryObject parameters
        centerX = minX+(maxX-minX)/2.0;
        centerY = minY+(maxY-minY)/2.0;
        centerZ = minZ+(maxZ-minZ)/2.0;
        length = Math.max(Math.max(maxX-minX,maxY-minY),maxZ-minZ);
        rMin = 0.0;
        rMax = length/2.0;
    }
    
}
