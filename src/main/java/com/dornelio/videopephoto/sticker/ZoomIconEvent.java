/*
 * Works as a two-step gesture: onActionDown snapshots the sticker's matrix, its centre in view
 * coordinates, and the finger's distance and angle from that centre. Each onActionMove then
 * rebuilds the matrix from that snapshot. Down and move share these fields, so a down must come
 * first.
 */
package com.dornelio.videopephoto.sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Dragging the icon scales and rotates the current sticker about its centre: the scale follows
 * the finger's distance from the centre, the rotation its angle around it.
 */
public class ZoomIconEvent implements StickerIconEvent {

    private final Matrix downMatrix = new Matrix();
    private float centerX, centerY;
    private float downDistance, downAngle;

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) {
            return;
        }
        downMatrix.set(sticker.getMatrix());
        float[] center = sticker.mapPoint(sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        centerX = center[0];
        centerY = center[1];
        downDistance = distance(event);
        downAngle = angle(event);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        // Within one pixel of the centre the distance ratio would blow up, so the gesture does
        // nothing.
        if (sticker == null || downDistance < 1f) {
            return;
        }
        // Example: the press was 100 px from the centre and the finger is now 150 px away, which
        // gives a scale of 1.5.
        float scale = distance(event) / downDistance;
        Matrix matrix = sticker.getMatrix();
        // Starting again from the snapshot on every move keeps scale and rotation from compounding
        // across events.
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, centerX, centerY);
        // atan2 works in screen coordinates where y grows downwards, so a finger moving a quarter
        // turn clockwise rotates the sticker 90 degrees clockwise.
        matrix.postRotate(angle(event) - downAngle, centerX, centerY);
        stickerView.invalidate();
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null && stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(sticker);
        }
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX() - centerX, event.getY() - centerY);
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
    }
}
