/*
 * Values map linearly onto the width between the two thumb radii: valueToX places the shapes and
 * xToValue reads the touches. The setters only store numbers until apply() turns the start values
 * into the selection. After that, each touch moves one thumb, keeping minValue <= selectedMin <=
 * selectedMax <= maxValue, and both values are reported after every step.
 */
package com.dornelio.videopephoto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dornelio.videopephoto.interfaces.OnRangeSeekbarChangeListener;

/**
 * Two-thumb range seekbar: a bar with the selected range highlighted and a round thumb at each end
 * of it. Values are longs and are reported to the listener as Long.
 */
public class CrystalRangeSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius, barHeight;
    private long minValue = 0, maxValue = 100;
    // Unset start values clamp to the ends of the range in apply().
    private long minStartValue = Long.MIN_VALUE, maxStartValue = Long.MAX_VALUE;
    private long selectedMin = 0, selectedMax = 100;
    /**
     * Chosen on each press and kept for the moves that follow.
     */
    private boolean draggingMin;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
    }

    /**
     * The setters return this for chaining. They change the selection only through apply(), though
     * drawing uses new ends at once.
     */
    public CrystalRangeSeekbar setMinValue(long value) {
        minValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(long value) {
        maxValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(long value) {
        minStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(long value) {
        maxStartValue = value;
        return this;
    }

    /** Moves the thumbs to the start values, kept inside the range, and redraws. */
    public void apply() {
        selectedMin = clamp(minStartValue, minValue, maxValue);
        // The max thumb is clamped from selectedMin, so a max start below the min start ends at
        // the min: starts of 70 and 30 give 70 and 70.
        selectedMax = clamp(maxStartValue, selectedMin, maxValue);
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        // Reports the current selection at once, so a new listener starts in step.
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(Long.valueOf(selectedMin), Long.valueOf(selectedMax));
        }
    }

    private static long clamp(long value, long low, long high) {
        return Math.max(low, Math.min(high, value));
    }

    private float valueToX(long value) {
        float usable = getWidth() - 2 * thumbRadius;
        // An empty range puts every value at the left end instead of dividing by zero.
        float fraction = maxValue == minValue ? 0 : (float) (value - minValue) / (maxValue - minValue);
        return thumbRadius + fraction * usable;
    }

    private long xToValue(float x) {
        float usable = getWidth() - 2 * thumbRadius;
        // Example: a width of 220 and a radius of 10 leave 200 usable px, and x = 110 is halfway,
        // so a 0..100 range gives 50. Touches past the ends give values outside the range, which
        // the caller clamps.
        float fraction = usable <= 0 ? 0 : (x - thumbRadius) / usable;
        return minValue + Math.round((double) fraction * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for one thumb plus padding; the width follows the parent's spec.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = valueToX(selectedMin), right = valueToX(selectedMax);
        paint.setColor(Color.LTGRAY);
        // The grey track spans every value; the blue segment and the thumbs mark the selection on
        // top of it.
        canvas.drawRect(thumbRadius, cy - barHeight / 2, getWidth() - thumbRadius, cy + barHeight / 2, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawRect(left, cy - barHeight / 2, right, cy + barHeight / 2, paint);
        canvas.drawCircle(left, cy, thumbRadius, paint);
        canvas.drawCircle(right, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nearer thumb wins; on a tie (thumbs together) the side of the touch decides.
                float toMin = Math.abs(x - valueToX(selectedMin));
                float toMax = Math.abs(x - valueToX(selectedMax));
                // Example: with both thumbs at x = 100, a touch at 90 is 10 px from each and lies
                // at or left of the min thumb, so it takes the min thumb. A touch at 110 takes the
                // max thumb.
                draggingMin = toMin < toMax || (toMin == toMax && x <= valueToX(selectedMin));
                // Keep the scrolling list from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touch already moves the thumb
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    // Each thumb is clamped by the other, so they can meet but never cross.
                    selectedMin = clamp(xToValue(x), minValue, selectedMax);
                } else {
                    selectedMax = clamp(xToValue(x), selectedMin, maxValue);
                }
                invalidate();
                notifyListener();
                return true;
            // Returning true for every other action, the release included, keeps the gesture with
            // this view.
            default:
                return true;
        }
    }
}
