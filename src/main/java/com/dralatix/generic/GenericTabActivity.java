/*
 * Builds one tab per configured QMTab, each hosting an activity that receives the tab's argument
 * under componentArgument. onCreate sets the layout, then calls setupActivity, whose override
 * caches the TabHost, and only then calls setTabs, which needs that host. A tab uses its own
 * tabClass when set, otherwise the component's GeneralTabClass argument.
 */
package com.dralatix.generic;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmactivity.QMTabActivity;
import com.dralatix.quickstart.configuration.QMTab;

public class GenericTabActivity extends QMTabActivity implements TabHost.OnTabChangeListener {
    
    public static String TAG = GenericTabActivity.class.getSimpleName();
    
    private TabHost mTabHost;
    private TabWidget mTabWidget;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_tabs);
        
        setupActivity();
        setTabs();
    }
    
    @Override
    protected void setTabs() {
        int tabCount = qComponent.tabs.size();
        for (int i = 0; i < tabCount; i++) {
            QMTab aTab = qComponent.tabs.get(i);
            // Tags follow the configuration index, so a tab skipped after an error leaves a gap,
            // e.g. tag0 and tag2 with no tag1.
            TabHost.TabSpec aSpec = mTabHost.newTabSpec("tag"+i);
            int tabIconId = getResources().getIdentifier(aTab.icon, "drawable", getPackageName());
            try {
                // If building the indicator with the icon throws NotFoundException, the indicator
                // is built again with icon id 0.
                aSpec.setIndicator(buildIndicator(aTab.title, tabIconId));
            } catch (Resources.NotFoundException nfe) {
                aSpec.setIndicator(buildIndicator(aTab.title, 0));
            }
            // Any failure, such as a class name that cannot be loaded, is logged and that tab is
            // left out; the loop goes on with the next tab.
            try {
            	String className = qComponent.getArgument("GeneralTabClass");
                Class tabClass;
                if (aTab.tabClass == null || TextUtils.isEmpty(aTab.tabClass)) {
                	tabClass = Class.forName(className);
                } else {
                	tabClass = Class.forName(aTab.tabClass);
                }
            	Intent intent = new Intent(this, tabClass);
            	Bundle b = new Bundle();
            	b.putString("componentArgument", aTab.argument);
            	intent.putExtras(b);
            	aSpec.setContent(intent);
                mTabHost.addTab(aSpec);
                mTabHost.setOnTabChangedListener(this);
            } catch (Exception e) {
            	Log.e(TAG, "Error: " + qComponent.getArgument("GeneralTabClass"), e);
            }
        }
    }

    @Override
    public void onTabChanged(String arg0) {
        
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mTabHost = super.getTabHost();
        mTabWidget = super.getTabWidget();
    }

}
