/*
 * Article list screen: bindListViewContents loads every article through Article.getArticlesList,
 * attaches an ArticleRowCursorAdapter and gives the empty text "No Articles Found".
 */
package com.dralatix.conference.article;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Article;

/**
 * This is the parent List Activity of the articles: a row opens the "ArticleDetails" screen.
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
				// id is the adapter's row id, which a CursorAdapter takes from the cursor's _id
				// column.
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "ArticleDetails");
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
		mCursor = Article.getArticlesList();
		// The activity then deactivates, requeries and closes this cursor along with its own
		// lifecycle.
		startManagingCursor(mCursor);
		mListView.setOnItemClickListener(onListClick);
		setListAdapter(new ArticleRowCursorAdapter(this, mCursor, layout), "No Articles Found");
	}
}
