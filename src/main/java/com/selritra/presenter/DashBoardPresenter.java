/*
 * Downloads the background, sticker and icon image catalogues from the server, keeps a local copy
 * of each image under DCIM/.Selritra, and hands bean lists to the dashboard view. Each catalogue
 * comes from a JSON POST carrying a "flag" value. Each item becomes a bean with its remote URL and
 * local path, and its file is downloaded only if no file of that name is in the folder yet. All
 * tasks share one progress dialog field and the AppStorage settings. Their results reach the view
 * through the static Global lists and a setUp call made on the UI thread.
 */
package com.selritra.presenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.selritra.Enum.URLS;
import com.selritra.bean.BackgroundBean;
import com.selritra.bean.Global;
import com.selritra.bean.IconBean;
import com.selritra.bean.StickerBean;
import com.selritra.network.SelritraHttpClient;
import com.selritra.support.AppSettings;
import com.selritra.support.AppStorage;
import com.selritra.view.DashBoardView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardPresenter 
{
	/**
	 * Shared by every task below: each onPreExecute puts a new dialog here, and each onPostExecute
	 * cancels whichever dialog the field holds at that moment.
	 */
	private ProgressDialog mProgressDialog 							= null;
	private DashBoardView mDashBoardView;
	/**
	 * The application object, cast to AppStorage; the tasks read the first-time and load-more
	 * flags from its settings.
	 */
	public AppStorage app 											= null;
	
	
	/**
	 * Gets the application from the view, so the view must already be attached to it when the
	 * presenter is built.
	 */
	public DashBoardPresenter(DashBoardView mView)
	{
		mDashBoardView = mView;
		app = (AppStorage) mDashBoardView.getApplication();
		// A fresh AppSettings is installed on every construction, replacing whatever settings
		// object the application held before.
		app.setAppSettings(new AppSettings(mDashBoardView));
	}
	
	/**
	 * The two values reach doInBackground in this order, as params[0] ("flag") and params[1]
	 * ("id").
	 */
	public void callImagesCounterUpdate(String flag, String id)
	{
		new callImagesCounterUpdateWeb().execute(flag, id);
	}

	/**
	 * Starts the combined download of all three catalogues; no parameters are passed.
	 */
	public void callImages()
	{
		new callImagesWeb().execute();
	}

	/**
	 * Returns true only when the file's canonical path lies under the folder's. For example, a
	 * name like "../Sticker/a.png" under Background resolves into Sticker and gives false.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException
	{
		// The trailing separator stops a sibling such as ".../Background2/x.png" from matching the
		// prefix ".../Background".
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Fetches backgrounds, then stickers, then icons in one background pass, appending beans to
	 * the Global lists, and returns true only if all three requests reported status true.
	 */
	public class callImagesWeb extends AsyncTask<String, Void, Boolean>
    {
    	/**
    	 * Boxed flags, filled from each response's "status" key; they are read together at the end
    	 * to form the result.
    	 */
    	private Boolean status_bg;
    	private Boolean status_sticker;
    	private Boolean status_icon;
    	
    	@SuppressLint("NewApi")
		@Override
    	protected void onPreExecute()
    	{   
    		mProgressDialog = new ProgressDialog(mDashBoardView);
    		mProgressDialog.setMessage("Downloading Images...");
    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		mProgressDialog.setCancelable(false);
    		mProgressDialog.show();
    	}
 
        /**
         * The three sections run in a fixed order and share one counter, so the bar moves roughly
         * 0–30 for backgrounds, 30–60 for stickers and 60–100 for icons. Any JSONException ends
         * the whole pass with false.
         */
        protected Boolean doInBackground(String... params)
        {
    		try
    		{
    			// For Background
    			JSONObject jsonObjSend_bg = new JSONObject();
    			jsonObjSend_bg.put("flag", "background");

    			Log.e("SEND", jsonObjSend_bg.toString());

    			// getBoolean below throws JSONException if the response lacks a "status" key,
    			// which skips all later sections.
    			JSONObject json_background = SelritraHttpClient.SendHttpPost(URLS.BACKGROUND.getURL(), jsonObjSend_bg);

    			status_bg = json_background.getBoolean("status");

    			// Progress is counted in steps of 2 per item, and each finished section resets it
    			// to a fixed mark.
    			int counter = 0;

    			if (status_bg) {

    				// Names of files already on disk; an item whose photo name is in this list is
    				// not downloaded again, whatever that file holds.
    				ArrayList<String> backgroundFiles = new ArrayList<String>(); 
    				
    				File backgroundFolder = new File("/sdcard/DCIM/.Selritra/Background");
    				// listFiles gives null while the folder is missing; the first download makes it.
    				File[] backgroundList = backgroundFolder.listFiles();
    				
    				for (int i = 0; backgroundList != null && i < backgroundList.length; i++)
    				{
    					backgroundFiles.add(backgroundList[i].getName());
    				}
    				
    				JSONArray bg_array = json_background.getJSONArray("Background");

    				int bg_array_length;

    				// Only the first 12 items, or all of a shorter list, are loaded unless "load more" is
    				// enabled after the first run
    				if(app.getAppSettings().__is_first_time || !app.getAppSettings().__bg_load_more)
    				{
    					// With 30 items on the server this loads 12; with 5 it loads all 5. The
    					// full list is used only after the first run when the background load-more
    					// flag is set.
    					bg_array_length = Math.min(12, bg_array.length());
    				}
    				else
    				{
    					bg_array_length = bg_array.length();
    				}

    				for (int i = 0; i < bg_array_length; i++)
    				{
    					JSONObject c = bg_array.getJSONObject(i);

    					// The bean is appended before any download, so it is added even when its
    					// image then fails to download. The Global list is not cleared first.
    					Global.sBackgroundBean.add(new BackgroundBean(
    							c.getString("background_id"),
    							c.getString("background_name"), 
    							URLS.BACKGROUND_IMAGE_PATH.getURL() + c.getString("background_photo"), 
    							"/sdcard/DCIM/.Selritra/Background/" + c.getString("background_photo"),
    							c.getBoolean("is_paid")));

    					// The match is by exact file name only.
    					if(!backgroundFiles.contains(c.getString("background_photo")))
    					{
	    					String name = c.getString("background_photo");	

	    					final File dir = Environment.getExternalStorageDirectory();
	    					// The file is written under the external storage directory, using the
	    					// server-given name as the child path.
	    					final File imageFile = new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Background/", name);

	    					try 
	    					{
	    						// Makes the folder so that FileOutputStream can create the file on
	    						// the first run.
	    						new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Background/").mkdirs();

	    						// A name that resolves outside the Background folder throws here,
	    						// is logged by the outer catch, and the loop moves to the next
	    						// item.
	    						if (!isInsideFolder(new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Background/"), imageFile))
	    						{
	    							throw new IOException("Invalid file name: " + name);
	    						}

	    						URL url = new URL(URLS.BACKGROUND_IMAGE_PATH.getURL() + c.getString("background_photo"));

	    						// The connection is opened before the output file, so a failed
	    						// connection throws before any empty file is created on disk.
	    						InputStream in = url.openConnection().getInputStream();
	    						OutputStream out = new FileOutputStream(imageFile);

	    						byte[] buf = new byte[1024];
	    						int len;

	    						// A read or write error here is printed and the part written is
	    						// deleted, so a later run fetches it again. The streams below are
	    						// still closed and the loop continues.
	    						try
	    						{
	    							// Copies in 1 KB chunks until read returns -1 at end of
	    							// stream.
	    							while ((len = in.read(buf)) != -1)
	    							{
	    								out.write(buf, 0, len);
	    							}
	    						}
	    						catch (IOException e)
	    						{
	    							e.printStackTrace();
	    							imageFile.delete();
	    						}

	    						in.close();
	    						out.close();
	    					} 
	    					catch (IOException e)
	    					{
	    						// Also catches URL and connection errors (MalformedURLException is
	    						// an IOException); only this item is skipped.
	    						Log.e("ImageManager", "Error: " + e);
	    					}
	    				}

    					// With 12 items the counter reaches 24 here before the jump to 30 below.
    					// In load-more mode 40 items would drive it to 80 before the reset.
    					counter += 2;

    					mProgressDialog.setProgress(counter);				
    				}

    				// Fixed mark for the end of backgrounds. If the background status was false
    				// this is skipped and the counter stays at 0.
    				counter = 30;

    				mProgressDialog.setProgress(counter);				
    			}

    			// For Sticker
    			JSONObject jsonObjSend_sticker = new JSONObject();
    			jsonObjSend_sticker.put("flag", "sticker");

    			Log.e("SEND", jsonObjSend_sticker.toString());

    			JSONObject json_sticker = SelritraHttpClient.SendHttpPost(URLS.STICKER.getURL(), jsonObjSend_sticker);

    			// The sticker request is sent whatever the background status was; only a
    			// JSONException stops the sequence.
    			status_sticker = json_sticker.getBoolean("status");

    			if (status_sticker) {
    				
    				ArrayList<String> stickerFiles = new ArrayList<String>(); 
    				
    				File stickerFolder = new File("/sdcard/DCIM/.Selritra/Sticker");
    				File[] stickerList = stickerFolder.listFiles();
    				
    				for (int i = 0; stickerList != null && i < stickerList.length; i++)
    				{
    					stickerFiles.add(stickerList[i].getName());
    				}

    				JSONArray sticker_array = json_sticker.getJSONArray("Sticker");

    				int sticker_array_length;

    				// Same cap rule as backgrounds, but it reads the sticker load-more flag.
    				if(app.getAppSettings().__is_first_time || !app.getAppSettings().__sticker_load_more)
    				{
    					sticker_array_length = Math.min(12, sticker_array.length());
    				}
    				else
    				{
    					sticker_array_length = sticker_array.length();
    				}

    				for (int i = 0; i < sticker_array_length; i++)
    				{
    					JSONObject c = sticker_array.getJSONObject(i);

    					Global.sStickerBean.add(new StickerBean(
    							c.getString("sticker_id"),
    							c.getString("sticker_name"), 
    							URLS.STICKER_IMAGE_PATH.getURL() + c.getString("sticker_photo"),
    							"/sdcard/DCIM/.Selritra/Sticker/" + c.getString("sticker_photo"),
    							c.getBoolean("is_paid")));

    					if(!stickerFiles.contains(c.getString("sticker_photo")))
    					{	    			
		    				String name = c.getString("sticker_photo");	
		
		    				final File dir = Environment.getExternalStorageDirectory();
		    				final File imageFile = new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Sticker/", name);
		
		    				try
		    				{
		    					new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Sticker/").mkdirs();

		    					if (!isInsideFolder(new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Sticker/"), imageFile))
		    					{
		    						throw new IOException("Invalid file name: " + name);
		    					}
		
		    					URL url = new URL(URLS.STICKER_IMAGE_PATH.getURL() + c.getString("sticker_photo"));
		
		    					InputStream in = url.openConnection().getInputStream();
		    					OutputStream out = new FileOutputStream(imageFile);
		
		    					byte[] buf = new byte[1024];
		    					int len;
		
		    					try {
		    						while ((len = in.read(buf)) != -1)
		    						{
		    							out.write(buf, 0, len);
		    						}
		    					}
		    					catch (IOException e)
		    					{
		    						e.printStackTrace();
		    						imageFile.delete();
		    					}
		
		    					in.close();
		    					out.close();
		    				}
		    				catch (IOException e)
		    				{
		    					Log.e("ImageManager", "Error: " + e);
		    				}
    					}

    					// Starting from 30, twelve stickers bring the counter to 54 before the
    					// jump to 60.
    					counter += 2;

    					mProgressDialog.setProgress(counter);
    				}

    				// Fixed mark for the end of stickers.
    				counter = 60;

    				mProgressDialog.setProgress(counter);
    			}

    			// When the sticker status was false, this repeats the value the background section
    			// left, either 0 or 30.
    			mProgressDialog.setProgress(counter);

    			// For Icon
    			JSONObject jsonObjSend_icon = new JSONObject();
    			jsonObjSend_icon.put("flag", "icon");

    			Log.e("SEND", jsonObjSend_icon.toString());

    			JSONObject json_icon = SelritraHttpClient.SendHttpPost(URLS.ICON.getURL(), jsonObjSend_icon);

    			status_icon = json_icon.getBoolean("status");

    			if (status_icon) {
    				
    				ArrayList<String> iconFiles = new ArrayList<String>(); 
    				
    				File iconFolder = new File("/sdcard/DCIM/.Selritra/Icon");
    				File[] iconList = iconFolder.listFiles();
    				
    				for (int i = 0; iconList != null && i < iconList.length; i++)
    				{
    					iconFiles.add(iconList[i].getName());
    				}

    				JSONArray icon_array = json_icon.getJSONArray("Icon");

    				int icon_array_length;

    				// Same cap rule again, using the icon load-more flag.
    				if(app.getAppSettings().__is_first_time || !app.getAppSettings().__icon_load_more)
    				{
    					icon_array_length = Math.min(12, icon_array.length());
    				} 
    				else
    				{
    					icon_array_length = icon_array.length();
    				}

    				for (int i = 0; i < icon_array_length; i++)
    				{
    					JSONObject c = icon_array.getJSONObject(i);

    					Global.sIconBean.add(new IconBean(
    							c.getString("icon_id"),
    							c.getString("icon_name"), 
    							URLS.ICON_IMAGE_PATH.getURL() + c.getString("icon_photo"),
    							"/sdcard/DCIM/.Selritra/Icon/" + c.getString("icon_photo"),
    							c.getBoolean("is_paid")));
    					
    					if(!iconFiles.contains(c.getString("icon_photo")))
    					{
	    					String name = c.getString("icon_photo");	
	
	    					final File dir = Environment.getExternalStorageDirectory();
	    					final File imageFile = new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Icon/", name);
	
	    					try
	    					{
	    						new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Icon/").mkdirs();

	    						if (!isInsideFolder(new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Icon/"), imageFile))
	    						{
	    							throw new IOException("Invalid file name: " + name);
	    						}
	
	    						URL url = new URL(URLS.ICON_IMAGE_PATH.getURL() + c.getString("icon_photo"));
	
	    						InputStream in = url.openConnection().getInputStream();
	    						OutputStream out = new FileOutputStream(imageFile);
	
	    						byte[] buf = new byte[1024];
	    						int len;
	
	    						try
	    						{
	    							while ((len = in.read(buf)) != -1)
	    							{
	    								out.write(buf, 0, len);
	    							}
	    						}
	    						catch (IOException e)
	    						{
	    							e.printStackTrace();
	    							imageFile.delete();
	    						}
	
	    						in.close();
	    						out.close();
	    					}
	    					catch (IOException e)
	    					{
	    						Log.e("ImageManager", "Error: " + e);
	    					}
    					}

    					counter += 2;

    					mProgressDialog.setProgress(counter);
    				}

    				// Fixed end mark; reached only when the icon status was true.
    				counter = 100;

    				mProgressDialog.setProgress(counter);
    			}
    			
    			Boolean result = false;

    			// All three flags are set by this point, because reaching here means every
    			// getBoolean call succeeded.
    			if (status_bg == true && status_sticker == true && status_icon == true) {
    				result = true;
    			} else
    			{
    				result = false;
    			}

    			mProgressDialog.setProgress(counter);

    			return result;

    		}
    		catch(JSONException e) 
    		{
    			// The beans already appended to the Global lists stay there after this failure.
    			e.printStackTrace();
    		}
    		// This is reached only after a JSONException, including one from a missing key.
    		return false;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result)
    	{
    		// Runs on the UI thread after doInBackground, whatever the result.
    		mProgressDialog.cancel();

    		if(result == true)
    		{
    			// The first-time flag is cleared only after a fully successful pass, so the
    			// 12-item cap stays in force until one succeeds.
    			if (app.getAppSettings().__is_first_time)
				{
    				app.getAppSettings().updateFirstTime(false);
				}
    			
    			// The view is refreshed only on success; on failure the dialog simply closes.
    			mDashBoardView.setUpDashboard();
    		}
    	}
    	
    }
	
	/**
	 * Reloads the whole background catalogue, with no 12-item cap, and replaces the Global
	 * background list only on success.
	 */
	public class callBackgroundImagesWeb extends AsyncTask<String, Void, Boolean>
    {
    	private Boolean status_bg;
    	// The new list is gathered here and takes the shown one's place in onPostExecute, on
    	// the UI thread, so the grid never reads a list that is being refilled.
    	private ArrayList<BackgroundBean> mBackgroundBeans = new ArrayList<BackgroundBean>();
    	
    	@SuppressLint("NewApi")
		@Override
    	protected void onPreExecute()
    	{   
    		mProgressDialog = new ProgressDialog(mDashBoardView);
    		mProgressDialog.setMessage("Downloading Images...");
    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		mProgressDialog.setCancelable(false);
    		// A null format hides the "current/max" count text under the bar.
    		mProgressDialog.setProgressNumberFormat(null);
    		mProgressDialog.show();
    	}
 
        protected Boolean doInBackground(String... params)
        {
    		try
    		{
    			// For Background
    			JSONObject jsonObjSend_bg = new JSONObject();
    			jsonObjSend_bg.put("flag", "background");

    			Log.e("SEND", jsonObjSend_bg.toString());

    			JSONObject json_background = SelritraHttpClient.SendHttpPost(URLS.BACKGROUND.getURL(), jsonObjSend_bg);

    			status_bg = json_background.getBoolean("status");

    			if (status_bg) {

    				ArrayList<String> backgroundFiles = new ArrayList<String>(); 
    				
    				File backgroundFolder = new File("/sdcard/DCIM/.Selritra/Background");
    				File[] backgroundList = backgroundFolder.listFiles();
    				
    				for (int i = 0; backgroundList != null && i < backgroundList.length; i++)
    				{
    					backgroundFiles.add(backgroundList[i].getName());
    				}
    				
    				JSONArray bg_array = json_background.getJSONArray("Background");

    				// Every server item is loaded here; the first-time and load-more flags are not
    				// consulted.
    				for (int i = 0; i < bg_array.length(); i++)
    				{
    					JSONObject c = bg_array.getJSONObject(i);

    					mBackgroundBeans.add(new BackgroundBean(
    							c.getString("background_id"),
    							c.getString("background_name"), 
    							URLS.BACKGROUND_IMAGE_PATH.getURL() + c.getString("background_photo"), 
    							"/sdcard/DCIM/.Selritra/Background/" + c.getString("background_photo"),
    							c.getBoolean("is_paid")));

    					if(!backgroundFiles.contains(c.getString("background_photo")))
    					{
	    					String name = c.getString("background_photo");	

	    					final File dir = Environment.getExternalStorageDirectory();
	    					final File imageFile = new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Background/", name);

	    					try 
	    					{
	    						new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Background/").mkdirs();

	    						if (!isInsideFolder(new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Background/"), imageFile))
	    						{
	    							throw new IOException("Invalid file name: " + name);
	    						}

	    						URL url = new URL(URLS.BACKGROUND_IMAGE_PATH.getURL() + c.getString("background_photo"));

	    						InputStream in = url.openConnection().getInputStream();
	    						OutputStream out = new FileOutputStream(imageFile);

	    						byte[] buf = new byte[1024];
	    						int len;

	    						try
	    						{
	    							while ((len = in.read(buf)) != -1)
	    							{
	    								out.write(buf, 0, len);
	    							}
	    						}
	    						catch (IOException e)
	    						{
	    							e.printStackTrace();
	    							imageFile.delete();
	    						}

	    						in.close();
	    						out.close();
	    					} 
	    					catch (IOException e)
	    					{
	    						Log.e("ImageManager", "Error: " + e);
	    					}
	    				}
    					
    					// The bar shows the item index, so it tops out at 99 while in the loop.
    					// With 150 items it stops at 99, and with 10 items it only reaches 9
    					// before the jump to 100.
    					if (i < 100)
					{
						mProgressDialog.setProgress(i);
					}
    				}
    			}
    			
    			mProgressDialog.setProgress(100);

    			// When the status is false the bean list stays empty, and onPostExecute leaves the
    			// Global list untouched.
    			return status_bg;

    		}
    		catch(JSONException e) 
    		{
    			e.printStackTrace();
    		}
    		return false;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result)
    	{
    		mProgressDialog.cancel();

    		if(result == true)
    		{
    			// Clearing and refilling on the UI thread replaces the previous list instead of
    			// adding to it.
    			Global.sBackgroundBean.clear();
    			Global.sBackgroundBean.addAll(mBackgroundBeans);
    			if (app.getAppSettings().__is_first_time)
				{
    				app.getAppSettings().updateFirstTime(false);
				}
    			
    			// Same dashboard refresh as the combined task.
    			mDashBoardView.setUpDashboard();
    		}
    	}
    	
    }
	
	/**
	 * Sticker counterpart of the background reload: the full list, an index-based bar, and a swap
	 * of the Global sticker list on success.
	 */
	public class callStickerImagesWeb extends AsyncTask<String, Void, Boolean>
    {
    	private Boolean status_sticker;
    	// The new list is gathered here and takes the shown one's place in onPostExecute, on
    	// the UI thread, so the grid never reads a list that is being refilled.
    	private ArrayList<StickerBean> mStickerBeans = new ArrayList<StickerBean>();
    	
    	@SuppressLint("NewApi")
		@Override
    	protected void onPreExecute()
    	{   
    		mProgressDialog = new ProgressDialog(mDashBoardView);
    		mProgressDialog.setMessage("Downloading Images...");
    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		mProgressDialog.setCancelable(false);
    		mProgressDialog.setProgressNumberFormat(null);
    		mProgressDialog.show();
    	}
 
        protected Boolean doInBackground(String... params)
        {
    		try
    		{
    			// For Sticker
    			JSONObject jsonObjSend_sticker = new JSONObject();
    			jsonObjSend_sticker.put("flag", "sticker");

    			Log.e("SEND", jsonObjSend_sticker.toString());

    			JSONObject json_sticker = SelritraHttpClient.SendHttpPost(URLS.STICKER.getURL(), jsonObjSend_sticker);

    			status_sticker = json_sticker.getBoolean("status");

    			if (status_sticker) {
    				
    				ArrayList<String> stickerFiles = new ArrayList<String>(); 
    				
    				File stickerFolder = new File("/sdcard/DCIM/.Selritra/Sticker");
    				File[] stickerList = stickerFolder.listFiles();
    				
    				for (int i = 0; stickerList != null && i < stickerList.length; i++)
    				{
    					stickerFiles.add(stickerList[i].getName());
    				}

    				JSONArray sticker_array = json_sticker.getJSONArray("Sticker");

	    			for (int i = 0; i < sticker_array.length(); i++)
	    			{
	    				JSONObject c = sticker_array.getJSONObject(i);
	
	    				mStickerBeans.add(new StickerBean(
	    						c.getString("sticker_id"),
	    						c.getString("sticker_name"), 
	    						URLS.STICKER_IMAGE_PATH.getURL() + c.getString("sticker_photo"),
	    						"/sdcard/DCIM/.Selritra/Sticker/" + c.getString("sticker_photo"),
	    						c.getBoolean("is_paid")));
	
	    				if(!stickerFiles.contains(c.getString("sticker_photo")))
	    				{
		    				String name = c.getString("sticker_photo");	
		
		    				final File dir = Environment.getExternalStorageDirectory();
		    				final File imageFile = new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Sticker/", name);
		
		    				try
		    				{
		    					new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Sticker/").mkdirs();

		    					if (!isInsideFolder(new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Sticker/"), imageFile))
		    					{
		    						throw new IOException("Invalid file name: " + name);
		    					}
		
		    					URL url = new URL(URLS.STICKER_IMAGE_PATH.getURL() + c.getString("sticker_photo"));
		
		    					InputStream in = url.openConnection().getInputStream();
		    					OutputStream out = new FileOutputStream(imageFile);
		
		    					byte[] buf = new byte[1024];
		    					int len;
		
		    					try {
		    						while ((len = in.read(buf)) != -1)
		    						{
		    							out.write(buf, 0, len);
		    						}
		    					}
		    					catch (IOException e)
		    					{
		    						e.printStackTrace();
		    						imageFile.delete();
		    					}
		
		    					in.close();
		    					out.close();
		    				}
		    				catch (IOException e)
		    				{
		    					Log.e("ImageManager", "Error: " + e);
		    				}
	    				}
	    				
	    				// Same index-based progress as the background reload, held below 100 until
	    				// the loop ends.
	    				if (i < 100)
						{
							mProgressDialog.setProgress(i);
						}
	    			}
	    			
    			}
    			
    			mProgressDialog.setProgress(100);

    			// A false status skips the loop and returns false, so no swap happens.
    			return status_sticker;

    		}
    		catch(JSONException e) 
    		{
    			e.printStackTrace();
    		}
    		return false;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result)
    	{
    		mProgressDialog.cancel();

    		if(result == true)
    		{
    			// The shown sticker list is replaced wholesale with the beans built in
    			// doInBackground.
    			Global.sStickerBean.clear();
    			Global.sStickerBean.addAll(mStickerBeans);
    			if (app.getAppSettings().__is_first_time)
				{
    				app.getAppSettings().updateFirstTime(false);
				}
    			
    			// Only the sticker part of the view is refreshed.
    			mDashBoardView.setUpSticker();
    		}
    	}
    	
    }
	
	/**
	 * Icon counterpart of the background and sticker reloads.
	 */
	public class callIconImagesWeb extends AsyncTask<String, Void, Boolean>
    {
    	private Boolean status_icon;
    	// The new list is gathered here and takes the shown one's place in onPostExecute, on
    	// the UI thread, so the grid never reads a list that is being refilled.
    	private ArrayList<IconBean> mIconBeans = new ArrayList<IconBean>();
    	
    	@SuppressLint("NewApi")
		@Override
    	protected void onPreExecute()
    	{   
    		mProgressDialog = new ProgressDialog(mDashBoardView);
    		mProgressDialog.setMessage("Downloading Images...");
    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		mProgressDialog.setCancelable(false);
    		mProgressDialog.setProgressNumberFormat(null);
    		mProgressDialog.show();
    	}
 
        protected Boolean doInBackground(String... params)
        {
    		try
    		{
    			// For Icon
    			JSONObject jsonObjSend_icon = new JSONObject();
    			jsonObjSend_icon.put("flag", "icon");

    			Log.e("SEND", jsonObjSend_icon.toString());

    			JSONObject json_icon = SelritraHttpClient.SendHttpPost(URLS.ICON.getURL(), jsonObjSend_icon);

    			status_icon = json_icon.getBoolean("status");

    			if (status_icon) {
    				
    				ArrayList<String> iconFiles = new ArrayList<String>(); 
    				
    				File iconFolder = new File("/sdcard/DCIM/.Selritra/Icon");
    				File[] iconList = iconFolder.listFiles();
    				
    				for (int i = 0; iconList != null && i < iconList.length; i++)
    				{
    					iconFiles.add(iconList[i].getName());
    				}

    				JSONArray icon_array = json_icon.getJSONArray("Icon");

    				for (int i = 0; i < icon_array.length(); i++)
    				{
    					JSONObject c = icon_array.getJSONObject(i);

    					mIconBeans.add(new IconBean(
    							c.getString("icon_id"),
    							c.getString("icon_name"), 
    							URLS.ICON_IMAGE_PATH.getURL() + c.getString("icon_photo"),
    							"/sdcard/DCIM/.Selritra/Icon/" + c.getString("icon_photo"),
    							c.getBoolean("is_paid")));
    					
    					if(!iconFiles.contains(c.getString("icon_photo")))
    					{
	    					String name = c.getString("icon_photo");	
	
	    					final File dir = Environment.getExternalStorageDirectory();
	    					final File imageFile = new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Icon/", name);
	
	    					try
	    					{
	    						new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Icon/").mkdirs();

	    						if (!isInsideFolder(new File(dir.getAbsolutePath() + "/DCIM/.Selritra/Icon/"), imageFile))
	    						{
	    							throw new IOException("Invalid file name: " + name);
	    						}
	
	    						URL url = new URL(URLS.ICON_IMAGE_PATH.getURL() + c.getString("icon_photo"));
	
	    						InputStream in = url.openConnection().getInputStream();
	    						OutputStream out = new FileOutputStream(imageFile);
	
	    						byte[] buf = new byte[1024];
	    						int len;
	
	    						try
	    						{
	    							while ((len = in.read(buf)) != -1)
	    							{
	    								out.write(buf, 0, len);
	    							}
	    						}
	    						catch (IOException e)
	    						{
	    							e.printStackTrace();
	    							imageFile.delete();
	    						}
	
	    						in.close();
	    						out.close();
	    					}
	    					catch (IOException e)
	    					{
	    						Log.e("ImageManager", "Error: " + e);
	    					}
    					}
    					// Same index-based progress as the background reload.
    					if (i < 100)
						{
							mProgressDialog.setProgress(i);
						}
    				}
    				
    			}
    			
    			mProgressDialog.setProgress(100);

    			return status_icon;

    		}
    		catch(JSONException e) 
    		{
    			e.printStackTrace();
    		}
    		return false;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result)
    	{
    		mProgressDialog.cancel();

    		// Unlike the other reload tasks, success here does not touch the first-time flag.
    		if(result == true)
    		{    			
    			// The shown icon list is replaced wholesale with the beans built in
    			// doInBackground.
    			Global.sIconBean.clear();
    			Global.sIconBean.addAll(mIconBeans);
    			mDashBoardView.setUpIcon();
    		}
    	}
    	
    }
	
	/**
	 * Posts one flag/id pair to the counter-update URL under a spinner and reports the server's
	 * status.
	 */
	public class callImagesCounterUpdateWeb extends AsyncTask<String, Void, Boolean>
	{

		@Override
		protected void onPreExecute()
		{   
			mProgressDialog = new ProgressDialog(mDashBoardView);
			mProgressDialog.setMessage("Updating...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// An indeterminate spinner, since this task sends no progress values.
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params)

		{
			try
			{
				JSONObject jsonObjSend = new JSONObject();
				// The caller must pass at least two strings; fewer throw
				// ArrayIndexOutOfBoundsException, which this catch does not handle.
				jsonObjSend.put("flag", params[0]);
				jsonObjSend.put("id", params[1]);

				Log.e("SEND", jsonObjSend.toString());

				JSONObject mJsonResult = SelritraHttpClient.SendHttpPost(URLS.IMAGE_COUNTER_UPDATE.getURL(), jsonObjSend);

				// A response without "status" raises JSONException, which is caught below and
				// turned into false.
				boolean status = mJsonResult.getBoolean("status");

				return status;

			}
			catch(JSONException e) 
			{
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// The spinner closes whatever the result, and no view method is called afterwards.
			mProgressDialog.cancel();

			// Success is only logged; a false result has no visible effect beyond the dialog
			// closing.
			if(result == true)
			{
				Log.e("Reach", "--------------Here---------------");
			}
		}

	}

}
