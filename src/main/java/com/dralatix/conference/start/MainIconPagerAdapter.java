package com.dralatix.conference.start;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;

import java.util.ArrayList;

/**
 * Pages of the home screen: each page lays its share of the icon views out in a grid of
 * HOME_NUMBER_OF_COLUMNS x HOME_NUMBER_OF_ROWS (the tablet numbers on a tablet), in the height
 * that ParentActivity leaves for it ("pixelsAvaialble").
 */
public class MainIconPagerAdapter extends PagerAdapter {

	private ArrayList<ViewGroup> mViews;

	public MainIconPagerAdapter(FragmentManager fragmentManager, ArrayList<ViewGroup> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		int iconsPerPage = ActivityUtility.getTotalNumberOfIconsPerPage();
		return (mViews.size() + iconsPerPage - 1) / iconsPerPage;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Context context = container.getContext();
		boolean tablet = QMSharedPreferenceUtility.getBooleanSharedPreferences(context, "deviceIsTablet");
		int columns = tablet ? Globals.SETTINGS.HOME_TABLET_NUMBER_OF_COLUMNS : Globals.SETTINGS.HOME_NUMBER_OF_COLUMNS;
		int rows = tablet ? Globals.SETTINGS.HOME_TABLET_NUMBER_OF_ROWS : Globals.SETTINGS.HOME_NUMBER_OF_ROWS;
		int pixelsAvailable = QMSharedPreferenceUtility.getIntSharedPreferences(context, "pixelsAvaialble", 0);
		int rowHeight = pixelsAvailable > 0 ? pixelsAvailable / rows : LinearLayout.LayoutParams.WRAP_CONTENT;

		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		int index = position * columns * rows;
		for (int r = 0; r < rows && index < mViews.size(); r++) {
			LinearLayout row = new LinearLayout(context);
			row.setWeightSum(columns);
			for (int c = 0; c < columns && index < mViews.size(); c++, index++) {
				View icon = mViews.get(index);
				// a page made again takes back the views of the page it replaces
				if (icon.getParent() != null) {
					((ViewGroup) icon.getParent()).removeView(icon);
				}
				row.addView(icon, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
			}
			page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
