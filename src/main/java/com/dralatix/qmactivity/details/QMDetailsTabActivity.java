package com.dralatix.qmactivity.details;

import com.dralatix.qmactivity.QMTabActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Base of the tabbed detail screens: the record that the screen and its tabs show, set by the
 * subclass and closed with the screen.
 */
public abstract class QMDetailsTabActivity extends QMTabActivity {

	protected ActiveRecord mDetailObject;

	@Override
	protected void onDestroy() {
		// Closes the record's cursor before QMTabActivity's onDestroy hands its cursors to
		// QMCommon.
		if (mDetailObject != null) {
			mDetailObject.invalidate();
		}
		super.onDestroy();
	}
}
