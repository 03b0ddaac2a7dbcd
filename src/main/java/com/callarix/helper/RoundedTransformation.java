/*
 * A Picasso transformation that redraws the source into a new bitmap of the same size, clipped to
 * a rounded rectangle, with an optional inset stroke as a border. key folds all three settings in,
 * so Picasso caches each combination separately.
 */
package com.callarix.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation: clips the image to a rounded rectangle of the given corner radius and
 * draws a border of the given width and colour along its edge.
 */
public class RoundedTransformation implements Transformation {

    private final int borderWidth;
    private final int radius;
    private final int borderColor;

    public RoundedTransformation(int borderWidth, int radius, int borderColor) {
        this.borderWidth = borderWidth;
        this.radius = radius;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A CLAMP shader over a rectangle the same size as the bitmap draws the image unscaled.
        // Only the rounded corners are cut away.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so the rectangle is inset by half the width to keep
            // the whole border inside the bitmap. A width of 4 insets it by 2 on every side. The
            // same radius is reused, so the inner curve follows the clipped edge.
            float half = borderWidth / 2f;
            rect.inset(half, half);
            canvas.drawRoundRect(rect, radius, radius, border);
        }

        // Picasso requires the source to be recycled when a different bitmap is returned. Output
        // is always a new bitmap here, so the source is always recycled.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Two transformations with equal width, radius and colour produce the same key, so they
        // share cached results.
        return "rounded(" + borderWidth + "," + radius + "," + borderColor + ")";
    }
}
