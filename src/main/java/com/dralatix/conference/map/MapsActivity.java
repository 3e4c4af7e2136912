package com.dralatix.conference.map;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.map.adapter.MapsCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Map;

/**
 * The list of the conference's maps, each with its description; a tap opens that map
 * ("InteractiveMapDetails", its mapId under "activeRecordObjectID").
 */
public class MapsActivity extends QMListActivity {

	private static final String TAG = MapsActivity.class.getSimpleName();

	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("activeRecordObjectID", new Map(mCursor, position).getObjectId());
				launchDetailsActivity(bundle, "InteractiveMapDetails");
			}
		};
		setRowContentView(R.layout.list_two_subtitles_row);
	}

	@Override
	protected void bindListViewContents(int layout) {
		mCursor = Map.getAllMap();
		manageCursor(mCursor, TAG);
		setListAdapter(new MapsCursorAdapter(this, mCursor, layout, true), "No Maps Found");
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}
}
