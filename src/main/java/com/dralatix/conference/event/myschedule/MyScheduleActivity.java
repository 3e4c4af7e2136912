/*
 * Shows the signed-in user's saved schedule as a list grouped under date headers, and can refresh
 * it from a web service first. onCreate sets up the views and, if the user's download flag is set,
 * starts a JSON-RPC request and shows the progress bar. The callback rebinds the list on the UI
 * thread and hides the bar. bindListViewContents reopens the cursor for the user's attendee id,
 * picks an empty-state or component background, and builds mSchedules, which the adapter and the
 * context menu both index by position. Long-press removal is offered only when schedules are
 * deletable.
 */
package com.dralatix.conference.event.myschedule;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.event.ParentActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.localization.LocalizedString;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MySchedulesModule;

import java.util.ArrayList;

public class MyScheduleActivity extends ParentActivity{

	private static final String TAG = MyScheduleActivity.class.getSimpleName();
	
	protected ProgressBar loadingProgressBar;
	
	/**
	 * Flattened list built from the cursor and handed to the adapter; the context menu looks rows
	 * up in it by list position, so it must stay the list the adapter shows.
	 */
	private ArrayList<MySchedule> mSchedules;
	
	private MyScheduleHeaderRowAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		
		setupActivity();
		// Runs after setupActivity so loadingProgressBar is already assigned when
		// showLoadingProgressBar uses it.
		getMyScheduleFromWebservice();
	}

	@Override
	protected void onResume(){
		super.onResume();
		setRowContentView(R.layout.events_row);
	}

	@Override
	protected void setupActivity(){
		super.setupActivity();
		
		loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
	}
	
	@Override
	protected void bindListViewContents(int contentView){
		// This method can run more than once (for example from the web-service callback), so the
		// previous cursor is closed before it is replaced.
		if(mCursor != null){
			mCursor.close();
		}
		
		mCursor = MySchedule.getMySchedules(User.getUserAttendeeId());
		
		manageCursor(mCursor, TAG);
		super.showCursorCount(mCursor, TAG);
		
		// With no rows, the background is swapped for the schedule placeholder, and the title is
		// the localized empty message formatted with the component's title.
		if(mCursor.getCount() == 0){
			if(mCursor.getCount() == 0){
				String title = LocalizedString.getString(MyScheduleActivity.this,"",R.string.MyComponent_emptyMessage);
				LocalizedString.getString(MyScheduleActivity.this,"",R.string.MyComponent_emptySubText);
				String compTitle = qComponent.title;
				setToDefaultBackground(MyScheduleActivity.this, R.drawable.bg_my_schedule, String.format(title,compTitle), String.format("When you add a Session from %s it appears here", QMSharedPreferenceUtility.getStringSharedPreferences(this, "eventComponentTitle")));
			}
		} else{
			// The drawable is looked up by its name from qComponent.background.
			int bgResource = getResources().getIdentifier(qComponent.background, "drawable", getPackageName());
			setBackground(bgResource);
			mListView.setVisibility(View.VISIBLE);
		}
		
		try {
			// Groups the rows under headers by the "date" column; if that field is missing the
			// method returns here, and the adapter and click listener are not replaced.
			mSchedules = MySchedule.getMySchedulesAndHeaders(mCursor, "date", -1);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return;
		}
		
		mAdapter = new MyScheduleHeaderRowAdapter(this, R.layout.events_row, R.layout.list_view_header, mSchedules, true, MySchedule.class, mListView);
		 
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onListClick);
		
		// The context menu is registered only in this case, so onContextItemSelected is reached
		// only when schedules are deletable.
		if(MySchedule.isMyScheduleDeletable()){
			mListView.setLongClickable(true);
		    registerForContextMenu(mListView);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	        ContextMenu.ContextMenuInfo menuInfo) {
	  if (v.getId() == mListView.getId()) {
		  
		  menu.setHeaderTitle("Edit");
		  menu.add(TextUtility.getTextFromResource(this, R.string.MySchedule_removeScheduleWarning));
		  
	  }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item){
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.position is a list position and is used directly on mSchedules, the same list the
		// adapter was built from.
		MySchedule mySchedule = mSchedules.get(info.position);
		
		// In local mode the entry is inactivated and the screen refreshed; any exception is only
		// printed, and the menu event is still reported as handled.
		if(MySchedule.isMyScheduleLocal()){
			try {
				mySchedule.inactivate();
				this.refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(MySchedule.isMyScheduleViaCMS()){
		}
		return true;
	}
	
	
	/*
	 * Webservices
	 */
	
	
	
	private void getMyScheduleFromWebservice(){
		// The request is sent only while the user's download flag is set; in readOnce mode the
		// callback clears it, so later visits show only local data.
		if(User.getUserShouldDownloadMySchedule()){
			WebService ws = new JSONRPCWebService(myScheduleGetWebserviceCallback);
			MySchedulesModule.getMySchedules(ws);
			showLoadingProgressBar();
		}
	}
	
	private void showLoadingProgressBar(){
		// Posted to the UI thread because the web-service callbacks call these helpers.
		runOnUiThread(new Runnable(){
			public void run(){
				loadingProgressBar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void hideLoadingProgressBar(){
		runOnUiThread(new Runnable(){
			public void run(){
				loadingProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	WebServiceCallback myScheduleGetWebserviceCallback = new WebServiceCallback(){

		@Override
		public void webServiceCallback(ArrayList<? extends ActiveRecord> obj, Bundle extras) {
			// The list is rebound on the UI thread because views may only be touched there.
			runOnUiThread(new Runnable(){
				public void run(){
					bindListViewContents(getRowLayout());
				}
			});
			if(MySchedule.MYSCHEDULE_TYPE.readOnce.equals(Globals.SETTINGS.MYSCHEDULE_TYPE_OPTION)){
				User.setUserShouldDownloadMySchedule(false);
			}
			hideLoadingProgressBar();
		}

		@Override
		public void webServiceFail(String message, Bundle extras) {
			hideLoadingProgressBar();
			runOnUiThread(new Runnable(){
				public void run(){
					ActivityUtility.showShortToastMessage(MyScheduleActivity.this, "Was unable to retrieve your Schedule. Please try again later.");
				}
			});
		}
		
	};
	
}
