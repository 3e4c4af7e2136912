/*
 * Event detail screen where the event info view becomes a non-selectable header of a ListView
 * listing the event's speakers. onCreate sets the layout, adds the header, runs setupActivity and
 * bindContents, and then setSpeakers queries speakers by the detail object's eventId and attaches
 * the adapter. Tapping a speaker row launches SpeakerDetails with that row's id. The speaker
 * cursor is held in mCursor and closed in onDestroy.
 */
package com.dralatix.conference.event.details;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.conference.speaker.adapter.SpeakerRowCursorAdapter;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.utility.TextUtility;

@Deprecated
public class EventDetailsActivity1 extends ParentDetailsActivity{

    private ListView speakerListView;
    private View infoView;
    private Cursor mCursor;
    private SpeakerRowCursorAdapter speakerAdapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_details1);

        //Setup Views
        speakerListView = (ListView) this.findViewById(R.id.speakerlistView);
        speakerListView.setBackgroundColor(Color.TRANSPARENT);
        infoView =  getLayoutInflater().inflate(R.layout.event_detail_info, null);
        infoView.setBackgroundColor(Color.TRANSPARENT);
        infoView.setClickable(false);
        
        speakerListView.setOnItemClickListener(onListClick);
        speakerListView.setHeaderDividersEnabled(false);
        // The header is added before setAdapter, which older Android versions require;
        // isSelectable false keeps taps on it away from onListClick.
        speakerListView.addHeaderView(infoView, null, false);

        setupActivity();

        bindContents();

        setSpeakers();
    }


    private void setSpeakers() {

        // Runs after setupActivity and bindContents, reading eventId from mDetailObject.
        mCursor = Speaker.getSpeakersByEventId(mDetailObject.getString("eventId"));

        TextView speakerBar = (TextView) this.findViewById(R.id.headerTextView);
        // The speakers bar takes its text and colors only when at least one speaker exists; with
        // none it is set to GONE and frees its space.
        if(mCursor.getCount()>0){
            TextUtility.setTextVisibility(speakerBar, View.VISIBLE);
            TextUtility.setText(speakerBar, getResources().getString(R.string.eventDetails_speakersBar));	
            TextUtility.setTextColor(speakerBar, QMDefaultStyleSheet.getEventDetailsSpeakerBarTextColor());
            TextUtility.setTextBackgroundColor(speakerBar, QMDefaultStyleSheet.getEventDetailsSpeakerBarBackgroundColor());
        } else {
            TextUtility.setTextVisibility(speakerBar, View.GONE);

        }

        speakerAdapter = new SpeakerRowCursorAdapter (this, mCursor, R.layout.event_speaker_row, speakerListView);
        speakerListView.setAdapter(speakerAdapter);
    }

    protected AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            Bundle bundle = new Bundle();
            // The clicked row's id goes into the bundle under "ID" for the speaker details screen.
            bundle.putLong("ID", id);
            launchDetailsActivity(bundle, "SpeakerDetails");
        }
    };

    @Override
    public void onDestroy() {
        // mCursor is assigned in onCreate by setSpeakers and is closed before the parent's
        // teardown.
        mCursor.close();
        super.onDestroy();
    }
    
}
