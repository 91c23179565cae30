package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the GCM client library (Google's push service), which no registry serves. The
 * device and manifest checks pass, no registration id is ever handed out and register asks
 * nothing of any server.
 */
public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static boolean isRegisteredOnServer(Context context) {
		return false;
	}

	public static void register(Context context, String... senderIds) {
	}
}
