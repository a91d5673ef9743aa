/*
 * Stand-in for Google Analytics v3's EasyTracker (not served here). An analytics service is not
 * rebuilt: this one logs, under the tag "EasyTracker", what it is told.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	private static final String TAG = "EasyTracker";
	private static EasyTracker _instancia;

	private EasyTracker() {
	}

	public static EasyTracker getInstance(Context context) {
		if (_instancia == null) {
			_instancia = new EasyTracker();
		}
		return _instancia;
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getName());
	}

	public void send(Map<String, String> hit) {
		Log.i(TAG, "send " + hit);
	}
}
