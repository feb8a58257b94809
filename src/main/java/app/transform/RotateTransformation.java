/*
 * Glide bitmap transformation that rotates each decoded image by a fixed number of degrees.
 */
package app.transform;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public final class RotateTransformation extends BitmapTransformation {
    public int rotationDegrees;

    public RotateTransformation(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        // Positive values rotate clockwise on screen, since the y axis points down.
        matrix.postRotate(rotationDegrees);

        // Builds a new bitmap sized to the rotated source rather than to outWidth and outHeight,
        // and filtering smooths angles that are not multiples of 90.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(),
                toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }


}
