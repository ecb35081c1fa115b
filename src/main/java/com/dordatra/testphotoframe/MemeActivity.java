/*
 * Builds the meme on screen and flattens it to a file. onCreate loads the photo, wires the frame
 * and save buttons, and swaps the view's box for a DrawableBalloonView so long presses open the
 * text editor. onActivityResult routes results by request code: REQUEST_FRAME loads the picked
 * frame asset into mImgFrame, and REQUEST_EDIT_TEXT puts the edited text into the box. saveMeme
 * draws mMemeArea at its current size into a bitmap and writes it as JPEG.
 */
package com.dordatra.testphotoframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.arcsoft.sample.widgets.DrawableBalloonView;
import com.arcsoft.sample.widgets.DrawableSurroundView;
import com.arcsoft.sample.widgets.EditTextZoomRotateView;
import com.dordatra.doggy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes a meme of the photo in MainActivity.cropedImage, a frame picked in FrameActivity and a
 * text box, and saves it as a new .jpg in the "HD Wallpaper" folder.
 */
public class MemeActivity extends SherlockActivity {
	/**
	 * Distinct from DrawableBalloonView.REQUEST_EDIT_TEXT, which is 2, so both results can share
	 * onActivityResult.
	 */
	private static final int REQUEST_FRAME = 1;
	View mMemeArea;
	ImageView mImgFrame;
	EditTextZoomRotateView mEdtMeme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meme_activity);
		mMemeArea = findViewById(R.id.memeArea);
		mImgFrame = (ImageView) findViewById(R.id.imgFrame);
		mEdtMeme = (EditTextZoomRotateView) findViewById(R.id.edtMeme);
		// The balloon takes over the box that the view made, so a long press edits its text here.
		mEdtMeme.setmHighlightView(new DrawableBalloonView(mEdtMeme.getmHighlightView()));
		// Without a photo, imgPhoto is left as the layout made it.
		if (MainActivity.cropedImage != null)
			((ImageView) findViewById(R.id.imgPhoto)).setImageBitmap(MainActivity.cropedImage);

		findViewById(R.id.btnFrame).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MemeActivity.this, FrameActivity.class), REQUEST_FRAME);
			}
		});
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveMeme();
			}
		});
	}

	/**
	 * A cancelled pick or edit changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQUEST_FRAME) {
			try {
				// The extra holds the file name picked in FrameActivity, opened under the assets
				// frames folder just as FrameAdapter opens it.
				InputStream in = getAssets().open("frames/" + data.getStringExtra(FrameActivity.FRAME_SELECT));
				mImgFrame.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestCode == DrawableBalloonView.REQUEST_EDIT_TEXT) {
			// The "text" key is the same extra DrawableBalloonView put the original text under.
			mEdtMeme.setTextInit(data.getStringExtra("text"));
		}
	}

	/**
	 * Draws the meme area, without the box's outline and handles, into a new .jpg, then shows the
	 * saved photos: the MainActivity that opened this one, or a new one.
	 */
	private void saveMeme() {
		// Sized from the view's current layout, so the view must already be laid out; createBitmap
		// throws on a zero width or height.
		Bitmap meme = Bitmap.createBitmap(mMemeArea.getWidth(), mMemeArea.getHeight(), Bitmap.Config.ARGB_8888);
		DrawableSurroundView box = mEdtMeme.getmHighlightView();
		// Selection is switched off only around the one draw call and afterwards set to true,
		// whatever it was before.
		box.setSelected(false);
		mMemeArea.draw(new Canvas(meme));
		box.setSelected(true);
		File dir = new File(Environment.getExternalStorageDirectory(), "HD Wallpaper");
		dir.mkdirs();
		try {
			// The millisecond time stamp gives each save its own name unless two saves happen in
			// the same millisecond.
			FileOutputStream out = new FileOutputStream(new File(dir, "meme" + System.currentTimeMillis() + ".jpg"));
			// JPEG at quality 90; JPEG keeps no alpha, so transparent areas lose their
			// transparency.
			meme.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, "Save meme failed", Toast.LENGTH_SHORT).show();
			return;
		}
		// getCallingActivity is null when this activity was not started for a result, so there is
		// no saved-photos screen beneath it to return to.
		if (getCallingActivity() == null)
			startActivity(new Intent(this, MainActivity.class));
		setResult(RESULT_OK);
		finish();
	}
}
