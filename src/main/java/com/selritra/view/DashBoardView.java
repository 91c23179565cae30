/*
 * Builds a shareable card on one screen: the user picks backgrounds, icons and stickers from a
 * paged gallery, types when/where details and free text, places all of it on an absolute-layout
 * canvas, then shares a JPEG of that canvas. Gallery data comes through DashBoardPresenter and the
 * static fields of Global, whose image type, count and bean lists setUpFragment reads to build the
 * pager and its dots. The canvas's drag state is shared between two kinds of touch listener: each
 * placed child records itself in imageView or textView, status and mDragMediaType, and the canvas
 * listener then moves that target. Sharing runs through the interstitial ad: convertImage only
 * loads the ad, and the ad listener calls doShare once the ad closes or fails to load.
 */
package com.selritra.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selritra.adapter.FragmentPageAdapter;
import com.selritra.bean.Global;
import com.selritra.presenter.DashBoardPresenter;
import com.selritra.support.AppSettings;
import com.selritra.support.AppStorage;
import com.selritra.util.CircleImageView;
import com.selritra.util.ColorPickerDialog;
import com.selritra.util.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Lint's new-API check is silenced for the whole activity, covering calls such as
 * setBackgroundDrawable and the drawing-cache snapshot.
 */
@SuppressLint("NewApi") 
public class DashBoardView extends FragmentActivity implements View.OnClickListener {
    
	/**
	 * Replaced on every setUpFragment call; the page-change listener and the dot click listeners
	 * read its page count, so it must be set before any page or dot event.
	 */
	private FragmentPageAdapter mAdapter;
	private DashBoardPresenter mDashBoardPresenter;
	private ViewPager mPager; 
	
	/**
	 * Four of these act as tabs: each tab handler swaps all four drawables so that only the active
	 * tab shows its highlighted image.
	 */
	private ImageView iv_mBackground, iv_mIcon, iv_mSticker, iv_mText, iv_mColorPicker, iv_mMainBackground, iv_mCamera, iv_mSearch;
	private ImageView iv_mRefresh;
	private LinearLayout ll_mText, llDots;
	private TextView tv_mWhenDate, tv_mWhenTime;
	private int WhenWhereTextSize = 18;	// Represents the font size
	/**
	 * Size for the free-text label; like WhenWhereTextSize it takes effect only on labels that
	 * setUpText creates after it changes.
	 */
	private int TextSize = 18;
	private EditText et_mWhere, et_mText;
	private AbsoluteLayout abs_mLayout;
	private TextView tv_mShare;
	private RelativeLayout rl_mDragDropLayout;
	private Button btn_mRight, btn_mDelete, btn_mFont, btn_mFontSize;
	/**
	 * 1 while a placed view is the drag target; the canvas touch listener moves the target only in
	 * that state, and ACTION_UP sets it back to 0.
	 */
	private int status = 0;
	/**
	 * Drag and zoom target for images, assigned from the Zoom or Drag choice in setDragDrop's
	 * menu.
	 */
	ImageView imageView = null;
	/**
	 * Drag target for text labels, assigned by each label's touch listener in setUpText.
	 */
	TextView textView = null;
	/**
	 * Hex form of the last colour chosen in showColorPickerDialog, rebuilt into a "#" string for
	 * Color.parseColor.
	 */
	private String hexValue = "";
	/**
	 * "text" makes the canvas listener move textView; any other value, including "", makes it move
	 * imageView.
	 */
	private String mDragMediaType = "";
	private ImageLoader imgLoader;
	/**
	 * False until the first setUpText call; once true, each later call hides the text labels
	 * already on the canvas before adding new ones.
	 */
	private boolean text_flag = false;
	/**
	 * True from the Drag choice until the next ACTION_UP on the canvas; while true, touching an
	 * image does not open its menu, so the touch passes to the canvas and moves the image.
	 */
	private boolean drag_status = false;
	/**
	 * Image size measured by the zoom dialog on finger release and applied by its Ok button; it
	 * starts at 100 by 100 and keeps the last measured value between dialogs.
	 */
	private int re_width = 100;
	private int re_height = 100;
	private Typeface cTypeFace;
	
	/**
	 * Zero in all of these means "not yet picked", and the pickers then start from the current
	 * date and time; a picked time of 00:00 also reads as unpicked.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private int mHour = 0;
	private int mMinute = 0;
	/**
	 * Where the camera app writes its photo; onSaveInstanceState keeps it, so the path survives if
	 * the activity is recreated while the camera runs.
	 */
	private Uri fileUri;
	/**
	 * Folder name under the shared Pictures directory where getOutputMediaFile puts camera photos.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
	
	/** 
	 * This is an interstitial ad 
	 */
	private InterstitialAd interstitialAd;
	private AdView adView;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load that a
	 * share starts.
	 */
	private AdRequest adRequest;
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String AD_UNIT_ID_FULL = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	  
	private static final String LOG_TAG = "InterstitialSample";
	/**
	 * Passed to removeDialog when the zoom dialog's buttons are pressed.
	 */
	private static final int ZOOM_DIALOG_ID = 4;
	
	public Button btn_mLoadMore;
	
	/**
	 * Application object cast to AppStorage; its AppSettings hold the per-type load-more flags
	 * that decide whether btn_mLoadMore is shown.
	 */
	public AppStorage app = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_view);
		
		app = (AppStorage)getApplication();
		// Settings are attached before any handler reads the load-more flags from them.
		app.setAppSettings(new AppSettings(this));
		
		// Only created here; each share calls loadAd on it, and the listener set at the end of
		// onCreate drives what follows.
		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId(AD_UNIT_ID_FULL);
		
		 adView = new AdView(this);
		 adView.setAdSize(AdSize.BANNER);
		 adView.setAdUnitId(AD_UNIT_ID);
		  
		 LinearLayout layout = (LinearLayout) findViewById(R.id.llAdd);
		  
		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		layout.addView(adView); 
		   
		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		adRequest = new AdRequest.Builder()
		    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    .addTestDevice("deviceid")
		    .build();
		// The banner loads at once, unlike the interstitial, which waits for a share.
		adView.loadAd(adRequest);
		
		mPager = (ViewPager) findViewById(R.id.viewPagger);
		iv_mBackground = (ImageView)findViewById(R.id.iv_background);
		iv_mIcon = (ImageView)findViewById(R.id.iv_icon);
		iv_mSticker = (ImageView)findViewById(R.id.iv_sticker);
		iv_mText = (ImageView)findViewById(R.id.iv_text);
		ll_mText = (LinearLayout)findViewById(R.id.ll_text);
		llDots = (LinearLayout)findViewById(R.id.llDots);
		iv_mColorPicker = (ImageView)findViewById(R.id.iv_color_picker);
		tv_mWhenDate = (TextView)findViewById(R.id.tv_when_date);
		tv_mWhenTime = (TextView)findViewById(R.id.tv_when_time);
		et_mWhere = (EditText)findViewById(R.id.et_where);
		et_mText = (EditText)findViewById(R.id.et_text);
		abs_mLayout = (AbsoluteLayout)findViewById(R.id.abs_layout);
		tv_mShare = (TextView)findViewById(R.id.tv_share);
		rl_mDragDropLayout = (RelativeLayout)findViewById(R.id.rl_drag_drop_layout);
		iv_mSearch = (ImageView)findViewById(R.id.iv_search);
		btn_mRight = (Button)findViewById(R.id.btn_right);
		btn_mDelete= (Button)findViewById(R.id.btn_delete);
		btn_mFont = (Button)findViewById(R.id.btn_font);
		// Loads sticker and icon images into the views that setUpSticker and setUpIcon create.
		imgLoader = new ImageLoader(getApplicationContext());
		// Default typeface for the font picker; the picker overwrites this shared field on each
		// choice.
		cTypeFace = Typeface.createFromAsset(getAssets(), "arial.ttf");
		iv_mCamera = (ImageView)findViewById(R.id.iv_camera);
		iv_mRefresh = (ImageView)findViewById(R.id.iv_refresh);
		btn_mFontSize = (Button)findViewById(R.id.btn_font_size);
		btn_mLoadMore = (Button)findViewById(R.id.btn_load_more);
		
		// Publishes this activity through a static field, resets the active type and count, and
		// empties the three bean lists, so each new activity starts with empty lists for the
		// presenter to fill.
		Global.sDashBoardView = this;
		Global.sImageTypeCount = 0;
		Global.sImageType = "";
		Global.sBackgroundBean.clear();
		Global.sIconBean.clear();
		Global.sStickerBean.clear();
				
		mDashBoardPresenter = new DashBoardPresenter(this);
		// Fetches only while Global.loadImages is false; setUpDashboard, onActivityResult and
		// doShare each set it to true.
		if(!Global.loadImages){
			mDashBoardPresenter.callImages();
		}
				
		// Every control below sends its click to onClick, which tells them apart by comparing the
		// view with each field.
		iv_mBackground.setOnClickListener(this);
		iv_mIcon.setOnClickListener(this);
		iv_mSticker.setOnClickListener(this);
		iv_mText.setOnClickListener(this);
		iv_mColorPicker.setOnClickListener(this);
		tv_mShare.setOnClickListener(this);
		btn_mRight.setOnClickListener(this);
		btn_mDelete.setOnClickListener(this);
		iv_mCamera.setOnClickListener(this);
		tv_mWhenDate.setOnClickListener(this);
		tv_mWhenTime.setOnClickListener(this);
		tv_mWhenTime.setOnClickListener(this);
		btn_mFont.setOnClickListener(this);
		btn_mFontSize.setOnClickListener(this);
		iv_mRefresh.setOnClickListener(this);
		iv_mSearch.setOnClickListener(this);
		btn_mLoadMore.setOnClickListener(this);
			
		// Keeps exactly one dot selected: dots are found by their tag, which setUpFragment sets to
		// each page's index.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				Log.e("", "Page Selected is ===> " + pos);
				
				// The casts below expect a dot tagged with every index from 0 to the page count
				// minus one, as setUpFragment creates them.
				for (int i = 0; i < mAdapter.getCount(); i++) {
					
					if (i != pos) {
						((ImageView) llDots.findViewWithTag(i)).setSelected(false);
					}
				}
				((ImageView) llDots.findViewWithTag(pos)).setSelected(true);
			}
			
			@Override
			public void onPageScrolled(int pos, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Moves the current drag target so that its centre sits under the finger; with a 200 by 80
		// label and a touch at (300, 400), the label's top-left corner becomes (200, 360).
		abs_mLayout.setOnTouchListener(new View.OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("touch", ""+event);
				
				// Children return false from their own touch listeners, so their touches reach
				// this listener, which then takes the later move events of the same gesture.
				if(status==1){
					
					if(mDragMediaType.equals("text")){
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(textView.getWidth(), textView.getHeight(), (int)event.getX()-textView.getWidth()/2, (int)event.getY()-textView.getHeight()/2);
						textView.setLayoutParams(lp);
					} else {
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(imageView.getWidth(), imageView.getHeight(), (int)event.getX()-imageView.getWidth()/2, (int)event.getY()-imageView.getHeight()/2);
						imageView.setLayoutParams(lp);
					}
				}
				
				// Lifting the finger ends the drag and lets an image's next touch open its menu
				// again.
				if(event.getAction()==MotionEvent.ACTION_UP){
					status=0;
					drag_status = false;
				}
				// Consuming every event keeps the canvas as the target for the whole gesture, so
				// it receives every ACTION_MOVE.
				return true;
			}
		});
		
		interstitialAd.setAdListener(new AdListener() {

		    @Override
		    public void onAdLoaded() {
		      Log.d(LOG_TAG, "onAdLoaded");
		      // The ad is shown as soon as it loads. Sharing runs from onAdClosed, so the flow is
		      // tap, load, show, close, share. A failed load logs and shares at once.
		      showInterstitial();	      
		    }


		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		      // Unknown error codes give an empty reason string.
		      String message = String.format("onAdFailedToLoad (%s)",
		          getErrorReason(errorCode));
		      Log.d(LOG_TAG, message);
		      // A failed ad still goes on to share, so sharing never depends on an ad being
		      // served.
		      doShare();
		    }


		    @Override
		    public void onAdClosed() {
		      Log.e("+++++++++++++++++++++++++++++++++++", "++++++++++++++++++++++++++++++++++++++++++");
		      // Closing the shown ad is the normal route into sharing.
		      doShare();
		    }
		});
			   
	}
	
	@Override
	public void onStart() {
		  super.onStart();
		  // Paired with activityStop in onStop so that analytics sees when this screen is visible.
		  EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Divides by the density ratio to dp: at densityDpi 320 the ratio is 2, so 100 px gives 50 dp.
	 */
	public static float convertPixelsToDp(float px, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
	
	/*To set up initial screen with background images*/
	public void setUpDashboard() {
		// Selects the background tab and sizes the gallery from the background list already
		// filled.
		Global.sImageType = "background";
		Global.sImageTypeCount = Global.sBackgroundBean.size();
		iv_mBackground.setImageResource(R.drawable.header_menu_bg);
		iv_mSticker.setImageResource(R.drawable.dashboard_sticker);
		iv_mIcon.setImageResource(R.drawable.dashboard_icon);
		iv_mText.setImageResource(R.drawable.dashboard_text);
		Global.loadImages = true;
		
		// Only hides the load-more button when the background list was already extended; it never
		// makes the button visible.
		if(app.getAppSettings().__bg_load_more) {
			btn_mLoadMore.setVisibility(View.GONE);
		}
		setUpFragment();
	}
	
	/*To set up screen with icon images*/
	public void setUpIcon() {
		// Leaves Global.sImageType as it is, so setUpFragment chooses the dot style from the type
		// that was set earlier.
		Global.sImageTypeCount = Global.sIconBean.size();
		iv_mBackground.setImageResource(R.drawable.dashboard_bg);
		iv_mSticker.setImageResource(R.drawable.dashboard_sticker);
		iv_mIcon.setImageResource(R.drawable.header_menu_icon);
		iv_mText.setImageResource(R.drawable.dashboard_text);
		ll_mText.setVisibility(View.GONE);
		llDots.setVisibility(View.VISIBLE);
		rl_mDragDropLayout.setVisibility(View.GONE);
		mPager.setVisibility(View.VISIBLE);
		mPager.setBackgroundColor(Color.parseColor("#eaf2c6"));
		setUpFragment();
	}
	
	/*To set up screen with sticker images*/
	public void setUpSticker() {
		// As with setUpIcon, the active image type is left unchanged here.
		Global.sImageTypeCount = Global.sStickerBean.size();
		iv_mBackground.setImageResource(R.drawable.dashboard_bg);
		iv_mSticker.setImageResource(R.drawable.header_menu_sticker);
		iv_mIcon.setImageResource(R.drawable.dashboard_icon);
		iv_mText.setImageResource(R.drawable.dashboard_text);
		ll_mText.setVisibility(View.GONE);
		llDots.setVisibility(View.VISIBLE);
		rl_mDragDropLayout.setVisibility(View.GONE);
		mPager.setVisibility(View.VISIBLE);
		mPager.setBackgroundColor(Color.parseColor("#b1e2fa"));
		setUpFragment();
	}
	
	@Override
	public void onClick(View v) {
		// The checks below are separate ifs rather than a chain; each compares v with one control,
		// so only the matching block runs.
		if(v == iv_mRefresh){
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    	switch (which){
			        case DialogInterface.BUTTON_POSITIVE:
			        	// Removes every placed image and label, but the canvas background drawable
			        	// set by setUpBg stays.
			        	abs_mLayout.removeAllViews();
			        	Global.sImageType = "background";
						Global.sImageTypeCount = Global.sBackgroundBean.size();
						iv_mBackground.setImageResource(R.drawable.header_menu_bg);
						iv_mSticker.setImageResource(R.drawable.dashboard_sticker);
						iv_mIcon.setImageResource(R.drawable.dashboard_icon);
						iv_mText.setImageResource(R.drawable.dashboard_text);
						ll_mText.setVisibility(View.GONE);
						llDots.setVisibility(View.VISIBLE);
						rl_mDragDropLayout.setVisibility(View.GONE);
						mPager.setVisibility(View.VISIBLE);
						// Same reset as the background tab, except that the load-more button's
						// visibility is left as it was.
						mPager.setBackgroundColor(Color.parseColor("#e9c3dc"));
						setUpFragment();
			            break;
			
			        case DialogInterface.BUTTON_NEGATIVE:
			            break;
			        }
			    }
			};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Would you like to start again?").setPositiveButton("Yes", dialogClickListener)
			    .setNegativeButton("No", dialogClickListener).show();
		}
		
		if(v == iv_mSearch){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Search");
			builder.setMessage("Coming Soon");
			builder.setPositiveButton("Close", null);
			builder.show();
		}
		
		// Shows the load-more button unless the stored flag says this type was already extended by
		// a load-more.
		if(v == iv_mBackground){
			Global.sImageType = "background";
			Global.sImageTypeCount = Global.sBackgroundBean.size();
			iv_mBackground.setImageResource(R.drawable.header_menu_bg);
			iv_mSticker.setImageResource(R.drawable.dashboard_sticker);
			iv_mIcon.setImageResource(R.drawable.dashboard_icon);
			iv_mText.setImageResource(R.drawable.dashboard_text);
			ll_mText.setVisibility(View.GONE);
			llDots.setVisibility(View.VISIBLE);
			rl_mDragDropLayout.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			mPager.setBackgroundColor(Color.parseColor("#e9c3dc"));
			
			if(app.getAppSettings().__bg_load_more) {
				btn_mLoadMore.setVisibility(View.GONE);
			} else {
				btn_mLoadMore.setVisibility(View.VISIBLE);
			}
			
			setUpFragment();
		}
		
		// Same as the background tab, but for the icon list and its own load-more flag.
		if(v == iv_mIcon){
			Global.sImageType = "icon";
			Global.sImageTypeCount = Global.sIconBean.size();
			iv_mBackground.setImageResource(R.drawable.dashboard_bg);
			iv_mSticker.setImageResource(R.drawable.dashboard_sticker);
			iv_mIcon.setImageResource(R.drawable.header_menu_icon);
			iv_mText.setImageResource(R.drawable.dashboard_text);
			ll_mText.setVisibility(View.GONE);
			llDots.setVisibility(View.VISIBLE);
			rl_mDragDropLayout.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			mPager.setBackgroundColor(Color.parseColor("#eaf2c6"));
			
			if(app.getAppSettings().__icon_load_more) {
				btn_mLoadMore.setVisibility(View.GONE);
			} else {
				btn_mLoadMore.setVisibility(View.VISIBLE);
			}
			
			setUpFragment();
		}
		
		// Same as the background tab, but for the sticker list and its own load-more flag.
		if(v == iv_mSticker){
			Global.sImageType = "sticker";
			Global.sImageTypeCount = Global.sStickerBean.size();
			iv_mBackground.setImageResource(R.drawable.dashboard_bg);
			iv_mSticker.setImageResource(R.drawable.header_menu_sticker);
			iv_mIcon.setImageResource(R.drawable.dashboard_icon);
			iv_mText.setImageResource(R.drawable.dashboard_text);
			ll_mText.setVisibility(View.GONE);
			llDots.setVisibility(View.VISIBLE);
			rl_mDragDropLayout.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			mPager.setBackgroundColor(Color.parseColor("#b1e2fa"));
			
			if(app.getAppSettings().__sticker_load_more) {
				btn_mLoadMore.setVisibility(View.GONE);
			} else {
				btn_mLoadMore.setVisibility(View.VISIBLE);
			}
			
			setUpFragment();
		}
		
		// Hides the pager and shows the text input panel; Global.sImageType keeps the last gallery
		// type, so load-more still refers to that type.
		if(v == iv_mText){
			iv_mBackground.setImageResource(R.drawable.dashboard_bg);
			iv_mSticker.setImageResource(R.drawable.dashboard_sticker);
			iv_mIcon.setImageResource(R.drawable.dashboard_icon);
			iv_mText.setImageResource(R.drawable.header_menu_text);
			mPager.setVisibility(View.GONE);
			ll_mText.setVisibility(View.VISIBLE);
			llDots.setVisibility(View.INVISIBLE);
			rl_mDragDropLayout.setVisibility(View.GONE);
		}
		
		if(v == iv_mColorPicker){
			showColorPickerDialog();
		}
		
		if(v == btn_mFont){
			showFontPickerDialog();
		}
		
		if(v == btn_mFontSize){
			showFontSizePickerDialog();
		}
		
		// Places the typed when/where and text as new labels on the canvas.
		if(v == btn_mRight){
			setUpText();			
		}
		
		if(v == tv_mShare){
			convertImage();
		}
		
		// Clears only the input fields; labels already placed and the stored date and time picks
		// stay as they are.
		if(v == btn_mDelete){
			et_mWhere.setText("");
			tv_mWhenDate.setText("");
			et_mText.setText("");
			tv_mWhenTime.setText("");
		}
		
		if(v == iv_mCamera){			
			// The pressed camera image stays until Cancel is chosen or onActivityResult runs.
			iv_mCamera.setImageResource(R.drawable.camera_click);
			final CharSequence options[] = new CharSequence[] {"Take Photo", "Choose from Gallery", "Cancel"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Add Photo!");
			builder.setItems(options, new DialogInterface.OnClickListener(){
			    @Override
			    public void onClick(DialogInterface dialog, int item){
			        if (options[item].equals("Take Photo")){
			        	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		                fileUri = getOutputMediaFileUri();
		                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		                // Request code 1 marks a camera result and 2 a gallery result, matching
		                // the branches in onActivityResult.
		                startActivityForResult(intent, 1);
			        }else if (options[item].equals("Choose from Gallery")){
			        	try 
			            {
			        		Intent gintent = new Intent();
			        	    gintent.setType("image/*");
			        	    gintent.setAction(Intent.ACTION_GET_CONTENT); 
			        	    startActivityForResult(Intent.createChooser(gintent, "Select Picture"), 2);
			            } 
			            catch (Exception e) {
			                Toast.makeText(getApplicationContext(), e.getMessage(),Toast.LENGTH_LONG).show();
			                Log.e(e.getClass().getName(), e.getMessage(), e);
			            }
			        }
			        else if (options[item].equals("Cancel")) {
			        	iv_mCamera.setImageResource(R.drawable.camera);
			            dialog.dismiss();
			        }
			    }
			});
			builder.show();
		}
		
		if(v == tv_mWhenDate){
			final Calendar c = Calendar.getInstance();
			
			// The first opening starts at today's date; later openings start at the last date
			// picked.
			if(mYear == 0 && mMonth == 0 && mDay == 0){
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
			}
			
			final ArrayList<String> monthList = new ArrayList<String>();	 
            System.out.println("Initial size of al: " + monthList.size());	 
	 		            
            monthList.add("Jan");
            monthList.add("Feb");
            monthList.add("Mar");
            monthList.add("Apr");
            monthList.add("May");
            monthList.add("Jun");
            monthList.add("Jul");
            monthList.add("Aug");
            monthList.add("Sep");
            monthList.add("Oct");
            monthList.add("Nov");
            monthList.add("Dec");
            
			// monthOfYear is zero-based, so it indexes monthList directly: day 5 with month 2
			// shows as "5 Mar" followed by the year.
			DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
					// Display Selected date in textbox
					tv_mWhenDate.setText(dayOfMonth + " " +
							monthList.get(monthOfYear) + " " + year);
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
				}
			}, mYear, mMonth, mDay);
			dpd.show();
		}
		
		if(v == tv_mWhenTime){
			final Calendar c = Calendar.getInstance();
			// The first opening starts at the current time; later openings start at the last time
			// picked.
			if(mHour == 0 && mMinute == 0){
				mHour = c.get(Calendar.HOUR_OF_DAY);
				mMinute = c.get(Calendar.MINUTE);
			}
			
			TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
		
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
					
					Log.e("H", String.valueOf(hourOfDay));
					Log.e("M", String.valueOf(minute));
					
					// The picked 24-hour values are stored before conversion, so the picker
					// reopens on them.
					mHour = hourOfDay;
					mMinute = minute;
					
					String aMpM;
					
					if (hourOfDay>=12) {
						aMpM = " PM";
					} else {
						aMpM = " AM";
					}
					
					// Converts to a 12-hour clock, so 14:05 shows as "2:05 PM". Hour 12 stays 12
					// PM, and hour 0 shows as 12 AM.
					if(hourOfDay > 12){
						hourOfDay = hourOfDay - 12;
					} else if(hourOfDay == 0){
						hourOfDay = 12;
					}
					
					String fullDate;
					// The hour is padded only when the minute is padded too: 9:07 gives "09:07"
					// but 9:30 gives "9:30"; a space and then aMpM, which itself starts with a
					// space, follow.
					if(hourOfDay<10 && minute<10){
						fullDate = "0"+hourOfDay + ":0" + minute + " " + aMpM;
					} else if(minute<10){
						fullDate = hourOfDay+ ":"+ "0" + minute + " " + aMpM;
					} else {
						fullDate = hourOfDay+ ":"+ minute + " " + aMpM;
					}
					
					tv_mWhenTime.setText(fullDate);	
				}
			},mHour, mMinute, false);
		
			tpd.show();
		}
		
		// Runs the presenter's fetch task for the active gallery type, hides the button, and
		// stores the flag so that the tab handlers keep the button hidden for that type from then
		// on.
		if(v == btn_mLoadMore){
			if(Global.sImageType.equals("background")) {
				mDashBoardPresenter.new callBackgroundImagesWeb().execute();
				btn_mLoadMore.setVisibility(View.GONE);
				app.getAppSettings().updateBgLoadMore(true);
			} else if(Global.sImageType.equals("sticker")) {
				mDashBoardPresenter.new callStickerImagesWeb().execute();
				btn_mLoadMore.setVisibility(View.GONE);
				app.getAppSettings().updateStickerLoadMore(true);
			} else if(Global.sImageType.equals("icon")) {
				mDashBoardPresenter.new callIconImagesWeb().execute();
				btn_mLoadMore.setVisibility(View.GONE);
				app.getAppSettings().updateIconLoadMore(true);
			}
		}
	}
	
	/**
	 * Asks first which fields to restyle (positive for When/Where, negative for Text) and then
	 * shows the same seven-font list; each choice loads a typeface from assets into the shared
	 * cTypeFace.
	 */
	private void showFontPickerDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	switch (which){
		        case DialogInterface.BUTTON_NEGATIVE:
		        	// Font names map to asset files one by one; a name with no match leaves
		        	// cTypeFace as it was.
		        	final CharSequence options[] = new CharSequence[] {"Arial", "Goffik Shadow", "Brie", "Vivadcl", "Calligr", "Comic Sans MS", "Lucida Handwriting"};
					AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardView.this);
					builder.setTitle("Choose Font");
					builder.setItems(options, new DialogInterface.OnClickListener(){
					    @Override
					    public void onClick(DialogInterface dialog, int item){
					        if (options[item].equals("Arial")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "arial.ttf");
					        }else if (options[item].equals("Goffik Shadow")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "Goffik-S.ttf");
					        }else if(options[item].equals("Brie")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "BRI293.TTF");
					        }else if(options[item].equals("Vivadcl")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "VIVADCL_.TTF");
					        }else if(options[item].equals("Calligr")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "calligr0.ttf");
					        }else if(options[item].equals("Comic Sans MS")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "comoic-sans.ttf");
					        }else if(options[item].equals("Lucida Handwriting")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "LHANDW.TTF");
					        }
					        // Only the input field changes here; setUpText copies its typeface
					        // when the next labels are created.
					        et_mText.setTypeface(cTypeFace);
					    }
					});
					builder.show();
		            break;
		
		        case DialogInterface.BUTTON_POSITIVE:
		        	final CharSequence options1[] = new CharSequence[] {"Arial", "Goffik Shadow", "Brie", "Vivadcl", "Calligr", "Comic Sans MS", "Lucida Handwriting"};
					AlertDialog.Builder builder1 = new AlertDialog.Builder(DashBoardView.this);
					builder1.setTitle("Choose Font");
					builder1.setItems(options1, new DialogInterface.OnClickListener(){
					    @Override
					    public void onClick(DialogInterface dialog, int item){
					        if (options1[item].equals("Arial")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "arial.ttf");
					        }else if (options1[item].equals("Goffik Shadow")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "Goffik-S.ttf");
					        }else if(options1[item].equals("Brie")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "BRI293.TTF");
					        }else if(options1[item].equals("Vivadcl")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "VIVADCL_.TTF");
					        }else if(options1[item].equals("Calligr")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "calligr0.ttf");
					        }else if(options1[item].equals("Comic Sans MS")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "comoic-sans.ttf");
					        }else if(options1[item].equals("Lucida Handwriting")){
					        	cTypeFace = Typeface.createFromAsset(getAssets(), "LHANDW.TTF");
					        }
					        // Restyles the when/where inputs; the combined label in setUpText
					        // takes its typeface from et_mWhere.
					        tv_mWhenDate.setTypeface(cTypeFace);
					        tv_mWhenTime.setTypeface(cTypeFace);
					        et_mWhere.setTypeface(cTypeFace);
					        tv_mWhenTime.setTypeface(cTypeFace);
					    }
					});
					builder1.show();
		            break;
		        }
		    }
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardView.this);
		builder.setMessage("Font for").setPositiveButton("When/Where", dialogClickListener)
		    .setNegativeButton("Text", dialogClickListener).show();	
	}
	
	/**
	 * Asks which fields to size and then stores the chosen size, parsed from its label; "22"
	 * becomes 22, which setUpText passes to setTextSize as scaled pixels.
	 */
	private void showFontSizePickerDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	final CharSequence options[] = new CharSequence[] {"18", "20", "22", "24", "26"};
					AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardView.this);
					builder.setTitle("Choose Font Size");
					builder.setItems(options, new DialogInterface.OnClickListener(){
					    @Override
					    public void onClick(DialogInterface dialog, int item){
					    	// Nothing on screen changes here; the size is used only by later
					    	// setUpText calls.
					    	WhenWhereTextSize = Integer.parseInt((String)options[item]);
					    }
					});
					builder.show();
		            break;
		
		        case DialogInterface.BUTTON_NEGATIVE:
		        	final CharSequence options1[] = new CharSequence[] {"18", "20", "22", "24", "26"};
					AlertDialog.Builder builder1 = new AlertDialog.Builder(DashBoardView.this);
					builder1.setTitle("Choose Font Size");
					builder1.setItems(options1, new DialogInterface.OnClickListener(){
					    @Override
					    public void onClick(DialogInterface dialog, int item){
					    	TextSize = Integer.parseInt((String)options1[item]);
					    }
					});
					builder1.show();
		            break;
		        }
		    }
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardView.this);
		builder.setMessage("Font Size for").setPositiveButton("When/Where", dialogClickListener)
		    .setNegativeButton("Text", dialogClickListener).show();	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Keeps the capture path across recreation so that onActivityResult can still decode the
	    // photo.
	    outState.putParcelable("file_uri", fileUri);
	}
	 
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    // Restores the capture path saved above before the camera result arrives.
	    fileUri = savedInstanceState.getParcelable("file_uri");
	}
	
	/**
     * Returns a file URI for a new camera image
     */
	public  Uri getOutputMediaFileUri() {
	    // Builds a new, not yet created, timestamped file under the camera folder.
	    File mediaFile = getOutputMediaFile();
	    // Null when the folder can't be made; the camera's result then adds no image.
	    return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}
	
	/**
	 * Creates the folder under the shared Pictures directory when needed and returns null if that
	 * fails.
	 */
	private static File getOutputMediaFile() {
	    File mediaStorageDir = new File(
	            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
	            IMAGE_DIRECTORY_NAME);
	    if (!mediaStorageDir.exists()) {
	        if (!mediaStorageDir.mkdirs()) {
	            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
	                    + IMAGE_DIRECTORY_NAME + " directory");
	            return null;
	        }
	    }
	    // Names have one-second resolution ("IMG_" plus yyyyMMdd_HHmmss plus ".jpg"), so two
	    // captures within the same second get the same file name.
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
	            Locale.getDefault()).format(new Date());
	    File mediaFile;
	    mediaFile = new File(mediaStorageDir.getPath() + File.separator
	            + "IMG_" + timeStamp + ".jpg");
	    return mediaFile;
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Runs for every result, including a cancelled one, so the camera icon always returns to
		// its normal image.
		iv_mCamera.setImageResource(R.drawable.camera);
		Global.loadImages = true;
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Cancelled or failed picks add nothing.
	    if (resultCode == RESULT_OK) {
	    	if (requestCode == 1) {
	            try {	
	            	BitmapFactory.Options options = new BitmapFactory.Options();
	 	            // A sample size of 8 decodes one eighth of each dimension, so a 4000 by 3000
	 	            // photo becomes 500 by 375, one sixty-fourth of the pixels.
	 	            options.inSampleSize = 8;
	 	            // A null fileUri throws here, and the catch below swallows that so that no
	 	            // image is added.
	 	            final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
	 	            
	 	            llDots.setVisibility(View.GONE);
	 	            rl_mDragDropLayout.setVisibility(View.VISIBLE);
	 	            
					// Each picked photo is added as a 100 by 100 circular image that can then be
					// dragged.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
					ImageView imageView = new CircleImageView(this);
					imageView.setLayoutParams(layoutParams);
					imageView.setImageBitmap(bitmap);
					abs_mLayout.addView(imageView);
					// Re-registers touch listeners on every image on the canvas, so the new image
					// gets its Zoom, Drag and Delete menu.
					setDragDrop();
				} catch (NullPointerException e) {
					e.printStackTrace();
	            }
	        } else if (requestCode == 2) {
	        	// The gallery branch reads the content URI from the returned intent.
	        	Uri selectedImage = data.getData();
		        String[] filePath = { MediaStore.Images.Media.DATA };
		        // Maps the picked content URI to a file path through the DATA column and reads the
		        // first row. A provider with no such column or no row gives no path, and then no
		        // image is added.
		        Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
		        String picturePath = null;
		        if (c != null) {
		            int columnIndex = c.getColumnIndex(filePath[0]);
		            if (c.moveToFirst() && columnIndex >= 0) {
		                picturePath = c.getString(columnIndex);
		            }
		            c.close();
		        }
		        if (picturePath == null) {
		            return;
		        }
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inSampleSize = 8;
		        // Uses the same one-eighth sampling as the camera branch.
		        final Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
		        Log.w("path of image from gallery......******************.........",picturePath+"");
	            
		        llDots.setVisibility(View.GONE);
	            rl_mDragDropLayout.setVisibility(View.VISIBLE);
	            
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
				ImageView imageView = new CircleImageView(this);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageBitmap(bitmap);
				abs_mLayout.addView(imageView);
				setDragDrop();
	        }
	    }
	}
	
	private void convertImage(){
		// Shows the pressed style until doShare restores it after the ad.
		tv_mShare.setBackgroundResource(R.drawable.rounded_corner_onclick);
		
		/** 
		 *  The ad is loaded before sharing; sharing starts once it is closed.
		 */
		interstitialAd.loadAd(adRequest);
	}
	
	private void doShare() {
		tv_mShare.setBackgroundResource(R.drawable.rounded_corner);
		// The drawing cache gives a bitmap of the canvas with all its children; the cache is
		// turned off again after the write so the snapshot is not kept.
		abs_mLayout.setDrawingCacheEnabled(true);
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
	    Bitmap bitmap = abs_mLayout.getDrawingCache();
	    File root = Environment.getExternalStorageDirectory();
	    // Saved as "yyyyMMdd_HHmmss_image.jpg" under DCIM/.Selritra/Card. createNewFile does not
	    // create parent folders, so they must already exist.
	    File cachePath = new File(root.getAbsolutePath() + "/DCIM/.Selritra/Card", timeStamp + "_image.jpg");
	    try {
	    	cachePath.createNewFile();
	        FileOutputStream ostream = new FileOutputStream(cachePath);
	        // Full-quality JPEG; any write error is only printed, and the share intent below is
	        // still sent with the same file URI.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
	        ostream.close();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    abs_mLayout.setDrawingCacheEnabled(false);
	    Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		// The chooser receives a file URI pointing at the saved JPEG.
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
		startActivity(Intent.createChooser(share, "Share via"));
		// Set so that onCreate skips the image fetch when this flag is already true.
		Global.loadImages = true;
	}
	
	/**
	 * Asks which fields to colour and then opens a picker that starts on white; When/Where colours
	 * the date, time and where inputs, and Text colours the text input.
	 */
	private void showColorPickerDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	ColorPickerDialog colorPickerDialog = 
							new ColorPickerDialog(DashBoardView.this, Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {
						@Override
						public void onColorSelected(int color) {
							// For an opaque colour the hex string has eight ARGB digits, so opaque
							// red 0xFFFF0000 becomes "ffff0000" and parses back to the same
							// colour.
							hexValue = Integer.toHexString(color);
							tv_mWhenDate.setTextColor(Color.parseColor("#" + hexValue));
							tv_mWhenTime.setTextColor(Color.parseColor("#" + hexValue));
							et_mWhere.setTextColor(Color.parseColor("#" + hexValue));
						}
					});
					
					colorPickerDialog.show();
		            break;
		
		        case DialogInterface.BUTTON_NEGATIVE:
		        	ColorPickerDialog colorPickerDialog1 = 
							new ColorPickerDialog(DashBoardView.this, Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {
						@Override
						public void onColorSelected(int color) {
							hexValue = Integer.toHexString(color);
							et_mText.setTextColor(Color.parseColor("#" + hexValue));
						}
					});
					
					colorPickerDialog1.show();
		            break;
		        }
		    }
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardView.this);
		builder.setMessage("Colour for").setPositiveButton("When/Where", dialogClickListener)
		    .setNegativeButton("Text", dialogClickListener).show();	
	}
	
	/*Fragment Adapter*/
	public void setUpFragment() {
	    // A fresh adapter replaces the old one on each tab change; the limit of 4 keeps up to four
	    // pages on each side of the current one alive.
	    mAdapter = new FragmentPageAdapter(getSupportFragmentManager(), getResources());
		mPager.setOffscreenPageLimit(4);
		mPager.setAdapter(mAdapter);
		
		// Rebuilds the dots from scratch, one per adapter page, tagged with its page index for
		// lookup by the pager and click listeners.
		llDots.removeAllViews();

		for (int i = 0; i < mAdapter.getCount(); i++) {
		    ImageButton imgDot = new ImageButton(this);
		    imgDot.setTag(i);
		    
		    // The dot drawable depends on the active type; any other type leaves the dot without
		    // an image.
		    if(Global.sImageType.equals("background")){
		    	imgDot.setImageResource(R.drawable.bg_dot_selector);
		    } else if(Global.sImageType.equals("sticker")){
		    	imgDot.setImageResource(R.drawable.sticker_dot_selector);
		    } else if(Global.sImageType.equals("icon")){
		    	imgDot.setImageResource(R.drawable.icon_dot_selector);
		    }
		    
		    // Removes the default button background so that only the selector drawable shows.
		    imgDot.setBackgroundResource(0);
		    imgDot.setPadding(10, 5, 10, 5);
		    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(20, 20, 0, 0);
		    imgDot.setLayoutParams(params);
		    
			// The pager starts on page 0, so its dot starts selected.
			if (i == 0)
				imgDot.setSelected(true);
			
			imgDot.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	int pos = (Integer) v.getTag();
			    	
			    	for (int i = 0; i < mAdapter.getCount(); i++) {
			    		
						if (i != pos) {
							((ImageView) llDots.findViewWithTag(i)).setSelected(false);
						}
					}
			    	// Clicking a dot scrolls smoothly to its page; the selection is set here as
			    	// well as in onPageSelected.
			    	mPager.setCurrentItem(pos, true);
					((ImageView) llDots.findViewWithTag(pos)).setSelected(true); 
			    }
			});
			
			llDots.addView(imgDot);
		}
	}
	
	/**
	 * Decodes the chosen file at full size and makes it the canvas background, replacing any
	 * earlier one, then reports the pick to the presenter's counter.
	 */
	public void setUpBg(String bg_path, String bg_id){
		llDots.setVisibility(View.GONE);
		rl_mDragDropLayout.setVisibility(View.VISIBLE);
		
		Resources res = getResources(); 
    	Bitmap bitmap = BitmapFactory.decodeFile(bg_path);
    	BitmapDrawable bd = new BitmapDrawable(res, bitmap);
    	abs_mLayout.setBackgroundDrawable(bd);
    	
    	mDashBoardPresenter.callImagesCounterUpdate("background", bg_id);
	}
	
	/**
	 * Adds the sticker as a 220 by 220 image that shows the loader drawable until ImageLoader
	 * fills it, and makes it draggable.
	 */
	public void setUpSticker(String sticker_path, String sticker_id){
		llDots.setVisibility(View.GONE);
		rl_mDragDropLayout.setVisibility(View.VISIBLE);
		
		final ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(220,220);
		imageView.setLayoutParams(layoutParams);
		imgLoader.DisplayImage(sticker_path, R.drawable.loader, imageView);
		abs_mLayout.addView(imageView);
		setDragDrop();
		
		// Reports the chosen sticker's id to the presenter's counter.
		mDashBoardPresenter.callImagesCounterUpdate("sticker", sticker_id);
	}
	
	/**
	 * Same as setUpSticker, but with the launcher drawable as the placeholder and the pick
	 * reported as an icon.
	 */
	public void setUpIcon(String icon_path, String icon_id){
		llDots.setVisibility(View.GONE);
		rl_mDragDropLayout.setVisibility(View.VISIBLE);
		
		final ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(220,220);
		imageView.setLayoutParams(layoutParams);
		imgLoader.DisplayImage(icon_path, R.drawable.ic_launcher, imageView);
		abs_mLayout.addView(imageView);
		setDragDrop();
		
		mDashBoardPresenter.callImagesCounterUpdate("icon", icon_id);
	}
	
	private void setUpText() {
		llDots.setVisibility(View.GONE);
		rl_mDragDropLayout.setVisibility(View.VISIBLE);
		
		if(text_flag){
			// The last pass reads index getChildCount, which gives null and fails the instanceof
			// check. Images are ImageViews, not TextViews, so they stay visible.
			for(int i=0; i<=abs_mLayout.getChildCount(); i++){
				View v = abs_mLayout.getChildAt(i);
				if(v instanceof TextView){
					v.setVisibility(View.GONE);
				}
			}
		}
		
		text_flag = true;
		final TextView tv = new TextView(this);
		final TextView tv_text = new TextView(this);
		tv.setTextSize(WhenWhereTextSize);
		tv_text.setTextSize(TextSize);
		// Labels copy the current colours of the input fields, so colour picks affect only labels
		// created afterwards.
		tv.setTextColor(tv_mWhenDate.getTextColors());
		tv_text.setTextColor(et_mText.getTextColors());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(layoutParams);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Date, time and where become three lines through HTML line breaks; an empty field leaves
		// a blank line.
		tv.setText(Html.fromHtml(tv_mWhenDate.getText().toString().trim() + "<br />" +
				tv_mWhenTime.getText().toString().trim() + "<br />" + et_mWhere.getText().toString().trim()));
		// The combined label is bold in the where field's typeface, which the When/Where font
		// choice sets.
		tv.setTypeface(et_mWhere.getTypeface(), Typeface.BOLD);
		tv_text.setLayoutParams(layoutParams);
		tv_text.setText(et_mText.getText().toString().trim());
		tv_text.setTypeface(et_mText.getTypeface(), Typeface.BOLD);
		
		abs_mLayout.addView(tv);
		abs_mLayout.addView(tv_text);
		
		// A touch only marks this label as the drag target; returning false passes the touch on to
		// the canvas listener, which does the moving.
		tv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				status=1;
				textView = tv;
				mDragMediaType = "text";
				return false;
			}
		});
		
		tv_text.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				status=1;
				textView = tv_text;
				mDragMediaType = "text";
				return false;
			}
		});
	}
	
	/*Will drag and drop images*/
	private void setDragDrop() {
		// Runs after each image is added and gives every image child a fresh listener, so calling
		// it again replaces the earlier ones.
		for(int i=0; i<abs_mLayout.getChildCount(); i++){
			View v = abs_mLayout.getChildAt(i);
			
			if(v instanceof ImageView){
				final ImageView img = (ImageView) v;
				
				if(iv_mMainBackground != img){
					img.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(final View v, MotionEvent event) {
							// The menu opens only while no drag is active; during a drag the touch
							// falls through to the canvas, which moves the image.
							if(!drag_status){
								final CharSequence items[] = new CharSequence[] {"Zoom", "Drag", "Delete"};

								AlertDialog.Builder builder = new AlertDialog.Builder(DashBoardView.this);
								builder.setTitle("Choose an item");
								builder.setItems(items, new DialogInterface.OnClickListener() {
								    @Override
								    public void onClick(DialogInterface dialog, int which) {
								        if(items[which].equals("Zoom")){
								        	imageView = img;
								        	callSingleImageZoom();
								        }else if(items[which].equals("Drag")) {
								        	imageView = img;
								        	mDragMediaType = "";
								        	status=1;
								        	drag_status = true;
								        }else if(items[which].equals("Delete")) {
								        	// Delete only hides the image; it stays a child of the
								        	// canvas.
								        	v.setVisibility(View.GONE);
								        	drag_status = false;
								        }
								    }
								});
								AlertDialog alert = builder.create();
								alert.show();
							}
							return false;
						}
					});
				}
			}
		}
	}
	
	/*Shows a dialog to pinch-resize the selected image*/
	private void callSingleImageZoom(){
		// Shows a copy of the target image's drawable in a dialog where dragging and pinching
		// change a matrix, and the matrix's scale times the view size becomes the new size applied
		// on Ok.
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.single_image_zoom, null);
		RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.rl_main);
		
		final ImageView iv_image = (ImageView)v.findViewById(R.id.imageView1);
		iv_image.setImageDrawable(imageView.getDrawable());
		
		iv_image.setOnTouchListener(new View.OnTouchListener() {
			Matrix matrix = new Matrix();
			Matrix savedMatrix = new Matrix();

			// we can be in one of these 3 states
			final int NONE = 0;
			final int DRAG = 1;
			final int ZOOM = 2;
			int mode = NONE;

			// remember some things for zooming
			PointF startPoint = new PointF();
			PointF midPoint = new PointF();
			float oldDist = 1f;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				System.out.println("matrix=" + savedMatrix.toString());
				// Masking strips the pointer index, so second-finger down and up match their
				// cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					// pressed first finger.
					case MotionEvent.ACTION_DOWN:
						savedMatrix.set(matrix);
						startPoint.set(event.getX(), event.getY());
						mode = DRAG;
					break;

					// ACTION_UP - released last finger; store the resulting size.
					case MotionEvent.ACTION_UP:
						float[] values = new float[9];
						matrix.getValues(values);
						// Only the scale entries are read, so panning has no effect on the result:
						// a scale of 0.5 on a 400 by 400 view gives 200 by 200.
						re_width = (int)(values[Matrix.MSCALE_X]*iv_image.getWidth());
						re_height = (int)(values[Matrix.MSCALE_Y]*iv_image.getHeight());
						// falls through

					// ACTION_POINTER_UP
					case MotionEvent.ACTION_POINTER_UP:
						mode = NONE;
					break;
						
					// dragging first finger around
					case MotionEvent.ACTION_MOVE:
						// Each move rebuilds the matrix from the one saved at gesture start, so
						// changes don't accumulate between move events.
						if (mode == DRAG) {
							matrix.set(savedMatrix);
							matrix.postTranslate(event.getX() - startPoint.x, event.getY()
							- startPoint.y);
						} else if (mode == ZOOM) {
							// pinch zooming...
							float newDist = spacing(event);
							// Fingers closer than 10 px are ignored; from a start gap of 100 to
							// 150 the scale is 1.5 about the midpoint.
							if (newDist > 10f) {
								matrix.set(savedMatrix);
								float scale = newDist / oldDist;
								matrix.postScale(scale, scale, midPoint.x, midPoint.y);
							}
						}
					break;
						
					// pressed 2nd. finger
					case MotionEvent.ACTION_POINTER_DOWN:
					 oldDist = spacing(event);
							// Zoom mode starts only when the fingers are more than 10 px apart.
							if (oldDist > 10f) {
								savedMatrix.set(matrix);
								midPoint(midPoint, event);
								mode = ZOOM;
							}
					break;
				}
				view.setImageMatrix(matrix);
				return true;
			}
			
			@SuppressLint("FloatMath")
			private float spacing(MotionEvent event) {
				// Distance between the first two pointers; the callers run only while two fingers
				// are down.
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return FloatMath.sqrt(x * x + y * y);
			}
			
			private void midPoint(PointF point, MotionEvent event) {
				// Midpoint of the first two pointers, used as the centre for scaling.
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				point.set(x / 2, y / 2);
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pinch to Reduce");
		builder.setView(v);
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cancel leaves the image's size unchanged, though re_width and re_height keep any
				// values measured during the gesture.
				removeDialog(ZOOM_DIALOG_ID);
			}
		});
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The new size is applied at position (0, 0), so the image moves to the canvas's
				// top-left corner; with no gesture, the last stored size is used.
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(re_width, re_height, 0, 0);
				imageView.setLayoutParams(lp);
				Log.e("re_width", re_width+"");
				Log.e("re_height", re_height+"");
				removeDialog(ZOOM_DIALOG_ID);
			}
		});
		
		builder.show();
	}
	
	/**
	   * Show the interstitial ad when it's ready.
	   */
	  public void showInterstitial() {
	    // Show the ad if it's ready, otherwise just log.
	    if (interstitialAd.isLoaded()) {
	      // Called from onAdLoaded, so the ad normally shows once it loads; if it isn't ready,
	      // only a log line is written and no share follows.
	      interstitialAd.show();
	    } else {
	      Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
	    }
	  }
	  
	  /**
	   * Maps the ad library's error codes to short labels for the log; unknown codes give "".
	   */
	  private String getErrorReason(int errorCode) {
		    String errorReason = "";
		    switch(errorCode) {
		      case AdRequest.ERROR_CODE_INTERNAL_ERROR:
		        errorReason = "Internal error";
		        break;
		      case AdRequest.ERROR_CODE_INVALID_REQUEST:
		        errorReason = "Invalid request";
		        break;
		      case AdRequest.ERROR_CODE_NETWORK_ERROR:
		        errorReason = "Network Error";
		        break;
		      case AdRequest.ERROR_CODE_NO_FILL:
		        errorReason = "No fill";
		        break;
		    }
		    return errorReason;
		  }
	
	/**
	 * Shows a notice with only a Close button.
	 */
	public void PaidAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Alert");
		builder.setMessage("This is a paid image.");
		builder.setNegativeButton("Close", null);
		builder.show();
	}
}
