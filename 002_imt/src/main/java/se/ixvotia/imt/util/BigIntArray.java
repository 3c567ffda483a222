/*
 * Growable list of ints. add appends at nextPos and, once nextPos reaches capacity, doubles the
 * backing array, copying only the filled part. getArray returns a copy trimmed to nextPos entries,
 * so later adds do not change it.
 */
package se.ixvotia.imt.util;

public class BigIntArray {
    private int[] array;
    private int capacity;
    private int nextPos=0;
    
    public BigIntArray() {
        capacity = 5000;
        array = new int[capacity];
    }
    public BigIntArray(int initCapacity) {
        capacity = initCapacity;
        array = new int[capacity];
    }
    public void add(int i) {
        if (nextPos==capacity) doubleSize();
        array[nextPos++] = i;
    }
    public int[] getArray() {
        int[] outArray = new int[nextPos];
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
        int[] newArray = new int[capacity];
        for (int i=0;i<nextPos;i++) {
            newArray[i] = array[i];
        }
        this.array = newArray;
    }
}
