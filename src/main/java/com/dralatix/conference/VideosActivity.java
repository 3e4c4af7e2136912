/*
 * Lists videos from the local database and, when a configured raw resource exists, adds an
 * unselectable intro-video header above them. setupActivity builds the header before bindContents
 * sets the adapter, and bindContents then makes the header open VideoDetails with that raw
 * resource. Tapping a list row loads the video by its row id and opens its URL, then reports
 * analytics.
 */
package com.dralatix.conference;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.VideoRowCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Video;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class VideosActivity extends QMActivity {
	private ListView mListView;
	private VideoRowCursorAdapter cursorAdapter;

	/**
	 * Intro header row and its views; they stay null when no intro name is configured or the raw
	 * resource is missing.
	 */
	private View mIntroVideoHeaderView;
	private TextView mIntroVideoTextView;
	private TextView mIntroVideoSubtitleTextView;
	private ImageView mIntroVideoPreviewImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);

		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		mListView = (ListView) findViewById(R.id.listView);
		
		// Inflate Welcome Video layout
		if (!TextUtils.isEmpty(Globals.SETTINGS.VIDEO_INTRO_NAME)) {
			// getIdentifier returns 0 when no raw resource has this name, so a configured but
			// missing file adds no header.
			if (getResources().getIdentifier(Globals.SETTINGS.VIDEO_INTRO_NAME, "raw", getPackageName()) != 0) {
				LinearLayout headerIntroRow = new LinearLayout(this);
				headerIntroRow.setOrientation(LinearLayout.VERTICAL);
				mIntroVideoHeaderView = getLayoutInflater().inflate(R.layout.video_row, null);

				mIntroVideoTextView = (TextView) mIntroVideoHeaderView.findViewById(R.id.listImageSubtitleRowTitle);
				mIntroVideoSubtitleTextView = (TextView) mIntroVideoHeaderView.findViewById(R.id.listImageSubtitleRowSubtitle);
				mIntroVideoPreviewImageView = (ImageView) mIntroVideoHeaderView.findViewById(R.id.listImageSubtitleRowImage);
				
				// Create Row View Divider
				View breaker = null;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
				breaker = new View(this);
				breaker.setLayoutParams(params);
				breaker.setBackgroundColor(Color.BLACK);
				
				headerIntroRow.addView(mIntroVideoHeaderView);
				headerIntroRow.addView(breaker);
				
				// Adding Intro Video to Top of List
				mListView.setHeaderDividersEnabled(true);
				// Passing false makes the header unselectable, so onListClick never fires for it
				// and the header depends on its own click listener. It is added here, before
				// bindContents calls setAdapter, because older Android versions reject headers
				// added after the adapter.
				mListView.addHeaderView(headerIntroRow, null, false);
			}
		}
	}


	@Override
	protected void bindContents() {
		Cursor mCursor = Video.getVideosListByTitle();
		cursorAdapter = new VideoRowCursorAdapter(this, mCursor, R.layout.video_row, mListView);
		mListView.setAdapter(cursorAdapter);
		mListView.setOnItemClickListener(onListClick);
		// Debug toast with the cursor's row count, e.g. "12 records".
		ActivityUtility.showDebugMessage(this, mCursor.getCount() + " records", Toast.LENGTH_SHORT);

		// TODO: Replace these 'Hardcoded' values
		TextUtility.setText(mIntroVideoTextView, "Welcome Video");
		TextUtility.setText(mIntroVideoSubtitleTextView, null);

		if (mIntroVideoHeaderView != null) {
			mIntroVideoHeaderView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The raw resource id is looked up again at click time and sent as an int, not
					// a Uri, under VIDEOS_URI, with playback controls turned on.
					int videoURI = getResources().getIdentifier(Globals.SETTINGS.VIDEO_INTRO_NAME, "raw", getPackageName());
					
					bundle.putInt(QMBundleKeys.VIDEOS_URI, videoURI);
					bundle.putBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);
					
					launchDetailsActivity(bundle, "VideoDetails");
				}
			});
		}
	}
	
	@Override
	protected void styleViews() {
		TextUtility.setTextStyle(mIntroVideoTextView,
				QMDefaultStyleSheet.getDefaultTextSize() + 2.0F,
				QMDefaultStyleSheet.getPrimaryColor(),
				1);

		TextUtility.setTextStyle(mIntroVideoSubtitleTextView,
				QMDefaultStyleSheet.getDefaultTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(),
				0);
	}

	/**
	 * onListClick
	 * Opens the selected video's Android URL, as a VIEW intent for YouTube links or in the device browser otherwise
	 */
	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long rowNumber) {

			// rowNumber is the adapter's row id, not the position, so the intro header shifting
			// positions by one does not change which video loads.
			Video video = new Video(rowNumber);
			String url = video.getString("AndroidUrl");
			
			if (url.contains("youtube")) {
				Intent launchYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(launchYoutube);
			} else {
				ActivityUtility.openInDeviceBrowser(VideosActivity.this, url);
			}
				
			reportAnalytics("VideoDetailsView", video.getObjectId());
			// invalidate runs only after the object id has been read for the analytics report.
			video.invalidate();
		}
	};
}
