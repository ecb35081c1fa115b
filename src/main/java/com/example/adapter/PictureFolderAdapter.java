/*
 * Each getView builds the photo's path under external storage and reads the image size with a
 * bounds-only decode. It then decodes again with a sample size, so the thumbnail is about the
 * cell's size rather than the photo's. The layout passed in must have an ImageView at its root,
 * since the inflated view is cast to one.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * A square thumbnail, columnWidth wide, of each named photo of the "HD Wallpaper" folder. It
 * shows the caller's own list, so removing a name there and calling notifyDataSetChanged drops
 * its cell.
 */
public class PictureFolderAdapter extends ArrayAdapter<String> {
	private int mLayout;
	private int mColumnWidth;

	/**
	 * The only caller passes false for isSelectable, and no cell is ever selectable.
	 */
	public PictureFolderAdapter(Context context, int layout, ArrayList<String> names,
			int columnWidth, boolean isSelectable) {
		super(context, layout, names);
		mLayout = layout;
		mColumnWidth = columnWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(mLayout, parent, false));
		// Forces a square cell mColumnWidth pixels wide, whatever the layout declares.
		image.setLayoutParams(new AbsListView.LayoutParams(mColumnWidth, mColumnWidth));
		String path = new File(new File(Environment.getExternalStorageDirectory(),
				"HD Wallpaper"), getItem(position)).getAbsolutePath();
		// Decodes at the largest power-of-two reduction that still covers the cell.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// For example, a 3000×2000 photo in a 300 px column gives 2000 / 300 = 6, which the
		// decoder rounds down to a power of two, 4, giving 750×500. An unreadable file leaves
		// outWidth at -1, which makes the sample size 1.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / mColumnWidth);
		options.inJustDecodeBounds = false;
		image.setImageBitmap(BitmapFactory.decodeFile(path, options));
		return image;
	}
}
