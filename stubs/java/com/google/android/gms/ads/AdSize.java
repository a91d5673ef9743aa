/* Stand-in for Google Mobile Ads' AdSize (play-services-ads, not served here): a size in dp. */
package com.google.android.gms.ads;

public class AdSize {

	private final int _width;
	private final int _height;

	public AdSize(int width, int height) {
		_width = width;
		_height = height;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}
}
