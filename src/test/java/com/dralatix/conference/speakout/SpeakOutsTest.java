/*
 * Tests the speak-out wall as the HomeScreen.LAURA user given to the session rule. Both tests
 * treat the center bar button becoming visible as the sign that loading has finished, and the same
 * button is clicked to refresh. A post is written in SpeakOutPostActivity. A deletion goes through
 * a long-press context menu and then a confirmation dialog. The second test stops the server after
 * loading, so the delete request fails and leaves the local record in place.
 */
package com.dralatix.conference.speakout;

import static com.dralatix.conference.start.ConferenceSession.next;
import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static com.dralatix.conference.start.HomeScreen.LAURA;
import static com.dralatix.conference.start.HomeScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.quickstart.model.SpeakOut;

import conferenceserver.ConferenceServer;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The speak-outs from the home screen, with the server stand-in: Laura (A01) reads, posts and
 * deletes her own; the data holds two general ones (Laura's SO01, Thomas's SO02) and one about
 * an event.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakOutsTest {

	@Rule
	public ConferenceSession session = new ConferenceSession(LAURA);

	@Test
	public void theLatestGeneralPostsShowAndOnesOwnPostIsAddedAndDeleted() throws Exception {
		final SpeakOutsActivity speakOuts = openFromHome(SpeakOutsActivity.class);
		final ListView list = (ListView) speakOuts.findViewById(R.id.listView);
		// The list is read only after the center bar button appears.
		waitFor(() -> speakOuts.findViewById(R.id.centerMiddleBarButton).getVisibility() == View.VISIBLE);
		// Newest first: the other attendee's post comes before the user's own.
		assertEquals(Arrays.asList("Thomas Meier", "Laura Fischer"), ShownTexts.of(list, R.id.lefttext));
		assertEquals(Arrays.asList("Anyone up for lunch near Room A?", "Great opening keynote!"), ShownTexts.of(list, R.id.bottomtext));

		// a post: empty is refused, then it is sent and comes with the refresh
		speakOuts.findViewById(R.id.rightMiddleBarButton).performClick();
		final SpeakOutPostActivity post = next(speakOuts, SpeakOutPostActivity.class);
		post.findViewById(R.id.send).performClick();
		// An empty post is refused with a toast, and nothing is sent.
		assertEquals("Please enter text before submitting the post.", ShadowToast.getTextOfLatestToast());
		((TextView) post.findViewById(R.id.content)).setText("Who is going to the dinner?");
		post.findViewById(R.id.send).performClick();
		// The post screen finishes once its send is done.
		waitFor(() -> post.isFinishing());
		speakOuts.findViewById(R.id.centerMiddleBarButton).performClick();
		waitFor(() -> ShownTexts.of(list, R.id.bottomtext).contains("Who is going to the dinner?"));
		int mine = ShownTexts.of(list, R.id.bottomtext).indexOf("Who is going to the dinner?");
		// The new row at index mine shows the user's name and "Just now" as its time.
		assertEquals(Arrays.asList("Laura Fischer", "Just now"), Arrays.asList(ShownTexts.of(list, R.id.lefttext).get(mine), ShownTexts.of(list, R.id.righttext).get(mine)));

		// another's post has no Delete; one's own is deleted on the server too
		assertNull(longPress(list, ShownTexts.of(list, R.id.bottomtext).indexOf("Anyone up for lunch near Room A?")));
		// Item 0 of the user's own context menu starts the deletion. Idling the main looper lets
		// the confirmation dialog show, and its positive button confirms.
		longPress(list, mine).getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait ends once only the two original posts remain.
		waitFor(() -> ShownTexts.of(list, R.id.bottomtext).size() == 2);
		assertEquals(Arrays.asList("Anyone up for lunch near Room A?", "Great opening keynote!"), ShownTexts.of(list, R.id.bottomtext));
	}

	@Test
	public void aDeleteThatFailsSaysSoAndTheListCanBeRefreshedAgain() throws Exception {
		final SpeakOutsActivity speakOuts = openFromHome(SpeakOutsActivity.class);
		final ListView list = (ListView) speakOuts.findViewById(R.id.listView);
		waitFor(() -> speakOuts.findViewById(R.id.centerMiddleBarButton).getVisibility() == View.VISIBLE);
		// The server is stopped only after the list has loaded, so the delete request is the call
		// that fails.
		ConferenceServer.stop();
		// Row 1 is the user's own, older post, so the Delete item is offered.
		longPress(list, 1).getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button reappears after the failed request, which is when the toast can be read.
		waitFor(() -> speakOuts.findViewById(R.id.centerMiddleBarButton).getVisibility() == View.VISIBLE);
		assertEquals("We couldn't delete the SpeakOut at this moment. Please try again later.", ShadowToast.getTextOfLatestToast());
		// The record is still active in the local data, so a failed delete removes nothing
		// locally.
		assertTrue(new SpeakOut(list.getAdapter().getItemId(1)).getBoolean("qmActive"));
	}

	/**
	 * A long press on the row: its context menu, or null when it has no item.
	 */
	private static AlertDialog longPress(ListView list, int position) {
		// Idling first lets any pending dialog show, so that before really is the dialog present
		// ahead of the long press.
		ShadowLooper.idleMainLooper();
		Dialog before = ShadowDialog.getLatestDialog();
		// getChildAt counts only visible children, so the list position is shifted by the first
		// visible position; for example, position 1 with the first row visible is child 1.
		list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		Dialog menu = ShadowDialog.getLatestDialog();
		// If the latest dialog did not change, no menu opened.
		return menu == before ? null : (AlertDialog) menu;
	}
}
