/*
 * Event detail screen that adds the event's HTML description, shown in a WebView, to the parent's
 * details. setupActivity finds the WebView after the parent's setup and makes it transparent, and
 * bindContents loads the description after the parent's binding. Links tapped in the description
 * are handed to the device browser.
 */
package com.dralatix.conference.event.details;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.utility.ActivityUtility;

public class EventDetailsActivity2 extends ParentDetailsActivity{

	private WebView mDescriptionWebView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_details2);

		setupActivity();
		bindContents();
	}

	@Override
	protected void setupActivity() {		
		super.setupActivity();
		
		//Setup Views
		mDescriptionWebView = (WebView) findViewById(R.id.eventDetailsDescriptionWebView);
		mDescriptionWebView.setBackgroundColor(Color.TRANSPARENT);
	}


	@Override
	protected void bindContents() {
		super.bindContents();                                                                       

		// The description string is rendered as HTML in UTF-8.
		mDescriptionWebView.loadDataWithBaseURL("www.fake.com", mDetailObject.getString("description"), "text/html", "utf-8", "www.fake.com");

		mDescriptionWebView.setWebViewClient(new WebViewClient () {
			public boolean shouldOverrideUrlLoading(WebView  view, String  url) {
				// Links in the description open in the device browser
				ActivityUtility.openInDeviceBrowser(EventDetailsActivity2.this, url);
				// Returning true stops the WebView from loading the link itself.
				return true;
			}
		});


	}

}
