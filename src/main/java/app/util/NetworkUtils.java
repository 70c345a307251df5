/*
 * Reports whether the device currently has a connected network, using the ConnectivityManager from
 * the application context.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.galvevan.videomaker.BaseApplication;

public class NetworkUtils {

	/**取得NetworkInfo物件*/
	public static NetworkInfo getActiveNetworkInfo()
	{
		ConnectivityManager cm = (ConnectivityManager)
				BaseApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected() {
		// With no active network the info is null, and this counts as disconnected, as does an
		// active network that is not yet connected.
		NetworkInfo networkInfo = getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.isConnected()) {
				return true;
			}
		}
		return false;
	}

}
