package app.math;

import com.google.common.base.Preconditions;

/**
 * Static utility methods pertaining to {@code int} primitives, that are not already found in
 * either {@link Integer} or {@link Math}.
 *
 */
public final class IntMath {
  /**
   * Returns {@code value} limited to the range from {@code min} to {@code max}, both inclusive.
   *
   * @param value the value to limit
   * @param min the lower bound
   * @param max the upper bound
   * @return the limited value
   */
  public static int clamp(int value, int min, int max) {
    // Fails when min exceeds max, since the range would be empty.
    Preconditions.checkArgument(min <= max, "min (%s) must be less than or equal to max (%s)",
                            min, max);
    // e.g. clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
    return Math.min(Math.max(value, min), max);
  }

}
