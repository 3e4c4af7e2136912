package com.dralatix.conference.ad;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageButton;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.BannerAd;

import java.util.ArrayList;

/**
 * Shows the splash images on the splash button, each for SETTINGS.SPLASH_DURATION ms, then sends
 * message 4 to the handler. The images are the active Splash banner ads, or else the drawables
 * splash and secondary_splash_ad; splashCount of them, at least one.
 */
public class SplashBannerAds {

	public static final int SPLASH_FINISHED = 4;

	private Activity mActivity;
	private Handler mFinishHandler;
	private ImageButton mButton;
	private ArrayList<BannerAd> mSplashAds;
	private int mCount;
	private int mShown = 0;
	private Handler mHandler = new Handler();

	private Runnable mShowNext = new Runnable() {
		@Override
		public void run() {
			// The finish message comes one duration after the last image is shown.
			if (mShown == mCount) {
				mFinishHandler.sendEmptyMessage(SPLASH_FINISHED);
				return;
			}
			if (mSplashAds.isEmpty()) {
				mButton.setImageResource(mShown == 0 ? R.drawable.splash : R.drawable.secondary_splash_ad);
			} else {
				// A failed load falls back to the splash drawable.
				new AQuery(mActivity).id(mButton).image(mSplashAds.get(mShown).getImageUrl(), true, true, 0, R.drawable.splash);
			}
			mShown++;
			mHandler.postDelayed(this, Globals.SETTINGS.SPLASH_DURATION);
		}
	};

	public SplashBannerAds(Activity activity, Handler finishHandler, ImageButton button, int splashCount, String category) {
		mActivity = activity;
		mFinishHandler = finishHandler;
		mButton = button;
		mSplashAds = BannerAd.getBannerAds(BannerAd.getBannerAdsListByBannerType(BannerAd.BANNER_TYPE_SPLASH));
		// The fallback drawables give 2 images. For example, a splashCount of 0 gives 1 image, and
		// 5 with 3 ads gives 3.
		int available = mSplashAds.isEmpty() ? 2 : mSplashAds.size();
		mCount = Math.min(Math.max(splashCount, 1), available);
	}

	public void startRotate() {
		// The first image shows at once.
		mHandler.post(mShowNext);
	}
}
