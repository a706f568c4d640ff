/*
 * Icon action that toggles the current sticker's flip flag on release, then redraws and reports
 * onStickerFlipped; with no current sticker it does nothing.
 */
package com.dornelio.videopephoto.sticker;

import android.view.MotionEvent;

/**
 * Mirrors the current sticker left to right about its centre when the icon is released.
 */
public class FlipHorizontallyEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) {
            return;
        }
        // Only the flag changes, not the matrix. The mirror is applied at draw time about the box
        // centre, so the box stays where it is and a second flip undoes the first.
        sticker.setFlipped(!sticker.isFlipped());
        stickerView.invalidate();
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerFlipped(sticker);
        }
    }
}
