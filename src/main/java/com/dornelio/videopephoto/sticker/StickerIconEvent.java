/*
 * Callbacks that StickerView forwards to an icon's action for the down, move and up of a touch
 * that began on that icon.
 */
package com.dornelio.videopephoto.sticker;

import android.view.MotionEvent;

/**
 * What a BitmapStickerIcon does while it is pressed, dragged and released.
 */
public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
