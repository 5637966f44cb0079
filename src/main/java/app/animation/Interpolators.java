/*
 * Shared time interpolators, plus linear interpolation helpers that map a fraction or a position
 * between two values.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {

    public static final TimeInterpolator LINEAR = new LinearInterpolator();
    public static final TimeInterpolator ACCEL = new app.interpolator.EaseInInterpolator();
    public static final TimeInterpolator DEACCEL = new app.interpolator.EaseOutInterpolator();
    public static final TimeInterpolator DEACCEL_1_5 = new app.interpolator.EaseOutQuint();
    public static final TimeInterpolator DECELERATE = new DecelerateInterpolator();

    /**
     * For example, lerp(10, 20, 0.25) gives 12.5, and fractions outside 0..1 extrapolate.
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        return startValue + (fraction * (endValue - startValue));
    }

    /**
     * Returns the end values outside [min, max], so min equal to max never reaches the division.
     * For example, startValue 0, endValue 100, range 10..20 and xPos 15 give 50.
     */
    public static float clampedLerp(float startValue, float endValue, float min, float max,
                                    float xPos) {
        if (xPos <= min) {
            return startValue;
        }
        if (xPos >= max) {
            return endValue;
        }
        return lerp(startValue, endValue, (xPos - min) / (max - min));
    }

    /**
     * Rounds the offset, so lerpInt(0, 3, 0.5) gives 2.
     */
    public static int lerpInt(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
