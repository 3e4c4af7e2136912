/*
 * Lists videos grouped under category headers and, when the configured intro video exists as a raw
 * resource, puts two fixed intro rows above the list. onCreate runs setupActivity to build the
 * optional header, then styleViews, then bindContents to wire the intro clicks and assign
 * onListClick, and finally setRowContentView. bindListViewContents attaches whatever onListClick
 * holds at that moment, so the listener has to be assigned first. Intro rows open a video details
 * screen with a raw resource id; list rows hand the video's URL to another app or the device
 * browser.
 */
package com.dralatix.conference.video;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.video.adapter.VideoHeaderRowAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Video;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class VideosActivity extends QMListActivity {

	private String TAG = VideosActivity.class.getSimpleName();

	private View mIntroVideoHeaderView;
	private TextView mIntroVideoTextView;
	private TextView mIntroVideoSubtitleTextView;
	private ImageView mIntroVideoPreviewImageView;
	
	private View mSecondIntroVideoHeaderView;
	private TextView mSecondIntroVideoTextView;
	private TextView mSecondIntroVideoSubtitleTextView;
	private ImageView mSecondIntroVideoPreviewImageView;

	private BaseAdapter mAdapter;

	private ArrayList<Video> mListOfVideos = new ArrayList<Video>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		setupActivity();
		styleViews();
		bindContents();

		setRowContentView(R.layout.video_row);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		// getIdentifier returns 0 when no raw resource has that name, so the header is built only
		// if the intro file is packaged. Otherwise all the intro fields stay null.
		if (!TextUtils.isEmpty(Globals.SETTINGS.VIDEO_INTRO_NAME) && 
				(this.getResources().getIdentifier( Globals.SETTINGS.VIDEO_INTRO_NAME, "raw", this.getPackageName() ) != 0)) {
			LinearLayout headerIntroRow = new LinearLayout(this);
			headerIntroRow.setOrientation(LinearLayout.VERTICAL);

			LayoutInflater layoutInflator = getLayoutInflater();
			mIntroVideoHeaderView = layoutInflator.inflate(R.layout.video_row, null);

			mIntroVideoTextView = (TextView) mIntroVideoHeaderView.findViewById(R.id.videoTitle);
			mIntroVideoSubtitleTextView = (TextView) mIntroVideoHeaderView.findViewById(R.id.videoSubtitle);
			mIntroVideoPreviewImageView = (ImageView) mIntroVideoHeaderView.findViewById(R.id.videoImage);

			mSecondIntroVideoHeaderView = layoutInflator.inflate(R.layout.video_row, null);

			mSecondIntroVideoTextView = (TextView) mSecondIntroVideoHeaderView.findViewById(R.id.videoTitle);
			mSecondIntroVideoSubtitleTextView = (TextView) mSecondIntroVideoHeaderView.findViewById(R.id.videoSubtitle);
			mSecondIntroVideoPreviewImageView = (ImageView) mSecondIntroVideoHeaderView.findViewById(R.id.videoImage);

			// A full-width divider 2 pixels tall, drawn black under the two intro rows.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
			View view = new View(this);

			view.setLayoutParams(layoutParams);
			view.setBackgroundColor(Color.BLACK);

			headerIntroRow.addView(mIntroVideoHeaderView);
			headerIntroRow.addView(mSecondIntroVideoHeaderView);
			headerIntroRow.addView(view);

			mListView.setHeaderDividersEnabled(true);
			// Added as non-selectable, so the list's item click never fires for it; each intro row
			// handles its own clicks instead.
			mListView.addHeaderView(headerIntroRow,null,false);
		}
	}


	@Override
	protected void bindContents() {
		// These run even without the header, passing null views to TextUtility; only the click
		// wiring below checks for null.
		TextUtility.setText(mIntroVideoTextView, "Welcome Video");
		TextUtility.setText(mIntroVideoSubtitleTextView, null);
		

		if(mIntroVideoHeaderView!= null){
			mIntroVideoHeaderView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Bundle bundle = new Bundle();
					// The raw resource id is looked up again at click time and sent as an int
					// under VIDEOS_URI, with playback controls shown.
					int videoURI = getResources().getIdentifier(
							Globals.SETTINGS.VIDEO_INTRO_NAME, "raw",
							getPackageName());
					bundle.putInt(QMBundleKeys.VIDEOS_URI, videoURI);
					bundle.putBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);
					launchDetailsActivity(bundle, "VideoDetails");
				}
			});
		}
		
		TextUtility.setText(mSecondIntroVideoTextView, "CEO's Message");
		TextUtility.setText(mSecondIntroVideoSubtitleTextView, null);
		
		if(mSecondIntroVideoHeaderView!= null){
			mSecondIntroVideoHeaderView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The second row always plays the raw resource named intro_v2 rather than the
					// configured intro name.
					int videoURI = getResources().getIdentifier(
							"intro_v2", "raw",
							getPackageName());
					bundle.putInt(QMBundleKeys.VIDEOS_URI, videoURI);
					bundle.putBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);
					launchDetailsActivity(bundle, "VideoDetails");
				}
			});
		}

		onListClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the row id, not the position, so the intro rows added as list headers do
				// not offset which video is loaded.
				Video video = new Video(id);
				String url = video.getString("AndroidUrl");
				// Any URL containing "youtube" goes to an ACTION_VIEW intent so the system picks a
				// handler; any other link, such as a plain web page, falls through to the device
				// browser helper.
				if(url.contains("youtube")){
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
				}else{
					ActivityUtility.openInDeviceBrowser(VideosActivity.this, url);
				}

				// report analytics
				reportAnalytics("VideoDetailsView", video.getObjectId());
				video.invalidate();
			}
		};


	}

	@Override
	protected void bindListViewContents(int rowLayoutId) {

		Cursor cursor = Video.getVideosListByCategory();
		try {
			// Builds the adapter's list from the cursor, grouped by the categoryType column; the
			// adapter draws entries flagged as headers with list_view_header.
			mListOfVideos = Video.getVideosAndHeaders(cursor, "categoryType", -1);
			mAdapter =  new VideoHeaderRowAdapter(this, rowLayoutId, R.layout.list_view_header, mListOfVideos, true, Video.class, mListView);
			setListAdapter(mAdapter, "No videos available at the moment");
			mListView.setOnItemClickListener(onListClick);
		}catch(Exception e){
			Log.e(TAG, "Couldn't create video headers", e);
		}
		// Runs outside the try, so the cursor count is read whether or not the adapter was built.
		ActivityUtility.showDebugMessage(VideosActivity.this, cursor.getCount() + " records");
	}


	@Override
	protected void styleViews() {
		// Intro titles are two units above the default text size in the primary color, and
		// subtitles use the default size in the secondary color. This matches how
		// VideoHeaderRowAdapter styles its video rows.
		TextUtility.setTextStyle(mIntroVideoTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), 1);
		TextUtility.setTextStyle(mIntroVideoSubtitleTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), 0);
		
		TextUtility.setTextStyle(mSecondIntroVideoTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), 1);
		TextUtility.setTextStyle(mSecondIntroVideoSubtitleTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), 0);
	}

}
