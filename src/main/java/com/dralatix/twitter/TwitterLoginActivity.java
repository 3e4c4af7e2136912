/*
 * Checks a typed Twitter user name and password on a background thread. When the check passes, it
 * stores the account, the user name and the logged-in flag in TwitterUtility, then finishes with
 * RESULT_OK. When the check is refused or fails, it clears the password and shows a short toast
 * instead. Each outcome is reported to QuickAnalytics as a success or failure event.
 */
package com.dralatix.twitter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TwitterUtility;
import com.twitterapime.rest.UserAccountManager;
import com.twitterapime.search.LimitExceededException;

import java.io.IOException;

/**
 * The "TwitterLogin" screen: a verified user name and password become TwitterUtility's logged-in
 * account, and the screen returns RESULT_OK with the extras it was started with
 * (TWITTER_LOGIN_COMPOSE_TWEET_AFTER_LOGIN).
 */
public class TwitterLoginActivity extends QMActivity {

	private EditText usernameField;
	private EditText passwordField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_login_view);

		setupActivity();

		usernameField = (EditText) findViewById(R.id.twitterUsername);
		passwordField = (EditText) findViewById(R.id.twitterPwd);
		findViewById(R.id.twitterLoginSave).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// Both field values are read here on the UI thread, before the worker starts, so the
		// worker never has to touch the views.
		final String userName = usernameField.getText().toString();
		final UserAccountManager account = new UserAccountManager(userName, passwordField.getText().toString());
		// The credential check goes over the network, so it runs off the UI thread; its answer is
		// shown on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean verified = false;
				try {
					verified = account.verifyCredential();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (LimitExceededException e) {
					e.printStackTrace();
				}
				// An IOException or LimitExceededException leaves verified false. A network or
				// rate-limit failure is therefore handled exactly like wrong credentials.
				final boolean accepted = verified;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (accepted) {
							TwitterUtility.setCurrentTwitterUserAccountManager(account);
							TwitterUtility.setCurrentUserName(userName);
							TwitterUtility.setIsUserLoggedIn(true);
							QuickAnalytics.getInstance().reportEvent("TwitterLoginSuccess");
							// The result intent copies the extras of the starting intent, so the
							// caller gets back whatever it asked to be done after the login.
							setResult(RESULT_OK, new Intent().putExtras(getIntent()));
							finish();
						} else {
							// Only the password is cleared, so the user name stays in place for
							// another try.
							passwordField.setText("");
							ActivityUtility.showShortToastMessage(TwitterLoginActivity.this, "Invalid username/password");
							QuickAnalytics.getInstance().reportEvent("TwitterLoginFailure");
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}
}
