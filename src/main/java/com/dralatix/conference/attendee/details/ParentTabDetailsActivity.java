package com.dralatix.conference.attendee.details;

import com.dralatix.qmactivity.QMTabActivity;
import com.dralatix.quickstart.model.Attendee;

/**
 * Base of the tabbed attendee details: the subclass sets the attendee before super.onCreate and
 * builds the tabs in setTabs.
 */
public abstract class ParentTabDetailsActivity extends QMTabActivity {

	/**
	 * Stays null unless the subclass sets it before super.onCreate.
	 */
	protected Attendee mAttendee;
}
