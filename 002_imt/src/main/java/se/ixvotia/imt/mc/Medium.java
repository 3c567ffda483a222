package se.ixvotia.imt.mc;

/**
 * Holds the ordered list of geometry objects, where a higher index means a higher priority. Index
 * 0 is the "Air" object when built with the one-argument constructor, and point lookups never test
 * index 0.
 */
public class Medium implements Cloneable{

    /**
     * An array to store all the GeometryObject:s in the current Medium
     */
    private GeometryObject[] geometryObjects;
    /**
     * The radius of the simulation universe. Set when SIMULATION MODE -> SINGLE TRAVERSING. 
     * Used when a photon is traversing, if place to cast the new photon is not given.
     */
    private static double universeRadius;
    /**
     * Stays null until prepareForcedDetection runs. Until then, clone,
     * generateRandomDetectorPoints and the getters will throw NullPointerException.
     */
    private GeometryObject[] forcedDetectors;

    /**
     * Creates an empty <code>Medium</code> object.
     */
    public Medium() {
        // An empty array, not null, so addLast and the length-based loops work before anything is
        // added.
        geometryObjects = new GeometryObject[0];
    }//constructor

    /**
     * Creates a new <code>Medium</code> object which contains an "Air" object.
     * @param geometryObject the object to be added after the "Air" object.
     */
    public Medium(GeometryObject geometryObject) {
        geometryObjects = new GeometryObject[2];
        geometryObjects[0] = new AirObject("Air");
        geometryObjects[1] = geometryObject;
    }//constructor


    public Object clone(){
        try{
            Medium m = (Medium)super.clone();
            GeometryObject[] go = new GeometryObject[this.geometryObjects.length];
            // Throws NullPointerException if prepareForcedDetection has not yet run, because
            // forcedDetectors is still null.
            GeometryObject[] fd = new GeometryObject[forcedDetectors.length];
            for(int i = 0; i<go.length; i++){
                go[i] = (GeometryObject)this.geometryObjects[i].clone();
            }
            for(int i =0; i<fd.length; i++){
                // The clone's detectors are its own copies, found by their object numbers.
                fd[i] = go[forcedDetectors[i].getObjectNumber()];
            }
            m.geometryObjects = go;
            m.forcedDetectors = fd;
        return m;
        }catch(CloneNotSupportedException cnse){
            return null;
        }
    }

    /**
     * Rebuilds forcedDetectors from the current objects and sets the static Photon force-detection
     * flag. It must be called again after objects are added or changed.
     */
    public void prepareForcedDetection(){

        //first, find all the detectors to be forced
        GeometryObject temp[] = new GeometryObject[getNumberOfGeometryObjects()];

        int index = 0;
        for(int i = 0; i<geometryObjects.length; i++){
            if(geometryObjects[i].isDetector() && geometryObjects[i].getForceDetection()){
                temp[index++] = geometryObjects[i];
                // Sets the static flag, which is shared by every Photon. The Medium prepared last
                // decides its value.
                Photon.setForceDetection(true);
            }
        }

        // With no detector marked for forcing, the flag is reset so forcing is off.
        // forcedDetectors then becomes an empty array.
        if(index == 0) Photon.setForceDetection(false);

        // The array is sized to the exact count, so callers can loop over its length without
        // meeting null entries.
        forcedDetectors = new GeometryObject[index];

        for(int i = 0; i<index; i++){
            forcedDetectors[i] = temp[i];
        }
    }

    public void generateRandomDetectorPoints(){

        for(int i = 0; i <forcedDetectors.length; i++){
            forcedDetectors[i].generateRandomDetectorPointsOrDirections();
        }
    }

    public GeometryObject[] getForcedDetectors(){
        return forcedDetectors;
    }

    public GeometryObject getForcedDetector(int i){
        return forcedDetectors[i];
    }

    /**
     * Adds a new GeometryObject to the last position in array geometryObjects.
     * @param geometryObject the object to be added.
     */
    public void addLast(GeometryObject geometryObject) {
        GeometryObject[] newGeometryObjects = new GeometryObject[geometryObjects.length + 1];

        for(int i = 0; i < geometryObjects.length; i++)
            newGeometryObjects[i] = geometryObjects[i];

        newGeometryObjects[newGeometryObjects.length - 1] = geometryObject;
        geometryObjects = newGeometryObjects;
        // Child relations and object numbers depend on array positions, so they are recomputed
        // after every structural change.
        updateMediumParameters();
    }//addLast

    /**
     * @param index the index of the geometryObjects array
     * @return geometryObjects[<code>index</code>]
     */
    public GeometryObject getGeometryObject(int index) {
        return geometryObjects[index];
    }

    /**
     * @return the last GeometryObject in the geometryObjects array.
     */
    public GeometryObject getLastGeometryObject() {
        return geometryObjects[geometryObjects.length - 1];
    }

    /**
     * @param x the x-coordinate of the point
     * @param y the y-coordinate of the point
     * @param z the z-coordinate of the point
     * @return the geometryObject at the highest priority at the point given
     */
    public GeometryObject getGeometryObjectAtPoint(double x, double y, double z) {
        // Falls back to geometryObjects[0] when no other object contains the point.
        return geometryObjects[getGeometryObjectIndexAtPoint(x, y, z)];
    }


    /**
     * Returns the index of the highest priority GeometryObject at the point given. "Air" is not tested as it
     * has priority zero. geometryObjects[0] or getGeometryObject(0) should therefore be called
     * if this returns zero.
     * @param x the x-coordinate of the point
     * @param y the y-coordinate of the point
     * @param z the z-coordinate of the point
     * @return the geometryObject at the highest priority at the point given
     */
    public int getGeometryObjectIndexAtPoint(double x, double y, double z) {
        //Note: no need to test "Air" since it is given priority zero:
        for(int i = geometryObjects.length - 1; i > 0 ; i--)
            if(geometryObjects[i].objectAtPointIgnoreChildren(x, y, z))
                return i;

        //If no object is at this point: return "Air" which is called by getGeometryObject(0)
        //or by geometryOBjects[0].
        return 0;
    }

    /**
     * Decreases the priority/lowers the index of the GeometryObject in geometryobjects at position
     * <code>index</code>, unless <code>index</code> is equal to 0 ("Air") or 1 ("lowest priority object").
     * @param index the index of the GeometryObject in geometryObjects
     */
    public void decreasePriority(int index) {
        // Index 0 ("Air") and index 1 (already the lowest non-air slot) cannot move down. An index
        // past the end still throws.
        if(index < 2) return;
        GeometryObject[] tmp = new GeometryObject[geometryObjects.length];

        for(int i = 0; i < tmp.length; i++)
            tmp[i] = geometryObjects[i];

        // Swaps with the neighbour below in a fresh copy, so callers holding the old array see no
        // partial change.
        tmp[index - 1] = geometryObjects[index];
        tmp[index] = geometryObjects[index - 1];
        geometryObjects = tmp;
        updateMediumParameters();
    }//decreasePriority

    /**
     * Increases the priority/heightens the index of the GeometryObject in geometryobjects at position
     * <code>index</code>, unless <code>index</code> is equal to 0 ("Air") or is the last index
     * @param index the index of the GeometryObject in geometryObjects
     */
    public void increasePriority(int index) {
        // The last index cannot move up, and "Air" at 0 never moves.
        if(index == 0 || index > geometryObjects.length - 2) return;
        GeometryObject[] tmp = new GeometryObject[geometryObjects.length];

        for(int i = 0; i < tmp.length; i++)
            tmp[i] = geometryObjects[i];

        tmp[index + 1] = geometryObjects[index];
        tmp[index] = geometryObjects[index + 1];
        geometryObjects = tmp;
        updateMediumParameters();
    }//increasePriority

    /**
     * @return the number of GeometryObject:s in the Medium object
     */
    public int getNumberOfGeometryObjects() {
        return geometryObjects.length;
    }

    /**
     * @return all the GeometryObject:s the user have added
     */
    public GeometryObject[] getAllGeometryObjects(){
        return geometryObjects;
    }


/**
 * Returns the slab (geometry type 1) with the largest maxZ. Returns geometryObjects[0] if there is
 * no slab.
 */
public GeometryObject getDeepestSlab(){

    double maxZ = Double.NEGATIVE_INFINITY;
    GeometryObject deepest = geometryObjects[0];
    // Goes from the top priority downward and uses strict '>'. On equal maxZ, the higher-index
    // slab wins.
    for(int i = geometryObjects.length-1; i>0; i--){
        // geometry type 1: slab
        if(geometryObjects[i].getGeometryType() == GeometryObject.SLAB && geometryObjects[i].getMaxZ()>maxZ){
            maxZ = geometryObjects[i].getMaxZ();
            deepest = geometryObjects[i];
        }
    }
    return deepest;

}

    /**
     * Replaces an old GeometryObject with a new one.
     * @param oldGO the GeometryObject to be replaced
     * @param newGO the new GeometryObject
     */
    public void replaceGeometryObject(GeometryObject oldGO, GeometryObject newGO){

        for(int i = 0; i < geometryObjects.length; i++){
            // Matches by reference, not by equals. Every slot holding oldGO is replaced, and the
            // child relations are not recomputed.
            if(geometryObjects[i] == oldGO) geometryObjects[i] = newGO;
        }
    }

    /**
     * Removes a GeometryObject from the geometryObjects array.
     * @param index the index of the GeometryObject to be removed
     * @throws java.lang.IllegalArgumentException
     */
    public void removeGeometryObject(int index) throws IllegalArgumentException {

        // Any other index outside 0..length-1 throws from the array access or allocation instead
        // of this check.
        if(index == 0) throw new IllegalArgumentException("You are not allowed to remove the Air object");

        GeometryObject[] newGeometryObjects = new GeometryObject[geometryObjects.length - 1];

        for(int i = 0; i < index; i++)
            newGeometryObjects[i] = geometryObjects[i];

        for(int i = index + 1; i < geometryObjects.length; i++)
            newGeometryObjects[i - 1] = geometryObjects[i];

        geometryObjects = newGeometryObjects;
        updateMediumParameters();
    }//removeGeometryObject

    /**
     * Updates the Medium object after adding/removing a GeometryObject.
     */
    public void updateMediumParameters() {
        //first, update childObjects for all geometryObjects:
        for(int i = 0; i < geometryObjects.length; i++) {
            GeometryObject current = geometryObjects[i];
            // Children are rebuilt from scratch, so removed or reordered objects leave no stale
            // links.
            current.clearChildObjects();
            //search the entire array for objects placed higher than this one
            for(int j = geometryObjects.length - 1; j > i ; j--) {
                GeometryObject other = geometryObjects[j];
                // The 0.000001 margin below means boxes that only touch, within 1e-6, count as not
                // overlapping.
                double curMinX = current.getMinX(),
                curMaxX = current.getMaxX(),
                otherMinX = other.getMinX(),
                otherMaxX = other.getMaxX(),
                curMinY = current.getMinY(),
                curMaxY = current.getMaxY(),
                otherMinY = other.getMinY(),
                otherMaxY = other.getMaxY(),
                curMinZ = current.getMinZ(),
                curMaxZ = current.getMaxZ(),
                otherMinZ = other.getMinZ(),
                otherMaxZ = other.getMaxZ();
                //If the bounding boxes overlap (and two equally oriented hemispheres (type 2)
                //do not merely touch radially), other is a child object of current:
                if(!((curMaxX < otherMinX + 0.000001) || (curMinX > otherMaxX - 0.000001) ||
                   (curMaxY < otherMinY + 0.000001) || (curMinY > otherMaxY - 0.000001) ||
                   (curMaxZ < otherMinZ + 0.000001) || (curMinZ > otherMaxZ - 0.000001) ||
                   ((current.getGeometryType() == GeometryObject.CYLINDER) &&
                   (other.getGeometryType() == GeometryObject.CYLINDER) &&
                   (other.getTheta() == current.getTheta()) && (other.getPhi() == current.getPhi()) &&
                   ((other.getRMax() < current.getRMin() + 0.000001) ||
                   (other.getRMin() > current.getRMax() - 0.000001)))))
                    current.addChildObject(other);
            }//for j (other objects)
        }//for i (current objects)
        //update the objectNumber-variable in all the objects:
        for(int i = 0; i < geometryObjects.length; i++) geometryObjects[i].setObjectNumber(i);
        }//updateMedium

    /**
     * @param radius the size of the simulation universe
     */
    public void setUniverseRadius(double radius) {
        // The field is static, so this changes the radius for every Medium.
        universeRadius = radius;
    }

    /**
     * @return the size of the universe.
     */
    public double getUniverseRadius() {
        return universeRadius;
    }
}//class Medium
