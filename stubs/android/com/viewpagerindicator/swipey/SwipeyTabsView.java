/*
 * Stand-in for ViewPagerExtensions' SwipeyTabsView (com.viewpagerindicator.swipey): a strip that
 * shows the tab of the current page in the middle with its neighbours at the edges; a tap on a tab
 * selects its page, and a page change moves the strip.
 */
package com.viewpagerindicator.swipey;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SwipeyTabsView extends RelativeLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private TabsAdapter mAdapter;
	private int mPosition;

	public SwipeyTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TabsAdapter adapter) {
		mAdapter = adapter;
		initTabs();
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		mPager.setOnPageChangeListener(this);
		mPosition = mPager.getCurrentItem();
		initTabs();
	}

	public void setTabPosition(int position) {
		mPosition = position;
		showTabs();
	}

	private void initTabs() {
		removeAllViews();
		if (mAdapter == null || mPager == null || mPager.getAdapter() == null) {
			return;
		}
		for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
			final int position = i;
			View tab = mAdapter.getView(i);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		showTabs();
	}

	/** The current tab in the middle, the one before it on the left, the one after on the right. */
	private void showTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			LayoutParams params = (LayoutParams) tab.getLayoutParams();
			params.addRule(CENTER_HORIZONTAL, i == mPosition ? TRUE : 0);
			params.addRule(ALIGN_PARENT_LEFT, i == mPosition - 1 ? TRUE : 0);
			params.addRule(ALIGN_PARENT_RIGHT, i == mPosition + 1 ? TRUE : 0);
			tab.setVisibility(Math.abs(i - mPosition) <= 1 ? VISIBLE : GONE);
			tab.setSelected(i == mPosition);
		}
		requestLayout();
	}

	@Override
	public void onPageSelected(int position) {
		setTabPosition(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
