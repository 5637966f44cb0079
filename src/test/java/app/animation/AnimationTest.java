/*
 * Robolectric checks for ChildrenAlphaProperty, which sets one alpha on every child of a ViewGroup
 * and reads it back, and for the lerp helpers and curves in Interpolators.
 */
package app.animation;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
    @Test
    public void childrenAlphaSetsEveryChildAndIsReadBack() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View a = new View(parent.getContext());
        View b = new View(parent.getContext());
        parent.addView(a);
        parent.addView(b);
        assertEquals(1f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(parent), 0f);
        ChildrenAlphaProperty.CHILDREN_ALPHA.set(parent, 0.25f);
        assertEquals(0.25f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(parent), 0f);
        assertEquals(0.25f, a.getAlpha(), 0f);
        assertEquals(0.25f, b.getAlpha(), 0f);
    }

    @Test
    public void interpolatorsAndLerps() {
        // lerp is not clamped. A fraction of 0.25 gives 10 + 10 * 0.25 = 12.5, and a fraction of
        // 1.5 overshoots to 25.
        assertEquals(12.5f, Interpolators.lerp(10, 20, 0.25f), 0f);
        assertEquals(25f, Interpolators.lerp(10, 20, 1.5f), 0f);
        // clampedLerp turns the input into a fraction of its range and clamps it to 0..1. So -1
        // and 2 give 10 and 20, and 3 in the range 2..4 is halfway, giving 15.
        assertEquals(10f, Interpolators.clampedLerp(10, 20, 0, 1, -1), 0f);
        assertEquals(20f, Interpolators.clampedLerp(10, 20, 0, 1, 2), 0f);
        assertEquals(15f, Interpolators.clampedLerp(10, 20, 2, 4, 3), 0f);
        // 2.5 comes out as 3, so the result is not truncated.
        assertEquals(3, Interpolators.lerpInt(0, 5, 0.5f));

        float accel = Interpolators.ACCEL.getInterpolation(0.5f);
        float decel = Interpolators.DEACCEL.getInterpolation(0.5f);
        // At the midpoint ACCEL lags LINEAR and DEACCEL leads it, with DEACCEL_1_5 further ahead.
        // The end points stay at 0 and 1.
        assertTrue(accel < Interpolators.LINEAR.getInterpolation(0.5f));
        assertTrue(decel > 0.5f && Interpolators.DEACCEL_1_5.getInterpolation(0.5f) > decel);
        assertEquals(1f, Interpolators.DEACCEL_1_5.getInterpolation(1f), 0f);
        assertEquals(0f, Interpolators.ACCEL.getInterpolation(0f), 0f);
    }
}
