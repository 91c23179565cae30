/*
 * Feeds one page of a thumbnail grid from one of three shared lists in Global, chosen by
 * Global.sImageType ("background", "sticker" or "icon"). The constructor fixes the page's start
 * offset and size and records the chosen list's length, and getCount uses these to trim the last
 * page. getView decodes each thumbnail from its local file at reduced scale, shows a paid marker
 * for paid items, and tags the image with its absolute list index. A tap on an image reads that
 * tag back in onClick, records the item in the matching selected list, and passes its path and id
 * to Global.sDashBoardView.
 */
package com.selritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selritra.bean.BackgroundBean;
import com.selritra.bean.Global;
import com.selritra.util.ImageLoader;
import com.selritra.view.R;

public class GridImageAdapter extends BaseAdapter implements View.OnClickListener {
	class ViewHolder {
		ImageView imgGridItem;
		ImageView imgIsPaid;
	}

	private int mImageOffset = 0;
	private int mImageCount = -1;
	/**
	 * This is the length of the chosen list at construction time, so items added to the list later
	 * are not counted by getCount.
	 */
	private int mNumTopics = 0;
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * The caller supplies this height, and getView divides it by the num_rows integer resource.
	 */
	private int rowHeight = 0;

	public GridImageAdapter(Activity activity, int mGridImageOffset,
			int mTilesPerPage, int rowHeight) {
		imageLoader = new ImageLoader(activity);

		mContext = activity;
		mImageOffset = mGridImageOffset;
		mImageCount = mTilesPerPage;

		// An sImageType that matches none of the three strings leaves mNumTopics at 0.
		if (Global.sImageType.equals("background")) {
			mNumTopics = Global.sBackgroundBean != null ? Global.sBackgroundBean.size() : 0;
		} else if (Global.sImageType.equals("sticker")) {
			mNumTopics = Global.sStickerBean != null ? Global.sStickerBean.size() : 0;
		} else if (Global.sImageType.equals("icon")) {
			mNumTopics = Global.sIconBean != null ? Global.sIconBean.size() : 0;
		}
		this.rowHeight = rowHeight;
	}

	/**
	 * For example, with offset 20, page size 9 and 25 items, 29 is not below 25, so 25 - 20 = 5
	 * cells are returned; with 40 items the result is the full 9.
	 */
	public int getCount() {
		if ((mImageOffset + mImageCount) < mNumTopics)
			return mImageCount;
		else
			return (mNumTopics - mImageOffset);
	}

	/**
	 * Returns null for every position, because getView and onClick read their items from Global
	 * directly.
	 */
	public BackgroundBean getItem(int position) {
		return null;
	}

	/**
	 * Ids are absolute list indexes: offset 18 and position 2 give id 18 + 2 = 20.
	 */
	public long getItemId(int position) {
		return mImageOffset + position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		// The clamp below is bounded by Global.sImageTypeCount, not by mNumTopics.
		final int maxRecords = Global.sImageTypeCount;
		ViewHolder viewHolder;
		// A fresh row gets a newly inflated layout and a new holder; a recycled row reuses the
		// holder stored in its tag at the end of this method.
		if (convertView == null) {
			rowView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.griditem,
					null);

			viewHolder = new ViewHolder();
			viewHolder.imgGridItem = (ImageView) rowView
					.findViewById(R.id.imgGridItem);
			viewHolder.imgIsPaid = (ImageView) rowView
					.findViewById(R.id.img_is_paid);
		} else {
			rowView = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (viewHolder != null) {
			// clamp the absolute position to the valid range
			int listPosition = position + mImageOffset;
			listPosition = (listPosition >= 0) ? listPosition : 0;
			// For example, with maxRecords 10, offset 9 and position 3, the index is 12, which is
			// clamped to 9.
			listPosition = (listPosition < maxRecords) ? listPosition
					: (maxRecords - 1);

			// A recycled row may still show an earlier item's paid marker.
			viewHolder.imgIsPaid.setVisibility(View.GONE);
			if (Global.sImageType.equals("background")) {
				if (Global.sBackgroundBean
						.get(listPosition).ismBackgroundIsPaid()) {
					viewHolder.imgIsPaid.setVisibility(View.VISIBLE);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes the image at a quarter of its width and height, which
				// is one sixteenth of the pixels.
				options.inSampleSize = 4;
				Bitmap b = BitmapFactory
						.decodeFile(Global.sBackgroundBean.get(listPosition)
								.getmBackgroundLocalPath(), options);
				viewHolder.imgGridItem.setImageBitmap(b);
			} else if (Global.sImageType.equals("sticker")) {
				if (Global.sStickerBean
						.get(listPosition).ismStickerIsPaid()) {
					viewHolder.imgIsPaid.setVisibility(View.VISIBLE);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				Bitmap b = BitmapFactory.decodeFile(Global.sStickerBean
						.get(listPosition).getmStickerLocalPath(), options);
				viewHolder.imgGridItem.setImageBitmap(b);
			} else if (Global.sImageType.equals("icon")) {
				if (Global.sIconBean
						.get(listPosition).ismIconIsPaid()) {
					viewHolder.imgIsPaid.setVisibility(View.VISIBLE);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				Log.e("hjhjh", Global.sIconBean.get(listPosition)
						.getmIconLocalPath());
				options.inSampleSize = 4;
				Bitmap b = BitmapFactory.decodeFile(Global.sIconBean
						.get(listPosition).getmIconLocalPath(), options);
				viewHolder.imgGridItem.setImageBitmap(b);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, rowHeight
							/ mContext.getResources().getInteger(
									R.integer.num_rows));
			
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// A new listener is attached on every bind, and tapping the paid marker calls
			// PaidAlert on the dashboard.
			viewHolder.imgIsPaid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Global.sDashBoardView.PaidAlert();
				}
			});
			// The adapter itself handles image taps, and the tag set next carries the clamped
			// absolute index that onClick reads back.
			viewHolder.imgGridItem.setOnClickListener(this);
			viewHolder.imgGridItem.setTag(listPosition);
		}

		// Storing the holder in the row's tag is what lets the recycled branch above find it
		// again.
		rowView.setTag(viewHolder);
		return rowView;
	}

	@Override
	public void onClick(View v) {
		// A view with no tag is ignored, so only images bound by getView trigger a selection.
		if (v != null && v.getTag() != null) {
			if (Global.sImageType.equals("background")) {
				// Background selection is exclusive, because the list is cleared and keeps only
				// the latest pick, while stickers and icons add one entry per tap, repeats
				// included.
				Global.sSelectedBackgroundBean.clear();
				Global.sSelectedBackgroundBean.add(Global.sBackgroundBean
						.get(((Integer) v.getTag())));
				Global.sDashBoardView.setUpBg(Global.sBackgroundBean
						.get(((Integer) v.getTag())).getmBackgroundLocalPath(),
						Global.sBackgroundBean.get(((Integer) v.getTag()))
								.getmBackgroundID());
			} else if (Global.sImageType.equals("sticker")) {
				Global.sSelectedStickerBean.add(Global.sStickerBean
						.get(((Integer) v.getTag())));
				Global.sDashBoardView.setUpSticker(Global.sStickerBean
						.get((Integer) v.getTag()).getmStickerPath(),
						Global.sStickerBean.get(((Integer) v.getTag()))
								.getmStickerId());
			} else if (Global.sImageType.equals("icon")) {
				Global.sSelectedIconBean.add(Global.sIconBean
						.get(((Integer) v.getTag())));
				Global.sDashBoardView.setUpIcon(Global.sIconBean.get((Integer) v.getTag())
						.getmIconPath(), Global.sIconBean
						.get(((Integer) v.getTag())).getmIconId());
			}
		}

	}
}
