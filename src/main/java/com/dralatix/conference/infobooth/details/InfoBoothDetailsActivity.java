/*
 * Shows an info booth's details in a web view. When the record carries an Android link, that link
 * opens in the device browser and the screen closes; otherwise the record's HTML content is
 * rendered locally. Links the user taps inside the page leave the app for a browser or another
 * handler. Navigations not started by a tap close this screen and reopen the URL in a separate web
 * details screen.
 */
package com.dralatix.conference.infobooth.details;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.details.QMDetailsWebActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.InfoBooth;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class InfoBoothDetailsActivity extends QMDetailsWebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The record may already be set, so one is built from the "ID" extra only when it is still
		// null.
		initializeInfoBooth();
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// A hit-test type of zero means no element was tapped, so a nonzero type is
				// treated as the user tapping a link.
				if(view.getHitTestResult().getType() > 0){
					//If url doesn't start with 'http' then open in a different app
					if(url.startsWith("http:") || url.startsWith("https:")) {
						ActivityUtility.openInDeviceBrowser(InfoBoothDetailsActivity.this, url);
					} else {

						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// No installed app handles this link; stay on this screen.
						}
					}
				}else{

					InfoBoothDetailsActivity.this.finish();

					Bundle bundle = QMWebActivity.setBundleForQMWebActivity(false, true, true, true, null, url, null);

					launchDetailsActivity(bundle, "WebView");
				}
				
				// Returning true in every branch stops the web view from loading the URL itself.
				return true;
			}

		});
	}
	
	@Override
	protected void bindContents() {
		// Makes sure mDetailObject exists before its fields are read below.
		initializeInfoBooth();
		
		if(!TextUtils.isEmpty(mDetailObject.getString("AndroidUrl"))){
			String link = mDetailObject.getString("AndroidUrl");
			ActivityUtility.openInDeviceBrowser(InfoBoothDetailsActivity.this, link);	
			finish();
		} else {
			String html = mDetailObject.getString("content");
			
			if(!TextUtils.isEmpty(html)) {
				// White is used only when neither the HTML nor the component sets a background;
				// otherwise the background shows through a transparent view.
				if(!html.contains("background-color") && 
						TextUtils.isEmpty(qComponent.background)) {
					webView.setBackgroundColor(Color.WHITE);
				} else {
					webView.setBackgroundColor(Color.TRANSPARENT);
				}
	
				// Fragments without an <html> tag are wrapped into a full page using the style
				// colour.
				if(!html.contains("<html>")){
					html = TextUtility.getHTMLStringContentForWebView(html, Globals.STYLE.QUATERNARY_RGB_COLOR);
				}
				webView.loadDataWithBaseURL("www.fake.com", html, "text/html","utf-8", "www.fake.com");
			}
		}
	}
	
	@Override
	public boolean shouldReportAnalytics() {
		return true;
	}
	
	@Override
	public String[] getAnalyticsParams() {
		String[] params = new String[]{mDetailObject.getString("infoBoothId")};
		return params;
	}
	
	private void initializeInfoBooth() {
		if(mDetailObject == null) {
			// Expects the launching intent to carry extras with a long "ID".
			long _id = getIntent().getExtras().getLong("ID");
			mDetailObject = new InfoBooth(_id);
		}
	}
	
}
