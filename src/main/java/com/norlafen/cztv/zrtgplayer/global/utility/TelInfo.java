/*
 * Reads the active network from ConnectivityManager. isNetAvailable is true only when such a
 * network exists and is connected, and getNetworkType returns its type. A missing service is
 * treated like having no network.
 */
package com.norlafen.cztv.zrtgplayer.global.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TelInfo {

	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A network can be active but not yet connected, and that case counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * The type of the active network (ConnectivityManager.TYPE_MOBILE is 0), or -1 when there is
	 * none.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null ? -1 : info.getType();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
