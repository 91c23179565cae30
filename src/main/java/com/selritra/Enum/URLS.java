/*
 * Maps each server endpoint and image folder to one fixed absolute URL string, which callers read
 * back through getURL().
 */
package com.selritra.Enum;

public enum URLS {
	REGISTRATION("https://appserver.example/MobileApp/user_registration"),
	FACEBOOK_REGISTRATION("https://appserver.example/MobileApp/user_facebook_registration"),
	GOOGLE_REGISTRATION("https://appserver.example/MobileApp/user_google_registration"),
	BACKGROUND("https://appserver.example/MobileApp/background_list"),
	STICKER("https://appserver.example/MobileApp/sticker_list"),
	ICON("https://appserver.example/MobileApp/icon_list"),
	/**
	 * The three image-path entries end in a slash, so a file name appended to them gives a full
	 * image address.
	 */
	BACKGROUND_IMAGE_PATH("https://appserver.example/app/webroot/background/"),
	STICKER_IMAGE_PATH("https://appserver.example/app/webroot/sticker/"),
	ICON_IMAGE_PATH("https://appserver.example/app/webroot/icon/"),
	IMAGE_COUNTER_UPDATE("https://appserver.example/MobileApp/image_counter_update");
	
	public String mURL;

    /**
     * Enum constructors are implicitly private, and each constant passes its address here once,
     * when the enum class is loaded.
     */
    private URLS(String url) {
    	mURL = url;
    }

	public String getURL() {
		return mURL;
	}
}
