/*
 * Stand-in for Google Mobile Ads' AdListener, which no registry serves: only the members that the
 * app calls. There is no ad network here, so only onAdFailedToLoad is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
