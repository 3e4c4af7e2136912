/*
 * Shows one saved note read-only, with a header naming the record it belongs to and a button
 * leading to that record's details screen. onCreate loads the note from the ID extra, parses the
 * note type, and finds and styles the views. The content is bound in onResume, which reloads the
 * note each time the screen comes back, so changes made while editing appear on return. The
 * options menu and the right-middle bar button open the MyNoteEditDetails target with the note ID,
 * type name and a not-new flag, and delete inactivates the note and closes the screen.
 */
package com.dralatix.conference.mynotes.details;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.MyNote.FROM_TYPE;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * 
 * Activity for viewing a Note. Contains a note, along with information
 * about the associated Active Record.
 * 	See: ActiveRecord, MyNote
 * 
 *
 */
public class MyNotesDetailsViewActivity extends QMDetailsActivity {

	protected Button myNoteEditButton;
	protected Button myNoteEventDetailsButton;
	protected TextView myNoteHeaderTextView;
	protected TextView myNoteNoteTextView;
	protected ImageView myNoteEventDetailsImageView;
	
	protected ActiveRecord mActiveRecord;
	
	/**
	 * Null when the type extra is missing or empty; bindContents then ends up with a plain
	 * ActiveRecord, because the reflective call throws inside its try.
	 */
	protected MyNote.FROM_TYPE mMyNoteFROMTYPE;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		
		long _id = bundle.getLong("ID");
		
		// This first note object is replaced in onResume, which always runs after onCreate.
		mDetailObject = new MyNote(_id);
			
		String myNoteType = bundle.getString("myNotesObjectType");
		if(!TextUtils.isEmpty(myNoteType)){
			mMyNoteFROMTYPE = MyNote.FROM_TYPE.valueOf(bundle.getString("myNotesObjectType"));
		}
		
		setContentView(R.layout.my_note_view);
		
		setupActivity();
		
		styleViews();
		
	}
	
	@Override
	protected void onResume() {
		
	
		super.onResume();
		
		long _id = getIntent().getExtras().getLong("ID");
		
		if(mDetailObject!=null){
			// The previous note object is invalidated before a fresh one is loaded from the same
			// ID, so the screen shows the stored state after an edit.
			mDetailObject.invalidate();
		}
		
		mDetailObject = new MyNote(_id);
		
		bindContents();
		
		
		
	}
	
	@Override
	protected void setupActivity(){
	
		super.setupActivity();
	
		myNoteHeaderTextView = (TextView) findViewById(R.id.headerTextView);
		myNoteNoteTextView = (TextView) findViewById(R.id.myNoteText);
		myNoteEventDetailsImageView = (ImageView) findViewById(R.id.noteEventImageView);
		myNoteEditButton = (Button) findViewById(R.id.rightBarButton);
		myNoteEventDetailsButton = (Button) findViewById(R.id.noteEventDetailsButton);
		
	}
	
	@Override
	protected void styleViews(){
	
		// Style the header row
		View myNoteHeaderLayout = findViewById(R.id.myNoteTitleRowLayout);
		myNoteHeaderLayout.setBackgroundColor( QMDefaultStyleSheet.getRowHeaderBackgroundColor() );
		myNoteHeaderTextView.setTextColor( QMDefaultStyleSheet.getRowHeaderTextColor() );
		
		// Style the note text
		TextUtility.setTextStyle(myNoteNoteTextView, (QMDefaultStyleSheet.getDefaultTextSize() + 1), QMDefaultStyleSheet.getQuaternaryColor(), Typeface.NORMAL);
		
	}
	
	@Override
	protected  void bindContents(){
		
		// A new record is built on every resume, so the old one is invalidated before it is
		// replaced.
		if (mActiveRecord != null && mActiveRecord.exists()) { 
			mActiveRecord.invalidate();
		}
		
		try{
			
			Class<?>[] ctorArgs1 = new Class[1];
			ctorArgs1[0] = String.class;
			// Rebuilds the record from the note's stored objectId through a String constructor of
			// the class named by the type; any failure leaves a plain ActiveRecord, whose exists()
			// then decides the header and button below.
			mActiveRecord = (ActiveRecord)Class.forName(mMyNoteFROMTYPE.toString()).getConstructor(ctorArgs1).newInstance( mDetailObject.getString("objectId") );
			
		}catch (Exception e) {
			mActiveRecord = new ActiveRecord();
		}
		
		String myNoteHeaderText;
		
		if (!mActiveRecord.exists()) {
		
			myNoteHeaderText = "";
			
		} else {
			
			myNoteHeaderText = mActiveRecord.getDisplayName();
			
		}
		
		myNoteHeaderTextView.setText(myNoteHeaderText);
		
		// An empty header is hidden rather than shown as a blank row, which happens for every note
		// without an existing record.
		if(TextUtils.isEmpty(myNoteHeaderText)) {
			myNoteHeaderTextView.setVisibility(TextView.GONE);
		} else {
			myNoteHeaderTextView.setVisibility(TextView.VISIBLE);
		}
		
		myNoteNoteTextView.setText(mDetailObject.getString("note"));
		
		// The details button appears only for an existing record; its label uses the type's
		// getObjectType text.
		if (mActiveRecord == null || !mActiveRecord.exists()) {
			
			myNoteEventDetailsButton.setVisibility(View.GONE);
			
		} else {
			
			// bind the details button
			myNoteEventDetailsButton.setText("Go to this "+ mMyNoteFROMTYPE.getObjectType());
			myNoteEventDetailsButton.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					
					Bundle myBundle = new Bundle();
					myBundle.putLong("ID", mActiveRecord.getId());
					myBundle.putBoolean("showAddToSchedule", false);
					// Each type goes to the details of its own kind of record.
					String intentTarget = "EventDetails";
					// A type outside the four listed still opens EventDetails.
					if (mMyNoteFROMTYPE.equals(FROM_TYPE.EVENT_TYPE)){
						intentTarget = "EventDetails";
					} else if(mMyNoteFROMTYPE.equals(FROM_TYPE.EXHIBITOR_TYPE)) {
						intentTarget = "ExhibitorDetails";
					} else if(mMyNoteFROMTYPE.equals(FROM_TYPE.ATTENDEE_TYPE)) {
						intentTarget = "AttendeeDetails";
					} else if(mMyNoteFROMTYPE.equals(FROM_TYPE.SPEAKER_TYPE)) {
						intentTarget = "SpeakerDetails";
					}
					launchDetailsActivity(myBundle, intentTarget);
					
				}		
			});
			
		}

	}

	private void goToEditScreen() {
		
		Bundle myBundle = new Bundle();
    	myBundle.putLong("ID", mDetailObject.getId());
    	if (mMyNoteFROMTYPE != null) {
    		// The type is sent by enum name(), the form the edit screen parses with valueOf;
    		// without it the edit screen has no type and uses a plain record.
    		myBundle.putString("myNotesObjectType", mMyNoteFROMTYPE.name());
    	}
    	// Marks the note as existing, so the edit screen loads the note by this ID instead of
    	// treating the ID as a record's.
    	myBundle.putBoolean("myNoteIsNewNote", false);    	
    	launchDetailsActivity(myBundle, "MyNoteEditDetails");
		
	}
	
	private void deleteMyNote() {
		
		try {
			
			// Deleting inactivates the note; a failure only shows a debug message, and the menu
			// handler still closes the screen.
			mDetailObject.inactivate();
			
		} catch (Exception e) {
			
			ActivityUtility.showDebugMessage(this, "Couldn't delete the note.");
			
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.note_view_menu, menu);
		return true;
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled = false;
		
		switch (item.getItemId()) {
		case R.id.note_edit:
			goToEditScreen();
			handled = true;
			break;
		case R.id.note_delete:
			deleteMyNote();
			finish();
			handled = true;
			break;
		default:
			// Items other than edit and delete go to the superclass, whose result is returned.
			handled = super.onOptionsItemSelected(item);
			break;
		}
		
		return handled;
		
	}
	
    @Override
    public void onDestroy() {
    	
        // Releases the last record built by bindContents before the activity is destroyed.
        if (mActiveRecord != null && mActiveRecord.exists()) {
        	
        	mActiveRecord.invalidate();
        	
        }
        
        super.onDestroy();
        
    }


	
	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		goToEditScreen();		
	}
	

}
