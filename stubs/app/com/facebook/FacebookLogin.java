package com.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the Facebook SDK's login (a sign-in service, not rebuilt here). In place of
 * Facebook's login page it shows a plain dialog that asks for the Facebook id and the email and
 * hands both back; Cancel hands back nothing.
 */
public final class FacebookLogin {

	public interface Callback {
		void onLogin(String facebookId, String email);
	}

	private FacebookLogin() {
	}

	public static void logIn(Activity activity, final Callback callback) {
		final EditText et_id = new EditText(activity);
		et_id.setHint("Facebook id");
		final EditText et_email = new EditText(activity);
		et_email.setHint("Email");
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(et_id);
		layout.addView(et_email);

		new AlertDialog.Builder(activity)
			.setTitle("Facebook")
			.setView(layout)
			.setPositiveButton("Log in", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onLogin(et_id.getText().toString().trim(), et_email.getText().toString().trim());
				}
			})
			.setNegativeButton("Cancel", null)
			.show();
	}
}
