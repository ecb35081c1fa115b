/*
 * Shows the saved photos by inflating R.layout.main. The static cropedImage passes a Bitmap to
 * MemeActivity through the process rather than through an Intent, and it stays set until replaced.
 */
package com.dordatra.testphotoframe;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dordatra.doggy.R;

/**
 * The saved photos screen: FolderFragment's grid, or tvNoPhoto when the folder holds none.
 */
public class MainActivity extends SherlockFragmentActivity {
	/**
	 * The photo that MemeActivity opens with, set before it is started.
	 */
	public static Bitmap cropedImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
