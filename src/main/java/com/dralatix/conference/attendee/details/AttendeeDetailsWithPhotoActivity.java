/*
 * Shows an attendee's details with a photo, reusing the parent's view lookup, text binding and
 * styling and adding an image view loaded through AQuery. The photo layout must be set before
 * setupActivity, because setupActivity finds the image view and creates the AQuery instance that
 * bindContents then uses.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.FIS.InfoShare2013.R;

public class AttendeeDetailsWithPhotoActivity extends ParentDetailsActivity {

    /*********
     * ATTRIBUTES
     *********/
    private ImageView mAttendeeImageView;
    private AQuery aq;

    /*********
     * LIFECYCLE FUNCTIONS
     *********/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendee_details_with_photo);
        setupActivity();
        bindContents();
        styleViews();
    }

    /*********
     * INITIALIZATION FUNCTIONS
     *********/
    @Override
    protected void setupActivity() {
        super.setupActivity();
        aq = new AQuery(this);
        mAttendeeImageView = (ImageView) findViewById(R.id.attendeeDetailsPhoto);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        // Loads the "mediumImageUrl" value with memory and file caching on, no target width (0),
        // and the default attendee drawable as the fallback image.
        aq.id(mAttendeeImageView).image(mDetailObject.getString("mediumImageUrl"), true, true, 0, R.drawable.image_attendee_default);
    }

    @Override
    protected void styleViews() {
        super.styleViews();
    }
}
