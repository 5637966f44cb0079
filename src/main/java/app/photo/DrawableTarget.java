/*
 * Extends ImageInfo with setters through which image loading pushes its drawable, progress and
 * failures into a target, plus a reset to clear it.
 */
package app.photo;

import android.graphics.drawable.Drawable;

public interface DrawableTarget extends ImageInfo {

    void setDrawable(Drawable drawable);

    void setDrawableWithProgress(Drawable drawable, float progress, boolean fromDown);

    void setProgress(float progress, boolean fromDown);

    void setError(Throwable throwable);

    void setException(Throwable throwable);

    void reset();
}
