// Stand-in for the Flurry analytics SDK (no analytics server is reached here): a session and its records. What Flurry would upload is
// written to the log under the tag "FlurryAgent" instead.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static String sSessionId;

	/** Flurry's own debug log; this stand-in writes only its records. */
	public static void setLogEnabled(boolean enabled) {
	}

	public static void setLogEvents(boolean logEvents) {
	}

	public static void init(Context context, String apiKey) {
		sSessionId = UUID.randomUUID().toString();
		Log.i(TAG, "session " + sSessionId + " started for " + apiKey);
	}

	public static String getSessionId() {
		return sSessionId;
	}

	public static FlurryEventRecordStatus logEvent(String eventName, Map<String, String> parameters, boolean timed) {
		if (sSessionId == null) {
			return FlurryEventRecordStatus.EVENT_FAILED;
		}
		Log.i(TAG, "event " + eventName + " " + parameters + " in session " + sSessionId);
		return FlurryEventRecordStatus.EVENT_RECORDED;
	}

	public static void setAge(int age) {
		Log.i(TAG, "age " + age);
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "user " + userId);
	}

	public static void setGender(byte gender) {
		Log.i(TAG, "gender " + gender);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session " + sSessionId + " ended");
		sSessionId = null;
	}
}
