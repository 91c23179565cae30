/*
 * Holds one icon item's id, name, server path, local file path and paid flag, each set by the
 * constructor and exposed through its own getter and setter.
 */
package com.selritra.bean;

public class IconBean {

	private String mIconId;
	private String mIconName;
	/**
	 * A grid tap passes mIconPath, not the local path, to setUpIcon, while mIconLocalPath is the
	 * file decoded for the thumbnail.
	 */
	private String mIconPath;
	private String mIconLocalPath;
	/**
	 * When true, the grid shows the paid marker, but a tap still adds the icon to the selection.
	 */
	private boolean mIconIsPaid;

	public IconBean(String mIconId, String mIconName, String mIconPath,
			String mIconLocalPath, boolean mIconIsPaid) {
		this.mIconId = mIconId;
		this.mIconName = mIconName;
		this.mIconPath = mIconPath;
		this.mIconLocalPath = mIconLocalPath;
		this.mIconIsPaid = mIconIsPaid;
	}

	public String getmIconLocalPath() {
		return mIconLocalPath;
	}

	public boolean ismIconIsPaid() {
		return mIconIsPaid;
	}

	public void setmIconIsPaid(boolean mIconIsPaid) {
		this.mIconIsPaid = mIconIsPaid;
	}

	public void setmIconLocalPath(String mIconLocalPath) {
		this.mIconLocalPath = mIconLocalPath;
	}

	public String getmIconId() {
		return mIconId;
	}

	public void setmIconId(String mIconId) {
		this.mIconId = mIconId;
	}

	public String getmIconName() {
		return mIconName;
	}

	public void setmIconName(String mIconName) {
		this.mIconName = mIconName;
	}

	public String getmIconPath() {
		return mIconPath;
	}

	public void setmIconPath(String mIconPath) {
		this.mIconPath = mIconPath;
	}
}
