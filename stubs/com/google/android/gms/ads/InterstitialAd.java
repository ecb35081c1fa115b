/*
 * Stand-in for Google Mobile Ads' InterstitialAd, which no registry serves: only the members that
 * the app calls. It serves no ad: loadAd answers onAdFailedToLoad on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener mAdListener;

	public InterstitialAd(Context context) {
	}

	/**
	 * The ID is dropped here, while the library keeps it and throws IllegalStateException if it is
	 * set twice.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Error code 2: a network error, as no ad network is reached here.
				if (mAdListener != null)
					mAdListener.onAdFailedToLoad(2);
			}
		});
	}

	/** Never reached: no ad ever loads. */
	public void show() {
	}
}
