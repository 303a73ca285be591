/*
 * Reports whether Wi-Fi or mobile data is connected or connecting, using the ConnectivityManager
 * from the application context.
 */
package org.obvoria.obvoria_patient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.obvoria.obvoria_patient.app.MainApplication;

public class NetUtils
{
	public static boolean isNetOnWork()
	{
		 ConnectivityManager con = (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 // A null NetworkInfo for a type counts as not connected.
		 boolean WiFi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		 boolean mobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		 return WiFi||mobile;
	}
	
	
}
