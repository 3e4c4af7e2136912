/*
 * Lists only the info booths in the category named by the component argument "TypeListing". Rows
 * use the info_booth_row layout, and the click handling comes from ParentActivity.
 */
package com.dralatix.conference.infobooth;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.quickstart.model.InfoBooth;

public class InfoBoothsActivity extends ParentActivity {

	private static final int INITIAL_VIEW_ROW = R.layout.info_booth_row;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate creates onListClick, which is attached to the list in
		// bindListViewContents.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		bindListViewContents(INITIAL_VIEW_ROW);
	}

	@Override
	protected void bindListViewContents(int layout) {
		String category = qComponent.getArgument("TypeListing");
		mCursor = InfoBooth.getInfoBoothsByCategory(category);
		mInfoBoothAdapter = new InfoBoothRowCursorAdapter(this, mCursor, layout);
		mListView.setAdapter(mInfoBoothAdapter);
		mListView.setOnItemClickListener(onListClick);
	}

}
