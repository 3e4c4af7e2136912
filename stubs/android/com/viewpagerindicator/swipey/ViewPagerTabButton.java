/*
 * Stand-in for ViewPagerExtensions' ViewPagerTabButton (com.viewpagerindicator.swipey): the button
 * of one fixed tab.
 */
package com.viewpagerindicator.swipey;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ViewPagerTabButton extends Button {
	public ViewPagerTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
