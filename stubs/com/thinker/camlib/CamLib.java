/*
 * Stand-in for the Wi-Fi camera and its own library (com.thinker.camlib), which no registry
 * serves: only the members this app calls. It answers as a camera on the local network would:
 * connects after a moment, makes its own changing frames, records them as a plain stream of JPEG
 * pictures and loops its serial link back. The key that initIpcamLib is given is not decoded.
 */
package com.thinker.camlib;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CamLib {
	/** Status that on_connect reports for a connected camera. */
	static final int CONNECTED = 3;
	static final int DISCONNECTED = 0;
	/** Statuses that on_video reports. */
	static final int PLAYING = 2;
	static final int STOPPED = 1;
	static final int FRAME_MS = 100;
	static final int CONNECT_MS = 200;

	private static final Map<Integer, Ipcamera> cameras = new ConcurrentHashMap<Integer, Ipcamera>();
	private static int next_uid = 1;

	public static int initIpcamLib(Integer lan_port, Integer ext_port, String key,
			String server, int server_port, int timeout) {
		return 0;
	}

	public static synchronized int newCamera(Ipcamera camera) {
		cameras.put(next_uid, camera);
		return next_uid++;
	}

	public static int setCamLan(int uid, int lan, String host, int port) {
		return cameras.containsKey(uid) ? 0 : -1;
	}

	/** Reports the connection from the library's own thread, as the camera answers later. */
	public static int connectCamera(int uid, int mode, int timeout) {
		final Ipcamera camera = cameras.get(uid);
		if (camera == null) {
			return -1;
		}
		new Thread("camera connect " + uid) {
			@Override
			public void run() {
				try {
					Thread.sleep(CONNECT_MS);
				} catch (InterruptedException e) {
					return;
				}
				camera.listener.on_connect(0, CONNECTED);
			}
		}.start();
		return 0;
	}

	public static int disconnectCamera(int uid) {
		Ipcamera camera = cameras.get(uid);
		if (camera == null) {
			return -1;
		}
		camera.video = null;
		camera.listener.on_connect(0, DISCONNECTED);
		return 0;
	}

	public static int playVideo(int uid, int stream) {
		final Ipcamera camera = cameras.get(uid);
		if (camera == null) {
			return -1;
		}
		camera.listener.on_video(0, PLAYING);
		Thread video = new Thread("camera video " + uid) {
			@Override
			public void run() {
				for (int n = 0; camera.video == this; n++) {
					Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
					frame.eraseColor(Color.rgb(n * 40 % 256, 128, 255 - n * 40 % 256));
					write_frame(camera, frame);
					camera.listener.video_data(0, frame);
					try {
						Thread.sleep(FRAME_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		camera.video = video;
		video.start();
		return 0;
	}

	public static int stopVideo(int uid) {
		Ipcamera camera = cameras.get(uid);
		if (camera == null) {
			return -1;
		}
		camera.video = null;
		camera.listener.on_video(0, STOPPED);
		return 0;
	}

	private static void write_frame(Ipcamera camera, Bitmap frame) {
		synchronized (camera) {
			if (camera.record != null) {
				frame.compress(Bitmap.CompressFormat.JPEG, 80, camera.record);
			}
		}
	}

	/** Records the frames that follow to name + ".mp4" until stopRecord. */
	public static int startRecord(int uid, int stream, int mode, String name) {
		Ipcamera camera = cameras.get(uid);
		if (camera == null) {
			return -1;
		}
		synchronized (camera) {
			try {
				camera.record = new FileOutputStream(name + ".mp4");
			} catch (IOException e) {
				return -1;
			}
		}
		return 0;
	}

	public static int stopRecord(int uid, int result) {
		Ipcamera camera = cameras.get(uid);
		if (camera == null || camera.record == null) {
			return -1;
		}
		synchronized (camera) {
			try {
				camera.record.close();
			} catch (IOException e) {
				return -1;
			} finally {
				camera.record = null;
			}
		}
		return 0;
	}

	public static int deleteCamera(int uid) {
		Ipcamera camera = cameras.remove(uid);
		if (camera == null) {
			return -1;
		}
		camera.video = null;
		return 0;
	}

	public static void deinitIpcamLib() {
		for (Ipcamera camera : cameras.values()) {
			camera.video = null;
		}
		cameras.clear();
	}

	public static int openSerial(int uid) {
		return cameras.containsKey(uid) ? 0 : -1;
	}

	public static int closeSerial(int uid) {
		return cameras.containsKey(uid) ? 0 : -1;
	}

	/** Writes len bytes to the link and answers the count written. */
	public static int serialWriteData(int uid, byte[] buf, int len) {
		Ipcamera camera = cameras.get(uid);
		if (camera == null) {
			return -1;
		}
		synchronized (camera.serial) {
			camera.serial.write(buf, 0, len);
		}
		return len;
	}

	/** Reads back what was written: the count of bytes taken, or -1 with nothing there. */
	public static int serialReadData(int uid) {
		Ipcamera camera = cameras.get(uid);
		if (camera == null) {
			return -1;
		}
		synchronized (camera.serial) {
			int count = camera.serial.size();
			camera.serial.reset();
			return count > 0 ? count : -1;
		}
	}

	public static int setParams(int uid, byte[] params, int len) {
		return cameras.containsKey(uid) ? 0 : -1;
	}
}
