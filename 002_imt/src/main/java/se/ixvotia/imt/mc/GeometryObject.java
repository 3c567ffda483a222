package se.ixvotia.imt.mc;

import java.awt.Color;

/**
 * Together with its sub classes, this abstract class represents the geometry
 * objects and all their features like location on the screen, optical
 * properties and velocity.
 * <p/>
 * <p>The optical properties are calculated in the following way:</p>
 * <ul>
 * <li>partOfMS=partOfMSa+partOfMSb+partOfMSc</li>
 * <li>mut=musStatic*(1-partOfMS)+musMS*partOfMS+muaStatic*(1-partOfMS)+muaMS*partOfMS</li>
 * <li>albedo=(musStatic*(1-partOfMS)+musMS*partOfMS)/mut</li>
 * <li>fractionAbsorbed=1-albedo</li>
 * </ul>
 *
 * @see se.ixvotia.imt.mc.Cylinder
 * @see se.ixvotia.imt.mc.Slab
 * @see se.ixvotia.imt.mc.Box
 */
public abstract class GeometryObject implements Cloneable {

    protected double rMin, rMax, centerX, centerY, centerZ, length, cosTheta,
            sinTheta, cosPhi, sinPhi, minX, maxX, minY, maxY, minZ, maxZ;

    private double muaStatic, musStatic, nStatic, albedo, fractionAbsorbed,
            mut, partOfMSa, partOfMSb, partOfMSc, nMS, muaMS, musMS,
            meanMSVela, meanMSVelb, meanMSVelc;
    private PhaseFunction pfStatic, pfMS;
    private boolean detector, forceDetection, fdAbovePoint, fdAutoChange = false;
    private double detectorNA, oneMinusCosAlpha, minimumProbability,
            minimumPTheta;
    protected int nRandomPoints;

    protected double[][] randomDetectorPoints;
    protected double aDetectorPoints;

    private boolean detectWhenHit = true;
    private Color color = new Color(0x550000);
    private GeometryObject[] childObjects = new GeometryObject[0];
    private String name;
    private int objectNumber;

    public static final int AIR = 0, SLAB = 1, CYLINDER = 2, BOX = 3;

    private int velocityType;
    public static final int EXACT_VEL = 0, RANDOM_VEL = 1, PARABOLIC_VEL = 2;

    protected double[] currentNormal;

    /**
     * Clones the object and its children
     */
    public Object clone() {
        try {
            // super.clone copies fields shallowly, so the child array and the phase functions are
            // cloned separately; both phase functions must be non-null.
            GeometryObject go = (GeometryObject) super.clone();
            go.childObjects = new GeometryObject[this.childObjects.length];
            for (int i = 0; i < this.childObjects.length; i++) {
                // Children are cloned with their own clone, so the whole subtree is copied.
                go.childObjects[i] = (GeometryObject) this.childObjects[i].clone();
            }
            go.pfStatic = (PhaseFunction) (this.pfStatic.clone());
            go.pfMS = (PhaseFunction) (this.pfMS.clone());
            return go;
        } catch (CloneNotSupportedException cnse) {
            // Only reachable if Cloneable were not implemented; callers then receive null.
            return null;
        }
    }

    /**
     * Constructs a GeometryObject with only a name set
     *
     * @param name the name to be used for the object
     */
    public GeometryObject(String name) {
        this.name = name;
    }

    /**
     * Constructs a geometry object
     *
     * @param n                index of refraction
     * @param mua              absorption in static part
     * @param mus              scattering in static part
     * @param pf               phase function of static part
     * @param partOfMSa        part of moving part, uniform distribution
     * @param partOfMSb        part of moving part, gaussian distribution
     * @param partOfMSc        part of moving part, center distribution
     * @param nMS              refractive index of moving part
     * @param muaMS            absorption coefficient of moving part
     * @param musMS            scattering coefficient of moving part
     * @param pfMS             phase function of moving part
     * @param meanMSVela       mean velocity in x direction in moving part, uniform
     *                         distribution
     * @param meanMSVelb       mean velocity in y direction in moving part,
     *                         gaussian distribution
     * @param meanMSVelc       mean velocity in z direction in moving part
     * @param velocityType     type of velocity distribution, EXACT_VEL, RANDOM_VEL
     *                         or PARABOLIC_VEL
     * @param name             the name to be used for the object
     * @param detector         true if this object will detect photon hits
     * @param detectorNA       NA for detection angle if this object is a detector
     * @param forceDetection   if true force detection will be used
     * @param fdAbovePoint     if true random directions will be generated and checked
     *                         if they ``see'' another point
     * @param nRandomPoints    number of points to check for eventual detection
     * @param minimumProbability   minimum value of eventual detection for force
     *                             detection
     * @param minimumPTheta        if value of pTheta is less then this it is defined
     *                             as less then this, to prevent too long photon traces
     * @param autoChangeFD     allow MC to reduce all values of minimumProbability
     *                         to reduce time usage
     * @param color            the color of the object when shown on the screen.
     */
    public GeometryObject(double n, double mua, double mus, PhaseFunction pf,
                          double partOfMSa, double partOfMSb, double partOfMSc,
                          double nMS, double muaMS, double musMS,
                          PhaseFunction pfMS,
                          double meanMSVela, double meanMSVelb,
                          double meanMSVelc,
                          int velocityType, String name,
                          boolean detector, double detectorNA,
                          boolean forceDetection, boolean fdAbovePoint,
                          int nRandomPoints, double minimumProbability,
                          double minimumPTheta, boolean autoChangeFD, Color color) {

        muaStatic = mua;
        musStatic = mus;
        pfStatic = pf;
        nStatic = n;

        this.partOfMSa = partOfMSa;
        this.partOfMSb = partOfMSb;
        this.partOfMSc = partOfMSc;
        this.nMS = nMS;
        this.muaMS = muaMS;
        this.musMS = musMS;
        this.pfMS = pfMS;
        this.meanMSVela = meanMSVela;
        this.meanMSVelb = meanMSVelb;
        this.meanMSVelc = meanMSVelc;
        this.velocityType = velocityType;

        this.name = name;

        this.detector = detector;
        // setNA depends on getNTotal, so it must follow the assignments of nStatic, nMS and the
        // three partOfMS values.
        setNA(detectorNA);
        this.forceDetection = forceDetection;

        this.fdAbovePoint = fdAbovePoint;
        this.nRandomPoints = nRandomPoints;

        this.minimumProbability = minimumProbability;
        this.minimumPTheta = minimumPTheta;

        this.fdAutoChange = autoChangeFD;

        this.color = color;

        calculateParameters();
    }

    /**
     * Converts this GeometryObject to a Slab, if it is already a Slab it
     * converts it to a Slab with same settings
     */
    public Slab object2Slab() {
        // Only velocity types 0 and 1 are passed on to a slab or box; a parabolic type becomes
        // RANDOM_VEL, and this object itself is changed as well.
        if (velocityType > 1)
            velocityType = 1;
        Slab tmp = new Slab(nStatic, muaStatic, musStatic, pfStatic,
                partOfMSa, partOfMSb, partOfMSc, nMS, muaMS, musMS,
                pfMS, meanMSVela, meanMSVelb, meanMSVelc,
                velocityType, name, this.getCenterZ(), this.getRMax() * 2, detector,
                detectorNA, forceDetection, fdAbovePoint, nRandomPoints,
                minimumProbability, minimumPTheta, fdAutoChange, color);
        tmp.updateOtherGeometryParameters();
        return tmp;
    }

    /**
     * Converts this GeometryObject to a Box, if it is already a Box it converts
     * it to a Box with same settings
     */
    public Box object2Box() {
        if (velocityType > 1)
            velocityType = 1;
        Box tmp = new Box(nStatic, muaStatic, musStatic, pfStatic,
                partOfMSa, partOfMSb, partOfMSc, nMS, muaMS, musMS,
                pfMS, meanMSVela, meanMSVelb, meanMSVelc,
                velocityType,
                name, minX, maxX, minY, maxY, minZ, maxZ, detector,
                detectorNA,
                forceDetection, fdAbovePoint, nRandomPoints,
                minimumProbability, minimumPTheta, fdAutoChange, color);
        tmp.updateOtherGeometryParameters();
        return tmp;
    }

    /**
     * Converts this GeometryObject to a cylinder, if it is already a cylinder
     * it converts it to a cylinder with same settings
     */
    public Cylinder object2Cylinder() {
        Cylinder tmp = new Cylinder(nStatic, muaStatic, musStatic, pfStatic,
                partOfMSa, partOfMSb, partOfMSc, nMS, muaMS, musMS,
                pfMS, meanMSVela, meanMSVelb, meanMSVelc,
                this.getVelocityType(),
                name, this.getRMin(), this.getRMax(), this.getCenterX(), this.getCenterY(),
                this.getCenterZ(), this.getLength(),
                this.getTheta(), this.getPhi(), detector, detectorNA,
                forceDetection, fdAbovePoint, nRandomPoints,
                minimumProbability, minimumPTheta, fdAutoChange, color);
        tmp.updateOtherGeometryParameters();
        return tmp;
    }

    /**
     * Set all parameters
     */
    public void setAll(double n, double mua, double mus, PhaseFunction pf,
                       double partOfMSa, double partOfMSb, double partOfMSc,
                       double nMS, double muaMS, double musMS,
                       PhaseFunction pfMS,
                       double meanMSVela, double meanMSVelb,
                       double meanMSVelc,
                       int velocityType, boolean detector, double detectorNA,
                       boolean forceDetection, boolean fdAbovePoint,
                       int nRandomPoints,
                       double minimumProbability, double minimumPTheta,
                       boolean fdAutoChange, Color color) {
        muaStatic = mua;
        musStatic = mus;
        pfStatic = pf;
        nStatic = n;
        this.partOfMSa = partOfMSa;
        this.partOfMSb = partOfMSb;
        this.partOfMSc = partOfMSc;
        this.nMS = nMS;
        this.muaMS = muaMS;
        this.musMS = musMS;
        this.pfMS = pfMS;
        this.meanMSVela = meanMSVela;
        this.meanMSVelb = meanMSVelb;
        this.meanMSVelc = meanMSVelc;
        this.velocityType = velocityType;
        this.detector = detector;
        setNA(detectorNA);
        this.forceDetection = forceDetection;
        this.fdAbovePoint = fdAbovePoint;
        this.nRandomPoints = nRandomPoints;

        this.minimumProbability = minimumProbability;
        this.minimumPTheta = minimumPTheta;
        this.fdAutoChange = fdAutoChange;
        this.color = color;

        // Albedo and mut are recomputed here, but oneMinusCosAlpha was already set by setNA before
        // this call using the new refractive indices.
        calculateParameters();

    }

    /**
     * Returns true if point (x,y,z) exists in this object but does not take
     * into account that point may exist in any child object
     */
    public abstract boolean objectAtPointIgnoreChildren(double x, double y,
                                                        double z);

    /**
     * Returns true if point (x,y,z) exists in this object and not in any
     * child object
     */
    public boolean objectAtPoint(double x, double y, double z) {
        // A point inside any direct child belongs to that child, not to this object.
        if (childObjectAtPoint(x, y, z))
            return false;
        else
            return objectAtPointIgnoreChildren(x, y, z);
    }

    /**
     * Calculates the distance between a point (x1,y1,z1) to the intersection of
     * this GeometryObject, takes into account that intersection may be with a
     * child object.
     *
     * @return the distance to the first intersection with this object or greater
     * than 1 if no intersection
     */
    public double intersectionDistance(double x1, double y1, double z1,
                                       double x2, double y2, double z2) {
        // Distances are fractions of the segment from (x1,y1,z1) to (x2,y2,z2); the smallest
        // fraction found among this object and its children wins.
        double t = intersectionDistanceIgnoreChildren(x1, y1, z1, x2, y2, z2);
        int intersectionObjectIndex = -1;
        for (int i = 0; i < childObjects.length; i++) {
            // if outside rectangle surrounding object do not check for
            // intersection with object
            if ((x1 < childObjects[i].getMinX()) && (x2 < childObjects[i].getMinX()))
                continue;
            if ((x1 > childObjects[i].getMaxX()) && (x2 > childObjects[i].getMaxX()))
                continue;
            if ((y1 < childObjects[i].getMinY()) && (y2 < childObjects[i].getMinY()))
                continue;
            if ((y1 > childObjects[i].getMaxY()) && (y2 > childObjects[i].getMaxY()))
                continue;
            if ((z1 < childObjects[i].getMinZ()) && (z2 < childObjects[i].getMinZ()))
                continue;
            if ((z1 > childObjects[i].getMaxZ()) && (z2 > childObjects[i].getMaxZ()))
                continue;

            // get distance to this child object
            double tmp = childObjects[i].intersectionDistanceIgnoreChildren(x1, y1, z1, x2, y2, z2);
            // if closer then previous then check if the object exist at the point
            if (tmp < t) {
                // The hit point is nudged 1e-10 past the intersection along the segment so the
                // inside test lands within the child rather than exactly on its surface; only hits
                // whose point is not inside a grandchild are accepted.
                if (childObjects[i].objectAtPoint(x1 + (x2 - x1) * (tmp + 1.0e-10), y1 + (y2 - y1) * (tmp + 1.0e-10), z1 + (z2 - z1) * (tmp + 1.0e-10))) {
                    t = tmp;
                    intersectionObjectIndex = i;
                }
            }
        }
        // The normal is only replaced when a child was hit within the segment; otherwise
        // currentNormal keeps whatever intersectionDistanceIgnoreChildren of this object left
        // there.
        if (intersectionObjectIndex > -1 && t < 1) {
            double[] n = childObjects[intersectionObjectIndex].getNormalVectorAtIntersection();
            // The normal of a child is reversed, since leaving this object into the child crosses
            // that surface from the outside of the child.
            currentNormal = new double[]{-n[0], -n[1], -n[2]};
        }
        return t;

    }

    /**
     * Calculates the distance between a point (x,y,z) to the intersection of
     * this GeometryObject, but never takes into account that intersection may
     * be with a child object.
     *
     * @return the distance to the first intersection with this object or greater
     * than 1 if no intersection
     */
    protected abstract double intersectionDistanceIgnoreChildren(double x1,
                                                                 double y1,
                                                                 double z1,
                                                                 double x2,
                                                                 double y2,
                                                                 double z2);

    public double[] getNormalVectorAtIntersection() {
        return currentNormal;
    }

    public void setNormalVector(double[] n) {
        currentNormal = n;
    }

    public int getVelocityType() {
        return velocityType;
    }

    public void setVelocityType(int t) {
        velocityType = t;
    }

   public abstract int getGeometryType();

    protected abstract void updateOtherGeometryParameters();

    public abstract double[] getVelocity(double x, double y, double z);

    public double[][] getRandomDetectorPointsOrDirections() {
        return randomDetectorPoints;
    }

    protected void generateRandomDetectorDirections() {
        // Row 0 holds cos(theta), rows 1 and 2 cos(phi) and sin(phi) of each direction.
        randomDetectorPoints = new double[3][nRandomPoints];
        for (int i = 0; i < nRandomPoints; i++) {
            // cos(theta) is uniform in [1 - oneMinusCosAlpha, 1], which spreads directions evenly
            // over the solid angle of the detection cone.
            double cost = 1.0 - PhotonThread.currentPhotonThreadRand() * oneMinusCosAlpha;
            double phi = (2.0 * PhotonThread.currentPhotonThreadRand() - 1.0) * Math.PI;
            double cosp = Math.cos(phi);
            double sinp = Math.sqrt(1.0 - cosp * cosp);
            // sqrt gives only the positive sine, so the sign is taken from phi, which ranges from
            // -pi to pi.
            if (phi < 0) sinp = -sinp;
            randomDetectorPoints[0][i] = cost;
            randomDetectorPoints[1][i] = cosp;
            randomDetectorPoints[2][i] = sinp;
        }

    }

    protected abstract void generateRandomDetectorPoints();

    public void generateRandomDetectorPointsOrDirections() {
        if (fdAbovePoint)
            generateRandomDetectorDirections();
        else
            generateRandomDetectorPoints();
    }

    protected boolean childObjectAtPoint(double x, double y, double z) {
        for (int i = 0; i < childObjects.length; i++)
            if (childObjects[i].objectAtPointIgnoreChildren(x, y, z))
                return true;
        return false;
    }

    private void calculateParameters() {
        // mut is the static and moving coefficients weighted by partOfMS, e.g. mus 10, mua 1,
        // musMS 20, muaMS 2, partOfMS 0.5 gives mut 16.5 and albedo 15/16.5, about 0.909.
        mut = musStatic * (1.0 - (partOfMSa + partOfMSb + partOfMSc)) + musMS * (partOfMSa + partOfMSb + partOfMSc) + muaStatic * (1.0 - (partOfMSa + partOfMSb + partOfMSc)) + muaMS * (partOfMSa + partOfMSb + partOfMSc);
        // With no scattering and no absorption the albedo would be 0/0, so it is taken as 1,
        // meaning nothing is absorbed.
        if (mut == 0)
            albedo = 1.0;
        else
            albedo = (musStatic * (1.0 - (partOfMSa + partOfMSb + partOfMSc)) + musMS * (partOfMSa + partOfMSb + partOfMSc)) / mut;
        fractionAbsorbed = 1 - albedo;
    }

    public double getMuaStatic() {
        return muaStatic;
    }

    public double getMusStatic() {
        return musStatic;
    }

    public double getMut() {
        return mut;
    }

    public PhaseFunction getPhaseFunctionStatic() {
        return pfStatic;
    }

    public double getNStatic() {
        return nStatic;
    }

    public double getAlbedo() {
        return albedo;
    }

    public double getFractionAbsorbed() {
        return fractionAbsorbed;
    }

    public double getPartOfMSTotal() {
        return partOfMSa + partOfMSb + partOfMSc;
    }

    public double getPartOfMSa() {
        return partOfMSa;
    }

    public double getPartOfMSb() {
        return partOfMSb;
    }

    public double getPartOfMSc() {
        return partOfMSc;
    }

    public double getNMS() {
        return nMS;
    }

    public double getMuaMS() {
        return muaMS;
    }

    public double getMusMS() {
        return musMS;
    }

    public double getNTotal() {
        return nStatic * (1.0 - (partOfMSa + partOfMSb + partOfMSc)) + nMS * (partOfMSa + partOfMSb + partOfMSc);
    }

    public double getMuaTotal() {
        return muaStatic * (1.0 - (partOfMSa + partOfMSb + partOfMSc)) + muaMS * (partOfMSa + partOfMSb + partOfMSc);
    }

    public double getMusTotal() {
        return musStatic * (1.0 - (partOfMSa + partOfMSb + partOfMSc)) + musMS * (partOfMSa + partOfMSb + partOfMSc);
    }

    public PhaseFunction getPhaseFunctionMS() {
        return pfMS;
    }

    public double getMeanMSVelocitya() {
        return meanMSVela;
    }

    public double getMeanMSVelocityb() {
        return meanMSVelb;
    }

    public double getMeanMSVelocityc() {
        return meanMSVelc;
    }

    public String getName() {
        return name;
    }

    public boolean isDetector() {
        return detector;
    }

    public void setDetector(boolean d) {
        detector = d;
    }

    public double getNA() {
        return detectorNA;
    }

    public double getOneMinusCosAlpha() {
        return oneMinusCosAlpha;
    }

    public void setNA(double na) {
        detectorNA = na;
        // Alpha is the half angle of the detection cone inside the medium, sin(alpha) = NA /
        // nTotal; e.g. NA 0.5 and nTotal 1.0 give 1 - sqrt(0.75), about 0.134. NA above nTotal
        // gives NaN.
        oneMinusCosAlpha = 1.0 - Math.sqrt(1.0 - (detectorNA / getNTotal()) * (detectorNA / getNTotal()));
    }

    public void setForceDetection(boolean b) {
        forceDetection = b;
    }

    public boolean getForceDetection() {
        // Force detection only takes effect when the complexity level is above zero, whatever flag
        // is stored.
        if (MonteCarloMain.complexityLevel > 0) {
            return forceDetection;
        } else {
            return false;
        }
    }

    public void setFDAbovePoint(boolean b) {
        fdAbovePoint = b;
    }

    public boolean getFDAbovePoint() {
        return fdAbovePoint;
    }

    public void setNRandomPoints(int n) {
        nRandomPoints = n;
        updateOtherGeometryParameters();
    }

    public int getNRandomPoints() {
        return nRandomPoints;
    }

    public void setMinimumProbability(double d) {
        minimumProbability = d;
    }

    /**
     * Both thresholds are scaled by the same factor, e.g. f 0.5 halves them.
     */
    public void autoChangeFD(double f) {
        minimumProbability *= f;
        minimumPTheta *= f;
    }

    public void changePTheta(double f) {
        minimumPTheta *= f;
    }

    public boolean getAutoChangeFD() {
        return fdAutoChange;
    }

    public void setAutoChangeFD(boolean b) {
        fdAutoChange = b;
    }

    public double getMinimumProbability() {
        return minimumProbability;
    }

    public void setMinimumPTheta(double d) {
        minimumPTheta = d;
    }

    public double getMinimumPTheta() {
        return minimumPTheta;
    }

    public double getADetectorPoints() {
        return aDetectorPoints;
    }

    public boolean getDetectWhenHit() {
        return detectWhenHit;
    }

    public void setDetectWhenHit(boolean b) {
        detectWhenHit = b;
    }

    public void setMusStatic(double mus) {
        musStatic = mus;
        calculateParameters();
    }

    public void setMuaStatic(double mua) {
        muaStatic = mua;
        calculateParameters();
    }

    public void setPhaseFunctionStatic(PhaseFunction pf) {
        pfStatic = pf;
    }

    public void setNStatic(double n) {
        // Changing nStatic or nMS does not update oneMinusCosAlpha; setNA must be called again.
        nStatic = n;
    }

    public void setPartOfMSa(double p) {
        partOfMSa = p;
        calculateParameters();
    }

    public void setPartOfMSb(double p) {
        partOfMSb = p;
        calculateParameters();
    }

    public void setPartOfMSc(double p) {
        partOfMSc = p;
        calculateParameters();
    }

    public void setNMS(double n) {
        nMS = n;
    }

    public void setMuaMS(double mua) {
        muaMS = mua;
        calculateParameters();
    }

    public void setMusMS(double mus) {
        musMS = mus;
        calculateParameters();
    }

    public void setPhaseFunctionMS(PhaseFunction pf) {
        pfMS = pf;
    }

    public void setMeanMSVelocitya(double v) {
        meanMSVela = v;
    }

    public void setMeanMSVelocityb(double v) {
        meanMSVelb = v;
    }

    public void setMeanMSVelocityc(double v) {
        meanMSVelc = v;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        // The object number defaults to 0 until setObjectNumber is called.
        return (objectNumber + " - " + name);
    }

    public void setRMin(double r) {
        rMin = r;
    }

    public void setRMax(double r) {
        // Zero means an unbounded radius.
        if (r == 0)
            rMax = Double.MAX_VALUE;
        else
            rMax = r;
        updateOtherGeometryParameters();
    }

    public void setCenterX(double c) {
        centerX = c;
        updateOtherGeometryParameters();
    }

    public void setCenterY(double c) {
        centerY = c;
        updateOtherGeometryParameters();
    }

    public void setCenterZ(double c) {
        centerZ = c;
        updateOtherGeometryParameters();
    }

    public void setLength(double l) {
        // A length of zero means unbounded, except for a slab, where zero is kept.
        if (l == 0 && getGeometryType() != GeometryObject.SLAB)
            length = Double.MAX_VALUE;
        else
            length = l;
        updateOtherGeometryParameters();
    }

    public void setTheta(double a) {
        cosTheta = Math.cos(a);
        sinTheta = Math.sin(a);
        updateOtherGeometryParameters();
    }

    public void setPhi(double a) {
        cosPhi = Math.cos(a);
        sinPhi = Math.sin(a);
        updateOtherGeometryParameters();
    }

    public void setMinX(double c) {
        minX = c;
        updateOtherGeometryParameters();
    }

    public void setMaxX(double c) {
        maxX = c;
        updateOtherGeometryParameters();
    }

    public void setMinY(double c) {
        minY = c;
        updateOtherGeometryParameters();
    }

    public void setMaxY(double c) {
        maxY = c;
        updateOtherGeometryParameters();
    }

    public void setMinZ(double c) {
        minZ = c;
        updateOtherGeometryParameters();
    }

    public void setMaxZ(double c) {
        maxZ = c;
        updateOtherGeometryParameters();
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getMinZ() {
        return minZ;
    }

    public double getMaxZ() {
        return maxZ;
    }

    public double getLength() {
        return length;
    }

    public double getRMin() {
        return rMin;
    }

    public double getRMax() {
        return rMax;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public double getCenterZ() {
        return centerZ;
    }

    public double getTheta() {
        return Math.atan2(sinTheta, cosTheta);
    }

    public double getPhi() {
        return Math.atan2(sinPhi, cosPhi);
    }

    public void setObjectNumber(int no) {
        objectNumber = no;
    }

    public int getObjectNumber() {
        return objectNumber;
    }

    public void addChildObject(GeometryObject go) {
        // The array grows by one per add; adding the same object twice lists it twice.
        GeometryObject[] tmp = new GeometryObject[childObjects.length + 1];
        for (int i = 0; i < childObjects.length; i++)
            tmp[i] = childObjects[i];
        tmp[childObjects.length] = go;
        childObjects = tmp;
    }

    public void clearChildObjects() {
        childObjects = new GeometryObject[0];
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color c) {
        color = c;
    }

    public Color getSelectionColor() {
        // Red and green move two thirds of the way toward 255 while blue is kept, e.g. red 0x55
        // (85) becomes 199.
        return new Color(255 - ((255 - color.getRed()) / 3), 255 - ((255 - color.getGreen()) / 3), color.getBlue());
    }

}
