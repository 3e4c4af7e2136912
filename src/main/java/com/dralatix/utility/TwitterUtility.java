/*
 * Keeps one Twitter session in static fields shared by every caller: the account manager, user
 * name, password and a logged-in flag, which other code fills through the setters. post and repost
 * first check isUserLoggedIn, which needs the flag, a non-null account and a successful credential
 * check. They then store the text in a static field that a Runnable reads on a new thread. The
 * logout dialog clears the credentials and the account, and mHandler reacts to a login result
 * message by opening the tweet composer or resetting the credentials. Outcomes are reported to
 * QuickAnalytics by event name.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMCommon;
import com.twitterapime.rest.TweetER;
import com.twitterapime.rest.UserAccountManager;
import com.twitterapime.search.LimitExceededException;
import com.twitterapime.search.Tweet;

import java.io.IOException;

/**
 *
 * This class provides utility for twitter functionality
 *
 */
public class TwitterUtility {

    public static final int TWITTER_LOGIN_VIEW = 0;
    public static final int TWITTER_SETTINGS_VIEW = 1;
    public static final int TWITTER_POST_VIEW = 2;
    public static final int TWITTER_HASHTAGS_VIEW = 3;
    /**
     * Account used by every post; it becomes null after logout.
     */
    private static UserAccountManager twitterUser;

    private static String userName = null;
    private static String password = null;

    /**
     * mDialog and mOriginalActivity are used by mHandler and must be assigned before a login
     * result message arrives.
     */
    private static DialogInterface mDialog = null;
    private static Activity mOriginalActivity = null;

    /**
     * When this is set, a successful login opens the composer with mHashTag and mTweetMessage.
     */
    private static boolean mComposeTweetAfterLogin = false;
    private static String mHashTag = null;
    private static String mTweetMessage = null;

    private static EditText passwordField = null;
    private static EditText usernameField = null;

    /**
     * Single slots holding the text for the next background post or repost; each Runnable reads
     * its slot when the thread runs, not when it is started.
     */
    private static String mPost = null;
    private static String mRePost = null;

    /**
     * Updated on login success or failure and by setIsUserLoggedIn; it is one of the three
     * conditions in isUserLoggedIn.
     */
    private static boolean isTwitterLoggedIn = false;


    /**
     * Binds to the looper of whichever thread first initializes this class.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Any arg1 other than 1 is a failure, which blanks the password field, clears the
            // stored credentials and shows a centred toast.
            if (msg.arg1 == 1) { // Verified
                mDialog.dismiss();
                if (mComposeTweetAfterLogin) {
                    // Runs only when a compose was requested before logging in.
                    startPostTweetActivity(mOriginalActivity, mHashTag, mTweetMessage);
                }
                isTwitterLoggedIn = true;
                QuickAnalytics.getInstance().reportEvent(
                        "TwitterLoginSuccess");
            } else {
                passwordField.setText("");
                // Clear the stored credentials
                userName = null;
                password = null;
                Toast t = Toast.makeText(mOriginalActivity, "Invalid username/password",
                        Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 200);
                t.show();
                mDialog.dismiss();
                isTwitterLoggedIn = false;
                QuickAnalytics.getInstance().reportEvent(
                        "TwitterLoginFailure");
            }
        }
    };

    /**
     * Runs off the main thread. An IO or rate-limit failure is only printed, and TwitterUpdateSent
     * is reported whether or not the post went through.
     */
    private static Runnable mRunnablePost = new Runnable() {
        public void run() {
            Tweet t = new Tweet(mPost);
            TweetER ter = TweetER.getInstance(twitterUser);
            try {
                ter.post(t);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (LimitExceededException e) {
                e.printStackTrace();
            }
            QuickAnalytics.getInstance().reportEvent("TwitterUpdateSent");
        }
    };

    /**
     * Same as mRunnablePost but posts mRePost and reports TwitterRetweetSent.
     */
    private static Runnable mRunnableRePost = new Runnable() {
        public void run() {
            Tweet t = new Tweet(mRePost);
            TweetER ter = TweetER.getInstance(twitterUser);
            try {
                ter.post(t);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (LimitExceededException e) {
                e.printStackTrace();
            }
            QuickAnalytics.getInstance().reportEvent("TwitterRetweetSent");
        }
    };

    public static void startPostTweetActivity(
            Context context,
            String hashTag,
            String tweetText) {
    	Bundle bundle = new Bundle();
    	bundle.putString(QMBundleKeys.TWITTER_HASH_TAG, hashTag);
    	bundle.putString("tweet_msg", tweetText);

        // Launches the TwitterPostDetails screen for a result with request code 2, carrying the
        // hashtag and the text in the bundle built above.
        QMCommon.launchDetailsActivityForResult(context, bundle, "TwitterPostDetails", 2);
    }

    public static void showLogoutDialog(Activity originalActivity) {
        // initialize the alert dialog
        AlertDialog.Builder builder = ActivityUtility.getAlertDialogBuilder(originalActivity);
        builder.setTitle(R.string.twitterLogoutTitle);
        // Reuses the login layout; its fields and progress bar are hidden below, so the dialog
        // shows only its title and buttons.
        View content = originalActivity.getLayoutInflater().inflate(
                R.layout.twitter_login_dialog_view,
                (ViewGroup) originalActivity.findViewById(R.id.loginLayout));
        builder.setView(content);
        EditText usernameField = (EditText) content.findViewById(
                R.id.twitterUsername);
        EditText passwordField = (EditText) content.findViewById(
                R.id.twitterPwd);
        ProgressBar loginProrgressBar = (ProgressBar) content.findViewById(
                R.id.login_progress);
        usernameField.setText(userName);
        usernameField.setFocusable(false);

        usernameField.setVisibility(View.GONE);
        passwordField.setVisibility(View.GONE);
        loginProrgressBar.setVisibility(View.GONE);

        builder.setPositiveButton(R.string.loginLogoutButton,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear the currentUser credentials
                        TwitterUtility.userName = null;
                        TwitterUtility.password = null;
                        TwitterUtility.twitterUser = null;
                        dialog.dismiss();

                        QuickAnalytics.getInstance().reportEvent(
                                "TwitterLogout");
                    }
                }).setNegativeButton(R.string.loginCancelButton,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
        QuickAnalytics.getInstance().reportEvent(
                "TwitterLoginView");
    }

    public static boolean post(String post) {
    	 boolean posted = false;
        // Check if User is logged in
        if (TwitterUtility.isUserLoggedIn()) {
            try {
                // Use same TwitterUser if already verified
                if (twitterUser != null && twitterUser.verifyCredential()) {
                    mPost = "";
                    mPost = post;
                    Thread mThread = new Thread(mRunnablePost);
                    mThread.start();
                    posted = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (LimitExceededException e) {
                e.printStackTrace();
            }
        }
        return posted;
    }

    public static void repost(String repost) {
        // Check if User is logged in
        if (TwitterUtility.isUserLoggedIn()) {
            mRePost = "";
            mRePost = repost;
            Thread mThread = new Thread(mRunnableRePost);
            mThread.start();
        }
    }

    public static UserAccountManager getCurrentTwitterUser() {
        return twitterUser;
    }

    public static void setCurrentUserName(String un) {
        userName = un;
    }

    public static String getCurrentUserName() {
        return userName;
    }

    public static String getCurrentPassword() {
        return password;
    }

    public static boolean isUserLoggedIn() {
        boolean loggedIn = false;
        try {
            // Short-circuit order means verifyCredential runs only when the flag is set and an
            // account exists; any exception it throws counts as logged out.
            if (TwitterUtility.isTwitterLoggedIn && TwitterUtility.twitterUser != null
                    && TwitterUtility.twitterUser.verifyCredential()) {
                loggedIn = true;
            }
        } catch (Exception e) {
            // a failed verification counts as not logged in
        }
        return loggedIn;
    }

    public static void setCurrentTwitterUserAccountManager(UserAccountManager uam) {
        // Callers set the account manager and the flag after their own login, since isUserLoggedIn
        // needs both.
        twitterUser = uam;
    }

    public static void setIsUserLoggedIn(boolean isloggedIn) {
        isTwitterLoggedIn = isloggedIn;
    }
}
