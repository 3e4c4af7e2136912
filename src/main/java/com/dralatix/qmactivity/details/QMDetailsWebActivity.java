package com.dralatix.qmactivity.details;

import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Base of the detail screens that show their record in the web view of QMWebActivity: the record,
 * set by the subclass and closed with the screen.
 */
public abstract class QMDetailsWebActivity extends QMWebActivity {

	protected ActiveRecord mDetailObject;

	@Override
	protected void onDestroy() {
		// Closes the record's cursor before QMWebActivity's own onDestroy; a screen that set no
		// record skips this.
		if (mDetailObject != null) {
			mDetailObject.invalidate();
		}
		super.onDestroy();
	}
}
