package com.selritra.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON to the app server and reads its JSON reply.
 */
public class SelritraHttpClient {

	private static final String TAG = "SelritraHttpClient";
	private static final int TIMEOUT = 15000;

	/**
	 * A request that fails gives an empty object: its callers then meet a JSONException on
	 * "status", which they catch.
	 */
	public static JSONObject SendHttpPost(String URL, JSONObject jsonObjSend) throws JSONException {
		String reply;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(URL).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(jsonObjSend.toString().getBytes("UTF-8"));
			out.close();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			in.close();
			connection.disconnect();
			reply = body.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "Request to " + URL + " failed: " + e);
			return new JSONObject();
		}
		return new JSONObject(reply);
	}
}
