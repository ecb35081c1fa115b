/*
 * Keeps one text box as a crop rect plus a rotation angle, and turns touch input into changes to
 * them. draw rotates the canvas about the rect's centre and paints the outline, drawable and
 * handles in that frame. getHit maps a touch back through the inverse rotation, so the same
 * outline rect answers hits. onMouseMove acts by the mode setMode last chose: it offsets the rect,
 * adds to the angle or rescales the text. forceUpdate then refits the rect to the drawable's
 * intrinsic size about the old centre, and the drawable's bounds are reset from the rect on every
 * draw.
 */
package com.arcsoft.sample.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.sample.graphics.TextDrawable;

/**
 * Draws a TextDrawable in a box, the crop rect in the parent view's pixels, turned by getRotate()
 * degrees about its centre. While selected it draws the outline around the box and, where shown,
 * a rotate handle (top right, blue), a grow handle (bottom right, orange) and a delete control
 * (top left, red). Dragging moves the box, turns it, or scales it with the text size.
 */
public class DrawableSurroundView {

    public enum Mode {
        None, Move, Rotate, Grow
    }

    /** getHit() values: outside the box, on the grow handle's edges, on the rotate handle, inside. */
    public static final int GROW_NONE = 1;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int ROTATE = 32;
    public static final int MOVE = 64;

    /**
     * dispose sets this and mDrawable to null, so no other method may be called after it.
     */
    protected View mParent;
    protected TextDrawable mDrawable;
    /**
     * The outline is this rect grown by mPadding on every side; the drawable's bounds are this
     * rect rounded.
     */
    protected RectF mCropRect = new RectF();
    /**
     * In degrees, positive turning clockwise on screen as Canvas.rotate takes them, about the
     * rect's centre; the value is never wrapped into 0 to 360.
     */
    protected float mRotate;
    protected Mode mMode = Mode.None;
    protected boolean mSelected;
    protected boolean mRotateAndScale;
    protected boolean mShowDelete;
    protected boolean mShowAnchors;
    protected boolean mDrawOutlineFill;
    protected boolean mDrawOutlineStroke;
    protected int mPadding;
    /**
     * Lower limit for the text size in Grow mode, compared with the text size rather than with box
     * pixels.
     */
    protected int mMinSize;
    protected int mOutlineEllipse;
    protected float mHandleRadius;
    protected Paint mOutlineStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOutlineFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawableSurroundView(View parent, TextDrawable drawable) {
        mParent = parent;
        mDrawable = drawable;
        // Handles are 12 dp in radius, for example 36 px at density 3; isNear accepts touches
        // within twice that, 72 px.
        mHandleRadius = 12 * parent.getResources().getDisplayMetrics().density;
        mOutlineStrokePaint.setStyle(Paint.Style.STROKE);
        mOutlineFillPaint.setColor(Color.argb(64, 255, 255, 255));
    }

    /**
     * Takes over another box as it stands, with its drawable, place and settings.
     */
    protected DrawableSurroundView(DrawableSurroundView other) {
        mParent = other.mParent;
        mDrawable = other.mDrawable;
        // The RectF and the outline paints are shared rather than copied, so changing them through
        // either box changes both. The handle paint and mode start fresh.
        mCropRect = other.mCropRect;
        mRotate = other.mRotate;
        mSelected = other.mSelected;
        mRotateAndScale = other.mRotateAndScale;
        mShowDelete = other.mShowDelete;
        mShowAnchors = other.mShowAnchors;
        mDrawOutlineFill = other.mDrawOutlineFill;
        mDrawOutlineStroke = other.mDrawOutlineStroke;
        mPadding = other.mPadding;
        mMinSize = other.mMinSize;
        mOutlineEllipse = other.mOutlineEllipse;
        mHandleRadius = other.mHandleRadius;
        mOutlineStrokePaint = other.mOutlineStrokePaint;
        mOutlineFillPaint = other.mOutlineFillPaint;
    }

    /**
     * The matrix is the identity and the image rect the whole screen for every caller, so only the
     * crop rect, already in view pixels, is kept.
     */
    public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean keepAspect) {
        // RectF.set copies the values, so later changes to the caller's cropRect do not move the
        // box.
        mCropRect.set(cropRect);
    }

    public void dispose() {
        mParent = null;
        mDrawable = null;
    }

    public void draw(Canvas canvas) {
        RectF outline = getOutlineRect();
        canvas.save();
        // Everything until restore is drawn in the box's unturned frame, so outline and handle
        // coordinates need no rotation of their own.
        canvas.rotate(mRotate, mCropRect.centerX(), mCropRect.centerY());
        if (mSelected && mDrawOutlineFill) {
            canvas.drawRoundRect(outline, mOutlineEllipse, mOutlineEllipse, mOutlineFillPaint);
        }
        if (mSelected && mDrawOutlineStroke) {
            canvas.drawRoundRect(outline, mOutlineEllipse, mOutlineEllipse, mOutlineStrokePaint);
        }
        // Rounding to whole pixels can place the text up to half a pixel from the float rect.
        Rect bounds = new Rect();
        mCropRect.round(bounds);
        mDrawable.setBounds(bounds);
        mDrawable.draw(canvas);
        if (mSelected && mShowAnchors) {
            drawHandle(canvas, outline.right, outline.top, Color.rgb(30, 136, 229));
            drawHandle(canvas, outline.right, outline.bottom, Color.rgb(251, 140, 0));
        }
        if (mSelected && mShowDelete) {
            drawHandle(canvas, outline.left, outline.top, Color.rgb(229, 57, 53));
        }
        canvas.restore();
    }

    private void drawHandle(Canvas canvas, float x, float y, int color) {
        mHandlePaint.setColor(color);
        canvas.drawCircle(x, y, mHandleRadius, mHandlePaint);
    }

    private RectF getOutlineRect() {
        RectF outline = new RectF(mCropRect);
        // A negative inset grows the rect: padding 10 on a 100×40 rect gives 120×60.
        outline.inset(-mPadding, -mPadding);
        return outline;
    }

    /**
     * The point in the box's own unturned frame.
     */
    private float[] toBox(float x, float y) {
        float[] point = { x, y };
        Matrix matrix = new Matrix();
        // The inverse of draw's rotation about the same centre, so a touch lands in the frame the
        // outline was drawn in. For example, with mRotate 90 and centre (0,0), screen point (0,10)
        // maps back to (10,0).
        matrix.setRotate(-mRotate, mCropRect.centerX(), mCropRect.centerY());
        matrix.mapPoints(point);
        return point;
    }

    private boolean isNear(float[] point, float x, float y) {
        // A circle of twice the drawn radius, so the touch target is larger than the dot.
        return Math.hypot(point[0] - x, point[1] - y) <= 2 * mHandleRadius;
    }

    /**
     * The delete control counts as outside, so a tap on it does not start editing.
     */
    public int getHit(float x, float y) {
        // The checks run delete, rotate, grow, then inside, and the first match wins; where
        // targets overlap on a small box, the earlier one takes the touch.
        float[] point = toBox(x, y);
        RectF outline = getOutlineRect();
        if (mShowDelete && isNear(point, outline.left, outline.top)) {
            return GROW_NONE;
        }
        if (mRotateAndScale && isNear(point, outline.right, outline.top)) {
            return ROTATE;
        }
        if (mRotateAndScale && isNear(point, outline.right, outline.bottom)) {
            // Both edge bits, 4 | 16 = 20, mark the grow handle.
            return GROW_RIGHT_EDGE | GROW_BOTTOM_EDGE;
        }
        return outline.contains(point[0], point[1]) ? MOVE : GROW_NONE;
    }

    /**
     * A tap on the delete control clears the text back to the hint; null text is a miss.
     */
    public void onSingleTapConfirmed(float x, float y, CharSequence text) {
        RectF outline = getOutlineRect();
        // Tested in the same unturned frame as getHit, so the control follows the box's rotation.
        if (text != null && mShowDelete && isNear(toBox(x, y), outline.left, outline.top)) {
            // The hint shows only if the drawable is not editing; forceUpdate then refits the box
            // to whichever string is shown.
            mDrawable.setText("");
            forceUpdate();
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * The finger is at the event, having moved by dx, dy: the box follows it, turns by the angle
     * it swept about the centre, or scales by its change of distance from the centre.
     */
    public void onMouseMove(int edge, MotionEvent event, float dx, float dy) {
        float centerX = mCropRect.centerX();
        float centerY = mCropRect.centerY();
        // x and y are the finger's offset from the centre now; x - dx and y - dy are where it was
        // before this step.
        float x = event.getX() - centerX;
        float y = event.getY() - centerY;
        if (mMode == Mode.Move) {
            // Offsetting the rect moves its centre too, so the next step measures from the new
            // centre.
            mCropRect.offset(dx, dy);
        } else if (mMode == Mode.Rotate) {
            // Adds the angle swept about the centre. Going from (10,0) to (0,10) relative to the
            // centre gives 90°, turning the box 90° clockwise on screen.
            mRotate += (float) Math.toDegrees(Math.atan2(y, x) - Math.atan2(y - dy, x - dx));
        } else if (mMode == Mode.Grow) {
            // The ratio of the new distance from the centre to the old one. Moving from 50 px out
            // to 60 px gives 1.2, so size 40 becomes 48.
            float scale = (float) (Math.hypot(x, y) / Math.hypot(x - dx, y - dy));
            // Clamped below by mMinSize only; there is no upper bound.
            mDrawable.setTextSize(Math.max(mMinSize, mDrawable.getTextSize() * scale));
            // The refit keeps the centre fixed, so successive step ratios multiply to the overall
            // change in distance.
            forceUpdate();
        }
        mParent.invalidate();
    }

    /**
     * Fits the box to the drawable's size about its centre.
     */
    public void forceUpdate() {
        float centerX = mCropRect.centerX();
        float centerY = mCropRect.centerY();
        // Halves as floats, so an odd width of 107 leaves 53.5 on either side and the centre stays
        // exact.
        float halfWidth = mDrawable.getIntrinsicWidth() / 2f;
        float halfHeight = mDrawable.getIntrinsicHeight() / 2f;
        mCropRect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        mParent.invalidate();
    }

    /**
     * Returns the live rect, not a copy, so changing it moves the box.
     */
    public RectF getCropRectF() {
        return mCropRect;
    }

    public void setRotate(float degrees) {
        mRotate = degrees;
    }

    public float getRotate() {
        return mRotate;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Whether the rotate and grow handles answer getHit.
     */
    public void setRotateAndScale(boolean rotateAndScale) {
        mRotateAndScale = rotateAndScale;
    }

    public void showDelete(boolean show) {
        mShowDelete = show;
    }

    public void showAnchors(boolean show) {
        mShowAnchors = show;
    }

    public void drawOutlineFill(boolean draw) {
        mDrawOutlineFill = draw;
    }

    public void drawOutlineStroke(boolean draw) {
        mDrawOutlineStroke = draw;
    }

    public void setPadding(int padding) {
        mPadding = padding;
    }

    public int getPadding() {
        return mPadding;
    }

    public void setMinSize(int minSize) {
        mMinSize = minSize;
    }

    public void setOutlineStrokeColor(int color) {
        mOutlineStrokePaint.setColor(color);
    }

    public int getOutlineStrokeColor() {
        return mOutlineStrokePaint.getColor();
    }

    public void setOutlineEllipse(int ellipse) {
        mOutlineEllipse = ellipse;
    }

    public int getOutlineEllipse() {
        return mOutlineEllipse;
    }

    public Paint getOutlineStrokePaint() {
        return mOutlineStrokePaint;
    }
}
