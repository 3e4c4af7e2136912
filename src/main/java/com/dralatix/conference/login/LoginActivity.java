/*
 * Collects a username and password, checks that both are filled, and when online shows the managed
 * progress dialog and logs in through a JSON-RPC web service. On a non-empty reply, any user
 * logged into another nested event context is logged out first. The first record then becomes the
 * current user, success is reported to analytics, and the activity returns RESULT_OK with the
 * intent it was started with and opens the settings screen. An empty reply or a failure reports
 * analytics, closes the progress dialog and shows a failure alert. Cancel, including the back key,
 * clears the logged-in flag and returns RESULT_CANCELED.
 */
package com.dralatix.conference.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;

public class LoginActivity extends QMActivity{

    private static final int DIALOG_INVALID_LOGIN_FORM = 4;
    private static final int DIALOG_LOGIN_PROGRESS = 5;
    private static final int DIALOG_LOGIN_FAIL = 6;
    public static final String SHARED_PREFS_INITIAL_APPLICATION_LAUNCH_INDICATOR_KEY = "initialAppStart";
    public static final int INTENT_INITIAL_LOGIN_REQUEST_CODE = 10914;
    
    private Button mLoginButton;
    private Button mForgetPasswordButton;
    private Button mCancelButton;
    
    private EditText mUsernameEditText;
    private EditText mPasswordEditText;
    
    /**
     * Kept so the same intent can be handed back as result data in setResult.
     */
    private Intent originalIntent;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);
        
        originalIntent = getIntent();

        setupActivity();

        bindContents();

        styleViews();
    }
    
    @Override
    public void onBackPressed() {
        // Routing back through the cancel button gives it the same result, flag reset and task
        // handling as Cancel.
        mCancelButton.performClick();
    }
    
    /**
     * Filled when the progress dialog id is first created in onCreateDialog; the success paths
     * dismiss the dialog through this field.
     */
    ProgressDialog dialog = null;
	/**
	 * Handles success like the login callback but reads the user from arrayList and does not open
	 * the settings screen; an empty list does nothing.
	 */
	public void webServiceCallbackWithMySchedule(int moduleMethodCode, ArrayList<?> arrayList, ArrayList<?> mySchedule) {

		if(arrayList.size() > 0){

			//Need to check for other user to logout for nested applications
			String prev_dbContext = QMSharedPreferenceUtility.getStringSharedPreferences(LoginActivity.this, "nestedAppLoggedIntoAnotherEvent");
			if(!TextUtils.isEmpty(prev_dbContext)){
				
				//Call logout
				User.logout(LoginActivity.this, prev_dbContext);
			}
			
			Attendee user = (Attendee) arrayList.get(0);
			
			//Set User
			User.setUser(user);
			super.reportAnalytics("LoginSuccess");

            User.setUserLoggedIn(true);
            
            runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					dialog.dismiss();

					// Set result to indicate success and include return data
			        setResult(Activity.RESULT_OK, originalIntent);

					// Finish activity
					finish();
				}
			});
	    }
	}
	
    @Override
    protected void setupActivity() {
        super.setupActivity();
        findViewById(R.id.leftBarButton).setVisibility(Button.INVISIBLE);

        mLoginButton = (Button) findViewById(R.id.loginLoginButton);
        mLoginButton.setOnClickListener(new OnLoginListener());

        mForgetPasswordButton = (Button) findViewById(R.id.loginForgetPasswordButton);
        mForgetPasswordButton.setOnClickListener(new OnForgetPasswordListener());
        // The forget-password button is wired up but hidden.
        mForgetPasswordButton.setVisibility(View.GONE);

        mCancelButton = (Button) findViewById(R.id.cancelLoginButton);
        mCancelButton.setOnClickListener(new OnCancelLoginListener());

        mUsernameEditText = (EditText) findViewById(R.id.loginUsername);
        mPasswordEditText = (EditText) findViewById(R.id.loginPassword);

        // In a nested app the home button is shown and just closes this screen.
        if(Globals.SETTINGS.NESTED_IS_NESTED_APP){
			homeBarButton.setVisibility(View.VISIBLE);
			homeBarButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog createdDialog;
        switch(id){
            case DIALOG_INVALID_LOGIN_FORM:
                createdDialog = ActivityUtility.getAlertDialogBuilder(this)
                        .setMessage("Please fill in all required fields.")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        //Do nothing
                                    }
                                }
                        )
                        .create();
                break;
            case DIALOG_LOGIN_PROGRESS:
                // Stored in the field so success callbacks can dismiss it directly; as a managed
                // dialog it is created once and reused on later attempts.
                dialog = ActivityUtility.getProgressDialog(this, true, "", "Authenticating...");
                createdDialog = dialog;
                break;
            case DIALOG_LOGIN_FAIL:
                createdDialog = ActivityUtility.getAlertDialogBuilder(this)
                        .setTitle("Login Failed")
                        .setMessage("Invalid Username/Password. Please ensure you have entered the correct credentials before trying to login again.")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        //Do nothing
                                    }
                                }
                        )
                        .create();
                break;
            default:
                createdDialog = super.onCreateDialog(id);
                break;
        }
        return createdDialog;
    }
    
    @Override
    protected void bindContents() {
    }

    @Override
    protected void styleViews() {
    }

	@Override
	protected void launchSearchView() {
	}

	private class OnForgetPasswordListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            launchDetailsActivity(new Bundle(), "ForgetPasswordDetails");
        }
    }

    private class OnLoginListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Either field being empty shows the required-fields alert; text is not trimmed, so
            // spaces count as input.
            if(mPasswordEditText.length() == 0 || mUsernameEditText.length() == 0){
                showDialog(DIALOG_INVALID_LOGIN_FORM);
            }else{
                if(Globals.isOnline(LoginActivity.this)){
                    showDialog(DIALOG_LOGIN_PROGRESS);
                    
                    WebService ws = new JSONRPCWebService(getLoginWebserviceCallback());
                    LoginModule.login(ws, mUsernameEditText.getText().toString()	, mPasswordEditText.getText().toString(), true);
                }else{
                	ActivityUtility.showShortToastMessage(LoginActivity.this, getResources().getString(R.string.missing_required_internet_prefix) +" login.");
                }
            }
        }
    }
    
    private WebServiceCallback getLoginWebserviceCallback() {

    	return new WebServiceCallback(){
	    	
	    	@Override
	    	public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle b) {
	    		
	    		// A null or empty list counts as a failed login and is routed to webServiceFail
	    		// below.
	    		if(lists != null && lists.size()>0){

    				//Need to check for other user to logout for nested applications
    				String prev_dbContext = QMSharedPreferenceUtility.getStringSharedPreferences(LoginActivity.this, "nestedAppLoggedIntoAnotherEvent");
    				// A non-empty stored context means a user is still logged into another event,
    				// so that context is logged out before the new user is set.
    				if(!TextUtils.isEmpty(prev_dbContext)){

    					//Call logout
    					User.logout(LoginActivity.this, prev_dbContext);
    				}

    				Attendee user = (Attendee) lists.get(0);
    				
    				//Set User
	    			User.setUser(user);
	    			reportAnalytics("LoginSuccess");

	                User.setUserLoggedIn(true);
    				
    				// UI work is posted to the UI thread because the web service reply may arrive
    				// on another thread.
    				runOnUiThread(new Runnable() {

    					@Override
    					public void run() {
    						dialog.dismiss();
    						
    						
    						// Set result to indicate success and include return data
    				        setResult(Activity.RESULT_OK, originalIntent);
    				        
    						// The settings screen is launched before finish, so it appears in
    						// place of this one.
    						launchDetailsActivity(new Bundle(), "SettingsDetails");
    						
    						// Finish activity
    						finish();
    					}
    				});
	            } else{
	            	this.webServiceFail("", null);
	            }
	    	}

			@Override
			public void webServiceFail(String message, Bundle b) {
				
				reportAnalytics("LoginFailure");
				
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						// The failure path closes the progress dialog by its id rather than
						// through the field.
						dismissDialog(DIALOG_LOGIN_PROGRESS);
						showDialog(DIALOG_LOGIN_FAIL);
					}
				});
			}
		};
    }

    private class OnCancelLoginListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	
        	User.setUserLoggedIn(false);
        	
            // Set result to indicate cancel and include return data
            setResult(Activity.RESULT_CANCELED, originalIntent);

            finish();
            // For event-type login, cancelling also moves the whole task to the background instead
            // of showing the screen underneath.
            if(Globals.APPLICATION.LOGIN_TYPE_2.equals(NestedEvent.LOGIN_TYPE.event)){
            	moveTaskToBack(true);
            }
        }
    }
	
}
