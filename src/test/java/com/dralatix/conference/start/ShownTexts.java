package com.dralatix.conference.start;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;

import java.util.ArrayList;
import java.util.List;

/**
 * For the tests of the list screens: the text each row of a list shows, a header's title or the
 * row's view of that id.
 */
public class ShownTexts {

	public static List<String> of(ListView list, int id) {
		ArrayList<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView text = (TextView) (row.findViewById(id) != null ? row.findViewById(id) : row.findViewById(R.id.headerTextView));
			texts.add(text.getText().toString());
		}
		return texts;
	}

	/**
	 * Taps the row that shows the text; returns its view.
	 */
	public static View tap(ListView list, int id, String text) {
		int row = of(list, id).indexOf(text);
		View view = list.getAdapter().getView(row, null, list);
		list.performItemClick(view, row, list.getAdapter().getItemId(row));
		return view;
	}
}
