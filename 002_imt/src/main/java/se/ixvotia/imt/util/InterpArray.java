package se.ixvotia.imt.util;

import java.util.Arrays;

/**
 * Linear interpolation over y, either at given x positions or at integer indexes 0, 1, 2, and so
 * on.
 */
public class InterpArray {
    private double[] yArray, xArray;
    private boolean xArrayExist;
    
    /**
     * Arrays.binarySearch needs x sorted ascending. The arrays are stored without copying.
     */
    public InterpArray(double[] x, double[] y) {
        this.yArray = y;
        this.xArray = x;
        this.xArrayExist = true;
    }
    public InterpArray(double[] y) {
        this.yArray = y;
        this.xArrayExist = false;
    }
    public double getInterpValue(double x) {
        if (xArrayExist) {
            int i = Arrays.binarySearch(xArray, x);
            if (i>=0) return yArray[i];
            else {
                // A binarySearch miss returns -(insertion point)-1. For example -3 gives i=2, with
                // xArray[1] < x < xArray[2]. An x outside the range gives i=0 or i=length and
                // throws.
                i *= -1;
                i--;
                return ((xArray[i]-x)*yArray[i-1] + (x-xArray[i-1])*yArray[i]) / (xArray[i]-xArray[i-1]);
            }
        } else {
            // Integer x is used as an index directly; fractional x is encoded
            // like a binarySearch miss so that it interpolates between its neighbours
            int i = (int)x;
            // For example x=2.5 gives i=-4, which decodes below to 3, interpolating between y[2]
            // and y[3]. A negative fractional x truncates towards zero and is not encoded.
            if (i!=x && x>0) i = -i-2;
            if (i>=0) return yArray[i];
            else {
                i*= -1;
                i--;
                return ((i-x)*yArray[i-1] + (x-(i-1))*yArray[i]);
            }
        }
    }
}
