/*
 * Robolectric tests of the Twitter feed component, launched as the home screen would launch it, by
 * the component's index in Globals.components. setUp loads the global configuration, saves the two
 * literals the feed reads for its hashtag and tweet tags, and resets TwitterUtility's static login
 * state. Tweets are created through TweetER and read back through the feed's own search and
 * asynchronous load. loadedList waits for that load to settle before any row is read. Screens
 * started for a result are built by hand from the recorded intent, and their results are handed
 * back with receiveResult.
 */
package com.dralatix.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.HomeScreen;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.utility.TwitterUtility;
import com.twitterapime.rest.TweetER;
import com.twitterapime.rest.UserAccountManager;
import com.twitterapime.search.QueryComposer;
import com.twitterapime.search.SearchDevice;
import com.twitterapime.search.Tweet;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The Twitter jobs from the home component: the hashtag's feed, posting after the Twitter login,
 * and the logout from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterFeedActivityTest {

	@Before
	public void setUp() throws Exception {
		QMGlobalsXMLParser.start(RuntimeEnvironment.getApplication());
		// the component's literals, as the conference data brings them
		saveLiteral("LIT06", "twitterHashCode", "#InfoShare26");
		saveLiteral("LIT07", "twitterTweetTags", "#InfoShare26 #Davos");
		// The login state in TwitterUtility is static and outlives a test, so every test starts
		// logged out regardless of the order the tests run in.
		TwitterUtility.setCurrentTwitterUserAccountManager(null);
		TwitterUtility.setIsUserLoggedIn(false);
	}

	@Test
	public void theFeedShowsTheHashtagsTweetsNewestFirstAndATapOpensOne() throws Exception {
		post("ann", "Welcome to #InfoShare26");
		// The second tweet lacks the hashtag, while the third's lower-case form still matches. The
		// list therefore holds two rows, with the last post on top.
		post("bob", "Not about the conference");
		post("cid", "Keynote at 9 #infoshare26");
		TwitterFeedActivity feed = launchFeed();
		ListView list = loadedList(feed, 2);
		assertEquals("#InfoShare26", ((TextView) feed.findViewById(R.id.subtitleTextView)).getText().toString());
		assertEquals("cid", rowText(list, 0, R.id.lefttext));
		assertEquals("Keynote at 9 #infoshare26", rowText(list, 0, R.id.bottomtext));
		assertEquals("Just now", rowText(list, 0, R.id.righttext));
		assertEquals("ann", rowText(list, 1, R.id.lefttext));

		post("dan", "Lunch #InfoShare26");
		// A refresh reruns the search, so the fourth post becomes row 0 of three.
		shadowOf(feed).clickMenuItem(R.id.refresh);
		assertEquals("dan", rowText(loadedList(feed, 3), 0, R.id.lefttext));

		// a tap on the tweet's text reaches the row
		tap(list.getChildAt(1).findViewById(R.id.bottomtext));
		// After the refresh the rows are the fourth, third and first posts. Child 1 is therefore
		// the third post, which the details show with an @ before the author.
		Intent details = shadowOf(feed).getNextStartedActivity();
		assertEquals(TwitterDetailActivity.class.getName(), details.getComponent().getClassName());
		TwitterDetailActivity detail = Robolectric.buildActivity(TwitterDetailActivity.class, details).setup().get();
		assertEquals("@cid", ((TextView) detail.findViewById(R.id.twitterAcctUserNameTextView)).getText().toString());
		assertEquals("Keynote at 9 #infoshare26", ((TextView) detail.findViewById(R.id.twitterContentTextView)).getText().toString());
	}

	@Test
	public void aTweetIsPostedAfterTheLoginWithTheChosenHashtag() throws Exception {
		TwitterFeedActivity feed = launchFeed();

		// the hashtag list: the second one is #Davos
		feed.findViewById(R.id.centerMiddleBarButton).performClick();
		IntentForResult tags = shadowOf(feed).getNextStartedActivityForResult();
		TwitterHashTagsActivity tagList = Robolectric.buildActivity(TwitterHashTagsActivity.class, tags.intent).setup().get();
		ListView tagRows = (ListView) tagList.findViewById(R.id.listView);
		// Row 1 is clicked with position and id 1. The tag screen's result is then passed to the
		// feed, which shows the chosen tag as its subtitle.
		tagRows.performItemClick(tagRows.getChildAt(1), 1, 1);
		shadowOf(feed).receiveResult(tags.intent, shadowOf(tagList).getResultCode(), shadowOf(tagList).getResultIntent());
		assertEquals("#Davos", ((TextView) feed.findViewById(R.id.subtitleTextView)).getText().toString());

		// logged out, compose asks for the login first; a wrong one is refused
		feed.findViewById(R.id.rightMiddleBarButton).performClick();
		IntentForResult login = shadowOf(feed).getNextStartedActivityForResult();
		final TwitterLoginActivity loginScreen = Robolectric.buildActivity(TwitterLoginActivity.class, login.intent).setup().get();
		// With both fields empty the check fails, so the toast appears and the screen stays open.
		loginScreen.findViewById(R.id.twitterLoginSave).performClick();
		// Verification runs on a background thread and posts its answer back, so the toast has to
		// be polled for.
		HomeScreen.waitFor(() -> "Invalid username/password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loginScreen.isFinishing());
		((EditText) loginScreen.findViewById(R.id.twitterUsername)).setText("eve");
		((EditText) loginScreen.findViewById(R.id.twitterPwd)).setText("secret");
		loginScreen.findViewById(R.id.twitterLoginSave).performClick();
		// The finish also comes after the background check, so it is awaited too.
		HomeScreen.waitFor(() -> loginScreen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).getResultCode());
		// Handing RESULT_OK back makes the feed start the compose screen it held for after the
		// login, which is the next activity started for a result.
		shadowOf(feed).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(loginScreen).getResultIntent());

		IntentForResult compose = shadowOf(feed).getNextStartedActivityForResult();
		TwitterPostActivity postScreen = Robolectric.buildActivity(TwitterPostActivity.class, compose.intent).setup().get();
		EditText text = (EditText) postScreen.findViewById(R.id.twitterTweet);
		TextView left = (TextView) postScreen.findViewById(R.id.charactersLeftTextView);
		assertEquals("#Davos", ((TextView) postScreen.findViewById(R.id.currentTwitterHashTag)).getText().toString());
		// the box starts with the tweet tags that compose kept for after the login
		assertEquals("  #InfoShare26 #Davos", text.getText().toString());
		// The prefilled text is two spaces plus "#InfoShare26 #Davos" (19 characters), 21 in all.
		// That leaves 140 - 21 = 119.
		assertEquals("119", left.getText().toString());
		// an empty tweet and one over 140 characters are refused
		text.setText("   ");
		postScreen.findViewById(R.id.twitterTweetSend).performClick();
		assertEquals(postScreen.getString(R.string.Twitter_emptyTweetMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// 141 characters leave 140 - 141 = -1, shown in red. The send is refused and the screen
		// stays open.
		text.setText(new String(new char[141]).replace('\0', 'x'));
		assertEquals("-1", left.getText().toString());
		assertEquals(Color.RED, left.getCurrentTextColor());
		postScreen.findViewById(R.id.twitterTweetSend).performClick();
		assertFalse(postScreen.isFinishing());

		text.setText("Hello from the booth #Davos");
		postScreen.findViewById(R.id.twitterTweetSend).performClick();
		// A valid tweet finishes the screen right away.
		assertTrue(postScreen.isFinishing());
		shadowOf(feed).receiveResult(compose.intent, Activity.RESULT_OK, shadowOf(postScreen).getResultIntent());

		// the tweet is sent on a thread: once it is there, a refresh shows it
		HomeScreen.waitFor(() -> SearchDevice.getInstance().searchTweets(QueryComposer.containAll("booth")).length > 0);
		shadowOf(feed).clickMenuItem(R.id.refresh);
		ListView list = loadedList(feed, 1);
		// The post appears under the account that logged in above.
		assertEquals("eve", rowText(list, 0, R.id.lefttext));
		assertEquals("Hello from the booth #Davos", rowText(list, 0, R.id.bottomtext));
	}

	@Test
	public void theMenuLogsOutOfTwitter() throws Exception {
		TwitterUtility.setCurrentTwitterUserAccountManager(new UserAccountManager("eve", "secret"));
		TwitterUtility.setIsUserLoggedIn(true);
		TwitterFeedActivity feed = launchFeed();

		shadowOf(feed).clickMenuItem(R.id.settings);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the dialog click posted before the flag is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TwitterUtility.isUserLoggedIn());

		// compose now asks for the login again
		feed.findViewById(R.id.rightMiddleBarButton).performClick();
		// Logged out, the compose button starts TwitterLoginActivity for a result again.
		assertEquals(TwitterLoginActivity.class.getName(), shadowOf(feed).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	private static TwitterFeedActivity launchFeed() {
		// The feed finds its configuration through component_index, so the index of its component
		// in Globals.components is passed in.
		int index = Globals.components.indexOf(Globals.getComponentWithClass(TwitterFeedActivity.class));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwitterFeedActivity.class).putExtra("component_index", index);
		return Robolectric.buildActivity(TwitterFeedActivity.class, intent).setup().get();
	}

	/**
	 * Waits for the search task and returns the list once it holds the count given.
	 */
	private static ListView loadedList(TwitterFeedActivity feed, int count) throws Exception {
		ListView list = (ListView) feed.findViewById(R.id.listView);
		// Both conditions are needed. The row count alone could match while the load is still
		// shown as running, and the hidden progress bar alone says nothing about how many rows
		// arrived.
		HomeScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
				&& feed.findViewById(R.id.loadingProgressBar).getVisibility() != View.VISIBLE);
		assertEquals(count, list.getCount());
		return list;
	}

	private static String rowText(ListView list, int row, int id) {
		// Rows are read by child index, which equals the row position only while the list is
		// scrolled to the top.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = view.getRootView();
		long now = SystemClock.uptimeMillis();
		// The touch lands 2 pixels inside the view's top-left corner, in window coordinates, and
		// is dispatched from the root view. DOWN and UP 50 ms apart make a click, and idling for a
		// second lets delayed click handling run.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void post(String author, String text) throws Exception {
		// Each author posts through an account of its own, so the feed shows that name as the
		// tweet's user.
		TweetER.getInstance(new UserAccountManager(author, "secret")).post(new Tweet(text));
	}

	private static void saveLiteral(String id, String key, String text) throws Exception {
		// Each literal is saved as a Literals row whose key is the one the feed looks up.
		new ActiveRecord(new JSONObject().put("literalId", id).put("literalKey", key).put("AndroidStr", text), "Literals").save();
	}
}
