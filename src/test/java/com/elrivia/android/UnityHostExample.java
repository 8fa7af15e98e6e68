package com.elrivia.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's part: launches the game's main activity as Android would and calls a few of the
 * methods that the C# scripts call. Run it with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		YeckActivity activity = Robolectric.setupActivity(YeckActivity.class);
		activity.setSocialType(3);
		System.out.println("social type: " + YeckActivity.getSocialType());
		System.out.println("login state: " + activity.getLoginState());
		System.out.println("can make payments: " + activity.canMakePayments());
		activity.buyItem("gem_pack");
		System.out.println("buy state after buyItem(\"gem_pack\"): " + activity.getBuyState());
		YeckActivity.SendMessage("GameManager", "OnBuyState", String.valueOf(activity.getBuyState()));
		System.out.println("SendMessage handed to UnityPlayer");
	}
}
