/*
 * Stand-in for Google Mobile Ads' AdView (play-services-ads, not served here). An ad service is not
 * rebuilt: this is a plain placeholder view that loadAd fills with no network, telling its listener
 * onAdLoaded on the UI thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private String _adUnitId;
	private AdSize _adSize;
	private AdListener _adListener;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setAdUnitId(String adUnitId) {
		_adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		_adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		_adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		float densidad = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (_adSize.getWidth() * densidad));
		setMinimumHeight((int) (_adSize.getHeight() * densidad));
		setBackgroundColor(Color.rgb(255, 200, 0));
		setTextColor(Color.BLACK);
		setText("Publicidad");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (_adListener != null) {
					_adListener.onAdLoaded();
				}
			}
		});
	}
}
