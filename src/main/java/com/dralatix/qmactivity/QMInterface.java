package com.dralatix.qmactivity;

import android.content.Context;

/**
 * What every QM screen offers: a refresh of its contents and the header bar's middle buttons,
 * which QMCommon calls by reflection with the header's titleOfActionClass.
 */
public interface QMInterface {

	/**
	 * Reloads the screen's contents; a tab screen passes this on to its current tab's screen.
	 */
	public void refresh();

	public void onRightMiddleBarButtonClick(Context context, String titleOfActionClass);

	public void onCenterMiddleBarButtonClick(Context context, String titleOfActionClass);

	public void onLeftMiddleBarButtonClick(Context context, String titleOfActionClass);
}
