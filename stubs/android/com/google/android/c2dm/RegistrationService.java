package com.google.android.c2dm;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

/**
 * Stand-in for the device's C2DM service, which answers the intent
 * com.google.android.c2dm.intent.REGISTER that MyGCM.register starts; there is no Google service
 * here. It answers the application named by the extra "app" (a PendingIntent of that application)
 * with the broadcast com.google.android.c2dm.intent.REGISTRATION and a new "registration_id" for
 * that installation.
 */
public class RegistrationService extends Service {

	public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PendingIntent app = intent == null ? null : (PendingIntent) intent.getParcelableExtra("app");
		if (ACTION_REGISTER.equals(intent == null ? null : intent.getAction()) && app != null) {
			sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getCreatorPackage())
					.putExtra("registration_id", UUID.randomUUID().toString()));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
