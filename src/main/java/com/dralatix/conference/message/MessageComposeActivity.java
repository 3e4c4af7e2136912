/*
 * Composes a message to conference attendees and sends it through the messages web service. The To
 * field suggests attendee names from a cursor. Each name chosen there, given through the
 * "toAttendeeId" intent extra or returned by the attendee search is stored in a full-name-to-id
 * map. On send, the field text is split on commas and matched against that map, and the matching
 * ids are sent with the subject and the body. The global messaging type decides between an in-app
 * send and an email send. A success callback closes the screen, and a failure callback shows a
 * dialog that closes it on OK. Leaving by the back key, the home button or the discard button asks
 * for confirmation when the body holds text.
 */
package com.dralatix.conference.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.search.AttendeeEmailLookupSearchActivity;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MessagesModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageComposeActivity extends QMActivity implements KeyEvent.Callback{
	private static final String TAG = MessageComposeActivity.class.getSimpleName();
	/**
	 * This dialog is created when a send starts, and both the success callback and the error
	 * dialog dismiss it. It stays null until the first send.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * This request code is passed to the attendee search and checked in onActivityResult. Only
	 * this code has a case there, so results for 12 or 13 change nothing.
	 */
	public static final int RESULT_MESSAGE_ADD_TO = 11;

	public static final int RESULT_MESSAGE_ADD_CC = 12;
	public static final int RESULT_MESSAGE_ADD_BCC = 13;
	/**
	 * This list is replaced on every send attempt by the ids taken from the To field.
	 */
	private ArrayList<String> JSONRPC_attendeeIds;
	private TextView ccTextView = null;
	private TextView bodyTextView = null;
	private AutoCompleteTextView toAutoCompleteEditText = null;
	/**
	 * Keys are full names, so two attendees with the same full name keep only the id that was put
	 * last. This map is the only source of recipient ids at send time.
	 */
	private Map<String,String> namesToAttendeeIdsMap =  new HashMap<String,String>();
	private boolean allowMultipleRecipients = false;
	
    private Button mSendButton;
    private Button mDiscardButton;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_composer);
		// setupActivity looks up the To field, the CC and body views and the two buttons. It must
		// run before styleViews and bindContents, which use mSendButton and mDiscardButton, and
		// before the extras below write to those views.
		setupActivity();
		styleViews();
		
		// The bar keeps only its right button, which becomes the send button.
		loadingProgressBar.setVisibility(View.GONE);
		centerMiddleBarButton.setVisibility(View.GONE);
		leftMiddleBarButton.setVisibility(View.GONE);
		rightMiddleBarButton.setBackgroundResource(R.drawable.button_mail_send_selector);
		rightMiddleBarButton.setText(R.string.button_mail_send_selector);
		rightMiddleBarButton.setVisibility(View.VISIBLE);
		rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
		

		JSONRPC_attendeeIds = new ArrayList<String>();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			String body;

			String fullBody = b.getString("body");
			boolean reply = b.getBoolean("reply");
			String messageToAttendeeId = b.getString("toAttendeeId");
		
			// Mapping this attendee's full name to its id lets the name resolve at send time, but
			// only if the To text holds that exact full name as one comma entry.
			if (!TextUtils.isEmpty(messageToAttendeeId)) {				
				Attendee attendee = new Attendee(messageToAttendeeId);
				namesToAttendeeIdsMap.put(attendee.getFullName(), attendee.getString("attendeeId"));
			}
			
			String to = b.getString("to");
			if (!TextUtils.isEmpty(to)) {
				// The trailing ", " closes the entry, so a further suggestion starts a new one.
				// For example, "Ann Lee" becomes "Ann Lee, ", which splits into "Ann Lee" and a
				// blank entry that matches no name.
				toAutoCompleteEditText.setText(to + ", ");
				toAutoCompleteEditText.setSelection(toAutoCompleteEditText.getText().toString().length());
			}
			
			// A reply puts two empty lines above the quoted text, leaving room to type. When the
			// message is not a reply, the "body" extra is dropped and the body starts empty.
			if (reply){
				body = "\n\n" + fullBody;
			} else {
				body = "";
			}
			
			TextView t = (TextView)findViewById(R.id.messageComposeBody);
			t.setText(body);

			// A missing subject or CC extra is shown as empty text instead of null.
			String subject =  b.getString("subject");
			if (subject == null){
				subject = "";
			}
			TextView s = (TextView)findViewById(R.id.messageComposeSubject);
			s.setText(subject);

			String CC =  b.getString("cc");
			if (CC == null){
				CC = "";
			}
			ccTextView.setText(CC);	
		}
		
		// bindContents runs last because it uses the buttons and the To field looked up in
		// setupActivity.
		bindContents();
	}

	public void sendMessage() {
		TextView s = (TextView) findViewById(R.id.messageComposeSubject);
		String subject = s.getText().toString();
		TextView t = (TextView) findViewById(R.id.messageComposeBody);
		String body = t.getText().toString();
		
		// This first check only catches fields with no characters at all. A body of three spaces
		// has length 3, so it passes here and is caught by the trim checks below.
		if (body.length() == 0 || subject.length() == 0) {
			Toast.makeText(this, TextUtility.getTextFromResource(this, R.string.Messages_subjectAndBodyRequiredMessage), Toast.LENGTH_SHORT).show();
		} else {
			// Create argument list out of the recipients;
			JSONRPC_attendeeIds = prepareAttendeeIdsForSend();
					
			// Only the id list is passed to the web service, so text in CC or BCC alone is no
			// recipient.
			if (JSONRPC_attendeeIds.isEmpty()) {
				Toast.makeText(this, "Please enter a recipient.", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(body) || TextUtils.isEmpty(body.trim())) {
				ActivityUtility.showShortToastMessage(MessageComposeActivity.this,"Please enter some text for the message body before sending.");	
			} else if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(subject.trim())){
				ActivityUtility.showShortToastMessage(MessageComposeActivity.this,"Please enter a subject for the message.");	
			} else {
				// The dialog is created before the request goes out, so both callbacks can rely on
				// it being non-null.
				progressDialog = ActivityUtility.getProgressDialog(this, true, "", "Sending message...");
			
				WebServiceCallback cb = new WebServiceCallback(){
					@Override
					public void webServiceCallback(
							ArrayList<? extends ActiveRecord> records, Bundle bdl) {
						// The result is handed to runOnUiThread because the dialog and the toast
						// need the UI thread.
						runOnUiThread(new Runnable(){
							public void run(){
								// The dialog is dismissed only if it is showing, so a dialog
								// already closed by the user is not dismissed again.
								if (progressDialog.isShowing()){
									progressDialog.dismiss();
								}
								
								ActivityUtility.showShortToastMessage(MessageComposeActivity.this,"Message Sent");
								finish();
							}
						});
						
					}
					@Override
					public void webServiceFail(final String errorMessage, Bundle bdl) {
						runOnUiThread(new Runnable(){
							public void run(){
								informUserOfStatus(errorMessage);
							}
						});
						
					}
				};

				WebService ws = new JSONRPCWebService(cb);
				// Only the inApp type sends an app message. Any other value, email included, takes
				// the email branch.
				if (Globals.SETTINGS.MESSAGING_TYPE_OPTION.equals(Message.MESSAGING_TYPE.inApp)) {
					// send app message
					MessagesModule.sendAppMessage(
							ws,
							JSONRPC_attendeeIds,
							subject, body);
					
				} else {
				
					MessagesModule.sendEmailMessage(
						ws,
						JSONRPC_attendeeIds,
						subject,
						body);
				}
			}
		}
	}

    /**
     * The alert cannot be cancelled, so the user must press OK. That press dismisses the send
     * progress dialog and closes the compose screen.
     */
    private void informUserOfStatus(String message) {
        AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(MessageComposeActivity.this);
        builder.setTitle("Connection Error")
                .setMessage(
                        "No network connection. Your message will be sent once you are connected.")
                .setCancelable(false).setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                progressDialog.dismiss();
                                finish();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
        
    }

	@Override
	protected void setHome() {
        // The left bar button is used as home. Before leaving, it asks for confirmation if the
        // body holds text. goHome is true only when qComponent is set.
        homeBarButton = (Button)findViewById(R.id.leftBarButton);
        homeBarButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		boolean showMessage = shouldShowWarning();
        		
        		if (showMessage) {
        				showWarning(TextUtility.getTextFromResource(MessageComposeActivity.this, R.string.Messages_discardMessageMessage), true);
        		} else {
        			boolean goHome = qComponent == null ? false : true;
        			QMCommon.goToHomeScreen(MessageComposeActivity.this, goHome);
        		}
        	}
        });	
	}
	
	
	/**
	 * Only the body is checked. A draft that has only a subject or only recipients is dropped
	 * without a warning.
	 */
	private boolean shouldShowWarning() {
		String body = bodyTextView.getText().toString();
		if (!TextUtils.isEmpty(body)) {
			return true;
		}
		return false;
	}
	
	@Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back event is handled, since repeats have a count above 0. Holding the
		// key therefore opens one dialog. True is returned only for that event, and every other
		// key event returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0 ) {
		  		
		  		boolean showMessage = shouldShowWarning();
		  		
		  		if (showMessage) {
	  				showWarning(TextUtility.getTextFromResource(this, R.string.Messages_discardMessageMessage), false);
	  			} else {
	  				finish();
	  			}
		  		handled = true;
			}
		}
		
		return handled;
    
  }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		String addNames = new String();

		if (resultCode == Activity.RESULT_OK) {
			// The default of -1 stands for a result that carries no "ID" extra, and it leads to
			// the error toast.
			long attendee_id = data.getLongExtra("ID", -1);

			if (attendee_id == -1) {
				Toast.makeText(this, TextUtility.getTextFromResource(this, R.string.Messages_findingAttendeeError), Toast.LENGTH_SHORT).show();
			} else {
				Attendee attendee = new Attendee(attendee_id);
				String emailAddress = attendee.getString("email");
				String attendeeId = attendee.getString("attendeeId");
				
				switch (requestCode) {
				case RESULT_MESSAGE_ADD_TO:
					toAutoCompleteEditText = (AutoCompleteTextView) findViewById(R.id.messageComposeToAutoComplete);
					addNames = toAutoCompleteEditText.getText().toString();
					// The flag is set false just above, so the last branch runs: the chosen
					// attendee's email replaces the whole To text, while the map gets that
					// attendee's full name as its key.
					boolean multipleRecipients = false;
					if (multipleRecipients) {
						if (addNames.length() != 0) {
							addNames = addNames + "," + emailAddress;
							namesToAttendeeIdsMap.put(attendee.getFullName(), attendeeId);						
						} else {
							addNames = emailAddress;
							namesToAttendeeIdsMap.put(attendee.getFullName(), attendeeId);
						}
					} else {
						addNames = emailAddress;
						namesToAttendeeIdsMap.put(attendee.getFullName(), attendeeId);
					}
					toAutoCompleteEditText.setText(addNames);
					break;
				}
			}
		}
	}

	/**
	 * On OK, the message leaves by the home screen when goHome is true, or by finish() otherwise.
	 * Cancel does nothing, so the dialog closes and the draft stays.
	 */
	private void showWarning(final String message, final boolean goHome) {
        AlertDialog.Builder alertbox = ActivityUtility.getAlertDialogBuilder(MessageComposeActivity.this);
        alertbox.setMessage(message);
        alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (goHome) {
					boolean isQP = qComponent != null ? true : false;
					QMCommon.goToHomeScreen(MessageComposeActivity.this, isQP);
				} else {
					finish();
				}
			} 
		});
        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			} 
        });
            
        alertbox.show();
	}
	
	@Override
	protected void bindContents(){
		// This button and the right bar button both call sendMessage, so both go through the same
		// checks.
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
			
		});
		
		mDiscardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWarning(TextUtility.getTextFromResource(MessageComposeActivity.this, R.string.Messages_discardMessageMessage), false);			
			}
		});

		// Setup auto-complete adapter
	    toAutoCompleteEditText = (AutoCompleteTextView) findViewById(R.id.messageComposeToAutoComplete);
	    // The first suggestions come from the attendee list filtered by message setting. Typing
	    // then runs the adapter's name query.
	    Cursor cursor = Attendee.getAttendeesListByMessageSetting();
	    AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, cursor, R.layout.auto_complete_text, true);
	    toAutoCompleteEditText.setAdapter(adapter);
	}

	private void launchSendeeSearchBox() {
        Intent i = new Intent(this, AttendeeEmailLookupSearchActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(i, RESULT_MESSAGE_ADD_TO);
        // this activity waits for the activity to return then sets the textview. see onActivityResult()
		
	}

	@Override
	protected void styleViews() {

		// Only the send button is styled, in bold, with the stylesheet's default size and button
		// color.
		TextUtility.setTextStyle(mSendButton, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getButtonTextColor(), Typeface.BOLD);
	}
	
	/**
	 * Suggestion rows show attendee full names, and picking a row records that attendee's id in
	 * namesToAttendeeIdsMap.
	 */
	private class AutoCompleteAdapter extends QMCursorAdapter {
		
		public AutoCompleteAdapter(Context context, Cursor c, int layout, boolean allowListItemClick) {
			super(context, c, layout, allowListItemClick);
		}
		
		@Override
		protected void bindContents(View view, Context context, Cursor cursor) {
			Attendee attendee = new Attendee(cursor);
			TextView autoTextSuggestion = (TextView) view.findViewById(R.id.autoCompleteTextView);
			TextUtility.setText(autoTextSuggestion, attendee.getFullName());
		}
		
		@Override
		protected void styleContents(){
			
		}
		
		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// A filter query provider, when set, takes priority. Otherwise the typed text filters
			// attendees by message setting and name.
			if (getFilterQueryProvider() != null) {
			    return getFilterQueryProvider().runQuery(constraint);
			} else {
				return Attendee.getAttendeesListFilterByMessageSettingAndName(constraint.toString());
			}
		}
		
		@Override
		public CharSequence convertToString(Cursor cursor) {
			// AutoCompleteTextView inserts the text returned here for a chosen row, so storing the
			// id at this point ties the visible name to that id.
			Attendee attendee = new Attendee(cursor);
			String attendeeFullName = attendee.getFullName();
			namesToAttendeeIdsMap.put(attendeeFullName, attendee.getString("attendeeId"));
			return attendeeFullName;
		}
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		// These lookups feed styleViews, bindContents and the intent handling in onCreate.
		this.toAutoCompleteEditText = (AutoCompleteTextView)findViewById(R.id.messageComposeToAutoComplete);
		this.ccTextView = (TextView)findViewById(R.id.messageComposeCC);
		this.bodyTextView = (TextView)findViewById(R.id.messageComposeBody); 
		
		mSendButton = (Button) findViewById(R.id.messageComposeSendButton);
		mDiscardButton = (Button) findViewById(R.id.messageComposeDiscardButton);
	}
	
	/**
	 * Returns the id for every known name that appears as a whole comma-separated entry in the To
	 * field text, so "Ann Lee" does not match inside "Ann Leeds"; the order follows the map, not
	 * the field.
	 */
	private ArrayList<String> prepareAttendeeIdsForSend(){
		ArrayList<String> attendeeIdsForSend = new ArrayList<String>();
		String listOfNamesInTextView = toAutoCompleteEditText.getText().toString();
		// For example, "Ann Lee, Bo Chan, " splits into "Ann Lee", " Bo Chan" and " ", and the
		// trim below lets " Bo Chan" match its map key.
		String[] namesInTextView = listOfNamesInTextView.split(",");
		Iterator<String> iter = namesToAttendeeIdsMap.keySet().iterator();		
		while (iter.hasNext()) {
		    String fullName = iter.next();
		    for (String nameInTextView : namesInTextView) {
		    	if (nameInTextView.trim().equals(fullName)) {
		    		attendeeIdsForSend.add(namesToAttendeeIdsMap.get(fullName));
		    		// The break adds each id at most once, so "Ann Lee, Ann Lee" still yields one
		    		// id.
		    		break;
		    	}
		    }
		}
		return attendeeIdsForSend;
	}
}
