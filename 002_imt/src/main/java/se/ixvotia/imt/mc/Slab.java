package se.ixvotia.imt.mc;

import java.awt.Color;

/**
 * This class is the definition of a slab. A slab is an infinite slab in the
 * x and y direction, but a limited region in the z direction.
 */
public class Slab extends GeometryObject {
	/**
	 * Radius of the disc used for detector points; it also sets aDetectorPoints in
	 * updateOtherGeometryParameters.
	 */
	private double r = 3; //The radius of the disc to be tested for photon entry.

	/**
	 * Creates a new slab.
	 * The default values are used.
	 * @param name The name of the slab.
	 */
	public Slab(String name){
		super(name);
		
		//Default values for a slab:
		double partOfMSa = 0;
        double partOfMSb = 0;
        double partOfMSc = 0;
		double nMS = 1.33;	 //Index of refraction of the MS part
		double muaMS= 0;	 //The coefficient of absorption.
		double musMS = 0;	 //The coefficient of scattering.
		PhaseFunction pfMS = new PhaseFunction(0);
		double meanMSVela = 0; //Mean velocity of the particle (in mm/s).
		double meanMSVelb = 0; //Mean velocity of the particle (in mm/s).
		double meanMSVelc = 0; //Mean velocity of the particle (in mm/s).
		int velocityType = 0;
		
		double muaStatic = 1.0;	 //The coefficient of absorption.
		double musStatic = 10.0;	 //The coefficient of scattering.
		PhaseFunction pfStatic = new PhaseFunction(0);
		double nStatic = 1.33;	 //Index of refraction.
		
		centerZ = 0.5;	 //z-position of the centre of the slab (m).
		length = 1;		 //Length of the slab (in m).
		
		// Must come after centerZ and length are set, since minZ, maxZ and rMax are derived from
		// them.
		updateOtherGeometryParameters();
		
		//Default color:
		Color color = new Color(0x550000); //Dark red
		
		boolean detector = false;
		double detectorNA = 1.0;
		boolean forceDetection = false;
		boolean fdAbovePoint = false;
		int nRandomPoints = 100;
		double minimumProbability = 1e-6;
		double minimumPTheta = 1e-4;
		boolean autoChangeFD = false;
		
		super.setAll(nStatic, muaStatic, musStatic, pfStatic, partOfMSa, partOfMSb, partOfMSc, nMS, muaMS, musMS, pfMS, meanMSVela, meanMSVelb, meanMSVelc, velocityType, detector, detectorNA, forceDetection, fdAbovePoint, nRandomPoints, minimumProbability, minimumPTheta, autoChangeFD, color);
		}
	
	/**
	 * Creates a new slab.
	 * @param name The name of the slab.
	 * @param minZ The minimum value in z of this object.
	 */
	public Slab(String name, double minZ){
		super(name);
		
		//Default values for a slab:
		double partOfMSa = 0;
        double partOfMSb = 0;
        double partOfMSc = 0;
		double nMS = 1.33;	 //Index of refraction of the MS part
		double muaMS= 0;	 //The coefficient of absorption.
		double musMS = 0;	 //The coefficient of scattering.
		PhaseFunction pfMS = new PhaseFunction(0);
		double meanMSVela = 0; //Mean velocity of the particle (in mm/s).
		double meanMSVelb = 0; //Mean velocity of the particle (in mm/s).
		double meanMSVelc = 0; //Mean velocity of the particle (in mm/s).
		int velocityType = 0;
						
		double muaStatic = 1.0;	 //The coefficient of absorption.
		double musStatic = 10.0;	 //The coefficient of scattering.
		PhaseFunction pfStatic = new PhaseFunction(0);
		double nStatic = 1.33;	 //Index of refraction.
		
		// The default slab is 1 m thick, so its top lies at minZ and its centre 0.5 m below...
		// rather, 0.5 m above minZ.
		centerZ = minZ+0.5;	 //z-position of the centre of the slab (in m).
		length = 1;			 //Length of the slab (in m).
		
		updateOtherGeometryParameters();
		
		boolean detector = false;
		double detectorNA = 1.0;   //Numerical aperture
		boolean forceDetection = false;
		boolean fdAbovePoint = false;
		int nRandomPoints = 100;
		double minimumProbability = 1e-6;
		double minimumPTheta = 1e-4;

		//Default color:
		Color color = new Color(0x550000);  //Dark red
		boolean autoChangeFD = false;
		
		setAll(nStatic, muaStatic, musStatic, pfStatic, partOfMSa, partOfMSb, partOfMSc, nMS, muaMS, musMS, pfMS, meanMSVela, meanMSVelb, meanMSVelc, velocityType, detector, detectorNA, forceDetection, fdAbovePoint, nRandomPoints, minimumProbability, minimumPTheta, autoChangeFD, color);
	}
	
	/**
	 * Creates a new slab.
	 * @param name The name of the slab.
	 * @param minZ The minimum value in z of this object.
	 * @param color The color of the slab.
	 */
	public Slab(String name, double minZ, Color color){
		super(name);
		
		//Default values for a slab:
		double partOfMSa = 0;
        double partOfMSb = 0;
        double partOfMSc = 0;
		double nMS = 1.33;	 //Index of refraction of the MS part
		double muaMS= 0;	 //The coefficient of absorption.
		double musMS = 0;	 //The coefficient of scattering.
		PhaseFunction pfMS = new PhaseFunction(0);
		double meanMSVela = 0; //Mean velocity of the particle (in mm/s).
		double meanMSVelb = 0; //Mean velocity of the particle (in mm/s).
		double meanMSVelc = 0; //Mean velocity of the particle (in mm/s).
		int velocityType = 0;
						
		double muaStatic = 1.0;	 //The coefficient of absorption.
		double musStatic = 10.0;	 //The coefficient of scattering.
		PhaseFunction pfStatic = new PhaseFunction(0);
		double nStatic = 1.33;	 //Index of refraction.
		
		centerZ = minZ+0.5;	 //z-position of the centre of the slab (in m).
		length = 1;		     //Length of the slab (in m).
		
		updateOtherGeometryParameters();
		
		boolean detector = false;
		double detectorNA = 1.0;	//Numerical aperture
		boolean forceDetection = false;
		boolean fdAbovePoint = false;
		int nRandomPoints = 100;
		double minimumProbability = 1e-6;
		double minimumPTheta = 1e-4;
		boolean autoChangeFD = false;
		
		setAll(nStatic, muaStatic, musStatic,  pfStatic,  partOfMSa,  partOfMSb,  partOfMSc,  nMS,  muaMS,  musMS,  pfMS,  meanMSVela,  meanMSVelb,  meanMSVelc,  velocityType,  detector,  detectorNA,  forceDetection, fdAbovePoint, nRandomPoints, minimumProbability, minimumPTheta, autoChangeFD, color);
	}
	
	/**
 	 * Creates a new simple slab.
 	 * @param name The name of the slab.
 	 * @param centerZ z-position of the centre of the slab.
 	 * @param length Length of the slab.
 	 */
    public Slab(double n, 
    		double mua, 
    		double mus, 
    		PhaseFunction pf,
    		double partOfMSa,
    		double partOfMSb,
    		double partOfMSc,
    		double nMS,
    		double muaMS,
    		double musMS,
    		PhaseFunction pfMS,
    		double meanMSVela,
    		double meanMSVelb,
    		double meanMSVelc,
    		int velocityType,
    		String name,
    		double centerZ,
    		double length,
    		boolean detector,
    		double detectorNA,
			boolean forceDetection,
			boolean fdAbovePoint,
			int nRandomPoints,
			double minimumProbability,
			double minimumPTheta,
			boolean autoChangeFD,
			Color color){
    	// Geometry is set after super, then the derived bounds are refreshed from centerZ and
    	// length.
    	super(n, mua, mus, pf,  partOfMSa,  partOfMSb,  partOfMSc,  nMS,  muaMS,  musMS,  pfMS,  meanMSVela,  meanMSVelb,  meanMSVelc, velocityType, name, detector, detectorNA, forceDetection, fdAbovePoint, nRandomPoints, minimumProbability, minimumPTheta, autoChangeFD, color);
    	
    	this.centerZ = centerZ;
    	this.length = length;
    	updateOtherGeometryParameters();
    }
    
    @Override
    public boolean objectAtPointIgnoreChildren(double x, double y, double z){
		// Only z matters; the slab is unbounded in x and y. Both faces count as inside.
		if(z >= minZ && z<=maxZ)
			return true;
		else
			return false;
   	}
	
    /**
     * Calculates the intersection of the line from (x1,y1,z1) to (x2,y2,z2) with the slab surfaces.
     * @return Returns the fraction of the line to the next intersection or positive infinity if no surface interception occurs.
     */
    @Override
    protected double intersectionDistanceIgnoreChildren(double x1, double y1, double z1, double x2, double y2, double z2){
		//Calculate the intersection.
		
		//Change to the coordinate system of the center of the slab:
		z1 -= centerZ;
		z2 -= centerZ;
		
    	double tTop = Double.POSITIVE_INFINITY, tBottom = Double.POSITIVE_INFINITY;
		double dz = z2-z1;
    
		// Here t is the fraction of the segment. With dz = 0 the division gives infinity or NaN,
		// and neither passes the checks below, so no face is reported. Only hits ahead of the
		// start (t > 0) count.
		tTop = (-length/2 - z1)/dz;
		if(tTop <= 0)
			tTop = Double.POSITIVE_INFINITY;
		tBottom = (length/2 - z1)/dz;
		if(tBottom <= 0)
			tBottom = Double.POSITIVE_INFINITY;
        
		// currentNormal is changed only for a hit within the segment (t <= 1). The returned
		// fraction may be above 1, meaning the face lies beyond the end point.
		if(tTop <= 1 && tTop < tBottom) //Hit the top surface.
    		currentNormal = new double[]{0,0,-1};
    	
    	else if(tBottom <= 1) //Hit the bottom surface.
    		currentNormal = new double[]{0,0,1};
    	return Math.min(tTop,tBottom);
    }
	
	public void setUniverseRadius(double r){ this.r = r; updateOtherGeometryParameters(); }
	
	/**
	 * Generates points at the detector from which
	 * movement vectors should be calculated.
	 * At the slab, the points should be generated
	 * in the ground plane in a circle centered at the world center
	 * with radius r and with evenly distributed points.
	 */
	@Override
	public void generateRandomDetectorPoints(){
		// Row 0 holds x and row 1 holds y; the array is rebuilt on every call.
		randomDetectorPoints = new double[2][nRandomPoints];
		
		double xi;
		for(int i=0;i<nRandomPoints;i++){
			do {
				//Uniform distribution over a circle of radius r.
				xi = PhotonThread.currentPhotonThreadRand();
				// The sqrt of a uniform number gives a radius that spreads points evenly over the
				// disc's area.
				double r1 = r*Math.sqrt(PhotonThread.currentPhotonThreadRand());
				double x = r1*Math.cos((2*xi - 1)*Math.PI);
				double y;
				// The angle is (2xi-1)PI, which lies in (-PI, PI). Its sine is negative when xi <
				// 0.5, yet y is positive there. The magnitude is sqrt(r1^2 - x^2), so the point
				// stays on the circle of radius r1.
				if(xi < 0.5)
					y = Math.sqrt(r1*r1-x*x);
				else
					y = -Math.sqrt(r1*r1-x*x);
							
				//Test if the point is on the detector surface:
				if(objectAtPoint(x,y,centerZ)){
					randomDetectorPoints[0][i] = x;
					randomDetectorPoints[1][i] = y;
					break;
				}
			} while(true);
		}
	}

	@Override
	public int getGeometryType(){ return SLAB; }

	/**
	 * Calculates a velocity vector for a particle at the given location.
	 * If the velocity is random (velocityType = 1), that is done here.
	 * @param x The x position for which to calculate the velocity
	 * @param y The y position for which to calculate the velocity
	 * @param z The z position for which to calculate the velocity
	 * @return The velocity vector (in m/s).
	 */
	@Override
	public double[] getVelocity(double x, double y, double z){
		// Picks one of three velocity classes, weighted by partOfMSa/b/c. If all three are 0, r is
		// 0 and class c is used.
		double r = PhotonThread.currentPhotonThreadRand()*(getPartOfMSa() + getPartOfMSb() + getPartOfMSc());
		double meanVelocity;
		if(r<getPartOfMSa())
			meanVelocity = getMeanMSVelocitya();
		else if(r<getPartOfMSa()+getPartOfMSb())
			meanVelocity = getMeanMSVelocityb();
		else
			meanVelocity = getMeanMSVelocityc();
		//Convert the speed from mm/s to m/s (multiply by 0.001):
		double v;
		if(getVelocityType() == EXACT_VEL)
			v = meanVelocity*0.001;
		else //RANDOM_VEL
			v = PhotonThread.currentPhotonThreadRand()*2*meanVelocity*0.001;
		
		//Generate randomized direction for the velocity, isotropic over the sphere:
		double vz = 2*PhotonThread.currentPhotonThreadRand()-1;
		double phi = 2*Math.PI*PhotonThread.currentPhotonThreadRand();
		double vx = Math.sqrt(1-vz*vz)*Math.cos(phi);
		double vy = Math.sqrt(1-vz*vz)*Math.sin(phi);
		double k =  Math.sqrt(vx*vx + vy*vy + vz*vz);
		return new double[]{v*vx/k, v*vy/k, v*vz/k};
	}
	
	@Override
	protected void updateOtherGeometryParameters(){
		// The x and y bounds are the largest finite doubles, not infinity.
		minX = -Double.MAX_VALUE;
		maxX = Double.MAX_VALUE;
		minY = -Double.MAX_VALUE;
		maxY = Double.MAX_VALUE;
		minZ = centerZ - length/2;
		maxZ = centerZ + length/2;
		rMax = length/2;
		// Area of the detector disc per random point. Example: r = 3 and 100 points gives about
		// 0.283.
		aDetectorPoints = r*r*Math.PI/nRandomPoints;
	}
}
