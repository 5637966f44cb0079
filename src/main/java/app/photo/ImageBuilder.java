/*
 * Fluent builder that takes a Uri and a TouchController and returns the controller from build.
 */
package app.photo;

import android.net.Uri;

public interface ImageBuilder {

    ImageBuilder setUri(Uri uri);

    ImageBuilder setController(TouchController controller);

    TouchController build();
}
