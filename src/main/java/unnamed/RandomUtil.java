package unnamed;

import java.util.Random;

/**
 * Provides a central random source for generating pseudo-random numbers.
 *
 * @see java.util.Random
 */
public final class RandomUtil {

  private static Random random = new Random();

  /**
   * Returns a pseudo-random, uniformly distributed int value between 0 (inclusive) and the
   * specified value (exclusive), drawn from this random number generator's sequence. The general
   * contract of <tt>nextInt</tt> is that one <tt>int</tt> value in the specified range is
   * pseudorandomly generated and returned.
   *
   * @param n the bound on the random number to be returned. Must be positive.
   * @return the next pseudo-random, uniformly distributed int value between <tt>0</tt> (inclusive)
   *   and <tt>n</tt> (exclusive) from this random number generator's sequence
   */
  public static int nextInt(int n) {
    // Throws IllegalArgumentException when n is zero or negative.
    return random.nextInt(n);
  }

}
