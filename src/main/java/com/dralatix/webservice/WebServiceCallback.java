package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

/**
 * Receives the outcome of one web service request. JSONRPCWebService calls it on its worker thread,
 * so screens post their UI work themselves.
 */
public interface WebServiceCallback {

	/**
	 * The records the module built from the server's answer (null when it builds none) and the
	 * values it put in the bundle.
	 */
	public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle bundle);

	/**
	 * message is an exception message, "HTTP " with the status, or the server's error text; bundle
	 * holds what the module put there.
	 */
	public void webServiceFail(String message, Bundle bundle);
}
