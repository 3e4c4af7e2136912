/*
 * Stand-in for ViewPagerExtensions' SwipeyTabButton (com.viewpagerindicator.swipey): the button of
 * one swipey tab.
 */
package com.viewpagerindicator.swipey;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SwipeyTabButton extends Button {
	public SwipeyTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
