/*
 * Holds one background item's id, name, server path, local file path and paid flag, all set by the
 * constructor and each readable and writable through its own getter and setter. It implements
 * Serializable, unlike IconBean and StickerBean.
 */
package com.selritra.bean;

import java.io.Serializable;

public class BackgroundBean implements Serializable {

	private String mBackgroundID;
	private String mBackgroundName;
	private String mBackgroundPath;
	/**
	 * GridImageAdapter decodes this file for the thumbnail and passes the same path to setUpBg
	 * when the item is tapped.
	 */
	private String mBackgroundLocalPath;
	/**
	 * When true, the grid shows the paid marker over this item.
	 */
	private boolean mBackgroundIsPaid;

	public BackgroundBean(String mBackgroundID, String mBackgroundName,
			String mBackgroundPath, String mBackgroundLocalPath,
			boolean mBackgroundIsPaid) {
		this.mBackgroundID = mBackgroundID;
		this.mBackgroundName = mBackgroundName;
		this.mBackgroundPath = mBackgroundPath;
		this.mBackgroundLocalPath = mBackgroundLocalPath;
		this.mBackgroundIsPaid = mBackgroundIsPaid;
	}

	public boolean ismBackgroundIsPaid() {
		return mBackgroundIsPaid;
	}

	public void setmBackgroundIsPaid(boolean mBackgroundIsPaid) {
		this.mBackgroundIsPaid = mBackgroundIsPaid;
	}

	public String getmBackgroundLocalPath() {
		return mBackgroundLocalPath;
	}

	public void setmBackgroundLocalPath(String mBackgroundLocalPath) {
		this.mBackgroundLocalPath = mBackgroundLocalPath;
	}

	public String getmBackgroundID() {
		return mBackgroundID;
	}

	public void setmBackgroundID(String mBackgroundID) {
		this.mBackgroundID = mBackgroundID;
	}

	public String getmBackgroundName() {
		return mBackgroundName;
	}

	public void setmBackgroundName(String mBackgroundName) {
		this.mBackgroundName = mBackgroundName;
	}

	public String getmBackgroundPath() {
		return mBackgroundPath;
	}

	public void setmBackgroundPath(String mBackgroundPath) {
		this.mBackgroundPath = mBackgroundPath;
	}
}
