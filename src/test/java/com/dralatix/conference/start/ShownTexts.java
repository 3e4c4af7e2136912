package com.dralatix.conference.start;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;

import java.util.ArrayList;
import java.util.List;

/**
 * For the tests of the screens: what each row of a list shows (the text of the first of the given
 * views that the row shows), a tap on the row that shows a text, and the text of a view.
 */
public class ShownTexts {

	/**
	 * Per row that shows one of them, the text of the first of these views; none while the list is
	 * hidden or has no adapter.
	 */
	public static List<String> of(ListView list, int... ids) {
		ArrayList<String> texts = new ArrayList<String>();
		// The checks run every round, so a hidden list or one without an adapter gives an empty
		// result, not an exception.
		for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// With no convert view a new row is built each time, so rows off screen are read too.
			String text = shown(list.getAdapter().getView(i, null, list), ids);
			// Rows showing none of the ids, such as a footer, are left out, so the result can be
			// shorter than the adapter.
			if (text != null) {
				texts.add(text);
			}
		}
		return texts;
	}

	/**
	 * What an event list shows: the dates' headers and the events' titles (also in My Schedule's
	 * rows).
	 */
	public static List<String> events(ListView list) {
		return of(list, R.id.headerTextView, R.id.eventRowTitle, R.id.rowTextHeader, R.id.rowTextCenter);
	}

	/**
	 * Taps the row that shows the text; returns its view.
	 */
	public static View tap(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(shown(row, id))) {
				// performItemClick reaches the list's OnItemClickListener, as a touch on the row
				// would.
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/**
	 * The text that the view of that id shows.
	 */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String shown(View row, int... ids) {
		for (int id : ids) {
			TextView text = (TextView) row.findViewById(id);
			// A text counts only when it and its direct parent are visible. A row that is itself
			// the TextView has no parent check. A hidden grandparent is not looked at.
			if (text != null && text.getVisibility() == View.VISIBLE && (text == row || ((View) text.getParent()).getVisibility() == View.VISIBLE)) {
				return text.getText().toString();
			}
		}
		return null;
	}
}
