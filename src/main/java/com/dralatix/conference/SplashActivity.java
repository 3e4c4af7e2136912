/*
 * Shows rotating splash banners on an image button and closes itself when the rotation reports
 * back through a Handler. onCreate assigns the button, then bindContents builds SplashBannerAds
 * with the handler, the button and the configured splash count and starts the rotation. The
 * handler's message sets the result code the caller receives.
 */
package com.dralatix.conference;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.ad.SplashBannerAds;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.configuration.Globals;

/**
 * The splash screen.
 */

public class SplashActivity extends QMActivity{

	/**
	 * Number of splash banners to rotate, read from configuration when the activity is created.
	 */
	private int nbSplash = Globals.CUSTOM.SPLASH_COUNT;
	protected ImageButton splashScreenButton = null;
	protected SplashBannerAds mSplashBanners;

 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		//Assign the views
		setupActivity();

		//Set the style details
		styleViews();

		//Bind content to the views on this activity
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		splashScreenButton = (ImageButton) findViewById(R.id.splashscreenButton);
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {
		mSplashBanners = new SplashBannerAds(this, createFinishSplashAdHandler()
				,splashScreenButton, nbSplash, "");
		splashScreenButton.setVisibility(View.VISIBLE);
		mSplashBanners.startRotate();
	}

	/**
	 * Return a handler that closes the splash screen.
	 * Message 4 finishes with RESULT_OK, any other message with RESULT_CANCELED.
	 */
	private Handler createFinishSplashAdHandler(){
		// Both branches call finish and then overridePendingTransition(0, 0), which closes the
		// screen with no exit animation; they differ only in the result code.
		return new Handler(){

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 4:
						setResult(Activity.RESULT_OK);
						finish();
						overridePendingTransition(0, 0);
					break;
					default:
						setResult(Activity.RESULT_CANCELED);
						finish();
						overridePendingTransition(0, 0);
					break;
				}
			}

		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Swallows the first back press and the search key so the splash cannot be left early;
	    // other keys return false without reaching the superclass.
	    if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || keyCode == KeyEvent.KEYCODE_SEARCH) {
	        return true;
	    }

	    return false;
	}
}
