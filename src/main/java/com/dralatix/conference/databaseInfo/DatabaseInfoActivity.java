/*
 * Shows the list of event databases offered by the server, keeps a local copy of that list, and
 * returns to the caller once the user has picked one. onCreate installs the row click handler and
 * calls refreshDatabaseInfoList, which sends an asynchronous request. webServiceCallback replaces
 * the local table with a non-empty reply. It or webServiceFail then binds the local rows through
 * bindListViewContents. A click stores the chosen database's shortName as the current context and
 * its time zone, then goes to a details screen, a login screen, or straight back. onActivityResult
 * finishes the choice when those screens report back.
 */
package com.dralatix.conference.databaseInfo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.databaseInfo.adpater.DatabaseInfoRowCursorAdapter;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordException;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.ApplicationModule;

import java.util.ArrayList;

public class DatabaseInfoActivity extends QMListActivity implements WebServiceCallback {
	
	private ArrayList<DatabaseInfo> mLists = null;
	protected Cursor mCursor;
	/**
	 * Filter taken from the "category" intent extra; empty means every database is listed.
	 */
	protected String category = "";
	protected DatabaseInfoRowCursorAdapter mCursorAdapter;  
	/**
	 * Request code for the details screen; onActivityResult tells it apart from 10914, which is
	 * used for login.
	 */
	public final static int ACTIVITY_REQ_LAUNCH_EVENT_DETAILS = 888;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter id is the cursor row id, so the record is reloaded from the local
				// table.
				DatabaseInfo dbInfo = new DatabaseInfo(id);
				String shortName = dbInfo.getString("shortName");
				// The context and the stored time zone are set before any further screen is
				// opened, so those screens see the chosen database.
				DatabaseInfo.setCurrentContextName(shortName);
				QMSharedPreferenceUtility.putStringSharedPreferences(DatabaseInfoActivity.this, 
						"globalTimeZone", dbInfo.getString("timeZone"));
				// Showing details comes first; the login screen is used only when the login type
				// is per event; otherwise the choice is returned at once.
				if (Globals.SETTINGS.NESTED_SHOW_EVENT_DETAILS) {
					Bundle bundle = new Bundle();
					bundle.putLong("ID", id);
					launchDetailsActivityForResult( DatabaseInfoActivity.this, bundle, "DatabaseInfoDetails", ACTIVITY_REQ_LAUNCH_EVENT_DETAILS);
				}
				else if (Globals.APPLICATION.LOGIN_TYPE_2.equals(NestedEvent.LOGIN_TYPE.event)) {
					QMCommon.launchDetailsActivityForResult(DatabaseInfoActivity.this, new Bundle(), "LoginDetails", 10914);
				}
				else {
					returnEventChosen(true);
				}
			}
		};
		setupActivity();
		loadingProgressBar.setVisibility(View.VISIBLE);
		refreshDatabaseInfoList();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10914 comes from both the LoginDetails and the ApplicationStart launches; a RESULT_OK
		// from either finishes the choice.
		if (requestCode == 10914) {				
			if (resultCode == RESULT_OK) {
				returnEventChosen(true);
			}
		}
		else if (requestCode == ACTIVITY_REQ_LAUNCH_EVENT_DETAILS) {
			if (resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				DatabaseInfo dbInfo = new DatabaseInfo(bundle.getLong("ID"));
				String shortName = dbInfo.getString("shortName");
				// A login is asked for only if the event needs one and no user is logged in for
				// that shortName.
				if (NestedEvent.requiresEventLogin() && !User.getUserLoggedIn(shortName)) {
					bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, true);
					QMCommon.launchDetailsActivityForResult(this, bundle, "ApplicationStart", 10914);
				}
				else returnEventChosen(true);
			} else { DatabaseInfo.setCurrentContextName("Default"); }
		}
	}
	
	/**
	 * Puts the flag into this activity's own launching intent and sends that intent back as the
	 * result.
	 */
	private void returnEventChosen(boolean hasChosenEvent){
		Bundle qBundle = new Bundle();
		qBundle.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, hasChosenEvent);
		getIntent().putExtras(qBundle);
		this.setResult(RESULT_OK, getIntent());
		finish();
	}
	@Override
	protected void styleViews() {
	}
	
	@Override
	protected void bindContents() {
	}
	
	/**
	 * The reply arrives later in webServiceCallback or webServiceFail; the category only affects
	 * the title here, since the request passes an empty string.
	 */
	private void refreshDatabaseInfoList() {
		WebService ws = new JSONRPCWebService(this);
		Bundle bundle = getIntent().getExtras(); 
		if (bundle != null) {
			category = bundle.getString("category");
			setTitle(category);
		} 
		else {
			category = "";
		}
		ApplicationModule.getDatabasesList(ws, "");
		showPrgressBar();
	}
	
	
	
	@Override
	public void onRightMiddleBarButtonClick(Context c, String mSection) {
		refreshDatabaseInfoList();
	}
	
	/**
	 * Posted to the UI thread so network callbacks can call it; it shows the refresh button again
	 * after loading ends.
	 */
	private void hideProgressBar() {
		runOnUiThread(new Runnable() {
		    public void run() {
		    	loadingProgressBar.setVisibility(View.GONE);
		    	rightMiddleBarButton.setVisibility(View.VISIBLE);
		    }
		});
	}
	
	
	private void showPrgressBar() {
		runOnUiThread(new Runnable() {
		    public void run() {
		    	loadingProgressBar.setVisibility(View.VISIBLE);
		    	rightMiddleBarButton.setVisibility(View.GONE);
		    }
		});
	}
	
	
	@Override
	public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
		
		// An empty reply leaves the old table in place; otherwise the table is dropped and every
		// row is saved again.
		if(!lists.isEmpty()) {
			try {
				DatabaseInfo.DropTable(this);
			} catch (ActiveRecordException e1) {
				e1.printStackTrace();
			}
		
			mLists = (ArrayList<DatabaseInfo>) lists;
			
			
			for(DatabaseInfo databaseInfo:mLists){
				
				try {
					// Rows are tagged only when a filter is set, so that the category query in
					// bindListViewContents finds them.
					if(!TextUtils.isEmpty(category))
						databaseInfo.setValue("category", category);
					databaseInfo.save();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// The list is always rebound from the local table, so the cached rows still show when the
		// reply was empty.
		runOnUiThread(new Runnable() {
			public void run() {
				bindListViewContents(R.layout.database_info_row);
			}
		});
		hideProgressBar();
	}
	
	@Override
	protected void bindListViewContents(final int layout) {
		
		// A null or empty category selects all rows; anything else selects only the matching
		// category.
		if(category!=null && !category.equals("")){
			mCursor = DatabaseInfo.getDatabaseInfoGetDatabaseByCategory(category);
		}
		else{
			mCursor = DatabaseInfo.getDatabaseInfoGetAllDatabase();
		}
		
		// With no rows the list is hidden; otherwise the default background is set and the list is
		// shown.
		if (mCursor.getCount() == 0) {
	        mListView.setVisibility(View.GONE);
	    } else {
	    	setBackground(R.drawable.bg_views_default);
	    	mListView.setVisibility(View.VISIBLE);
	    }
		
		mCursorAdapter = new DatabaseInfoRowCursorAdapter(this, mCursor, layout);
        mListView.setAdapter(mCursorAdapter);                
        mListView.setOnItemClickListener(onListClick);
        
        loadingProgressBar.setVisibility(View.GONE);

    }
	
	@Override
	public void webServiceFail(String errorMessage, Bundle bundle) {
		
		this.runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				bindListViewContents(R.layout.database_info_row);
				hideProgressBar();					
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The cursor belongs to this activity and is closed when it is destroyed.
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}
	
}
