/*
 * Plain full-screen survey list using the parent's SettingKey category; the survey row layout is
 * set again each time it resumes.
 */
package com.dralatix.conference.survey;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;

public class SurveysActivity extends ParentActivity{
	

	@Override
	public void onCreate(Bundle savedInstanceState)  {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
	}

	protected void onResume() {
		super.onResume();	
		setRowContentView(R.layout.survey_row);		
	}

}
