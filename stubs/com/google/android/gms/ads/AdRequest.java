/*
 * Stand-in for Google Mobile Ads' AdRequest, which no registry serves: only the members that the
 * app calls. It carries nothing, since no ad is ever requested from a network.
 */
package com.google.android.gms.ads;

public class AdRequest {
	/** No ad network is reached here: every load fails with this code. */
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
