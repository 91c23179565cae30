/*
 * Holds one sticker item's id, name, server path, local file path and paid flag, each set by the
 * constructor and exposed through its own getter and setter.
 */
package com.selritra.bean;

public class StickerBean {
	private String mStickerId;
	private String mStickerName;
	/**
	 * A grid tap passes mStickerPath to setUpSticker, while mStickerLocalPath is the file decoded
	 * for the thumbnail.
	 */
	private String mStickerPath;
	private String mStickerLocalPath;
	/**
	 * This flag shows the paid marker, yet onClick checks no flag, so a paid sticker is still
	 * added when tapped.
	 */
	private boolean mStickerIsPaid;

	/**
	 * Takes all five fields in declaration order, and no value is checked or given a default.
	 */
	public StickerBean(String mStickerId, String mStickerName,
			String mStickerPath, String mStickerLocalPath,
			boolean mStickerIsPaid) {
		this.mStickerId = mStickerId;
		this.mStickerName = mStickerName;
		this.mStickerPath = mStickerPath;
		this.mStickerLocalPath = mStickerLocalPath;
		this.mStickerIsPaid = mStickerIsPaid;
	}

	public boolean ismStickerIsPaid() {
		return mStickerIsPaid;
	}

	public void setmStickerIsPaid(boolean mStickerIsPaid) {
		this.mStickerIsPaid = mStickerIsPaid;
	}

	public String getmStickerLocalPath() {
		return mStickerLocalPath;
	}

	public void setmStickerLocalPath(String mStickerLocalPath) {
		this.mStickerLocalPath = mStickerLocalPath;
	}

	public String getmStickerId() {
		return mStickerId;
	}

	public void setmStickerId(String mStickerId) {
		this.mStickerId = mStickerId;
	}

	public String getmStickerName() {
		return mStickerName;
	}

	public void setmStickerName(String mStickerName) {
		this.mStickerName = mStickerName;
	}

	public String getmStickerPath() {
		return mStickerPath;
	}

	public void setmStickerPath(String mStickerPath) {
		this.mStickerPath = mStickerPath;
	}
}
