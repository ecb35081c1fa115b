/*
 * Checks MainActivity's photo grid under Robolectric, where the grid adapter's items are file
 * names. setUp writes three solid JPEGs with out-of-order timestamps and a text file into dir(),
 * then starts the activity. Tests delete through the full-photo dialog after a recreate, through a
 * confirm dialog and through the long-press menu, and check both the folder and the grid. dir and
 * savePhoto are static so MemeActivityTest can write and read the same folder.
 */
package com.dordatra.testphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dordatra.doggy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPhotosTest {
	/**
	 * The folder the grid lists, under Robolectric's external storage.
	 */
	static File dir() {
		return new File(Environment.getExternalStorageDirectory(), "HD Wallpaper");
	}

	/** Writes a solid 400x300 .jpg into the folder, modified at the given time. */
	static File savePhoto(String name, int color, long modified) throws IOException {
		dir().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// JPEG is lossy, so colour checks on these files use thresholds rather than exact values.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Set after close so that writing the file cannot overwrite it; the grid's order follows
		// this time.
		file.setLastModified(modified);
		return file;
	}

	ActivityController<MainActivity> controller;
	MainActivity activity;
	GridView grid;

	@Before
	public void setUp() throws IOException {
		// Written old, new, mid, so creation order alone cannot give newest-first. The upper-case
		// .JPG and the .txt test which names the grid accepts.
		savePhoto("old.jpg", Color.RED, 1000000000000L);
		savePhoto("new.JPG", Color.BLUE, 1300000000000L);
		savePhoto("mid.jpg", Color.GREEN, 1200000000000L);
		new File(dir(), "notes.txt").createNewFile();
		// The controller is kept so the rotation test can recreate the activity.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
		grid = (GridView) activity.findViewById(R.id.lsv_allphotos);
	}

	private void assertGrid(String... names) {
		ListAdapter adapter = grid.getAdapter();
		// Checks the count, then each name in order; with no names it asserts an empty grid.
		assertEquals(names.length, adapter.getCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], adapter.getItem(i));
	}

	@Test
	public void gridListsJpgsNewestFirst() {
		assertGrid("new.JPG", "mid.jpg", "old.jpg");
		assertEquals(View.GONE, activity.findViewById(R.id.tvNoPhoto).getVisibility());
		// A child view at 0 shows the grid has laid out cells, not just filled an adapter.
		assertNotNull(grid.getChildAt(0));
	}

	@Test
	public void emptyFolderShowsNoPhotoText() {
		// Empties the folder, text file included, and builds a fresh activity, since setUp's one
		// has already listed the photos.
		for (File f : dir().listFiles())
			f.delete();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoPhoto).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lsv_allphotos).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btnDeleteAll).getVisibility());
	}

	@Test
	public void dialogDeleteRemovesFileAndEntryAfterRotation() {
		// Cell 1 is mid.jpg. The click opens a dialog tagged full in FolderFragment's child
		// manager, which recreate must restore.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		activity = controller.recreate().get();
		ShadowLooper.idleMainLooper();
		// Looked up again, since the recreated activity has new views.
		grid = (GridView) activity.findViewById(R.id.lsv_allphotos);
		FolderFragment folder = (FolderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.folderFragment);
		FullPhotoDialog dialog = (FullPhotoDialog) folder.getChildFragmentManager().findFragmentByTag("full");
		dialog.getDialog().findViewById(R.id.btnDelete).performClick();
		ShadowLooper.idleMainLooper();

		assertFalse(new File(dir(), "mid.jpg").exists());
		assertGrid("new.JPG", "old.jpg");
		assertNull(folder.getChildFragmentManager().findFragmentByTag("full"));
	}

	@Test
	public void deleteAllAsksThenEmptiesFolderAndGrid() {
		activity.findViewById(R.id.btnDeleteAll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Cancel keeps all four files: the three photos and notes.txt.
		assertEquals(4, dir().list().length);
		assertGrid("new.JPG", "mid.jpg", "old.jpg");

		activity.findViewById(R.id.btnDeleteAll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming removes everything in the folder, notes.txt as well.
		assertEquals(0, dir().list().length);
		assertGrid();
	}

	/** Long-presses a cell and picks the context menu item with the given title. */
	private void pickContextMenuItem(int position, int title) {
		grid.getChildAt(position).performLongClick();
		ShadowLooper.idleMainLooper();
		// Robolectric shows the context menu as an AlertDialog listing the item titles. A title
		// that matches nothing clicks nothing.
		ListView items = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItemAtPosition(i).toString().equals(activity.getString(title)))
				items.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void contextMenuDeletesAndMakesMeme() {
		// Cell 0 is new.JPG. After it is deleted, cell 1 is old.jpg, the red photo the meme check
		// expects.
		pickContextMenuItem(0, R.string.delete_photo);
		assertFalse(new File(dir(), "new.JPG").exists());
		assertGrid("mid.jpg", "old.jpg");

		// Cleared first, so only the menu action can have set it.
		MainActivity.cropedImage = null;
		pickContextMenuItem(1, R.string.menu_make_meme);
		int pixel = MainActivity.cropedImage.getPixel(10, 10);
		assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60);
		ShadowActivity.IntentForResult meme = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MemeActivity.class.getName(), meme.intent.getComponent().getClassName());
		assertEquals(4, meme.requestCode);
	}
}
