/*
 * Base screen for one attendee's details: it loads an Attendee from the "ID" intent extra, finds
 * the shared text views and buttons, fills them according to the attendee's privacy flags and
 * colours them. Subclasses set their own layout and then call setupActivity, bindContents and
 * styleViews in that order, because binding and styling use the views setupActivity finds. The
 * center bar button toggles the attendee in the user's favourites through two swapping listeners
 * and two confirmation dialogs, with setAddOrRemoveIcon syncing its look to the stored favourite.
 * The right bar button offers to add the attendee to the device contacts.
 */
package com.dralatix.conference.attendee.details;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.event.myschedule.MyScheduleAndMeetingPagerActivity;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class ParentDetailsActivity extends QMDetailsActivity implements TextUtility.TextUtilsCallback {
	
	protected TextView mNameTextView;
	protected TextView mTitleTextView;
	protected TextView mCompanyTextView;
	protected TextView mAddressTextView;
	protected TextView mEmailLabelTextView;
	protected TextView mEmailTextView;
	protected TextView mPhoneLabelTextView;
	protected TextView mPhoneTextView;
	protected Button mSendMessageButton;
	protected Button mInviteToMeetingButton;
	
	/**
	 * Dialog ids that onCreateDialog handles itself; any other id passed to showDialog falls
	 * through to the parent's onCreateDialog.
	 */
	public static final int DIALOG_ADD_ATTENDEE = 1;
	public static final int DIALOG_REMOVE_ATTENDEE = 2;
	protected static final int DIALOG_ADD_ATTENDEE_TO_CONTACTS = 888;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Get the Id of the attendee passed in from outside the activity
		long attendee_id = getIntent().getExtras().getLong("ID");
		// Set after super.onCreate returns; subclasses call setupActivity and bindContents only
		// after this, so both can read the attendee.
		mDetailObject = new Attendee(attendee_id);
	}

	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		mNameTextView 			=  (TextView) findViewById(R.id.attendeeDetailsName);
		mTitleTextView 			=  (TextView) findViewById(R.id.attendeeDetailsTitle);
		mCompanyTextView 		=  (TextView) findViewById(R.id.attendeeDetailsCompany);
		mAddressTextView 		=  (TextView) findViewById(R.id.attendeeDetailsAddress);
		mEmailLabelTextView 	=  (TextView) findViewById(R.id.attendeeDetailsEmailLabel);
		mEmailTextView 			=  (TextView) findViewById(R.id.attendeeDetailsEmail);
		mPhoneLabelTextView 	=  (TextView) findViewById(R.id.attendeeDetailsPhoneLabel);
		mPhoneTextView 			=  (TextView) findViewById(R.id.attendeeDetailsPhone);
		mSendMessageButton 		=  (Button) findViewById(R.id.attendeeDetailsButtonSendMessage);
		mInviteToMeetingButton 	=  (Button) findViewById(R.id.attendeeDetailsButtonInviteToMeeting);
		
		// With messaging turned off app-wide the button is removed from the layout entirely;
		// bindContents may also disable it per attendee.
		if(Globals.SETTINGS.MESSAGING_TYPE_OPTION == Message.MESSAGING_TYPE.none) {
			mSendMessageButton.setVisibility(View.GONE);
		}
		
		// The left bar button has no action on this screen (its click handler is empty), so it is
		// hidden here and again in onResume.
		leftMiddleBarButton.setVisibility(View.GONE);
		
		// Inviting is offered only when the schedule-and-meeting pager is a configured component
		// and the attendee is not the logged-in user's own attendee record, so users cannot invite
		// themselves.
		if( ((Globals.componentsContain(MyScheduleAndMeetingPagerActivity.class)) && (!TextUtils.equals(User.getUserAttendeeId(), mDetailObject.getString("attendeeId"))) ) ) {
			mInviteToMeetingButton.setVisibility(View.VISIBLE);
			mInviteToMeetingButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					// The meeting screen receives this attendee's id under the same "ID" key this
					// screen reads.
					bundle.putLong("ID", mDetailObject.getId());
					launchDetailsActivity(bundle, "QuickMeetingNew");
				}
			});
		} else {
			mInviteToMeetingButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Rebuilds the attendee from the same "ID" extra on each start so the favourite check
		// below reads a fresh object; the text views bound in onCreate are not refreshed here.
		if ( mDetailObject != null ) {
			long attendee_id = getIntent().getExtras().getLong("ID");
			mDetailObject = new Attendee(attendee_id);
		}
		
		// Needs centerMiddleBarButton from the parent; it also stores the tag that the add and
		// remove listeners later read.
		setAddOrRemoveIcon();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		leftMiddleBarButton.setVisibility(View.GONE);
		// Re-applies the setupActivity visibility rule on every resume, so a change of logged-in
		// user since setup changes whether the invite button shows; the click listener is still
		// only attached in setupActivity.
		if( ((Globals.componentsContain(MyScheduleAndMeetingPagerActivity.class) ) && (!TextUtils.equals(User.getUserAttendeeId(), mDetailObject.getString("attendeeId"))) ) ) {
			mInviteToMeetingButton.setVisibility(View.VISIBLE);
		} else {
			mInviteToMeetingButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindContents() {
		TextUtility.setText(mNameTextView, ((Attendee)mDetailObject).getFullName());
		TextUtility.setText(mTitleTextView, mDetailObject.getString("title"));
		TextUtility.setText(mCompanyTextView, mDetailObject.getString("company"));
		TextUtility.setText(mAddressTextView, ((Attendee)mDetailObject).getFullAddress());
		// The full address is bound but kept hidden, so it takes no space in the layout.
		mAddressTextView.setVisibility(View.GONE);
		String email = mDetailObject.getString("email");
		String phone = mDetailObject.getString("phone");
		// Three cases: privacy off shows a fixed notice, an allowed but empty email shows the
		// unavailable string, and otherwise a clickable link in the secondary colour calls back
		// into emailClicked for analytics.
		if (mDetailObject.getBoolean("allowEmail")) {
			if (TextUtils.isEmpty(email)) {
				TextUtility.setText(mEmailTextView, getResources().getString(R.string.attendeeEmailUnavailable));
			} else {
				TextUtility.setClickeableEmailTextView(mEmailTextView, email, email, QMDefaultStyleSheet.getSecondaryColor(), this, true, this);
			}
		} else {
			mEmailTextView.setText("Privacy settings on");
		}
			

		// Same three cases as email, with this activity as callback so a tap on the number reaches
		// phoneClicked.
		if( mDetailObject.getBoolean("allowPhone") ) {
			if (TextUtils.isEmpty(phone)) {
				TextUtility.setText(mPhoneTextView, getResources().getString(R.string.attendeePhoneNumberUnavailable));
			} else {
				TextUtility.setClickeablePhoneNumberTextView(mPhoneTextView, phone, phone, QMDefaultStyleSheet.getSecondaryColor(), this, true, false, this);
			}
		} else {
			mPhoneTextView.setText("Privacy settings on");
		}
		
		// Messaging needs allowMessage, and an attendee without limited access. Otherwise the
		// button stays visible but disabled.
		if( mDetailObject.getBoolean("allowMessage") && !mDetailObject.getBoolean("limitedAccess")) {
			ActivityUtility.setMessageButtonOnClickListener(this, mSendMessageButton, (Attendee) mDetailObject);
		} else {
			mSendMessageButton.setEnabled(false);
		}
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextColor(mNameTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(mCompanyTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(mEmailLabelTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(mEmailTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(mPhoneLabelTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(mPhoneTextView, QMDefaultStyleSheet.getQuaternaryColor());
		TextUtility.setTextColor(mAddressTextView, QMDefaultStyleSheet.getQuaternaryColor());
	}

	/**
	 * The right bar button does not add the contact directly; it asks first through
	 * DIALOG_ADD_ATTENDEE_TO_CONTACTS, whose Yes button calls addAttendeeToContact.
	 */
	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		showDialog(DIALOG_ADD_ATTENDEE_TO_CONTACTS);
	}


	@Override
	public void onLeftMiddleBarButtonClick(Context c, String title) { }
	
	/**
	 * Opens the system contact editor pre-filled with the attendee's data; phone and email are
	 * passed only when non-empty and allowed by the attendee's flags, e.g. phone "555" with
	 * allowPhone false is left out, while title and company need only be non-empty.
	 */
	protected void addAttendeeToContact() {
		String phoneNumber 				= mDetailObject.getString("phone");
		String email 					= mDetailObject.getString("email");
		String title 					= mDetailObject.getString("title");
		String company 					= mDetailObject.getString("company");
		Intent intent 					= new Intent(Intent.ACTION_INSERT);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, ((Attendee)mDetailObject).getFullName());
		if (!TextUtils.isEmpty(phoneNumber) && mDetailObject.getBoolean("allowPhone"))
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
		if (!TextUtils.isEmpty(email) && mDetailObject.getBoolean("allowEmail"))
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
		if (!TextUtils.isEmpty(title))
			intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title);
		if (!TextUtils.isEmpty(company))
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
		startActivity(intent);
	}
	@Override
	public String[] getAnalyticsParams() {
		// Analytics for this screen are keyed by the attendee's "attendeeId" string.
		String[] params = { mDetailObject.getString("attendeeId") };
		return params;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog alertDialog = null;
		switch (id) {
		case DIALOG_ADD_ATTENDEE:
			// Both favourite dialogs are shown directly with show() and also returned; every
			// button ends with setAddOrRemoveIcon, which restores the button to the stored state,
			// undoing the listener's early swap on Cancel.
			alertDialog = new ActivityUtility().getAlertDialogBuilder(this)
				.setTitle("Add this Attendee in  My Attendees")
				.setMessage(String.format(getString(R.string.MyFavourites_addToMyFavouritesMessage), "Attendees"))
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Looks for an existing favourite first so that a second Ok on the same
						// attendee does not save a duplicate; an empty "_id" means none is stored.
						MyFavourite check = new MyFavourite(mDetailObject.getObjectId(), User.getUserAttendeeId(), Attendee.class.getSimpleName());
						String id = check.getString("_id");
						if(TextUtils.isEmpty(id)) {
							MyFavourite myFavourite = MyFavourite.create(mDetailObject, User.getUserAttendeeId());
							try {
								// A failed save is only printed, and the icon check that follows
								// then shows the add state again.
								myFavourite.save();
								myFavourite.invalidate();
							} catch (Exception e) {
								e.printStackTrace();
							}	
						}
						setAddOrRemoveIcon();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setAddOrRemoveIcon();
					}
				})
				.show();
			break;
		case DIALOG_REMOVE_ATTENDEE:
			alertDialog = new ActivityUtility().getAlertDialogBuilder(this)
				.setTitle("Remove this Attendee in My Attendees")
				.setMessage(String.format(getString(R.string.MyFavourites_RemoveFromMyFavouritesMessage), "Attendees"))
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Removal marks the stored favourite inactive rather than creating
						// anything; a failure is only printed and the icon resync shows the real
						// state.
						MyFavourite myFavourite =  new MyFavourite(mDetailObject.getObjectId(), User.getUserAttendeeId(), Attendee.class.getSimpleName());
						try {
							myFavourite.inactivate();
						} catch (Exception e) {
							e.printStackTrace();
						}
						setAddOrRemoveIcon();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setAddOrRemoveIcon();
					}
				})
				.show();
			break;	
		case DIALOG_ADD_ATTENDEE_TO_CONTACTS:
		// Unlike the two favourite dialogs, this one is only created; showDialog is what displays
		// it.
		alertDialog = (Dialog) new ActivityUtility().getAlertDialogBuilder(this)
		.setTitle("Contacts")
		.setMessage("Would you like to add this attendee to your contacts?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				addAttendeeToContact();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.create();
		break;	
		default:
			alertDialog = super.onCreateDialog(id);
			break;
		}
		return alertDialog;
	}
	
	/**
	 * When logged in, the button switches to its remove look and listener before the confirmation
	 * dialog opens; a logged-out user is sent to the login screen and the button is left
	 * unchanged.
	 */
	private View.OnClickListener onClickAdd = new View.OnClickListener() {
		public void onClick(View v) {
			if(User.getUserLoggedIn()) {
				centerMiddleBarButton = (Button)v;
				// Relies on the tag that setAddOrRemoveIcon stored (the attendee object id); a
				// button without a tag would throw here.
				centerMiddleBarButton.setTag(v.getTag().toString());
				centerMiddleBarButton.setOnClickListener(onClickRemove);
				centerMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
				centerMiddleBarButton.setText(R.string.button_remove);
				showDialog(DIALOG_ADD_ATTENDEE);
			} else {
				launchDetailsActivity(new Bundle(), "LoginDetails");
			}
			
		}
	};
	
	/**
	 * Mirror of onClickAdd: switches the button to the add look before asking, and the dialog's
	 * buttons then resync it.
	 */
	private View.OnClickListener onClickRemove = new View.OnClickListener() {
		public void onClick(View v) {
			if(User.getUserLoggedIn()) {
				centerMiddleBarButton = (Button)v;
				centerMiddleBarButton.setTag(v.getTag().toString());
				centerMiddleBarButton.setOnClickListener(onClickAdd);
				centerMiddleBarButton.setBackgroundResource(R.drawable.button_add);
				centerMiddleBarButton.setText(R.string.button_add);
				showDialog(DIALOG_REMOVE_ATTENDEE);
			} else {
				launchDetailsActivity(new Bundle(), "LoginDetails");
			}
			
		}
	};
	
	/**
	 * Builds a favourite lookup for this attendee, the logged-in user's attendee id and the type
	 * name "Attendee"; an empty "attendeeId" on it means no favourite is stored, so the button
	 * offers adding, otherwise removing.
	 */
	private void setAddOrRemoveIcon() {
		MyFavourite check = new MyFavourite(mDetailObject.getObjectId(), User.getUserAttendeeId(), Attendee.class.getSimpleName());
		String id = check.getString("attendeeId");
		if(TextUtils.isEmpty(id)) {
			centerMiddleBarButton.setOnClickListener(onClickAdd);
			centerMiddleBarButton.setTag(mDetailObject.getObjectId());
			centerMiddleBarButton.setBackgroundResource(R.drawable.button_add);
			centerMiddleBarButton.setText(R.string.button_add);
		} else {
			centerMiddleBarButton.setOnClickListener(onClickRemove);
			centerMiddleBarButton.setTag(mDetailObject.getObjectId());
			centerMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
			centerMiddleBarButton.setText(R.string.button_remove);
		}
		check.invalidate();
	}
	
	/**
	 * TextUtility calls this when the email link is tapped; it only records analytics with the
	 * attendee's object id.
	 */
	@Override
	public void emailClicked(String email) {
		reportAnalytics("AttendeeComposeEmailView", mDetailObject.getObjectId());
	}

	@Override
	public void phoneClicked(String phone) {
		reportAnalytics("AttendeePhone", mDetailObject.getObjectId());
	}

	/**
	 * Required by the callback interface; URL taps need no action on this screen.
	 */
	@Override
	public void urlClicked(String url) {
		
	}
}
