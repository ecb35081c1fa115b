/*
 * Renders one string with two paints that share size and typeface: mStrokePaint outlines the
 * letters, and mTextPaint fills them. They are drawn in that order, so the fill covers the inner
 * half of the stroke. The intrinsic size measures whichever string getShownText picks and adds one
 * stroke width, so a box fitted to getIntrinsicWidth and getIntrinsicHeight leaves room for half a
 * stroke on each side. Every setter that changes the look calls invalidateSelf so a Drawable
 * callback redraws. beginEdit and endEdit do not, and they only affect the next setText.
 */
package com.arcsoft.sample.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * One line of text drawn at the top left of its bounds, with an optional stroke around the letters
 * and an optional shadow. Text set empty shows the hint in its place, except while editing, where
 * the empty text waits for typing.
 */
public class TextDrawable extends Drawable {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private String mTextHint = "";
    /**
     * Decided only in setText, so a later beginEdit, endEdit or setTextHint does not recompute it.
     */
    private boolean mIsTextHint;
    private boolean mEditing;
    private boolean mShowStroke;
    private boolean mShowShadow;

    public TextDrawable(String text, float size) {
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(Color.BLACK);
        setTextSize(size);
        setText(text);
    }

    public void setText(String text) {
        mText = text;
        // The hint replaces only text that is empty outside editing. For example, setText("")
        // after beginEdit leaves mIsTextHint false, so the empty string is measured and the box
        // shrinks to one stroke width.
        mIsTextHint = text.length() == 0 && !mEditing;
        invalidateSelf();
    }

    /**
     * The text without the hint; always a String.
     */
    public CharSequence getText() {
        return mText;
    }

    public void setTextHint(String hint) {
        mTextHint = hint;
        invalidateSelf();
    }

    public boolean isTextHint() {
        return mIsTextHint;
    }

    public void beginEdit() {
        mEditing = true;
    }

    /**
     * Text left empty stays empty, as the box was last fitted, until it is set empty again.
     */
    public void endEdit() {
        mEditing = false;
    }

    public boolean isEditing() {
        return mEditing;
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidateSelf();
    }

    public int getTextColor() {
        return mTextPaint.getColor();
    }

    public void setTextStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidateSelf();
    }

    public int getTextStrokeColor() {
        return mStrokePaint.getColor();
    }

    public void setShowStroke(boolean show) {
        mShowStroke = show;
        invalidateSelf();
    }

    public boolean isShowStroke() {
        return mShowStroke;
    }

    public void setShowShadow(boolean show) {
        mShowShadow = show;
        invalidateSelf();
    }

    public boolean isShowShadow() {
        return mShowShadow;
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        mStrokePaint.setTypeface(typeface);
        invalidateSelf();
    }

    public Typeface getTypeface() {
        return mTextPaint.getTypeface();
    }

    /**
     * The stroke is an eighth of the text size wide, half of it outside the letters.
     */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
        mStrokePaint.setTextSize(size);
        // With size 48 the stroke is 6 px wide, 3 px of it outside the glyphs.
        mStrokePaint.setStrokeWidth(size / 8);
        invalidateSelf();
    }

    public float getTextSize() {
        return mTextPaint.getTextSize();
    }

    private String getShownText() {
        return mIsTextHint ? mTextHint : mText;
    }

    @Override
    public int getIntrinsicWidth() {
        // For example, text measuring 100 px at size 48 gives ceil(100 + 6) = 106.
        return (int) Math.ceil(mTextPaint.measureText(getShownText()) + mStrokePaint.getStrokeWidth());
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Uses the font's ascent and descent rather than the glyphs drawn, so the height depends
        // only on size and typeface, never on the string. Ascent is negative, so the difference is
        // positive.
        return (int) Math.ceil(metrics.descent - metrics.ascent + mStrokePaint.getStrokeWidth());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Offsetting by half the stroke keeps the stroke's outer half inside the bounds.
        // Subtracting the negative ascent puts the baseline one ascent below the top.
        float half = mStrokePaint.getStrokeWidth() / 2;
        float x = bounds.left + half;
        float y = bounds.top + half - mTextPaint.ascent();
        // The shadow is set or cleared on every draw because it lives on mTextPaint, and the
        // stroke pass never casts one. At size 48 the blur radius is 4 and the offset 2 px right
        // and down.
        if (mShowShadow) {
            mTextPaint.setShadowLayer(getTextSize() / 12, getTextSize() / 24, getTextSize() / 24, Color.BLACK);
        } else {
            mTextPaint.clearShadowLayer();
        }
        if (mShowStroke) {
            canvas.drawText(getShownText(), x, y, mStrokePaint);
        }
        canvas.drawText(getShownText(), x, y, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        mStrokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTextPaint.setColorFilter(colorFilter);
        mStrokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The glyphs leave the rest of the bounds uncovered, so the result is never opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
