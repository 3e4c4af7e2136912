/*
 * Binds each track cursor row to an inflated row layout, showing the track title in the style
 * sheet's primary colour and hiding the subtitle view. The row layout id given to the constructor
 * is reused for every new row view.
 */
package com.dralatix.conference.event.tracks.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Track;
import com.dralatix.utility.TextUtility;

public class TracksRowCursorAdapter extends QMCursorAdapter {

    private final LayoutInflater mInflater; 
    private int layout;
    private TextView mTrackTextView;

    public TracksRowCursorAdapter(Context context, Cursor c, int layout) {
        super(context, c, layout, true);
        mInflater = LayoutInflater.from(context);
        this.layout = layout;
    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list itself attaches the returned row.
        View v = mInflater.inflate(layout, parent, false);
        return v;
    }
    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        // The Track is built from the cursor's current row, which the adapter has already
        // positioned for this view.
        Track track =  new Track(cursor);

        // Set the track name text
        mTrackTextView = (TextView)view.findViewById(R.id.listSubtitleRowTitle);
        TextUtility.setTextColor(mTrackTextView, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setText(mTrackTextView, track.getString("title"));
        TextView trackDescriptionTextView = (TextView)view.findViewById(R.id.listSubtitleRowSubtitle);
        trackDescriptionTextView.setVisibility(View.GONE);
    }

    /**
     * Styles only the title view stored by the latest bindContents call; before any bind that
     * field is still null.
     */
    @Override
    protected void styleContents() {
        mTrackTextView.setTextColor(QMDefaultStyleSheet.getTrackRowTitleColor());
        mTrackTextView.setTextSize(QMDefaultStyleSheet.getDefaultTextSize());
    }
}
