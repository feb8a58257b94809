/*
 * A Picasso transformation that redraws a bitmap into a new one of the same size. It paints the
 * source only inside a rounded rectangle inset by margin, so the corners and the margin band come
 * out transparent. When both flags are on it uses Canvas.drawRoundRect. Otherwise it builds a
 * custom path in which only the top or bottom corners are rounded. key() joins radius, margin and
 * both flags, so Picasso caches each variant separately.
 */
package app.gallery.restore;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransformation implements Transformation {
    public final String cacheKey;
    public boolean roundBottom = true;
    public boolean roundTop = true;
    public final int margin;
    public final int radius;

    public RoundedCornersTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
        this.cacheKey = "rounded_" + radius + "_" + margin;
    }

    // Builds a rectangle path whose corners (top-left, top-right, bottom-right, bottom-left) are rounded on demand.
    public static Path roundedRectPath(float left, float top, float right, float bottom, float rx, float ry, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        Path path = new Path();
        float radiusX = rx;
        // Negative radii become 0, which gives square corners.
        if (rx < 0.0F)
            radiusX = 0.0F;
        float radiusY = ry;
        if (ry < 0.0F)
            radiusY = 0.0F;
        float width = right - left;
        float height = bottom - top;
        float halfWidth = width / 2.0F;
        // Each radius is capped at half its side, e.g. width 40 with rx 30 uses 20, so opposite
        // corners never overlap.
        if (radiusX > halfWidth)
            radiusX = halfWidth;
        float halfHeight = height / 2.0F;
        if (radiusY > halfHeight)
            radiusY = halfHeight;
        // These are the straight edge lengths left between the corners, and they are zero when a
        // radius was capped.
        float innerWidth = width - 2.0F * radiusX;
        float innerHeight = height - 2.0F * radiusY;
        // The path starts on the right edge just below the top-right corner and runs
        // counterclockwise: top edge, left edge, bottom edge, then back up the right side. A
        // rounded corner is a quadratic curve with its control point at the square corner, and a
        // square corner is two straight lines through that point.
        path.moveTo(right, top + radiusY);
        if (topRight) {
            path.rQuadTo(0.0F, -radiusY, -radiusX, -radiusY);
        } else {
            path.rLineTo(0.0F, -radiusY);
            path.rLineTo(-radiusX, 0.0F);
        }
        path.rLineTo(-innerWidth, 0.0F);
        if (topLeft) {
            path.rQuadTo(-radiusX, 0.0F, -radiusX, radiusY);
        } else {
            path.rLineTo(-radiusX, 0.0F);
            path.rLineTo(0.0F, radiusY);
        }
        path.rLineTo(0.0F, innerHeight);
        if (bottomLeft) {
            path.rQuadTo(0.0F, radiusY, radiusX, radiusY);
        } else {
            path.rLineTo(0.0F, radiusY);
            path.rLineTo(radiusX, 0.0F);
        }
        path.rLineTo(innerWidth, 0.0F);
        if (bottomRight) {
            path.rQuadTo(radiusX, 0.0F, radiusX, -radiusY);
        } else {
            path.rLineTo(radiusX, 0.0F);
            path.rLineTo(0.0F, -radiusY);
        }
        path.rLineTo(0.0F, -innerHeight);
        path.close();
        return path;
    }

    @Override
    public String key() {
        // The corner flags can change after construction, so they join the key here.
        return this.cacheKey + "_" + this.roundTop + "_" + this.roundBottom;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader maps source pixels one to one onto the canvas, so the drawn shape shows the
        // matching part of the image.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (this.roundTop && this.roundBottom) {
            RectF rectF = new RectF(this.margin, this.margin, (source.getWidth() - this.margin), (source.getHeight() - this.margin));
            canvas.drawRoundRect(rectF, this.radius, this.radius, paint);
        } else {
            // roundTop sets both top corners, and roundBottom sets both bottom ones.
            canvas.drawPath(roundedRectPath(this.margin, this.margin, source.getWidth() - this.margin, source.getHeight() - this.margin, this.radius, this.radius, this.roundTop, this.roundTop, this.roundBottom, this.roundBottom), paint);
        }
        // Picasso expects the source to be recycled when a different bitmap is returned.
        if (source != bitmap)
            source.recycle();
        return bitmap;
    }
}
