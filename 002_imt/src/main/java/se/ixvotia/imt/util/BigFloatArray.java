/*
 * Growable list of floats that works like its double counterpart. add appends and doubles the
 * backing array when full, and getArray or getDoubleArray return trimmed copies of the filled
 * part. Doubles passed to add are narrowed to float, so they may lose precision.
 */
package se.ixvotia.imt.util;

public class BigFloatArray implements Cloneable {
    private float[] array;
    private int capacity;
    private int nextPos=0;
    
    public BigFloatArray() {
        capacity = 5000;
        array = new float[capacity];
    }
    public BigFloatArray(int initCapacity) {
        capacity = initCapacity;
        array = new float[capacity];
    }
    /**
     * Clones source; np marks how many leading entries are filled.
     */
    public BigFloatArray(float[] source, int np) {
        array = source.clone();
        capacity = source.length;
        nextPos = np;
    }
    public BigFloatArray(float[] source) {
        array = source.clone();
        capacity = source.length;
        nextPos = capacity;
    }
    @Override
    public Object clone() {
        return new BigFloatArray(array, nextPos);
    }
    public void add(float f) {
        if (nextPos==capacity) doubleSize();
        array[nextPos++] = f;
    }
    public void add(double d) {
        if (nextPos==capacity) doubleSize();
        // The cast rounds to the nearest float, so 0.1 is stored as about 0.100000001.
        array[nextPos++] = (float)d;
    }
    public float[] getArray() {
        float[] outArray = new float[nextPos];
        for (int i=0;i<nextPos;i++) {
            outArray[i] = this.array[i];
        }
        return outArray;
    }
    public double[] getDoubleArray() {
        double[] outArray = new double[nextPos];
        // Each float widens to double exactly, so the values equal those from getArray and keep
        // float precision.
        for (int i=0;i<nextPos;i++) {
            outArray[i] = this.array[i];
        }
        return outArray;
    }
    public int getSize() {
        return nextPos;
    }
    private void doubleSize() {
        // An empty array, such as one copied from an empty getArray, grows to one slot.
        capacity = Math.max(2 * capacity, 1);
        float[] newArray = new float[capacity];
        for (int i=0;i<nextPos;i++) {
            newArray[i] = array[i];
        }
        this.array = newArray;
    }
    public float getLastValue() {
        // Requires at least one added value, since with nextPos 0 the index is -1.
        return array[nextPos-1];
    }
    public void setLastValue(float f) {
        array[nextPos-1] = f;
    }
}
