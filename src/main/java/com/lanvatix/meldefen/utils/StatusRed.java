package com.lanvatix.meldefen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Estado de la red del dispositivo
 */
public class StatusRed {

	/**
	 * @return true si el dispositivo tiene una red conectada
	 */
	public static boolean enlinea(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
