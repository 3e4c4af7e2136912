/*
 * Builds the attendee tab host. setupActivity keeps the TabHost, and setTabs adds one tab per
 * entry of qComponent.tabs. Each tab's content is an Intent for the tab's class, or the
 * component's tab-class argument when the tab has none. The Intent carries the component index,
 * the tab's argument and its position.
 */
package com.dralatix.conference.attendee;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TabHost;

import com.dralatix.qmactivity.QMTabActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMTab;

/**
 * Tab host of the attendee lists: one tab per configured tab, each showing the tab's class, else
 * the component's "GeneralTabClass" argument (AttendeeTab, AttendeeTab1), with the tab's argument.
 */
public class ParentTabActivity extends QMTabActivity {

	private static final String TAG = ParentTabActivity.class.getSimpleName();

	private TabHost mTabHost;

	public int getNumberOfTabs() {
		return qComponent.tabs == null ? 0 : qComponent.tabs.size();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mTabHost = getTabHost();
	}

	@Override
	protected void setTabs() {
		// A null tab list counts as zero tabs, so nothing is added.
		for (int i = 0; i < getNumberOfTabs(); i++) {
			QMTab aTab = qComponent.tabs.get(i);
			TabHost.TabSpec aSpec = mTabHost.newTabSpec("tag" + i);
			// getIdentifier returns 0 when no drawable has that name.
			int tabIconId = getResources().getIdentifier(aTab.icon, "drawable", getPackageName());
			try {
				aSpec.setIndicator(buildIndicator(aTab.title, tabIconId));
			} catch (Resources.NotFoundException e) {
				aSpec.setIndicator(buildIndicator(aTab.title, 0));
			}
			// Class.forName needs a fully qualified class name here.
			String className = TextUtils.isEmpty(aTab.tabClass) ? qComponent.getArgument(QMComponent.ARG_TAB_CLASS) : aTab.tabClass;
			try {
				Intent intent = new Intent(this, Class.forName(className));
				Bundle extras = new Bundle();
				extras.putInt("component_index", getComponentIndex());
				extras.putString("componentArgument", aTab.argument);
				// tab_order is the tab's index in the configuration, for example 0 for the first
				// tab.
				extras.putInt("tab_order", i);
				intent.putExtras(extras);
				aSpec.setContent(intent);
				mTabHost.addTab(aSpec);
			} catch (ClassNotFoundException e) {
				// A tab whose class is missing is skipped, and the tabs after it keep their own
				// tab_order and "tag" + i.
				Log.e(TAG, "No tab class " + className, e);
			}
		}
	}
}
