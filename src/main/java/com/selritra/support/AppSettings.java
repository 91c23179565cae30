/*
 * Holds the logged-in user's id, name, password digest, Facebook id and several flags in public
 * fields, and mirrors them in one SharedPreferences file. The constructor loads every value and
 * uses the field's initial default when a key is absent, so a fresh install gives null strings,
 * false flags and true for first time. Each setter updates its fields, then writes them
 * synchronously with commit(). clearPref empties the stored file but leaves the in-memory fields
 * unchanged.
 */
package com.selritra.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.selritra.Enum.Constants;

public class AppSettings {

	public String __user_id = null;
	public String __uname = null;
	public String __password = null; /* SHA-256 of the user name and password, in hex */
	
	public String __facebook_id = null;
	
	public boolean __is_registered = false; /* Selritra Registerd */	
	public boolean __is_first_time = true;
	
	public boolean __bg_load_more = false; /* Background load more */
	public boolean __sticker_load_more = false; /* Sticker load more */
	public boolean __icon_load_more = false; /* Icon load more */
	
	private SharedPreferences sharedPreferences = null; /* Shared Preference */
	public AppSettings(Context context){
		// Mode 0 is Context.MODE_PRIVATE. Each field's current value serves as the default for a
		// missing key.
		sharedPreferences = context.getSharedPreferences(Constants.storage.APP_SETTINGS.name(), 0); /*Shared Pref*/
		/* Load previous user */
		__user_id = sharedPreferences.getString(Constants.storage.APP_LOGIN_USERID.name(), __user_id);
		__uname = sharedPreferences.getString(Constants.storage.APP_LOGIN_USERNAME.name(), __uname);
		__password = sharedPreferences.getString(Constants.storage.APP_LOGIN_PASSWORD.name(), __password);
		__facebook_id = sharedPreferences.getString(Constants.storage.APP_FACEBOOK_ID.name(), __facebook_id); 
		/* Load previous register*/
		__is_registered = sharedPreferences.getBoolean(Constants.storage.IS_REGISTERED.name(), __is_registered);
		
		__bg_load_more = sharedPreferences.getBoolean(Constants.storage.IS_BG_LOAD_MORE.name(), __bg_load_more);
		__sticker_load_more = sharedPreferences.getBoolean(Constants.storage.IS_STICKER_LOAD_MORE.name(), __sticker_load_more);
		__icon_load_more = sharedPreferences.getBoolean(Constants.storage.IS_ICON_LOAD_MORE.name(), __icon_load_more);
		
		__is_first_time = sharedPreferences.getBoolean(Constants.storage.IS_FIRST_TIME.name(), __is_first_time);
	}
		
	/* Set user login information; the password is kept only as a digest */
	public void setLoginInfo( String uid , String uname , String password , String facebook_id , boolean rememberme)
	{
		__user_id = uid;
		__uname = uname;
		// Only the digest is kept in memory and stored. A null password stores null.
		__password = digest(uname, password);
		__facebook_id = facebook_id;
		// The remember-me choice is what is stored as the registered flag.
		__is_registered = rememberme;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Constants.storage.APP_LOGIN_USERID.name(), __user_id);
		editor.putString(Constants.storage.APP_LOGIN_USERNAME.name(), __uname);
		editor.putString(Constants.storage.APP_LOGIN_PASSWORD.name(), __password);
		editor.putString(Constants.storage.APP_FACEBOOK_ID.name(), __facebook_id);
		editor.putBoolean(Constants.storage.IS_REGISTERED.name(), __is_registered);
		// commit() blocks until the write finishes, so the values are on disk when this returns.
		editor.commit();
	}
	
	public void updateFirstTime(boolean is_firstTime)
	{
		__is_first_time = is_firstTime;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Constants.storage.IS_FIRST_TIME.name(), __is_first_time);
		editor.commit();
	}
	
	public void updateBgLoadMore(boolean is_bg_load_more)
	{
		__bg_load_more = is_bg_load_more;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Constants.storage.IS_BG_LOAD_MORE.name(), __bg_load_more);
		editor.commit();
	}
	
	public void updateStickerLoadMore(boolean is_sticker_load_more)
	{
		__sticker_load_more = is_sticker_load_more;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Constants.storage.IS_STICKER_LOAD_MORE.name(), __sticker_load_more);
		editor.commit();
	}
	
	public void updateIconLoadMore(boolean is_icon_load_more)
	{
		__icon_load_more = is_icon_load_more;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Constants.storage.IS_ICON_LOAD_MORE.name(), __icon_load_more);
		editor.commit();
	}
	
	/* Hex SHA-256 of the user name and password; null for no password */
	private static String digest(String uname, String password)
	{
		if (password == null) {
			return null;
		}
		try {
			// The input is "uname:password" in UTF-8, and a null uname becomes the text "null".
			// SHA-256 gives 32 bytes.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((uname + ":" + password).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// %02x on a negative byte adds 256, so -1 becomes "ff" and 1 becomes "01". The 32
				// bytes give 64 hex characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Every Java platform must provide SHA-256 and UTF-8, so this is not expected to be
			// reached.
			throw new IllegalStateException(e);
		}
	}

	/* Clear Preference data */
	public void clearPref()
	{
		// Removes every key in this preferences file, but the public fields keep their values
		// until the next constructor call.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear().commit();
	}
}
