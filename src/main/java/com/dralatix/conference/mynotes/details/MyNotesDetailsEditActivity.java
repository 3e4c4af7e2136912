/*
 * Lets the user write or change a text note, either a general one or one tied to a record such as
 * an event, exhibitor, attendee or speaker. onCreate reads the Intent extras, loads or creates the
 * MyNote and rebuilds the linked ActiveRecord by reflection. It then calls setupActivity,
 * styleViews and bindContents in that order. The back key, the left bar button and the details
 * image all pass through showWarningOfUnsavedNotesDialog, which either acts at once or asks
 * whether to discard, save or stay. The chosen exit code then goes to
 * handleUnsavedDialogPositiveAction, while the right-middle bar button saves and closes directly.
 */
package com.dralatix.conference.mynotes.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.MyNote.FROM_TYPE;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * This class corresponds to the layout in my_note_edit.xml 
 *
 */
public class MyNotesDetailsEditActivity extends QMActivity {
	
	/**
	 * Exit codes handed to showWarningOfUnsavedNotesDialog and carried out by
	 * handleUnsavedDialogPositiveAction once the user has nothing to lose or chooses to discard or
	 * save.
	 */
	private static final int UNSAVED_POSITIVE_ACTION_DO_NOTHING = 0;
	private static final int UNSAVED_POSITIVE_ACTION_GO_TO_EVENT_DETAILS = 1;
	private static final int UNSAVED_POSITIVE_ACTION_GO_HOME = 2;
	private static final int UNSAVED_POSITIVE_ACTION_GO_BACK = 3;
	
	protected TextView myNoteHeaderTextView;
	protected EditText myNoteNoteEditTextView;
	protected ImageView myNoteActiveRecordDetailsImageView;
	
	/**
	 * The note being edited; for an existing note it is loaded by the ID extra, for a new note it
	 * is an empty placeholder that saveMyNote replaces.
	 */
	private MyNote mMyNote;
	/**
	 * Kind of record the note belongs to, parsed from the enum name in the extras; stays null when
	 * that extra is missing or empty.
	 */
	private MyNote.FROM_TYPE myNoteFROMTYPE;

	/**
	 * Record the note is attached to; when it cannot be built it is a plain ActiveRecord, which
	 * bindContents shows as a general note when it does not exist or has no objectId.
	 */
	private ActiveRecord mActiveRecord;
	private Bundle mBundle;
	
	/**
	 * Decides both how the ID extra is read in onCreate and how saveMyNote builds the note.
	 */
	private boolean isNewNote = false;

	/** 
	 * The standard callback hook for Activities. Reads the note and its
	 * associated record from the Intent's Bundle and sets up the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Bundle bundle = getIntent().getExtras();
		// the content view is set before the super call
		setContentView(R.layout.my_note_edit);
		
		// A missing myNoteIsNewNote key counts as a new note; the flag is read before
		// super.onCreate so it is already set while the superclass's onCreate runs.
		isNewNote = bundle.getBoolean("myNoteIsNewNote", true);
		
		super.onCreate(savedInstanceState);
		
		mBundle = bundle;
		
		String myNoteType = bundle.getString("myNotesObjectType");
		if(!TextUtils.isEmpty(myNoteType)){
			// valueOf needs the exact enum constant name, which MyNotesDetailsViewActivity sends
			// with name(); other text throws IllegalArgumentException here, outside any try.
			myNoteFROMTYPE = MyNote.FROM_TYPE.valueOf(myNoteType);
		}
		
		long _id = bundle.getLong("ID");
		if (isNewNote) {
			
			mMyNote = new MyNote();
			
			try{
				Class<?>[] ctorArgs1 = new Class[1];
				ctorArgs1[0] = long.class;
				// For a new note the ID extra belongs to the record itself, so the class named by
				// the type's toString() is built through its long constructor; a null type,
				// unknown class or missing constructor all end in the catch.
				mActiveRecord = (ActiveRecord)Class.forName(myNoteFROMTYPE.toString()).getConstructor(ctorArgs1).newInstance( _id );
				
			} catch (Exception e){
				mActiveRecord = new ActiveRecord();
			}
			
		} else {
			
			// For an existing note the ID is the note's own, and the record is found through the
			// objectId string stored on that note.
			mMyNote = new MyNote(_id);
			
			try{
				String activeRecordObjectId = mMyNote.getString("objectId");
				Class<?>[] ctorArgs1 = new Class[1];
				ctorArgs1[0] = String.class;
				mActiveRecord = (ActiveRecord)Class.forName(myNoteFROMTYPE.toString()).getConstructor(ctorArgs1).newInstance( activeRecordObjectId );
				
			} catch (Exception e){
				mActiveRecord = new ActiveRecord();
			}
			
		}
		
		// styleViews and bindContents use the view fields that setupActivity looks up, so this
		// order has to stay.
		setupActivity();
		
		styleViews();
		
		bindContents();
		
	}

	@Override
	protected void setupActivity(){
		super.setupActivity();
		
		myNoteHeaderTextView = (TextView) findViewById(R.id.headerTextView);
		myNoteNoteEditTextView = (EditText) findViewById(R.id.myNoteText);
		myNoteActiveRecordDetailsImageView = (ImageView) findViewById(R.id.noteEventImageView);
		
	}
	
	@Override
	protected void styleViews(){
		
		// Style the header row
		View myNoteHeaderLayout = findViewById(R.id.myNoteTitleRowLayout);
		myNoteHeaderLayout.setBackgroundColor( QMDefaultStyleSheet.getRowHeaderBackgroundColor() );
		myNoteHeaderTextView.setTextColor( QMDefaultStyleSheet.getRowHeaderTextColor() );
		
		// Style the note text
		TextUtility.setTextStyle(myNoteNoteEditTextView, (QMDefaultStyleSheet.getDefaultTextSize() + 1), QMDefaultStyleSheet.getQuinaryColor(), Typeface.NORMAL);
		
	}
	
	@Override
	protected void bindContents(){
		
		String myNoteHeaderText;
		
		if (mActiveRecord == null 
				|| !mActiveRecord.exists() 
				|| TextUtils.isEmpty(mActiveRecord.getObjectId())) {
			
			myNoteHeaderText = "General Note";
			
		} else {
			
			myNoteHeaderText = mActiveRecord.getDisplayName();
			
		}
		
		myNoteHeaderTextView.setText(myNoteHeaderText);
		myNoteNoteEditTextView.setText(mMyNote.getString("note"));
		myNoteNoteEditTextView.requestFocus();
		
		// The title switches to New Note whenever the stored text is empty, which also applies to
		// an existing note saved with blank text.
		if (TextUtils.isEmpty(mMyNote.getString("note"))) {
		
			TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
			TextUtility.setText(titleTextView, "New Note");
			
		}
		
		myNoteActiveRecordDetailsImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Leaving for the record's details goes through the same unsaved-text check as
				// back and home.
				showWarningOfUnsavedNotesDialog(UNSAVED_POSITIVE_ACTION_GO_TO_EVENT_DETAILS);
				
			}
		});
		
	}
	
	protected void saveMyNote() {
		
		String noteText = myNoteNoteEditTextView.getText().toString();
		
		mMyNote.setValue("note", noteText);
		// Time is kept in whole seconds: the millisecond count divided by 1000 is turned into a
		// string and parsed back into an Integer, so 5,999 ms gives 5.
		mMyNote.setValue("time", new Integer(System.currentTimeMillis()/1000 + ""));
		// For a new note the values just set on the placeholder are dropped, because mMyNote is
		// replaced by a note built from the attendee ID, the record's objectId and type, or by a
		// general note with an empty objectId when no record exists.
		if (isNewNote) {
			
			if (mActiveRecord != null && mActiveRecord.exists()) {
				// New notes report analytics only when attached to an existing record; edits
				// always report, with the objectId when there is one.
				reportAnalytics("MyNotesEditViewSaved", mActiveRecord.getObjectId());
			}
			
			if (mActiveRecord != null && mActiveRecord.exists()) {
				mMyNote = new MyNote(User.getUserAttendeeId(), mActiveRecord.getObjectId(), myNoteFROMTYPE, noteText);
			} else {
				mMyNote = new MyNote(User.getUserAttendeeId(), "", FROM_TYPE.GENERAL_TYPE, noteText);
			}
			
		} else {
			
			if (mActiveRecord != null && mActiveRecord.exists()) {
				reportAnalytics("MyNotesEditViewSaved", mActiveRecord.getObjectId());
			} else {
				reportAnalytics("MyNotesEditViewSaved");
			}
			
		}
		// A failed save only shows a toast; the Save now button and the right-middle bar button
		// still go on to leave the screen.
		try {
			
			mMyNote.save();
			
		} catch (Exception e) { 
			
			ActivityUtility.showShortToastMessage(this, "Failed to save the your notes");
			
		}
		
	}
	
	/**
	 * Compares the stored note with the typed text. If both are empty it acts at once: the back
	 * code finishes and any other code goes to the home screen. If both are non-empty and equal
	 * after trimming it acts without asking, so stored abc and typed abc followed by spaces count
	 * as unchanged. Anything else, including clearing a saved note, shows the three-way dialog.
	 */
	protected void showWarningOfUnsavedNotesDialog(final int afterPositiveAction) {
		
		String noteText = myNoteNoteEditTextView.getText().toString();
		
		if (TextUtils.isEmpty(mMyNote.getString("note")) 
				&& TextUtils.isEmpty(noteText)) {
			
			if (afterPositiveAction == UNSAVED_POSITIVE_ACTION_GO_BACK) {
				finish();
			} else {
				QMCommon.goToHomeScreen(this, false);
			}
			
		} else if (!TextUtils.isEmpty(mMyNote.getString("note")) 
				&& !TextUtils.isEmpty(noteText) 
				&& mMyNote.getString("note").trim().equals(noteText.trim())) {
			
			handleUnsavedDialogPositiveAction(afterPositiveAction);
			
		} else {
		
			new AlertDialog.Builder(this)
				.setTitle("Unsaved Changes")
				.setMessage("You have unsaved changes to your note. Discard them?")
				.setPositiveButton("Discard", new DialogInterface.OnClickListener() {
			    
					public void onClick(DialogInterface dialog, int which) { 				
			    		// continue with performing the action
			    		handleUnsavedDialogPositiveAction(afterPositiveAction);
					}
					
				})
				.setNeutralButton("Save now", new DialogInterface.OnClickListener() {					
					
					public void onClick(DialogInterface dialog, int which){
						
						// Saving runs before the exit action so the text is written before this
						// activity may finish.
						saveMyNote();
						handleUnsavedDialogPositiveAction(afterPositiveAction);
						
					}
					 
				})
				.setNegativeButton("Don't discard", new DialogInterface.OnClickListener() {
			        
					public void onClick(DialogInterface dialog, int which) { 
			            // stop the action from being performed
			        }
					
			    })
				.show();
			
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first press is handled; auto-repeated back events with a repeat count above
		// zero fall through to the return false below.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			
			showWarningOfUnsavedNotesDialog(UNSAVED_POSITIVE_ACTION_GO_BACK);
			return true;
			
		}
		
		// A handled back event is consumed; other keys are left to the system.
		return false;
		
	}
	
	/**
	 * Back and do-nothing just finish. Home starts ApplicationStart with FLAG_ACTIVITY_CLEAR_TOP
	 * and the return-home flag in its extras without calling finish. Details picks a target from
	 * the note type, using EventDetails for any type not listed, opens it with the record's ID and
	 * then finishes.
	 */
	private void handleUnsavedDialogPositiveAction(int positiveAction) {
		
		switch (positiveAction) {
		case UNSAVED_POSITIVE_ACTION_DO_NOTHING:
			finish();
			break;
		case UNSAVED_POSITIVE_ACTION_GO_BACK:
			finish();
			break;
		case UNSAVED_POSITIVE_ACTION_GO_HOME:
			Intent myIntent = new Intent(this, ApplicationStart.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putBoolean(QMBundleKeys.MAIN_SCREEN_RETURN_HOME_IND, true);
			myIntent.putExtras(bundle);
		    startActivity(myIntent);
			break;
		case UNSAVED_POSITIVE_ACTION_GO_TO_EVENT_DETAILS:
			Bundle myBundle = new Bundle();
			// A note with no type has no details to open, so the screen just closes.
			if (myNoteFROMTYPE == null) {
				finish();
				break;
			}
			myBundle.putLong("ID", mActiveRecord.getId());
			String intentTarget = "EventDetails";
			// Each type goes to the details of its own kind of record.
			if (myNoteFROMTYPE.equals(FROM_TYPE.EVENT_TYPE)){
				intentTarget = "EventDetails";
			} else if(myNoteFROMTYPE.equals(FROM_TYPE.EXHIBITOR_TYPE)) {
				intentTarget = "ExhibitorDetails";
			} else if(myNoteFROMTYPE.equals(FROM_TYPE.ATTENDEE_TYPE)) {
				intentTarget = "AttendeeDetails";
			} else if(myNoteFROMTYPE.equals(FROM_TYPE.SPEAKER_TYPE)) {
				intentTarget = "SpeakerDetails";
			}
			launchDetailsActivity(myBundle, intentTarget);
			finish();
			break;
		}
		
	}

	@Override
	protected void setHome(){
		// The layout may have no left bar button, hence the null check; when present, leaving
		// through it passes the unsaved check with the home code.
		Button goHome = (Button) findViewById(R.id.leftBarButton);
		if(goHome!=null){
			goHome.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					showWarningOfUnsavedNotesDialog(UNSAVED_POSITIVE_ACTION_GO_HOME);
					
				}
			});
			
		}
		
	}

	/**
	 * Parameters are the record's objectId, with New Note appended for new notes; when no record
	 * has been built yet a single empty string is sent.
	 */
	@Override
	public String[] getAnalyticsParams() {
		
		String[] params;
		
		if (mActiveRecord != null) {
			if (isNewNote) {
				params = new String[2];
				params[0] = mActiveRecord.getObjectId();
				params[1] = "New Note";
			} else {
				params = new String[1];
				params[0] = mActiveRecord.getObjectId();
			}
		} else {
			params = new String[1];
			params[0] = "";
		}
		
		return params;
		
	}	
	
	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		
		// Saves and closes without the unsaved check, even when the save failed.
		saveMyNote();
		finish();
	}
	
}
