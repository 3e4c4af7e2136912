package com.dralatix.conference.exhibitor;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapter;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Exhibitor;

/**
 * This is the parent List Activity of the exhibitors: a row opens the exhibitor's details.
 */
public class ParentActivity extends QMListActivity {

	protected Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "ExhibitorDetails");
			}
		};
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {
	}

	/**
	 * The default listing shows every exhibitor by company, with the booth number when the
	 * component's ShowBoothNumber argument is "true".
	 */
	@Override
	protected void bindListViewContents(int layout) {
		mCursor = Exhibitor.getExhibitorsListSortedByCompany();
		int showType = qComponent.getArgumentBoolean(QMComponent.SHOW_BOOTH_NUMBER, false)
				? ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER : ParentRowCursorAdapter.SHOW_NAME;
		mListView.setAdapter(new ExhibitorRowCursorAdapter(this, mCursor, layout, showType, hasDetailsComponent("ExhibitorDetails")));
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}
}
