/*
 * Wraps a Context only to read display metrics; the width reported follows the current
 * orientation.
 */
package com.example.util;

import android.content.Context;

/**
 * Screen facts for laying out the grids.
 */
public class JsonUtils {
	private Context mContext;

	public JsonUtils(Context context) {
		mContext = context;
	}

	/**
	 * The screen's width in pixels.
	 */
	public int getScreenWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}
}
