/*
 * Shows one event's details and lets the current attendee add it to or remove it from their
 * schedule. onCreate builds an Event from the intent's "ID" extra into mDetailObject, and
 * setupActivity looks up the views. bindContents then reads that object to fill in the title,
 * date, time range, location and HTML description before styling the views. When the right middle
 * bar button is present and not GONE, a MySchedule lookup for the event and attendee puts the
 * button into add or remove mode. Each mode's listener asks for confirmation in a dialog, then
 * saves or inactivates the schedule entry and flips the button to the other mode.
 */
package com.dralatix.conference.event.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class ParentDetailsActivity extends QMDetailsActivity {

	/**
	 * View references stay null until setupActivity runs, so bindContents and styleViews must come
	 * after it.
	 */
	protected TextView mTitleTextView;
	protected TextView mTimeLabelTextView;
	protected TextView mTimeTextView;
	protected TextView mDateLabelTextView;
	protected TextView mDateTextView;
	protected WebView mDescriptionWebView;
	protected TextView mEmptyTextView;
	protected TextView mLocationLabelTextView;
	protected TextView mLocationTextView;
	/**
	 * Schedule record for this event and the current attendee; an empty "objectId" means there is
	 * no entry yet.
	 */
	protected MySchedule mMySchedule;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() returns null when the intent carries no extras, and getLong returns 0 when
		// "ID" is missing.
		Bundle bundle = getIntent().getExtras();
		long event_id = bundle.getLong("ID");
		mDetailObject = new Event(event_id);
	}
	/**
	 * Calls the parent setup first, then fetches every view that bindContents and styleViews use.
	 */
	protected void setupActivity(){
		super.setupActivity();
		mTitleTextView = (TextView)findViewById(R.id.eventDetailsTitle);
		mTimeLabelTextView = (TextView)findViewById(R.id.eventDetailsTimeLabel);
		mTimeTextView = (TextView)findViewById(R.id.eventDetailsTime);
		mDateLabelTextView = (TextView)findViewById(R.id.eventDetailsDateLabel);
		mDateTextView = (TextView)findViewById(R.id.eventDetailsDate);
		mDescriptionWebView = (WebView)findViewById(R.id.eventDetailsWebView);
		mEmptyTextView = (TextView) findViewById(R.id.empty);
		mLocationLabelTextView = (TextView)findViewById(R.id.eventDetailsLocationLabel);
		mLocationTextView = (TextView)findViewById(R.id.eventDetailsLocation);
	}

	@Override
	protected void bindContents() {
		// The pattern gives the full weekday name, the short month name, the day number and the
		// four-digit year.
		TextUtility.setText(mDateTextView,DateTimeExtensions.formatTime(mDetailObject.getLong("startTime"), "EEEE, MMM d, yyyy"));
		// The description is wrapped into HTML for the WebView, using the stylesheet's quaternary
		// color.
		String htmlText = TextUtility.getHTMLStringContentForMobileWebView(mDetailObject.getString("description"), Globals.STYLE.QUATERNARY_RGB_COLOR);
		mDescriptionWebView.loadDataWithBaseURL("www.fake.com", htmlText, "text/html", "utf-8", "www.fake.com");
		TextUtility.setText(mLocationTextView, Event.getEventLocationWithVenue((Event) mDetailObject));
		TextUtility.setText(mTitleTextView,mDetailObject.getString("title"));
		// Start and end times are joined into one range, for example "9:00 AM - 10:30 AM".
		TextUtility.setText(mTimeTextView, DateTimeExtensions.formatTime(mDetailObject.getLong("startTime"),"h:mm a") + " - " + DateTimeExtensions.formatTime(mDetailObject.getLong("endTime"),"h:mm a"));
		styleViews();
		// The schedule lookup runs only when the button exists and is shown, so mMySchedule may
		// stay null otherwise.
		if(rightMiddleBarButton != null && rightMiddleBarButton.getVisibility() != View.GONE) {
			mMySchedule = new MySchedule(mDetailObject.getObjectId(), User.getUserAttendeeId());
			// If no stored record is found, "objectId" is empty and the button offers to add;
			// otherwise it offers to remove.
			if (TextUtils.isEmpty(mMySchedule.getString("objectId"))) {
				setRightBarButtonToAddToMySchedule();
			}else{
				setRightBarButtonToRemoveFromMySchedule();
			}
			mMySchedule.invalidate();
		}
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getQuaternaryColor());
		if(mDescriptionWebView != null){
			mDescriptionWebView.setBackgroundColor(Color.TRANSPARENT );
		}
		TextUtility.setTextColor(mLocationLabelTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(mLocationTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(mTimeLabelTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(mTimeTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(mDateLabelTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(mDateTextView, QMDefaultStyleSheet.getQuaternaryColor());
	}

	/**
	 * The confirmation dialog can't be dismissed by back or outside touches; only "Yes" changes
	 * the schedule, and "No" just cancels.
	 */
	protected View.OnClickListener addToMyScheduleOnClickListener = new View.OnClickListener() {
        @Override 
        public void onClick(final View v) { 
    		AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(ParentDetailsActivity.this);
			builder.setMessage(TextUtility.getTextFromResource(ParentDetailsActivity.this, R.string.MySchedule_addToMyScheduleMessage))
				   .setCancelable(false)
				   .setTitle("Add to Schedule")
				   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
							// addToMySchedule catches its own errors, so the button switches to
							// remove mode even when the save fails.
							addToMySchedule();
							setRightBarButtonToRemoveFromMySchedule();
					    }
				   })
				   .setNegativeButton("No", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
					    }
				   });
				AlertDialog alert = builder.create();
				alert.show();
        } 
    }; 


	/**
	 * Mirror of the add listener: "Yes" inactivates the entry and puts the button back into add
	 * mode.
	 */
	protected View.OnClickListener removeFromMyScheduleOnClickListener = new View.OnClickListener() {
        @Override 
        public void onClick(final View v) { 
    		AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(ParentDetailsActivity.this);
			builder.setMessage(TextUtility.getTextFromResource(ParentDetailsActivity.this, R.string.MySchedule_RemoveFromMyScheduleMessage))
				   .setCancelable(false)
				   .setTitle("Remove from Schedule")
				   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
							removeFromMySchedule();
							setRightBarButtonToAddToMySchedule();
					    }
				   })
				   .setNegativeButton("No", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
					    }
				   });
				AlertDialog alert = builder.create();
				alert.show();
        } 
    };

	/**
	 * Listener, background and label are set together so that the button's look matches what a
	 * click will do.
	 */
	private void setRightBarButtonToAddToMySchedule(){
		rightMiddleBarButton.setOnClickListener(addToMyScheduleOnClickListener);
		rightMiddleBarButton.setBackgroundResource(R.drawable.button_add);
		rightMiddleBarButton.setText(R.string.button_add);
	}
	
	private void setRightBarButtonToRemoveFromMySchedule(){
		rightMiddleBarButton.setOnClickListener(removeFromMyScheduleOnClickListener);
		rightMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
		rightMiddleBarButton.setText(R.string.button_remove);
	}

	/**
	 * The entry is found by the event's "eventId" and the attendee id, then inactivated; any
	 * exception is shown as a debug toast and logged.
	 */
	private void removeFromMySchedule() {
		try{
			MySchedule ms = new MySchedule(mDetailObject.getString("eventId"), User.getUserAttendeeId());
			ms.inactivate();
        } catch (Exception e) {
            ActivityUtility.showDebugMessage(this, e.getMessage(), Toast.LENGTH_SHORT);
            Log.e("Failed to add to MySchedule: ", e.getMessage());
        }
	}

	/**
	 * A new schedule entry is built from the event and the attendee id, then saved; failures are
	 * reported the same way as in removeFromMySchedule.
	 */
	private void addToMySchedule() {
		try{
			MySchedule ms = new MySchedule().create((Event)mDetailObject, User.getUserAttendeeId());
			ms.save();
        } catch (Exception e) {
            ActivityUtility.showDebugMessage(this, e.getMessage(), Toast.LENGTH_SHORT);
            Log.e("Failed to add to MySchedule: ", e.getMessage());
        }
	}

	@Override
	public String[] getAnalyticsParams() {
		// Analytics receive a single value: the event's "eventId".
		String[] params = {mDetailObject.getString("eventId")};
		return params;
	}
	@Override
	public void onRightMiddleBarButtonClick(final Context c, final String title) {
	 	mMySchedule = new MySchedule(mDetailObject.getString("eventId"), User.getUserAttendeeId());
		if (TextUtils.isEmpty(mMySchedule.getString("objectId"))) {
			setRightBarButtonToAddToMySchedule();
		}else{
			setRightBarButtonToRemoveFromMySchedule();
		}
		mMySchedule.invalidate();
	}
}
