package com.dralatix.conference.video.details;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;

/**
 * The video player of the "VideoDetails" key: plays the raw resource VIDEOS_URI full screen, with
 * the media controls when VIDEOS_SHOW_CONTROLS, and closes when the video ends.
 */
public class VideoDetailsActivity extends Activity {

	protected VideoView mVideoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play);

		Bundle bundle = getIntent().getExtras();
		mVideoView = (VideoView) findViewById(R.id.VideoView);
		if (bundle.getBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS)) {
			mVideoView.setMediaController(new MediaController(this));
		}
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		mVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + bundle.getInt(QMBundleKeys.VIDEOS_URI)));
		mVideoView.start();
	}
}
