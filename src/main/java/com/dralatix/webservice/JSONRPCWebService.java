/*
 * Turns a module's RequestBundle into a JSON-RPC envelope, posts it on a new thread and sends
 * every outcome to the one WebServiceCallback given to the constructor. The module is asked twice:
 * getRequestParams before the post, and handleResponse with the answer's "result" only when the
 * HTTP status is 200 and the answer has no "error". Every failure ends in webServiceFail with the
 * same empty Bundle: no request, a server that can't be reached, a status other than 200, a server
 * error or unreadable JSON.
 */
package com.dralatix.webservice;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.webservice.module.WebServiceModule;
import com.dralatix.webservice.module.WebServiceModuleInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a module's request to Globals.getRpcUrl() as {"id","method","params"} and hands the
 * "result" object of the answer to the module. Each request runs on its own worker thread, and the
 * callback is called on it.
 */
public class JSONRPCWebService implements WebService {

	private static final String TAG = JSONRPCWebService.class.getSimpleName();

	/**
	 * Shared by every instance and thread. incrementAndGet gives each envelope its own id,
	 * starting at 1.
	 */
	private static final AtomicInteger sRequestId = new AtomicInteger();

	private WebServiceCallback mCallback;

	public JSONRPCWebService(WebServiceCallback callback) {
		this.mCallback = callback;
	}

	@Override
	public void requestAsynchronously(int methodType, WebServiceModuleInterface module) {
		// Without the flag nothing is kept when the server can't be reached.
		requestAsynchronously(methodType, module, false);
	}

	@Override
	public void requestAsynchronously(final int methodType, final WebServiceModuleInterface module, final boolean keepWhenOffline) {
		// Each call starts its own thread, so requests run side by side and their callbacks may
		// come back in any order.
		new Thread(new Runnable() {

			@Override
			public void run() {
				request(methodType, module, keepWhenOffline);
			}
		}, TAG).start();
	}

	private void request(int methodType, WebServiceModuleInterface module, boolean keepWhenOffline) {
		// The same Bundle goes to the module and to every fail call, so whatever the module puts
		// in it reaches the callback.
		Bundle options = new Bundle();
		WebServiceModule.RequestBundle requestBundle = module.getRequestParams(methodType);
		// A null request means the module has no request for this method type.
		if (requestBundle == null) {
			mCallback.webServiceFail("No request for method type " + methodType, options);
			return;
		}
		try {
			JSONArray params = new JSONArray();
			for (Object param : requestBundle.getParams()) {
				params.put(param);
			}
			// For example, id 7, a method name and params {"tok", 5} give one JSON object with
			// "id" 7, "method" and "params" ["tok",5].
			String envelope = new JSONObject()
					.put("id", sRequestId.incrementAndGet())
					.put("method", requestBundle.getMethod())
					.put("params", params).toString();

			HttpURLConnection conn;
			// Only a failure to connect or to write lands here and may be kept. A failure while
			// reading the status or the body goes to the outer catch and is never kept.
			try {
				conn = post(envelope);
			} catch (IOException e) {
				// The server was not reached: a write is kept for WebServiceCacheService.
				if (keepWhenOffline) {
					WebServiceCacheService.keep(envelope);
				}
				Log.d(TAG, requestBundle.getMethod() + " not sent: " + e.getMessage());
				mCallback.webServiceFail(e.getMessage(), options);
				return;
			}
			// getResponseCode waits for the answer, for up to the read timeout.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				mCallback.webServiceFail("HTTP " + status, options);
				return;
			}
			JSONObject answer = new JSONObject(readBody(conn));
			JSONObject error = answer.optJSONObject("error");
			// An answer with an "error" object, or with no "result", fails. The error's "message"
			// is used when there is one; otherwise optString gives an empty string.
			if (error != null || !answer.has("result")) {
				mCallback.webServiceFail(error != null ? error.optString("message") : "No result", options);
				return;
			}
			module.handleResponse(methodType, answer.getJSONObject("result"), mCallback, options);
		} catch (IOException e) {
			mCallback.webServiceFail(e.getMessage(), options);
		} catch (JSONException e) {
			mCallback.webServiceFail(e.getMessage(), options);
		}
	}

	/**
	 * Posts an envelope without waiting for the answer; an IOException means that the server
	 * could not be reached.
	 */
	static HttpURLConnection post(String envelope) throws IOException {
		// The URL is read from Globals on every call, so a change takes effect from the next post.
		HttpURLConnection conn = (HttpURLConnection) new URL(Globals.getRpcUrl()).openConnection();
		conn.setConnectTimeout(Globals.CUSTOM.CONNECTION_REQUEST_TIMEOUT);
		conn.setReadTimeout(Globals.CUSTOM.CONNECTION_RESPONSE_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		// The header is built when the post is made. A kept envelope that is sent later therefore
		// carries the token of that later time.
		conn.setRequestProperty("User-Agent", MyDefaultHttpPost.getAuthenticationHeader());
		OutputStream out = conn.getOutputStream();
		out.write(envelope.getBytes("UTF-8"));
		// Closing the stream finishes the request body. The answer is read only when the caller
		// asks for the status.
		out.close();
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
