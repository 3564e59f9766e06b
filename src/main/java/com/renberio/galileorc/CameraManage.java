/*
 * Wraps one camera handle from CamLib. The constructor initializes the library, builds the
 * Ipcamera descriptor and starts a private handler thread, and connect registers this object as
 * the camera's listener and obtains the uid that every later CamLib call uses. Each incoming frame
 * is copied into lastMap, and drawing is posted to the handler thread, which also saves pending
 * snapshots and recording covers from that same copy. Library connection and video codes are
 * turned into CONNECTED/DISCONNECT and PLAY/STOP/SHOW for the UI listener. Calls need the order
 * connect, then play_video or startRecord, with exitApk last because it deletes the camera and
 * deinitializes the library.
 */
package com.renberio.galileorc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.thinker.camlib.CamLib;
import com.thinker.camlib.Ipcamera;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class CameraManage implements Ipcamera.camera_manage_listener {

	/**
	 * UI callbacks; the status values passed here are this class's constants, not the library's
	 * raw codes.
	 */
	public interface live_ui_listerner {
		public void on_connect(int error, int status);

		public void on_record(int result);

		public void on_video(int error, int status);
	}

	public final static int SHOW_VIDEO = 1;
	public final static int SHOW_LAST_VIEW = 2;
	public final static int SD_PHOTO = 0xa;
	public final static int EXIT = 3;
	public final static int PLAY = 3;

	public final static int STOP = 4;
	public final static int SHOW = 5;

	public final static int CONNECTED = 1;
	public final static int DISCONNECT = 2;
	public final static int RECORD_OK = 6;
	public final static int RECORD_ERROR = 7;

	public final static int ERROR_BAD_PARAM = -6;
	public final static int ERROR_BAD_STATUS = -7;

	/**
	 * Static, so every instance shares them; connect_status gates the serial methods.
	 */
	public static boolean play_status = false;
	public static boolean connect_status = false;
	private Context context;
	private SurfaceView video_view;
	private boolean isSnapshot = false;
	private boolean isRecord = false;
	
    /**
     * Passed to CamLib.stopRecord; it becomes 1 only after startRecord succeeds.
     */
    private int record_result = -1;
	private String record_cover = null;
	private boolean save_cover= false;

	/**
	 * This class's own copy of the latest frame, replaced and recycled under frame_lock and drawn
	 * on the handler thread.
	 */
	public Bitmap lastMap = null;
	private final Object frame_lock = new Object();
	live_ui_listerner listener;
	private Handler EventLoop = null;
	/**
	 * False until the first frame is drawn after a play or a view change, so on_video(0, SHOW)
	 * reaches the UI once per start.
	 */
	private boolean start_view = false;
	int uid;
	/**
	 * Both are empty, so setParams sends zero bytes when recording starts and stops.
	 */
	private String sdstart = "";
	private String sdend = "";

	String videoname;

	Ipcamera camera;

	@SuppressLint("UseValueOf")
	public CameraManage() {

		CamLib.initIpcamLib(new Integer(0), new Integer(0), "", "", 18118, 30000);
		camera = new Ipcamera(
				1,
				1,
				"",
				null,
				"", 80, 0, "admin", "", null);

		// Naming the thread after the current time gives each instance its own thread name.
		HandlerThread event_thread = new HandlerThread(
				System.currentTimeMillis() + "");
		event_thread.start();

		// Drawing and file writes run on this looper rather than on the thread the library calls
		// back on.
		EventLoop = new Handler(event_thread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_VIDEO:
					show_bitmap();
					break;
				case SHOW_LAST_VIEW:
					show_bitmap();
					break;
				// Quitting the looper ends the handler thread; messages posted after this are not
				// handled.
				case EXIT:
					getLooper().quit();
					break;
				// Posted after a snapshot is saved locally, to also request a snapshot from the
				// camera over HTTP; the host comes from the system property camera.address, with a
				// built-in default.
				case SD_PHOTO:
					CameraManage
							.getHtml("http://" + System.getProperty("camera.address", "192.168.1.1:80") + "/snapshot.cgi?user=admin&pwd=");
					break;
				}
			}
		};
	}

	/**
	 * If a listener is already set, the swap holds the old listener's monitor, so it cannot change
	 * in the middle of a callback that synchronizes on that listener.
	 */
	public void set_live_listener(live_ui_listerner listener) {
		if (this.listener != null) {
			synchronized (this.listener) {
				this.listener = listener;
			}
		} else {
			this.listener = listener;
		}
	}

	public void connect() {
		System.out.println("------connect--------");
		camera.set_manage_listener(this);
		// The uid is stored in camera before connectCamera, so the callbacks that follow carry it.
		uid = CamLib.newCamera(camera);
		camera.uid = uid;

		CamLib.setCamLan(uid, 1, "", 80);

		// The result arrives later through on_connect.
		CamLib.connectCamera(uid, 1, 5);
	}

	public void disconnect() {
		System.out.println("------disconnect 1--------");
		CamLib.disconnectCamera(uid);
		System.out.println("------disconnect 2--------");
	}

	public void play_video(SurfaceView view) {
		System.out.println("------play_video--------");
		video_view = view;
		// start_view is reset below so the first frame drawn after this call reports SHOW again.
		CamLib.playVideo(uid, 0);
		play_status = true;
		start_view = false;
	}

	public void set_video_view(SurfaceView view) {
		if (video_view != null) {
			// Swapping under frame_lock means a draw already in progress finishes on the old view.
			synchronized (frame_lock) {
				video_view = view;
			}
		} else {
			video_view = view;
		}
		start_view = false;
		System.out.println("------set_video_view--------: " + view);
	}

	public void stop_video() {
		System.out.println("------stop_video 1--------");
		CamLib.stopVideo(uid);
		System.out.println("------stop_video 2--------");
		play_status = false;
	}

	public void exitApk() {
		EventLoop.sendEmptyMessage(EXIT);
		CamLib.deleteCamera(uid);
		Log.e("123", "try to deinit ipcam lib");
		CamLib.deinitIpcamLib();
		System.out.println("------deinitIpcamLib--------");
	}

	@Override
	public void video_data(int error, Bitmap data) {
		show_video(data);
	}

	public void show_last_view() {
		EventLoop.sendEmptyMessage(SHOW_LAST_VIEW);
	}

	/**
	 * The frame is copied into lastMap first; the library's bitmap is recycled here only when no
	 * view or no listener would draw it, and otherwise only the copy is drawn.
	 */
	private void show_video(Bitmap data) {
		if (data != null) {
			if (lastMap != null) {
				synchronized (frame_lock) {
					lastMap.recycle();
					lastMap = Bitmap.createBitmap(data);
				}
			} else {
				lastMap = Bitmap.createBitmap(data);
			}
			if (video_view == null) {
				data.recycle();
			} else {
				if (listener == null) {
					data.recycle();
				} else {
					EventLoop.sendEmptyMessage(SHOW_VIDEO);
				}
			}
		}
	}

	/**
	 * Snapshot and cover saving ride on the next drawn frame, so they happen only while frames
	 * keep arriving; each flag is cleared after one save.
	 */
	private void show_bitmap() {
		if (lastMap != null) {
			synchronized (frame_lock) {
				if (isSnapshot) {
					FileManageSys.savePicture(context, lastMap);
					EventLoop.sendEmptyMessage(SD_PHOTO);
					isSnapshot = false;
				}
				if(save_cover){
					FileManageSys.write_cover(FileManageSys.get_record_path(), context, lastMap, record_cover);
					save_cover=false;
				}
				if (!start_view) {
					synchronized (listener) {
						listener.on_video(0, SHOW);
					}
					start_view = true;
				}
				if (video_view != null) {
					synchronized (video_view) {
						Canvas c;
						try {
							c = video_view.getHolder().lockCanvas();
						} catch (Exception e) {
							e.printStackTrace();
							// If the canvas cannot be locked, this frame is skipped and the next
							// SHOW message tries again.
							return;
						}
						if (c != null) {
							c.drawColor(Color.GRAY);
							// When lastMap has been recycled, the view is left filled with gray;
							// otherwise the frame is scaled to the view's full size.
							if (!lastMap.isRecycled())
								c.drawBitmap(
										lastMap,
										new Rect(0, 0, lastMap.getWidth(),
												lastMap.getHeight()),
										new Rect(0, 0, video_view.getWidth(),
												video_view.getHeight()), null);
							try {
								video_view.getHolder().unlockCanvasAndPost(c);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	// Sends a GET request to the given path; the response body is not read.
	public static String getHtml(String path) {
		URL cUrl;

		try {
			cUrl = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) cUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			// Reading the response code makes the request actually go out; the method returns null
			// in every case, including on IOException.
			System.out.println("connection.getResponseCode() = "+conn.getResponseCode());
			conn.disconnect();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void on_connect(int error, int status) {
		System.out.println("-------con error : " + error + ", status: " + status);
		if (listener != null) {
			// Library status 3 is reported as CONNECTED and any other status as DISCONNECT; with
			// no listener set, connect_status is left unchanged.
			if (status == 3) {
				connect_status = true;
				synchronized (listener) {
					listener.on_connect(error, CONNECTED);
				}
			} else {
				connect_status = false;
				synchronized (listener) {
					listener.on_connect(error, DISCONNECT);
				}
			}

		}
	}

	public void on_video(int error, int status) {
		if (listener != null) {
			System.out.println("-------1 on_video : " + error + ", status: "
					+ status);
			synchronized (listener) {
				// Status 0 marks playing with no callback, 2 reports PLAY, and any other value
				// reports STOP; both 2 and the default reset start_view so SHOW fires on the next
				// frame.
				switch (status) {
				case 0:
					play_status = true;
					break;
				case 2:
					play_status = true;
					start_view = false;
					listener.on_video(0, PLAY);
					break;
				default:
					play_status = false;
					start_view = false;
					listener.on_video(0, STOP);
					break;
				}
			}
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void snapshot() {
		isSnapshot = true;
	}

	public boolean record_status() {
		return isRecord;
	}

	public void startRecord() {
		isRecord = true;
		Date date = new Date();
		String y_sformat = FileManageSys.y_sformat.format(date);
		// The video file and its cover share one timestamp from FileManageSys.y_sformat; the cover
		// gets the same name with .jpg.
		videoname = FileManageSys.get_record_path() + y_sformat;
		String DIR = FileManageSys.get_record_path();
		File mFile = new File(DIR);
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		record_cover = y_sformat+".jpg";
		int ret = CamLib.startRecord(uid, 0,
				0, videoname);
		System.out.println("----------record ret: "+ret);
		// A negative result is passed straight to the listener and no cover is scheduled.
		if (ret < 0) {
			isRecord = false;
			synchronized (listener) {
				listener.on_record(ret);
			}
			return;
		}
		setParams(sdstart.getBytes(), sdstart.length());
		isRecord = true;
		// The next frame drawn by show_bitmap is written out as this recording's cover.
		save_cover = true;
		record_result=1;
		synchronized (listener) {
			listener.on_record(1);
		}

	}

	public void stopRecord() {
		// Does nothing unless a recording is running; the media library is refreshed afterwards so
		// the new file can be found.
		if (isRecord) {
			CamLib.stopRecord(uid,record_result);
			setParams(sdend.getBytes(), sdend.length());
			isRecord = false;
			synchronized (listener) {
				listener.on_record(-1);
			}
			record_cover = null;
			FileManageSys.refresh_medialibrary(context, videoname);
			System.out.println("stop record: "+ record_result);
		}
	}

	public void on_record(int err) {

	}

	/**
	 * Each serial method returns ERROR_BAD_STATUS until on_connect has reported status 3.
	 */
	public int openSerial() {
		if (!connect_status) {
			return ERROR_BAD_STATUS;
		}
		return CamLib.openSerial(uid);
	}

	public int closeSerial() {
		if (!connect_status) {
			return ERROR_BAD_STATUS;
		}
		return CamLib.closeSerial(uid);
	}

	public int serialWrite(byte[] buf, int len) {
		if (!connect_status) {
			return ERROR_BAD_STATUS;
		}
		return CamLib.serialWriteData(uid, buf, len);
	}

	public int serialRead() {
		if (!connect_status) {
			return ERROR_BAD_STATUS;
		}
		return CamLib.serialReadData(uid);
	}

	public int setParams(byte[] params, int len)
	{
		// Without a listener nothing reaches the library and ERROR_BAD_PARAM is returned.
		if (listener == null) {
			return ERROR_BAD_PARAM;
		}
		return CamLib.setParams(uid, params, len);
	}

}
