/*
 * Stand-in for Google Mobile Ads' banner AdView, which no registry serves: only the members that
 * the app calls. It is an empty view: no ad is loaded, so it shows nothing and takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Skips the library's check that ad size and unit ID are set before loading.
	 */
	public void loadAd(AdRequest request) {
	}
}
