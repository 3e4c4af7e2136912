package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a web service asks of a module: the request of a method type, the handling of the server's
 * result for it, and the module's priority.
 */
public interface WebServiceModuleInterface {

	/**
	 * Null for a method type the module does not handle; JSONRPCWebService then calls
	 * webServiceFail without sending anything.
	 */
	public WebServiceModule.RequestBundle getRequestParams(int methodType);

	/**
	 * result is the "result" object of the server's answer; options is a new Bundle that the module
	 * may fill and hands on to the callback.
	 */
	public void handleResponse(int methodType, JSONObject result, WebServiceCallback callback, Bundle options) throws JSONException;

	public int getPriority();
}
