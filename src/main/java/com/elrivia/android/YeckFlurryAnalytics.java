/*
 * Wraps the Flurry analytics agent. init sets the logging mode and starts the agent with the API
 * key; after that, events and player attributes go through the agent, and stop ends the session
 * for the same Activity. mIsTestMode decides whether events are also echoed to the log, with the
 * session id added to their data. The Log overloads send text to Debug.Log under the shared tag.
 */
package com.elrivia.android;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.Iterator;
import java.util.Map;

public class YeckFlurryAnalytics {
	/**
	 * Event names paired with fixed numeric ids, which getValue returns.
	 */
	public enum AnalyticsEvent {
		none(0),
		login_state(1001),
		transaction(1002),
		gender(1003),
		birth_yea(1004);
		
		private int id = 0;
		
		AnalyticsEvent(int id) {
			this.id = id;
		}
		
		public int getValue() {
			return id;
		}
	}
	
	private Activity mActivity = null;
	private boolean mIsTestMode = false;
	private boolean mIsInit = false;
			
	public boolean getIsInit() {
		return mIsInit;
	}

	/**
	 * Must run before stop, because stop reuses the Activity kept here.
	 */
	public void init(Activity xActivity, String api_key, int logLevel) {
		
		mActivity = xActivity;
		if (mIsTestMode) {
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogEvents(true);
		} else {
			FlurryAgent.setLogEnabled(false);
		}
		
		FlurryAgent.init(mActivity, api_key);
		
		mIsInit = true;
	}

	/**
	 * Logs an event to Flurry. In test mode the event name and values are also
	 * written to the log and the session id is added to the event data.
	 */
	public void logEvent(final String eventName, Map<String, String> map) {
		if (mIsTestMode) {
			// event-name
			Log("logEvent : eventName = " + eventName);

			// event-data
			for (Iterator i = map.values().iterator(); i.hasNext(); ) {
				String valueString = (String)i.next();
				Log("logEvent : valueString = " + valueString);
			}
			// In test mode this writes into the caller's map, so the session entry is still in it
			// after the call returns.
			map.put("session", FlurryAgent.getSessionId());
		}
		
		// The final false records a plain event rather than a timed one.
		FlurryEventRecordStatus recordState = FlurryAgent.logEvent(eventName, map, false);
		Log("logEvent : RecordState = " + recordState);
	}
	

	public void setPlayerInfo(final Map<String, String> playerInfoMap) {
		int age;
		byte gender;

		for (Iterator<Map.Entry<String, String>> it = playerInfoMap.entrySet().iterator(); it.hasNext(); ) {

			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String valueString = entry.getValue();

			// Keys are matched case-sensitively, and unknown keys are skipped. A non-numeric Age
			// throws NumberFormatException, which leaves any later entries unapplied.
			if (key.equals("Age")) {
				age = Integer.valueOf(valueString).intValue();
				FlurryAgent.setAge(age);
			}
			else if (key.equals("UserId")) {
				FlurryAgent.setUserId(valueString);
			}
			else if (key.equals("Gender")) {
				// For example, "Male" gives 1 and "Female" gives 0, while anything else, such as
				// "male", stays -1.
				gender = -1; //default is Unknown
		        if(valueString.equals("Female")) {
		        	gender = 0;
		        }
		        else if(valueString.equals("Male")) {
		        	gender = 1;
		        }
				FlurryAgent.setGender(gender);
			}
		}
	}


	public void stop() {
		FlurryAgent.onEndSession(mActivity);
	}


	public static void Log(String msg) {
		Log(YeckConfig.TAG, msg);
	}

	/**
	 * An Object[] argument reaches YeckString's Object... constructor as separate elements, so
	 * Log(1, "a") logs "1a".
	 */
	public static void Log(Object... msgList) {
		Log(YeckConfig.TAG, new YeckString(msgList).toString());
	}

	public static void Log(String tag, String msg) {
		Debug.Log(Debug.DebugType.Normal, tag, msg);
	}
}
