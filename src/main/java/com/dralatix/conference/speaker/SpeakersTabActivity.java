/*
 * Chooses a list layout that matches the number of tabs, then sets up the activity and its tabs in
 * that order.
 */
package com.dralatix.conference.speaker;

import android.os.Bundle;

import com.dralatix.FIS.InfoShare2013.R;

public class SpeakersTabActivity extends ParentTabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only counts from 2 to 5 have a layout; for any other count no content view is set here.
        switch (getNumberOfTabs()) {
        case 2:
            setContentView(R.layout.list_view_two_tabs);
            break;
        case 3:
            setContentView(R.layout.list_view_three_tabs);
            break;
        case 4:
            setContentView(R.layout.list_view_four_tabs);
            break;
        case 5:
            setContentView(R.layout.list_view_five_tabs);
            break;
        }

        setupActivity();
        setTabs();
    }
}
