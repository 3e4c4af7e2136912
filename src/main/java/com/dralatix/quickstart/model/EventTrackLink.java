package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Links an event (eventId) to a track (trackId).
 */
public class EventTrackLink extends ActiveRecord {

	/**
	 * Only the implicit no-argument constructor exists, so ActiveRecord must offer one.
	 */
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.EventTrackLinks.toString();
}
