/*
 * Stand-in for ViewPagerExtensions' TabsAdapter (com.viewpagerindicator.swipey): gives the tab view
 * of each page.
 */
package com.viewpagerindicator.swipey;

import android.view.View;

public interface TabsAdapter {
	View getView(int position);
}
