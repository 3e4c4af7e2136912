package com.dralatix.qmactivity.details;

import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Base of the detail screens that list the parts of a record: the record that the screen shows,
 * set by the subclass and closed with the screen.
 */
public abstract class QMDetailsListActivity extends QMListActivity {

	protected ActiveRecord mDetailObject;

	@Override
	protected void onDestroy() {
		// Closes the record's cursor before the list's own teardown; a screen that set no record
		// skips this.
		if (mDetailObject != null) {
			mDetailObject.invalidate();
		}
		super.onDestroy();
	}
}
