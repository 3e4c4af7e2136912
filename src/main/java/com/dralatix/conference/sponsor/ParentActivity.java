package com.dralatix.conference.sponsor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.search.SponsorSearchActivity;
import com.dralatix.qmactivity.QMListActivity;

/**
 * This is the parent List Activity of the sponsors: a row opens the sponsor's details, and search
 * opens the sponsor search.
 */
public class ParentActivity extends QMListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "SponsorDetails");
			}
		};
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void bindListViewContents(int layout) {
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void launchSearchView() {
		Intent i = new Intent(this, SponsorSearchActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
	}

	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		launchSearchView();
	}
}
