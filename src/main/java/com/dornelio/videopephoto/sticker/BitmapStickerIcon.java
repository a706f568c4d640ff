/*
 * A touch handle that StickerView moves onto a corner of the current sticker before each draw and
 * each hit test, then paints as a white circle with the drawable centred in it. Touches on it are
 * forwarded to an optional StickerIconEvent, which decides what the handle does.
 */
package com.dornelio.videopephoto.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A round handle drawn at one corner of the current sticker. Position 0 is left-top, 1 right-top,
 * 2 left-bottom and 3 right-bottom of the sticker's box.
 */
public class BitmapStickerIcon {

    /** Radius of the circle, in view pixels; also the touch radius. */
    static final float RADIUS = 30f;

    private final Drawable drawable;
    private final int position;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerIconEvent iconEvent;
    /**
     * Centre in view pixels; it is stale until updatePosition runs for the sticker in question.
     */
    private float x, y;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
        backgroundPaint.setColor(Color.WHITE);
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /**
     * Moves the icon to its corner of the sticker, in view pixels.
     */
    void updatePosition(Sticker sticker) {
        // Even positions take x = 0 and odd ones the width; positions below 2 take y = 0. Position
        // 3 gives (width, height), mapped through the sticker's matrix so the icon follows
        // rotation and scale.
        float[] p = sticker.mapPoint(position % 2 == 0 ? 0 : sticker.getWidth(),
                position < 2 ? 0 : sticker.getHeight());
        x = p[0];
        y = p[1];
    }

    void draw(Canvas canvas) {
        canvas.drawCircle(x, y, RADIUS, backgroundPaint);
        // At radius 30 the drawable gets a 42 px square, which leaves a white ring around it.
        int half = Math.round(RADIUS * 0.7f);
        drawable.setBounds(Math.round(x) - half, Math.round(y) - half, Math.round(x) + half, Math.round(y) + half);
        drawable.draw(canvas);
    }

    boolean contains(float px, float py) {
        float dx = px - x;
        float dy = py - y;
        // Squared distances avoid a square root: an offset of (20, 20) gives 800, inside the 900
        // limit.
        return dx * dx + dy * dy <= RADIUS * RADIUS;
    }

    void onActionDown(StickerView view, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionDown(view, event);
        }
    }

    void onActionMove(StickerView view, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionMove(view, event);
        }
    }

    void onActionUp(StickerView view, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionUp(view, event);
        }
    }
}
