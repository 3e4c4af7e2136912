package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.MessageRowCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickaction.ActionItem;
import com.dralatix.quickaction.QuickAction;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;

/**
 * Searches the messages of one folder (extra SEARCH_MESSAGE_FOLDER, the Inbox when none is
 * given) by sender, recipient, subject or contents, which the user picks from the scope button.
 */
public class MessageSearchActivity extends SearchActivity {

	private String mFolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The folder is read first, because super.onCreate builds the adapter with it.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(QMBundleKeys.SEARCH_MESSAGE_FOLDER)) {
			mFolder = bundle.getString(QMBundleKeys.SEARCH_MESSAGE_FOLDER);
		} else {
			mFolder = "Inbox";
		}
		super.onCreate(savedInstanceState);

		mSearchEditText.setHint("Search Senders");
		mCurrentState = MessageRowCursorAdapter.SEARCH_BY_SENDER;
	}

	@Override
	protected void onStart() {
		super.onStart();
		reportAnalytics("SearchListingView", "Message");
	}

	@Override
	public AdapterView.OnItemClickListener getListItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				bundle.putString("folder", mFolder);
				launchDetailsActivity(bundle, "MessageDetails");
			}
		};
	}

	@Override
	public void setupActionItems() {
		mSearchScopeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuickAction qa = new QuickAction(v);
				currentQuickActionBar = qa;
				qa.addActionItem(buildActionItem("Sender", "Search Senders", MessageRowCursorAdapter.SEARCH_BY_SENDER));
				qa.addActionItem(buildActionItem("Recipient", "Search Recipients", MessageRowCursorAdapter.SEARCH_BY_RECIPIENT));
				qa.addActionItem(buildActionItem("Subject", "Search Subjects", MessageRowCursorAdapter.SEARCH_BY_SUBJECT));
				qa.addActionItem(buildActionItem("Contents", "Search Contents", MessageRowCursorAdapter.SEARCH_BY_CONTENTS));
				qa.show();
			}
		});
	}

	protected ActionItem buildActionItem(String title, final String searchHint, final int searchState) {
		ActionItem item = new ActionItem();
		item.setTitle(title);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEditText.setHint(searchHint);
				// The query is cleared so it is not applied under the new search type.
				mSearchEditText.setText("");
				currentQuickActionBar.dismiss();
				mCurrentState = searchState;
				mCurrentAdapter.setSearchType(searchState);
			}
		});
		return item;
	}

	@Override
	public void setupAdapters() {
		Cursor messageCursor = Message.getMessagesFrom(mFolder, User.getUserAttendeeId());
		manageCursor(messageCursor, "Message");

		mCurrentAdapter = new MessageRowCursorAdapter(this, messageCursor, R.layout.message_row, mFolder);
		mCurrentAdapter.setSearchType(MessageRowCursorAdapter.SEARCH_BY_SENDER);
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}
}
