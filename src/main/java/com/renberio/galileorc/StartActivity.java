/*
 * Shows a live camera feed and header buttons for snapshot, recording, the file list and leaving,
 * all driven by the shared CameraManage instance. The camera calls back through on_connect,
 * on_video and on_record, and each callback only posts a message code to UI_Handler, which makes
 * the view changes. While recording, a Timer thread counts elapsed time into m and s and posts
 * TIME_UPDATE. onResume rebinds the manager to this activity and registers the Wi-Fi receiver when
 * connected, onPause detaches the surface and unregisters it, and onDestroy clears every binding.
 */
package com.renberio.galileorc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.thinker.camlib.CamLib;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends Activity implements CameraManage.live_ui_listerner {
	/**
	 * Static and shared, so connection and playback state outlives this activity; play_status and
	 * connect_status are static fields on CameraManage.
	 */
	public static CameraManage camera_mgr = MyApplication.camera;
	/**
	 * Height value read from MyApplication; every size set in onCreate is a fraction of it.
	 */
	private int Y = MyApplication.height;
	private LinearLayout headerlayout;
	private ImageView photo, record, files, wifi, back;
	private TextView record_time;
	private SurfaceView video_view;
	IntentFilter filter;
	/**
	 * Registered on CONNECTED or in onResume when connected, and unregistered in onPause under the
	 * same connect_status check.
	 */
	private WifiStateReceiver wifistatereceiver = null;
	/**
	 * Written by the timer thread; m and s hold the zero-padded strings that the TIME_UPDATE case
	 * reads.
	 */
	private int sec = 0, min = 0;
	private String m, s;
	private Timer timer;
	private final int TIME_UPDATE = 100;
	private Handler UI_Handler;
	/**
	 * Kept so a new toast can cancel the one still showing instead of queuing behind it.
	 */
	private Toast toast = null;


	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_start);
		headerlayout = (LinearLayout) findViewById(R.id.headerlayout);
		photo = (ImageView) findViewById(R.id.take_photo);
		record = (ImageView) findViewById(R.id.record);
		files = (ImageView) findViewById(R.id.files);
		wifi = (ImageView) findViewById(R.id.wifi);
		back = (ImageView) findViewById(R.id.back);
		record_time = (TextView) findViewById(R.id.record_time);

		video_view = (SurfaceView) findViewById(R.id.sView);

		// Header height is a tenth of Y and each button is 1.626 times that; with Y = 720 the
		// header is 72 and each button is (int) 117.07 = 117 wide.
		headerlayout.getLayoutParams().height = (int) (0.1 * Y);
		photo.getLayoutParams().width = (int) (1.626 * 0.1 * Y);
		record.getLayoutParams().width = (int) (1.626 * 0.1 * Y);
		files.getLayoutParams().width = (int) (1.626 * 0.1 * Y);
		wifi.getLayoutParams().width = (int) (1.626 * 0.1 * Y);
		back.getLayoutParams().width = (int) (1.626 * 0.1 * Y);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// With Y = 720 the label sits 3 from the left and 644 from the top, is 108 wide, and its
		// text size of 36 is in pixels because unit 0 is COMPLEX_UNIT_PX.
		params.setMargins((int) (0.05 * Y * 0.1), (int) (0.95 * Y - 40), 0, 0);
		params.width = (int) (0.15 * Y);
		record_time.setTextSize(0, (float) (Y * 0.05));
		record_time.setLayoutParams(params);

		// Wi-Fi signal and state actions, used for every registration of wifistatereceiver.
		filter = new IntentFilter();
		filter.addAction("android.net.wifi.RSSI_CHANGED");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		// Bound before connect() below so the first callbacks already reach this activity.
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);

		// Built in onCreate, so it handles messages on the thread running onCreate; that is why
		// the timer thread and the callbacks only post codes and never touch views directly.
		UI_Handler = new Handler() {
			@SuppressLint("UseValueOf")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				System.out.println("--------------handleMessage: " + msg.what);
				switch (msg.what) {
				// CONNECTED comes from on_connect with res CONNECTED and DISCONNECT from any other
				// res. PLAY, STOP and SHOW come from on_video, and RECORD_OK and RECORD_ERROR from
				// on_record.
				case CameraManage.CONNECTED:
					// Playback starts into the surface, and Wi-Fi monitoring begins only once a
					// connection exists.
					camera_mgr.play_video(video_view);
					wifistatereceiver = new WifiStateReceiver(StartActivity.this, wifi);
					registerReceiver(wifistatereceiver, filter);
					break;
				case CameraManage.DISCONNECT:
					if (camera_mgr.record_status()) {
						camera_mgr.stopRecord();
						// Reset the camera library after losing the connection while recording
						CamLib.deinitIpcamLib();
						Integer initip = new Integer(0), extip = new Integer(0);
						CamLib.initIpcamLib(initip, extip,
								"EFGBFFBJKDJIGEJIENGKFIEHHBMAHONDGJFPBACDBKJCLOLFCEAOCFOBHDLPJEKCAKMMLMCHOLMHACDDJJNIIJAD",
								"203.0.113.10", 18118, 30000);
					}
					// Only an active stream is stopped and its surface hidden.
					if (CameraManage.play_status) {
						camera_mgr.stop_video();
						video_view.setVisibility(View.GONE);
					}
					break;
				case CameraManage.PLAY:
					System.out.println("open");
					break;
				case CameraManage.STOP:
					video_view.setVisibility(View.GONE);
					if (camera_mgr.record_status()) {
						camera_mgr.stopRecord();
					}
					System.out.println("close");
					break;
				case CameraManage.SHOW:
					video_view.setVisibility(View.VISIBLE);
					break;
				// StartTimerTask resets the counters, so the label counts from zero on each new
				// recording.
				case CameraManage.RECORD_OK:
					record.setImageResource(R.drawable.record_press);
					record_time.setVisibility(View.VISIBLE);
					StartTimerTask();
					break;
				case CameraManage.RECORD_ERROR:
					record_time.setVisibility(View.GONE);
					// Restores the label to its resource text so the next recording does not show
					// the old time.
					record_time.setText(R.string.time);
					record.setImageResource(R.drawable.record_off);
					StopTimerTask();
					break;
				// TIME_UPDATE is 100, which keeps timer ticks apart from the callback codes.
				case TIME_UPDATE:
					record_time.setText(m + ":" + s);
					break;
				}
			}
		};

		// On first entry, playback starts only after on_connect reports CONNECTED. If
		// already connected, only the surface is reattached.
		if (!CameraManage.connect_status) {
			camera_mgr.connect();
		} else {
			camera_mgr.set_video_view(video_view);
		}
	}

	/**
	 * Dispatches on the id of the tapped header button.
	 */
	public void onClick(View view) {
		System.out.println("view.getId(): " + view.getId());
		switch (view.getId()) {
		case R.id.take_photo:
			// Snapshots need a playing stream; otherwise only the warning toast is shown.
			if (!CameraManage.play_status) {
				if (toast == null) {
					toast = Toast.makeText(StartActivity.this,
							"The camera is not connected",
							Toast.LENGTH_SHORT);
					toast.show();
				} else {

					// Cancelling first makes repeated taps replace the visible toast rather than
					// stack up.
					toast.cancel();
					toast = Toast.makeText(StartActivity.this,
							"The camera is not connected",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			} else {
				camera_mgr.snapshot();
				if (toast == null) {
					toast = Toast.makeText(StartActivity.this,
							"Save successfully ...", Toast.LENGTH_SHORT);
					toast.show();
				} else {

					toast.cancel();
					toast = Toast.makeText(StartActivity.this,
							"Save successfully ...", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			break;
		case R.id.record:
			if (!CameraManage.play_status) {
				if (toast == null) {
					toast = Toast.makeText(StartActivity.this,
							"The camera is not connected",
							Toast.LENGTH_SHORT);
					toast.show();
				} else {

					toast.cancel();
					toast = Toast.makeText(StartActivity.this,
							"The camera is not connected",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			} else {
				// This only toggles recording. The icon and timer change later, when on_record
				// answers with RECORD_OK or RECORD_ERROR.
				if (!camera_mgr.record_status()) {
					camera_mgr.startRecord();
				} else {
					camera_mgr.stopRecord();
				}
			}
			break;
		// Leaving for the file list runs onPause, which stops any recording.
		case R.id.files:
			Intent intent = new Intent(StartActivity.this, FilesActivity.class);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only PLAY, STOP and SHOW are forwarded; other codes and the error value are dropped.
	 */
	@Override
	public void on_video(int error, int res) {
		System.out.println("--------------on_video: " + res);
		switch (res) {
		case CameraManage.PLAY:
			UI_Handler.sendEmptyMessage(CameraManage.PLAY);
			break;
		case CameraManage.STOP:
			UI_Handler.sendEmptyMessage(CameraManage.STOP);
			break;
		case CameraManage.SHOW:
			UI_Handler.sendEmptyMessage(CameraManage.SHOW);
			break;
		default:
			break;
		}
	}

	/**
	 * Anything other than CONNECTED is reported as DISCONNECT; error is only logged.
	 */
	@Override
	public void on_connect(int error, int res) {
		System.out.println("--------: " + error + ", status: " + res);
		switch (res) {
		case CameraManage.CONNECTED:
			UI_Handler.sendEmptyMessage(CameraManage.CONNECTED);
			break;
		default:
			UI_Handler.sendEmptyMessage(CameraManage.DISCONNECT);
			break;
		}
	}

	@Override
	public void on_record(int result) {
		// A result of 1 or more means recording started. Zero or a negative value means it
		// stopped, or a negative error code that it could not start.
		if (result >= 1) {
			UI_Handler.sendEmptyMessage(CameraManage.RECORD_OK);
		} else {
			UI_Handler.sendEmptyMessage(CameraManage.RECORD_ERROR);
		}
	}

	/**
	 * onPause cleared the video view, so listener, context and surface are bound again on every
	 * resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);
		camera_mgr.set_video_view(video_view);
		// A playing stream is shown again with its last frame; a connected but idle one is
		// restarted.
		if (CameraManage.play_status) {
			video_view.setVisibility(View.VISIBLE);
			camera_mgr.show_last_view();
		}
		if (CameraManage.connect_status) {
			if (!CameraManage.play_status) {
				camera_mgr.play_video(video_view);
			}
			wifistatereceiver = new WifiStateReceiver(StartActivity.this, wifi);
			registerReceiver(wifistatereceiver, filter);
		}
		// Creates the snapshot and record folders, with any missing parents, if they do not exist
		// yet.
		File photo_folder = new File(FileManageSys.get_snapshot_path());
		if (!photo_folder.exists()) {
			photo_folder.mkdirs();
		}
		File record_folder = new File(FileManageSys.get_record_path());
		if (!record_folder.exists()) {
			record_folder.mkdirs();
		}
	}

	/**
	 * First tick comes one second after the call and then one each second; after 75 ticks sec is
	 * 15 and min is 1, so the label reads 01:15.
	 */
	private void StartTimerTask() {
		sec = 0;
		min = 0;
		s = null;
		m = null;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				sec++;
				if (sec == 60) {
					sec = 0;
					min++;
					// At sixty minutes the timer is cancelled, though this tick still posts 60:00.
					if (min == 60) {
						StopTimerTask();
					}
				}
				m = min + "";
				s = sec + "";
				if (sec < 10) {
					s = "0" + sec;
				}
				if (min < 10) {
					m = "0" + min;
				}
				Message message = new Message();
				message.what = TIME_UPDATE;
				UI_Handler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	/**
	 * A cancelled Timer cannot be scheduled again, which is why StartTimerTask builds a new one
	 * each time.
	 */
	private void StopTimerTask() {
		if (timer != null)
			timer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaching the surface and ending any recording keep the camera from writing to a screen
		// that is no longer visible.
		camera_mgr.set_video_view(null);
		if (camera_mgr.record_status()) {
			camera_mgr.stopRecord();
		}
		if (CameraManage.connect_status) {
			unregisterReceiver(wifistatereceiver);
		}
	}

	/**
	 * Clearing the bindings stops the static manager from holding or calling into this finished
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("--------LiveActivity onDestroy--------");
		camera_mgr.set_live_listener(null);
		camera_mgr.setContext(null);
		camera_mgr.set_video_view(null);
		super.onDestroy();
	}
}
