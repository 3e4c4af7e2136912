package com.dralatix.conference.mynotes;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * The user's notes, each group under a header for what its notes are about (General, Event,
 * Exhibitor, Attendee, Speaker). A note opens its view ("MyNoteDetails"), the right button writes
 * a general note ("MyNoteEditDetails"), and the menu mails all notes.
 */
public class MyNotesWithHeadersActivity extends QMListActivity {

	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();

		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				bundle.putString("myNotesObjectType", ((MyNote) parent.getItemAtPosition(position)).getString(MyNote.ObjectType));
				launchDetailsActivity(bundle, "MyNoteDetails");
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// notes written, edited or deleted on the note screens show when the list is back
		setRowContentView(R.layout.my_notes_row);
	}

	@Override
	protected void bindListViewContents(int layout) {
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = MyNote.getMyNotesList();
		ArrayList<MyNote> notes;
		try {
			notes = MyNote.getMyNotesAndHeaders(mCursor, MyNote.ObjectType, -1);
		} catch (NoSuchFieldException e) {
			notes = new ArrayList<MyNote>();
		}
		mListView.setAdapter(new MyNotesRowAdapter(this, layout, notes, mListView));
		mListView.setOnItemClickListener(onListClick);

		removeDefaultBackground(this);
		if (notes.isEmpty()) {
			setToDefaultBackground(this, R.drawable.bg_my_notes, getString(R.string.MyNotes_list_noNotes), getString(R.string.MyNotes_noNotesStoredMessage));
		}
	}

	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		// no record: a general note
		launchDetailsActivity(new Bundle(), "MyNoteEditDetails");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_notes_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.exportMenu) {
			return super.onOptionsItemSelected(item);
		}
		String notes = MyNote.prepareNotes(this, null, null);
		if (TextUtils.isEmpty(notes)) {
			ActivityUtility.showShortToastMessage(this, getString(R.string.MyNotes_exportZeroNotes));
		} else {
			ActivityUtility.showEmailComposer(this, "", getString(R.string.MyNotes_exportSubjectLine), notes);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}

	/**
	 * A header shows the kind of record of its notes; a row shows a note's text and the time it
	 * was saved.
	 */
	private static class MyNotesRowAdapter extends QMHeaderRowArrayAdapter<MyNote> {

		MyNotesRowAdapter(Context context, int layout, ArrayList<MyNote> notes, ListView listView) {
			super(context, layout, R.layout.list_view_header, notes, true, MyNote.class, listView);
		}

		@Override
		protected void bindViews(View row, int position) {
			MyNote note = (MyNote) qList.get(position);
			if (note.isHeader) {
				TextView header = (TextView) row.findViewById(R.id.headerTextView);
				header.setBackgroundColor(QMDefaultStyleSheet.getRowHeaderBackgroundColor());
				header.setTextColor(QMDefaultStyleSheet.getRowHeaderTextColor());
				header.setText(MyNote.FROM_TYPE.valueOf(note.getString(MyNote.ObjectType)).getObjectType());
			} else {
				TextUtility.setText((TextView) row.findViewById(R.id.myNotesTextView), note.getString(MyNote.Note));
				TextUtility.setText((TextView) row.findViewById(R.id.myNotesTimeTextView),
						DateTimeExtensions.formatTime(note.getLong(MyNote.Time), "yyyy-MM-dd, h:mm a"));
			}
		}
	}
}
