package com.dralatix.adapter;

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

/**
 * Binds Video cursor rows to a title, a duration and a thumbnail view.
 */
public class VideoRowCursorAdapter extends CursorAdapter {

    private final LayoutInflater mInflater;

    private int layout;
    private ListView listView;
    private AQuery aq;
    
    protected TextView qVideoNameTextView;
    protected TextView qDurationTextView;

    public VideoRowCursorAdapter(Context context, Cursor c, int layout, ListView listView) {
        super(context, c);
        mInflater = LayoutInflater.from(context);
        this.layout = layout;
        this.listView = listView;
        aq = new AQuery(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = mInflater.inflate(layout, parent, false);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Video video = new Video(cursor);

        qVideoNameTextView = (TextView) view.findViewById(R.id.listImageSubtitleRowTitle);
        String title = video.getString("title");
        qVideoNameTextView.setText(title);

        qDurationTextView = (TextView) view.findViewById(R.id.listImageSubtitleRowSubtitle);

        int duration = video.getInt("duration");
        // A zero duration shows a single space rather than a formatted time, so the subtitle keeps
        // its line.
        if(duration == 0) {
            TextUtility.setText(qDurationTextView, " ");
        } else {
            TextUtility.setText(qDurationTextView, DateTimeExtensions.getTimeString(duration));
        }

        String imageUrl = video.getString("imageUrl");
        ImageView videoImageView = (ImageView) view.findViewById(R.id.listImageSubtitleRowImage);
        // Loads the image from imageUrl with both caching flags on, falling back to the default
        // video drawable. Passing 0 here leaves the target width to the library.
        aq.id(videoImageView).image(imageUrl, true, true, 0, R.drawable.image_video_default);

        // Styling is reapplied on every bind, so recycled views always get the current stylesheet
        // values.
        TextUtility.setTextColor(qVideoNameTextView, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextColor(qDurationTextView, QMDefaultStyleSheet.getSecondaryColor());
        qVideoNameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextUtility.setTextSize(qVideoNameTextView, QMDefaultStyleSheet.getDefaultTextSize()+2);

        qDurationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        TextUtility.setTextSize(qDurationTextView, QMDefaultStyleSheet.getDefaultTextSize());

    }

}
