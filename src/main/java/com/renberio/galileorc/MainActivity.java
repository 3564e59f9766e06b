/*
 * Builds the launch screen: four images from activity_main are resized and placed as fractions of
 * the screen size held in MyApplication, one opens StartActivity and one opens HelpActivity. The
 * activity also registers itself as the live listener of the shared CameraManage instance, so
 * connection results arrive in on_connect, which posts them to a Handler that starts video
 * playback on CONNECTED. When the activity is destroyed it stops playback if running, disconnects
 * the camera, and ends the whole process.
 */
package com.renberio.galileorc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MainActivity extends Activity implements CameraManage.live_ui_listerner
{
	/**
	 * Screen width and height are read once from MyApplication when the activity is constructed,
	 * so every layout size below is in pixels of that stored size.
	 */
	private int X = MyApplication.width;
	private int Y = MyApplication.height;
	private ImageView logoimg;
	private ImageView mainplay;
	private ImageView startimg;
	private ImageView helpimg;
	/**
	 * Shared with the rest of the app through MyApplication, so the listener and context set here
	 * replace whatever other screens registered.
	 */
	public CameraManage camera_mgr = MyApplication.camera;
	private Handler UI_Handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		logoimg = (ImageView)findViewById(R.id.logoimg);
		mainplay = (ImageView)findViewById(R.id.mainplay);
		startimg = (ImageView)findViewById(R.id.startimg);
		helpimg = (ImageView)findViewById(R.id.helpimg);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Left margin centres the square logo horizontally; for X=1920 and Y=1080 the side is
		// 187.92, so the margin is (int)866.04=866 and the side 187.
		params.setMargins((int)((X-Y*0.174)/2), (int)(Y*0.132), 0, 0);
		params.width= (int)(Y*0.174);
		params.height= (int)(Y*0.174);
		logoimg.setLayoutParams(params);

		RelativeLayout.LayoutParams paramspl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramspl.setMargins((int)(X*0.074), (int)(Y*0.779), 0, 0);
		// Width is twice the height so the image keeps a 2:1 shape; for Y=1080 the height is 81
		// and the width 162.
		paramspl.width= (int)(Y*0.075*2);
		paramspl.height= (int)(Y*0.075);
		mainplay.setLayoutParams(paramspl);

		RelativeLayout.LayoutParams paramsst = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Uses the same centring as the logo, with half its height, so the image sits centred
		// below the logo.
		paramsst.setMargins((int)((X-Y*0.174)/2), (int)(Y*0.811), 0, 0);
		paramsst.width= (int)(Y*0.174);
		paramsst.height= (int)((Y*0.174)/2);
		startimg.setLayoutParams(paramsst);

		RelativeLayout.LayoutParams paramshp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramshp.setMargins((int)(X*0.851), (int)(Y*0.779), 0, 0);
		paramshp.width= (int)(Y*0.075);
		paramshp.height= (int)(Y*0.075);
		helpimg.setLayoutParams(paramshp);

		mainplay.setOnClickListener(new StartListener());
		helpimg.setOnClickListener(new HelpListener());
		// Registered here and again in onResume so that, after returning from another screen that
		// may have taken over the shared manager, callbacks come back to this activity.
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);   

		// Created on the main thread in onCreate, so messages posted from on_connect are handled
		// on the UI thread; DISCONNECT is posted but has no case and is ignored.
		UI_Handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				System.out.println("--------------handleMessage: "+msg.what);
				switch(msg.what)
				{
				case CameraManage.CONNECTED:
					camera_mgr.play_video(null);
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);   
		super.onResume();
	}

	@Override  
	protected void onDestroy() 
	{  
		super.onDestroy();  
		System.out.println("--------MainActivity onDestroy--------");
		// play_status is a static flag on CameraManage, so playback is stopped only when the
		// manager reports it as running before the connection is closed.
		if(CameraManage.play_status)
			camera_mgr.stop_video();
		camera_mgr.disconnect();
		System.out.println("--------exit--------"); 
		camera_mgr.exitApk();
		// Terminates the process after the camera is released, so nothing runs after this point in
		// the activity.
		System.exit(0);

		ActivityManager activityMgr=(ActivityManager) this .getSystemService(ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(getPackageName());
		System.exit(0);
	}

	@Override
	public void on_video(int error, int res) 
	{
	}

	@Override
	public void on_connect(int error, int res) 
	{   
		// error is only logged; the branch depends solely on the status in res.
		System.out.println("--------: "+error+", status: "+res);
		switch(res)
		{
		// CONNECTED posts CONNECTED, which starts playback; any other status posts DISCONNECT.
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
	}

	class StartListener implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0) 
		{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this,StartActivity.class);
			startActivity(intent);   
		}
	}

	class HelpListener implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0) 
		{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this,HelpActivity.class);
			startActivity(intent);   
		}
	}
}
