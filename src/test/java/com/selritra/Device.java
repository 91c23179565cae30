package com.selritra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.os.Environment;

import com.google.android.gms.ads.InterstitialAd;
import com.selritra.bean.Global;
import com.selritra.presenter.SplashPresenter;
import com.selritra.view.SplashView;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import appserver.AppServer;

/**
 * The host's part of a run: the server stand-in, the device's storage at /sdcard, the splash.
 */
public final class Device {

	public static final File SELRITRA = new File("/sdcard/DCIM/.Selritra");

	private Device() {
	}

	/** Starts the server stand-in and gives the device its storage, without the app's folders. */
	public static AppServer start() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		delete(SELRITRA);
		Global.loadImages = false;
		InterstitialAd.sNoFill = false;
		return AppServer.start();
	}

	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Launches the app as its launcher does and runs the splash delay. */
	public static SplashView splash() {
		SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashPresenter.SPLASH_DELAY));
		return splash;
	}

	/** The intent of the screen that the app started next, which must be that screen. */
	public static Intent started(Activity from, Class<? extends Activity> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
			fail("expected " + screen.getSimpleName() + " to open, got " + intent);
		}
		return intent;
	}

	/** Opens the screen that an activity started, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	/** Runs the main looper until the app's background work has made done true. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Every view of that class under root, in drawing order. */
	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
