/*
 * Drives the dashboard through whole user flows under Robolectric. setUp starts the app server
 * through Device and registers Media for the "media" authority. Each test then logs in through the
 * splash with open, waits for the first download and works the screen by clicks, dialogs and
 * hand-built touch events. The checks cover views, Global's lists, files under Device.SELRITRA and
 * the server's use counts. The helpers view, tiles, click, pick and canvas all read mDashBoard, so
 * they work only after open has set it.
 */
package com.selritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.selritra.adapter.GridImageAdapter;
import com.selritra.bean.BackgroundBean;
import com.selritra.bean.Global;
import com.selritra.support.AppSettings;
import com.selritra.util.CircleImageView;
import com.selritra.util.ColorPickerDialog;
import com.selritra.view.DashBoardView;
import com.selritra.view.LoginView;
import com.selritra.view.R;
import com.selritra.view.SplashView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/**
 * NATIVE graphics mode makes bitmap drawing real, so the getPixel checks in colourOf and
 * assertRoundPhoto see painted colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashBoardTest {

	/**
	 * Started afresh in setUp and stopped in tearDown; some tests shape its lists before open,
	 * others read its counts after picks.
	 */
	private AppServer mServer;
	private DashBoardView mDashBoard;

	@Before
	public void setUp() throws Exception {
		mServer = Device.start();
		Robolectric.setupContentProvider(Media.class, "media");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** A kept login: the splash opens the dashboard, whose first run downloads the lists. */
	private DashBoardView open() {
		// Only a kept password lets the splash skip the login screen and open the dashboard.
		new AppSettings(RuntimeEnvironment.getApplication()).setLoginInfo("1", "ann", "secret", "", true);
		mDashBoard = Device.next(Device.splash(), DashBoardView.class);
		// Lists, files and tiles are checked only after Global.loadImages turns true.
		Device.waitFor(() -> Global.loadImages);
		return mDashBoard;
	}

	private <T extends View> T view(int id) {
		// An unchecked cast to whatever type the caller assigns to, so a wrong id fails with
		// ClassCastException at the caller.
		return (T) mDashBoard.findViewById(id);
	}

	/** The tiles of the pager's page that shows. */
	private List<View> tiles() {
		// ViewPager keeps neighbouring pages laid out beside the shown one, so finding grids is
		// not enough.
		ViewPager pager = view(R.id.viewPagger);
		int[] shown = new int[2];
		int[] at = new int[2];
		pager.getLocationOnScreen(shown);
		for (GridView grid : Device.find(pager, GridView.class)) {
			grid.getLocationOnScreen(at);
			// Only the shown page's grid has its left edge where the pager's is. With 12
			// backgrounds at 8 a page, page 0 gives 8 tiles and page 1 gives 4.
			if (at[0] == shown[0]) {
				List<View> tiles = new ArrayList<View>();
				for (int i = 0; i < grid.getChildCount(); i++) {
					tiles.add(grid.getChildAt(i));
				}
				return tiles;
			}
		}
		// Reached when no grid lines up with the pager, for instance while the text form hides it.
		throw new AssertionError("no page shows");
	}

	@Test
	public void firstRunDownloadsTwelveOfEachAndShowsBackgrounds() {
		open();
		// The first run stops each list at 12: background_12.png is written and background_13.png
		// is not, though the server has 14.
		assertEquals(12, Global.sBackgroundBean.size());
		assertEquals(12, Global.sStickerBean.size());
		assertEquals(12, Global.sIconBean.size());
		assertEquals(12, new File(Device.SELRITRA, "Icon").list().length);
		assertTrue(new File(Device.SELRITRA, "Background/background_12.png").length() > 0);
		assertFalse(new File(Device.SELRITRA, "Background/background_13.png").exists());
		assertEquals("background", Global.sImageType);
		LinearLayout dots = view(R.id.llDots);
		// 12 items at 8 tiles a page make (12 + 8 - 1) / 8 = 2 pages, hence two dots.
		assertEquals(2, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		assertFalse(new AppSettings(mDashBoard).__is_first_time);
		assertEquals(8, tiles().size());
	}

	private void click(int id) {
		view(id).performClick();
		Device.waitFor(() -> true);
	}

	/** A touch event with one pointer a pair of coordinates. */
	private static MotionEvent touch(int action, float... xy) {
		// xy holds one x, y pair per pointer: (125, 100, 175, 100) gives two pointers with ids 0
		// and 1, and an odd last value is dropped by the integer division.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time and event time are 0, there is no meta or button state, precision is 1, and
		// device, edge flags, source and flags are all 0.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Touches the canvas where that view stands, as a finger would. */
	private void touchOn(View child, int action, float x, float y) {
		AbsoluteLayout canvas = view(R.id.abs_layout);
		// x and y are offsets inside the child; adding its left and top makes them canvas
		// coordinates, e.g. (2, 2) on a block at left 40 and top 60 touches (42, 62).
		canvas.dispatchTouchEvent(touch(action, child.getLeft() + x, child.getTop() + y));
	}

	private static int colourOf(ImageView image) {
		// Only the top-left pixel is read, so the test images are told apart by that pixel's
		// colour. The cast fails unless the image holds a BitmapDrawable.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/** Presses a dialog's button and lets the dialog hand the press on. */
	private static void press(AlertDialog dialog, int which) {
		// performClick on the dialog's own button runs the listener given to setButton, as
		// ColorPickerDialog's Ok does.
		dialog.getButton(which).performClick();
		Device.waitFor(() -> true);
	}

	/** Taps a tile of the open tab's first page. */
	private void pick(int tile) {
		// The click listener sits on the imgGridItem image, not on the tile's root view.
		tiles().get(tile).findViewById(R.id.imgGridItem).performClick();
		Device.waitFor(() -> true);
	}

	private AbsoluteLayout canvas() {
		return view(R.id.abs_layout);
	}

	@Test
	public void stickerAndIconTabsShowPagesChangedByDotOrSwipe() {
		open();
		click(R.id.iv_sticker);
		assertEquals("sticker", Global.sImageType);
		// The first tile now carries a sticker's colour, so the grid was rebuilt for the new tab.
		assertEquals(Color.parseColor("#c62828"), colourOf((ImageView) tiles().get(0).findViewById(R.id.imgGridItem)));
		LinearLayout dots = view(R.id.llDots);
		assertEquals(2, dots.getChildCount());
		ViewPager pager = view(R.id.viewPagger);
		// Without smooth scrolling, the page change is finished before the dots are checked.
		pager.setCurrentItem(1, false);
		Device.waitFor(() -> true);
		assertTrue(dots.getChildAt(1).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());
		// The second page holds 12 - 8 = 4 stickers.
		assertEquals(4, tiles().size());
		// Tapping a dot moves the pager to that dot's page.
		dots.getChildAt(0).performClick();
		Device.waitFor(() -> true);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(dots.getChildAt(0).isSelected());

		click(R.id.iv_icon);
		assertEquals("icon", Global.sImageType);
		assertEquals(Color.parseColor("#ff5722"), colourOf((ImageView) tiles().get(0).findViewById(R.id.imgGridItem)));
		assertEquals(View.VISIBLE, view(R.id.btn_load_more).getVisibility());
	}

	@Test
	public void paidMarkerOpensAlert() {
		open();
		// In the server's data tile 0's item is free and tile 2's is paid; only paid items show
		// the marker.
		assertEquals(View.GONE, tiles().get(0).findViewById(R.id.img_is_paid).getVisibility());
		View marker = tiles().get(2).findViewById(R.id.img_is_paid);
		assertEquals(View.VISIBLE, marker.getVisibility());
		marker.performClick();
		// The marker opens its alert directly, with no wait between.
		assertEquals("This is a paid image.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void pickingBackgroundSetsCanvasAndCountsUse() {
		open();
		// Tile 1 is the second background. Its server id is "2", and use is counted by id.
		pick(1);
		assertEquals(View.VISIBLE, view(R.id.rl_drag_drop_layout).getVisibility());
		Bitmap background = ((BitmapDrawable) canvas().getBackground()).getBitmap();
		assertEquals(Color.parseColor("#f06292"), background.getPixel(0, 0));
		assertEquals(Global.sBackgroundBean.get(1), Global.sSelectedBackgroundBean.get(0));
		// The use count reaches the server after the pick, hence the wait.
		Device.waitFor(() -> mServer.count("background", "2") == 1);
	}

	@Test
	public void stickerAndIconAreAddedToCanvasAndCounted() {
		open();
		click(R.id.iv_sticker);
		// Tile 3 counts as sticker "4" and tile 0 on the icon tab as icon "1": in these tests ids
		// run one above the tile index.
		pick(3);
		// Picked images become canvas children in the order picked, so the sticker is child 0 and
		// the icon child 1.
		ImageView sticker = (ImageView) canvas().getChildAt(0);
		// The image fills in after the view is added, so its colour is waited for.
		Device.waitFor(() -> colourOf(sticker) == Color.parseColor("#4527a0"));
		Device.waitFor(() -> mServer.count("sticker", "4") == 1);

		click(R.id.iv_icon);
		pick(0);
		ImageView icon = (ImageView) canvas().getChildAt(1);
		Device.waitFor(() -> colourOf(icon) == Color.parseColor("#ff5722"));
		Device.waitFor(() -> mServer.count("icon", "1") == 1);
		assertEquals(2, canvas().getChildCount());
	}

	@Test
	public void loadMoreFetchesWholeListAndHidesForGood() {
		open();
		click(R.id.btn_load_more);
		// Load more takes the whole list: the count goes from the first-run 12 to the server's 14,
		// and files 13 and 14 are written.
		Device.waitFor(() -> Global.sImageTypeCount == 14);
		assertEquals(14, Global.sBackgroundBean.size());
		assertTrue(new File(Device.SELRITRA, "Background/background_14.png").length() > 0);
		assertEquals(View.GONE, view(R.id.btn_load_more).getVisibility());
		// The flag keeps the button hidden on the background tab for good, while the sticker tab,
		// still at 12, shows it.
		assertTrue(new AppSettings(mDashBoard).__bg_load_more);
		click(R.id.iv_sticker);
		assertEquals(View.VISIBLE, view(R.id.btn_load_more).getVisibility());
		click(R.id.iv_background);
		assertEquals(View.GONE, view(R.id.btn_load_more).getVisibility());
		assertEquals(12, Global.sStickerBean.size());
	}

	@Test
	public void textBlockWithPickedDateAndTimeIsAddedAndDragged() {
		open();
		// The text tab puts the ll_text form in place of the pager.
		click(R.id.iv_text);
		assertEquals(View.VISIBLE, view(R.id.ll_text).getVisibility());
		assertEquals(View.GONE, view(R.id.viewPagger).getVisibility());
		click(R.id.tv_when_date);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 11 shows as Dec.
		date.updateDate(2026, 11, 25);
		press(date, DialogInterface.BUTTON_POSITIVE);
		click(R.id.tv_when_time);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 14 shows as 02 with PM in the block's 12-hour form.
		time.updateTime(14, 5);
		press(time, DialogInterface.BUTTON_POSITIVE);
		((EditText) view(R.id.et_where)).setText("Park");
		((EditText) view(R.id.et_text)).setText("Party");
		// btn_right adds two children: child 0 holds date, time and place on three lines, and
		// child 1 holds the free text.
		click(R.id.btn_right);

		TextView block = (TextView) canvas().getChildAt(0);
		assertEquals("25 Dec 2026\n02:05 PM\nPark", block.getText().toString());
		assertEquals("Party", ((TextView) canvas().getChildAt(1)).getText().toString());

		// A down inside the block selects it; the move's point becomes its centre, so a block 120
		// wide ends at x = 200 - 60 = 140.
		touchOn(block, MotionEvent.ACTION_DOWN, 2, 2);
		canvas().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 150));
		canvas().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 150));
		AbsoluteLayout.LayoutParams moved = (AbsoluteLayout.LayoutParams) block.getLayoutParams();
		assertEquals(200 - block.getWidth() / 2, moved.x);
		assertEquals(150 - block.getHeight() / 2, moved.y);

		// Delete clears the form's fields; the block on the canvas is not checked here.
		click(R.id.btn_delete);
		assertEquals("", ((TextView) view(R.id.tv_when_date)).getText().toString());
		assertEquals("", ((EditText) view(R.id.et_text)).getText().toString());
	}

	@Test
	public void fontSizeAndColourCarryIntoNextTextBlock() {
		open();
		click(R.id.iv_text);
		// The font dialog is answered with its negative button, and then item 1 of the latest
		// alert's list is picked.
		click(R.id.btn_font);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(R.id.btn_font_size);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// A positive answer leads on to the ColorPickerDialog.
		click(R.id.iv_color_picker);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		((SeekBar) picker.findViewById(R.id.sb_green)).setProgress(0);
		((SeekBar) picker.findViewById(R.id.sb_blue)).setProgress(0);
		// With green and blue at 0, Ok hands back Color.rgb(red, 0, 0); matching Color.RED means
		// the red bar started at 255.
		press(picker, DialogInterface.BUTTON_POSITIVE);
		((EditText) view(R.id.et_where)).setText("Park");
		((EditText) view(R.id.et_text)).setText("Party");
		click(R.id.btn_right);
		// A second press adds children 2 and 3 and leaves child 0, the first block, hidden.
		click(R.id.btn_right);

		TextView first = (TextView) canvas().getChildAt(0);
		TextView block = (TextView) canvas().getChildAt(2);
		TextView text = (TextView) canvas().getChildAt(3);
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(View.VISIBLE, block.getVisibility());
		assertEquals(Color.RED, block.getCurrentTextColor());
		float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, mDashBoard.getResources().getDisplayMetrics());
		// Size item 2 gives the block 22sp while the free text stays at 18sp. Both are compared in
		// pixels, sp times the display's scale.
		assertEquals(22 * sp, block.getTextSize(), 0.01);
		assertEquals(18 * sp, text.getTextSize(), 0.01);
		Typeface chosen = ((EditText) view(R.id.et_text)).getTypeface();
		assertNotEquals(Typeface.DEFAULT, chosen);
		// The free text takes the font picked from item 1 in bold; that font must differ from the
		// default for the check to mean anything.
		assertEquals(Typeface.create(chosen, Typeface.BOLD), text.getTypeface());
	}

	@Test
	public void imageIsZoomedDraggedAndDeletedFromItsMenu() {
		open();
		click(R.id.iv_sticker);
		pick(0);
		ImageView sticker = (ImageView) canvas().getChildAt(0);

		// A down on a sticker opens its menu: item 0 zooms, item 1 drags and item 2 deletes.
		touchOn(sticker, MotionEvent.ACTION_DOWN, 5, 5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog zoom = ShadowAlertDialog.getLatestAlertDialog();
		Device.waitFor(() -> true);
		ImageView pinched = (ImageView) zoom.findViewById(R.id.imageView1);
		pinched.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Pointer 1 goes down at 200, 100, so the pinch starts 100 apart. The move brings the
		// pointers to 125 and 175, 50 apart, a scale of 50 / 100 = 0.5.
		pinched.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		pinched.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 125, 100, 175, 100));
		pinched.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 125, 100, 175, 100));
		pinched.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 125, 100));
		press(zoom, DialogInterface.BUTTON_POSITIVE);
		AbsoluteLayout.LayoutParams zoomed = (AbsoluteLayout.LayoutParams) sticker.getLayoutParams();
		assertTrue(pinched.getWidth() > 0);
		// The sticker takes the zoom image's size times that scale, half its width and height.
		assertEquals(pinched.getWidth() / 2, zoomed.width);
		assertEquals(pinched.getHeight() / 2, zoomed.height);
		Device.waitFor(() -> true);

		touchOn(sticker, MotionEvent.ACTION_DOWN, 5, 5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// After drag is chosen, the next move centres the sticker on 150, 160, while the size set
		// by the zoom stays.
		canvas().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 160));
		canvas().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 160));
		AbsoluteLayout.LayoutParams dragged = (AbsoluteLayout.LayoutParams) sticker.getLayoutParams();
		assertEquals(150 - sticker.getWidth() / 2, dragged.x);
		assertEquals(160 - sticker.getHeight() / 2, dragged.y);
		assertEquals(zoomed.height, dragged.height);
		Device.waitFor(() -> true);

		touchOn(sticker, MotionEvent.ACTION_DOWN, 5, 5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Delete hides the sticker rather than taking it off the canvas.
		assertEquals(View.GONE, sticker.getVisibility());
	}

	@Test
	public void refreshStartsAgain() {
		open();
		click(R.id.iv_sticker);
		pick(0);
		click(R.id.iv_refresh);
		// Refresh asks for confirmation; its positive button empties the canvas and returns to the
		// background tab.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, canvas().getChildCount());
		assertEquals("background", Global.sImageType);
		assertEquals(View.GONE, view(R.id.rl_drag_drop_layout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.viewPagger).getVisibility());
	}

	@Test
	public void searchSaysComingSoon() {
		open();
		click(R.id.iv_search);
		assertEquals("Coming Soon", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** A photo of one colour, as the camera or the gallery would leave it. */
	private static void photo(File file, int colour) throws Exception {
		file.getParentFile().mkdirs();
		// A 64 by 64 PNG of one colour, so any pixel, the centre included, gives that colour back.
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The photo on the canvas is drawn as a circle of its colour. */
	private void assertRoundPhoto(int colour) {
		CircleImageView photo = (CircleImageView) canvas().getChildAt(0);
		Device.waitFor(() -> true);
		Bitmap drawn = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		photo.draw(new Canvas(drawn));
		// The centre lies inside CircleImageView's circle. For a 64 by 64 view the radius is 32,
		// and (1, 1) is about 44 from the centre (32, 32), so nothing is drawn there and its alpha
		// stays 0.
		assertEquals(colour, drawn.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
		assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
	}

	@Test
	public void cameraPhotoIsAddedAsRoundPicture() throws Exception {
		open();
		click(R.id.iv_camera);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The camera intent must carry an output uri; the test writes the photo at that uri before
		// returning RESULT_OK.
		ShadowActivity.IntentForResult camera = shadowOf(mDashBoard).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(output.getPath()), Color.GREEN);
		// With null result data the dashboard must read the picture from the uri it sent out.
		shadowOf(mDashBoard).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertRoundPhoto(Color.GREEN);
	}

	/**
	 * The device's media store: it scans a file to that file's own uri, and every picture it is
	 * asked for is the one file.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Set by the gallery tests before the pick, and cleared to null by
		 * unusablePicturesAddNothing.
		 */
		static File sPicture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// with no picture, a provider that has no data column
			MatrixCursor cursor = new MatrixCursor(sPicture == null ? new String[] { "_display_name" } : projection);
			// MatrixCursor takes a row only with one value per column, so a caller must ask for a
			// single column to get the picture's path.
			cursor.addRow(new Object[] { sPicture == null ? "7.png" : sPicture.getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri is reported as PNG.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void galleryPhotoIsAddedAsRoundPicture() throws Exception {
		// Written before open so the file exists when the pick comes back.
		Media.sPicture = new File("/sdcard/DCIM/.Selritra/gallery.png");
		photo(Media.sPicture, Color.BLUE);
		open();
		click(R.id.iv_camera);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult chooser = shadowOf(mDashBoard).getNextStartedActivityForResult();
		// The gallery pick goes out wrapped in a chooser, with the GET_CONTENT intent under
		// EXTRA_INTENT.
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The returned uri goes through Media, whose query gives sPicture's path whatever the id.
		shadowOf(mDashBoard).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertRoundPhoto(Color.BLUE);
	}

	@Test
	public void unusablePicturesAddNothing() throws Exception {
		open();
		File folder = new File("/sdcard/Pictures/Hello Camera");
		Device.delete(folder);
		folder.getParentFile().mkdirs();
		// a link to a place under a plain file, where no folder can be made
		File plain = new File(Device.SELRITRA, "plain");
		plain.createNewFile();
		// The camera folder becomes a link to plain/x. Making the folder then fails, and the
		// camera intent goes out with no output uri.
		Files.createSymbolicLink(folder.toPath(), new File(plain, "x").toPath());
		try {
			click(R.id.iv_camera);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			ShadowActivity.IntentForResult camera = shadowOf(mDashBoard).getNextStartedActivityForResult();
			assertNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			// An empty result intent must add nothing to the canvas.
			shadowOf(mDashBoard).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		} finally {
			// Removes only the link; plain/x was never made.
			folder.delete();
		}
		// With no picture, the gallery query has no data column. The final count of 0 covers both
		// the camera and the gallery attempt.
		Media.sPicture = null;
		click(R.id.iv_camera);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult chooser = shadowOf(mDashBoard).getNextStartedActivityForResult();
		shadowOf(mDashBoard).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(0, canvas().getChildCount());
	}

	@Test
	public void shareSavesCardAsJpegAndOpensChooser() throws Exception {
		open();
		pick(0);
		// Share writes the canvas to a file ending in _image.jpg under Card, at the canvas's size.
		click(R.id.tv_share);
		File[] cards = new File(Device.SELRITRA, "Card").listFiles();
		assertEquals(1, cards.length);
		assertTrue(cards[0].getName().endsWith("_image.jpg"));
		Bitmap card = BitmapFactory.decodeFile(cards[0].getPath());
		assertEquals(canvas().getWidth(), card.getWidth());
		assertEquals(canvas().getHeight(), card.getHeight());
		byte[] jpeg = Files.readAllBytes(cards[0].toPath());
		// FF D8 is JPEG's start-of-image marker, so the bytes are JPEG and not only the name.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);

		Intent chooser = shadowOf(mDashBoard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The send intent points at the saved card's own file uri.
		assertEquals(Uri.fromFile(cards[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareGoesOnWhenNoAdLoads() {
		// With sNoFill set, the share must still save one card, still open the chooser and leave
		// the button's background as rounded_corner.
		InterstitialAd.sNoFill = true;
		open();
		pick(0);
		click(R.id.tv_share);
		assertEquals(1, new File(Device.SELRITRA, "Card").listFiles().length);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(mDashBoard).getNextStartedActivity().getAction());
		assertEquals(R.drawable.rounded_corner, shadowOf(view(R.id.tv_share).getBackground()).getCreatedFromResId());
	}

	@Test
	public void gridAdapterShowsItsWindowClampedToTheCount() {
		// Global is set by hand to 14 backgrounds, each pointing at a missing file.
		Global.sImageType = "background";
		Global.sBackgroundBean.clear();
		for (int i = 0; i < 14; i++) {
			Global.sBackgroundBean.add(new BackgroundBean("" + i, "", "", "/sdcard/none.png", false));
		}
		Global.sImageTypeCount = 14;
		// LoginView is opened only to have an Activity for the adapter.
		Activity activity = Robolectric.setupActivity(LoginView.class);
		// With arguments (start, tiles), the expected count is the smaller of tiles and 14 -
		// start: 8 from 0, 14 - 8 = 6 from 8, and 14 - 12 = 2 from 12.
		assertEquals(8, new GridImageAdapter(activity, 0, 8, 0).getCount());
		assertEquals(6, new GridImageAdapter(activity, 8, 8, 0).getCount());
		GridImageAdapter last = new GridImageAdapter(activity, 12, 4, 0);
		assertEquals(2, last.getCount());
		// Position 3 lies past the two-item window, and the expected tag is 13, the last item, not
		// 12 + 3 = 15.
		assertEquals(13, last.getView(3, null, new GridView(activity)).findViewById(R.id.imgGridItem).getTag());
		assertEquals(12, last.getView(0, null, new GridView(activity)).findViewById(R.id.imgGridItem).getTag());
	}

	@Test
	public void downloadRefusesPhotoNameOutsideItsFolder() {
		// Item 15's photo name climbs out of the Background folder.
		mServer.addItem("background", "15", "Outside", "../x", false, "#000000");
		open();
		click(R.id.btn_load_more);
		// The list still reaches 15 and item 14 still downloads, while SELRITRA/x holds no bytes.
		Device.waitFor(() -> Global.sImageTypeCount == 15);
		// Robolectric's decodeFile leaves an empty file where the grid looks for a missing one
		assertEquals(0, new File(Device.SELRITRA, "x").length());
		assertTrue(new File(Device.SELRITRA, "Background/background_14.png").length() > 0);
	}

	@Test
	public void listsShorterThanTheFirstRunCapLoadWhole() {
		// Lists shorter than 12 load whole on the first run and still clear the first-run flag; 5
		// backgrounds fill only 5 of one page's 8 tiles.
		mServer.keep("background", 5);
		mServer.keep("sticker", 3);
		mServer.keep("icon", 2);
		open();
		assertEquals(5, Global.sBackgroundBean.size());
		assertEquals(3, Global.sStickerBean.size());
		assertEquals(2, Global.sIconBean.size());
		assertFalse(new AppSettings(mDashBoard).__is_first_time);
		assertEquals(5, tiles().size());
	}

	@Test
	public void downloadsRemakeImageFoldersThatAreGone() {
		String[] folders = { "Background", "Sticker", "Icon" };
		new AppSettings(RuntimeEnvironment.getApplication()).setLoginInfo("1", "ann", "secret", "", true);
		SplashView splash = Device.splash();
		// The folders go after the splash and before the dashboard starts, so the first download
		// must make them again.
		for (String folder : folders) {
			Device.delete(new File(Device.SELRITRA, folder));
		}
		mDashBoard = Device.next(splash, DashBoardView.class);
		Device.waitFor(() -> Global.loadImages);
		assertFalse(new AppSettings(mDashBoard).__is_first_time);
		int[] tabs = { R.id.iv_background, R.id.iv_sticker, R.id.iv_icon };
		for (int i = 0; i < folders.length; i++) {
			assertTrue(new File(Device.SELRITRA, folders[i] + "/" + folders[i].toLowerCase() + "_12.png").length() > 0);
			// tabs[i] is the tab for folders[i]. Its folder is deleted again, so load more must
			// remake it to write item 14.
			Device.delete(new File(Device.SELRITRA, folders[i]));
			click(tabs[i]);
			click(R.id.btn_load_more);
			Device.waitFor(() -> Global.sImageTypeCount == 14);
			assertTrue(new File(Device.SELRITRA, folders[i] + "/" + folders[i].toLowerCase() + "_14.png").length() > 0);
		}
	}

	@Test
	public void brokenDownloadLeavesNoPartOfTheFile() {
		// The server breaks background_3.png once; the download must go on to item 4 and leave no
		// partial image 3.
		mServer.dropOnce("background_3.png");
		open();
		// Robolectric's decodeFile leaves an empty file where the grid looks for a missing one
		assertEquals(0, new File(Device.SELRITRA, "Background/background_3.png").length());
		assertTrue(new File(Device.SELRITRA, "Background/background_4.png").length() > 0);
	}

	@Test
	public void onlyMissingFilesAreDownloaded() throws Exception {
		File kept = new File(Device.SELRITRA, "Background/background_1.png");
		kept.getParentFile().mkdirs();
		// A four-byte file already in place must survive, while the missing background_2 is
		// fetched and so grows past 4 bytes.
		Files.write(kept.toPath(), "kept".getBytes());
		open();
		assertEquals("kept", new String(Files.readAllBytes(kept.toPath())));
		assertTrue(new File(Device.SELRITRA, "Background/background_2.png").length() > 4);
	}
}
