/*
 * Backs a grid of frame choices. Each cell is an ImageView, reused when the grid passes one back,
 * that opens frames/<name> from the assets and decodes the whole image every time the cell is
 * bound.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The frame images of the assets "frames" folder, by name. A null list is an empty grid.
 */
public class FrameAdapter extends ArrayAdapter<String> {

	public FrameAdapter(Context context, ArrayList<String> frames) {
		// Resource 0 is accepted because getView never inflates a layout.
		super(context, 0, frames == null ? new ArrayList<String>() : frames);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
		image.setAdjustViewBounds(true);
		try {
			InputStream in = getContext().getAssets().open("frames/" + getItem(position));
			image.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
}
