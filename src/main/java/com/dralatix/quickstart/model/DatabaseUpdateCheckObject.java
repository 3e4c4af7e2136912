package com.dralatix.quickstart.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a database update check.
 */
public class DatabaseUpdateCheckObject {

	public String timezoneId;
	public boolean isUpdateAvailable;
	/**
	 * The size of the changes since the last update.
	 */
	public int deltaSize;
	/**
	 * The server time of the data, in seconds.
	 */
	public long vintage;

	/**
	 * A missing or mistyped key takes the default shown (empty, false or 0). Only text that is not
	 * a JSON object throws.
	 */
	public DatabaseUpdateCheckObject(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		timezoneId = obj.optString("timezoneId", "");
		isUpdateAvailable = obj.optBoolean("isUpdateAvailable", false);
		deltaSize = obj.optInt("deltaSize", 0);
		vintage = obj.optLong("vintage", 0L);
	}
}
