/*
 * Builds the files menu screen in code: two icons, two count labels and a back button on a
 * RelativeLayout, each placed by fractions of the screen size from MyApplication. Tapping an icon
 * opens FilesPhoto or FilesVideo, and the back button finishes the activity. Counts are refreshed
 * in onResume, so coming back from those screens shows current totals; counting snapshots also
 * deletes zero-length files.
 */
package com.renberio.galileorc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class FilesActivity extends Activity {
	ImageView snapshotIcon;
	TextView snapshotCountText;
	Button backButton;
	ImageView recordIcon;
	TextView recordCountText;
	RelativeLayout layout;

	/**
	 * Read once when the activity is built; sizes come from Y so the icons keep their shape. For Y
	 * = 1080 an icon is 287 high and 391 wide, with a top margin of 396, which centres it
	 * vertically.
	 */
	private int X = MyApplication.width;
	private int Y = MyApplication.height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new RelativeLayout(this);
		layout.setBackgroundResource(R.drawable.filesbg);
		setContentView(layout);

		// 照相图标控件
		snapshotIcon = new ImageView(this);
		// 照相控件布局对象
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The photo icon ends near 0.45 of the width; for X = 1920, Y = 1080 the left margin is
		// 864 - 380 = 483, so the 391-wide icon spans 483 to 874.
		params.setMargins((int) (0.45 * X - 0.266 * Y * 1.326), 
				(int) (0.734 * Y / 2),
				0,
				0);
		params.width = (int) (0.266 * Y * 1.3626);
		params.height = (int) (0.266 * Y);

		snapshotIcon.setBackgroundResource(R.drawable.filesphoto_bg);
		snapshotIcon.setLayoutParams(params);

		// 录像图标控件
		recordIcon = new ImageView(this);
		// 录像控件布局对象
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The record icon starts at 0.55 of the width, so the two icons sit on either side of the
		// centre.
		params2.setMargins((int) (0.55 * X),
				(int) (0.734 * Y / 2),
				0,
				0);
		params2.width = (int) (0.266 * Y * 1.3626);
		params2.height = (int) (0.266 * Y);

		recordIcon.setBackgroundResource(R.drawable.filesrecord_bg);
		recordIcon.setLayoutParams(params2);

		// 相册文字控件
		snapshotCountText = new TextView(this);
		// 照相数量控件布局对象
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the count over the photo icon, 54% of the icon height down from its top.
		params3.setMargins((int) (0.45 * X - 0.266 * Y * 1.326 * 0.322),
				(int) (0.734 * Y / 2 + 0.266 * Y * 0.54),
				0,
				0);

		params3.width = (int) (0.266 * Y * 0.14 * 2);
		// Pixel units keep the text at 13% of the icon height, whatever the user's font scale.
		snapshotCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (0.266 * Y * 0.13));
		snapshotCountText.setGravity(Gravity.CENTER);
		snapshotCountText
				.setTextColor(getResources().getColor(R.color.white));
		snapshotCountText.setLayoutParams(params3);

		// 录像文字控件
		recordCountText = new TextView(this);
		// 录像数量控件布局对象
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Mirrors the photo label, offset into the record icon by 0.678 of the icon width.
		params4.setMargins((int) (0.55 * X + 0.266 * Y * 1.326 * 0.678),
				(int) (0.734 * Y / 2 + 0.266 * Y * 0.54), 
				0,
				0);
		
		params4.width = (int) (0.266 * Y * 0.14 * 2);
		recordCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (0.266 * Y * 0.13));
		recordCountText.setGravity(Gravity.CENTER);
		recordCountText
				.setTextColor(getResources().getColor(R.color.white));
		recordCountText.setLayoutParams(params4);

		// 返回按钮
		backButton = new Button(this);
		// 返回按钮布局对象
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Puts the back button's right edge at 0.935 of the width and its top at 0.13 of the
		// height.
		params5.setMargins((int) (0.935 * X - 0.07 * Y * 1.626),
				(int) (0.13 * Y), 0, 0);
		params5.width = (int) (0.07 * Y * 1.626);
		params5.height = (int) (0.07 * Y);
		
		backButton.setBackgroundResource(R.drawable.fileback_bg);
		backButton.setLayoutParams(params5);

		layout.addView(snapshotIcon);
		layout.addView(recordIcon);
		layout.addView(snapshotCountText);
		layout.addView(recordCountText);
		layout.addView(backButton);

		snapshotIcon.setOnClickListener(new PhotoListener());
		recordIcon.setOnClickListener(new VideoListener());
		backButton.setOnClickListener(new BackListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recounted on every resume, so files added or removed in other screens show up here.
		snapshotCountText.setText(get_snapshot_size()+"");
		recordCountText.setText(get_record_size()+"");
	}

	class PhotoListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(FilesActivity.this, FilesPhoto.class);
			startActivity(intent);

		}

	}

	class VideoListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(FilesActivity.this, FilesVideo.class);
			startActivity(intent);

		}

	}

	class BackListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			finish();
		}

	}

	/**
	 * Counts .jpg names, then deletes every zero-length entry in the folder and subtracts one for
	 * each; the folder is created if missing, and 0 is returned when it cannot be listed.
	 */
	public long get_snapshot_size() {
		int len = 0;
		File folder = new File(FileManageSys.get_snapshot_path());
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String[] filenames = folder.list();
		if (filenames != null) {
			for (int i = 0; i < filenames.length; i++) {
				if (filenames[i].endsWith(".jpg")) {
					len = len + 1;
				}
			}
			// Empty files are deleted and no longer counted
			File f = new File(FileManageSys.get_snapshot_path());
			File[] children = f.listFiles();
			for (int i = 0; i < children.length; i++) {
				try {
					if (children[i].length() == 0) {
						children[i].delete();
						len = len - 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return len;
		} else {
			return 0;
		}
	}

	/**
	 * Counts only names ending in .mp4; unlike the snapshot count, nothing is deleted.
	 */
	public long get_record_size() {
		long count = 0;
		File folder = new File(FileManageSys.get_record_path());
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String[] filenames = folder.list();
		if (filenames != null) {
			for (int i = 0; i < filenames.length; i++) {
				if (filenames[i].endsWith(".mp4")) {
					count++;
				}
			}
			return count;
		} else {
			return 0;
		}
	}

}
