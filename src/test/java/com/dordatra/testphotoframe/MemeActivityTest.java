/*
 * Drives MemeActivity under Robolectric over a yellow 400x300 photo that setUp puts in
 * MainActivity.cropedImage before building the activity. Where the editor starts another screen
 * for a result, answer builds that screen from the captured intent and handBack returns what it
 * set. So answer comes first, and handBack only after the answered screen has acted. The save
 * check reopens MainActivity and decodes the grid's first file from SavedPhotosTest.dir(), so it
 * shares that folder and its savePhoto helper.
 */
package com.dordatra.testphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.sample.widgets.DrawableBalloonView;
import com.arcsoft.sample.widgets.EditTextZoomRotateView;
import com.dordatra.doggy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Native mode makes bitmaps hold the pixels drawn into them, which the save and frame tests read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemeActivityTest {
	MemeActivity meme;
	EditTextZoomRotateView box;

	@Before
	public void setUp() {
		// Yellow decodes with red and green above 200 and blue below 60, which is the test made on
		// the saved photo's middle.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.YELLOW);
		MainActivity.cropedImage = photo;
		meme = Robolectric.buildActivity(MemeActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		box = (EditTextZoomRotateView) meme.findViewById(R.id.edtMeme);
	}

	/** Runs the started activity with its intent and hands its result back to the meme editor. */
	private <T extends Activity> T answer(Class<T> type) {
		ShadowActivity.IntentForResult started = shadowOf(meme).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	private void handBack(Activity answered) {
		// Robolectric matches the answered intent to the pending request and calls the editor's
		// onActivityResult with that request code. A screen that set no result hands back a null
		// intent.
		shadowOf(meme).receiveResult(answered.getIntent(), shadowOf(answered).getResultCode(),
				shadowOf(answered).getResultIntent());
	}

	@Test
	public void saveWritesPhotoAndTextFirstInSavedPhotos() throws Exception {
		// An older photo, so the meme saved now must come first in the newest-first grid.
		SavedPhotosTest.savePhoto("older.jpg", Color.RED, 1000000000000L);
		long t = SystemClock.uptimeMillis();
		// A 50 ms tap, well short of the long-press delay, so no balloon editor is started.
		box.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
		box.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, 200, 0));
		box.setText("MEME");
		assertEquals("MEME", box.getTextDraw());
		RectF text = new RectF(box.getmHighlightView().getCropRectF());
		meme.findViewById(R.id.btnSave).performClick();

		Intent next = shadowOf(meme).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(meme.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		String first = (String) ((GridView) main.findViewById(R.id.lsv_allphotos)).getAdapter().getItem(0);
		Bitmap saved = BitmapFactory.decodeFile(new File(SavedPhotosTest.dir(), first).getPath());

		int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
		assertTrue(Color.red(middle) > 200 && Color.green(middle) > 200 && Color.blue(middle) < 60);
		// Counts pixels along the text's middle row with blue above 200. The yellow photo has
		// almost no blue, so more than five shows that light text was drawn into the file.
		int white = 0;
		for (int x = (int) text.left; x < text.right; x++)
			if (Color.blue(saved.getPixel(x, (int) text.centerY())) > 200)
				white++;
		assertTrue(white > 5);
		// One padding's width above the text bounds, on the box's frame. A green pixel there would
		// mean the frame was drawn into the saved photo.
		int outline = saved.getPixel((int) text.centerX(), (int) text.top - box.getmHighlightView().getPadding());
		assertFalse(Color.green(outline) > 200 && Color.red(outline) < 60);
	}

	@Test
	public void saveReturnsToTheSavedPhotosThatOpenedIt() {
		// Posing as started for a result by MainActivity makes save set RESULT_OK and finish
		// instead of starting a new MainActivity.
		shadowOf(meme).setCallingActivity(new ComponentName(meme, MainActivity.class));
		meme.findViewById(R.id.btnSave).performClick();
		assertNull(shadowOf(meme).getNextStartedActivity());
		assertEquals(Activity.RESULT_OK, shadowOf(meme).getResultCode());
		assertTrue(meme.isFinishing());
	}

	@Test
	public void pickedFrameShowsOverPhotoAndCancelChangesNothing() {
		meme.findViewById(R.id.btnFrame).performClick();
		FrameActivity frames = answer(FrameActivity.class);
		GridView grid = (GridView) frames.findViewById(R.id.gvFrame);
		grid.performItemClick(null, 0, 0);
		assertEquals(grid.getAdapter().getItem(0), shadowOf(frames).getResultIntent().getStringExtra(FrameActivity.FRAME_SELECT));
		handBack(frames);
		ImageView frame = (ImageView) meme.findViewById(R.id.imgFrame);
		Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
		// A frame leaves the middle transparent so the photo shows through, while the border pixel
		// at (2, 2) is fully opaque.
		assertEquals(Color.TRANSPARENT, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		assertEquals(255, Color.alpha(shown.getPixel(2, 2)));

		meme.findViewById(R.id.btnFrame).performClick();
		frames = answer(FrameActivity.class);
		// Home leaves without a result, so handBack delivers a cancel and the very same Bitmap
		// instance must still be shown.
		shadowOf(frames).clickMenuItem(android.R.id.home);
		assertNull(shadowOf(frames).getResultIntent());
		handBack(frames);
		assertEquals(shown, ((BitmapDrawable) frame.getDrawable()).getBitmap());
	}

	@Test
	public void longPressEditsTextInBalloon() {
		box.setTextInit("OLD");
		long t = SystemClock.uptimeMillis();
		box.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
		// Advancing the clock one second with the finger still down lets the delayed long-press
		// fire before ACTION_UP.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		box.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 400, 200, 0));
		EditTextBalloon balloon = answer(EditTextBalloon.class);
		TextView edit = (TextView) balloon.findViewById(R.id.editText);
		assertEquals("OLD", edit.getText().toString());
		edit.setText("NEW");
		balloon.findViewById(R.id.btnDone).performClick();
		handBack(balloon);
		assertEquals("NEW", box.getTextDraw());

		((DrawableBalloonView) box.getmHighlightView()).onLongClick(box.getTextDraw());
		balloon = answer(EditTextBalloon.class);
		((TextView) balloon.findViewById(R.id.editText)).setText("LOST");
		balloon.findViewById(R.id.btnBack).performClick();
		handBack(balloon);
		assertEquals("NEW", box.getTextDraw());
	}
}
