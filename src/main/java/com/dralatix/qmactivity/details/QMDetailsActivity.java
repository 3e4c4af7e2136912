package com.dralatix.qmactivity.details;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Base of the detail screens: the record that the screen shows, set by the subclass and closed
 * with the screen.
 */
public abstract class QMDetailsActivity extends QMActivity {

	protected ActiveRecord mDetailObject;

	@Override
	protected void onDestroy() {
		// The record's cursor is closed with the screen; a screen that set no record skips this.
		if (mDetailObject != null) {
			mDetailObject.invalidate();
		}
		super.onDestroy();
	}
}
