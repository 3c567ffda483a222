/*
 * Stand-in for the random number generator of the same name, which no registry serves: it hands
 * on to commons-math3's MersenneTwister, with only the members this project calls.
 */
package ec.util;

import org.apache.commons.math3.random.MersenneTwister;

public class MersenneTwisterFast {
  private final MersenneTwister twister;

  public MersenneTwisterFast(int seed) {
    twister = new MersenneTwister(seed);
  }

  /** A double uniformly drawn from [0, 1). */
  public double nextDouble() {
    return twister.nextDouble();
  }
}
