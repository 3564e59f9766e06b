/*
 * Drives the picture and video galleries over real files in the two media folders. Files are
 * written with chosen modification times, the gallery is opened and awaited, and then taps, select
 * mode and the delete dialog are played through. Each test checks both the files on disk and the
 * gallery's list.
 */
package com.renberio.galileorc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends AppTestSupport {

	/** Taps the grid item at the position, as a finger on its view does. */
	static void tap(Activity gallery, int position) {
		// getView with no view to reuse builds a fresh item, and performItemClick calls the grid's
		// item listener with that position as both position and id.
		GridView grid = (GridView) gallery.findViewById(R.id.photo_files_grid_view);
		View item = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(item, position, position);
	}

	static File picture(String folder, String name, long modified) {
		FileManageSys.write_cover(folder, null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), name);
		File file = new File(folder + name);
		// Fixes the order the galleries sort by: 2000000 ms counts as newer than 1000000 ms.
		file.setLastModified(modified);
		return file;
	}

	static void confirmDelete() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Presses the positive button and idles the looper so the deletion's posted work is done
		// before the asserts run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void photoGalleryOpensSelectsAndDeletes() throws Exception {
		String folder = FileManageSys.get_snapshot_path();
		File older = picture(folder, "older.jpg", 1000000);
		File newer = picture(folder, "newer.jpg", 2000000);
		final FilesPhoto gallery = Robolectric.buildActivity(FilesPhoto.class).setup().get();
		await(() -> gallery.saImageItems.getCount() == 2);
		// Newest first: newer.jpg, modified at 2000000, is item 0 and older.jpg is item 1.
		assertEquals(newer.getPath(), gallery.saImageItems.getItem(0));

		tap(gallery, 1);
		Intent view = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + older.getPath(), view.getData().toString());

		// In select mode with nothing chosen, delete only shows a toast and opens no dialog.
		gallery.findViewById(R.id.select).performClick();
		gallery.findViewById(R.id.delete).performClick();
		assertEquals("Select Picture", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Still in select mode, this tap marks older.jpg; confirming deletes only that file, the
		// list shrinks to one, and select stays enabled.
		tap(gallery, 1);
		gallery.findViewById(R.id.delete).performClick();
		confirmDelete();
		assertFalse(older.exists());
		assertTrue(newer.exists());
		assertEquals(1, gallery.saImageItems.getCount());
		assertTrue(gallery.findViewById(R.id.select).isEnabled());
	}

	@Test
	public void videoGalleryDeletesVideoWithItsCover() throws Exception {
		String folder = FileManageSys.get_record_path();
		File cover = picture(folder, "clip.jpg", 1000000);
		File video = new File(folder + "clip.mp4");
		// An empty .mp4 is enough here; the list holds the cover's path, not the video's.
		new FileOutputStream(video).close();
		final FilesVideo gallery = Robolectric.buildActivity(FilesVideo.class).setup().get();
		await(() -> gallery.saImageItems.getCount() == 1);
		assertEquals(cover.getPath(), gallery.saImageItems.getItem(0));

		// Deleting the selected video removes both the .mp4 and the .jpg with the same base name;
		// with nothing left, both buttons turn off.
		gallery.findViewById(R.id.select).performClick();
		tap(gallery, 0);
		gallery.findViewById(R.id.delete).performClick();
		confirmDelete();
		assertFalse(video.exists());
		assertFalse(cover.exists());
		assertEquals(0, gallery.saImageItems.getCount());
		assertFalse(gallery.findViewById(R.id.select).isEnabled());
		assertFalse(gallery.findViewById(R.id.delete).isEnabled());
	}

	@Test
	public void reusedVideoRowDropsTheOtherCover() throws Exception {
		String folder = FileManageSys.get_record_path();
		picture(folder, "covered.jpg", 2000000);
		new FileOutputStream(folder + "covered.mp4").close();
		// covered.mp4 is newer, so it is row 0 and has a thumbnail; bare.mp4 has no .jpg beside
		// it.
		new File(folder + "covered.mp4").setLastModified(2000000);
		new FileOutputStream(folder + "bare.mp4").close();
		new File(folder + "bare.mp4").setLastModified(1000000);
		final FilesVideo gallery = Robolectric.buildActivity(FilesVideo.class).setup().get();
		await(() -> gallery.saImageItems.getCount() == 2);
		GridView grid = (GridView) gallery.findViewById(R.id.photo_files_grid_view);
		View row = grid.getAdapter().getView(0, null, grid);
		ImageView thumbnail = (ImageView) row.findViewById(R.id.snapshot_image);
		assertNotNull(thumbnail.getDrawable());
		// Row 0's view is handed back for bare.mp4, and its thumbnail must be cleared rather than
		// keep showing covered.jpg.
		grid.getAdapter().getView(1, row, grid);
		assertNull(thumbnail.getDrawable());
	}

	@Test
	public void emptyGalleriesSayNothingIsThere() throws Exception {
		final FilesPhoto photos = Robolectric.buildActivity(FilesPhoto.class).setup().get();
		await(() -> !photos.findViewById(R.id.select).isEnabled());
		assertEquals("No Picture", ShadowToast.getTextOfLatestToast());
		final FilesVideo videos = Robolectric.buildActivity(FilesVideo.class).setup().get();
		await(() -> !videos.findViewById(R.id.delete).isEnabled());
		assertEquals("No Video", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void overviewCountsPicturesAndVideosAndDropsEmptyPictures() throws Exception {
		String snapshots = FileManageSys.get_snapshot_path();
		picture(snapshots, "full.jpg", 1000000);
		File empty = new File(snapshots + "empty.jpg");
		// A zero-length .jpg: opening the overview deletes it and counts only full.jpg, while
		// clip.mp4 with its cover counts as one recording.
		new FileOutputStream(empty).close();
		String records = FileManageSys.get_record_path();
		picture(records, "clip.jpg", 1000000);
		new FileOutputStream(records + "clip.mp4").close();
		FilesActivity overview = Robolectric.buildActivity(FilesActivity.class).setup().get();
		assertEquals("1", overview.snapshotCountText.getText().toString());
		assertEquals("1", overview.recordCountText.getText().toString());
		assertFalse(empty.exists());
	}
}
