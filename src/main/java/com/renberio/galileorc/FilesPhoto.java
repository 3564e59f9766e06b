/*
 * Shows the .jpg files in the snapshot folder as a grid of thumbnails and lets the user open one
 * in an image viewer, or mark several and delete them. onCreate sizes the icon, the three buttons
 * and the grid from the screen size X and Y, attaches the PhotoAdapter and starts
 * AsyncLoadedImage, which decodes the pictures off the UI thread and hands them to the adapter one
 * at a time. The isSelect flag, toggled by the select button, decides whether a grid tap opens a
 * picture or marks it. Marked items collect in selectFileLs until the delete confirmation removes
 * them from the adapter and from storage.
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

public class FilesPhoto extends Activity {

	/**
	 * Read once when the activity object is built; AsyncLoadedImage lists this folder.
	 */
	String path=FileManageSys.get_snapshot_path();
	private Button fileback;
	private Button delete;
	private Button select;
	RelativeLayout layout;
	LoadImage loadimg ;
	private ImageView photoicon;
	private GridView grid;
	/**
	 * X and Y are copied from MyApplication.width and height at construction, and every size in
	 * onCreate is a fraction of them.
	 */
	private int X = MyApplication.width;
	private int Y = MyApplication.height;
	/**
	 * Kept so DeleteListener can cancel the previous toast before showing a new one.
	 */
	Toast toast;
	public PhotoAdapter saImageItems;
	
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
		// With X=1280 and Y=720, the margins come to left 83 (83.2) and top 79 (79.2).
		layoutParams2.setMargins((int) (X * 0.065), (int) (Y * 0.11), 0, 0);
		// Y / 10 is integer division: 720 gives 72, so the width is (int)(72*1.4) = 100 and the
		// height is 72, about a 1.4:1 box.
		layoutParams2.width = (int) ((Y / 10) * 1.4);
		layoutParams2.height = (Y / 10);
		photoicon
				.setBackgroundResource(R.drawable.photoicon);
		photoicon.setLayoutParams(layoutParams2);
		RelativeLayout.LayoutParams btn1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The back button's right edge sits at 93.5% of X. At 1280x720 its width is 81
		// (50.4*1.626) and its left margin is 1196.8-81.95, which is 1114.
		btn1.setMargins(
				(int) (X * 0.935 - Y * 0.07 * 1.626),
				(int) (Y * 0.13), 0, 0);
		btn1.width = (int) (Y * 0.07 * 1.626);
		btn1.height = (int) (Y * 0.07);
		fileback.setLayoutParams(btn1);
		RelativeLayout.LayoutParams btn2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The delete button ends one button height (Y*0.07) left of the back button. At 720 it is
		// 117 wide, and its left margin is 1114.85-50.4-117.37, which is 947.
		btn2.setMargins(
				(int) (X * 0.935 - Y * 0.07 * 1.626 - Y * 0.07 - Y * 0.07
						* 2.3287), (int) (Y * 0.13), 0, 0);
		btn2.width = (int) (Y * 0.07 * 2.3287);
		btn2.height = (int) (Y * 0.07);
		delete.setLayoutParams(btn2);
		RelativeLayout.LayoutParams btn3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The select button repeats the same step further left: 947.08-50.4-117.37 gives 779 at
		// 1280x720.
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
		// The grid spans the width between the 6.5% side margins and starts half a button height
		// below the buttons. At 1280x720 it is 1113x468 with a top margin of 169 (93.6+75.6).
		btn4.height = (int) (Y * 0.65);
		btn4.width = (int) (X - (X * 0.065) * 2);
		btn4.setMargins((int) (X * 0.065), (int) (Y * 0.13 + Y * 0.07 * 1.5),
				0, 0);
		// At Y=720 the gap is (720*0.6)/30 = 14.4, truncated to 14 pixels.
		grid.setHorizontalSpacing((int)((Y * 0.6)/30));
		grid.setVerticalSpacing((int)((Y * 0.6)/30));
		grid.setLayoutParams(btn4);
		// The adapter must exist before the task starts, because onProgressUpdate adds every
		// decoded picture to saImageItems.
		saImageItems=new PhotoAdapter(this);
		new AsyncLoadedImage().execute();
		grid.setAdapter(saImageItems);
		fileback.setOnClickListener(new BackListener());
		delete.setOnClickListener(new DeleteListener());
		select.setOnClickListener(new SelectListener());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same grid position gives both the LoadImage (for the selection list) and the
				// holder whose image2 overlay shows the mark.
				loadimg = saImageItems.getItemL(position);
				PhotoAdapter.ViewHolder viewHolder = (PhotoAdapter.ViewHolder)view.getTag();
				// In select mode a tap toggles the mark. The adapter records the position as a
				// string, and selectFileLs records the item, so both change together.
				if (isSelect) {
					if (selectFileLs.contains(loadimg)) {
						viewHolder.image2.setVisibility(View.GONE);
						saImageItems.delNumber(position+"");
						selectFileLs.remove(loadimg);
					} else {
						viewHolder.image2.setVisibility(View.VISIBLE);
						saImageItems.addNumber(position+"");
						selectFileLs.add(loadimg);
					}
				}
				else{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://"+saImageItems.getItem(position)),"image/*");
					startActivity(intent);
				}
			}
		});

	}
	
	private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
		// Confirming removes the marked items from the adapter first, then deletes each file and
		// rescans its path.
		return builder.setPositiveButton("delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						saImageItems.deletePhoto(selectFileLs);
						for (LoadImage item : selectFileLs) {
							File file= new File(item.getFileName());
							file.delete();
							updateGallery(file.getAbsolutePath());
						}
						// removeAll on the list itself empties it; afterwards the screen leaves
						// select mode and resets both button images.
						selectFileLs.removeAll(selectFileLs);
						isSelect = false;
						select.setBackgroundResource(R.drawable.selectoff);
						delete.setBackgroundResource(R.drawable.deleteoff);
						// When nothing is left, delete and select stay disabled, as after an empty
						// load.
						if(saImageItems.getCount()==0)
						{
							delete.setEnabled(false);
							select.setEnabled(false);
						}
					}

				});
	}
	
	private AlertDialog.Builder setNegativeButton(
			AlertDialog.Builder builder) {
		// The listener is empty; the dialog closes itself when the button is pressed.
		return builder.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});

	}
	
	private void updateGallery(String filename) {
		// Scanning a path whose file was just deleted lets the media store update its entry; the
		// completion callback does nothing.
		MediaScannerConnection.scanFile(this, new String[] { filename }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {

					}
				});
	}

	class AsyncLoadedImage extends AsyncTask<Object, LoadImage, Boolean> {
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
					// Compares the long difference by its sign instead of casting it to int, so
					// large time gaps keep their order; a newer f2 returns 1 and sorts first.
					long diff = f2.lastModified() - f1.lastModified();
					if (diff > 0)
						return 1;
					else if (diff == 0)
						return 0;
					else
						return -1;
				}
			});

			BitmapFactory.Options options = null;
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					if (files[i] != null
							&& files[i].getName().endsWith(".jpg")) {
						String filePath = files[i].getAbsolutePath();
						options = new BitmapFactory.Options();
						// inSampleSize 2 halves each side, so a 1920x1080 photo decodes to
						// 960x540, a quarter of the pixels.
						options.inSampleSize = 2;
						Bitmap bm = BitmapFactory.decodeFile(filePath, options);
						if (bm != null) {
							LoadImage loadImage = new LoadImage(filePath, bm);
							// Each picture is passed to the UI thread as soon as it decodes, so
							// the grid fills while the rest are still loading. Files that fail to
							// decode are skipped.
							publishProgress(loadImage);
							result = true;
						}
					}
				}
			}
			return result;
		}

		@Override
		public void onProgressUpdate(LoadImage... value) {
			// Runs on the UI thread, where the adapter can be changed.
			for (LoadImage loadImage : value) {
				saImageItems.addPhoto(loadImage);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// With no pictures, a toast says so, and delete and select are disabled, since there
			// is nothing to mark.
			if (!result) {
				Toast toast = Toast.makeText(FilesPhoto.this, "No Picture",
						Toast.LENGTH_SHORT);
				toast.show();
				delete.setEnabled(false);
				select.setEnabled(false);
			}
		}
	}
	
	/**
	 * Pairs a picture's absolute path with its downsampled bitmap; the path is what gets deleted
	 * and opened.
	 */
	public class LoadImage {
		private String fileName;
		private Bitmap bitmap;

		public LoadImage() {
		}

		public LoadImage(String fileName, Bitmap bitmap) {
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
		        // Hashes by file name, so fileName must be set before the object is hashed; the
		        // no-argument constructor leaves it null.
		        return getFileName().hashCode();
		    }
	}
	
	class BackListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			FilesPhoto.this.finish();
		}
	}

	class DeleteListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Does nothing outside select mode. An empty selection gets a prompt, and a non-empty
			// one gets a confirmation dialog.
			if (isSelect) {
				if (selectFileLs.isEmpty()) {
					// Any earlier toast is cancelled first, so repeated taps replace the message
					// instead of queueing copies.
					if (toast == null) {
						toast = Toast.makeText(FilesPhoto.this, "Select Picture",
								Toast.LENGTH_SHORT);
						toast.show();
					}
					else
					{
						toast.cancel();
						toast = Toast.makeText(FilesPhoto.this, "Select Picture",
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} else {
					// The positive button deletes the marked pictures, and the negative button
					// only closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							FilesPhoto.this).setTitle("Tips");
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
			// Entering select mode swaps the button images. Leaving it clears the adapter's marks
			// and empties selectFileLs without deleting anything.
			if (!isSelect) {
				isSelect = true;
				select.setBackgroundResource(R.drawable.selectpress);
				delete.setBackgroundResource(R.drawable.delete_bg);
			} else {
				isSelect = false;
				select.setBackgroundResource(R.drawable.selectoff);
				delete.setBackgroundResource(R.drawable.deleteoff);
				saImageItems.clear();
				selectFileLs.removeAll(selectFileLs);
			}
		}
	}

	/**
	 * Shared by the grid click handler and all three button listeners; it decides whether taps
	 * mark or open.
	 */
	private boolean isSelect = false;

	/**
	 * Marked items in tap order; the delete dialog deletes their files and empties the list.
	 */
	private List<LoadImage> selectFileLs = new ArrayList<LoadImage>();
}
