/*
 * The concrete speaker details screen. It uses a plain list layout and inserts the speaker info
 * layout as a non-selectable header of the events list, so the details and the events scroll
 * together. It then runs setup, styling and binding in that order, and reloads the events on every
 * resume. Its three overrides only delegate to the parent.
 */
package com.dralatix.conference.speaker.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dralatix.FIS.InfoShare2013.R;

public class SpeakerDetailsActivity extends ParentDetailsActivity {
    
    @SuppressWarnings("unused")
    private static final String TAG = SpeakerDetailsActivity.class.getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The content view must be set before setupActivity looks up the views.
        setContentView(R.layout.list_view);

        
        ListView mEventsListView = (ListView) findViewById(R.id.listView);

        LayoutInflater infalter = getLayoutInflater();
        View mSpeakerInfoLayout = infalter.inflate(R.layout.speaker_info_details, null);
        mSpeakerInfoLayout.setBackgroundColor(0x00000000);
        mSpeakerInfoLayout.setClickable(false);
        // The header goes in before setSpeakerEventsList sets the adapter; older Android versions
        // require headers to be added before setAdapter.
        mEventsListView.addHeaderView(mSpeakerInfoLayout, null, false);
        
        // Order matters: setupActivity finds the views and creates the AQuery that bindContents
        // uses.
        setupActivity();
        styleViews();
        bindContents();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the events on each resume; on first start this repeats the load bindContents did
        // in onCreate.
        setSpeakerEventsList(R.layout.events_row);
        
    }
    
    @Override
    protected void setupActivity() {
        super.setupActivity();
    }
    
    @Override
    protected void styleViews() {
        super.styleViews();
    }
    
    @Override
    protected void bindContents() {
        super.bindContents();
    }
    
}
