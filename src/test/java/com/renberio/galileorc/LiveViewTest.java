/*
 * Runs the live view against the camera library, idling the main looper through await. It covers
 * connection and frames, and a snapshot that is saved, scanned, counted and also requested over
 * HTTP. It also covers a recording with a cover that plays, a recording that cannot start, a lost
 * connection, the serial echo and the Wi-Fi icon.
 */
package com.renberio.galileorc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest extends AppTestSupport {

	/** Opens the live view and waits until the camera is connected and its video shows. */
	static StartActivity connected() throws InterruptedException {
		final StartActivity live = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Ready means the video view is visible and at least one frame has reached lastMap.
		await(() -> live.findViewById(R.id.sView).getVisibility() == View.VISIBLE
				&& StartActivity.camera_mgr.lastMap != null);
		return live;
	}

	static List<String> files(String folder) {
		String[] names = new File(folder).list();
		List<String> list = new ArrayList<String>();
		// File.list gives null when the folder is missing or is not a folder, and that is treated
		// as an empty list.
		for (String name : names == null ? new String[0] : names) {
			list.add(name);
		}
		return list;
	}

	@Test
	public void connectsAndDeliversFrames() throws Exception {
		connected();
		assertTrue(CameraManage.connect_status);
		assertTrue(CameraManage.play_status);
		final Bitmap first = StartActivity.camera_mgr.lastMap;
		// Compares references: a different Bitmap object means a later frame has arrived, not just
		// the first one again.
		await(() -> StartActivity.camera_mgr.lastMap != first);
	}

	@Test
	public void snapshotIsSavedCountedListedAndAskedOfTheCamera() throws Exception {
		final List<String> requests = new ArrayList<String>();
		// Port 0 lets the system pick a free port; the handler records each request path and
		// answers 200, where -1 means no response body.
		HttpServer camera = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		camera.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		camera.start();
		String address = System.getProperty("camera.address");
		// Pointing camera.address at the local server is what lets the test see /snapshot.cgi
		// arrive; the finally block puts the old value back.
		System.setProperty("camera.address", "127.0.0.1:" + camera.getAddress().getPort());
		try {
			StartActivity live = connected();
			live.findViewById(R.id.take_photo).performClick();
			// The toast is checked right after the click, but the HTTP request is awaited because
			// the server handles it on its own thread.
			assertEquals("Save successfully ...", ShadowToast.getTextOfLatestToast());
			await(() -> requests.contains("/snapshot.cgi"));
			List<String> saved = files(FileManageSys.get_snapshot_path());
			assertEquals(1, saved.size());
			assertTrue(saved.get(0).endsWith(".jpg"));
			assertTrue(ShadowMediaScannerConnection.getSavedPaths()
					.contains(FileManageSys.get_snapshot_path() + saved.get(0)));

			live.findViewById(R.id.files).performClick();
			// The same file must then appear in the overview's count and as the photo gallery's
			// first item, reached by the buttons a user taps.
			FilesActivity overview = next(live, FilesActivity.class);
			assertEquals("1", overview.snapshotCountText.getText().toString());
			overview.snapshotIcon.performClick();
			final FilesPhoto gallery = next(overview, FilesPhoto.class);
			await(() -> gallery.saImageItems.getCount() == 1);
			assertEquals(FileManageSys.get_snapshot_path() + saved.get(0), gallery.saImageItems.getItem(0));
		} finally {
			System.setProperty("camera.address", address);
			camera.stop(0);
		}
	}

	@Test
	public void recordingLeavesVideoWithCoverThatPlays() throws Exception {
		StartActivity live = connected();
		final TextView time = (TextView) live.findViewById(R.id.record_time);
		live.findViewById(R.id.record).performClick();
		await(() -> time.getVisibility() == View.VISIBLE);
		// Waiting for 00:01 keeps the recording running for at least one second, so frames are
		// written before the stop.
		await(() -> time.getText().toString().equals("00:01"));
		live.findViewById(R.id.record).performClick();
		await(() -> time.getVisibility() == View.GONE);
		assertEquals("00:00", time.getText().toString());

		List<String> saved = files(FileManageSys.get_record_path());
		assertEquals(2, saved.size());
		// .mp4 and .jpg are both four characters, so cutting four from either name gives the
		// shared base: clip.mp4 and clip.jpg both give clip.
		String base = saved.get(0).substring(0, saved.get(0).length() - 4);
		assertTrue(saved.contains(base + ".mp4") && saved.contains(base + ".jpg"));
		File video = new File(FileManageSys.get_record_path() + base + ".mp4");
		// A non-zero length shows that frames went into the video, and the scanner must have been
		// told of its path.
		assertTrue(video.length() > 0);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));

		live.findViewById(R.id.files).performClick();
		FilesActivity overview = next(live, FilesActivity.class);
		assertEquals("1", overview.recordCountText.getText().toString());
		overview.recordIcon.performClick();
		final FilesVideo gallery = next(overview, FilesVideo.class);
		await(() -> gallery.saImageItems.getCount() == 1);
		assertNotNull(gallery.saImageItems.getItemL(0).getBitmap());
		GalleryTest.tap(gallery, 0);
		MyVideoPlayer player = next(gallery, MyVideoPlayer.class);
		// setContentView made the VideoView the only child of the content frame, so child 0 is the
		// player's view.
		View view = ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(video.getPath(), shadowOf((android.widget.VideoView) view).getVideoPath());
	}

	@Test
	public void recordingThatCannotStartLeavesRecordOff() throws Exception {
		StartActivity live = connected();
		File folder = new File(FileManageSys.get_record_path());
		// Replaces the record folder with a plain file of the same name so nothing can be created
		// under it; delete succeeds only on an existing empty folder.
		assertTrue(folder.delete() && folder.createNewFile());
		live.findViewById(R.id.record).performClick();
		// A single idle is enough here: the failed start must already show, with recording off and
		// the timer never shown.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(StartActivity.camera_mgr.record_status());
		assertEquals(View.GONE, live.findViewById(R.id.record_time).getVisibility());
	}

	@Test
	public void lostConnectionEndsRecordingAndVideo() throws Exception {
		StartActivity live = connected();
		final TextView time = (TextView) live.findViewById(R.id.record_time);
		live.findViewById(R.id.record).performClick();
		await(() -> time.getVisibility() == View.VISIBLE);
		// Dropping the connection during a recording must end the recording and hide the video,
		// but keep the partial .mp4.
		StartActivity.camera_mgr.disconnect();
		await(() -> time.getVisibility() == View.GONE);
		assertFalse(StartActivity.camera_mgr.record_status());
		assertFalse(CameraManage.play_status);
		assertEquals(View.GONE, live.findViewById(R.id.sView).getVisibility());
		assertTrue(files(FileManageSys.get_record_path()).toString().contains(".mp4"));

		live.findViewById(R.id.take_photo).performClick();
		// Once disconnected, a snapshot is refused with a toast and leaves no file, and a serial
		// write gives ERROR_BAD_STATUS.
		assertEquals("The camera is not connected", ShadowToast.getTextOfLatestToast());
		assertTrue(files(FileManageSys.get_snapshot_path()).isEmpty());
		assertEquals(CameraManage.ERROR_BAD_STATUS, StartActivity.camera_mgr.serialWrite(new byte[1], 1));
	}

	@Test
	public void serialLinkEchoesOnlyOnceConnected() throws Exception {
		CameraManage camera = StartActivity.camera_mgr;
		// Before the camera connects, every serial call answers ERROR_BAD_STATUS.
		assertEquals(CameraManage.ERROR_BAD_STATUS, camera.openSerial());
		assertEquals(CameraManage.ERROR_BAD_STATUS, camera.serialWrite(new byte[] { 1, 2, 3 }, 3));
		assertEquals(CameraManage.ERROR_BAD_STATUS, camera.serialRead());
		connected();
		assertEquals(0, camera.openSerial());
		assertEquals(3, camera.serialWrite(new byte[] { 1, 2, 3 }, 3));
		// The read returns the three bytes just written and empties the link, so the next read
		// finds nothing and is negative.
		assertEquals(3, camera.serialRead());
		assertTrue(camera.serialRead() < 0);
		assertEquals(0, camera.closeSerial());
	}

	@Test
	public void wifiIconFollowsTheSignal() throws Exception {
		StartActivity live = connected();
		ImageView icon = (ImageView) live.findViewById(R.id.wifi);
		WifiManager wifi = (WifiManager) live.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// Robolectric computes calculateSignalLevel from this percent, not from the RSSI: for
		// levels 0..4, 1f gives 4 and 0.5f gives 2.
		ShadowWifiManager.setSignalLevelInPercent(1f);
		live.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(R.drawable.wifi4, shadowOf(icon.getDrawable()).getCreatedFromResId());
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		live.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -70));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(R.drawable.wifi2, shadowOf(icon.getDrawable()).getCreatedFromResId());
		wifi.setWifiEnabled(false);
		// This broadcast has no RSSI extra; with Wi-Fi off the receiver skips the RSSI and shows
		// wifi0.
		live.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(R.drawable.wifi0, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
