package com.selritra.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.selritra.bean.Global;
import com.selritra.view.R;

/**
 * One page for each window of tiles over the Global.sImageTypeCount items of the open tab.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {

	private int mTilesPerPage;

	public FragmentPageAdapter(FragmentManager fm, Resources res) {
		super(fm);
		mTilesPerPage = res.getInteger(R.integer.num_rows) * res.getInteger(R.integer.num_columns);
	}

	@Override
	public int getCount() {
		return (Global.sImageTypeCount + mTilesPerPage - 1) / mTilesPerPage;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt(GridFragment.PAGE, position);
		args.putInt(GridFragment.TILES, mTilesPerPage);
		GridFragment fragment = new GridFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The pager hands an earlier adapter's fragment back for the same page number, so the grid is
	 * built each time the view is created, from Global as it is then.
	 */
	public static class GridFragment extends Fragment {

		static final String PAGE = "page";
		static final String TILES = "tiles";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			int page = getArguments().getInt(PAGE);
			int tiles = getArguments().getInt(TILES);
			GridView grid = new GridView(getActivity());
			grid.setNumColumns(getResources().getInteger(R.integer.num_columns));
			grid.setAdapter(new GridImageAdapter(getActivity(), page * tiles, tiles,
					container != null ? container.getHeight() : 0));
			return grid;
		}
	}
}
