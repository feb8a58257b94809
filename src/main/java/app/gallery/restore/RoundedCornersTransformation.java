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

    public RoundedCornersTransformation(int paramInt1, int paramInt2) {
        this.radius = paramInt1;
        this.margin = paramInt2;
        this.cacheKey = "rounded_" + paramInt1 + "_" + paramInt2;
    }

    // Builds a rectangle path whose corners (top-left, top-right, bottom-right, bottom-left) are rounded on demand.
    public static Path roundedRectPath(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4) {
        // Arguments are left, top, right, bottom, rx and ry. The flags are top-left, top-right,
        // bottom-right and bottom-left.
        Path path = new Path();
        float f1 = paramFloat5;
        // Radii are clamped to [0, half the side]. A 100x40 box with radius 30 keeps rx at 30 but
        // ry becomes 20, leaving straight edges of 40 horizontally and 0 vertically.
        if (paramFloat5 < 0.0F)
            f1 = 0.0F;
        float f2 = paramFloat6;
        if (paramFloat6 < 0.0F)
            f2 = 0.0F;
        float width = paramFloat3 - paramFloat1;
        float height = paramFloat4 - paramFloat2;
        float halfWidth = width / 2.0F;
        if (f1 > halfWidth)
            f1 = halfWidth;
        float halfHeight = height / 2.0F;
        if (f2 > halfHeight)
            f2 = halfHeight;
        float f3 = width - 2.0F * f1;
        float f4 = height - 2.0F * f2;
        // The path starts on the right edge below the top-right corner and runs anticlockwise on
        // screen. An unrounded corner is two straight segments meeting at the corner point.
        path.moveTo(paramFloat3, paramFloat2 + f2);
        if (paramBoolean2) {
            path.rQuadTo(0.0F, -f2, -f1, -f2);
        } else {
            path.rLineTo(0.0F, -f2);
            path.rLineTo(-f1, 0.0F);
        }
        path.rLineTo(-f3, 0.0F);
        if (paramBoolean1) {
            path.rQuadTo(-f1, 0.0F, -f1, f2);
        } else {
            path.rLineTo(-f1, 0.0F);
            path.rLineTo(0.0F, f2);
        }
        path.rLineTo(0.0F, f4);
        if (paramBoolean4) {
            path.rQuadTo(0.0F, f2, f1, f2);
        } else {
            path.rLineTo(0.0F, f2);
            path.rLineTo(f1, 0.0F);
        }
        path.rLineTo(f3, 0.0F);
        if (paramBoolean3) {
            path.rQuadTo(f1, 0.0F, f1, -f2);
        } else {
            path.rLineTo(f1, 0.0F);
            path.rLineTo(0.0F, -f2);
        }
        path.rLineTo(0.0F, -f4);
        path.close();
        return path;
    }

    @Override
    public String key() {
        // The corner flags can change after construction, so they join the key here.
        return this.cacheKey + "_" + this.roundTop + "_" + this.roundBottom;
    }

    @Override
    public Bitmap transform(Bitmap paramBitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Shader.TileMode tileMode2 = Shader.TileMode.CLAMP;
        Shader.TileMode tileMode1 = Shader.TileMode.CLAMP;
        paint.setShader(new BitmapShader(paramBitmap, tileMode2, tileMode1));
        Bitmap bitmap = Bitmap.createBitmap(paramBitmap.getWidth(), paramBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (this.roundTop == true && this.roundBottom == true) {
            // With both flags set, the platform round-rect is used. The margin leaves a
            // transparent border of that many pixels on every side.
            RectF rectF = new RectF(this.margin, this.margin, (paramBitmap.getWidth() - this.margin), (paramBitmap.getHeight() - this.margin));
            int i = this.radius;
            canvas.drawRoundRect(rectF, i, i, paint);
        } else {
            int i = this.margin;
            float f1 = (paramBitmap.getWidth() - this.margin);
            float f2 = (paramBitmap.getHeight() - this.margin);
            int j = this.radius;
            boolean bool1 = this.roundTop;
            boolean bool2 = this.roundTop;
            boolean bool3 = this.roundBottom;
            boolean bool4 = this.roundBottom;
            // The top flag drives both top corners, and the bottom flag drives both bottom
            // corners.
            canvas.drawPath(roundedRectPath(i, i, f1, f2, j, j, bool1, bool2, bool3, bool4), paint);
        }
        // Picasso's Transformation contract requires recycling the input when a different bitmap
        // is returned. createBitmap above always gives a new one.
        if (paramBitmap != bitmap)
            paramBitmap.recycle();
        return bitmap;
    }
}
