/*
 * Wraps android.util.Log at three severities, framing Warning and Error messages between separator
 * rows. Every Log overload ends in the four-argument String version, and the YeckString overloads
 * call toString first. A dump of the call stack from getDetailLineInfo is appended when the caller
 * asks for it, or when the global IsUseStackTrace flag is on and the type is Error.
 */
package com.elrivia.android;

import android.util.Log;

public class Debug {

	/**
	 * Global switch: when true, every Error log gets the call stack appended even if the caller
	 * passed false.
	 */
	public static boolean IsUseStackTrace = false;

	public enum DebugType {
		Normal, Warning, Error
	}

	public static void Log(DebugType type, String tag, String x) {
		Log(type, tag, x, false);
	}

	public static void Log(DebugType type, String tag, YeckString x) {
		Log(type, tag, x.toString());
	}

	public static void Log(DebugType type, String tag, YeckString x, boolean isUseStackTrace) {
		Log(type, tag, x.toString(), isUseStackTrace);
	}

	public static void Log(DebugType type, String tag, String x, boolean isUseStackTrace) {

		// Errors get the stack trace appended when the global flag is set
		if (isUseStackTrace || (Debug.IsUseStackTrace && type == DebugType.Error)) {
			x += getDetailLineInfo();
		}

		switch (type) {
		case Normal:
			Log.d(tag, x);
			break;

		case Warning:
			Log.w(tag, "---------------------------");
			Log.w(tag, x);
			Log.w(tag, "---------------------------");
			break;

		case Error:
			Log.e(tag, "***************************");
			Log.e(tag, x);
			Log.e(tag, "***************************");
			break;
		}
	}

	public static String getLineInfo() {
		// Index 1 skips this method's own frame, so the element describes whoever called
		// getLineInfo.
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		return new YeckString(ste.getFileName(), ": ", ste.getClassName(), "::", ste.getMethodName(), " Line ", ste.getLineNumber(), " \n ").toString();
	}

	public static String getDetailLineInfo() {
		StackTraceElement[] sts = new Throwable().getStackTrace();
		StringBuffer buf = new StringBuffer();
		// Walks every frame, including getDetailLineInfo itself and the Log method that called it,
		// and writes each as an indented Class.method(File:line) line.
		for (int i = 0; i < sts.length; i++) {
			buf.append("\n    ").append(sts[i].getClassName()).append(".").append(sts[i].getMethodName()).append("(").append(sts[i].getFileName()).append(":").append(sts[i].getLineNumber())
					.append(")");
		}
		return buf.toString();
	}
}
