/*
 * Binds each entry of a mixed list of Video objects. Entries flagged isHeader become category
 * header rows, and the rest become video rows with a title, a formatted duration and a remotely
 * loaded thumbnail. Views are looked up and styled on every bind, so the view fields only hold the
 * most recently bound row's views.
 */
package com.dralatix.conference.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Video;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class VideoHeaderRowAdapter extends QMHeaderRowArrayAdapter {

	private TextView mVideoNameTextView;
	private TextView mDurationTextView;
	private ImageView mVideoImageView;
	private AQuery aq;

	public VideoHeaderRowAdapter(Context context, int rowResourceId,int rowHeaderResourceId, ArrayList<?> qList, boolean displayHeader, Class className, ListView listView) {
		super(context, rowResourceId, rowHeaderResourceId, qList, displayHeader,className, listView);
		// One AQuery instance per adapter, reused for every row's thumbnail.
		aq = new AQuery(context);
	}

	@Override
	protected void bindViews(View view, int position) {
		Video qVideo = (Video) qList.get(position);
		if (qVideo.isHeader) {
			TextView headerTextview = (TextView) view.findViewById(R.id.headerTextView);
			String headerText = qVideo.getString("categoryType");
			// An empty or missing categoryType shows as "General Video".
			if (TextUtils.isEmpty(headerText)) {
				headerText = "General Video";
			}
			TextUtility.setTextStyle(headerTextview, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getRowHeaderTextColor(), 1);
			TextUtility.setTextBackgroundColor(headerTextview, QMDefaultStyleSheet.getRowHeaderBackgroundColor());
			TextUtility.setText(headerTextview, headerText);
			
		} else {
			mVideoNameTextView = (TextView) view.findViewById(R.id.videoTitle);
			mDurationTextView = (TextView) view.findViewById(R.id.videoSubtitle);
			// This thumbnail view is filled at the end through AQuery, with memory and file
			// caching on, no target width, and image_video_default shown if loading fails.
			mVideoImageView = (ImageView) view.findViewById(R.id.videoImage);
			
			TextUtility.setTextStyle(mVideoNameTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), 1);
			TextUtility.setTextStyle(mDurationTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), 0);
			
			TextUtility.setText(mVideoNameTextView, qVideo.getString("title"));
			
			int duration = qVideo.getInt("duration");
			// A zero duration shows just a single space; any other value, such as 90, goes through
			// DateTimeExtensions.getTimeString.
			if (duration == 0) {
				TextUtility.setText(mDurationTextView, " ");
			} else {
				TextUtility.setText(mDurationTextView,  DateTimeExtensions.getTimeString(duration));
			}
			((AQuery)aq.id(mVideoImageView)).image(qVideo.getString("imageUrl"), true, true, 0, R.drawable.image_video_default);
		}
	}
}
