/*
 * Shows one speaker's details: name, title, company, email, an HTML biography in a WebView, a
 * large profile image and the events linked to the speaker. onCreate builds the Speaker from the
 * intent's "ID" extra. Subclasses then call setupActivity, which finds the views and creates
 * AQuery, and bindContents, which fills the views, loads the events list and restyles. The events
 * cursor lives in mCursor, is registered with manageCursor and is closed in onDestroy. Tapping an
 * event opens the event details screen for that row's id.
 */
package com.dralatix.conference.speaker.details;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class ParentDetailsActivity extends QMDetailsActivity {
    
    /**
     * Used as the tag when the events cursor is first registered with manageCursor.
     */
    private static final String TAG = ParentDetailsActivity.class.getSimpleName();
    
    protected WebView mDescriptionWebView;
    protected TextView mTitleTextView, mCompanyTextView, mNameTextView, mEmailTextView, mEventsBarTextView;
    protected ImageView mProfileImageView;
    /**
     * May be null; setSpeakerEventsList checks for null before changing its visibility.
     */
    protected SlidingDrawer drawer;
    protected Cursor mCursor;
    protected ListView mEventsListView;
    protected AQuery aq;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The launching intent must carry a long "ID" extra. getExtras returns null when the
        // intent has no extras.
        long id = getIntent().getExtras().getLong("ID");
        // The inherited mDetailObject set here is read by bindContents, setSpeakerEventsList and
        // getAnalyticsParams.
        mDetailObject = new Speaker(id);
        
        
    }
    
    @Override
    protected void setupActivity() {
        super.setupActivity();
        
        // Created here, so bindContents cannot load the profile image until setupActivity has run.
        aq = new AQuery(this);
        
        // Load in all the views
        mNameTextView = (TextView) findViewById(R.id.speakerDetailsName);
        // These ids must already be in the view hierarchy; SpeakerDetailsActivity adds them
        // through the list header before calling this method.
        mTitleTextView = (TextView) findViewById(R.id.speakerDetailsTitle);
        mCompanyTextView = (TextView) findViewById(R.id.speakerDetailsCompany);
        mEmailTextView = (TextView) findViewById(R.id.speakerDetailsEmail);
        mDescriptionWebView = (WebView) findViewById(R.id.descriptionWebView);
        mProfileImageView = (ImageView) findViewById(R.id.speakerDetailsImage);
        mEventsListView = (ListView) findViewById(R.id.listView);
        mEventsBarTextView = (TextView) findViewById(R.id.headerTextView);
    }
    
    
    @Override
    protected void styleViews() {
        
        // Style the views
        mNameTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mTitleTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mCompanyTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        mEmailTextView.setTextColor(QMDefaultStyleSheet.getQuaternaryColor());
        
        // Set the TextSize
        TextUtility.setTextSize(mNameTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2.0F);
        TextUtility.setTextSize(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize());
        TextUtility.setTextSize(mCompanyTextView, QMDefaultStyleSheet.getDefaultTextSize());
        TextUtility.setTextSize(mEmailTextView, QMDefaultStyleSheet.getDefaultTextSize());
        
        // Set the Typeface
        mNameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mCompanyTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mEmailTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        
        // Description WebView style
        mDescriptionWebView.setBackgroundColor(0x00000000);
    }
    
    @Override
    protected void bindContents() {
        // The name is built from first and last name joined by a space, not from the display name
        // used in the list rows.
        TextUtility.setText(mNameTextView, mDetailObject.getString("firstName") + " " + mDetailObject.getString("lastName"));
        TextUtility.setText(mTitleTextView, mDetailObject.getString("title"));
        TextUtility.setText(mCompanyTextView, mDetailObject.getString("company"));
        TextUtility.setText(mEmailTextView, mDetailObject.getString("email"));
        
        String description = mDetailObject.getString("description");
        // CSS put in front of the biography sets the body text colour to the tertiary colour, so
        // "<p>Bio</p>" becomes the style tag followed by "<p>Bio</p>".
        String headerStyle = String.format("<style type=\"text/css\">body {color:%s;}</style>", Globals.STYLE.TERTIARY_RGB_COLOR);
        
        // A null or empty description shows the no-bio string resource instead, without the colour
        // style.
        if (!TextUtils.isEmpty(description)) {
            description = headerStyle + description;
            mDescriptionWebView.loadDataWithBaseURL("www.fake.com", description, "text/html", "utf-8", "www.fake.com");
        } else {
            mDescriptionWebView.loadDataWithBaseURL("www.fake.com", this.getResources().getString(R.string.speakerDetails_NoBio), "text/html", "utf-8", "www.fake.com");
        }
        
        
        String speakerImageUrl = mDetailObject.getString("largeImageUrl");
        // An empty URL is swapped for a fixed string before loading. If loading fails, AQuery
        // shows the default speaker drawable.
        if(TextUtils.isEmpty(speakerImageUrl)){
            speakerImageUrl = "2130837724";
        }
        
        aq.id(mProfileImageView).image(speakerImageUrl, true, true, 0, R.drawable.image_speaker_default);

        
        // The events list is rebuilt on every bind, and styleViews runs again afterwards.
        setSpeakerEventsList(R.layout.events_row);
        
        styleViews();
        
    }
    
    /**
     * Queries the speaker's events by object id and shows them through an EventRowCursorAdapter
     * that uses rowLayoutId. It shows the header bar and drawer when at least one event exists,
     * and hides them otherwise.
     */
    protected void setSpeakerEventsList(int rowLayoutId) {
        // Replaces mCursor on every call, including the calls from onResume in the subclass.
        mCursor = Event.getEventsListBySpeakerId(mDetailObject.getObjectId());
        manageCursor(mCursor, TAG);
        
        EventRowCursorAdapter cAdapter = new EventRowCursorAdapter(this, mCursor, rowLayoutId);

        // For example, 3 events show the header text in row-header colours, while 0 events hide
        // the header and any drawer.
        if (mCursor.getCount() > 0) {
            TextUtility.setTextVisibility(mEventsBarTextView, View.VISIBLE);
            TextUtility.setText(mEventsBarTextView, getResources().getString(R.string.speakerDetails_eventsBar));
            TextUtility.setTextColor(mEventsBarTextView, QMDefaultStyleSheet.getRowHeaderTextColor());
            TextUtility.setTextBackgroundColor(mEventsBarTextView, QMDefaultStyleSheet.getRowHeaderBackgroundColor());
            if (drawer != null) {
                drawer.setVisibility(View.VISIBLE);
            }
        } else {
            if(drawer != null){
                drawer.setVisibility(View.GONE);
            }
            TextUtility.setTextVisibility(mEventsBarTextView, View.GONE);
        }
        
        // Debug output with the count, for example "3 events found".
        ActivityUtility.showDebugMessage(this, mCursor.getCount() + " events found");
        
        // Each event row also shows its date.
        cAdapter.setShowDate(true);
        mEventsListView.setAdapter(cAdapter);
        mEventsListView.setOnItemClickListener(onListClick);
        // Registers the same cursor again under a second tag.
        super.manageCursor(mCursor, "prtSpkrDtl");
    }

    
    /**
     * Passes the tapped event's row id as the "ID" extra to the "EventDetails" screen, the same
     * key this screen reads in onCreate.
     */
    protected AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id) {

            final Bundle bundle = new Bundle();
            bundle.putLong("ID", id);

            launchDetailsActivity(bundle, "EventDetails");
            
        }

    };
    

    @Override
    public String[] getAnalyticsParams() {
        // A one-element array holding the speaker's object id.
        String[] oid = {mDetailObject.getObjectId()};
        return oid;
    }

    @Override
    public void onDestroy() {
        // Closes the most recent events cursor before the base class tears down.
        mCursor.close();
        super.onDestroy();
    }
}
