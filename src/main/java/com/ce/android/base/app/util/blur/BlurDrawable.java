/*
 * On each draw it renders the source view at one radius-th of its size into a reused ARGB bitmap,
 * then paints that bitmap stretched over the view's full size. The bitmap is replaced only when
 * the scaled size changes, and recycleBitmaps releases it. Alpha and color filter both act on the
 * one paint used for the stretch.
 */
package com.ce.android.base.app.util.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A background that draws a blurred copy of a view: the view is drawn into a bitmap shrunk by the
 * blur radius and stretched back with filtering.
 */
public class BlurDrawable extends Drawable {

    private final View blurredView;
    private final int radius;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private boolean drawing;

    public BlurDrawable(View blurredView, int radius) {
        this.blurredView = blurredView;
        // Floors the radius at 1 so the divisions in draw never divide by zero; a radius of 0 or
        // less yields an unscaled copy.
        this.radius = Math.max(1, radius);
    }

    @Override
    public void draw(Canvas canvas) {
        // Integer division: a 1080×300 view with radius 8 gives a 135×37 bitmap.
        int width = blurredView.getWidth() / radius;
        int height = blurredView.getHeight() / radius;
        // Drawing is already true when the source view's own drawing reaches this drawable again,
        // which would otherwise recurse. A zero size means the view is not laid out or is smaller
        // than the radius, and createBitmap would reject it.
        if (drawing || width == 0 || height == 0) {
            return;
        }
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            recycleBitmaps();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        drawing = true;
        Canvas small = new Canvas(bitmap);
        // The scale shrinks the view's full-size drawing to fit the small bitmap.
        small.scale(1f / radius, 1f / radius);
        blurredView.draw(small);
        drawing = false;
        // A null source rectangle takes the whole bitmap; the destination starts at 0,0 in view
        // size, not at getBounds.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, blurredView.getWidth(), blurredView.getHeight()), paint);
    }

    /** Frees the bitmap of the blurred copy. */
    public void recycleBitmaps() {
        if (bitmap != null) {
            bitmap.recycle();
            // A recycled bitmap cannot be drawn, so the field is cleared and the next draw
            // allocates a new one.
            bitmap = null;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
