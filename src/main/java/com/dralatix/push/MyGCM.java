/*
 * Requests and drops the device's push registration through service intents and keeps the
 * registration id in shared preferences. A stored flag records whether that id still has to be
 * sent to the backend. setRegistrationId stores an incoming id and raises the flag when it differs
 * from the stored one. registerWithQS sends the stored id and a user id through
 * PushNotificationModule while the flag is set, and clears the flag only in the success callback.
 */
package com.dralatix.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.PushNotificationModule;

import java.util.ArrayList;

public class MyGCM {

    private static final String TAG = "MyGCM";
    
    private static final String SenderId = "YOUR_GCM_SENDER_ID";

    private static String REGISTRATION_KEY = "registrationKey";
    private static String SHOULD_REGISTER_PUSH = "shouldRegisterPush";

    public static final void register(Context context) {
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        // The app extra carries a broadcast PendingIntent so the registration service can tell
        // which application is asking.
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        registrationIntent.putExtra("sender", SenderId);
        context.startService(registrationIntent);
    }

    public static final void unregister(Context context) {
        Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
        unregIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(unregIntent);
    }

    public static final String getRegistrationId(Context context) {
        return QMSharedPreferenceUtility.getStringSharedPreferences(context, REGISTRATION_KEY);
    }
    
    private static void setShouldRegisterPush(Context context, boolean shouldRegister) {
    	QMSharedPreferenceUtility.putBooleanSharedPreferences(context, SHOULD_REGISTER_PUSH, shouldRegister);
    }
    
    private static boolean shouldRegisterPush(Context context) {
    	// The flag defaults to true, so a fresh install keeps trying to register until one call
    	// succeeds.
    	return QMSharedPreferenceUtility.getBooleanSharedPreferences(context, SHOULD_REGISTER_PUSH, true);
    }

    public static final void setRegistrationId(Context context, String registrationId) {
    	String push = QMSharedPreferenceUtility.getStringSharedPreferences(context, REGISTRATION_KEY);
        // A first id is stored without touching the flag, which keeps its default or last value. A
        // changed id, e.g. stored A and received B, is stored and sets the flag, so B is sent on
        // the next registerWithQS call. The same id again changes nothing.
        if (push.equals("")) {
        	QMSharedPreferenceUtility.putStringSharedPreferences(context, REGISTRATION_KEY, registrationId);
        } else if (!push.equals(registrationId)) {
        	QMSharedPreferenceUtility.putStringSharedPreferences(context, REGISTRATION_KEY, registrationId);
        	
        	setShouldRegisterPush(context, true);
        }
    }
    
    public static final void registerWithQS(final Context context, String uid) {
    	
    	//only register until a registration succeeds,
    	//or again after the registration id has changed
    	if (shouldRegisterPush(context)) {
    		String regId = getRegistrationId(context);
    		// Without a stored id nothing is sent and the flag stays set, so a later call retries.
    		if (TextUtils.isEmpty(regId)) {
    			Log.e(TAG, "RegistrationId is empty.  Abort registration with QS");
    			return;
    		}
    		
	    	WebService ws = new JSONRPCWebService(new WebServiceCallback() {
	
	            @Override
	            public void webServiceCallback(ArrayList<? extends ActiveRecord> results, Bundle bundle) {
	                Log.i(TAG, "registered");
	                setShouldRegisterPush(context, false);
	            }
	
	            @Override
	            public void webServiceFail(String errorMessage, Bundle bundle) {
	                Log.e(TAG, "error with the registration " + errorMessage);
	                // A failure keeps the flag set so the next call tries again.
	                setShouldRegisterPush(context, true);
	            }
	
	        });
	
	        PushNotificationModule.registerPushNotification(ws, context, regId, uid);
    	}
    }

}
