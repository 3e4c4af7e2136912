/*
 * Concrete day-pager screen. It sets the layout, then calls setupActivity, styleViews and
 * bindContents in that order. styleViews colours views that setupActivity finds, and the parent's
 * bindContents needs mViewPager and mIndicator to be set first.
 */
package com.dralatix.conference.event;

import android.os.Bundle;
import android.view.View;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.viewpagerindicator.swipey.SwipeyTabsView;

public class EventsPagerActivity extends EventsPagerParentActivity {
	private View mColorLine;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_fragment_pager);
		setupActivity();
		styleViews();
		bindContents();
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		
		
		// mIndicator is a parent field. bindContents later decides whether it stays visible or
		// gives way to the fixed tabs.
		this.mIndicator = (SwipeyTabsView) findViewById(R.id.pagerIndicator);
		this.mIndicator.setVisibility(View.VISIBLE);
		this.mColorLine = findViewById(R.id.colorline);
	}
	
	@Override
	protected void styleViews(){
		super.styleViews();
		this.mIndicator.setBackgroundColor(QMDefaultStyleSheet.getRowHeaderBackgroundColor());
		this.mColorLine.setBackgroundColor(QMDefaultStyleSheet.getButtonTextColor());
	}


	
}
