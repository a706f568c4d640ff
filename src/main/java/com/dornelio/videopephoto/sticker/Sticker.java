/*
 * Base of every sticker: subclasses give a box size and draw into it, while this class owns the
 * matrix, flip flag and alpha and applies them in draw. contains and mapPoint convert between view
 * pixels and box coordinates, which StickerView uses for hit tests, the border and the icon
 * corners.
 */
package com.dornelio.videopephoto.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One item on a StickerView. The sticker lives in its own box from 0..getWidth() x
 * 0..getHeight(); its matrix maps that box to view pixels.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /**
     * inverse and point are reused scratch buffers, so hit tests allocate nothing per touch.
     */
    private final float[] point = new float[2];
    private boolean flipped;
    private int alpha = 255;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    /**
     * Draws the content in the sticker's own box, without matrix, flip or alpha.
     */
    protected abstract void drawContent(Canvas canvas);

    /**
     * Copies the full transform from the sticker's box to view pixels.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /**
     * The live transform; changing it moves the sticker.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Opacity 0..255, applied when drawn. 0 also makes the sticker untouchable.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    boolean isFlipped() {
        return flipped;
    }

    void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void draw(Canvas canvas) {
        if (alpha <= 0) {
            return;
        }
        int count = canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // Mirrors about the box centre: with width 200, box x = 10 is drawn at x = 190.
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        if (alpha < 255) {
            // A null rectangle makes the layer cover the whole canvas; the layer is blended with
            // the alpha when restoreToCount pops it together with the matrix save.
            canvas.saveLayerAlpha((RectF) null, alpha, Canvas.ALL_SAVE_FLAG);
        }
        drawContent(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * Whether the view point (x, y) falls inside the sticker's box.
     */
    boolean contains(float x, float y) {
        // A matrix that cannot be inverted, such as one with zero scale, gives no hit. The flip is
        // ignored here because mirroring about the centre leaves the box unchanged.
        if (!matrix.invert(inverse)) {
            return false;
        }
        point[0] = x;
        point[1] = y;
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /**
     * Maps the box point (x, y) to view pixels and returns it as {x, y}.
     */
    float[] mapPoint(float x, float y) {
        // A new array is made on each call, so callers can keep several corners at once.
        float[] p = {x, y};
        matrix.mapPoints(p);
        return p;
    }
}
