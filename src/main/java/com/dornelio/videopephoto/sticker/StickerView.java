/*
 * Custom view that holds the shared sticker list and handles one-finger gestures on it. onDraw
 * paints all stickers in list order, then the border and icons of the current one. A touch-down
 * first tests the icons and then the stickers from top to bottom, and either routes the gesture to
 * the icon or selects the hit sticker for dragging. Drags, taps and double taps are told apart on
 * touch-up and reported through OnStickerOperationListener.
 */
package com.dornelio.videopephoto.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer that draws the stickers and lets the user select, move, zoom, rotate, flip
 * and delete them. The current sticker gets a border and the icons unless the view is locked.
 * A touch that hits no sticker and no icon is not consumed, so it reaches the view below.
 */
public class StickerView extends View {

    /**
     * The stickers, bottom to top in the order they were added. Static, so it is shared by every
     * StickerView and can be read or cleared while no view exists.
     */
    public static List<Sticker> stickers = new ArrayList<>();

    /**
     * Icons are kept in the order given; where two overlap, the first one in the list receives the
     * press.
     */
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Snapshot of the touched sticker's matrix at touch-down; each move rebuilds from it, so
     * offsets do not accumulate.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Movement must exceed this many pixels before a press becomes a drag.
     */
    private final int touchSlop;

    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked;
    private OnStickerOperationListener onStickerOperationListener;

    private float downX, downY;
    private boolean moved;
    /**
     * Sticker and time of the last plain tap, used to recognise the next tap on the same sticker
     * as a double tap.
     */
    private Sticker lastTapSticker;
    private long lastTapUpTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
    }

    /**
     * Appends the sticker, makes it current, then reports onStickerAdded (where the caller
     * places it). Works whether or not the view is laid out or on screen.
     */
    public void addSticker(Sticker sticker) {
        // It is added last, so it is drawn on top and hit first.
        stickers.add(sticker);
        currentSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Redraws a sticker that was changed in place (text, colour, font, shadow). It keeps its
     * position in the list and its matrix; a sticker that is no longer shown is left out.
     */
    public void replace(Sticker sticker) {
        if (stickers.contains(sticker)) {
            invalidate();
        }
    }

    public void removeAllStickers() {
        // Because the list is static, this empties it for every StickerView at once.
        stickers.clear();
        currentSticker = null;
        currentIcon = null;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * The selected sticker, or null when none is selected or it is no longer in the list.
     */
    public Sticker getCurrentSticker() {
        // The list check covers stickers removed from the static list by other code, such as
        // another view's removeAllStickers.
        return currentSticker != null && stickers.contains(currentSticker) ? currentSticker : null;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /**
     * While locked, no border or icons are drawn and the icons do not react.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    /**
     * Removes the current sticker, then reports onStickerDeleted.
     */
    void removeCurrentSticker() {
        Sticker sticker = getCurrentSticker();
        if (sticker == null) {
            return;
        }
        stickers.remove(sticker);
        currentSticker = null;
        invalidate();
        // The listener runs after the sticker is gone from the list and currentSticker is cleared,
        // so it sees the final state.
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(sticker);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn first to last, so later stickers cover earlier ones.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        Sticker current = getCurrentSticker();
        if (current == null || locked) {
            return;
        }
        // The border joins the four mapped corners instead of drawing a rectangle, so it follows
        // rotation and scale.
        float[] lt = current.mapPoint(0, 0);
        float[] rt = current.mapPoint(current.getWidth(), 0);
        float[] lb = current.mapPoint(0, current.getHeight());
        float[] rb = current.mapPoint(current.getWidth(), current.getHeight());
        canvas.drawLine(lt[0], lt[1], rt[0], rt[1], borderPaint);
        canvas.drawLine(rt[0], rt[1], rb[0], rb[1], borderPaint);
        canvas.drawLine(rb[0], rb[1], lb[0], lb[1], borderPaint);
        canvas.drawLine(lb[0], lb[1], lt[0], lt[1], borderPaint);
        for (BitmapStickerIcon icon : icons) {
            icon.updatePosition(current);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down ends this view's part in the gesture, so the rest of it
                // goes to the views below.
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the icon without onActionUp, so delete and flip do not
                // run.
                currentIcon = null;
                return true;
            // Extra-pointer events are consumed and ignored; moves use only the first pointer's
            // coordinates.
            default:
                return true;
        }
    }

    private boolean onTouchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        downX = x;
        downY = y;
        moved = false;
        currentIcon = null;

        // an icon of the current sticker wins over any sticker below it
        Sticker current = getCurrentSticker();
        if (current != null && !locked) {
            for (BitmapStickerIcon icon : icons) {
                icon.updatePosition(current);
                if (icon.contains(x, y)) {
                    currentIcon = icon;
                    // Pressing an icon breaks any pending double tap.
                    lastTapSticker = null;
                    icon.onActionDown(this, event);
                    return true;
                }
            }
        }

        // the topmost visible sticker under the finger
        Sticker hit = null;
        // Scanning from the end finds the topmost sticker; fully transparent ones are skipped, so
        // hidden stickers cannot be grabbed.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.getAlpha() > 0 && sticker.contains(x, y)) {
                hit = sticker;
                break;
            }
        }
        // The selection changes on every down: a miss clears it, which removes the border and
        // icons.
        currentSticker = hit;
        invalidate();
        if (hit == null) {
            lastTapSticker = null;
            return false;
        }
        downMatrix.set(hit.getMatrix());
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerTouchedDown(hit);
        }
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (currentIcon != null) {
            currentIcon.onActionMove(this, event);
            return;
        }
        Sticker sticker = getCurrentSticker();
        if (sticker == null) {
            return;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // Once past the slop, the flag stays set for the rest of the gesture, so the sticker keeps
        // following the finger even back near the start.
        if (!moved && Math.hypot(dx, dy) > touchSlop) {
            moved = true;
        }
        if (moved) {
            // For a down at (100, 100) and a finger now at (130, 140), the matrix becomes the down
            // snapshot plus a (30, 40) translation; the first step includes the slop distance.
            sticker.getMatrix().set(downMatrix);
            sticker.getMatrix().postTranslate(dx, dy);
            invalidate();
        }
    }

    private void onTouchUp(MotionEvent event) {
        if (currentIcon != null) {
            BitmapStickerIcon icon = currentIcon;
            // Cleared before the callback, so the icon is released even if its action removes the
            // sticker.
            currentIcon = null;
            icon.onActionUp(this, event);
            return;
        }
        Sticker sticker = getCurrentSticker();
        if (sticker == null) {
            return;
        }
        // The three branches are a drag, a second quick tap on the same sticker, or a plain tap,
        // and each reports exactly one listener event.
        if (moved) {
            lastTapSticker = null;
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDragFinished(sticker);
            }
        } else if (sticker == lastTapSticker
                && event.getDownTime() - lastTapUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
            // This gesture's down time is compared with the previous tap's up time: an up at 1000
            // ms and a down at 1200 ms make a double tap when the timeout is at least 200 ms.
            // Clearing lastTapSticker makes a third tap a plain click.
            lastTapSticker = null;
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDoubleTapped(sticker);
            }
        } else {
            lastTapSticker = sticker;
            // The up time of this tap opens the double-tap window for the next gesture.
            lastTapUpTime = event.getEventTime();
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerClicked(sticker);
            }
        }
    }

    /**
     * Receives the sticker events raised by this view and by the icon actions, each with the
     * affected sticker.
     */
    public interface OnStickerOperationListener {

        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }
}
