/*
 * A deprecated dialog for login and password reset that makes its own HTTP requests on AsyncTasks
 * using the Apache HTTP client. Each task shows a progress dialog before it starts, performs a GET
 * (login) or a POST (reset) in the background, and returns the response body, or null on any
 * error. The outcome is then written into the dialog title. A successful login closes the dialog
 * and passes the response body and the stored class to the LoginListener.
 */
package com.dralatix.conference.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.utility.ActivityUtility;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

@Deprecated
public class LoginDialog extends Dialog {
	private LoginListener loginListener;
	private Context context;
	private Class<?> className;

		/**
		 * Stores the listener and the class handed back to loginSucceeded, plus the context used
		 * for progress dialogs and string lookup.
		 */
		protected LoginDialog(Context context, LoginListener loginListener, Class<?> className) {
			super(context);
			this.loginListener = loginListener;
			this.context = context;
			this.className = className;
	    }

		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.login);

	        setTitle("Please login");

	        Button loginButton = (Button) findViewById(R.id.loginLoginButton);
	        loginButton.setOnClickListener(new OnLoginListener());

	        Button cancelButton = (Button) findViewById(R.id.loginCancelButton);
	        cancelButton.setOnClickListener(new CancelListener());

	        Button forgetPassword = (Button) findViewById(R.id.loginForgetPasswordButton);
	        forgetPassword.setOnClickListener(new OnForgetPasswordListener());
		}

	    private class OnLoginListener implements View.OnClickListener {
	        @Override
	        public void onClick(View v) {
	            EditText usernameEditText = (EditText) findViewById(R.id.loginUsername);
	            EditText passwordEditText = (EditText) findViewById(R.id.loginPassword);

	            // Validation feedback is shown in the dialog title rather than in a separate
	            // alert.
	            if(passwordEditText.length() == 0 || usernameEditText.length() == 0){
	            	setTitle("Please fill in all required fields.");
	            }else{
	            	// doInBackground reads only params[0] as the URL; the second entry is not
	            	// read.
	            	new LoginCheck(context).execute(new String[] {"", null});
	            }
	        }
	    }

	    private class OnForgetPasswordListener implements View.OnClickListener {
	        @Override
	        public void onClick(View v) {
	            EditText usernameEditText = (EditText) findViewById(R.id.loginUsername);

	            if(usernameEditText.length() == 0){
	            	setTitle("Please enter your username.");
	            }else{
	            	String url = "";
	            	// The array holds the URL, then the username; doInBackground does not read the
	            	// trailing null.
	            	new ForgetPasswordRequest(context).execute(new String[] {url, usernameEditText.getText().toString(), null});
	            }
	        }
	    }

	    private class CancelListener implements View.OnClickListener {
	        @Override
	        public void onClick(View v) {
	            dismiss();
	        }
		}
	    
	    public class LoginCheck extends AsyncTask<String, String, String> {
	    	private ProgressDialog progressDialog;
		    private HttpClient client = null;
		    private Context ctx;
			
			public LoginCheck(Context context) {
				ctx = context;
		        client = new DefaultHttpClient();
			}

			/**
			 * Runs off the UI thread. BasicResponseHandler throws for any status of 300 or above,
			 * so such a status, like a network error, is caught and returns null.
			 */
			@Override
			protected String doInBackground(String... params) {
				String url = params[0];
				HttpGet httpGet = new HttpGet(url);
		        String responseBody = null;

		        try {
		            ResponseHandler<String> responseHandler = new BasicResponseHandler();
		            responseBody = client.execute(httpGet, responseHandler);
		            Log.i("LoginCheck", responseBody);
		        } catch (Throwable t) {
		        	Log.e("LoginCheck", "Exception in sending request to web service", t);
		        }

		        return responseBody;
			}
			
			@Override
		    protected void onPreExecute() {
				// onPreExecute runs on the UI thread, so the progress dialog is shown before the
				// request starts.
				progressDialog = ActivityUtility.getProgressDialog(ctx, true, "", "Sending...");
		    }

		    @Override
		    protected void onPostExecute(final String result) {
		    	progressDialog.dismiss();
		        Log.i("LOGGER", "...Done");
		        // Null means the request failed; any non-null body counts as success, and its
		        // content is not checked.
		        if(result == null){
		        	setTitle("Invalid username or password.");
		        }else{
		        	setTitle("Login succeeded.");
		        	dismiss();
		        	
		        	loginListener.loginSucceeded(result, className);
		        }
		    }
	    }
	    public class ForgetPasswordRequest extends AsyncTask<String, String, String> {
	    	private ProgressDialog progressDialog;
		    private HttpClient client = null;
		    private Context ctx;

		    public ForgetPasswordRequest(Context context) {
		    	ctx = context;
		        client = new DefaultHttpClient();
		    }

		    @Override
		    protected String doInBackground(String... params) {
		        String url = params[0];
		        
		        String userName = params[1];
		        HttpPost httpPost = new HttpPost(url);
		        
		        String applicationKey = context.getString(R.string.ApplicationKey);
		        // The body is the application key line, the username line, then a blank line; for
		        // example, key "K" and user "u" give "K\nu\n\n".
		        String body = String.format("%s\n%s\n\n", applicationKey, userName); 
		        
		        String responseBody = null;

		        try {
		            httpPost.setEntity(new StringEntity(body));
		            ResponseHandler<String> responseHandler = new BasicResponseHandler();
		            responseBody = client.execute(httpPost, responseHandler);
		            Log.i("LoginCheck", responseBody);
		        } catch (UnsupportedEncodingException ex) {
		            Log.e("Forget Password", "Exception in encoding url", ex);
		        } catch (Throwable t) {
		        	Log.e("Forget Password", "Exception in sending request to web service", t);
		        }

		        return responseBody;
		    }
		    @Override
		    protected void onPreExecute() {
		    	progressDialog = ActivityUtility.getProgressDialog(ctx, true, "", "Sending...");
		    }

		    @Override
		    protected void onPostExecute(final String result) {
		    	progressDialog.dismiss();
		        Log.i("Forget Password", "...Done");
		        // As with login, only a null result is treated as an error.
		        if(result == null){
		        	setTitle("Error.");
		        }else{
		        	setTitle("Request sent.");
		        }
		    }
	    }
	    
	    /**
	     * Implemented by the owner to receive the raw login response and the class given to the
	     * constructor.
	     */
	    public interface LoginListener{
	    	void loginSucceeded(String result, Class<?> className);
	    }
}
