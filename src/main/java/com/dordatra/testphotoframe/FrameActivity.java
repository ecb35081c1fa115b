/*
 * Lists the frame images bundled under the "frames" assets folder in a two-column grid, with a
 * banner ad above them. A tap returns the chosen asset name to the caller under FRAME_SELECT and
 * closes the activity. The up button behaves like back.
 */
package com.dordatra.testphotoframe;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dordatra.doggy.R;
import com.example.adapter.FrameAdapter;
import com.example.util.JsonUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrameActivity extends SherlockActivity {
	List<String> arrayOfAllphotos;
	GridView grvFrame;
	private ArrayList<String> mListFiles;
	private FrameAdapter adapter;
	private int columnWidth;
	/**
	 * The extra key under which the chosen frame's asset file name is returned.
	 */
	public static final String FRAME_SELECT = "frame select";
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity);
		setTitle("Frame");
		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
		grvFrame = (GridView) findViewById(R.id.gvFrame);
		grvFrame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The launching intent is reused as the result, so the caller's own extras come
				// back alongside the selection.
				Intent i = FrameActivity.this.getIntent();
				i.putExtra(FRAME_SELECT, mListFiles.get(position));
				setResult(RESULT_OK, i);
				finish();
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		InitilizeGridLayout();
		// The list must exist before the adapter is built. Item clicks index into it by position.
		mListFiles = getAllFrames();
		adapter = new FrameAdapter(FrameActivity.this, mListFiles);
		grvFrame.setAdapter(adapter);
		registerForContextMenu(grvFrame);
		// Returning false leaves the long press unconsumed, so it falls through to the default
		// handling.
		grvFrame.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
		grvFrame.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Names are relative to "frames". On an IOException the method returns null instead of an
	 * empty list.
	 */
	private ArrayList<String> getAllFrames() {
		AssetManager am = getAssets();
		ArrayList<String> data = null;
		try {
			String[] files = am.list("frames");
			data = new ArrayList<String>(Arrays.asList(files));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The action bar's up arrow reuses the back behavior, finishing without setting a result,
		// which the caller receives as cancelled.
		case android.R.id.home:
			FrameActivity.this.onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * setType clears the data set just before it, so the photo URI reaches receivers only through
	 * EXTRA_STREAM.
	 */
	public void shareIntent(String path) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		Uri phototUri = Uri.fromFile(new File(path));
		shareIntent.setData(phototUri);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, phototUri);
		startActivity(shareIntent);
	}

	private void InitilizeGridLayout() {

		Resources r = getResources();
		float padding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());

		JsonUtils util = new JsonUtils(this);
		// Two columns need three 8 dp gaps. At density 3 on a 1080 px screen, that gives (1080 -
		// 72) / 2 = 504 px. STRETCH_COLUMN_WIDTH then spreads any leftover pixels across the
		// columns.
		columnWidth = (int) ((util.getScreenWidth() - (3 * padding)) / 2);

		grvFrame.setNumColumns(2);
		grvFrame.setColumnWidth(columnWidth);
		grvFrame.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grvFrame.setPadding((int) padding, (int) padding, (int) padding,
				(int) padding);
		grvFrame.setHorizontalSpacing((int) padding);
		grvFrame.setVerticalSpacing((int) padding);
	}

}
