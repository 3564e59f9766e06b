/*
 * Keeps the app's two media folders on external storage and writes JPEG frames into them.
 * savePicture names a snapshot by the current second and writes it through write_cover. Only when
 * that write succeeds does it pass the path to the media scanner.
 */
package com.renberio.galileorc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's folders on external storage, and the writing of snapshots and recording covers.
 */
public class FileManageSys {
	/** Names snapshots, recordings and covers, down to the second. */
	public static SimpleDateFormat y_sformat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

	public static String get_snapshot_path() {
		return Environment.getExternalStorageDirectory() + "/CameraRC/snapshot/";
	}

	public static String get_record_path() {
		return Environment.getExternalStorageDirectory() + "/CameraRC/record/";
	}

	public static void savePicture(Context context, Bitmap bitmap) {
		// The pattern gives fixed-width names such as yyyyMMdd_HHmmss.jpg, so sorting the names
		// sorts them by time; two snapshots in the same second get one name, and the second
		// replaces the first.
		String name = y_sformat.format(new Date()) + ".jpg";
		if (write_cover(get_snapshot_path(), context, bitmap, name)) {
			MediaScannerConnection.scanFile(context, new String[] { get_snapshot_path() + name }, null, null);
		}
	}

	/** Writes the frame as folder + name, a JPEG; false when it could not be written. */
	public static boolean write_cover(String folder, Context context, Bitmap bitmap, String name) {
		// The result of mkdirs is not checked: when the folder cannot be made, the
		// FileOutputStream below throws and the method answers false.
		new File(folder).mkdirs();
		try (FileOutputStream out = new FileOutputStream(folder + name)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The camera library records to the given name with ".mp4" appended. */
	public static void refresh_medialibrary(Context context, String videoname) {
		// videoname is a full path with no extension, so a record-folder path plus its
		// time-stamped base becomes that path ending in .mp4.
		MediaScannerConnection.scanFile(context, new String[] { videoname + ".mp4" }, null, null);
	}
}
