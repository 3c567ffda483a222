/*
 * Shared math helpers: a single randomly seeded Mersenne Twister serves rand, and sin and cos use
 * short Taylor polynomials near zero, falling back to Math otherwise.
 */
package se.ixvotia.imt.util;

import ec.util.MersenneTwisterFast;

import java.util.Random;

public class MCMath {
    private static final MersenneTwisterFast mtf = new MersenneTwisterFast(new Random().nextInt());
    public static double rand() {
        return mtf.nextDouble();
    }
    public static double sin(double x) {
        if (x>-1.2 && x<1.2) return x-x*x*x/6.+x*x*x*x*x/120.;
        else return Math.sin(x);
    }
    public static double cos(double x) {
        if (x>-2.5 && x<2.5) return 1-x*x/2+x*x*x*x/24 - x*x*x*x*x*x/720 + x*x*x*x/40320 * x*x*x*x;
        else return Math.cos(x);
    }
}
