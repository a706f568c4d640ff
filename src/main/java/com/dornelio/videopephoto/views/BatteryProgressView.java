/*
 * All geometry is recomputed in every onDraw from the padded size and the density cached at
 * construction. setProgress is the only input, and it triggers the redraw. One Paint and one RectF
 * are reused for every shape, so each step sets style and colour before drawing.
 */
package com.dornelio.videopephoto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery-shaped progress: an outlined body with a small terminal cap on the right, filled in
 * proportion to the progress (0..100), with the percentage written in the middle.
 */
public class BatteryProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private int progress = 0;

    public BatteryProgressView(Context context) {
        this(context, null);
    }

    public BatteryProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the fill level, clamped to 0..100, and redraws. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 160 x 70 dp, which the parent's measure spec may shrink or override.
        setMeasuredDimension(resolveSize((int) (160 * density), widthMeasureSpec),
                resolveSize((int) (70 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 3 * density;
        float capWidth = 6 * density;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the stroke is inset so the outline's outer edge stays inside the padding; the cap's
        // width is kept free on the right.
        float left = getPaddingLeft() + stroke / 2, top = getPaddingTop() + stroke / 2;
        float right = getPaddingLeft() + w - capWidth - stroke / 2, bottom = getPaddingTop() + h - stroke / 2;

        // body outline
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, 4 * density, 4 * density, paint);

        // terminal cap, a third of the body's height, centred on its right side
        paint.setStyle(Paint.Style.FILL);
        float capHalf = (bottom - top) / 6;
        float cy = (top + bottom) / 2;
        // Example at density 1, 160 px wide with no padding: the body ends at 152.5 and the cap
        // spans 154 to 160.
        rect.set(right + stroke / 2, cy - capHalf, right + stroke / 2 + capWidth, cy + capHalf);
        canvas.drawRect(rect, paint);

        // fill, inset from the outline
        float inset = stroke * 1.5f;
        // The fill spans the inner width times progress/100. With the body above the inner width
        // is 142 px, so 50% ends at 1.5 + 4.5 + 71 = 77; at 0% the rect has no width.
        float fillRight = left + inset + (right - left - 2 * inset) * progress / 100f;
        paint.setColor(0xFF4CAF50);
        rect.set(left + inset, top + inset, fillRight, bottom - inset);
        canvas.drawRect(rect, paint);

        // percentage in the middle of the body
        paint.setColor(Color.WHITE);
        paint.setTextSize((bottom - top) * 0.4f);
        // ascent is negative, so subtracting half of ascent + descent puts the middle of the text
        // on cy.
        float textY = cy - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(progress + "%", (left + right) / 2, textY, paint);
    }
}
