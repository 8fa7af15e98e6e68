// Stand-in for the Tapjoy SDK (an ad service is not rebuilt here): its log, off until enabled.
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {
	private static boolean sEnabled = false;

	public static void enableLogging(boolean enable) {
		sEnabled = enable;
	}

	public static void i(String tag, String msg) {
		if (sEnabled) {
			Log.i(tag, msg);
		}
	}
}
