/*
 * Checks the server for a newer conference database and, when the check callback reports one,
 * downloads it, swaps it in, and closes. checkForUpdate starts the check from the last server
 * update time. Its callback calls startUpdate only when it receives a bundle. startUpdate
 * downloads into a temporary file named after the current context and reports through a progress
 * interface. That interface shows the DIALOG_DB_UPDATE dialog when the download starts, updates it
 * through updateProgress, and finishes the activity on completion. progressDialog is set only in
 * onCreateDialog, so updateProgress relies on the dialog having been created.
 */
package com.dralatix.conference.databaseInfo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.DatabaseUpdateCheckModule;
import com.dralatix.webservice.module.DatabaseUpdateModule;

import java.util.ArrayList;

public class DownloadDatabaseActivity extends QMActivity {

	/**
	 * Id passed to showDialog and dismissDialog; onCreateDialog and onPrepareDialog build it.
	 */
	private static final int DIALOG_DB_UPDATE = 1;
	private static final int DIALOG_UPDATING = 2;

	private Dialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_database);
		checkForUpdate();
	}

	private void startUpdate() {

		// The web service callbacks are left empty because progress and completion arrive through
		// the progress interface below.
		WebService ws = new JSONRPCWebService(new WebServiceCallback() {
			
			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {}
			
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> lists,
					Bundle bundle) {
				
			}
		});

		DatabaseUpdateModule.DatabaseUpdateProgressInterface cb = new DatabaseUpdateModule.DatabaseUpdateProgressInterface() {

			@Override
			public void onDatabaseUpdateCompleted() {
				finish();
			}

			@Override
			public void onDatabaseUpdateProgress(
					DatabaseUpdateModule.UPDATE_STATUS status, int progress) {
				// The status value is ignored; the dialog text is always the same and only the
				// percentage changes.
				updateProgress("Initializing...", progress);
			}

			@Override
			public void onDatabaseDownloadCompleted(String dbPath, String dbCtxName) {
				// The downloaded file replaces the active database before the dialog is dismissed
				// and the activity closes.
				Database.swapDatabase(dbPath, dbCtxName);
				dismissDialog(DIALOG_DB_UPDATE);
				finish();
			}

			@Override
			public void onDatabaseDownloadStart() {
				// Posted to the UI thread because showDialog touches views and this callback may
				// run on another thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialog(DIALOG_DB_UPDATE);
					}
				});
			}
			
		};
		
		// With the context "Default" the temporary file is "_DefaultConferenceDB.db", placed by
		// Database.getDbPath for that context.
		String dbContext = DatabaseInfo.getCurrentContextName("Default");
		String tempDBFile = Database.getDbPath("_" + dbContext + "ConferenceDB.db", dbContext);
		
		DatabaseUpdateModule.startDownload(ws, cb, String.valueOf(Database.getLastServerUpdate(this)), "", tempDBFile);
	}

	private void checkForUpdate() {
		WebService ws = new JSONRPCWebService(new WebServiceCallback() {

			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {

			}

			@Override
			public void webServiceCallback(
					ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
				// Only a non-null bundle starts the download; a null bundle or a failure leaves
				// the activity open with nothing else happening.
				if (bundle != null) {
					startUpdate();
				}
			}
		});

		String lastUpdateTimestamp = String.valueOf(Database.getLastServerUpdate(this));	
		DatabaseUpdateCheckModule.startUpdateCheck(ws, lastUpdateTimestamp, true);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ret = null;
		switch (id) {
			case DIALOG_DB_UPDATE :
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// The dialog layout is inflated with this activity's dialogRoot view, if any, as
				// its parent.
				View layout = inflater.inflate(R.layout.dialog_db_update, (ViewGroup) findViewById(R.id.dialogRoot));
				progressDialog = ActivityUtility.getAlertDialogBuilder(this).setView(layout).create();		
				progressDialog.setCanceledOnTouchOutside(false);
				
				ret = progressDialog;
				break;
			default :
				ret = super.onCreateDialog(id);
		}
		return ret;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
			case DIALOG_DB_UPDATE :
				ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.dialogProgressBar);
				// The bar runs from 0 to 100, which matches the percentages passed to
				// updateProgress.
				progressBar.setMax(100);
				break;
			default :
				break;
		}
	}

	public void updateProgress(final String updateText, final int percentage) {
		runOnUiThread(new Runnable() {
			public void run() {
				TextView messageTextView = (TextView) progressDialog.findViewById(R.id.dialogMessage);
				TextUtility.setText(messageTextView, updateText);
				ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.dialogProgressBar);
				View progressTextLayout = progressDialog.findViewById(R.id.dialogProgressTextLayout);
				TextView percentageTextView = (TextView) progressDialog.findViewById(R.id.dialogPercentage);
				// A negative value hides the bar and its text. Values of 100 or more show as 99,
				// for example 100 becomes "99%", so full progress is never shown before the
				// activity finishes.
				if (percentage >= 0) {
					int percentToDisplay = percentage;
					if (percentToDisplay >= 100) {
						percentToDisplay = 99;
					}
					progressBar.setProgress(percentToDisplay);
					TextUtility.setText(percentageTextView, percentToDisplay + "%");
					progressBar.setVisibility(View.VISIBLE);
					progressTextLayout.setVisibility(View.VISIBLE);
				}
				else {
					progressBar.setVisibility(View.GONE);
					progressTextLayout.setVisibility(View.GONE);
				}
			}
		});
	}

}
