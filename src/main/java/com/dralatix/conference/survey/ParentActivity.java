/*
 * Lists surveys or polls for one category, chosen by the component's "SettingKey" argument, and
 * opens the details screen for a row that is not yet completed. bindListViewContents runs that
 * category's SurveySession query, sets an empty-state or themed background, and groups the cursor
 * into header and survey rows for a SurveyHeaderRowAdapter. The click handler reads from that
 * grouped list when it exists and from the raw cursor row otherwise. Subclasses may replace
 * mArgument after this onCreate returns.
 */
package com.dralatix.conference.survey;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.survey.details.SurveyFactory;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.localization.LocalizedString;
import com.dralatix.quickstart.model.SurveySession;

import java.util.ArrayList;

public class ParentActivity extends QMListActivity {

	// Instance Variables
	private ArrayList<Object> mRowContents = null;
	private Cursor mCursor;
	private SurveyFactory.SURVEYS_CATEGORY mSurveyCategory = SurveyFactory.SURVEYS_CATEGORY.all_poll;
	private SurveyHeaderRowAdapter mSurveyAdapter;
	protected String mArgument;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		onListClick = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SurveySession surveySession;
				Bundle extras = new Bundle();
				if (mRowContents != null) {
					// The position indexes mRowContents, the same list handed to the adapter, and
					// the record's own id is sent; in the cursor path the id comes from the list
					// view.
					surveySession = (SurveySession) mRowContents.get(position);
					extras.putLong("ID", surveySession.getId());
				} else {
					Cursor ct = (Cursor) mListView.getItemAtPosition(position);
					surveySession = new SurveySession(ct); 
					extras.putLong("ID", id);
				}
				// Completed surveys are not reopened, so the click does nothing for them.
				if(!surveySession.isCompleted("")) {
					launchDetailsActivity(extras, "SurveyDetails");
				}
			}
		};
		mArgument = qComponent.getArgument("SettingKey");
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mListView.setOnItemClickListener(onListClick); 		
	}

	protected String getCurrentValue() {
		return mArgument;
	}

	@Override
	protected void bindListViewContents(int layoutId) {
		// An argument that maps to no listed category falls to the default branch and shows all
		// surveys.
		mSurveyCategory = SurveyFactory.SURVEYS_CATEGORY.getType(mArgument);
		switch (mSurveyCategory) {
			case all_survey:
				mCursor = SurveySession.getAllSurveySessions();
				break;
			case all_poll:
				mCursor = SurveySession.getAllPollSessions();
				break;
			case general_survey:
				mCursor = SurveySession.getGeneralSurveySessions();
				break;
			case general_poll:
				mCursor = SurveySession.getGeneralPollSessions();
				break;
			case session_survey:
				mCursor = SurveySession.getEventSurveySessions();
				break;
			case session_poll:
				mCursor = SurveySession.getEventPollSessions();
				break;
			default:
				mCursor = SurveySession.getAllSurveySessions();
		}
		
  		if (mCursor != null) {
			if (mCursor.getCount() == 0) {
				String title = LocalizedString.getString(this, "", R.string.Component_emptyMessage);
				String compTitle = qComponent.title;
				setToDefaultBackground(this, R.drawable.bg_surveys, String.format(title, compTitle), "");						
			}
			else {
				// getIdentifier returns 0 when no drawable has that name, which selects the
				// default background instead.
				int imageResource = getResources().getIdentifier(qComponent.background, "drawable", getPackageName());
				if(imageResource > 0){
					setBackground(imageResource);
				} else {
					findViewById(R.id.layout).setBackgroundResource(R.drawable.bg_views_default);
				}
  				mListView.setVisibility(View.VISIBLE);			
			}
			
			// Rows are grouped even when the cursor is empty.
			mRowContents = SurveyFactory.defaultFactory(this, null).getSurveyInfo(mCursor);
			if (mRowContents != null) {
				mSurveyAdapter = new SurveyHeaderRowAdapter(this, layoutId,	R.layout.header_row, mRowContents, true, SurveySession.class,mListView);
				mListView.setOnItemClickListener(onListClick);
				mListView.setAdapter(mSurveyAdapter);
			}						
		} 
	}
	
	@Override
	protected void bindContents() {
	}

	@Override
	protected  void styleViews() {
	}

	@Override
	protected void onDestroy() {
		if (mCursor != null) mCursor.close();				
		super.onDestroy();
	}
 
	@Override
	public String[] getAnalyticsParams() {
		String[] params = null;
		try{
			qComponent.getArgument("SettingKey");
			SurveyFactory.SURVEYS_CATEGORY surveyType = SurveyFactory.SURVEYS_CATEGORY.getType(mArgument);
			// Any of the three survey categories reports "Survey"; every other category, such as
			// general_poll, reports "Poll", and an exception reports an empty string.
			if (surveyType == SurveyFactory.SURVEYS_CATEGORY.all_survey || surveyType == SurveyFactory.SURVEYS_CATEGORY.general_survey || surveyType == SurveyFactory.SURVEYS_CATEGORY.session_survey) {
				params = new String[] {"Survey"};
			} else {
				params = new String[] {"Poll"};
			}
		} catch (Exception e){
			e.printStackTrace();
			params = new String[] {""};
		}
		return params;
	}	
	
}
