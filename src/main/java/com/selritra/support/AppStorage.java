package com.selritra.support;

import android.app.Application;

/**
 * App Storage
 * Store temporary app data during runtime
 * 
 *
 */
public class AppStorage extends Application {

	private AppSettings mAppSettings = null;
	
	public void setAppSettings(AppSettings appSettings) {
		mAppSettings = appSettings;
	}
	
	public AppSettings getAppSettings() {
		return mAppSettings;
	}
}
