/*
 * Registration form: onCreateView inflates the form, wires the three buttons to onClick and makes
 * a LoginPresenter that holds this fragment. onClick checks the fields or finds the sign-in
 * details, then hands them to the presenter. The public setUsernameError and gotoDashboard methods
 * are what the presenter can call back. The dashboard methods save the login through AppSettings
 * and replace this activity with DashBoardView.
 */
package com.selritra.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.FacebookLogin;
import com.selritra.presenter.LoginPresenter;
import com.selritra.support.AppSettings;

/**
 * Registration form: username and password, Facebook or Google.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

	private EditText et_mUsername, et_mPassword;
	private Button btn_mRegister, btn_mFacebook, btn_mGoogle;
	private LoginPresenter mLoginPresenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		et_mUsername = (EditText) rootView.findViewById(R.id.et_username);
		et_mPassword = (EditText) rootView.findViewById(R.id.et_password);
		btn_mRegister = (Button) rootView.findViewById(R.id.btn_register);
		btn_mFacebook = (Button) rootView.findViewById(R.id.btn_facebook);
		btn_mGoogle = (Button) rootView.findViewById(R.id.btn_google);
		btn_mRegister.setOnClickListener(this);
		btn_mFacebook.setOnClickListener(this);
		btn_mGoogle.setOnClickListener(this);
		// A new presenter is made each time the view is made, holding this fragment.
		mLoginPresenter = new LoginPresenter(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Each test compares the clicked view with one button, so only one branch runs per click.
		if (v == btn_mRegister) {
			// Trimmed, so a field of only spaces counts as empty.
			String username = et_mUsername.getText().toString().trim();
			String password = et_mPassword.getText().toString().trim();
			// Only the first empty field gets an error: with both empty, only the username is
			// marked.
			if (username.length() == 0) {
				et_mUsername.setError("Please enter a username");
			} else if (password.length() == 0) {
				et_mPassword.setError("Please enter a password");
			} else {
				mLoginPresenter.callRegistrationWeb(username, password);
			}
		}

		if (v == btn_mFacebook) {
			FacebookLogin.logIn(getActivity(), new FacebookLogin.Callback() {
				@Override
				public void onLogin(String facebookId, String email) {
					mLoginPresenter.callRegistrationFacebookWeb(facebookId, email);
				}
			});
		}

		if (v == btn_mGoogle) {
			// The first Google account on the device is used; with none, a toast replaces the
			// call.
			Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
			if (accounts.length == 0) {
				Toast.makeText(getActivity(), "No Google account on this device.", Toast.LENGTH_SHORT).show();
			} else {
				mLoginPresenter.callRegistrationGoogleWeb(accounts[0].name);
			}
		}
	}

	public void setUsernameError() {
		et_mUsername.setError("Username already taken");
	}

	public void gotoDashboard(String userId, String userName, String password) {
		// An empty string stands for the missing Facebook id.
		new AppSettings(getActivity()).setLoginInfo(userId, userName, password, "", true);
		openDashboard();
	}

	public void gotoDashboardFacebook(String userId, String userName, String facebookId) {
		// SplashView opens the dashboard next time only with a kept password, so "" stands for it
		new AppSettings(getActivity()).setLoginInfo(userId, userName, "", facebookId, true);
		openDashboard();
	}

	private void openDashboard() {
		startActivity(new Intent(getActivity(), DashBoardView.class));
		// Finishing the hosting activity means Back from the dashboard does not return to the
		// form.
		getActivity().finish();
	}
}
