/*
 * Shows an attendee's details without a photo, setting its own layout before running the parent's
 * setup, binding and styling steps in that order.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;

public class AttendeeDetailsActivity extends ParentDetailsActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendee_details);
        setupActivity();
        bindContents();
        styleViews();
    }

}
