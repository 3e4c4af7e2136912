/*
 * Lets a user request a password email. The Send button checks the typed address and, when online,
 * shows a progress dialog and sends the request through a JSON-RPC web service, with this activity
 * as its callback. The callback methods switch to the UI thread to close the progress dialog and
 * show a success or failure alert. Closing the success alert ends the activity. Alerts are managed
 * dialogs keyed by id, so each is built once in onCreateDialog and then reused.
 */
package com.dralatix.conference.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;

public class ForgetPasswordActivity extends QMActivity implements WebServiceCallback {

    /**
     * Managed-dialog ids for showDialog; they only need to differ from each other and from any ids
     * the base class handles.
     */
    private static final int DIALOG_ENTER_EMAIL_ADDRESS = 333;
    private static final int DIALOG_RESET_FAIL = 334;
    private static final int DIALOG_RESET_SUCCESS = 335;
	private TextView forgetPasswordMessage;
	/**
	 * Assigned just before the request is sent; both web service callbacks dismiss it, so it must
	 * be set before any reply can arrive.
	 */
	private ProgressDialog dialog = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forget_password);

        // setupActivity must run before styleViews, because it looks up the message view that
        // styleViews colours.
        setupActivity();

        styleViews();

        bindContents();
        
        setTitle("Forgot Password");

        Button loginButton = (Button) findViewById(R.id.forgetPasswordSendButton);
        loginButton.setOnClickListener(new OnForgetPasswordListener());

        Button forgetPassword = (Button) findViewById(R.id.forgetPasswordCancelButton);
        forgetPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog createdDialog;
        switch(id){
        case DIALOG_ENTER_EMAIL_ADDRESS:
        	createdDialog = ActivityUtility.getAlertDialogBuilder(this)
    						.setMessage("Please enter an email address.")
    						.setPositiveButton("OK",
    							new DialogInterface.OnClickListener() {
    								public void onClick(DialogInterface dialog, int whichButton) {
    									//Do nothing
    								}
    							}
    						)
    						.create();
        	break;
        case DIALOG_RESET_FAIL:
        	createdDialog = ActivityUtility.getAlertDialogBuilder(this)
    						.setMessage("Invalid email address, please try again")
    						.setPositiveButton("OK",
    							new DialogInterface.OnClickListener() {
    								public void onClick(DialogInterface dialog, int whichButton) {
    									//Do nothing
    								}
    							}
    						)
    						.create();
         	break;
        case DIALOG_RESET_SUCCESS:
        	createdDialog = ActivityUtility.getAlertDialogBuilder(this)
    						.setMessage("Your password has been sent to the email provided.")
    						.setPositiveButton("OK",
    							new DialogInterface.OnClickListener() {
    								public void onClick(DialogInterface dialog, int whichButton) {
    									// Closing the success alert ends the screen, since the
    									// request is complete.
    									finish();
    								}
    							}
    						)
    						.create();
       	 	break;
        default:
            // Ids this class does not define fall back to the base class.
            createdDialog = super.onCreateDialog(id);
            break;
		}
		return createdDialog;
	}
	
	@Override
    protected void setupActivity() {
        super.setupActivity();
        findViewById(R.id.leftBarButton).setVisibility(Button.INVISIBLE);
		forgetPasswordMessage = (TextView) findViewById(R.id.textView1);
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void styleViews() {
        TextUtility.setTextColor(forgetPasswordMessage, QMDefaultStyleSheet.getForgetPasswordMessageTextColor());
    }

    @Override
    protected void launchSearchView() {

    }

    private class OnForgetPasswordListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EditText usernameEditText = (EditText) findViewById(R.id.forgetPasswordUsername);
            // An address that fails the format check shows the enter-email alert without
            // contacting the server.
            if(!TextUtility.isEmailValid(usernameEditText.getText().toString())){

            	showDialog(DIALOG_ENTER_EMAIL_ADDRESS);
            }else{
	            if(Globals.isOnline(ForgetPasswordActivity.this)){
	            	
	            	dialog = ActivityUtility.getProgressDialog(ForgetPasswordActivity.this, true, "", "Sending request...");
	            	
	            	// The activity itself is the callback, so the reply arrives in
	            	// webServiceCallback or webServiceFail below.
	            	WebService ws = new JSONRPCWebService(ForgetPasswordActivity.this);
	            	LoginModule.forgetPassword(ws, usernameEditText.getText().toString());
	            }else{
	            	
	            	// When offline, only a short toast is shown; its text is a string-resource
	            	// prefix plus this action.
	            	ActivityUtility.showShortToastMessage(ForgetPasswordActivity.this, getResources().getString(R.string.missing_required_internet_prefix) +" send a request");
	            }
            }
        }
    }

	@Override
	public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle extras) {
		// Dialog work is posted to the UI thread because the reply may arrive on another thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		
				dialog.dismiss();
				showDialog(DIALOG_RESET_SUCCESS);
			}
		});
	}

	@Override
	public void webServiceFail(String message, Bundle extras) {
		// Any failure message is ignored; the same invalid-address alert is shown for every
		// failure.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		
				dialog.dismiss();
				showDialog(DIALOG_RESET_FAIL);
			}
		});
	}
}
