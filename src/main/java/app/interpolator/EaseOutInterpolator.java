package app.interpolator;

import android.animation.TimeInterpolator;

/**
 * Starts fast and slows down: the mirror of t squared.
 */
public class EaseOutInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float t) {
        float u = 1f - t;
        return 1f - u * u;
    }
}
