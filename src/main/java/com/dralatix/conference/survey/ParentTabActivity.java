package com.dralatix.conference.survey;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.dralatix.qmactivity.QMTabActivity;
import com.dralatix.quickstart.configuration.QMTab;

/**
 * Tab-host variant of the surveys: one SurveysTab per configured tab, whose argument (a
 * SurveyFactory.SURVEYS_CATEGORY name) it hands on as "componentArgument".
 */
@SuppressWarnings("deprecation")
public class ParentTabActivity extends QMTabActivity {

	private TabHost mTabHost;

	@Override
	protected void setTabs() {
		for (int i = 0; i < getNumberOfTabs(); i++) {
			QMTab aTab = qComponent.tabs.get(i);
			TabHost.TabSpec aSpec = mTabHost.newTabSpec("tag" + i);
			int tabIconId = getResources().getIdentifier(aTab.icon, "drawable", getPackageName());
			try {
				aSpec.setIndicator(buildIndicator(aTab.title, tabIconId));
			} catch (Resources.NotFoundException e) {
				aSpec.setIndicator(buildIndicator(aTab.title, 0));
			}
			Intent intent = new Intent(this, SurveysTab.class);
			Bundle extras = new Bundle();
			extras.putInt("component_index", getComponentIndex());
			extras.putString("componentArgument", aTab.argument);
			intent.putExtras(extras);
			aSpec.setContent(intent);
			mTabHost.addTab(aSpec);
		}
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mTabHost = getTabHost();
	}
}
