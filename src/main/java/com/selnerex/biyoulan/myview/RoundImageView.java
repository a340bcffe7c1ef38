/*
 * Draws an ImageView's drawable as a circle. onDraw gets a bitmap from toBitmap, scales and
 * centres it with a matrix on a BitmapShader, and paints a circle as wide as the smaller content
 * side with that shader. The ImageView's own drawing is never called, so the scale type has no
 * effect.
 */
package com.selnerex.biyoulan.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that draws its image cropped to the largest centred circle. */
public class RoundImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Reused between draws for drawables that are not bitmaps, and recreated only when the needed
     * size changes.
     */
    private Bitmap canvasBitmap;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || w <= 0 || h <= 0) {
            return;
        }
        Bitmap bmp = toBitmap(d, w, h);
        if (bmp == null) {
            return;
        }
        // The scale makes the bitmap cover the whole circle: a 200 x 100 bitmap in a 100 x 100
        // area gets max(0.5, 1.0) = 1, so it stays 200 x 100 and 50 px is cut from each side.
        float size = Math.min(w, h);
        float scale = Math.max(size / bmp.getWidth(), size / bmp.getHeight());
        float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
        matrix.setScale(scale, scale);
        // Moves the scaled bitmap so its centre sits on the centre of the content area inside the
        // padding.
        matrix.postTranslate(cx - bmp.getWidth() * scale / 2f, cy - bmp.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, size / 2f, paint);
    }

    /**
     * Bitmap drawables give their bitmap directly. Other drawables are drawn into the cached
     * bitmap at their intrinsic size, or at the content size when they report none, as a colour
     * drawable does.
     */
    private Bitmap toBitmap(Drawable d, int w, int h) {
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
        int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
        if (canvasBitmap == null || canvasBitmap.getWidth() != bw || canvasBitmap.getHeight() != bh) {
            canvasBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        }
        // Clearing first stops an earlier image showing through the transparent parts of this one.
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        Canvas c = new Canvas(canvasBitmap);
        d.setBounds(0, 0, bw, bh);
        d.draw(c);
        return canvasBitmap;
    }
}
