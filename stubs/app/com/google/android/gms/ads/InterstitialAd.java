package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's full-screen ad (the ads SDK is not served). Loading reports
 * onAdLoaded at once, and showing reports onAdClosed at once: no ad is fetched or drawn. Only a
 * test sets sNoFill, to have loads fail as when the ad network has no ad to give.
 */
public class InterstitialAd {

	public static boolean sNoFill = false;

	private AdListener mAdListener;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (sNoFill) {
			if (mAdListener != null) {
				mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
			return;
		}
		mLoaded = true;
		if (mAdListener != null) {
			mAdListener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		mLoaded = false;
		if (mAdListener != null) {
			mAdListener.onAdClosed();
		}
	}
}
