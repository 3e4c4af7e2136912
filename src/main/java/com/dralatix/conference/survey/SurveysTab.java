/*
 * Survey list embedded in a tab, with the header bar hidden and the category taken from the
 * intent.
 */
package com.dralatix.conference.survey;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.FIS.InfoShare2013.R;

public class SurveysTab extends ParentActivity{
	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		Bundle extras = getIntent().getExtras(); 
		// Overrides the SettingKey value read by the parent's onCreate with the tab's own
		// argument.
		mArgument = extras.getString("componentArgument");
		ViewGroup vg = (ViewGroup) findViewById(R.id.headerBarLayout);
		vg.setVisibility(View.GONE);
		setupActivity();
	}

	protected void onResume() {
		super.onResume();
		setRowContentView(R.layout.survey_row);		
		
	}

}
