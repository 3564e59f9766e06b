/*
 * Lists the .mp4 recordings in the record folder as a grid. Each one shows the .jpg of the same
 * base name as its thumbnail when such a file exists. The user can play a video or mark several
 * and delete them. onCreate sizes the views from screen size X and Y and starts AsyncLoadedImage,
 * which gathers video paths into videolist and decoded pictures into photolist, then pairs them
 * and passes one LoadVideo per video to the VideoAdapter. Grid positions become paths through
 * videolist, so it must keep the same order as the adapter's items.
 */
package com.renberio.galileorc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FilesVideo extends Activity {

	RelativeLayout layout;
	/**
	 * The item at the last tapped position, used to add or remove the mark.
	 */
	LoadVideo loadimg;
	private ImageView photoicon;
	private GridView grid;
	private Button fileback;
	private Button delete;
	private Button select;
	Toast toast;
	private int X = MyApplication.width;
	private int Y = MyApplication.height;
	/**
	 * Path of the last tapped video, taken from videolist by grid position.
	 */
	private String videoPath;
	/**
	 * selectFileLs holds the marked grid items and selectVideoLs holds their .mp4 paths. Both are
	 * added to, removed from and emptied together.
	 */
	private List<LoadVideo> selectFileLs = new ArrayList<LoadVideo>();
	/**
	 * Decoded .jpg thumbnails, filled in the background and used only for pairing; a picture with
	 * no matching video is never shown.
	 */
	private List<LoadVideo> photolist = new ArrayList<LoadVideo>();
	/**
	 * Absolute .mp4 paths, newest first. Items are published in this order, so index i is the
	 * video at grid position i.
	 */
	private List<String> videolist = new ArrayList<String>();
	private List<String> selectVideoLs = new ArrayList<String>();

	/**
	 * Read once at construction; the background task lists this folder.
	 */
	String path=FileManageSys.get_record_path();
	public VideoAdapter saImageItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scan);
		fileback = (Button) findViewById(R.id.back);
		delete = (Button) findViewById(R.id.delete);
		select = (Button) findViewById(R.id.select);
		photoicon = (ImageView) findViewById(R.id.photoicon);
		grid = (GridView) findViewById(R.id.photo_files_grid_view);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Same proportions as the picture screen: at 1280x720 the icon is 100x72 with margins 83
		// and 79.
		layoutParams2.setMargins((int) (X * 0.065), (int) (Y * 0.11), 0, 0);
		layoutParams2.width = (int) ((Y / 10) * 1.4);
		layoutParams2.height = (Y / 10);
		photoicon
				.setBackgroundResource(R.drawable.recordicon);
		photoicon.setLayoutParams(layoutParams2);
		RelativeLayout.LayoutParams btn1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The back button is right-aligned at 93.5% of X: 81 wide at left margin 1114 for
		// 1280x720.
		btn1.setMargins(
				(int) (X * 0.935 - Y * 0.07 * 1.626),
				(int) (Y * 0.13), 0, 0);
		btn1.width = (int) (Y * 0.07 * 1.626);
		btn1.height = (int) (Y * 0.07);
		fileback.setLayoutParams(btn1);
		RelativeLayout.LayoutParams btn2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The delete button is one button height left of back: 117 wide at left margin 947 for
		// 1280x720.
		btn2.setMargins(
				(int) (X * 0.935 - Y * 0.07 * 1.626 - Y * 0.07 - Y * 0.07
						* 2.3287), (int) (Y * 0.13), 0, 0);
		btn2.width = (int) (Y * 0.07 * 2.3287);
		btn2.height = (int) (Y * 0.07);
		delete.setLayoutParams(btn2);
		RelativeLayout.LayoutParams btn3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The select button is one more step left: left margin 779 for 1280x720.
		btn3.setMargins(
				(int) (X * 0.935 - Y * 0.07 * 1.626 - Y * 0.07 - Y * 0.07
						* 2.3287 - Y * 0.07 - Y * 0.07 * 2.3287),
				(int) (Y * 0.13), 0, 0);
		btn3.width = (int) (Y * 0.07 * 2.3287);
		btn3.height = (int) (Y * 0.07);
		select.setLayoutParams(btn3);
		RelativeLayout.LayoutParams btn4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The grid is 1113x468 at top margin 169 for 1280x720, under the buttons.
		btn4.height = (int) (Y * 0.65);
		btn4.width = (int) (X - (X * 0.065) * 2);
		btn4.setMargins((int) (X * 0.065), (int) (Y * 0.13 + Y * 0.07 * 1.5),
				0, 0);
		// The gap between cells is (Y*0.6)/30, truncated: 14 pixels when Y is 720.
		grid.setHorizontalSpacing((int)((Y * 0.6)/30));
		grid.setVerticalSpacing((int) ((Y * 0.6)/30));
		grid.setLayoutParams(btn4);
		fileback.setOnClickListener(new BackListener());
		delete.setOnClickListener(new DeleteListener());
		select.setOnClickListener(new SelectListener());
		
		// The task starts before saImageItems is assigned. onProgressUpdate is delivered on the UI
		// thread, so it runs only after onCreate returns, by which time the adapter exists.
		new AsyncLoadedImage().execute();
		saImageItems = new VideoAdapter(this);
		grid.setAdapter(saImageItems);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				loadimg = saImageItems.getItemL(position);
				VideoAdapter.ViewHolder viewHolder = (VideoAdapter.ViewHolder) view
						.getTag();
				// Relies on videolist matching the adapter's order; the delete dialog removes
				// deleted paths from videolist to keep that match.
				videoPath = videolist.get(position);
				// In select mode a tap toggles the mark in the adapter, in selectFileLs and in
				// selectVideoLs together.
				if (isSelect) {
					if (selectFileLs.contains(loadimg)) {
						viewHolder.image2.setVisibility(View.GONE);
						saImageItems.delNumber(position+"");
						selectFileLs.remove(loadimg);
						selectVideoLs.remove(videoPath);
					} else {
						viewHolder.image2.setVisibility(View.VISIBLE);
						saImageItems.addNumber(position+"");
						selectFileLs.add(loadimg);
						selectVideoLs.add(videoPath);
					}
				} else {
					// MyVideoPlayer reads its path from this static field, so it must be set
					// before the activity starts.
					MyVideoPlayer.path = videoPath;
					Intent intent=new Intent(FilesVideo.this,MyVideoPlayer.class);
					FilesVideo.this.startActivity(intent);
				}
			}
		});
	}

	private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
		// Removes the marked items from the adapter, deletes thumbnails and videos, and then
		// leaves select mode.
		return builder.setPositiveButton("delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A marked item's fileName is the paired .jpg when there is one, otherwise
						// the .mp4 itself. The .mp4 paths in selectVideoLs are deleted in the second
						// loop. If the first loop already removed an .mp4, the second delete simply
						// returns false.
						saImageItems.deletePhoto(selectFileLs);
						for (LoadVideo item : selectFileLs) {
							File file = new File(item.getFileName());
							file.delete();
							updateGallery(file.getAbsolutePath());
						}
						selectFileLs.removeAll(selectFileLs);

						// Removes each deleted path from videolist, so later grid positions still
						// map to the right video.
						for (String img : selectVideoLs) {
							if (videolist.contains(img)) {
								videolist.remove(img);
							}
						}

						// Each deleted .mp4 is rescanned, so the media store also updates its
						// entry.
						for (String itemvideo : selectVideoLs) {
							File file = new File(itemvideo);
							file.delete();
							updateGallery(file.getAbsolutePath());
						}

						selectVideoLs.removeAll(selectVideoLs);
						isSelect = false;
						select.setBackgroundResource(R.drawable.selectoff);
						delete.setBackgroundResource(R.drawable.deleteoff);
						// With no items left, delete and select are disabled, as when nothing was
						// found.
						if (saImageItems.getCount() == 0) {
							delete.setEnabled(false);
							select.setEnabled(false);
						}
					}

				});
	}

	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		// The listener is empty; the dialog closes itself when the button is pressed.
		return builder.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

	}

	private void updateGallery(String filename) {
		// Scans a just-deleted path so the media store can update its entry; the callback does
		// nothing.
		MediaScannerConnection.scanFile(this, new String[] { filename }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {

					}
				});
	}

	class AsyncLoadedImage extends AsyncTask<Object, LoadVideo, Boolean> {
		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
				return false;
			}
			File[] files = dir.listFiles();
			if (files == null) {
				return false;
			}
			// Newest files first
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File f1, File f2) {
					// Maps the long difference to its sign instead of casting to int, so a newer
					// f2 returns 1 and sorts first.
					long diff = f2.lastModified() - f1.lastModified();
					if (diff > 0)
						return 1;
					else if (diff == 0)
						return 0;
					else
						return -1;
				}
			});
			

			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					String pname = files[i].getName();
					// Videos are only recorded here, never decoded, so this list keeps the
					// newest-first order of the sort.
					if (pname.endsWith(".mp4")) {
						String filePath = files[i].getAbsolutePath();
						videolist.add(filePath);
					}
					if (pname.endsWith(".jpg")) {
						BitmapFactory.Options options = null;
						String filePath = files[i].getAbsolutePath();
						options = new BitmapFactory.Options();
						// Downsampling by 2 halves each side, so a 1920x1080 thumbnail decodes to
						// 960x540. Undecodable pictures are dropped.
						options.inSampleSize = 2;
						Bitmap bm = BitmapFactory.decodeFile(filePath, options);
						if (bm != null) {
							LoadVideo loadImage = new LoadVideo(filePath, bm);
							photolist.add(loadImage);
						}
					}
				}
			}

			// Pair each video with the .jpg thumbnail of the same base name, if any
			LoadVideo shown;
			// Example: /rec/a.mp4 and /rec/a.jpg both shorten to /rec/a, so the video is shown
			// with that thumbnail.
			for (String itemv : videolist) {
				// Cutting four characters drops the extension dot and three letters; the picture
				// name is shortened the same way.
				String itemvname = itemv.substring(0, itemv.length() - 4);
				// Without a match the item keeps the .mp4 path and a null bitmap. When a match is
				// found, the picture's LoadVideo is used instead, so its fileName is the .jpg
				// path.
				shown = new LoadVideo(itemv, null);
				for (LoadVideo itemp : photolist) {
					String itempname = itemp.getFileName().substring(0,
							itemp.getFileName().length() - 4);
					if (itemvname.equals(itempname)) {
						shown = itemp;
						break;
					}
				}
				// Published in videolist order, one per video, which keeps grid positions aligned
				// with videolist.
				publishProgress(shown);
				result = true;
			}

			return result;
		}

		@Override
		public void onProgressUpdate(LoadVideo... value) {
			// Runs on the UI thread, where the adapter can be changed.
			for (LoadVideo loadVideo : value) {
				saImageItems.addPhoto(loadVideo);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Toast toast;
			// With no videos, a toast says so, and select and delete are disabled.
			if (!result) {
				toast = Toast.makeText(FilesVideo.this, "No Video",
						Toast.LENGTH_SHORT);
				toast.show();
				select.setEnabled(false);
				delete.setEnabled(false);
			}
		}
	}

	class BackListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			FilesVideo.this.finish();
		}
	}

	class DeleteListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Does nothing outside select mode. An empty selection gets a prompt, and otherwise
			// the user is asked to confirm.
			if (isSelect) {
				if (selectFileLs.isEmpty()) {
					// Any earlier toast is cancelled first, so repeated taps replace the message
					// instead of queueing.
					if (toast == null) {
						toast = Toast.makeText(FilesVideo.this, "Select Video",
								Toast.LENGTH_SHORT);
						toast.show();
					}
					else
					{
						toast.cancel();
						toast = Toast.makeText(FilesVideo.this, "Select Video",
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} else {
					// The positive button runs the deletion, and the negative button only closes
					// the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							FilesVideo.this).setTitle("Tips");
					builder = setPositiveButton(builder);
					builder = setNegativeButton(builder);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}

		}
	}

	class SelectListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Entering select mode only swaps button images, so marks start empty.
			if (!isSelect) {
				isSelect = true;
				select.setBackgroundResource(R.drawable.selectpress);
				delete.setBackgroundResource(R.drawable.delete_bg);
			} else {
				// Leaving select mode empties both selectFileLs and selectVideoLs, keeping them in
				// step.
				isSelect = false;
				select.setBackgroundResource(R.drawable.selectoff);
				delete.setBackgroundResource(R.drawable.deleteoff);
				saImageItems.clear();
				selectFileLs.removeAll(selectFileLs);
				selectVideoLs.removeAll(selectVideoLs);
			}
		}
	}

	/**
	 * Holds either a paired .jpg path with its bitmap, or an .mp4 path with a null bitmap.
	 */
	public class LoadVideo {
		private String fileName;
		private Bitmap bitmap;

		public LoadVideo() {
		}

		public LoadVideo(String fileName, Bitmap bitmap) {
			this.fileName = fileName;
			this.bitmap = bitmap;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public int hashCode() {
			// Hashes by file name, so fileName must be set first; the no-argument constructor
			// leaves it null.
			return getFileName().hashCode();
		}
	}

	/**
	 * Shared by the grid click handler and all three button listeners to choose between marking
	 * and playing.
	 */
	private boolean isSelect = false;
}
