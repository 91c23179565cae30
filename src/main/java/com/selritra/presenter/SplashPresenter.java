package com.selritra.presenter;

import android.os.Handler;

import com.selritra.view.SplashView;

/**
 * Splash
 * Waits the splash delay, then lets the view read its settings and go on.
 */
public class SplashPresenter {

	public static final int SPLASH_DELAY = 3000;

	private SplashView mSplashView = null;

	public SplashPresenter(SplashView splashView) {
		this.mSplashView = splashView;
	}

	public void callHandler()
	{
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// callNextScreen reads what init sets
				mSplashView.init();
				mSplashView.callNextScreen();
			}
		}, SPLASH_DELAY);
	}
}
