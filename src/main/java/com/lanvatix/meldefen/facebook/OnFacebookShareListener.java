package com.lanvatix.meldefen.facebook;

/**
 * Called when the Facebook share dialog ends, shared or cancelled.
 */
public interface OnFacebookShareListener {
	public void onFacebookShareComplete();
}
