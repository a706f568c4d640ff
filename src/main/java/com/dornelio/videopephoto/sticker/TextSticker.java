/*
 * Text sticker whose box is the background drawable's intrinsic size. The text is laid out with a
 * StaticLayout cached in a field. Setters that change wrapping clear it and drawContent rebuilds
 * it lazily, while resizeText searches for the largest text size that fits and builds the layout
 * at that size.
 */
package com.dornelio.videopephoto.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Text drawn over a background drawable. The background's intrinsic size is the text box; the
 * text is wrapped to the box width and centred vertically in it.
 */
public class TextSticker extends Sticker {

    private static final float MIN_TEXT_SIZE_SP = 6f;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 6sp converted to pixels for the device's density; it is the lower bound of the size search.
     */
    private final float minTextSize;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Null means stale. The layout keeps using textPaint, so colour and shadow changes show
     * without a rebuild.
     */
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        textPaint.setColor(Color.BLACK);
    }

    @Override
    public int getWidth() {
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Sets the background; its intrinsic size becomes the text box.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        staticLayout = null;
    }

    public void setText(String text) {
        // Only the layout is cleared; the text size stays as it was until resizeText is called.
        this.text = text;
        staticLayout = null;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        staticLayout = null;
    }

    /**
     * Changes the font and fits the text to the box again, since the new glyphs may be wider.
     */
    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        resizeText();
    }

    public void setTextShadowLayer(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Picks the largest text size, from the box height down to 6sp, at which the wrapped text fits
     * the box height and no single word is wider than the box.
     */
    public void resizeText() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // With height 100 and an 18 px floor, low is 18 and high is 100. If sizes up to 40 fit,
        // mid runs 59, 38, 48, 43, 40, 41 and the search ends at 40.
        int low = (int) Math.ceil(minTextSize);
        int high = Math.max(low, height);
        // fitting is monotonic in the size, so search for the largest size that still fits
        while (low < high) {
            // The +1 rounds mid up, so low = mid always moves and the loop cannot stall when high
            // is low + 1.
            int mid = (low + high + 1) / 2;
            if (fits(mid, width, height)) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        // If nothing fits, low stays at the minimum and the text may overflow the box.
        textPaint.setTextSize(low);
        staticLayout = makeLayout(width);
    }

    private boolean fits(float size, int width, int height) {
        // Leaves the probed size on the paint; resizeText sets the final size afterwards.
        textPaint.setTextSize(size);
        // Words are checked one by one because StaticLayout would break a too-long word mid-word
        // instead of wrapping it.
        for (String word : text.split("\\s+")) {
            if (textPaint.measureText(word) > width) {
                return false;
            }
        }
        return makeLayout(width).getHeight() <= height;
    }

    @SuppressWarnings("deprecation")
    private StaticLayout makeLayout(int width) {
        return new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        if (width <= 0) {
            return;
        }
        if (staticLayout == null) {
            staticLayout = makeLayout(width);
        }
        canvas.save();
        // A 200 px box with an 80 px layout shifts the text down 60 px; a layout taller than the
        // box gets a negative offset and spills over both edges equally.
        canvas.translate(0, (height - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
