package com.selritra.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.selritra.support.AppSettings;
import com.selritra.support.AppStorage;

/**
 * Base of the app's plain screens: holds the application with its settings loaded.
 */
public abstract class BaseView extends Activity {

	public AppStorage app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppStorage) getApplication();
		app.setAppSettings(new AppSettings(this));
	}

	/* True when the device has a connected network */
	public boolean internetConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/* Reads what the screen needs before it goes on */
	public abstract void init();
}
