/*
 * Shows an editable text box that can be dragged, rotated and resized, drawn entirely by a
 * DrawableSurroundView around a TextDrawable instead of by the EditText itself. initBy builds both
 * objects from a TextState, and getTextState reads them back into one, so a box can be saved and
 * restored. Touches pass through a GestureDetector to ScaleRotateListener: onDown records which
 * handle was hit in mMotionEdge, onScroll forwards drags while one is held, and a tap on the text
 * starts editing. While editing, the EditText's own buffer takes keyboard input and MyTextWatcher
 * copies each change into the drawable, which is what gets painted.
 */
package com.arcsoft.sample.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.sample.graphics.TextDrawable;

public class EditTextZoomRotateView extends EditText {

    /**
     * Draws the box and does hit testing; each initBy call disposes of the previous instance and
     * replaces it.
     */
    DrawableSurroundView mHighlightView;
    ScaleRotateListener mScaleRotateListener;
    GestureDetector mGestureDetector;
    /**
     * Hit code from the latest onDown; GROW_NONE means no handle is held, so onScroll does
     * nothing.
     */
    int mMotionEdge;
    /**
     * Holds the text that is actually rendered; the EditText buffer only collects input while
     * editing.
     */
    TextDrawable mTextDraw;

    TextWatcher mTextWatcher;
    OnEditorActionListener mOnEditorActionListener;
    InputMethodManager mInputMethodManager;

    public DrawableSurroundView getmHighlightView() {
        return mHighlightView;
    }

    public void setmHighlightView(DrawableSurroundView mHighlightView) {
        this.mHighlightView = mHighlightView;
    }

    /**
     * Snapshot of one box. mDegree has the opposite sign from the surround view's rotation, and
     * fields left unset keep these defaults.
     */
    static public class TextState {
        public String mText = "";
        public int mTextColor = Color.WHITE;
        public float mTextSize = 100;
        public float mRectCenterX = 0;
        public float mRectCenterY = 0;
        public float mDegree = 0;
        public int mOutlineEllipse = 12;
        public int mOutlineStrokeColor = Color.GREEN;
        public float mStrokeWidth = 5;
        public int mPadding = 15;
        public Typeface mTypeface;

    }

    public EditTextZoomRotateView(Context context) {
        this(context, null);
    }

    public EditTextZoomRotateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EditTextZoomRotateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so each instance starts with an empty box centred at (400, 200)
     * in view pixels, with software rendering forced for this view.
     */
    protected void init(){
        mScaleRotateListener = new ScaleRotateListener();
        mGestureDetector = new GestureDetector(getContext(), mScaleRotateListener);
        mMotionEdge = DrawableSurroundView.GROW_NONE;
        mTextWatcher = new MyTextWatcher();
        mOnEditorActionListener = new MyOnEditorActionListener();
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        setLayerType(View.LAYER_TYPE_SOFTWARE ,null);
        TextState state = new TextState();
        state.mText = "";
        state.mRectCenterX = 400;
        state.mRectCenterY = 200;
        initBy(state);
    }

    private boolean isTouchAble = true;

    public boolean isTouchAble() {
        return isTouchAble;
    }

    public void setTouchAble(boolean touchAble) {
        isTouchAble = touchAble;
    }

    /**
     * set property for mHighlightView from saved state
     * @param state
     */
    public int initBy(TextState state){
        // A null state returns -1 and leaves the current box as it is; otherwise the box is
        // rebuilt and 0 is returned.
        if (state == null) {
            return -1;
        }
        if (mTextDraw != null) {
            mTextDraw = null;
        }
        mTextDraw = new TextDrawable(state.mText, state.mTextSize);
        mTextDraw.setTextColor(state.mTextColor);
        mTextDraw.setTypeface(state.mTypeface);
        mTextDraw.setTextHint("Typing here");
        mTextDraw.setText(state.mText);
        mTextDraw.setTextSize(state.mTextSize);
        // The old box is disposed of before the new one replaces it.
        if (mHighlightView != null) {
            mHighlightView.dispose();
        }
        mHighlightView = null;
        mHighlightView = new DrawableSurroundView(this, mTextDraw);
        Matrix matrix = new Matrix();
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int imageViewWidth = displayMetrics.widthPixels;
        int imageViewHeight = displayMetrics.heightPixels;
        int width = mTextDraw.getIntrinsicWidth();
        int height = mTextDraw.getIntrinsicHeight();
        // The crop rect is centred on the saved centre and sized from the drawable's intrinsic
        // size. For example, 200x80 text centred at (400, 200) gives a top-left of (300, 160) and
        // a rect from (300, 160) to (500, 240).
        float cropTlX = state.mRectCenterX - width / 2f;
        float cropTlY = state.mRectCenterY - height / 2f;
        // matrix is a fresh identity matrix, so its inverse leaves pts unchanged and the crop
        // rect stays in view pixels.
        Matrix inverse = new Matrix(matrix);
        inverse.invert(inverse);
        float[] pts = new float[]{cropTlX, cropTlY, cropTlX + width, cropTlY + height};
        inverse.mapPoints(pts);
        RectF cropRect = new RectF(pts[0], pts[1], pts[2], pts[3]);
        // The bounds rect covers the whole display, not this view's measured size.
        Rect imageRect = new Rect(0, 0, imageViewWidth, imageViewHeight);
        mHighlightView.setSelected(true);
        mHighlightView.setRotateAndScale(true);
        mHighlightView.showDelete(true);
        mHighlightView.showAnchors(true);
        mHighlightView.setup(matrix, imageRect, cropRect, false);
        // Rotation is applied after setup and negated; getTextState negates it again, so a saved
        // angle comes back unchanged.
        mHighlightView.setRotate(-state.mDegree);
        mHighlightView.drawOutlineFill(false);
        mHighlightView.drawOutlineStroke(true);
        mHighlightView.setPadding(state.mPadding);
        mHighlightView.setMinSize(12);
        //init others
        mHighlightView.setOutlineStrokeColor(state.mOutlineStrokeColor);
        mHighlightView.setOutlineEllipse(state.mOutlineEllipse);
        // The stroke width is written straight onto the paint object the surround view returns.
        Paint strokePaint = mHighlightView.getOutlineStrokePaint();
        strokePaint.setStrokeWidth(state.mStrokeWidth);
        return 0;
    }

    @Override
    public void setTextColor(int color) {
        // With no drawable the call is ignored completely, so the EditText's own colour stays
        // unchanged too.
        if (mTextDraw != null) {
            mTextDraw.setTextColor(color);
            super.setTextColor(color);
        }
    }

    /**
     * Returns 0 when there is no drawable.
     */
    public int getTextColor() {
        return mTextDraw == null ? 0 : mTextDraw.getTextColor();
    }


    public int getTextStrokeColor() {
        return mTextDraw == null ? 0 : mTextDraw.getTextStrokeColor();
    }

    public void setTextStrokeColor(int color) {
        if (mTextDraw != null) {
            mTextDraw.setTextStrokeColor(color);
            invalidate();
        }
    }

    public void
    setTextStrokeVisible(boolean visible) {
        if (mTextDraw != null) {
            mTextDraw.setShowStroke(visible);
            invalidate();
        }
    }

    public void setTextShadowVisible(boolean visible) {
        if (mTextDraw != null) {
            mTextDraw.setShowShadow(visible);
            invalidate();
        }
    }

    public boolean isTextStrokeVisible() {
        return mTextDraw == null ? false : mTextDraw.isShowStroke();
    }


    public boolean isTextShadowVisible() {
        return mTextDraw == null ? false : mTextDraw.isShowShadow();
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (mTextDraw != null) {
            mTextDraw.setTypeface(tf);
            super.setTypeface(tf);
        }
    }

    /**
     * Changes only the drawable's text, not the EditText buffer. forceUpdate is needed so the box
     * resizes to the new text.
     */
    public void setTextInit(String text) {
        if (mTextDraw != null) {
            mTextDraw.setText(text);
            mHighlightView.forceUpdate();
        }
    }

    public String getTextDraw() {
        return mTextDraw == null ? "" : mTextDraw.getText().toString();
    }

    /**
     * Returns a default TextState unless both the box and the drawable exist. The centre is read
     * from the current crop rect, so a box that was dragged is restored at its new position.
     */
    public TextState getTextState() {
        TextState textState = new TextState();
        if (mHighlightView != null && mTextDraw != null) {
            textState.mDegree = -mHighlightView.getRotate();
            textState.mOutlineEllipse = mHighlightView.getOutlineEllipse();
            textState.mOutlineStrokeColor = mHighlightView.getOutlineStrokeColor();
            textState.mPadding = mHighlightView.getPadding();
            textState.mRectCenterX = mHighlightView.getCropRectF().centerX();
            textState.mRectCenterY = mHighlightView.getCropRectF().centerY();
            textState.mStrokeWidth = mHighlightView.getOutlineStrokePaint().getStrokeWidth();
            textState.mText = (String) mTextDraw.getText();
            textState.mTextColor = mTextDraw.getTextColor();
            textState.mTextSize = mTextDraw.getTextSize();
            textState.mTypeface = mTextDraw.getTypeface();
        }
        return textState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent sourceEvent) {
        // ACTION_MASK removes the pointer index, so a plain ACTION_UP is recognised even in
        // multi-touch streams.
        int action = sourceEvent.getAction() & MotionEvent.ACTION_MASK;
        // When touch is disabled the detector sees nothing, but ACTION_UP below still resets the
        // mode and the held handle.
        if (isTouchAble) {
            mGestureDetector.onTouchEvent(sourceEvent);
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (mHighlightView != null) {
                    mHighlightView.setMode(DrawableSurroundView.Mode.None);
                }
                // No handle is grabbed; onScroll ignores drags while mMotionEdge is GROW_NONE.
                mMotionEdge = DrawableSurroundView.GROW_NONE;
                break;
        }
        // Always consumes the event so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the EditText's own text and cursor are never painted; the
        // surround view is the only content drawn.
        mHighlightView.draw(canvas);
    }

//////////////////
// SCALE ROTATE LISTENER
//////////////////

    public class ScaleRotateListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Passes the tap on as a click of the parent view. With a null parent, the
            // NullPointerException is caught and logged.
            try{
                ((View) getParent()).performClick();
            }catch (NullPointerException ex){
                ex.printStackTrace();
            }
            // Passes the tap position and the current text to the box.
            mHighlightView.onSingleTapConfirmed(e.getX(), e.getY(), mTextDraw.getText());
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("devtag", " on Long press");
            // A long press has an effect only when the box is a DrawableBalloonView.
            if (mHighlightView instanceof DrawableBalloonView) {
                ((DrawableBalloonView) mHighlightView).onLongClick(mTextDraw.getText());
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mHighlightView != null) {
                // The hit value is a set of bits. Any hit with the MOVE bit set starts editing and
                // consumes the tap, a miss on every part ends editing, and other hits just reset
                // the mode.
                int hit = mHighlightView.getHit(e.getX(), e.getY());
                // hit on the text area starts editing
                if ((hit & DrawableSurroundView.MOVE) == DrawableSurroundView.MOVE) {
                    if (mHighlightView != null) {
                        beginEditText();
                    }
                    return true;
                } else if (hit == DrawableSurroundView.GROW_NONE){
                    endEditText();
                }
                mHighlightView.setMode(DrawableSurroundView.Mode.None);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (mHighlightView != null) {
                Log.d("devtag", "onDown");
                // An exact MOVE hit selects Move, an exact ROTATE hit selects Rotate, and any
                // other non-empty hit selects Grow. A miss is forwarded as a tap with null text.
                int edge = mHighlightView.getHit(e.getX(), e.getY());
                if (edge != DrawableSurroundView.GROW_NONE) {
                    mMotionEdge = edge;
                    mHighlightView.setMode((edge == DrawableSurroundView.MOVE) ? DrawableSurroundView.Mode.Move : (edge == DrawableSurroundView.ROTATE) ? DrawableSurroundView.Mode.Rotate
                            : DrawableSurroundView.Mode.Grow);
                } else {
                    mHighlightView.onSingleTapConfirmed(e.getX(), e.getY(), null);
                }
            }
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The detector can supply a null start event, so there is nothing to track.
            if (e1 == null || e2 == null) {
                return false;
            }
            // Multi-finger drags are ignored here.
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }

            if (mHighlightView != null && mMotionEdge != DrawableSurroundView.GROW_NONE) {
                // The distances are previous minus current, so negating them gives the finger's
                // movement: moving 10px to the right gives distanceX -10, and +10 is passed on.
                // Dragging also ends any editing in progress.
                mHighlightView.onMouseMove(mMotionEdge, e2, -distanceX, -distanceY);
                endEditText();
                return true;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }


    public void beginEditText() {
        // The watcher is removed before setText so that loading the buffer does not copy text back
        // into the drawable. Hint text loads as an empty buffer, and the cursor goes to the end.
        mTextDraw.beginEdit();
        removeTextChangedListener(mTextWatcher);
        setOnKeyListener(null);
        setText(mTextDraw.isTextHint() ? "" : (String) mTextDraw.getText());
        setSelection(length());
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        requestFocusFromTouch();
        // The editor-action and text listeners are attached only after the buffer is filled and
        // the keyboard is requested.
        mInputMethodManager.showSoftInput(this, 0);
        setOnEditorActionListener(mOnEditorActionListener);
        addTextChangedListener(mTextWatcher);
        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i("XXXXXX", "onKey: " + event);
                // When the hint is showing during editing, DEL or BACK clears it from the
                // drawable. Returning false lets the key be handled as usual.
                if ((keyCode == KeyEvent.KEYCODE_DEL || keyCode ==  KeyEvent.KEYCODE_BACK) && mTextDraw.isTextHint() && mTextDraw.isEditing()) {
                    mTextDraw.setText("");
                    mHighlightView.forceUpdate();
                }
                return false;
            }
        });
    }

    /**
     * Detaches the watcher so later buffer changes no longer reach the drawable. The soft keyboard
     * and the editor-action listener are left as they are.
     */
    private void endEditText() {
        mTextDraw.endEdit();
        removeTextChangedListener(mTextWatcher);
        setOnKeyListener(null);
    }

    public class MyOnEditorActionListener implements TextView.OnEditorActionListener {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Reacts only to this view's own Done action or to IME_NULL, which is sent for the
            // Enter key. Returning false lets default handling continue.
            if (EditTextZoomRotateView.this.equals(v) && (actionId == EditorInfo.IME_ACTION_DONE | actionId == EditorInfo.IME_NULL)) {
                if (mTextDraw.isEditing()) {
                    mTextDraw.endEdit();
                    endEditText();
                }
            }
            return false;
        }
    }

    public class MyTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only while the drawable is editing, the whole buffer replaces its text on each
            // change, and forceUpdate resizes the box to fit.
            if (mTextDraw.isEditing()) {
                mTextDraw.setText(s.toString());
                mHighlightView.forceUpdate();
            }
        }
    }
}
