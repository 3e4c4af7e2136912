package com.dralatix.conference.speaker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.search.SpeakerSearchActivity;
import com.dralatix.conference.speaker.adapter.SpeakerRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Speaker;

/**
 * This is the parent List Activity of the speakers: a row opens the speaker's details, and search
 * opens the speaker search.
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
				launchDetailsActivity(bundle, "SpeakerDetails");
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
	 * The default listing shows every speaker, sorted by name.
	 */
	@Override
	protected void bindListViewContents(int layout) {
		mCursor = Speaker.getSpeakersListSortedByName();
		setListAdapter(new SpeakerRowCursorAdapter(this, mCursor, layout, mListView), "No Speakers Found");
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void launchSearchView() {
		Intent i = new Intent(this, SpeakerSearchActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
	}

	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		launchSearchView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}
}
