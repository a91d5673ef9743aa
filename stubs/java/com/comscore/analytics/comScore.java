/*
 * Stand-in for comScore's Android analytics library (com.comscore:android-analytics, not served
 * here). An analytics service is not rebuilt: this one logs, under the tag "comScore", what it is told.
 */
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class comScore {

	private static final String TAG = "comScore";

	public static void setAppContext(Context context) {
		Log.i(TAG, "setAppContext " + context.getPackageName());
	}

	public static void onEnterForeground() {
		Log.i(TAG, "onEnterForeground");
	}

	public static void onExitForeground() {
		Log.i(TAG, "onExitForeground");
	}

	public static void view(HashMap<String, String> labels) {
		Log.i(TAG, "view " + labels);
	}
}
