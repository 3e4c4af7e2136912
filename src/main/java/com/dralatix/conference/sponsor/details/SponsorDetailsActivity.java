package com.dralatix.conference.sponsor.details;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Concrete sponsor detail screen. It sets the sponsor_details1 layout and then runs the base
 * setup, bind and style steps in that order. It also renders the description as HTML in a WebView
 * in place of the plain text view, and sends any link tapped inside that HTML to the device
 * browser.
 */
public class SponsorDetailsActivity extends ParentDetailsActivity {
	
	private WebView mDescriptionWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.sponsor_details1);
	    // The layout must be set first so setupActivity can find views, and styleViews runs last,
	    // on views that already hold content.
	    setupActivity();
	    bindContents();
	    styleViews();
	}
	
	@Override
	protected void setupActivity() {	
		super.setupActivity();
		// bind HTML web view
		mDescriptionWebView = (WebView) findViewById(R.id.sponsorDetailsDescriptionWebView);
		// ARGB with zero alpha makes the web view transparent, so the layout background shows
		// through.
		mDescriptionWebView.setBackgroundColor(0x00000000);
		mDescriptionWebView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		
		// The description is wrapped into HTML colored with the quaternary RGB color, matching the
		// base text views.
		final String htmlText = TextUtility.getHTMLStringContentForMobileWebView(mDetailObject.getString("description"), Globals.STYLE.QUATERNARY_RGB_COLOR);
		
		// set the HTML body to the web view
		mDescriptionWebView.loadDataWithBaseURL("www.fake.com", htmlText, "text/html", "utf-8", "www.fake.com");				
		
		// Returning true keeps the WebView from loading the link itself, so the tap only opens the
		// device browser.
		mDescriptionWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				ActivityUtility.openInDeviceBrowser(SponsorDetailsActivity.this, url);
				return true;
			}
			});
		
		// Hides the plain-text description filled by the base bindContents, so the description
		// appears only once, in the web view.
		descriptionTextView.setVisibility(View.GONE);		
	}
}
