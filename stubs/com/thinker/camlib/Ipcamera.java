/*
 * Stand-in for the Wi-Fi camera and its own library (com.thinker.camlib), which no registry
 * serves: only the members this app calls. CamLib does the camera's work; see the README.
 */
package com.thinker.camlib;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/** One camera known to CamLib; its listener takes the camera's reports. */
public class Ipcamera {

	public interface camera_manage_listener {
		void video_data(int error, Bitmap data);

		void on_connect(int error, int status);

		void on_video(int error, int status);

		void on_record(int err);
	}

	public int uid;
	camera_manage_listener listener;
	/** The thread that delivers frames; null while no video plays. */
	volatile Thread video;
	/** The open recording, or null. */
	OutputStream record;
	/** The serial link's loopback: what is written waits here to be read. */
	final ByteArrayOutputStream serial = new ByteArrayOutputStream();

	public Ipcamera(int type, int channel, String id, String name, String host, int port,
			int stream, String user, String password, String extra) {
	}

	public void set_manage_listener(camera_manage_listener listener) {
		this.listener = listener;
	}
}
