package com.dralatix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by every QM screen for ACTION_SCREEN_ON and ACTION_SCREEN_OFF. Nothing in the app acts
 * on the screen turning on or off, so the broadcasts are only taken.
 */
public class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Empty: the broadcasts are received and dropped.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
