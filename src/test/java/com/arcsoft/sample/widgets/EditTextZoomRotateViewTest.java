/*
 * Drives the real text box inside a MemeActivity built by Robolectric, with native graphics so
 * text is measured and drawn for real. Touches go through onTouchEvent as timed MotionEvents.
 * Results are read back from the crop rect, from getTextState and from pixel counts of a drawn
 * bitmap. The point 400, 200 is used as a spot inside the box as the activity first lays it out.
 */
package com.arcsoft.sample.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.dordatra.doggy.R;
import com.dordatra.testphotoframe.MemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTextZoomRotateViewTest {
	EditTextZoomRotateView box;
	/**
	 * Each event is stamped 20 ms after the one before, so a tap's down and up are far too close
	 * together to count as a long press.
	 */
	long time;

	@Before
	public void setUp() {
		box = (EditTextZoomRotateView) Robolectric.buildActivity(MemeActivity.class).setup().get().findViewById(R.id.edtMeme);
		time = SystemClock.uptimeMillis();
	}

	private void send(int action, float x, float y) {
		box.onTouchEvent(MotionEvent.obtain(time, time += 20, action, x, y, 0));
	}

	/** A finger's drag in steps, as a GestureDetector sees it. */
	private void drag(float fromX, float fromY, float toX, float toY) {
		send(MotionEvent.ACTION_DOWN, fromX, fromY);
		// Four equal steps; from 400, 200 to 460, 280, each move adds 15 and 20.
		for (int i = 1; i <= 4; i++)
			send(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4);
		send(MotionEvent.ACTION_UP, toX, toY);
	}

	private void tap(float x, float y) {
		send(MotionEvent.ACTION_DOWN, x, y);
		send(MotionEvent.ACTION_UP, x, y);
	}

	private RectF outline() {
		RectF outline = new RectF(box.getmHighlightView().getCropRectF());
		// Rebuilds the outline the same way the box does internally, so tests can aim at handle
		// positions.
		outline.inset(-box.getmHighlightView().getPadding(), -box.getmHighlightView().getPadding());
		return outline;
	}

	@Test
	public void tapStartsEditingAndTypedTextFillsTheBox() {
		float hintWidth = box.getmHighlightView().getCropRectF().width();
		// After the tap, the delete key must leave the box narrower than it was with the hint
		// shown.
		tap(400, 200);
		assertTrue(shadowOf((InputMethodManager) box.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		float emptyWidth = box.getmHighlightView().getCropRectF().width();
		assertTrue(emptyWidth < hintWidth);

		box.append("Hi");
		assertEquals("Hi", box.getTextDraw());
		assertTrue(box.getmHighlightView().getCropRectF().width() > emptyWidth);

		// After Done, appended text must no longer reach the drawable.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		box.append("!");
		assertEquals("Hi", box.getTextDraw());
	}

	@Test
	public void dragInsideMovesTheBox() {
		EditTextZoomRotateView.TextState before = box.getTextState();
		drag(400, 200, 460, 280);
		// Half a pixel of tolerance covers float rounding of the centre.
		assertEquals(before.mRectCenterX + 60, box.getTextState().mRectCenterX, 0.5);
		assertEquals(before.mRectCenterY + 80, box.getTextState().mRectCenterY, 0.5);
	}

	@Test
	public void rotateHandleTurnsTheBox() {
		RectF crop = box.getmHighlightView().getCropRectF();
		// dx and dy place the rotate handle relative to the centre; (-dy, dx) is that offset
		// turned a quarter turn, and the state is expected to report -90 within 1.
		float dx = outline().right - crop.centerX(), dy = outline().top - crop.centerY();
		drag(crop.centerX() + dx, crop.centerY() + dy, crop.centerX() - dy, crop.centerY() + dx);
		assertEquals(-90, box.getTextState().mDegree, 1);
	}

	/** Drags the grow handle to the given multiple of its distance from the centre. */
	private void grow(float scale) {
		RectF crop = box.getmHighlightView().getCropRectF();
		float dx = outline().right - crop.centerX(), dy = outline().bottom - crop.centerY();
		// Moves the grow handle along its own ray from the centre, so the distance ratios
		// onMouseMove computes multiply to exactly scale while forceUpdate keeps the centre fixed.
		drag(crop.centerX() + dx, crop.centerY() + dy, crop.centerX() + scale * dx, crop.centerY() + scale * dy);
	}

	@Test
	public void growHandleScalesTheTextDownToTheMinimum() {
		grow(2);
		// Doubling to 200 means the box starts at text size 100.
		assertEquals(200, box.getTextState().mTextSize, 1);
		assertEquals(box.getmHighlightView().mDrawable.getIntrinsicWidth(), box.getmHighlightView().getCropRectF().width(), 1);
		// The distance goes 1, 0.755, 0.51, 0.265, 0.02 of the start, so the size goes 151, 102,
		// 53, then 4, which is clamped to 12.
		grow(0.02f);
		assertEquals(12, box.getTextState().mTextSize, 0);
	}

	@Test
	public void deleteControlClearsTheText() {
		box.setTextInit("Hi");
		// The delete control sits at the outline's top-left corner, and the box is unturned here.
		tap(outline().left, outline().top);
		// GestureDetector confirms a single tap only after the double-tap timeout, so the looper
		// is run past it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("", box.getTextDraw());
	}

	@Test
	public void stateComesBackThroughInitBy() {
		EditTextZoomRotateView.TextState state = new EditTextZoomRotateView.TextState();
		state.mText = "Hello";
		state.mTextColor = Color.RED;
		state.mTextSize = 60;
		state.mRectCenterX = 300;
		state.mRectCenterY = 500;
		state.mDegree = 30;
		state.mOutlineEllipse = 8;
		state.mOutlineStrokeColor = Color.BLUE;
		state.mStrokeWidth = 3;
		state.mPadding = 10;
		state.mTypeface = Typeface.DEFAULT_BOLD;
		box.initBy(state);
		EditTextZoomRotateView.TextState back = box.getTextState();
		assertEquals("Hello", back.mText);
		assertEquals(Color.RED, back.mTextColor);
		assertEquals(60, back.mTextSize, 0);
		assertEquals(300, back.mRectCenterX, 0.5);
		assertEquals(500, back.mRectCenterY, 0.5);
		assertEquals(30, back.mDegree, 0);
		assertEquals(8, back.mOutlineEllipse);
		assertEquals(Color.BLUE, back.mOutlineStrokeColor);
		assertEquals(3, back.mStrokeWidth, 0);
		assertEquals(10, back.mPadding);
		assertEquals(Typeface.DEFAULT_BOLD, back.mTypeface);
	}

	/**
	 * Draws the whole view into a fresh bitmap and counts matching pixels; exact colour tests
	 * count only fully covered pixels, not blended anti-aliased edges.
	 */
	private int count(IntPredicate pixel) {
		Bitmap bitmap = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
		box.draw(new Canvas(bitmap));
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return (int) java.util.Arrays.stream(pixels).filter(pixel).count();
	}

	@Test
	public void styleSettersShowInTheDrawing() {
		box.setTextInit("Wow");
		// Deselected so the outline and handles add no pixels to the counts.
		box.getmHighlightView().setSelected(false);
		box.setTextColor(Color.CYAN);
		int regular = count(p -> p == Color.CYAN);
		assertTrue(regular > 0);
		box.setTypeface(Typeface.DEFAULT_BOLD);
		// Bold glyphs cover more pixels in the same colour.
		assertTrue(count(p -> p == Color.CYAN) > regular);

		box.setTextStrokeColor(Color.MAGENTA);
		box.setTextStrokeVisible(true);
		assertTrue(count(p -> p == Color.MAGENTA) > 0);
		int drawn = count(p -> Color.alpha(p) > 0);
		box.setTextShadowVisible(true);
		// The shadow adds visible pixels beyond the glyphs and the stroke.
		assertTrue(count(p -> Color.alpha(p) > 0) > drawn);
	}
}
