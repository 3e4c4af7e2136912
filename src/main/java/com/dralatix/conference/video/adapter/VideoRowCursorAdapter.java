/*
 * Renders video rows straight from a cursor. newView inflates the row layout given to the
 * constructor, and bindView wraps the cursor's current row in a Video, fills the title, duration
 * and thumbnail, then applies the stylesheet colors, sizes and typefaces. Styling runs on every
 * bind because CursorAdapter hands recycled views back to bindView.
 */
package com.dralatix.conference.video.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Video;
import com.dralatix.utility.TextUtility;

public class VideoRowCursorAdapter extends CursorAdapter {
	private final LayoutInflater mInflater;
	protected TextView qVideoNameTextView;
	protected TextView qDurationTextView;

	private AQuery aq;
	private int layout;
	private ListView listView;

	public VideoRowCursorAdapter(Context context, Cursor c, int rowLayoutId, ListView listView) {
		super(context, c);

		mInflater = LayoutInflater.from(context);
		layout = rowLayoutId;
		this.listView = listView;
		aq = new AQuery(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false, so the list attaches the row itself while the parent still
		// supplies layout parameters.
		View v = mInflater.inflate(layout, parent, false);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Wraps the cursor as CursorAdapter has positioned it on this row.
		Video video = new Video(cursor);

		qVideoNameTextView = (TextView) view.findViewById(R.id.videoTitle);
		String title = video.getString("title");
		qVideoNameTextView.setText(title);
		
		qDurationTextView = (TextView)view.findViewById(R.id.videoSubtitle);
		int duration = video.getInt("duration");
		// A zero duration shows a single space; any other value is formatted by
		// DateTimeExtensions.getTimeString.
		if (duration == 0) {
			TextUtility.setText(qDurationTextView, " ");
		} else {
			TextUtility.setText(qDurationTextView,  DateTimeExtensions.getTimeString(duration));
		}
		
		String imageUrl = video.getString("imageUrl");
		// The thumbnail loads through AQuery with memory and file caching on, no target width, and
		// image_video_default as the fallback image.
		ImageView videoImageView = (ImageView)view.findViewById(R.id.videoImage);
		((AQuery)aq.id(videoImageView)).image(imageUrl, true, true, 0, R.drawable.image_video_default);
		

		TextUtility.setTextColor(qVideoNameTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(qDurationTextView, QMDefaultStyleSheet.getSecondaryColor());
		qVideoNameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		TextUtility.setTextSize(qVideoNameTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2);
		qDurationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		TextUtility.setTextSize(qDurationTextView, QMDefaultStyleSheet.getDefaultTextSize());
	}
}
