package com.selritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selritra.support.AppSettings;
import com.selritra.util.CommonUtilities;
import com.selritra.view.DashBoardView;
import com.selritra.view.LoginView;
import com.selritra.view.R;
import com.selritra.view.SplashView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest {

	private AppServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = Device.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private LoginView login() {
		return Device.next(Device.splash(), LoginView.class);
	}

	private void register(LoginView login, String username, String password) {
		((EditText) login.findViewById(R.id.et_username)).setText(username);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void splashMakesFoldersAndOpensLoginForNewUser() {
		login();
		assertTrue(new File(Device.SELRITRA, "Background").isDirectory());
		assertTrue(new File(Device.SELRITRA, "Card").isDirectory());
	}

	@Test
	public void splashOpensDashboardForKeptLogin() {
		new AppSettings(RuntimeEnvironment.getApplication()).setLoginInfo("1", "ann", "secret", "", true);
		Device.started(Device.splash(), DashBoardView.class);
	}

	@Test
	public void noConnectionShowsRetryWhichGoesOnOnceConnected() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		SplashView splash = Device.splash();
		assertEquals("No Internet Connection.", ShadowToast.getTextOfLatestToast());
		Button retry = (Button) splash.findViewById(R.id.btn_retry);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(connected);
		retry.performClick();
		assertEquals(View.GONE, retry.getVisibility());
		Device.started(splash, LoginView.class);
	}

	@Test
	public void registersUsersThenRefusesTakenUsername() {
		LoginView first = login();
		register(first, "ann", "secret");
		Device.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		Device.started(first, DashBoardView.class);
		assertTrue(first.isFinishing());
		AppSettings kept = new AppSettings(first);
		assertEquals("ann", kept.__uname);
		assertFalse(first.getSharedPreferences("APP_SETTINGS", 0).getAll().containsValue("secret"));
		assertNotNull(kept.__password);
		assertTrue(kept.__is_registered);

		LoginView second = newLogin();
		register(second, "bob", "pw");
		Device.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
		Device.started(second, DashBoardView.class);
		assertEquals("bob", new AppSettings(second).__uname);

		LoginView third = newLogin();
		register(third, "ann", "other");
		Device.waitFor(() -> "User Already Exist.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Username already taken", ((EditText) third.findViewById(R.id.et_username)).getError().toString());
		assertEquals(null, shadowOf(third).getNextStartedActivity());
	}

	private static LoginView newLogin() {
		return Robolectric.buildActivity(LoginView.class).setup().get();
	}

	@Test
	public void pushMessageIsBroadcastOnlyToTheApp() {
		CommonUtilities.displayMessage(RuntimeEnvironment.getApplication(), "hello");
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("hello", sent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.getPackage());
	}

	@Test
	public void emptyFieldsAreRefused() {
		LoginView login = login();
		register(login, "", "pw");
		assertEquals("Please enter a username", ((EditText) login.findViewById(R.id.et_username)).getError().toString());
		register(login, "ann", "");
		assertEquals("Please enter a password", ((EditText) login.findViewById(R.id.et_password)).getError().toString());
		assertEquals(null, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void facebookRegistersThroughTheSignInDialog() {
		LoginView login = login();
		login.findViewById(R.id.btn_facebook).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> fields = Device.find(dialog.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText("fb42");
		fields.get(1).setText("ann@example.com");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Device.started(login, DashBoardView.class);
		AppSettings kept = new AppSettings(login);
		assertEquals("fb42", kept.__facebook_id);
		assertNotNull(kept.__password);
		assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void googleRegistersWithTheDeviceAccount() {
		LoginView login = login();
		login.findViewById(R.id.btn_google).performClick();
		assertEquals("No Google account on this device.", ShadowToast.getTextOfLatestToast());

		shadowOf(AccountManager.get(login)).addAccount(new Account("ann@example.com", "com.google"));
		login.findViewById(R.id.btn_google).performClick();
		Device.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Device.started(login, DashBoardView.class);
		assertEquals("ann@example.com", new AppSettings(login).__uname);
	}

	@Test
	public void unreachableServerGivesInternalErrorToast() {
		LoginView login = login();
		mServer.stop();
		register(login, "ann", "secret");
		Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Some internal error occour. Please try after sometime.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
