/*
 * Holds the storage enum, a fixed set of named keys that carry no values of their own.
 */
package com.selritra.Enum;

public class Constants {
	public static enum storage {
		APP_SETTINGS, APP_LOGIN_USERID, APP_LOGIN_USERNAME, APP_LOGIN_PASSWORD, APP_FACEBOOK_ID, IS_REGISTERED, IS_FIRST_TIME, IS_BG_LOAD_MORE, IS_STICKER_LOAD_MORE, IS_ICON_LOAD_MORE
	}
}
