/*
 * Shows an article's detail screen. The parent builds the Article from the intent ID. This
 * activity finds the web view and the online button, then bindContents fills the parent's title
 * and date before adding a "View Online" link button and rendering the description as HTML. The
 * activity passes itself as the link callback, so a tapped link reports an ArticleWebSite
 * analytics event with the article's object id.
 */
package com.dralatix.conference.article.details;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.TextUtility;

import java.util.Hashtable;

public class ArticleDetailsActivity extends ParentDetailsActivity implements TextUtility.TextUtilsCallback{
	
	private WebView mWebView;
	private Button mViewOnlineButton;

	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_details);
		setupActivity();
		// Both views must be found before bindContents runs, because it writes to them straight
		// away.
		mWebView = (WebView) findViewById(R.id.summaryWebView);
		mViewOnlineButton = (Button) findViewById(R.id.summaryDetailsButton);
		
		Hashtable<String, String> hash = new Hashtable<String, String>();
		hash.put("articleId", mDetailObject.getObjectId());
		bindContents();
		
		styleViews();
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		
		// A null or empty link hides the button entirely, so no dead link is offered.
		if (TextUtils.isEmpty(mDetailObject.getString("link"))) {
			mViewOnlineButton.setVisibility(View.GONE);
		} else {
			mViewOnlineButton.setVisibility(View.VISIBLE);
			TextUtility.setClickableTextViewToURL(
					mViewOnlineButton, 
					"View Online",
					mDetailObject.getString("link"),
					QMDefaultStyleSheet.getButtonTextColor(),
					this, false, this);			
		}

		// A null description becomes an empty string; otherwise every U+FFFD replacement character
		// is swapped for the &#39; apostrophe entity before the text is wrapped in HTML.
		String htmlContent = TextUtility.getHTMLStringContentForWebView(
				mDetailObject.getString("description") != null ? mDetailObject.getString("description").replace("\ufffd","&#39;") : "", Globals.STYLE.PRIMARY_RGB_COLOR);
			mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
			// A transparent background lets the activity's own background show behind the HTML.
			mWebView.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void emailClicked(String mailto) {

	}

	@Override
	public void urlClicked(String url) {
		reportAnalytics("ArticleWebSite", mDetailObject.getObjectId());
	}

	@Override
	public void phoneClicked(String url) {

	}
	
}
