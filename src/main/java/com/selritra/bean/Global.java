/*
 * Holds process-wide static state shared across the app: the three loaded item lists, the matching
 * selected lists, the active image type and its count, and a reference to the dashboard view.
 */
package com.selritra.bean;

import com.selritra.view.DashBoardView;

import java.util.ArrayList;

public class Global {

	public static ArrayList<BackgroundBean> sBackgroundBean = new ArrayList<BackgroundBean>();
	public static ArrayList<IconBean> sIconBean = new ArrayList<IconBean>();
	public static ArrayList<StickerBean> sStickerBean = new ArrayList<StickerBean>();
	/**
	 * GridImageAdapter shows items only when this equals "background", "sticker" or "icon"; the
	 * empty default matches none of them.
	 */
	public static String sImageType = "";
	public static int sImageTypeCount = 0;
	public static ArrayList<BackgroundBean> sSelectedBackgroundBean = new ArrayList<BackgroundBean>();
	public static ArrayList<IconBean> sSelectedIconBean = new ArrayList<IconBean>();
	public static ArrayList<StickerBean> sSelectedStickerBean = new ArrayList<StickerBean>();
	public static boolean loadImages;
	public static String sGCM_Reg_Id = "";
	public static DashBoardView sDashBoardView;
}
