/*
 * Turns each Wi-Fi broadcast it receives into one of five signal icons on the view it was given.
 */
package com.renberio.galileorc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

/**
 * Shows the Wi-Fi signal level on the live view's icon: wifi0 to wifi4, wifi0 while Wi-Fi is off.
 */
public class WifiStateReceiver extends BroadcastReceiver {
	private static final int[] LEVELS = { R.drawable.wifi0, R.drawable.wifi1, R.drawable.wifi2,
			R.drawable.wifi3, R.drawable.wifi4 };
	private ImageView icon;

	public WifiStateReceiver(Context context, ImageView icon) {
		this.icon = icon;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int level = 0;
		if (wifi.isWifiEnabled()) {
			// Signal-change broadcasts carry the new RSSI; others, such as a Wi-Fi state change,
			// fall back to the strength of the current connection.
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, wifi.getConnectionInfo().getRssi());
			// With five levels the result lies in 0..4, so it always indexes LEVELS.
			level = WifiManager.calculateSignalLevel(rssi, LEVELS.length);
		}
		icon.setImageResource(LEVELS[level]);
	}
}
