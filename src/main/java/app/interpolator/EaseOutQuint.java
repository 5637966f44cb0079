package app.interpolator;

import android.animation.TimeInterpolator;

/**
 * Ease-out on the fifth power, so it slows down sooner than EaseOutInterpolator.
 */
public class EaseOutQuint implements TimeInterpolator {
    @Override
    public float getInterpolation(float t) {
        float u = 1f - t;
        return 1f - u * u * u * u * u;
    }
}
