/*
 * Read-only view of an image: its current Drawable and its bounds as a Rect.
 */
package app.photo;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public interface ImageInfo {

    Drawable getDrawable();

    Rect getBounds();
}
