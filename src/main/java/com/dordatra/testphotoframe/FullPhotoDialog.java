/*
 * Shows one photo enlarged in a borderless dialog, with buttons to share, delete or make a meme.
 * Every action, including a tap on the image, is forwarded to an ImageClickListener together with
 * the file path. After recreation, the path and grid position come back from the saved state, the
 * bitmap is decoded again, and the listener becomes the parent fragment.
 */
package com.dordatra.testphotoframe;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dordatra.doggy.R;

public class FullPhotoDialog extends DialogFragment {
	/**
	 * The owner that carries out the actions. It is set by a constructor, or by onCreate on
	 * restore.
	 */
	private ImageClickListener mListener;
	String mFile;
	Bitmap mBitmap;
	/**
	 * The grid position of the photo, returned to onDelete.
	 */
	int mId;
	public interface ImageClickListener
	{
		void onImageClick(String name);
		void onShare(String name);
		void onDelete(String name, int id);
		void onMeme(String name);
	}
	/**
	 * Decodes the full file immediately, so the bitmap is ready when onCreateDialog runs.
	 */
	public FullPhotoDialog(ImageClickListener listener, String filename, int id)
	{
		mListener = listener;
		mFile = filename;
		mBitmap = BitmapFactory.decodeFile(filename);
		mId = id;
	}
	/**
	 * Takes an already decoded bitmap. mId is not set here and keeps its default of 0.
	 */
	public FullPhotoDialog(ImageClickListener listener, String filename, Bitmap bitmap)
	{
		mListener = listener;
		mFile = filename;
		mBitmap = bitmap;
	}
	/**
	 * Used when the fragment is restored, for example after a rotation: the file and position come
	 * back from the saved state and the listener is the fragment that shows the dialog.
	 */
	public FullPhotoDialog()
	{
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Non-null only on recreation. In that case the constructor's values are gone and are
		// rebuilt from what onSaveInstanceState stored.
		if (savedInstanceState != null) {
			mListener = (ImageClickListener) getParentFragment();
			mFile = savedInstanceState.getString("file");
			mBitmap = BitmapFactory.decodeFile(mFile);
			mId = savedInstanceState.getInt("id");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("file", mFile);
		outState.putInt("id", mId);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.thumbnail);
		DisplayMetrics displaymetrics = getResources()
				.getDisplayMetrics();
		int screenWidth = displaymetrics.widthPixels;
		int screenHeight = displaymetrics.heightPixels;

		int bitmapHeight = mBitmap.getHeight();
		int bitmapWidth = mBitmap.getWidth();

		// Screen-to-bitmap ratios per axis. The smaller one, scaled by 0.9, makes the image fit
		// within 90% of both dimensions.
		float h1 = (float) screenHeight / (float) bitmapHeight;
		float w1 = (float) screenWidth / (float) bitmapWidth;

		// On a 1080x1920 screen with a 2160x2160 bitmap, h1 ≈ 0.89 and w1 = 0.5. Width limits the
		// image, so it is drawn at 0.45, which is 972x972.
		if (h1 > w1) {
			bitmapWidth = (int) (0.9 * w1 * bitmapWidth);
			bitmapHeight = (int) (0.9 * w1 * bitmapHeight);
		} else {
			bitmapWidth = (int) (0.9 * h1 * bitmapWidth);
			bitmapHeight = (int) (0.9 * h1 * bitmapHeight);
		}
		BitmapDrawable resizedBitmap = new BitmapDrawable(
				getActivity().getResources(), Bitmap
						.createScaledBitmap(mBitmap,
								bitmapWidth, bitmapHeight, false));

		ImageView image = (ImageView) dialog
				.findViewById(R.id.imageview);
		image.setImageBitmap(resizedBitmap.getBitmap());
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onImageClick(mFile);
			}
		});

		dialog.findViewById(R.id.btnShare).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						mListener.onShare(mFile);
					}
				});
		dialog.findViewById(R.id.btnMeme).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onMeme(mFile);
				
			}
		});
		dialog.findViewById(R.id.btnDelete).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The position was captured when the dialog was opened. The listener uses
						// it to drop the matching grid entry.
						mListener.onDelete(mFile, mId);
					}
				});

		// Removing the window background leaves only the layout visible, without the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(null);
		return dialog;
	}
}
