/*
 * Shows a newest-first list of tweets matching a configured hashtag, and links it to the screens
 * for tweet detail, posting, login and hashtag choice. Each resume starts a
 * TwitterLoadTweetAsyncTask, which reports back through loadingTweets and tweetsLoaded;
 * tweetsLoaded sorts the result and installs a new adapter and row-click handler. Other screens
 * are opened for a result, and onActivityResult picks the follow-up from the request code:
 * posting, refreshing, switching hashtag, or reopening the post screen after login. A failed post
 * is routed to login with the message kept, so the message can be posted after signing in.
 */
package com.dralatix.twitter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.TextViewWithLinkEnabled;
import com.dralatix.utility.TwitterUtility;
import com.twitterapime.rest.UserAccountManager;
import com.twitterapime.search.Tweet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

/**
 * The activity is its own responder, so the async task's callbacks land here on the UI thread.
 */
public class TwitterFeedActivity extends QMListActivity implements TwitterLoadTweetAsyncTask.LoadTweetResponder {

    private static final String TAG = TwitterFeedActivity.class.getSimpleName();
    /**
     * These are static, so every instance shares them; this class only reads them, copying them
     * into saved state and into the post-screen bundle.
     */
    private static String username;
    private static String pwd;
    /**
     * This is the dialog id that onCreateDialog answers with the session-timeout prompt.
     */
    private static final int DIALOG_OATH_TIMEOUT = 123;
    /**
     * These are the request codes given to launchDetailsActivityForResult; onActivityResult
     * switches on them to tell which screen returned.
     */
    private static final int INTENT_TWITTER_SETTINGS_VIEW = 1;
    private static final int INTENT_TWITTER_POST_VIEW = 2;
    private static final int INTENT_TWITTER_HASHTAGS_VIEW = 3;
    private static final int INTENT_TWITTER_LOGIN_OAUTH_VIEW = 4;
    /**
     * This is static and shared across instances; it is set only through setTwitterUser.
     */
    private static UserAccountManager twitterUser;
    private ListView listView;
    private TweetArrayAdapter myAdapter;
    private AQuery qa;
    private TextView twitterHastTagSubtitleTextView;
    /**
     * Overwritten in setupActivity; if the literal lookup returns empty text, it falls back to
     * "DralaTix".
     */
    private String twitterHashCode = "DralaTix";
    /**
     * This text is used as the draft message when the compose button has to go through login
     * first; setupActivity overwrites it and applies the same "DralaTix" fallback.
     */
    private String twitterTweetTags = "#twitterTweetTagsIntoLiteral";
    private boolean isFirstLoad = true;
    private ProgressBar loadTweetProgressBar;
    /**
     * This holds the last loaded tweets, newest first, and stays null until a non-null result
     * arrives. The row-click handler indexes it by list position, so it must stay in the same
     * order as the adapter's array.
     */
    private Tweet[] tweetFeeds = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter);

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerBarLayout);
        // The bar tint is applied only when the layout actually contains a header bar.
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(QMDefaultStyleSheet.getBarTintColor());
        }

        // setupActivity must run first, because it finds the subtitle view that bindContents and
        // styleViews then use.
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        qa = new AQuery(this);
        // The hashtag literal is keyed by the component's extra, and the tweet-tags literal by its
        // "SettingKey" argument.
        twitterHashCode = Literal.getLiteralStringByKey(qComponent.extra);
        twitterTweetTags = Literal.getLiteralStringByKey(qComponent.getArgument("SettingKey"));
        if (TextUtils.isEmpty(twitterHashCode)) {
            twitterHashCode = "DralaTix";
        }
        if (TextUtils.isEmpty(twitterTweetTags)) {
            twitterTweetTags = "DralaTix";
        }

        listView = (ListView) findViewById(R.id.listView);
        twitterHastTagSubtitleTextView = (TextView) findViewById(R.id.subtitleTextView);

        loadTweetProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        // The bar stays hidden until a load starts; buildTweetList and loadingTweets show it, and
        // tweetsLoaded hides it again.
        loadTweetProgressBar.setVisibility(View.INVISIBLE);

        ViewGroup layout = (ViewGroup) findViewById(R.id.layout);
        layout.setBackgroundResource(R.drawable.bg_views_default);
        onListClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into tweetFeeds because the list has no header rows
                // and shares its order.
                Tweet qTweet = tweetFeeds[position];
                // The detail screen is resolved by name at run time; if the class is missing, the
                // stack trace is printed and nothing opens.
                String detailClass = "com.dralatix.twitter.TwitterDetailActivity";
                Bundle bundle = new Bundle();
                bundle.putSerializable("tweetObj", qTweet);
                try {
                    Intent intent = new Intent(TwitterFeedActivity.this, Class.forName(detailClass));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from any other screen reloads the feed.
        buildTweetList();
    }

    /**
     * When online, this starts a fresh search for the current hashtag; when offline, it only shows
     * a toast and keeps the current list.
     */
    private void buildTweetList() {
        if (Globals.isOnline(this)) {
            // The activity serves as both responder and context; the task calls loadingTweets
            // before the search and tweetsLoaded with its result.
            TwitterLoadTweetAsyncTask loadTweetAsyncTask = new TwitterLoadTweetAsyncTask(this, twitterHashCode, this);
            loadTweetAsyncTask.execute();
            loadTweetProgressBar.setVisibility(View.VISIBLE);
        } else {
            ActivityUtility.showShortToastMessage(this, getResources().getString(R.string.missing_required_internet_prefix) + " update the list");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The static credentials are written under their bundle keys so they travel with the saved
        // state.
        bundle.putString(QMBundleKeys.TWITTER_LOGIN_USER_NAME, username);
        bundle.putString(QMBundleKeys.TWITTER_LOGIN_PASSWORD, pwd);
    }

    @Override
    public void loadingTweets() {
        loadTweetProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void tweetsLoaded(Tweet[] result) {
        // A null result arrives when the search threw, because doInBackground then returns
        // nothing. An empty array takes the else branch instead, which shows an empty list and no
        // toast.
        if (result == null) {
            Toast t = Toast.makeText(TwitterFeedActivity.this, "No tweets found for " + twitterHashCode, Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 200);
            t.show();
        } else {
            ArrayList<Tweet> listOfTweets = new ArrayList<Tweet>();
            for (int i = 0; i < result.length; i++) {
                listOfTweets.add(result[i]);
            }

            // The comparator sorts newest first. With dates 100 and 200, compare(100, 200) returns
            // 1, so the tweet dated 200 is placed ahead.
            Comparator<Tweet> tweetComparator = new Comparator<Tweet>() {
                public int compare(Tweet object1, Tweet object2) {
                    int i = 0;

                    // Publish dates must parse as longs; a non-numeric value throws
                    // NumberFormatException from inside the sort.
                    long unixTime1 = Long.parseLong(object1.getString("TWEET_PUBLISH_DATE"));
                    long unixTime2 = Long.parseLong(object2.getString("TWEET_PUBLISH_DATE"));
                    if (unixTime1 < unixTime2) {
                        i = 1;
                    } else
                        if (unixTime1 == unixTime2) {
                            i = 0;
                        } else
                            if (unixTime1 > unixTime2) {
                                i = -1;
                            }
                    return i;
                }
            };
            Collections.sort(listOfTweets, tweetComparator);
            // Two arrays are made in the same sorted order: one backs the adapter, and the other
            // is the one the click handler reads.
            Tweet[] sortedEesult = listOfTweets.toArray(new Tweet[listOfTweets.size()]);
            tweetFeeds = listOfTweets.toArray(new Tweet[listOfTweets.size()]);
            myAdapter = new TweetArrayAdapter(this, R.layout.twitter_row, sortedEesult);
            myAdapter.notifyDataSetChanged();
            listView.setAdapter(myAdapter);
            // The click handler is attached only once a result has been shown.
            listView.setOnItemClickListener(onListClick);
            listView.requestFocus();
        }
        // The bar is hidden after both outcomes.
        loadTweetProgressBar.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A screen that closes without returning data passes a null intent, and that case is
        // skipped entirely.
        if (intent != null) {
            Bundle extras = intent.getExtras();

            switch (requestCode) {
                case INTENT_TWITTER_POST_VIEW:
                    String postMessage = extras.getString(QMBundleKeys.TWITTER_POST_TEXT);
                    boolean postSuccessfully = TwitterUtility.post(postMessage);
                    if (postSuccessfully) {
                        buildTweetList();
                    } else {
                        // A failed post sends the user to login with the message, and the login
                        // result then reopens the post screen with it.
                        loadLoginActivity(postMessage);
                    }
                    break;
                case INTENT_TWITTER_HASHTAGS_VIEW:
                    String hashtag = extras.getString(QMBundleKeys.TWITTER_HASH_TAG);
                    // The feed reloads and the subtitle updates only when a different hashtag
                    // comes back.
                    if (!twitterHashCode.equals(hashtag)) {
                        twitterHashCode = hashtag;
                        buildTweetList();
                        setTwitterHashCodeTitle();
                    }
                    break;
                case INTENT_TWITTER_LOGIN_OAUTH_VIEW:
                    boolean composeTweetAfterLogin = extras.getBoolean(QMBundleKeys.TWITTER_LOGIN_COMPOSE_TWEET_AFTER_LOGIN, false);
                    // The login hands back its extras, with the message kept for after it.
                    postTwitterCredentialActions(composeTweetAfterLogin, extras.getString(QMBundleKeys.TWITTER_POST_TEXT));
                    break;
                case INTENT_TWITTER_SETTINGS_VIEW:
                    break;
                default:
                    // Any other request code also posts the returned message, but the feed is not
                    // refreshed.
                    postMessage = extras.getString(QMBundleKeys.TWITTER_POST_TEXT);
                    postSuccessfully = TwitterUtility.post(postMessage);
                    break;

            }
        }

    }

    /**
     * This reopens the post screen with the current hashtag and the kept message only when login
     * asked to compose afterwards; loadLoginActivity always sets that flag to true.
     */
    private void postTwitterCredentialActions(boolean composeAfterLogin, String postMessage) {
        if (composeAfterLogin) {
            Bundle bundle = new Bundle();
            bundle.putString(QMBundleKeys.TWITTER_HASH_TAG, twitterHashCode);
            bundle.putString(QMBundleKeys.TWITTER_POST_TEXT, postMessage);
            launchDetailsActivityForResult(this, bundle, "TwitterPostDetails", INTENT_TWITTER_POST_VIEW);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.twitter_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        switch (item.getItemId()) {
            case R.id.refresh:
                buildTweetList();
                break;
            case R.id.settings:
                // The settings item works as a toggle: it opens login when signed out and a logout
                // dialog when signed in.
                if (!TwitterUtility.isUserLoggedIn()) {
                    loadLoginActivity(null);
                } else {
                    TwitterUtility.showLogoutDialog(this);
                }
                break;
            default:
                processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    private void setTwitterHashCodeTitle() {
        TextUtility.setText(twitterHastTagSubtitleTextView, twitterHashCode);
    }

    /**
     * The account is stored in a static field, so it is shared by every instance of this activity.
     */
    public static void setTwitterUser(UserAccountManager newTwitterUser) {
        twitterUser = newTwitterUser;
    }

    // List adapter for tweets
    private class TweetArrayAdapter extends ArrayAdapter<Tweet> {
        /**
         * This is the same array passed to the super constructor, and getView reads rows from
         * here. It stays null if the two-argument constructor is used.
         */
        Tweet[] adapterTweets;

        public TweetArrayAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public TweetArrayAdapter(Context context, int textViewResourceId, Tweet[] objects) {
            super(context, textViewResourceId, objects);
            adapterTweets = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused as is; every field is overwritten below, so no stale text
            // survives.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.twitter_row, null);
            }
            Tweet tweet = adapterTweets[position];
            // For a null entry, the row is returned unchanged: either recycled content or a
            // freshly inflated empty row.
            if (tweet != null) {
                // user name
                TextView left = (TextView) v.findViewById(R.id.lefttext);
                // tweet publish date
                TextView right = (TextView) v.findViewById(R.id.righttext);
                // tweet content
                TextViewWithLinkEnabled bt = (TextViewWithLinkEnabled) v.findViewById(R.id.bottomtext);
                // author picture
                ImageView profileImageView = (ImageView) v.findViewById(R.id.userImageView);

                left.setTextColor(QMDefaultStyleSheet.getTwitterRowLeftColor());
                right.setTextColor(QMDefaultStyleSheet.getTwitterRowRightColor());
                bt.setTextColor(QMDefaultStyleSheet.getTwitterRowBottomColor());
                // LinkMovementMethod makes the link spans added below respond to taps.
                bt.setMovementMethod(LinkMovementMethod.getInstance());

                String authorName = tweet.getString("TWEET_AUTHOR_USERNAME");
                long tweetTimeInMilliseconds = Long.parseLong(tweet.getString("TWEET_PUBLISH_DATE"));
                String imageUrl = tweet.getString("TWEET_AUTHOR_PICTURE_URI");

                // Set twitter user name
                left.setText(authorName);
                // This is the device zone's current offset from UTC in milliseconds, including
                // daylight saving; for UTC+2 it is 7200000.
                int diff = TimeZone.getDefault().getOffset(System.currentTimeMillis());
                String tweetTime = DateTimeExtensions.showDelayedTimeFromDateTimeForTwitter(tweetTimeInMilliseconds, diff, "MMM-dd");
                // set publish date
                right.setText(tweetTime);

                // set tweet content
                bt.setText(tweet.getString("TWEET_CONTENT"));
                TextUtility.linkifyTextView(bt, "((https?):(//)+[\\w\\d:#@%/;$()~_?\\+-=\\\\.&]*)", "", null, null);
                TextUtility.linkifyTextView(bt, "(bit.ly/[\\w\\d:#@%/;$()~_?\\+-=\\\\.&]*)", "http://", null, null);


                // The row's image view is tagged with its URL.
                profileImageView.setTag(imageUrl);
                // The AQuery call fetches the picture with the memory and file caches on and a
                // target width of 0, and shows the placeholder if loading fails.
                qa.id(profileImageView).image(imageUrl, true, true, 0, R.drawable.image_photo_placeholder);
            }
            return v;
        }
    }

    @Override
    protected void bindListViewContents(int layout) {
    }

    @Override
    protected void bindContents() {
        // The subtitle shows the current hashtag; it is refreshed again whenever a new one is
        // picked.
        setTwitterHashCodeTitle();
    }

    @Override
    protected void styleViews() {
        TextUtility.setTextColor(twitterHastTagSubtitleTextView, QMDefaultStyleSheet.getRowHeaderTextColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRightMiddleBarButtonClick(Context c, String title) {
        if (!TwitterUtility.isUserLoggedIn()) {
            // When signed out, the user goes to login with the tweet tags as the draft, and then
            // on to the post screen.
            loadLoginActivity(twitterTweetTags);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(QMBundleKeys.TWITTER_LOGIN_USER_NAME, username);
            bundle.putString(QMBundleKeys.TWITTER_LOGIN_PASSWORD, pwd);
            // The post result returns under INTENT_TWITTER_POST_VIEW; it refreshes the feed on
            // success or falls back to login on failure.
            bundle.putString(QMBundleKeys.TWITTER_HASH_TAG, twitterHashCode);
            launchDetailsActivityForResult(this, bundle, "TwitterPostDetails", INTENT_TWITTER_POST_VIEW);
        }

    }

    /**
     * When offline, this only shows a toast. Otherwise it opens login for a result, asking for the
     * post screen afterwards.
     */
    private void loadLoginActivity(String postMessage) {
        if (!Globals.isOnline(this)) {
            ActivityUtility.showShortToastMessage(this, getString(R.string.missing_required_internet));
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean(QMBundleKeys.TWITTER_LOGIN_COMPOSE_TWEET_AFTER_LOGIN, true);
            // A null or empty message is left out of the bundle, so the login returns no draft
            // text.
            if (!TextUtils.isEmpty(postMessage)) {
                bundle.putString(QMBundleKeys.TWITTER_POST_TEXT, postMessage);
            }
            launchDetailsActivityForResult(this, bundle, "TwitterLogin", INTENT_TWITTER_LOGIN_OAUTH_VIEW);
        }
    }

    @Override
    public void onCenterMiddleBarButtonClick(Context c, String title) {
        // The chosen hashtag comes back under INTENT_TWITTER_HASHTAGS_VIEW.
        launchDetailsActivityForResult(this, new Bundle(), "TwitterHashTagsDetails", INTENT_TWITTER_HASHTAGS_VIEW);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DIALOG_OATH_TIMEOUT:
                // The listeners take no action, so either button simply closes the dialog, as
                // AlertDialog buttons do by default.
                dialog = new AlertDialog.Builder(this).setTitle("Timeout")
                        .setMessage("Your Twitter session has timeout. Would you like to login again?")
                        .setPositiveButton("Login", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
