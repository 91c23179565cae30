package com.selritra.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Login screen for a user who is not registered; the form is MainFragment.
 */
public class LoginView extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(R.id.login_container, new MainFragment())
				.commit();
		}
	}
}
