/*
 * Base detail screen for an article. It builds the Article from the intent's "ID" long extra on
 * create and again on restart, and finds the title and body views in setupActivity. In
 * bindContents it shows the publication date and turns the title into a link to the article URL.
 * Subclasses must call setupActivity before bindContents, because bindContents writes to the views
 * it finds.
 */
package com.dralatix.conference.article.details;

import android.os.Bundle;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Article;
import com.dralatix.utility.TextUtility;

public class ParentDetailsActivity extends QMDetailsActivity implements TextUtility.TextUtilsCallback {

	protected TextView mArticleTitleTextView;
	protected TextView mArticlesPubDateTextView;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// getExtras() is dereferenced directly, so the activity must be started with an extras
		// bundle; if the "ID" key is absent, getLong returns 0.
		long _id = getIntent().getExtras().getLong("ID");
		mDetailObject = new Article(_id);
	}

	@Override
	protected void onRestart(){
		super.onRestart();
		long _id = getIntent().getExtras().getLong("ID");
		mDetailObject = new Article(_id);	
	}
	
	@Override
	protected void setupActivity(){
		super.setupActivity();
		mArticleTitleTextView = (TextView) findViewById(R.id.summaryTitle);
		mArticlesPubDateTextView = (TextView) findViewById(R.id.summaryBody);
	}

	@Override
	protected void bindContents(){
		// The date text reads as "Posted on " plus the formatted date, for example "Posted on Mar
		// 4, 2013".
		String pubDate = DateTimeExtensions.formatDateString(mDetailObject.getString("pubDate"), "MMM d, yyyy");
		TextUtility.setText(mArticlesPubDateTextView, "Posted on " + pubDate);
		TextUtility.setClickableTextViewToURL(mArticleTitleTextView, 
				mDetailObject.getString("title"), 
				mDetailObject.getString("link"), 
				QMDefaultStyleSheet.getArticleDetailTitleColor(), 
				this, 
				true,
				this);
	}

	@Override
	protected void styleViews(){
		TextUtility.setTextColor(mArticleTitleTextView, QMDefaultStyleSheet.getArticleDetailTitleColor());
		TextUtility.setTextColor(mArticlesPubDateTextView, QMDefaultStyleSheet.getArticleDetailPubDateColor());
	}
	

	@Override
	public String[] getAnalyticsParams() {
		return new String[]{
				mDetailObject.getString("articleId")
		};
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
