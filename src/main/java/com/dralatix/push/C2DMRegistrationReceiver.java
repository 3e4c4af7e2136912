package com.dralatix.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Receives the C2DM registration (com.google.android.c2dm.intent.REGISTRATION with the extra
 * "registration_id") and stores the id; MyGCM.registerWithQS then sends it to the server.
 */
public class C2DMRegistrationReceiver extends BroadcastReceiver {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		// An absent or empty id leaves the stored id as it is, so a broadcast without one never
		// clears it.
		if (!TextUtils.isEmpty(registrationId)) {
			MyGCM.setRegistrationId(context, registrationId);
		}
	}
}
