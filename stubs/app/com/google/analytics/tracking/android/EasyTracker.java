package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics' EasyTracker (an analytics service), which no registry serves.
 * It records nothing.
 */
public class EasyTracker {

	private static final EasyTracker sInstance = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return sInstance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
