package se.ixvotia.imt.mc;

import java.util.Stack;

import se.ixvotia.imt.util.BigFloatArray;

/**
 * Monte Carlo photon packet. Launch places it at the source and transports it until detected,
 * absorbed, escaped or terminated. Settings such as medium, results, splitting and roulette are
 * static and shared by every photon, so they must be set before the first instance is built.
 */
public class Photon implements Cloneable {

    private static boolean drawPath;
    public BigFloatArray photonPathX = new BigFloatArray(16);
    public BigFloatArray photonPathZ = new BigFloatArray(16);
    public BigFloatArray photonPathWeight = new BigFloatArray(16);
    public BigFloatArray dopplerShiftPositionX = new BigFloatArray(16);
    public BigFloatArray dopplerShiftPositionY = new BigFloatArray(16);
    public BigFloatArray dopplerShiftPositionZ = new BigFloatArray(16);
    public BigFloatArray eachDopplerFrequencyShift = new BigFloatArray(16);
    public BigFloatArray particleVelocityX = new BigFloatArray(16);
    public BigFloatArray particleVelocityY = new BigFloatArray(16);
    public BigFloatArray particleVelocityZ = new BigFloatArray(16);
    public BigFloatArray dopplerIncomingDirectionX = new BigFloatArray(16);
    public BigFloatArray dopplerIncomingDirectionY = new BigFloatArray(16);
    public BigFloatArray dopplerIncomingDirectionZ = new BigFloatArray(16);
    public BigFloatArray dopplerScatteringAngleCosTheta = new BigFloatArray(16);
    public BigFloatArray dopplerScatteringAngleCosPhi = new BigFloatArray(16);
    public BigFloatArray scatteringPositionX = new BigFloatArray(16);
    public BigFloatArray scatteringPositionY = new BigFloatArray(16);
    public BigFloatArray scatteringPositionZ = new BigFloatArray(16);
    public BigFloatArray scatteringAngleCosTheta = new BigFloatArray(16);
    public BigFloatArray scatteringAngleCosPhi = new BigFloatArray(16);
    public BigFloatArray weightLeft = new BigFloatArray(16);
    public BigFloatArray objectNumbers = new BigFloatArray(16);
    private double weight = 1.0D;
    private double initWeight = 1.0D;
    private double x;
    private double y;
    private double z;
    private double oldX;
    private double oldY;
    private double oldZ;
    private double mux;
    private double muy;
    private double muz;
    private double emittingMux;
    private double emittingMuy;
    private double emittingMuz;
    private static Medium medium;
    private static double rouletteLimit;
    private static double rouletteOdds;
    private static boolean useWeights;
    private static boolean splitDopplerAndNonDoppler;
    private static int firstSplit;
    private static int splitFrequency;
    private static int maxSplits;
    private static double splitRadius;
    private static Results results;
    private GeometryObject currentGeometryObject;
    private static boolean forceDetection = false;
    private int fdChances = 0;
    private int fdDetected = 0;
    private static boolean fdAutoChange = false;
    private Photon checkPointPhoton;
    private double pathLength = 0.0D;
    private double pathLengthInMS = 0.0D;
    private double[] pathLengthInObjects;
    private int scatterEvents = 0;
    private boolean scatterByMatrix;
    private static double laserWaveLength = 7.8E-07D;
    private Stack<Photon> splitedPhotons = new Stack<Photon>();
    private Stack<Photon> detectedSplitedPhotons = new Stack<Photon>();
    private double splited = 0.0D;
    // If photon is detected is has to have a frequency shift, even if it is 0
    private double dopplerFrequency = 0.0D;
    private int dopplerShifts = 0;
    private double sLeft = 0.0D;
    public static final int IN_TISSUE = 0;
    public static final int DETECTED = 1;
    public static final int ABSORBED = 2;
    public static final int ESCAPED = 3;
    public static final int TERMINATED = 4;
    public static final int WAITING = 5;
    private int state; // 0 = in medium, 1 = detected, 2 = absorbed, 3 = outside medium, 4 = terminated, 5 = waiting to be counted (after photon split)
    private static double sourceRadius;
    private static double cosMeanAngle;
    private static double sinMeanAngle;
    private static double cosDeltaAngle;
    private static double zStart;
    private static double nSource;
    private static boolean isSquare;
    private static final double EPSYLON = 0.0000000001D;
    private double universeRadiusSquare;
    private double universeRadius;

    /**
     * Create an instance of Photon.
     */
    public Photon() {
        // The medium must be set before any photon is built. One path-length slot is kept per
        // geometry object, indexed by object number.
        pathLengthInObjects = new double[medium.getNumberOfGeometryObjects()];
        if (sourceRadius > 0.0D) {
            if (isSquare) {
                x = (PhotonThread.currentPhotonThreadRand() * 2.0D - 1.0D) * sourceRadius;
                y = (PhotonThread.currentPhotonThreadRand() * 2.0D - 1.0D) * sourceRadius;
            } else {
                // Uniform point on a disc: sqrt of a uniform radius fraction gives uniform area
                // density. xi picks the angle, and its half decides the sign of y so that the full
                // circle is covered.
                double xi = PhotonThread.currentPhotonThreadRand();
                double r1 = sourceRadius * Math.sqrt(PhotonThread.currentPhotonThreadRand());
                x = r1 * (Math.cos(2 * Math.PI * xi));
                if (xi < 0.5D) {
                    y = Math.sqrt(r1 * r1 - x * x);
                } else {
                    y = -Math.sqrt(r1 * r1 - x * x);
                }
            }
        } else {
            x = 0.0D;
            y = 0.0D;
        }
        // Tilts the source plane by the mean angle about the y axis. z must be computed from the
        // untilted x before x is scaled, so these two lines cannot be swapped.
        z = zStart - x * sinMeanAngle;
        x *= cosMeanAngle;
        mux = sinMeanAngle;
        muy = 0.0D;
        muz = cosMeanAngle;

        // Launch in the first geometry object
        currentGeometryObject = medium.getGeometryObjectAtPoint(x + mux * EPSYLON, y + muy * EPSYLON, z + muz * EPSYLON);

        // Refract or reflect if we have read in a source patch
        // cosi is the cosine of the angle of the incident ray to the surface.
        // sini is the sine   of the angle of the incident ray to the surface.
        // ni is the refraction index of the outside/source 
        // nt is the refractive index of the material we are entering.
        double temp = 1.0D - cosDeltaAngle;
        // cosi is uniform in [cosDeltaAngle, 1], which gives a uniform solid-angle cone. With
        // cosDeltaAngle = 1 the cone collapses to the mean direction.
        double cosi = 1.0D - PhotonThread.currentPhotonThreadRand() * temp;
        double sini = Math.sqrt(1.0D - cosi * cosi);
        double ni = nSource;
        double nt = currentGeometryObject.getNTotal();
        double cost, sint;
        if (nt == ni) {
            sint = sini;
            cost = cosi;
        } else {
            // Compute the transmission angle with snells law with the correct index of refraction.
            sint = (ni / nt) * sini;
            double r = rFresnel(cosi, sini, sint, ni, nt);
            // A photon reflected at the entry surface never enters. The constructor returns early,
            // so the emitting direction, universe radius and old position stay unset for it, and
            // callers should check for ESCAPED before launching.
            if (PhotonThread.currentPhotonThreadRand() < r) {
                state = ESCAPED;
                return;
            } else {
                cost = Math.sqrt(1.0D - sint * sint);
                if (cosi < 0.0D) {
                    cost = -cost;
                }
            }
        }

        // Rotate through angle phi
        double phi = (2.0D * PhotonThread.currentPhotonThreadRand() - 1.0D) * Math.PI;
        // phi lies in [-pi, pi]. The sign of sinp is chosen from the sign of phi, without calling
        // sin, so that all azimuths are covered.
        double cosp = Math.cos(phi);
        double sinp;
        if (phi < 0.0D) {
            sinp = Math.sqrt(1.0D - cosp * cosp);
        } else {
            sinp = -Math.sqrt(1.0D - cosp * cosp);
        }
        // Near the z axis the general rotation divides by sqrt(1 - muz^2), which tends to 0, so
        // the direction is rebuilt directly. The sign of muz is kept.
        if (Math.abs(muz) > 0.999999D) {
            mux = sint * cosp;
            muy = sint * sinp;
            muz = muz / Math.abs(muz) * cost;
        } else {
            temp = Math.sqrt(1.0D - muz * muz);
            double nmux = sint * (mux * muz * cosp - muy * sinp) / temp + mux * cost;
            muy = sint * (muy * muz * cosp + mux * sinp) / temp + muy * cost;
            muz = -sint * cosp * temp + muz * cost;
            mux = nmux;
        }
        emittingMux = mux;
        emittingMuy = muy;
        emittingMuz = muz;
        // This first EPSYLON step is booked in every path-length tally, so the totals stay
        // consistent with the position.
        x += mux * EPSYLON;
        y += muy * EPSYLON;
        z += muz * EPSYLON;
        pathLength += EPSYLON;
        pathLengthInMS += EPSYLON * currentGeometryObject.getPartOfMSTotal();
        pathLengthInObjects[currentGeometryObject.getObjectNumber()] += EPSYLON;

        universeRadius = medium.getUniverseRadius();
        universeRadiusSquare = universeRadius * universeRadius;
        this.oldX = x;
        this.oldY = y;
        this.oldZ = z;
    }

    @Override
    public Object clone() {
        try {
            Photon p = (Photon) super.clone();
            p.photonPathX = (BigFloatArray) photonPathX.clone();
            p.photonPathZ = (BigFloatArray) photonPathZ.clone();
            p.photonPathWeight = (BigFloatArray) photonPathWeight.clone();
            p.dopplerShiftPositionX = (BigFloatArray) dopplerShiftPositionX.clone();
            p.dopplerShiftPositionY = (BigFloatArray) dopplerShiftPositionY.clone();
            p.dopplerShiftPositionZ = (BigFloatArray) dopplerShiftPositionZ.clone();
            p.eachDopplerFrequencyShift = (BigFloatArray) eachDopplerFrequencyShift.clone();
            p.particleVelocityX = (BigFloatArray) particleVelocityX.clone();
            p.particleVelocityY = (BigFloatArray) particleVelocityY.clone();
            p.particleVelocityZ = (BigFloatArray) particleVelocityZ.clone();
            p.dopplerIncomingDirectionX = (BigFloatArray) dopplerIncomingDirectionX.clone();
            p.dopplerIncomingDirectionY = (BigFloatArray) dopplerIncomingDirectionY.clone();
            p.dopplerIncomingDirectionZ = (BigFloatArray) dopplerIncomingDirectionZ.clone();
            p.dopplerScatteringAngleCosTheta = (BigFloatArray) dopplerScatteringAngleCosTheta.clone();
            p.dopplerScatteringAngleCosPhi = (BigFloatArray) dopplerScatteringAngleCosPhi.clone();
            p.scatteringPositionX = (BigFloatArray) scatteringPositionX.clone();
            p.scatteringPositionY = (BigFloatArray) scatteringPositionY.clone();
            p.scatteringPositionZ = (BigFloatArray) scatteringPositionZ.clone();
            p.scatteringAngleCosTheta = (BigFloatArray) scatteringAngleCosTheta.clone();
            p.scatteringAngleCosPhi = (BigFloatArray) scatteringAngleCosPhi.clone();
            p.weightLeft = (BigFloatArray) weightLeft.clone();
            p.objectNumbers = (BigFloatArray) objectNumbers.clone();
            p.pathLengthInObjects = pathLengthInObjects.clone();
            p.splitedPhotons = new Stack<Photon>();
            p.detectedSplitedPhotons = new Stack<Photon>();
            p.checkPointPhoton = null;
            return p;
        } catch (CloneNotSupportedException cnse) {
        }
        return null;
    }

    /**
     * Launch the photon, i.e. track it until it is detected, absorbed, escaped
     * from medium or terminated.
     */
    public void launch() {
        state = IN_TISSUE;
        // Each pass of the loop makes one step. A step cut short by a boundary repeats with the
        // remaining distance, sLeft, before any absorption or scattering happens. This order keeps
        // interactions inside the object the photon is in at that moment.
        while (true) {
            // Store old position and put path node if drawing path
            putPhotonPathNode();
            oldX = x;
            oldY = y;
            oldZ = z;
            updatePosition();
            hitBoundary();
            isInUniverse();

            // Continue the remaining step after crossing a boundary
            if (sLeft > 0.0D && state == IN_TISSUE) {
                continue;
            }

            // If photon is in tissue then check if photon has been absorbed,
            // otherwise scatter it
            if (state == IN_TISSUE) {
                isAbsorbed();
                if (state == IN_TISSUE) {
                    scatterByMatrixOrMoving();
                    // Forced detection runs after choosing matrix or moving scatterers and before
                    // splitting. It needs scatterByMatrix to pick the phase function and the
                    // Doppler rule.
                    if (forceDetection) {
                        forceToDetector();
                    }
                    decideAndSplit();
                    scatter();
                }
            }

            // If photon gave photon counts, it should do that only once
            if (state != IN_TISSUE) {
                autoChangeFD();
                return;
            }
        }
    }

    /**
     * Send the photon to the detector by forcing a scattering event which
     * direction points to the detector.
     */
    private void forceToDetector() {
        // For every forced detector and each of its sample points, estimates the chance that the
        // next scatter sends the photon straight there. A detected clone of matching weight is
        // pushed for each accepted point. pTot sums those chances and is removed from this
        // photon's weight.
        double pTot = 0.0D;

        for (int fd = 0; fd < medium.getForcedDetectors().length; fd++) {
            GeometryObject detObj = medium.getForcedDetector(fd);
            double[][] detectorPoints = detObj.getRandomDetectorPointsOrDirections();
            int nRep = detObj.getNRandomPoints();
            double zDet = detObj.getCenterZ();
            double dz = zDet - z;

            for (int i = 0; i < nRep; i++) {
                double xDet, yDet, dx, dy, dr, newMux, newMuy, newMuz;
                if (detObj.getFDAbovePoint()) {
                    double cost = detectorPoints[0][i];
                    double sint = Math.sqrt(1.0D - cost * cost);
                    double cosp = detectorPoints[1][i];
                    double sinp = detectorPoints[2][i];
                    // Points sampled as directions are projected from the photon's height onto the
                    // detector plane at zDet. Directions whose hit point lies outside the detector
                    // are skipped.
                    xDet = x + dz * sint / cost * cosp;
                    yDet = y + dz * sint / cost * sinp;
                    if (!detObj.objectAtPoint(xDet, yDet, zDet)) {
                        continue;
                    }
                } else {
                    xDet = detectorPoints[0][i];
                    yDet = detectorPoints[1][i];
                }
                dx = xDet - x;
                dy = yDet - y;

                dr = Math.sqrt(dx * dx + dy * dy + dz * dz);
                newMux = dx / dr;
                newMuy = dy / dr;
                newMuz = dz / dr;
                if (!detObj.getFDAbovePoint()) {
                    // This mutates the detector's shared normal to face -z before the NA check.
                    // Every photon thread writes the same value.
                    detObj.setNormalVector(new double[]{0.0D, 0.0D, -1.0D});
                    if (!withinNA(newMux, newMuy, newMuz, detObj)) {
                        continue;
                    }
                }
                fdChances++;
                // Angle between the current direction and the forced one decides the
                // phase-function probability of scattering that way.
                double cosTheta = mux * newMux + muy * newMuy + muz * newMuz;
                double cosPsi = -newMuz;
                double pTheta;
                final PhaseFunction tmpPF;
                if (scatterByMatrix) {
                    tmpPF = currentGeometryObject.getPhaseFunctionStatic();
                    pTheta = tmpPF.getPhaseProbability(cosTheta);
                } else {
                    tmpPF = currentGeometryObject.getPhaseFunctionMS();
                    pTheta = tmpPF.getPhaseProbability(cosTheta);
                }

                final double a;
                if (detObj.getFDAbovePoint()) {
                    // Solid angle per sample. For example, 1-cos(alpha) = 0.01 with 100 points
                    // gives 2*pi*0.01/100, about 6.3e-4 sr. For surface points it is point area *
                    // cos(psi) / r^2.
                    a = 2.0D * Math.PI * detObj.getOneMinusCosAlpha() / detObj.getNRandomPoints();
                } else {
                    a = detObj.getADetectorPoints() * cosPsi / (dr * dr);
                }
                double pPF = pTheta * a;
                boolean pThetaHigher = false;
                // Russian roulette on the angular probability. A value below the floor survives
                // with chance pPF/min and is then raised to min, so the mean is kept.
                if (pPF < detObj.getMinimumPTheta()) {
                    if (PhotonThread.currentPhotonThreadRand() < pPF / detObj.getMinimumPTheta()) {
                        pPF = detObj.getMinimumPTheta();
                    } else {
                        continue;
                    }
                } else {
                    pThetaHigher = true;
                }
                // Test for interfaces along path
                double pl;
                double t;
                double pScatt = 0.0D;
                double pAbs = 0.0D;
                double pFresnel = 1.0D;
                GeometryObject go = currentGeometryObject;
                double[] n = null;
                double ix = x;
                double iy = y;
                double iz = z;
                double nd;
                double refrMux = newMux, refrMuy = newMuy, refrMuz = newMuz;
                // Walks the straight line to the detector across every interface. Attenuation and
                // Fresnel transmission are collected per object, and the refracted direction is
                // bent at each interface.
                do {
                    t = go.intersectionDistance(ix, iy, iz, xDet, yDet, zDet);
                    // t is a fraction of the segment from the current point to the detector point.
                    // No crossing within (EPSYLON, 1] means no further interfaces.
                    if (t > 1.0D || t < EPSYLON) {
                        break;
                    }
                    // Converts the fraction t into a path length using the z component, which
                    // assumes newMuz is not 0.
                    pl = t * (zDet - iz) / newMuz;
// Find the departing go.
// Move into the new go a little.
                    ix += (xDet - ix) * (t + EPSYLON);
                    iy += (yDet - iy) * (t + EPSYLON);
                    iz += (zDet - iz) * (t + EPSYLON);

                    double epsylon = EPSYLON;
                    GeometryObject otherGO;
                    // The probe distance grows tenfold until it leaves the current object, so thin
                    // gaps or rounding still find the neighbour. The loop has no cap: a point
                    // whose neighbour is always the same object never ends.
                    do {
                        otherGO = medium.getGeometryObjectAtPoint(ix + newMux * epsylon, iy + newMuy * epsylon, iz + newMuz * epsylon);
                        epsylon *= 10.0D;
                    } while (otherGO == go);

// Compute the reflection angle.
                    double ni = go.getNTotal();
                    double nt = otherGO.getNTotal();
                    nd = ni / nt;
                    n = go.getNormalVectorAtIntersection();
                    if (ni != nt) {
                        double nx = n[0];
                        double ny = n[1];
                        double nz = n[2];
// cosi is the cosine of the angle of the incident ray to the surface.
                        double cosi = nx * newMux + ny * newMuy + nz * newMuz;
// sini is the sine   of the angle of the incident ray to the surface.
                        double sini = Math.sqrt(1.0D - cosi * cosi);
// Compute the transmission angle with snells law with the correct index of refraction.
                        double sint = nd * sini;

                        pFresnel *= 1.0D - rFresnel(cosi, sini, sint, ni, nt);

// Compute the new vector with the Heckbert algorithm.
                        double kappa = Math.sqrt(1.0 - nd * nd + cosi * cosi * nd * nd) - cosi * nd;
                        refrMux = kappa * nx + nd * refrMux;
                        refrMuy = kappa * ny + nd * refrMuy;
                        refrMuz = kappa * nz + nd * refrMuz;
                    }

                    // pScatt and pAbs add up exponents, -mu*l per segment. They become
                    // transmission factors through exp after the walk.
                    pScatt -= pl * go.getMusTotal();
                    pAbs -= pl * go.getMuaTotal();

// Get ready to check for passage in other gos.
                    go = otherGO;
                } while (go != detObj);
                pScatt = Math.exp(pScatt);
                pAbs = Math.exp(pAbs);

                double p = pPF * pScatt * pFresnel;
                // Second roulette, on the full detection weight. A survivor's p is raised so that
                // p*pAbs*weight equals the minimum, which keeps the estimate unbiased.
                if (p * pAbs * weight < detObj.getMinimumProbability()) {
                    // pass and stop are static counters updated without synchronisation. The shown
                    // code only increments them.
                    stop++;
                    // With auto change, the angular floor is nudged up 1% when a weak path was
                    // over the angular floor, or down 0.1% when it passed.
                    if (fdAutoChange && pThetaHigher) {
                        detObj.changePTheta(1.01D);
                    }
                    if (PhotonThread.currentPhotonThreadRand() < p * pAbs * weight / detObj.getMinimumProbability()) {
                        p = detObj.getMinimumProbability() / pAbs / weight;
                    } else {
                        continue;
                    }
                } else {
                    pass++;
                    if (fdAutoChange && pThetaHigher) {
                        detObj.changePTheta(0.999D);
                    }
                }
                pTot += p;
                splitForcedDetectedPhotons(p, pAbs, dr, xDet, yDet, zDet, refrMux, refrMuy, refrMuz, newMux, newMuy, newMuz);
            }
        }
        if (pTot > 0.0D) {
            // The photon might become detected here but it is equivalent to it
            // gets detected later brfore the next scattering event
            weight *= 1.0D - pTot;
            initWeight *= 1.0D - pTot;
            if (weight < 0.0D) {
                state = ABSORBED;
            } else {
                state = WAITING;
                splitedPhotons.push(this);
            }
            return;
        }
    }

    private static int pass = 0;
    private static int stop = 0;

    /**
     * Make a clone of this photon and detect it.
     *
     * @param p the probability of detection
     */
    private void splitForcedDetectedPhotons(double p, double pAbs, double dr, double xd, double yd, double zd, double mux, double muy, double muz, double scatteredMux, double scatteredMuy, double scatteredMuz) {
        // The detected clone takes the refracted direction and the detector point. Its Doppler
        // shift is that of the scattered direction, before any refraction, and uses cos values of
        // -2, which lie outside [-1, 1], to mark a forced event.
        Photon p1 = (Photon) clone();
        if (!scatterByMatrix) {
            p1.dopplerShift(scatteredMux, scatteredMuy, scatteredMuz, this.mux, this.muy, this.muz, -2.0D, -2.0D);
        }
        // weight carries absorption along the path through pAbs. initWeight carries only p, so the
        // absorbed-weight difference includes the path loss.
        p1.weight *= p * pAbs;
        p1.initWeight *= p;
        p1.pathLength += dr;
        p1.mux = mux;
        p1.muy = muy;
        p1.muz = muz;
        p1.x = xd;
        p1.y = yd;
        p1.z = zd;
        p1.state = DETECTED;
        detectedSplitedPhotons.push(p1);
        // Only clones whose Doppler shift is non-zero count as detected for the auto-tune.
        if (p1.dopplerFrequency != 0.0D) {
            fdDetected++;
        }
    }

    private void autoChangeFD() {
        // Exactly one detection per photon is the target. More detections raise the factor above 1
        // and none lower it below 1. The step grows with the number of chances, for example 500
        // chances give f = 1.5 or 1/1.5.
        if (fdAutoChange && fdDetected != 1 && fdChances != 0) {
            GeometryObject[] detObj = medium.getForcedDetectors();
            double f = fdDetected;
            if (fdDetected > 1) {
                f = 1.0D + fdChances / 1000.0D;
            } else {
                f = 1.0D / (1.0D + fdChances / 1000.0D);
            }

            for (int i = 0; i < detObj.length; i++) {
                detObj[i].autoChangeFD(f);
            }
        }
    }

    /**
     * Move the photon to its new position.
     */
    private void updatePosition() {
        // calcStepSize reads sLeft, so sLeft must be cleared only after the call. hitBoundary may
        // set it again for the next pass.
        double stepsize = calcStepSize();
        sLeft = 0.0D;
        x += mux * stepsize;
        y += muy * stepsize;
        z += muz * stepsize;
        pathLength += stepsize;
        pathLengthInMS += stepsize * currentGeometryObject.getPartOfMSTotal();
        pathLengthInObjects[currentGeometryObject.getObjectNumber()] += stepsize;
    }

    /**
     * Calculate the step size of a photon before it will scatter
     *
     * @return random step size
     */
    private double calcStepSize() {
        double mut = currentGeometryObject.getMut();
        if (mut == 0.0D) {
            // In a non-scattering object, a step of the universe diameter reaches a boundary or
            // the universe edge in one move.
            return 2.0D * universeRadius;
        } else if (sLeft == 0.0D || Double.isInfinite(sLeft)) {
            // Exponential free path with mean 1/mut. An infinite sLeft, set after leaving a clear
            // object, also draws a new one.
            return -Math.log(PhotonThread.currentPhotonThreadRand()) / mut;
        } else {
            return sLeft;
        }
    }

    /**
     * Calculate the reflection coefficient for a photon hitting a boundary.
     *
     * @param cosi cosinus of photon direction compared to surface normal
     * @param sini sinus of photon direction compared to surface normal
     * @param sint sinus of transmission angle
     * @param ni refractive coefficient of the object we are leaving
     * @param nt refractive coefficient of the object we are entering
     * @return reflection coefficient at the surface boundary
     */
    private double rFresnel(double cosi, double sini, double sint, double ni, double nt) {
        // Matched indices: no reflection, whatever the angles are.
        if (ni == nt) {
            return 0.0D;
        }

        double r;
        // Normal incidence uses ((nt-ni)/(nt+ni))^2. For example, 1.0 to 1.5 gives 0.04.
        if (cosi >= 1.0D) {
            // normal incidence
            r = (nt - ni) / (nt + ni);
            r *= r;
        } else if (sint >= 1.0D) {
            // totally internally reflected
            r = 1.0D;
        } else {
            double cost = Math.sqrt(1.0D - sint * sint);
            double cap = cosi * cost - sini * sint;
            double cam = cosi * cost + sini * sint;
            double sap = sini * cost + cosi * sint;
            double sam = sini * cost - cosi * sint;
            // Unpolarised Fresnel average of the s and p terms, written with sums and differences
            // of the angles.
            r = 0.5D * sam * sam * (cam * cam + cap * cap) / (sap * sap * cam * cam);
        }
        return r;
    }

    /**
     * Check if a photon bumps into a boundary. If it does, make sure to place
     * the photon so that it hit the boundary, i.e. place the photon inside the
     * material. Change direction of the photon at the boundary according to
     * Fresnel’s equations (reflection or refraction).
     */
    private void hitBoundary() {

        // t is the fraction of the last step at which it leaves the current object. Crossings
        // beyond the step or at the starting point are ignored.
        double t = currentGeometryObject.intersectionDistance(oldX, oldY, oldZ, x, y, z);
        if (t > 1.0D || t < EPSYLON) {
            return;
        }

        final double ix = oldX + (x - oldX) * t;
        final double iy = oldY + (y - oldY) * t;
        final double iz = oldZ + (z - oldZ) * t;

// Find the departing go.
// Move into the new go a little.
        double epsylon = EPSYLON;
        GeometryObject otherGeometryObject;
        do {
            otherGeometryObject = medium.getGeometryObjectAtPoint(ix + mux * epsylon, iy + muy * epsylon, iz + muz * epsylon);
            epsylon *= 10.0D;
        } while (otherGeometryObject == currentGeometryObject);

// Compute the reflection angle.
        double ni = currentGeometryObject.getNTotal();
        double nt = otherGeometryObject.getNTotal();
        final double nd = ni / nt;

        // Distance not yet travelled past the interface. It is taken back from every path tally
        // because the photon is moved back to the interface.
        sLeft = Math.sqrt((x - ix) * (x - ix) + (y - iy) * (y - iy) + (z - iz) * (z - iz));
        x = ix;
        y = iy;
        z = iz;
        pathLength -= sLeft;
        pathLengthInMS -= sLeft * currentGeometryObject.getPartOfMSTotal();
        pathLengthInObjects[currentGeometryObject.getObjectNumber()] -= sLeft;

        double[] n = currentGeometryObject.getNormalVectorAtIntersection();
        double nx = n[0];
        double ny = n[1];
        double nz = n[2];
// cosi is the cosine of the angle of the incident ray to the surface.
        double cosi = nx * mux + ny * muy + nz * muz;

// sini is the sine   of the angle of the incident ray to the surface.
        double sini = Math.sqrt(1.0D - cosi * cosi);

// Compute the transmission angle with snells law with the correct index of refraction.
        double sint = nd * sini;

        double r = rFresnel(cosi, sini, sint, ni, nt);

        // Mirror reflection about the normal. The photon stays in the current object and sLeft is
        // kept, so it continues the remaining step.
        if (PhotonThread.currentPhotonThreadRand() < r) {
            // Photon is reflected
            double tmpMux = -2.0D * cosi * nx + mux;
            double tmpMuy = -2.0D * cosi * ny + muy;
            muz = -2.0D * cosi * nz + muz;
            mux = tmpMux;
            muy = tmpMuy;
        } else {
            if (currentGeometryObject.getMut() == 0.0D) {
                sLeft = Double.POSITIVE_INFINITY;
            } else {
                // The remaining step is rescaled by the attenuation ratio so that the optical
                // depth is kept. For example, 0.2 at mut 10 becomes 0.4 at mut 5. Leaving a clear
                // object has no defined depth, so a fresh step is drawn.
                sLeft = sLeft * currentGeometryObject.getMut() / otherGeometryObject.getMut();
            }

// Compute the new vector with the Heckbert algorithm.
            double kappa = Math.sqrt(1.0 - nd * nd + cosi * cosi * nd * nd) - cosi * nd;
            mux = kappa * nx + nd * mux;
            muy = kappa * ny + nd * muy;
            muz = kappa * nz + nd * muz;

            currentGeometryObject = otherGeometryObject;
            // Detectors that catch on hit end tracking here, unless they are forced-detection
            // detectors and the photon has scattered. Those have already been scored by
            // forceToDetector, so the photon goes back to its pre-scatter checkpoint and scatters
            // again instead; an unscattered photon was never forced and is detected.
            if (currentGeometryObject.isDetector() && currentGeometryObject.getDetectWhenHit()) {
                // An NA of 1 accepts every angle. Otherwise arrivals outside the acceptance cone
                // escape.
                if (currentGeometryObject.getNA() != 1.0D) {
                    if (!withinNA(nx, ny, nz)) {
                        state = ESCAPED;
                    } else if (currentGeometryObject.getForceDetection() && checkPointPhoton != null) {
                        synchronizeWithCheckPointPhoton();
                        scatter();
                        return;
                    } else {
                        state = DETECTED;
                    }
                } else if (currentGeometryObject.getForceDetection() && checkPointPhoton != null) {
                    synchronizeWithCheckPointPhoton();
                    scatter();
                    return;
                } else {
                    state = DETECTED;
                }
                putPhotonPathNode();
                return;
            }
        }

// Move the photon into the new go.
        epsylon *= 10.0D;
        x += mux * epsylon;
        y += muy * epsylon;
        z += muz * epsylon;
        pathLength += epsylon;
        pathLengthInMS += epsylon * currentGeometryObject.getPartOfMSTotal();
        pathLengthInObjects[currentGeometryObject.getObjectNumber()] += epsylon;
    }

    /**
     * Copy the photon path and scattering data point at detection.
     */
    private void synchronizeWithCheckPointPhoton() {
        // Restores the state saved before the last scatter. The arrays are taken by reference, not
        // copied, and the checkpoint is only valid when forceDetection made it in scatter.
        if (drawPath) {
            photonPathX = checkPointPhoton.photonPathX;
            photonPathZ = checkPointPhoton.photonPathZ;
            photonPathWeight = checkPointPhoton.photonPathWeight;
        }
        if (results.writeAnyScatteringData) {
            if (results.writeScatteringPositionX) {
                scatteringPositionX = checkPointPhoton.scatteringPositionX;
            }
            if (results.writeScatteringPositionY) {
                scatteringPositionY = checkPointPhoton.scatteringPositionY;
            }
            if (results.writeScatteringPositionZ) {
                scatteringPositionZ = checkPointPhoton.scatteringPositionZ;
            }
            if (results.writeWeightLeft) {
                weightLeft = checkPointPhoton.weightLeft;
            }
            if (results.writeObjectNumbers) {
                objectNumbers = checkPointPhoton.objectNumbers;
            }
            if (results.writeScatteringAngleCosTheta) {
                scatteringAngleCosTheta = checkPointPhoton.scatteringAngleCosTheta;
            }
            if (results.writeScatteringAngleCosPhi) {
                scatteringAngleCosPhi = checkPointPhoton.scatteringAngleCosPhi;
            }
        }
        if (results.writeAnyDopplerData) {
            if (results.writeDopplerShiftPositionX) {
                dopplerShiftPositionX = checkPointPhoton.dopplerShiftPositionX;
            }
            if (results.writeDopplerShiftPositionY) {
                dopplerShiftPositionY = checkPointPhoton.dopplerShiftPositionY;
            }
            if (results.writeDopplerShiftPositionZ) {
                dopplerShiftPositionZ = checkPointPhoton.dopplerShiftPositionZ;
            }
            if (results.writeEachDopplerFrequencyShift) {
                eachDopplerFrequencyShift = checkPointPhoton.eachDopplerFrequencyShift;
            }
            if (results.writeParticleVelocityX) {
                particleVelocityX = checkPointPhoton.particleVelocityX;
            }
            if (results.writeParticleVelocityY) {
                particleVelocityY = checkPointPhoton.particleVelocityY;
            }
            if (results.writeParticleVelocityZ) {
                particleVelocityZ = checkPointPhoton.particleVelocityZ;
            }
            if (results.writeDopplerIncomingDirectionX) {
                dopplerIncomingDirectionX = checkPointPhoton.dopplerIncomingDirectionX;
            }
            if (results.writeDopplerIncomingDirectionY) {
                dopplerIncomingDirectionY = checkPointPhoton.dopplerIncomingDirectionY;
            }
            if (results.writeDopplerIncomingDirectionZ) {
                dopplerIncomingDirectionZ = checkPointPhoton.dopplerIncomingDirectionZ;
            }
            if (results.writeDopplerScatteringAngleCosTheta) {
                dopplerScatteringAngleCosTheta = checkPointPhoton.dopplerScatteringAngleCosTheta;
            }
            if (results.writeDopplerScatteringAngleCosPhi) {
                dopplerScatteringAngleCosPhi = checkPointPhoton.dopplerScatteringAngleCosPhi;
            }
        }
        weight = checkPointPhoton.weight;
        dopplerFrequency = checkPointPhoton.dopplerFrequency;
        dopplerShifts = checkPointPhoton.dopplerShifts;
        x = checkPointPhoton.x;
        y = checkPointPhoton.y;
        z = checkPointPhoton.z;
        pathLength = checkPointPhoton.pathLength;
        pathLengthInMS = checkPointPhoton.pathLengthInMS;
        pathLengthInObjects = checkPointPhoton.pathLengthInObjects;
        sLeft = checkPointPhoton.sLeft;
        mux = checkPointPhoton.mux;
        muy = checkPointPhoton.muy;
        muz = checkPointPhoton.muz;
        currentGeometryObject = checkPointPhoton.currentGeometryObject;
        scatterEvents = checkPointPhoton.scatterEvents;
    }

    /**
     * Will the photon be inside acceptance angle after detection.
     */
    private boolean withinNA(double nx, double ny, double nz) {
        double cosTheta = nx * mux + ny * muy + nz * muz;

        double sinTheta = Math.sqrt(1.0D - cosTheta * cosTheta);
        // sin(theta) must not exceed NA/n of the detector to lie within its acceptance cone.
        if (sinTheta <= currentGeometryObject.getNA() / currentGeometryObject.getNTotal()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Will the photon be inside acceptance angle after forced detection.
     */
    private boolean withinNA(double mux, double muy, double muz, GeometryObject detObj) {
        // Uses the detector's stored normal, set to -z just before this call in forceToDetector.
        final double[] n = detObj.getNormalVectorAtIntersection();
        double cosTheta = n[0] * mux + n[1] * muy + n[2] * muz;

        double sinTheta = Math.sqrt(1.0D - cosTheta * cosTheta);
        if (sinTheta <= detObj.getNA() / detObj.getNTotal()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Write the position and weight of the photon for drawing the photon path,
     * if needed.
     */
    private void putPhotonPathNode() {
        if (drawPath) {
            photonPathX.add(x);
            photonPathZ.add(z);
            photonPathWeight.add(weight);
        }
    }

    /**
     * Write the scattering data point.
     */
    private void putScatteringPointNode(double cosTheta, double cosPhi) {
        if (results.writeAnyScatteringData) {
            if (results.writeScatteringPositionX) {
                scatteringPositionX.add(x);
            }
            if (results.writeScatteringPositionY) {
                scatteringPositionY.add(y);
            }
            if (results.writeScatteringPositionZ) {
                scatteringPositionZ.add(z);
            }
            if (results.writeWeightLeft) {
                weightLeft.add(weight);
            }
            if (results.writeObjectNumbers) {
                objectNumbers.add(currentGeometryObject.getObjectNumber());
            }
            if (results.writeScatteringAngleCosTheta) {
                scatteringAngleCosTheta.add(cosTheta);
            }
            if (results.writeScatteringAngleCosPhi) {
                scatteringAngleCosPhi.add(cosPhi);
            }
        }
    }

    /**
     * Test if a photon is still in the universe or if it has left the
     * experimental space. If the later is the case, the photon state is set to
     * ESCAPED.
     *
     * @return true if the photon is in the medium, otherwise false.
     */
    private boolean isInUniverse() {
        // Leaving the sphere of universe radius around the origin ends the photon as escaped.
        if (x * x + y * y + z * z > universeRadiusSquare) {
            state = ESCAPED;
            return false;
        }
        return true;
    }

    /**
     * Absorb a photon by either reducing the weight of a photon by the albedo
     * or set the state of the photon to ABSORBED. The separate cases are decided
     * by the weights checkbox.
     */
    private void isAbsorbed() {
        if (useWeights) {
            // With weights, each interaction keeps the albedo share. Below rouletteLimit of the
            // initial weight, the photon survives with chance 1/odds and its weight is multiplied
            // by odds. A loss inside a detector counts as detection with the full initial weight.
            weight = weight * currentGeometryObject.getAlbedo();
            double tmp = weight / initWeight;
            if (tmp < rouletteLimit) {
                if (PhotonThread.currentPhotonThreadRand() < 1.0D / rouletteOdds) {
                    weight = weight * rouletteOdds;
                } else {
                    if (currentGeometryObject.isDetector()) {
                        weight = initWeight;
                        state = DETECTED;
                    } else {
                        weight = 0.0D;
                        state = ABSORBED;
                    }
                }
            }
        } else if (PhotonThread.currentPhotonThreadRand() < currentGeometryObject.getFractionAbsorbed()) {
            if (currentGeometryObject.isDetector()) {
                state = DETECTED;
            } else {
                state = ABSORBED;
                weight = 0.0D;
            }
        }
    }

    /**
     * Decide if a photon is scattered by the matrix or by the MIEs and use this
     * decision when calculate the doppler shift, if any.
     */
    private void scatterByMatrixOrMoving() {
        double musStatic = currentGeometryObject.getMusStatic();
        double musMS = currentGeometryObject.getMusMS();
        double pMS = currentGeometryObject.getPartOfMSa() + currentGeometryObject.getPartOfMSb() + currentGeometryObject.getPartOfMSc();
        if (pMS == 0.0D) {
            scatterByMatrix = true;
        } else if (pMS == 1.0D) {
            scatterByMatrix = false;
        } else {
            // Chance that the static matrix scatters, weighted by each scatterer's share. For
            // example, musStatic 10, musMS 10 and pMS 0.25 give 7.5/(7.5+2.5) = 0.75.
            double p = musStatic * (1.0D - pMS) / (musStatic * (1.0D - pMS) + musMS * pMS);
            if (PhotonThread.currentPhotonThreadRand() < p) {
                scatterByMatrix = true;
            } else {
                scatterByMatrix = false;
            }
        }
    }

    /**
     * Assign a new direction to the photon.
     */
    protected void scatter() {
// Copy a check point photon before we scatter
        if (forceDetection) {
            checkPointPhoton = (Photon) clone();
        }
        scatterEvents++;
        final PhaseFunction pf;
        if (scatterByMatrix) {
            pf = currentGeometryObject.getPhaseFunctionStatic();
        } else {
            pf = currentGeometryObject.getPhaseFunctionMS();
        }

        final double cost = pf.getCosTheta();
        final double sint = Math.sqrt(1.0D - cost * cost);
// spin.
        double phi = (2.0D * PhotonThread.currentPhotonThreadRand() - 1.0D) * Math.PI;
        double cosp = Math.cos(phi);
        double sinp;
        if (phi < 0.0D) {
            sinp = Math.sqrt(1.0D - cosp * cosp);
        } else {
            sinp = -Math.sqrt(1.0D - cosp * cosp);
        }
        double oldMux = mux;
        double oldMuy = muy;
        double oldMuz = muz;
        // Same pole guard as in the constructor but with a looser limit, 0.99999. It avoids
        // dividing by about 0 near the z axis.
        if (Math.abs(muz) > 0.99999D) {
            // normal incident. 
            mux = sint * cosp;
            muy = sint * sinp;
            muz = muz / Math.abs(muz) * cost;
        } else {
            double temp = Math.sqrt(1.0D - muz * muz);
            double nmux = sint * (mux * muz * cosp - muy * sinp) / temp + mux * cost;
            muy = sint * (muy * muz * cosp + mux * sinp) / temp + muy * cost;
            muz = -sint * cosp * temp + muz * cost;
            mux = nmux;
        }
        putScatteringPointNode(cost, cosp);
        // Only scattering off moving scatterers shifts the frequency, using the change of
        // direction.
        if (!scatterByMatrix) {
            dopplerShift(mux, muy, muz, oldMux, oldMuy, oldMuz, cost, cosp);
        }
    }

    /**
     * Decide if we should split this photon and if so split the photon. This
     * function will count all split photons.
     */
    private void decideAndSplit() {
// No splitting when not weighting photons
        if (!useWeights) {
            return;
        }
        if (maxSplits <= 0 || splited >= maxSplits) {
            return;
        }

        if (splitDopplerAndNonDoppler) {
            double musStatic = currentGeometryObject.getMusStatic();
            double musMS = currentGeometryObject.getMusMS();
            double pMS = currentGeometryObject.getPartOfMSa() + currentGeometryObject.getPartOfMSb() + currentGeometryObject.getPartOfMSc();

            if (pMS != 0.0D && pMS != 1.0D) {
                double w = musStatic * (1.0D - pMS) / (musStatic * (1.0D - pMS) + musMS * pMS);
                splitDopplerAndNonDopplerPhotons(w);
            }
        }
        // The first frequency split uses firstSplit copies. Later splits happen each time |shift|
        // passes the next fraction of splitFrequency.
        if (splitFrequency > 0 && !scatterByMatrix && useWeights) {
            if (splited == 0.0D) {
                splitPhoton(firstSplit);
            } else if (Math.abs(dopplerFrequency) > splitFrequency / (double) maxSplits * splited && splitFrequency > 0) {
                splitPhoton(2);
            }
        }
        // Radial splitting: doubles the photon each time it moves a further splitRadius/maxSplits
        // out from the z axis, counted by the splits made so far.
        if (splitRadius > 0.0D && Math.sqrt(x * x + y * y) > splitRadius / maxSplits * splited) {
            splitPhoton(2);
        }
    }

    /**
     * Split a photon into two. Reduce the weight of the photon that will
     * continue in the medium and scatter it to get it inside Doppler region.
     * Reduce also both initiated weights. Reduce the photon path data by the
     * same amount.
     *
     * @param w Probability of photon being Doppler scattered
     */
    private void splitDopplerAndNonDopplerPhotons(double w) {
        splited++;
        Photon p = (Photon) clone();
        // This photon keeps the static-scatter share w and the clone takes 1-w as the moving
        // scatterer. Initial weights are scaled the same way, so absorbed-weight sums stay
        // consistent.
        scatterByMatrix = true;
        weight *= w;
        initWeight *= w;
        p.scatterByMatrix = false;
        p.weight *= 1.0D - w;
        p.initWeight *= 1.0D - w;
        if (drawPath) {
            // Both arrays come from the same getArray call target. Whether they are separate
            // copies depends on BigFloatArray, and both loops write to them.
            float[] photonPathWeightArray1 = photonPathWeight.getArray();
            float[] photonPathWeightArray2 = photonPathWeight.getArray();
            for (int i = 0; i < photonPathWeightArray1.length; i++) {
                photonPathWeightArray1[i] *= w;
                photonPathWeightArray2[i] *= 1.0D - w;
            }
            photonPathWeight = new BigFloatArray(photonPathWeightArray1);
            p.photonPathWeight = new BigFloatArray(photonPathWeightArray2);
        }

        if (results.writeWeightLeft) {
            float[] weightLeftArray1 = weightLeft.getArray();
            float[] weightLeftArray2 = weightLeft.getArray();
            for (int i = 0; i < weightLeftArray1.length; i++) {
                weightLeftArray1[i] *= w;
                weightLeftArray2[i] *= 1.0D - w;
            }
            weightLeft = new BigFloatArray(weightLeftArray1);
            p.weightLeft = new BigFloatArray(weightLeftArray2);
        }

        // The clone scatters at once so that its path moves away from this photon's. It is queued
        // for tracking on the split stack.
        p.scatter();
        splitedPhotons.push(p);
    }

    /**
     * Split algorithm 2. Reduce the weight of the the splitting. Reduce the
     * photon path data by the same amount.
     *
     * @param numberOfSplitts the number of splits
     */
    private void splitPhoton(int numberOfSplitts) {
        // The weight is split evenly over numberOfSplitts copies, this one included. Recorded
        // weights are scaled to match. For example, 3 splits leave 1/3 each.
        weight /= numberOfSplitts;
        initWeight /= numberOfSplitts;
        splited++;
        if (drawPath) {
            float[] photonPathWeightArray = photonPathWeight.getArray();
            for (int i = 0; i < photonPathWeightArray.length; i++) {
                photonPathWeightArray[i] /= numberOfSplitts;
            }
            photonPathWeight = new BigFloatArray(photonPathWeightArray);
        }

        if (results.writeWeightLeft) {
            float[] weightLeftArray = weightLeft.getArray();
            for (int i = 0; i < weightLeftArray.length; i++) {
                weightLeftArray[i] /= numberOfSplitts;
            }
            weightLeft = new BigFloatArray(weightLeftArray);
        }

        for (int j = 1; j < numberOfSplitts; j++) {
            Photon p = (Photon) clone();
            p.scatter();
            splitedPhotons.push(p);
        }
    }

    /**
     * Calculate the Doppler frequency shift of the photon given the direction
     * of the photon before and after scattering. The scatter cosines are only
     * used when displaying the Doppler point.
     */
    private void dopplerShift(double mux, double muy, double muz, double oldMux, double oldMuy, double oldMuz, double cosTheta, double cosPhi) {
        double n = currentGeometryObject.getNTotal();
        double[] v = currentGeometryObject.getVelocity(x, y, z);
        double qx = mux - oldMux;
        double qy = muy - oldMuy;
        double qz = muz - oldMuz;
        // Shift = n/lambda times (k_out - k_in)·v, summed over every moving-scatter event. The
        // default wavelength is 780 nm.
        double dopplerShift = (n / laserWaveLength) * (qx * v[0] + qy * v[1] + qz * v[2]);
        dopplerFrequency += dopplerShift;
        dopplerShifts++;

        if (results.writeAnyDopplerData) {
            if (results.writeDopplerShiftPositionX) {
                this.dopplerShiftPositionX.add(x);
            }
            if (results.writeDopplerShiftPositionY) {
                this.dopplerShiftPositionY.add(y);
            }
            if (results.writeDopplerShiftPositionZ) {
                this.dopplerShiftPositionZ.add(z);
            }
            if (results.writeEachDopplerFrequencyShift) {
                eachDopplerFrequencyShift.add(dopplerShift);
            }
            if (results.writeParticleVelocityX) {
                this.particleVelocityX.add(v[0]);
            }
            if (results.writeParticleVelocityY) {
                this.particleVelocityY.add(v[1]);
            }
            if (results.writeParticleVelocityZ) {
                this.particleVelocityZ.add(v[2]);
            }
            if (results.writeDopplerIncomingDirectionX) {
                this.dopplerIncomingDirectionX.add(oldMux);
            }
            if (results.writeDopplerIncomingDirectionY) {
                this.dopplerIncomingDirectionY.add(oldMuy);
            }
            if (results.writeDopplerIncomingDirectionZ) {
                this.dopplerIncomingDirectionZ.add(oldMuz);
            }
            if (results.writeDopplerScatteringAngleCosTheta) {
                this.dopplerScatteringAngleCosTheta.add(cosTheta);
            }
            if (results.writeDopplerScatteringAngleCosPhi) {
                this.dopplerScatteringAngleCosPhi.add(cosPhi);
            }
        }
    }

    /**
     * Get x-position.
     */
    public double getX() {
        return x;
    }

    /**
     * Get y-position.
     */
    public double getY() {
        return y;
    }

    /**
     * Get z-position.
     */
    public double getZ() {
        return z;
    }

    /**
     * Get old x-position.
     */
    public double getOldX() {
        return this.oldX;
    }

    /**
     * Get old y-position.
     */
    public double getOldY() {
        return this.oldY;
    }

    /**
     * Get old z-position.
     */
    public double getOldZ() {
        return this.oldZ;
    }

    /**
     * Get photon direction in x-axis.
     */
    public double getMux() {
        return mux;
    }

    /**
     * Get photon direction in y-axis.
     */
    public double getMuy() {
        return muy;
    }

    /**
     * Get photon direction in z-axis.
     */
    public double getMuz() {
        return muz;
    }

    /**
     * Get the emitting direction in x-axis.
     */
    public double getEmittingMux() {
        return emittingMux;
    }

    /**
     * Get the emitting direction in y-axis.
     */
    public double getEmittingMuy() {
        return emittingMuy;
    }

    /**
     * Get the emitting direction in z-axis.
     */
    public double getEmittingMuz() {
        return emittingMuz;
    }

    /**
     * Get the state of the photon.
     */
    public int getState() {
        return state;
    }

    /**
     * Terminate the photon.
     */
    public void terminate() {
        state = TERMINATED;
    }

    /**
     * Get the path length of the photon.
     */
    public double getPathLength() {
        return pathLength;
    }

    /**
     * Get path length in Mie scattering mediums.
     */
    public double getPathLengthInMS() {
        return pathLengthInMS;
    }

    /**
     * Get path length in all geometry objects.
     */
    public double[] getPathLengthInObjects() {
        return pathLengthInObjects;
    }

    /**
     * Get number of scatter events.
     */
    public int getScatterEvents() {
        return scatterEvents;
    }

    /**
     * Get the doppler frequency.
     */
    public double getFrequency() {
        return dopplerFrequency;
    }

    /**
     * Get the number of doppler shifts.
     */
    public int getDopplerShifts() {
        return dopplerShifts;
    }

    /**
     * Get tissue layer in which photon resides.
     *
     * @return The tissue layer
     */
    public GeometryObject getGeometryObject() {
        return currentGeometryObject;
    }

    /**
     * Set the photon path drawing option.
     *
     * @param b true if drawing path is wanted, otherwise false.
     */
    public static void setDrawPath(boolean b) {
        drawPath = b;
    }

    /**
     * Setup the tissue simulation.
     */
    public static void setMedium(Medium medium) {
        Photon.medium = medium;
    }

    /**
     * Set the result instance options.
     */
    public static void setResults(Results r) {
        results = r;
    }

    /**
     * Set the roulette limit.
     */
    public static void setRouletteLimit(double l) {
        rouletteLimit = l;
    }

    /**
     * Set the roulette odds.
     */
    public static void setRouletteOdds(double d) {
        rouletteOdds = d;
    }

    /**
     * Set the option of spliting photons that will be frequency shifted.
     */
    public static void setSplitDopplerAndNonDoppler(boolean b) {
        splitDopplerAndNonDoppler = b;
    }

    /**
     * Set the option of splitting a photon into a certain number of packets the
     * first time it might be frequency shifted.
     */
    public static void setFirstSplit(int i) {
        firstSplit = i;
    }

    /**
     * Set the option of splitting a photon every x-times of max splits.
     */
    public static void setSplitFrequency(int i) {
        splitFrequency = i;
    }

    /**
     * Set the option of splitting a photon every x-times of max splits when it
     * is x times above the critical distance from the center of the medium.
     */
    public static void setSplitRadius(double d) {
        splitRadius = d;
    }

    /**
     * Set the maximum number of splits a photon will do.
     */
    public static void setMaxSplits(int i) {
        maxSplits = i;
    }

    /**
     * Set the option of using weights or absorption.
     */
    public static void setUseWeights(boolean b) {
        useWeights = b;
    }

    /**
     * Set the laserwavelngth.
     */
    public static void setLaserWaveLength(double l) {
        laserWaveLength = l;
    }

    /**
     * Get current weight.
     */
    public double getWeight() {
        return weight;
    }

    /**
     * Get absorbed weight.
     */
    public double getAbsorbedWeight() {
        return initWeight - weight;
    }

    /**
     * Get the split photons.
     */
    public Stack getSplittedPhotons() {
        // With forced detection, waiting and detected clones are returned together and both stacks
        // are reset, so each is handed over once. Otherwise the live stack itself is returned.
        if (forceDetection) {
            Stack<Photon> tmp = new Stack<Photon>();
            tmp.addAll(splitedPhotons);
            tmp.addAll(detectedSplitedPhotons);
            splitedPhotons = new Stack<Photon>();
            detectedSplitedPhotons = new Stack<Photon>();
            return tmp;
        } else {
            return splitedPhotons;
        }
    }

    /**
     * Get the initiate weight.
     */
    public double getInitWeight() {
        return initWeight;
    }

    /**
     * Set the force detection option for the photon.
     */
    public static void setForceDetection(boolean b) {
        forceDetection = b;
    }

    /**
     * Set source radius.
     */
    public static void setSourceRadius(double r) {
        sourceRadius = r;
    }

    /**
     * Set cosine of angle of source.
     */
    public static void setCosSourceAngle(double cma) {
        cosMeanAngle = cma;
    }

    /**
     * Set sinus of the angle of source.
     */
    public static void setSinSourceAngle(double sma) {
        sinMeanAngle = sma;
    }

    /**
     * Set angle in the uniform angle distribution.
     * Used only if a uniform angle source distribution is selected.
     */
    public static void setCosDeltaAngle(double da) {
        cosDeltaAngle = da;
    }

    /**
     * Set z-position of source.
     */
    public static void setZStart(double z) {
        zStart = z;
    }

    /**
     * Set if source is square or not.
     */
    public static void setSquareSource(boolean b) {
        isSquare = b;
    }

    /**
     * Set refractive index of source.
     */
    public static void setNSource(double n) {
        nSource = n;
    }

    /**
     * Set auto changing FD.
     */
    public static void setAutoChangeFD(boolean b) {
        fdAutoChange = b;
    }
}
