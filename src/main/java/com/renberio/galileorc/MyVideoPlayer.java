/*
 * Builds a VideoView that fills the screen, attaches the platform's play controls and starts
 * playing the static path at once.
 */
package com.renberio.galileorc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the recording at path, which FilesVideo sets before starting it, with the platform's
 * video view and controls.
 */
public class MyVideoPlayer extends Activity {
	public static String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView video = new VideoView(this);
		setContentView(video);
		video.setMediaController(new MediaController(this));
		// path is read only here, at creation, so it must be set before this activity starts.
		video.setVideoPath(path);
		video.start();
	}
}
