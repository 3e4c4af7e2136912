package com.dralatix.conference.ad;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.quickstart.model.BannerAd;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * Shows the active banner ads (BannerAds without a category, in sortOrder) one after the other in
 * an ImageView, each for its rotateInterval in seconds. A tap reports the ad to the callback and to
 * analytics and opens its link in the device browser.
 */
public class RotatingBannerAds {

	private static final int DEFAULT_ROTATE_INTERVAL = 5;

	private Activity mActivity;
	private ImageView mImageView;
	private BannerAdCallback mCallback;
	private ArrayList<BannerAd> mBannerAds;
	/**
	 * Stays -1 until the first ad is shown, and taps are ignored until then.
	 */
	private int mCurrent = -1;
	private Handler mHandler = new Handler();

	private Runnable mRotateTask = new Runnable() {
		@Override
		public void run() {
			// Wraps around, so with 3 ads the order is 0, 1, 2, 0.
			mCurrent = (mCurrent + 1) % mBannerAds.size();
			BannerAd bannerAd = mBannerAds.get(mCurrent);
			// Cached in memory and on file, so later rounds do not download the image again.
			new AQuery(mActivity).id(mImageView).image(bannerAd.getImageUrl(), true, true);
			int seconds = DEFAULT_ROTATE_INTERVAL;
			try {
				// A missing or non-numeric interval keeps 5 seconds.
				seconds = Integer.parseInt(bannerAd.getString(BannerAd.RotateInterval));
			} catch (NumberFormatException e) {
				// keep the default
			}
			// The task reposts itself, and the loop runs until stopRotate removes it.
			mHandler.postDelayed(this, seconds * 1000L);
		}
	};

	/**
	 * The ads are the home ones (no category), whatever category is given.
	 */
	public RotatingBannerAds(Activity activity, ImageView imageView, String category, BannerAdCallback callback) {
		mActivity = activity;
		mImageView = imageView;
		mCallback = callback;
		Cursor cursor = BannerAd.getBannerAdsList();
		mBannerAds = BannerAd.getBannerAds(cursor);
		// With no ads the view is hidden, and startRotate posts nothing.
		if (mBannerAds.isEmpty()) {
			mImageView.setVisibility(View.GONE);
		}
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBannerAdClick();
			}
		});
	}

	public void startRotate() {
		// Stopping first keeps a second start from running two loops at once.
		stopRotate();
		if (!mBannerAds.isEmpty()) {
			mHandler.post(mRotateTask);
		}
	}

	public void stopRotate() {
		mHandler.removeCallbacks(mRotateTask);
	}

	private void onBannerAdClick() {
		if (mCurrent < 0) {
			return;
		}
		BannerAd bannerAd = mBannerAds.get(mCurrent);
		String title = bannerAd.getString(BannerAd.Title);
		String link = bannerAd.getString(BannerAd.Link);
		// The callback must not be null: it is called on every tap.
		mCallback.onBannerAdClick(bannerAd.getString(BannerAd.BannerAdId), title, link);
		QuickAnalytics.getInstance().reportEvent(mCallback.getOnBannerAdClickAnalyticsEvent(), title);
		if (!TextUtils.isEmpty(link)) {
			ActivityUtility.openInDeviceBrowser(mActivity, link);
		}
	}

	public interface BannerAdCallback {
		public void onBannerAdClick(String bannerId, String title, String url);

		/**
		 * The analytics event that a tap on an ad reports.
		 */
		public String getOnBannerAdClickAnalyticsEvent();
	}
}
