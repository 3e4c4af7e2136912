/*
 * Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator): a view that draws
 * one circle per page of the ViewPager it follows, the current page's circle filled.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintFill.setColor(Color.WHITE);
		mPaintPage.setColor(Color.GRAY);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(Color.GRAY);
	}

	/**
	 * Unlike the library, which throws IllegalStateException for a pager without an adapter, this
	 * stub takes it and draws nothing.
	 */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	public void setFillColor(int fillColor) {
		mPaintFill.setColor(fillColor);
		invalidate();
	}

	public void setPageColor(int pageColor) {
		mPaintPage.setColor(pageColor);
		invalidate();
	}

	public void setStrokeColor(int strokeColor) {
		mPaintStroke.setColor(strokeColor);
		invalidate();
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		float radius = Math.min(getHeight() / 4f, 8f * getResources().getDisplayMetrics().density / 2f);
		float step = radius * 3;
		float left = (getWidth() - step * count) / 2f + step / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float x = left + i * step;
			canvas.drawCircle(x, y, radius, i == mCurrentPage ? mPaintFill : mPaintPage);
			canvas.drawCircle(x, y, radius, mPaintStroke);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	/**
	 * Empty here; the library's indicator moves its filled circle along with the scroll.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
