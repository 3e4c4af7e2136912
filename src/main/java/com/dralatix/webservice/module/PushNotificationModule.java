/*
 * Registers or unregisters this device for push notifications through the web service. Each static
 * entry point builds a module that holds the registration id and queues it with
 * requestAsynchronously; the service later calls getRequestParams with the same type to get the
 * remote method name and its arguments. Both requests send a single JSON object. Registration adds
 * the attendee id and the device name, model and OS release read from Build.
 */
package com.dralatix.webservice.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.dralatix.webservice.WebService;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Module that will handle the Register for push.
 *
 */
public class PushNotificationModule extends WebServiceModule{

	private static final String TAG = PushNotificationModule.class.getSimpleName();
	
	/**
	 * Only the deprecated bundle builder reads this; the unregister path leaves it null.
	 */
	private Context mContext;
	private String mRegistration;
	private String mAttendeeId;
	
	public static void registerPushNotification(WebService ws, Context context, String registration, String attendeeId){
		PushNotificationModule module = new PushNotificationModule(context, registration, attendeeId);
		// The type constant queued here is the one getRequestParams later switches on to choose
		// the register builder.
		ws.requestAsynchronously(METHOD_TYPES.REGISTER_PUSH_NOTIFICATION, module, true);
	}
	
	public static void unregisterPushNotification(WebService ws, String registration){
		// Passes a null context and an empty attendee id, because the unregister request sends
		// only the registration id.
		PushNotificationModule module = new PushNotificationModule(null, registration, "");
		ws.requestAsynchronously(METHOD_TYPES.UNREGISTER_PUSH_NOTIFICATION, module, true);
	}

	private PushNotificationModule(){}
	
	private PushNotificationModule(Context context, String registration, String attendeeId) {
		this.mContext = context;
		this.mRegistration = registration;
		this.mAttendeeId = attendeeId;
	}
	private PushNotificationModule(Context context, String registration) {
		this.mContext = context;
		this.mRegistration = registration;
	}
	
	@Override
	public RequestBundle getRequestParams(int type) {
		RequestBundle bundle = null;
		switch (type) {
		case METHOD_TYPES.REGISTER_PUSH_NOTIFICATION:
			bundle = this.getRegisterPushNotificationParams(type);
			break;
		case METHOD_TYPES.UNREGISTER_PUSH_NOTIFICATION:
			bundle = this.getUnregisterPushNotificationBundle(type);
			break;
		// An unknown type is only logged, and the caller receives a null bundle.
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
			break;
		}
		return bundle;
	}
	
	/**
	 * 
	 * @param type The web service type
	 * @return a RequestBundle used to complete a unregister push request
	 */
	private RequestBundle getUnregisterPushNotificationBundle(int type){
		JSONObject _params = new JSONObject();
		try {
			// A JSONException is only printed, so the request would go out with an empty object
			// instead of failing.
			_params.put("registrationid", mRegistration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // The remote method takes one positional argument: the JSON object built above.
        Object[] params = new Object[] { _params };
        RequestBundle bundle = new RequestBundle("pushUnregister", type, "", params);
		return bundle;
	}
	
	/**
	 * 
	 * @param type The web service type
	 * @return a RequestBundle used to complete a register push request
	 */
	private RequestBundle getRegisterPushNotificationParams(int type){
		String deviceToke = mRegistration;
		// URL-encoding turns a space into "+" and a slash into "%2F", so manufacturer "Acme" with
		// model "X 1" becomes "Acme%2FX+1" on the next line. The OS release is sent unencoded.
		String deviceName = URLEncoder.encode(Build.DEVICE);
        String deviceModel = URLEncoder.encode(Build.MANUFACTURER + "/" + Build.MODEL);
        String deviceVersion = Build.VERSION.RELEASE;

        JSONObject _params = new JSONObject();
        try {
            _params.put("attendeeid", mAttendeeId);
        	_params.put("registrationid", deviceToke);
            _params.put("devicename", deviceName);
            _params.put("devicemodel", deviceModel);
            _params.put("deviceversion", deviceVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        Object[] params = new Object[] { _params };
        RequestBundle bundle = new RequestBundle("pushRegister", type, "", params);
        return bundle;
	}
	
	@Deprecated
	private RequestBundle getRegisterPushNotificationBundle(int type){
		// Dereferences mContext, so this builder needs a module that was created with a non-null
		// context.
		String appName = mContext.getPackageName();

		PackageManager p = mContext.getPackageManager();
		String packageName = mContext.getPackageName();
		String appversion = "";
		try {
			PackageInfo info = p.getPackageInfo(packageName, 0);
			appversion = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
		}
		String deviceUid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceToke = mRegistration;
        String deviceName = URLEncoder.encode(Build.DEVICE);
        String deviceModel = URLEncoder.encode(Build.MANUFACTURER + "/" + Build.MODEL);
        String deviceVersion = Build.VERSION.RELEASE;

        String.format("appname=%s&appversion=%s&deviceuid=%s&devicetoken=%s&devicename=%s&devicemodel=%s&deviceversion=%s", 
                appName, appversion, deviceUid, deviceToke, deviceName, deviceModel, deviceVersion);

		return null;
	}

}
