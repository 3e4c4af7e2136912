/*
 * Opens the videos screen from its home icon and checks its list and where its rows lead. The list
 * shows category headers under the welcome row; ShownTexts reads titles and headers in order and
 * taps a video by title. A video row starts a browser intent for its URL, while the welcome row's
 * first child starts the player screen. The player is then built from that intent and its
 * completion listener is called to end playback.
 */
package com.dralatix.conference.video;

import static com.dralatix.conference.start.ConferenceSession.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.start.ConferenceSession;
import com.dralatix.conference.start.ShownTexts;
import com.dralatix.conference.video.details.VideoDetailsActivity;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The videos from the home screen against the server stand-in: by category under the welcome
 * video; a video opens its URL, the welcome video the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	@Rule
	public ConferenceSession session = new ConferenceSession();

	@Test
	public void videosByCategoryUnderTheWelcomeVideoOpenTheirUrlOrThePlayer() throws Exception {
		// openFromHome builds the screen that the home icon of that class starts.
		VideosActivity videos = openFromHome(VideosActivity.class);
		ListView list = (ListView) videos.findViewById(R.id.listView);
		// The welcome row comes first, then each category header before its videos.
		assertEquals(Arrays.asList("Welcome Video", "Highlights", "Welcome to Davos", "Keynotes", "Opening Keynote (full)"),
				ShownTexts.of(list, R.id.videoTitle, R.id.headerTextView));

		ShownTexts.tap(list, R.id.videoTitle, "Opening Keynote (full)");
		Intent browser = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The URL is the base URL system property followed by the video's path.
		assertEquals(System.getProperty("conference.baseUrl") + "/videos/keynote.mp4", browser.getDataString());

		// the welcome row plays the intro video, with the controls, until it ends
		((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).performClick();
		Intent play = shadowOf(videos).getNextStartedActivity();
		// The intent carries the raw resource id, not a URI.
		assertEquals(R.raw.intro_video, play.getIntExtra(QMBundleKeys.VIDEOS_URI, 0));
		VideoDetailsActivity player = Robolectric.buildActivity(VideoDetailsActivity.class, play).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.VideoView));
		// The player builds an android.resource URI from its package name and that raw id.
		assertEquals("android.resource://" + player.getPackageName() + "/" + R.raw.intro_video, video.getVideoURIString());
		// START means the player began playback on creation.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Ending the video finishes the player screen.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}
}
