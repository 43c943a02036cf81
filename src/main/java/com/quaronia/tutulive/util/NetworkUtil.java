/*
 * Reports whether the device has a connected Wi-Fi or mobile network by checking the state of each
 * type through ConnectivityManager. A type with no info counts as disconnected, and any exception
 * is logged and reported as no connection.
 */
package com.quaronia.tutulive.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quaronia.tutulive.dlcommon.log.Logger;

public class NetworkUtil {

	public static boolean isNetworkConnected(Context context)
	{
		try 
		{
			ConnectivityManager cm = (ConnectivityManager)
			context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A network type the device does not support has no info
			boolean network = (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)
					|| (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED);
			Logger.debug("NetworkUtil", "isNetworkConnected:" + network);
			return network;

		}  catch (Exception e) {
			Logger.error("NetworkUtil", e.getMessage());
			return false;
		}

	}
}
