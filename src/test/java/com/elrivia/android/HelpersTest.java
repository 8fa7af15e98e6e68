/*
 * Checks the activity's helper features by reading what they log, what dialogs and clipboard
 * contents they produce and what they return. Covered are Flurry analytics before and after init,
 * the Unity message bridge, the network and tablet checks, Debug log levels and the two alert
 * helpers. Log lines are compared as the numeric Log priority, a space and the message.
 */
package com.elrivia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.type + " " + l.msg).collect(Collectors.toList());
	}

	@Test
	public void flurryAnalytics() {
		ActivityController<YeckActivity> controller = Robolectric.buildActivity(YeckActivity.class).setup();
		YeckActivity unity = controller.get();
		Map<String, String> params = new HashMap<String, String>();
		params.put("level", "3");
		unity.logFlurryAnalyticsEvent("level_up", params);
		// Before initFlurryAnalytics, an event is refused with a debug line under YECK, and
		// nothing reaches FlurryAgent.
		assertTrue(logs("YECK").contains(Log.DEBUG + " YeckFlurryAnalytics Have No Init, Can't Log Event"));
		assertTrue(logs("FlurryAgent").isEmpty());

		unity.initFlurryAnalytics("key", 0);
		unity.logFlurryAnalyticsEvent("level_up", params);
		// The event is the second FlurryAgent line, after the one that init logs.
		assertTrue(logs("FlurryAgent").get(1), logs("FlurryAgent").get(1).startsWith(Log.INFO + " event level_up {level=3} in session "));
		Map<String, String> player = new LinkedHashMap<String, String>();
		player.put("Age", "30");
		player.put("UserId", "u1");
		player.put("Gender", "Female");
		unity.setFlurryAnalyticsPlayerInfo(player);
		// Player info becomes three INFO lines in the map's insertion order, and the gender Female
		// is logged as 0.
		assertEquals("[4 age 30, 4 user u1, 4 gender 0]", logs("FlurryAgent").subList(2, 5).toString());
		controller.pause().stop();
		// Pausing and stopping the activity ends the Flurry session.
		assertTrue(logs("FlurryAgent").get(5).endsWith(" ended"));
	}

	@Test
	public void unityBridgeAndDevice() throws Exception {
		YeckActivity.SendMessage("GameObject", "OnMsg", "hi");
		// SendMessage needs no activity; the call is logged under UnityPlayer as
		// object.method(text).
		assertEquals("[4 UnitySendMessage GameObject.OnMsg(hi)]", logs("UnityPlayer").toString());

		YeckActivity unity = Robolectric.setupActivity(YeckActivity.class);
		assertTrue(unity.haveInternet());
		assertTrue(YeckUtils.checkNet(unity));
		shadowOf((ConnectivityManager) unity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(unity.haveInternet());
		assertFalse(YeckUtils.checkNet(unity));

		assertFalse(YeckActivity.isTablet(RuntimeEnvironment.getApplication()));
		// The large screen qualifier is what makes isTablet true.
		RuntimeEnvironment.setQualifiers("large");
		assertTrue(YeckActivity.isTablet(RuntimeEnvironment.getApplication()));

		// copyToClipboard is private, so it is called by reflection.
		Method copy = YeckActivity.class.getDeclaredMethod("copyToClipboard", String.class);
		copy.setAccessible(true);
		copy.invoke(unity, "invite-42");
		ClipboardManager clipboard = (ClipboardManager) unity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void debugLogLevelsAndStackTrace() {
		Debug.Log(Debug.DebugType.Normal, "T", "n");
		Debug.Log(Debug.DebugType.Warning, "T", "w");
		Debug.Log(Debug.DebugType.Error, "T", "e");
		List<String> lines = logs("T");
		assertEquals(Log.DEBUG + " n", lines.get(0));
		// Each call logs more than one line under the tag, so the messages sit at indexes 0, 2 and
		// 5, and later at 7 and 9.
		assertEquals(Log.WARN + " w", lines.get(2));
		assertEquals(Log.ERROR + " e", lines.get(5));
		Debug.IsUseStackTrace = true;
		try {
			Debug.Log(Debug.DebugType.Normal, "T", "n2");
			Debug.Log(Debug.DebugType.Error, "T", "e2");
		} finally {
			// Resetting in finally keeps later tests from getting stack traces even if a call
			// throws.
			Debug.IsUseStackTrace = false;
		}
		lines = logs("T");
		assertEquals(Log.DEBUG + " n2", lines.get(7));
		assertTrue(lines.get(9), lines.get(9).startsWith(Log.ERROR + " e2\n    ") && lines.get(9).contains("HelpersTest.debugLogLevelsAndStackTrace"));
	}

	@Test
	public void alertDialogs() {
		YeckActivity unity = Robolectric.setupActivity(YeckActivity.class);
		boolean[] clicked = new boolean[1];
		// A null listener for the No button still gives a No button.
		YeckAlert.showPairBtnAlert("Title", "Msg", unity, "Yes", (d, which) -> clicked[0] = true, "No", null);
		AlertDialog pair = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("No", pair.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		pair.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clicked[0]);

		YeckAlert.showOneBtnAlert("Title", "Msg", unity, "OK", null);
		AlertDialog one = (AlertDialog) ShadowDialog.getLatestDialog();
		// The one-button alert hides its negative button rather than leaving it out.
		assertEquals(View.GONE, one.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}
}
