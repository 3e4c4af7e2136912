/*
 * Shows a speaker list screen, setting up the parent activity first and then binding rows with the
 * speaker row layout.
 */
package com.dralatix.conference.speaker;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;

public class SpeakersActivity extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        setupActivity();

        bindListViewContents(R.layout.speakers_row);
    }
}
