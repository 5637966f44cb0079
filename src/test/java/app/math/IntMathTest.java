/*
 * Checks that clamp maps 15, -3 and 4 against [0, 10] to 10, 0 and 4, and that an inverted range
 * fails with a message naming both bounds.
 */
package app.math;

import static org.junit.Assert.*;

import org.junit.Test;

public class IntMathTest {
    @Test
    public void clampLimitsToTheRange() {
        assertEquals(10, IntMath.clamp(15, 0, 10));
        assertEquals(0, IntMath.clamp(-3, 0, 10));
        assertEquals(4, IntMath.clamp(4, 0, 10));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> IntMath.clamp(1, 5, 2));
        assertEquals("min (5) must be less than or equal to max (2)", e.getMessage());
    }
}
