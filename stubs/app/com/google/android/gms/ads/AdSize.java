package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner size (the ads SDK is not served).
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
