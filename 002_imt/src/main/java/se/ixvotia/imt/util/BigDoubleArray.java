/*
 * Growable list of doubles backed by a plain array. add appends at nextPos and doubles the array
 * when it is full, and getArray returns a copy trimmed to the filled part. setValue can write at
 * any index, enlarging the array and the size as needed. capacity is kept equal to the array
 * length, so the full check is a plain comparison.
 */
package se.ixvotia.imt.util;

public class BigDoubleArray implements Cloneable {
    private double[] array;
    private int capacity;
    private int nextPos=0;
    
    public BigDoubleArray() {
        capacity = 5000;
        array = new double[capacity];
    }
    public BigDoubleArray(int initCapacity) {
        capacity = initCapacity;
        array = new double[capacity];
    }
    /**
     * Copies source, so later changes to it do not reach this object; np sets how many leading
     * slots count as filled.
     */
    public BigDoubleArray(double[] source, int np) {
        array = source.clone();
        capacity = source.length;
        nextPos = np;
    }
    public BigDoubleArray(double[] source) {
        array = source.clone();
        capacity = source.length;
        nextPos = capacity;
    }
    @Override
    public Object clone() {
        return new BigDoubleArray(array, nextPos);
    }
    public void add(float f) {
        if (nextPos==capacity) doubleSize();
        array[nextPos++] = f;
    }
    public void add(double d) {
        if (nextPos==capacity) doubleSize();
        array[nextPos++] = d;
    }
    public double[] getArray() {
        double[] outArray = new double[nextPos];
        for (int i=0;i<nextPos;i++) {
            outArray[i] = this.array[i];
        }
        return outArray;
    }
    public int getSize() {
        return nextPos;
    }
    private void doubleSize() {
        capacity *= 2;
        double[] newArray = new double[capacity];
        for (int i=0;i<nextPos;i++) {
            newArray[i] = array[i];
        }
        this.array = newArray;
    }
    public void setCapacity(int c) {
        capacity = c;
        double[] newArray = new double[capacity];
        for (int i=0;i<nextPos;i++) {
            newArray[i] = array[i];
        }
        this.array = newArray;
    }
    public double getLastValue() {
        return array[nextPos-1];
    }
    public void setLastValue(double value) {
        array[nextPos-1] = value;
    }
    public double getValue(int index) {
        // Reading past the end of the array yields 0 instead of throwing.
        if (index>=capacity) return 0;
        return array[index];
    }
    public void setValue(int index, double value) {
        // Growing to exactly index+1 means setValue(9, v) on a 5-slot array with fewer than 10
        // values leaves capacity 10 and size 10.
        if (index>=capacity) setCapacity(index+1);
        if (index>=nextPos) nextPos=index+1;
        array[index] = value;
    }
}
