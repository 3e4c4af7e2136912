/*
 * Lists every conference track from a local cursor under a non-clickable "Tracks" header row, and
 * opens the events listing for the chosen track. onCreate installs the click listener and hides
 * the banner image. setupActivity then adds the header before setRowContentView picks the row
 * layout. bindListViewContents swaps in a fresh Track cursor and its adapter, and the cursor it
 * holds is closed when replaced and in onDestroy. Tapping the header row opens the listing with no
 * track filter.
 */
package com.dralatix.conference.event.tracks;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.event.tracks.adapter.TracksRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Track;

public class TracksActivity extends QMListActivity {

    private Cursor mCursor;
    private TracksRowCursorAdapter cursorAdapter;
    private RotatingBannerAds mBanners;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);

        onListClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                try{
                    // Position 0 is the header row added in setupActivity, so it maps to the
                    // unfiltered listing; every other position is a track row whose id is the
                    // cursor row id.
                    if(position==0){
                        //go to the events listing without a track filter
                        launchDetailsActivity(null, "EventsListing");
                    }
                    else
                    {
                        // The row id loads the track: its object id becomes the filter, its title
                        // becomes the next screen's title, and the same title names the analytics
                        // event.
                        Track track = new Track(id);
                        bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, track.getObjectId());
                        bundle.putString("activity_title", track.getString("title"));
                        launchDetailsActivity(bundle, "EventsListing");
                        QuickAnalytics.getInstance().reportEvent(track.getString("title"),"");
                        track.invalidate();
                    }
                }catch(Exception e){Log.d("TracksView",e.getMessage());}
            }
        };

        // Bind the ad image views
        mBannerAdImageView = (ImageView)findViewById(R.id.mainBannerAd);

        mBannerAdImageView.setVisibility(View.GONE);

        // Sub title row version of the list activity

        setupActivity();

        // Set the list row view after the activity is correctly set up
        setRowContentView(R.layout.list_subtitle_row);
    }
    @Override
    protected void setupActivity() {
        super.setupActivity();

        setBackground(R.drawable.bg_views_default);

        // The header shifts every track row down by one position, which the click listener in
        // onCreate accounts for by treating position 0 separately.
        View header = getLayoutInflater().inflate(R.layout.header_row, null);
        ((TextView)header.findViewById(R.id.headerTextView))
        .setText("Tracks");

        header.setClickable(false);
        mListView.addHeaderView(header);

    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {

    }

    @Override
    protected void bindListViewContents(int rowLayout) {
        // Closing the previous cursor first means a repeated bind does not leave the old query
        // open.
        if(mCursor!=null){
            mCursor.close();
        }
        mCursor = Track.getAllTracks();
        cursorAdapter = new TracksRowCursorAdapter(this, mCursor, rowLayout);
        mListView.setAdapter(cursorAdapter);
        mListView.setOnItemClickListener(getItemClickListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mBanners != null){
            mBanners.startRotate();
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        if (mBanners != null)mBanners.stopRotate();
    }

    @Override
    protected void onDestroy() {
        // Activity Cleanup 
        // Close all open cursors
        if(mCursor!=null){
            mCursor.close();
        }
        super.onDestroy();
    }
}
