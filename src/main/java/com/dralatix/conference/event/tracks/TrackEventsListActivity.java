package com.dralatix.conference.event.tracks;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.event.adapter.EventHeaderRowAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Event;

import java.util.ArrayList;

/**
 * Lists the events of one track, grouped under date headers; the track comes from the launching
 * intent and clicks open the event details screen.
 */
public class TrackEventsListActivity extends QMListActivity implements RotatingBannerAds.BannerAdCallback{

    private static final String TAG = TrackEventsListActivity.class.getSimpleName();

    private ListView listView = null;
    private String mTrackId = null;
    private Cursor mCursor;

    private ArrayList<Event> listOfEvents;
    private EventHeaderRowAdapter eventHeaderRowAdapter;
    private RotatingBannerAds mBanners;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);

        // Retrieve the intent's extra bundle to retrieve the selected Track ID
        // that was passed into this activity through it's parent activity
        Bundle extra = getIntent().getExtras();
        // The extras bundle must be present; a missing bundle throws here, while a missing key
        // leaves mTrackId null and is passed on to the query as is.
        mTrackId = extra.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);

        listView = (ListView) findViewById(R.id.listView);

        onListClick = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Bundle bundle = new Bundle();
                // The row id from the adapter is passed through unchanged as the key the details
                // screen reads.
                bundle.putLong("ID", id);
                launchDetailsActivity(bundle, "EventDetails");
            }
        };

        // Bind the ad image view
        mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
        // Continue setting up and binding the rest of the activity's content
        setupActivity();
        styleViews();
        bindContents();
        bindListViewContents(R.layout.events_row);
        // The banner view is hidden after binding, so nothing here shows an ad even though the
        // banner callbacks exist.
        mBannerAdImageView.setVisibility(View.GONE);

    }

    /*
     * Begin the banner rotating again
     */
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
        if (mBanners != null)
            mBanners.stopRotate();

    }

    @Override
    protected void onDestroy() {
        // The cursor is held open for the life of the screen because the event list is built from
        // it; it is closed only here or when rebinding.
        if(mCursor!=null){
            mCursor.close();
        }
        super.onDestroy();
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {

    }

    @Override
    protected void bindListViewContents(int rowLayout) {
        // Closing the previous cursor first keeps repeated binds from leaking one open cursor per
        // call.
        if (mCursor != null) mCursor.close();

        // Retrieve all of the events for the passed in Track ID
        mCursor = Event.getEventTrackEvents(mTrackId);
        try{
            // The events are grouped by the "eventDate" column, with headers inserted between
            // groups; -1 is handed straight to the grouping helper.
            listOfEvents =Event.getEventsAndHeaders(mCursor, "eventDate", -1);
            // If building the list or adapter throws, the exception is only printed and the
            // previous adapter, or null, is still set on the list below.
            eventHeaderRowAdapter = new EventHeaderRowAdapter(this, rowLayout, R.layout.list_view_header,
                    listOfEvents, true, Event.class, listView);
        }catch(Exception e){e.printStackTrace();}

        // Bind the adapter with the listview
        listView.setAdapter(eventHeaderRowAdapter);
        // Bind the on list item click listener
        listView.setOnItemClickListener(onListClick);
    }

    /*
     * Banner Ad Callback functionality
     */

    /*
     * No event will be recorded in this activity
     */
    @Override
    public void onBannerAdClick(String bannerID, String title, String url) {}

	@Override
	public String getOnBannerAdClickAnalyticsEvent() {
		return "TrackEventsListingView";
	}

}
