/*
 * Shows articles as a list: it sets the list_view layout, runs the shared setup, then renders rows
 * with list_subtitle_row.
 */
package com.dralatix.conference.article;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;

public class ArticlesActivity extends ParentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		setRowContentView(R.layout.list_subtitle_row);
	}
	
}
