package se.ixvotia.imt.mc;

import java.awt.Color;

/**
 * A cylinder that may be hollow (inner radius rMin, outer radius rMax), can be
 * oriented by the angles theta and phi and can be finite or infinite in length.
 * It can be used for representing vessels, tubes and similar objects.
 * @see GeometryObject
 * @see PhaseFunction
 * @see Simulation3D
 * @see MonteCarlo
 * @see Photon
 */
public class Cylinder extends GeometryObject {
    
    public Cylinder(double n,double mua,double mus,PhaseFunction pf,
                double partOfMSa,
                double partOfMSb,double partOfMSc,
                double nMS,double muaMS,double musMS,PhaseFunction pfMS,
                double meanMSVela,double meanMSVelb,double meanMSVelc,
                int velocityType,String name,
                double rMin,double rMax,double centerX,double centerY,double centerZ,
                double length,double theta,double phi,boolean detector,double detectorNA,
                boolean forceDetection,boolean fdAbovePoint,int nRandomPoints,
                double minimumProbability,double minimumPTheta,boolean autoChangeFD,Color color) {
        
        super(n,mua,mus,pf,partOfMSa,partOfMSb,partOfMSc,nMS,muaMS,musMS,pfMS,meanMSVela,meanMSVelb,meanMSVelc,
            velocityType,name,detector,detectorNA,forceDetection,fdAbovePoint,nRandomPoints,
            minimumProbability,minimumPTheta,autoChangeFD,color);
        
        this.rMin = rMin;
        this.rMax = rMax;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        // A length of zero means an infinitely long cylinder
        if(length==0.0) this.length = Double.MAX_VALUE;
        else this.length = length;
        
        // Sine and cosine of the orientation angles are precalculated
        this.cosTheta = Math.cos(theta);
        this.sinTheta = Math.sin(theta);
        this.cosPhi = Math.cos(phi);
        this.sinPhi = Math.sin(phi);
        
        // This must run after the angles and radii are set, because the bounding box and detector
        // area are computed from them.
        updateOtherGeometryParameters();
    }
    
    /**
     * Internally used for determining the x, y, z values in the object coordinate system
     * from x, y, z values in the global coord. system
     * @param x
     *      global x position
     * @param y
     *      global y position
     * @param z
     *      global z position
     * @return a double array containing the object coordinates in x, y, z
     */
    private double[] rotate(double x, double y, double z) {
        
        double temp = x;
        // This rotates by phi about z, then by theta about the new y axis. The result is a frame
        // whose z axis is the cylinder axis. rotateBack applies the inverse steps in reverse
        // order.
        x = temp*cosPhi + y*sinPhi;
        y = y*cosPhi - temp*sinPhi;
        temp = z;
        z = temp*cosTheta + x*sinTheta;
        x = x*cosTheta - temp*sinTheta;

        return new double[]{x, y, z};
    }
    
    /**
     * Internally used for determining the x, y, z values in the global coordinate system
     * from x, y, z values in the cylinder (object) coord. system
     * @param x
     *      object x position
     * @param y
     *      object y position
     * @param z
     *      object z position
     * @return a double array containing the global coordinates in x, y, z
     */
    private double[] rotateBack(double x, double y, double z) {
        
        double temp = z;
        z = temp*cosTheta - x*sinTheta;
        x = x*cosTheta + temp*sinTheta;
        temp = x;
        x = temp*cosPhi - y*sinPhi;
        y = y*cosPhi + temp*sinPhi;

        return new double[]{x, y, z};
    }
    
    /**
     * Randomly generates a reference points on a cylinder
     * @see GeometryObject#generateRandomDetectorPoints
     */
    @Override
    public void generateRandomDetectorPoints() {
        
        randomDetectorPoints = new double[2][nRandomPoints];
        for(int i=0;i<nRandomPoints;++i) {
            double x,y;
            do {
                // The random function is used to pick the angle and
                // sqrt(rand()) is used for the radius to avoid center bias
                double r_xi = PhotonThread.currentPhotonThreadRand();
                // Taking the square root of a uniform value gives a uniform density over the disk
                // area. For example, half the points fall inside radius rMax/sqrt(2).
                double r_yi = rMax*Math.sqrt(PhotonThread.currentPhotonThreadRand());
                x = r_yi*Math.cos(2.0*(r_xi-0.5)*Math.PI);
                // The sign of y comes from which half of the angle range r_xi fell in, and that
                // recovers the full circle.
                if(r_xi<0.5) y = Math.sqrt(r_yi*r_yi - x*x);
                else y = -Math.sqrt(r_yi*r_yi - x*x);

                // The vector is rotated according to the orientation angles
                // and then translated to the correct localisation
                double[] xyz = rotateBack(x,y,0);

                x = xyz[0] + centerX;
                y = xyz[1] + centerY;
                
            } while(!objectAtPoint(x,y,centerZ));
            randomDetectorPoints[0][i] = x;
            randomDetectorPoints[1][i] = y;
        }
    }
    
    /**
     * Returns true if the point defined by (x,y,z) is within the dimensions of the cylinder.
     * @param x
     *      x position
     * @param y
     *      y position
     * @param z
     *      z position
     * @return true if the cylinder collides with the x, y, z point
     */
    @Override
    public boolean objectAtPointIgnoreChildren(double x,double y,double z) {
        
        // A quick bounding-box rejection is done before the more costly rotation.
        if( x<getMinX() || x>getMaxX() || y<getMinY() || y>getMaxY() || z<getMinZ() || z>getMaxZ()) return false;
        
        // The required coordinate translation and rotation
        x -= centerX;
        y -= centerY;
        z -= centerZ;
        double[] xyz = rotate(x,y,z);
        x = xyz[0];
        y = xyz[1];
        z = xyz[2];
        
        double rsq = y*y+x*x;
        // A point counts as inside when it lies between rMin and rMax and within half the length
        // of the center along the axis. Boundaries count as inside.
        if(rsq<=rMax*rMax && rsq>=rMin*rMin && z>=-length/2.0 && z<=length/2.0) return true;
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
     */
    @Override
    protected double intersectionDistanceIgnoreChildren(double x1,double y1,double z1,double x2,double y2,double z2) {
        
        // The required coordinate translation and rotation
        // (both starting and end coordinates)
        x1 -= centerX;
        y1 -= centerY;
        z1 -= centerZ;
        double[] xyz = rotate(x1,y1,z1);
        x1 = xyz[0];
        y1 = xyz[1];
        z1 = xyz[2];
        x2 -= centerX;
        y2 -= centerY;
        z2 -= centerZ;
        xyz = rotate(x2,y2,z2);
        x2 = xyz[0];
        y2 = xyz[1];
        z2 = xyz[2];
        
        double tTop = Double.POSITIVE_INFINITY;
        double tBottom = Double.POSITIVE_INFINITY;
        
        // The terms used to solve the circle equation
        double dx = x2-x1;
        double dy = y2-y1;
        double dz = z2-z1;
        // k1 is zero when the step runs parallel to the axis. The divisions then give NaN or
        // infinity, and these are discarded as no side-wall hit.
        double k1 = dx*dx + dy*dy;
        double k2 = x1*dx + y1*dy;
        double k3Min = x1*x1 + y1*y1 - rMin*rMin;
        double k3Max = x1*x1 + y1*y1 - rMax*rMax;
        
        // The general circle equation with r=radius is t=-k2/k1 +- sqrt(k2*k2/ (k1*k1) - k3/k1)
        // For a finite or hollow cylinder both solutions have to be checked for
        // lying on the cylinder surface, so the first positive hit is not enough.
        double tMax1 = -k2/k1 + Math.sqrt((k2*k2)/(k1*k1)-k3Max/k1);
        double tMax2 = -k2/k1 - Math.sqrt((k2*k2)/(k1*k1)-k3Max/k1);
        // NaN means the line misses this radius. Negative roots lie behind the start point.
        if(Double.isNaN(tMax1) || tMax1<0.0) tMax1 = Double.POSITIVE_INFINITY;
        if(Double.isNaN(tMax2) || tMax2<0.0) tMax2 = Double.POSITIVE_INFINITY;
        // Roots whose axial position falls outside the end caps do not touch the finite cylinder
        // wall.
        if(length>0.0) {
            double zTmp = z1+tMax1*dz;
            if(zTmp<-length/2.0 || zTmp > length/2.0) tMax1 = Double.POSITIVE_INFINITY;
            zTmp = z1+tMax2*dz;
            if(zTmp<-length/2.0 || zTmp > length/2.0) tMax2 = Double.POSITIVE_INFINITY;
        }
        double tCylinder = Math.min(tMax1,tMax2);
        // A hollow cylinder adds the inner wall, with roots checked the same way as the outer
        // ones.
        if(rMin>0.0) {
            double tMin1 = -k2/k1 + Math.sqrt((k2*k2)/(k1*k1)-k3Min/k1);
            double tMin2 = -k2/k1 - Math.sqrt((k2*k2)/(k1*k1)-k3Min/k1);
            if(Double.isNaN(tMin1) || tMin1<0.0) tMin1 = Double.POSITIVE_INFINITY;
            if(Double.isNaN(tMin2) || tMin2<0.0) tMin2 = Double.POSITIVE_INFINITY;
            if(length>0.0) {
                double zTmp = z1+tMin1*dz;
                if(zTmp<-length/2.0 || zTmp > length/2.0) tMin1 = Double.POSITIVE_INFINITY;
                zTmp = z1+tMin2*dz;
                if(zTmp<-length/2.0 || zTmp > length/2.0) tMin2 = Double.POSITIVE_INFINITY;
            }
            tCylinder = Math.min(tMin1,Math.min(tMin2,tCylinder));
        }
        
        if(length!=0.0) {
            // These are the end-cap crossings. A cap counts only if the hit point lies in the ring
            // between rMin and rMax.
            tTop = ((-length/2.0)-z1)/dz;
            double tmpRsq = (x1+tTop*dx)*(x1+tTop*dx) + (y1+tTop*dy)*(y1+tTop*dy);
            if(tTop<0.0 || tmpRsq<rMin*rMin || tmpRsq>rMax*rMax) tTop = Double.POSITIVE_INFINITY;
            tBottom = ((length/2.0)-z1)/dz;
            tmpRsq = (x1+tBottom*dx)*(x1+tBottom*dx) + (y1+tBottom*dy)*(y1+tBottom*dy);
            if(tBottom<0.0 || tmpRsq<rMin*rMin || tmpRsq>rMax*rMax) tBottom = Double.POSITIVE_INFINITY;
        }
        
        // The collision point is calculated and from that the surface normal
        
        if(tCylinder<=1.0 && tCylinder<tTop && tCylinder<tBottom) calculateCylinderNormalVector(x1+tCylinder*dx,y1+tCylinder*dy,z1+tCylinder*dz);
        else if(tTop<=1.0 && tTop<tBottom) {
            currentNormal = new double[]{0.0,0.0,-1.0};
            rotateNormalVector();
        } else if(tBottom<=1.0) {
            currentNormal = new double[]{0.0,0.0,1.0};
            rotateNormalVector();
        }
        
        return Math.min(tCylinder,Math.min(tTop,tBottom));
    }
    
    /**
     * Internal method for determining surface normals
     * @param x
     *      Collision point x position
     * @param y
     *      Collision point y position
     * @param z
     *      Collision point z position
     */
    private void calculateCylinderNormalVector(double x,double y,double z) {
        
        double tmp = Math.sqrt(x*x+y*y);
        double nx,ny,nz = 0.0;
        // For the inner surface the normal has to be inverted, and thus
        // calculated differently for the inner and the outer surface
        if(tmp>rMax-1.e-8 && tmp<rMax+1.e-8) {
            nx = x/tmp;
            ny = y/tmp;
        }else {
            nx = -x/tmp;
            ny = -y/tmp;
        }
        currentNormal = new double[]{nx,ny,nz};
        rotateNormalVector();
    }
    
    /**
     * Internal method that rotates the current surface normal back to the global coordinate system
     */
    private void rotateNormalVector() {
        
        // The normal is computed in the cylinder frame and carried back with the same rotation as
        // rotateBack, without the translation.
        double nx = currentNormal[0];
        double ny = currentNormal[1];
        double nz = currentNormal[2];
        
        double temp = nz;
        nz = temp*cosTheta - nx*sinTheta;
        nx = nx*cosTheta + temp*sinTheta;
        temp = nx;
        nx = temp*cosPhi - ny*sinPhi;
        ny = ny*cosPhi + temp*sinPhi;
        
        currentNormal = new double[] {nx,ny,nz};
    }
    
    /**
     * Returns geometry type 2 for Cylinder
     * @return geometry type (2 for Cylinder)
     */
    @Override
    public int getGeometryType() {
        return CYLINDER;
    }
    
    /**
     * Randomly generates a position-dependent velocity vector based on 
     * the current mean velocity parameters.
     *
     * @param x
     * @param y
     * @param z
     * @return double array containing the three velocity components 
     * ([0] = x direction,[1]= y direction ,[2] = z direction)
     * @see MonteCarlo
     */
    @Override
    public double[] getVelocity(double x,double y,double z) {
        
        double meanVelocity;
        double r = PhotonThread.currentPhotonThreadRand()*(getPartOfMSa()+getPartOfMSb()+getPartOfMSc());
        if(r < getPartOfMSa()) meanVelocity = getMeanMSVelocitya();
        else if(r < getPartOfMSa()+getPartOfMSb()) meanVelocity = getMeanMSVelocityb();
        else meanVelocity = getMeanMSVelocityc();
        
        x -= centerX;
        y -= centerY;
        z -= centerZ;
        double[] xyz = rotate(x,y,z);
        x = xyz[0];
        y = xyz[1];
        z = xyz[2];
        
        double vx=0;
        double vy=0;
        double vz;
        
        if(getVelocityType()==EXACT_VEL) vz = meanVelocity*1e-3;
        else if(getVelocityType()==RANDOM_VEL) vz = PhotonThread.currentPhotonThreadRand()*2*meanVelocity*1e-3;
        else {
            // Parabolic flow profile along the cylinder axis
            double rsq = x*x + y*y;
            // For the parabolic profile, the speed is twice the mean on the axis and falls to zero
            // at rMax. For example, at r = rMax/2 it is 1.5 times the mean.
            vz = 2.0*meanVelocity*(1.0-rsq/(rMax*rMax))*1e-3;
        }
        
        // The velocity lies along the cylinder axis only, and it is rotated back into global
        // directions.
        return rotateBack(vx,vy,vz);
    }

    /**
     * Internal method used for updating all center values, max and min 
     * and detection areas related to the cylinder object
     */
    @Override
    protected void updateOtherGeometryParameters() {
        
        // Bounding box of the cylinder
        double l = Math.min(length,1E10);
        minX = centerX-Math.abs(sinTheta*cosPhi*l/2.0)-Math.abs(cosTheta*rMax)-Math.abs(sinPhi*rMax);
        maxX = centerX+Math.abs(sinTheta*cosPhi*l/2.0)+Math.abs(cosTheta*rMax)+Math.abs(sinPhi*rMax);
        minY = centerY-Math.abs(sinTheta*sinPhi*l/2.0)-Math.abs(cosTheta*rMax)-Math.abs(cosPhi*rMax);
        maxY = centerY+Math.abs(sinTheta*sinPhi*l/2.0)+Math.abs(cosTheta*rMax)+Math.abs(cosPhi*rMax);
        minZ = centerZ-Math.abs(cosTheta*l/2.0)-Math.abs(sinTheta*rMax);
        maxZ = centerZ+Math.abs(cosTheta*l/2.0)+Math.abs(sinTheta*rMax);
        // Each detector point represents an equal share of the ring area between rMin and rMax.
        aDetectorPoints = Math.PI*(rMax*rMax-rMin*rMin)/nRandomPoints;
    }

}
