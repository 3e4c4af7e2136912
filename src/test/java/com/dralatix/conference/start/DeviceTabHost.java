package com.dralatix.conference.start;

import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * A TabHost as a device has it: Robolectric's addTab keeps the tab and adds its indicator to the
 * TabHost itself; a device adds the indicator to the TabWidget, whose children are the tabs'
 * views (getTabWidget().getChildAt(i)). Registered for every test in robolectric.properties.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowTabHost {

	@Override
	@Implementation
	protected void addTab(TabHost.TabSpec tabSpec) {
		// The stock addTab runs first: it records the spec and puts the indicator into the TabHost
		// itself, which the next lines undo.
		super.addTab(tabSpec);
		View indicator = Shadow.<ShadowTabSpec>extract(tabSpec).getIndicatorAsView();
		if (indicator != null) {
			TabHost tabHost = (TabHost) realView;
			// The indicator is removed before being added, since a view with a parent cannot be
			// added to another one.
			tabHost.removeView(indicator);
			tabHost.getTabWidget().addView(indicator);
		}
	}
}
