/*
 * Picasso transformation that takes the centre square of the bitmap and paints it as a circle on a
 * new ARGB_8888 bitmap whose corners stay transparent.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops a profile picture to a centred circle.
 */
public class ProfileImageTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 300x200 image, size is 200, x is 50 and y is 0, so the square comes from the
        // middle of the wider side.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers the whole image.
        // Recycling it then would also destroy the square, so only a separate source is freed.
        if (square != source) {
            source.recycle();
        }

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float radius = size / 2f;
        new Canvas(output).drawCircle(radius, radius, radius, paint);
        square.recycle();
        return output;
    }

    @Override
    public String key() {
        // A constant key makes Picasso's cache treat every use of this transformation as the same.
        return "profile_circle";
    }
}
