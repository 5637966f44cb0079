/*
 * Applies MotionEvents to an attached ImageInfo and can be reset or released.
 */
package app.photo;

import android.view.MotionEvent;

public interface TouchController {

    void setImageInfo(ImageInfo imageInfo);

    ImageInfo getImageInfo();

    boolean onTouchEvent(MotionEvent event);

    void reset();

    void release();
}
