/*
 * Shows up to 100 general speak-outs from the local database and keeps them in step with the
 * server. A refresh runs on create, on restart and from the center bar button. It saves each
 * fetched record, stores the returned timestamp in shared preferences, then rebinds the list on
 * the UI thread. Tapping a row opens that post's attendee details when the attendee is published.
 * A long press on one of the user's own posts offers Delete. After confirmation, the post is
 * deleted on the server, marked inactive locally and the list is refreshed. The activity owns the
 * cursor and adapter and replaces them on every rebind.
 */
package com.dralatix.conference.speakout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.speakout.adapter.SpeakOutCursorRowAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.SpeakOut;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.SpeakOutsModule;

import java.util.ArrayList;

public class SpeakOutsActivity extends QMListActivity {

	private static String TAG = SpeakOutsActivity.class.getSimpleName();
	private SpeakOutCursorRowAdapter mAdapter;
	/**
	 * Owned by this activity: closed before each replacement query and again in onDestroy.
	 */
	private Cursor mCursor;


	
	private static final int MENU_DELETE_SPEAKOUT = 4;
	
	private static final int DIALOG_DELETE_CONFIRM = 10;

	/**
	 * Set on every long press of a list row and read by the confirm dialog's Yes button, so a
	 * deletion always targets the most recently long-pressed row.
	 */
	private SpeakOut mSpeakOutToDelete;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_view);
		onListClick = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The adapter's row id is used as the local SpeakOut record id, and that record
				// supplies the attendeeId to look up.
				SpeakOut sp = new SpeakOut(id);
				String attendeeId = sp.getString("attendeeId");

				Attendee attendee = new Attendee(attendeeId);

				// Navigation happens only when the attendee exists locally and publish is exactly
				// "1". With "0" or a missing value the tap does nothing.
				if (attendee.exists() && TextUtils.equals(attendee.getString("publish"), "1")) {
					Bundle bundle = new Bundle();
					bundle.putLong("ID", attendee.getId());
					launchDetailsActivity(bundle, "AttendeeDetails");
				}
				// Both records are released whether or not details were opened.
				attendee.invalidate();
				sp.invalidate();
			}
		};

		//-- setup widgets.
		setupActivity();
		styleViews();
		bindContents();		
		setRowContentView(R.layout.social_status_row);

		//-- populate list with data.
		refreshSpeakOuts();

	}

	@Override
	protected void onStart() {
		super.onStart();


	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes each time the activity comes back after being stopped, for example when
		// returning from the compose screen.
		refreshSpeakOuts();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void bindListViewContents(int rowContentViewId) {

		// The old cursor is closed and the old adapter torn down before their replacements are
		// created, so only one of each is live.
		if (mCursor != null)
			mCursor.close();

		mCursor = SpeakOut.getAllGeneralSpeakOutsWithlimit(100);

		if(mAdapter != null){
			mAdapter.tearDown();
		}

		mAdapter = new SpeakOutCursorRowAdapter(this, mCursor,
				rowContentViewId, true);

		setListAdapter(mAdapter, "No SpeakOuts yet. Check back later.");

	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {
		// Enables long-press on the list, which routes to onCreateContextMenu.
		registerForContextMenu(mListView);
	}

	// --- Menu --- //

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		if (v.getId() == mListView.getId()) {
			long speakOutRecordId = ((AdapterView.AdapterContextMenuInfo) menuInfo).id;
			mSpeakOutToDelete = new SpeakOut(speakOutRecordId);

			// Delete is offered only when the post's attendeeId matches the current user's
			// attendee id. Otherwise no item is added.
			if(mSpeakOutToDelete.getString("attendeeId").equals(User.getUserAttendeeId())){
				menu.add(Menu.NONE, MENU_DELETE_SPEAKOUT, Menu.NONE, "Delete");
			}

		} else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENU_DELETE_SPEAKOUT:
			// The managed dialog is built once, but its Yes listener reads mSpeakOutToDelete at
			// click time, so a reused dialog still acts on the current selection.
			showDialog(DIALOG_DELETE_CONFIRM);
			return true;
		}


		return super.onContextItemSelected(item);


	}




	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog alertDialog;
		switch (id) {
		case DIALOG_DELETE_CONFIRM:
			alertDialog = ActivityUtility.getAlertDialogBuilder(this).setMessage("Are you sure you want to delete your post?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deleteSpeakOut(mSpeakOutToDelete);
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create();
			break;
		default:
			alertDialog = super.onCreateDialog(id);
			break;
		}
		return alertDialog;
	}

	@Override
	public void onRightMiddleBarButtonClick(Context c, String tag) {
		// Opens the compose screen with no extras.
		launchDetailsActivity(null, "SpeakOutCompose");
	}

	@Override
	public void onCenterMiddleBarButtonClick(Context c, String tag) {
		refreshSpeakOuts();

	};



	//-- Database Refresh Methods --//
	private void refreshSpeakOuts(){
		// When offline, only a toast is shown. No request is made and the progress bar and button
		// are left as they are.
		if (!Globals.isOnline(this)) {
			ActivityUtility.showShortToastMessage(SpeakOutsActivity.this, getString(R.string.missing_required_internet));	
			return;
		}

		// The request is started first. Then the progress bar is shown and the refresh button
		// hidden, and both callback paths restore them.
		SpeakOutsModule.getSpeakOuts(new JSONRPCWebService(getSpeakoutRefreshWebserviceCallBack()), "", "", 0L, -1);
		setProgressBarVisible(true);
		centerMiddleBarButton.setVisibility(View.GONE);
	}

	private WebServiceCallback getSpeakoutRefreshWebserviceCallBack(){
		WebServiceCallback callback = new WebServiceCallback(){

			@Override
			public void webServiceCallback(final ArrayList<? extends ActiveRecord> records, final Bundle bundle) {

				// Records are saved one at a time. An exception from one save is swallowed, so the
				// remaining records are still saved.
				for(int index = 0; index < records.size(); index++){
					SpeakOut speakOut = (SpeakOut) records.get(index);
					try{
						speakOut.save();
					}catch(Exception e){	
					}	
				}

				// Bundle.getLong returns 0 when the "VINTAGE" key is absent, so 0 is stored in
				// that case.
				Long  speakoutTimeStamp =  bundle.getLong("VINTAGE");

				QMSharedPreferenceUtility.putLongSharedPreferences(SpeakOutsActivity.this, "speakoutLastpUpdateTimeStamp", speakoutTimeStamp);

				runOnUiThread(new Runnable(){

					@Override
					public void run() {

						setProgressBarVisible(false);
						centerMiddleBarButton.setVisibility(View.VISIBLE);
						// Rebinding re-queries the database, so the rows just saved appear. The
						// list position is restored afterwards.
						bindListViewContents(getRowLayout());
						goToListViewPosition();
					}

				});

			}
			@Override
			public void webServiceFail(final String error, Bundle bundle) {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						setProgressBarVisible(false);
						centerMiddleBarButton.setVisibility(View.VISIBLE);					

						ActivityUtility.showShortToastMessage(SpeakOutsActivity.this, "Unable to retrieve SpeakOuts at this moment. Please try again later.");

					}

				});

			}

		};
		return callback;
	}

	private void deleteSpeakOut(SpeakOut speakOut){
		if (!Globals.isOnline(this)) {
			ActivityUtility.showShortToastMessage(SpeakOutsActivity.this, getString(R.string.missing_required_internet));	
			return;
		}

		WebService ws = new JSONRPCWebService(getDeleteSpeakOutWebservice(speakOut));

		// The server call uses the record's object id, not the local row id used by the list.
		SpeakOutsModule.deleteSpeakOut(ws, speakOut.getObjectId());

		setProgressBarVisible(true);
		centerMiddleBarButton.setVisibility(View.GONE);		

	}	

	private WebServiceCallback getDeleteSpeakOutWebservice(final SpeakOut qSpeakOut){
		WebServiceCallback callback = new WebServiceCallback(){

			@Override
			public void webServiceFail(final String error, Bundle bundle) {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						ActivityUtility.showShortToastMessage(SpeakOutsActivity.this, "We couldn't delete the SpeakOut at this moment. Please try again later.");
						centerMiddleBarButton.setVisibility(View.VISIBLE);
						setProgressBarVisible(false);
					}

				});
			}

			@Override
			public void webServiceCallback(
					ArrayList<? extends ActiveRecord> records, Bundle bundle) {
				try {
					// Runs only after the server reports success. A local failure is logged, and
					// the refresh below still runs.
					qSpeakOut.inactivate();
				} catch (Exception e) {
					Log.e(TAG, "DB Delete Exception", e);
				}
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						// Re-fetching rebinds the list and, through its callbacks, clears the
						// progress state set in deleteSpeakOut. If the device went offline in
						// between, the progress bar is left showing.
						refreshSpeakOuts();
					}

				});
			}

		};
		return callback;

	}

	protected void onDestroy() {
		if (mSpeakOutToDelete != null) {
			mSpeakOutToDelete.invalidate();
		}
		// The adapter is torn down before the cursor it reads from is closed.
		if (mAdapter != null) {
			mAdapter.tearDown();
		}
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	};
}
