/*
 * Shows the .jpg photos in the "HD Wallpaper" folder on external storage as a three-column grid,
 * newest first. A tap opens a FullPhotoDialog, and a long press opens a context menu. Both lead to
 * the same actions: share, delete, make a meme, or rewrite the photo and then open an external
 * app. mListFiles and adapter are built in onResume, and every handler reads mListFiles by grid
 * position. A handler therefore assumes that onResume found at least one photo.
 */
package com.dordatra.testphotoframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.dordatra.doggy.R;
import com.example.adapter.PictureFolderAdapter;
import com.example.util.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FolderFragment extends Fragment implements FullPhotoDialog.ImageClickListener {
	List<String> arrayOfAllphotos;
	GridView lsv_allphotos;
	/**
	 * Bare file names, without the folder, ordered newest first. An index here equals the grid
	 * position, so single deletes remove the entry by position.
	 */
	private ArrayList<String> mListFiles;
	private PictureFolderAdapter adapter;
	/**
	 * Set by InitilizeGridLayout in onCreateView, before onResume hands it to the adapter.
	 */
	private int columnWidth;
	private Button mBtnDeleteAll;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.allphotos, container, false);
		lsv_allphotos = (GridView) root.findViewById(R.id.lsv_allphotos);
		InitilizeGridLayout();
		lsv_allphotos
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The full path is rebuilt from the folder and the stored name. The exists
						// check skips a file deleted outside the app since the last onResume.
						File dir = new File(Environment
								.getExternalStorageDirectory(), "HD Wallpaper");
						String filename = dir.getAbsolutePath() + "/"
								+ mListFiles.get(position);
						File f = new File(filename);
						if (f.exists()) {
							// The position lets onDelete remove the matching list entry.
							FullPhotoDialog df = new FullPhotoDialog(
									FolderFragment.this, filename, position);
							// It is shown through the child manager so that the dialog's
							// getParentFragment is this fragment after a restore, and so that
							// onDelete can find it by the tag "full".
							df.show(getChildFragmentManager(), "full");
						}
					}
				});

		mBtnDeleteAll = (Button) root.findViewById(R.id.btnDeleteAll);
		// onResume hides the button again when the folder has no photos.
		mBtnDeleteAll.setVisibility(View.VISIBLE);
		mBtnDeleteAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogDeleteAll();

			}
		});
		return root;
	}

	protected void showDialogDeleteAll() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Are you sure to delete all?")
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								removeImage();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		Dialog dialog = builder.create();
		// Only the OK or Cancel button closes the dialog; a touch outside does not.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Every entry in the folder is deleted, not just the .jpg files. The grid then shows empty,
	 * and the "no photo" view appears only on the next onResume.
	 */
	protected void removeImage() {
		final File dir = new File(Environment.getExternalStorageDirectory(),
				"HD Wallpaper");
		File[] files = dir.listFiles();
		for (File file : files) {
			file.delete();
		}
		mListFiles.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		final File dir = new File(Environment.getExternalStorageDirectory(),
				"HD Wallpaper");
		// Keeps files whose lowercased name ends in ".jpg", so "A.JPG" is listed and directories
		// are skipped.
		String[] files = dir.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				File f = new File(dir, filename);
				if (f.isDirectory())
					return false;
				String name = filename.toLowerCase();
				return name.endsWith(".jpg");
			}
		});
		// Covers both a missing folder (null) and an empty result.
		if (files != null && !(files.length == 0)) {
			// Sorts newest first. With files modified at times 200 and 100, the one at 200 gets -1
			// and comes first; equal times keep no set order.
			Arrays.sort(files, new Comparator<String>() {

				@Override
				public int compare(String o1, String o2) {
					File f1 = new File(dir, o1);
					File f2 = new File(dir, o2);
					if (f1.lastModified() > f2.lastModified())
						return -1;
					else if (f1.lastModified() == f2.lastModified())
						return 0;
					else
						return 1;
				}
			});
			mListFiles = new ArrayList<String>(Arrays.asList(files));
			// The adapter is rebuilt on every resume, so photos saved elsewhere in the meantime
			// show up.
			adapter = new PictureFolderAdapter(getActivity(),
					R.layout.latest_grid_item, mListFiles, columnWidth, false);
			lsv_allphotos.setAdapter(adapter);
			// Enables the long-press menu built in onCreateContextMenu.
			registerForContextMenu(lsv_allphotos);
			// tvNoPhoto belongs to the host activity's layout, not to this fragment's root.
			getActivity().findViewById(R.id.tvNoPhoto).setVisibility(View.GONE);
			mBtnDeleteAll.setVisibility(View.VISIBLE);
			lsv_allphotos.setVisibility(View.VISIBLE);
		} else {
			getActivity().findViewById(R.id.tvNoPhoto).setVisibility(
					View.VISIBLE);
			mBtnDeleteAll.setVisibility(View.GONE);
			lsv_allphotos.setVisibility(View.GONE);
		}

		super.onResume();
	}
		/**
		 * Context-menu selections are offered to every fragment in turn. This group id lets
		 * onContextItemSelected act only on the items this fragment added.
		 */
		private final static int FOLDERFRAGMENT_GROUPID = 10;
		private static final int MENU_SHARE = 0;
		private static final int MENU_DELETE = 1;
		private static final int MENU_COMMENT = 2;
		private static final int MENU_MEME = 3;
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			
			menu.add(FOLDERFRAGMENT_GROUPID, MENU_SHARE, 0, R.string.share_social);
			menu.add(FOLDERFRAGMENT_GROUPID, MENU_DELETE, 0, R.string.delete_photo);
			menu.add(FOLDERFRAGMENT_GROUPID, MENU_COMMENT, 0, R.string.comment_fb);
			menu.add(FOLDERFRAGMENT_GROUPID, MENU_MEME, 0, R.string.menu_make_meme);
		}
		
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			if(item.getGroupId() == FOLDERFRAGMENT_GROUPID)
			{
				// The long-pressed grid position, used as an index into mListFiles.
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				boolean result = false;
				final File dir = new File(Environment.getExternalStorageDirectory(),"HD Wallpaper");
				String filename = dir.getAbsolutePath() + "/" +mListFiles.get(info.position);
				switch (item.getItemId()) {
					case MENU_SHARE:
						shareIntent(filename);
						result = true;
						break;
					case MENU_DELETE:
						File f = new File(filename);
						// The list entry is removed only when the file was actually deleted. Both
						// outcomes return true, so the event stops here.
						if(f.delete())
						{
							mListFiles.remove(info.position);
							adapter.notifyDataSetChanged();
							Toast.makeText(getActivity(), "Delete photo successfuly",Toast.LENGTH_SHORT).show();
						}else
							Toast.makeText(getActivity(), "Delete photo failed",Toast.LENGTH_SHORT).show();
						result = true;
						break;
					case MENU_COMMENT:
						pushFileUpAndOpenFB(filename);
						result = true;
						break;
					case MENU_MEME:
						// The bitmap reaches MemeActivity through the static
						// MainActivity.cropedImage. Request code 4 is delivered to the activity's
						// onActivityResult.
						MainActivity.cropedImage = BitmapFactory.decodeFile(filename);
						Intent memeIntent = new Intent(getActivity(), MemeActivity.class);
						getActivity().startActivityForResult(memeIntent, 4);
						result = true;
						break;
					default:
						result = super.onContextItemSelected(item);
						break;
				}
				return result;
			}else
				return super.onContextItemSelected(item);
		}

		/**
		 * Registers the file with the media scanner. After the scan completes, it launches an
		 * external app's login activity by explicit class name, so that app starts only once the
		 * scan has finished.
		 */
		private void scanFile(String path) {

			MediaScannerConnection.scanFile(getActivity(), new String[] { path },
					null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.i("TAG", "Finished scanning " + path);
							Intent intent = new Intent(Intent.CATEGORY_LAUNCHER);
							intent.setClassName("com.facebook.katana",
									"com.facebook.katana.LoginActivity");
							startActivity(intent);
						}
					});

		}

		/**
		 * Copying the file out and back rewrites it with a new modification time, which moves it
		 * to the front of the newest-first grid before the rescan. The temporary name ends in
		 * "copy", so the .jpg filter never lists it. On IOException the remaining steps are
		 * skipped and the photo is left whole under its name, but the scan still runs.
		 */
		private void pushFileUpAndOpenFB(String filename) {
			File fileCopy = new File(filename + "copy");
			File file = new File(filename);
			boolean copied = false;
			try {
				fileCopy.createNewFile();
				copy(file, fileCopy);
				copied = true;
				file.delete();
				file.createNewFile();
				copy(fileCopy, file);
				fileCopy.delete();
			} catch (IOException e) {
				e.printStackTrace();
				// Once the first copy is whole it takes the original's place; before that the
				// original is untouched and the partial copy goes.
				if (copied)
					fileCopy.renameTo(file);
				else
					fileCopy.delete();
			}
			scanFile(filename);
		}

		/**
		 * One channel transfer copies the file's whole length as measured at the start. The
		 * finally block closes the input stream even when the output file can't be opened.
		 */
		public void copy(File src, File dst) throws IOException {
			FileInputStream inStream = new FileInputStream(src);
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(dst);
				FileChannel inChannel = inStream.getChannel();
				FileChannel outChannel = outStream.getChannel();
				inChannel.transferTo(0, inChannel.size(), outChannel);
			} finally {
				inStream.close();
				if (outStream != null)
					outStream.close();
			}
		}
	
	/**
	 * setType clears the data set just before it, so receivers get the photo's URI through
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

		JsonUtils util = new JsonUtils(getActivity());
		// Three columns need four 8 dp gaps: the two edges and two between columns. At density 3
		// on a 1080 px screen, the padding is 24 px and each column is (1080 - 96) / 3 = 328 px.
		columnWidth = (int) ((util.getScreenWidth() - (4 * padding)) / 3);

		lsv_allphotos.setNumColumns(3);
		lsv_allphotos.setColumnWidth(columnWidth);
		// NO_STRETCH keeps the columns at the computed width, which the adapter also uses to size
		// its items.
		lsv_allphotos.setStretchMode(GridView.NO_STRETCH);
		lsv_allphotos.setPadding((int) padding, (int) padding,
				(int) padding, (int) padding);
		lsv_allphotos.setHorizontalSpacing((int) padding);
		lsv_allphotos.setVerticalSpacing((int) padding);
	}

	@Override
	public void onImageClick(String name) {
		pushFileUpAndOpenFB(name);
	}

	@Override
	public void onShare(String name) {
		shareIntent(name);
	}

	/**
	 * The id is the grid position captured when the dialog was opened. The dialog is dismissed
	 * whether or not the delete succeeded.
	 */
	@Override
	public void onDelete(String name, int id) {
		File f = new File(name);
		if(f.delete())
		{
			mListFiles.remove(id);
			adapter.notifyDataSetChanged();
			Toast.makeText(getActivity(), "Delete photo successfuly",Toast.LENGTH_SHORT).show();
		}else
			Toast.makeText(getActivity(), "Delete photo failed",Toast.LENGTH_SHORT).show();
		
		Fragment prev = getChildFragmentManager().findFragmentByTag("full");
		if (prev != null) {
			FullPhotoDialog df = (FullPhotoDialog) prev;
			df.dismiss();
		}

	}

	@Override
	public void onMeme(String name) {
		// Same handoff as the context menu's meme item: a static bitmap and request code 4.
		MainActivity.cropedImage = BitmapFactory.decodeFile(name);
		Intent memeIntent = new Intent(getActivity(), MemeActivity.class);
		getActivity().startActivityForResult(memeIntent, 4);
	}
}
