/* Stand-in for Google Analytics v3's MapBuilder (not served here): builds a hit's parameter map. */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * set here stores a null key, unlike Google Analytics, which skips it and logs a warning.
 */
public class MapBuilder {

	private final Map<String, String> _hit = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label);
		return value != null ? builder.set("&ev", value.toString()) : builder;
	}

	public MapBuilder set(String key, String value) {
		_hit.put(key, value);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(_hit);
	}
}
