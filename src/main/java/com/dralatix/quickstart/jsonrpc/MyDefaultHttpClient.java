/*
 * Builds a new Apache HTTP client on each call. Its connect and read timeouts are read from
 * Globals.CUSTOM at call time, so a client built before Application.xml is parsed gets whatever
 * those fields held then.
 */
package com.dralatix.quickstart.jsonrpc;

import com.dralatix.quickstart.configuration.Globals;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Builds the HTTP clients of the app with the connection timeouts of Globals.CUSTOM.
 */
public class MyDefaultHttpClient {

	public static DefaultHttpClient getMyDefaultHttpClient() {
		HttpParams params = new BasicHttpParams();
		// The connection timeout limits how long opening the connection may take, and the socket
		// timeout below limits each wait for response data; both are in milliseconds.
		HttpConnectionParams.setConnectionTimeout(params, Globals.CUSTOM.CONNECTION_REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, Globals.CUSTOM.CONNECTION_RESPONSE_TIMEOUT);
		return new DefaultHttpClient(params);
	}
}
