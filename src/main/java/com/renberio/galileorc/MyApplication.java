/*
 * Fills the static screen size and the shared camera manager in onCreate, which Android runs
 * before any activity, so screens can read them from their own creation on.
 */
package com.renberio.galileorc;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Application of the manifest: reads the screen size every layout works from, and makes the one
 * CameraManage that all screens share.
 */
public class MyApplication extends Application {
	public static int width;
	public static int height;
	public static CameraManage camera;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		camera = new CameraManage();
	}
}
