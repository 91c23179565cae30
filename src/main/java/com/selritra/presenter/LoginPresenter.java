/*
 * Runs three sign-up flows (username/password, Facebook and Google), each as an AsyncTask that
 * shows a blocking spinner, posts a JSON body carrying the device's GCM registration id, and on a
 * true "status" hands the returned user fields to the MainFragment. The public call methods only
 * start a task, and the result arrives later on the UI thread in onPostExecute. The user fields
 * are written in doInBackground and read in onPostExecute of the same task. The shared progress
 * dialog field is created in onPreExecute and cancelled in onPostExecute.
 */
package com.selritra.presenter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selritra.Enum.URLS;
import com.selritra.bean.Global;
import com.selritra.network.SelritraHttpClient;
import com.selritra.view.MainFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration
 * 
 * 
 */
public class LoginPresenter {

	/**
	 * Supplies the Activity for dialogs and toasts and receives the navigation calls, so it must
	 * be attached to an Activity when a task starts.
	 */
	private MainFragment mLoginView = null;

	/**
	 * Filled from the server reply only on success; they stay at their previous values when a
	 * request fails.
	 */
	private String mUserId = "";
	private String mUsername = "";
	private String mPassword = "";
	private String mFacebookId = "";
	private ProgressDialog mProgressDialog = null;
	/**
	 * Only callRegister sets this, and its onPostExecute uses it to choose between the
	 * internal-error message and the username-taken message.
	 */
	private String status_cause;



	public LoginPresenter(MainFragment loginView) {
		this.mLoginView = loginView;
	}
	
	
	public void callRegistrationWeb(String username,String password)
	{
		// doInBackground reads the parameters by index (0 username, 1 password, 2 GCM id), so this
		// order must match. The GCM id is read at call time.
		new callRegister().execute(username, password, Global.sGCM_Reg_Id);
	}
	
	public void callRegistrationFacebookWeb(String id,String email)
	{
		// Order is Facebook id, email, GCM id, matching indices 0 to 2 in callRegisterFacebook.
		new callRegisterFacebook().execute(id, email, Global.sGCM_Reg_Id);
	}
	
	public void callRegistrationGoogleWeb(String email)
	{
		// Only two parameters, so callRegisterGoogle reads indices 0 and 1.
		new callRegisterGoogle().execute(email, Global.sGCM_Reg_Id);
	}
	



	public class callRegister extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Not cancelable, so the spinner stays up until onPostExecute cancels it.
			mProgressDialog = new ProgressDialog(mLoginView.getActivity());
			mProgressDialog.setMessage("Please Wait");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean status = false;
			try {
				JSONObject jsonObjSend = new JSONObject();
				jsonObjSend.put("username", params[0]);
				jsonObjSend.put("password", params[1]);
				jsonObjSend.put("gcm_reg_id", params[2]);
				jsonObjSend.put("iphone_token_id", "");
				// Blocking network call, which is why it runs in doInBackground and not on the UI
				// thread.
				JSONObject json = SelritraHttpClient.SendHttpPost(
						URLS.REGISTRATION.getURL()
						, jsonObjSend);
				
				// A missing key throws JSONException, which the catch turns into false. "status"
				// is read before "cause".
				status = json.getBoolean("status");
				status_cause = json.getString("cause");
				if (status) {
					mUserId = json.getString("user_id");
					mUsername = json.getString("user_name");
					mPassword = json.getString("user_password");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				status = false;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean status) {
			// Cancelled before branching, so the spinner closes on both outcomes.
			mProgressDialog.cancel();
			if (status) {
				mLoginView.gotoDashboard(mUserId, mUsername, mPassword);
				Toast.makeText(mLoginView.getActivity(), "Login Successful", Toast.LENGTH_SHORT).show();
			} else {
				// A null cause or "internal_error" gives the generic message. Any other cause is
				// reported as an existing user and flags the username field.
				if(status_cause == null || status_cause.equals("internal_error"))
				{
					Toast.makeText(mLoginView.getActivity(), "Some internal error occour. Please try after sometime.", Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(mLoginView.getActivity(), "User Already Exist.", Toast.LENGTH_SHORT).show();
					mLoginView.setUsernameError();
				}
			}
		}
	}
	
	public class callRegisterFacebook extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mLoginView.getActivity());
			mProgressDialog.setMessage("Please Wait");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean status = false;
			try {
				JSONObject jsonObjSend = new JSONObject();
				jsonObjSend.put("facebook_id", params[0]);
				jsonObjSend.put("email", params[1]);
				jsonObjSend.put("gcm_reg_id", params[2]);
				jsonObjSend.put("iphone_token_id", "");
				Log.e("SEND", jsonObjSend.toString());
				JSONObject json = SelritraHttpClient.SendHttpPost(
						URLS.FACEBOOK_REGISTRATION.getURL()
						, jsonObjSend);
				// No "cause" is read here, so every failure shows the generic message.
				status = json.getBoolean("status");
				if (status) {
					mUserId = json.getString("user_id");
					mUsername = json.getString("user_name");
					// Takes the Facebook id from the reply, not the one sent.
					mFacebookId = json.getString("facebook_id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				status = false;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean status) {
			mProgressDialog.cancel();
			if (status) {
				mLoginView.gotoDashboardFacebook(mUserId,mUsername,mFacebookId);
				Toast.makeText(mLoginView.getActivity(), "Login Successful", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mLoginView.getActivity(), "Some internal error occour. Please try after sometime.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public class callRegisterGoogle extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(mLoginView.getActivity());
			mProgressDialog.setMessage("Please Wait");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean status = false;
			try {
				JSONObject jsonObjSend = new JSONObject();
				jsonObjSend.put("email_id", params[0]);
				jsonObjSend.put("gcm_reg_id", params[1]);
				jsonObjSend.put("iphone_token_id", "");
				Log.e("SEND", jsonObjSend.toString());
				JSONObject json = SelritraHttpClient.SendHttpPost(
						URLS.GOOGLE_REGISTRATION.getURL()
						, jsonObjSend);
				status = json.getBoolean("status");
				if (status) {
					mUserId = json.getString("user_id");
					mUsername = json.getString("user_name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				status = false;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Boolean status) {
			mProgressDialog.cancel();
			if (status) {
				// The Google flow has no password, so an empty one is passed on.
				mLoginView.gotoDashboard(mUserId, mUsername,"");
				Toast.makeText(mLoginView.getActivity(), "Login Successful", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mLoginView.getActivity(), "Some internal error occour. Please try after sometime.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
