/*
 * Drives the ad publisher singleton against a real activity and checks its effects in three
 * places: the view tree, the log lines it writes under its tag, and the text it hands to the
 * Tapjoy event callback. setUp first resets the publisher's static fields by reflection, because
 * Robolectric keeps statics between tests. It then builds a fresh activity, initializes the
 * publisher with it, sets up Tapjoy and installs a callback that records each message. Tests call
 * setup and lifecycle methods, drain the main looper where work is posted, and count matching log
 * lines.
 */
package com.elrivia.adPublisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elrivia.android.Statics;
import com.elrivia.android.YeckActivity;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private YeckActivity unity;
	private YeckAdPublisher pub;
	/**
	 * Each Tapjoy message the callback receives, formatted object/class/text, in arrival order;
	 * the points test compares the whole list.
	 */
	private final List<String> sent = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// The singleton and banner layout are cleared and the flags are put back to visible and
		// not closed, so state from an earlier test does not leak in.
		Statics.set(YeckAdPublisher.class, "sInstance", null);
		Statics.set(YeckAdPublisher.class, "adLinearLayout", null);
		Statics.set(YeckAdPublisher.class, "adVisible", true);
		Statics.set(YeckAdPublisher.class, "adClose", false);
		YeckAdPublisher.mBannerlistener = null;
		YeckAdPublisher.mInterstitiallistener = null;
		unity = Robolectric.setupActivity(YeckActivity.class);
		YeckAdPublisher.Initialize(unity, true);
		pub = YeckAdPublisher.GetInstance();
		pub.SetupTapjoyAds("app-id", "secret");
		pub.setTapjoyEvent((obj, cls, text) -> sent.add(obj + "/" + cls + "/" + text), "obj", "cls");
	}

	private static void idle() {
		// Tests call this after calls whose effect is posted to the main thread, such as
		// DisableAds, EnableAds and SpendPoints, before asserting on that effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long logs(String tag, String text) {
		// Counts the lines under the tag whose message contains the text, so a count of 2 means
		// the event was logged twice in this test.
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
	}

	private LinearLayout bannerBar() {
		ViewGroup content = (ViewGroup) unity.findViewById(android.R.id.content);
		// The banner bar is taken to be the last child added to the content view.
		return (LinearLayout) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void admobBanner() {
		pub.SetupAdmobAds("interstitial-id", "banner-id");
		LinearLayout bar = bannerBar();
		assertEquals(Gravity.BOTTOM, bar.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		assertTrue(bar.getChildAt(0) instanceof AdView);
		assertEquals(1, logs(YeckAdPublisher.TAG, "admob_banner onReceiveAd"));
		// onStart loads the banner again, so the receive count goes from 1 to 2, and re-enabling
		// after DisableAds makes it 3.
		pub.onStart();
		assertEquals(2, logs(YeckAdPublisher.TAG, "admob_banner onReceiveAd"));

		YeckAdPublisher.DisableAds();
		idle();
		assertFalse(YeckAdPublisher.GetAdVisible());
		YeckAdPublisher.EnableAds();
		idle();
		assertTrue(YeckAdPublisher.GetAdVisible());
		assertEquals(3, logs(YeckAdPublisher.TAG, "admob_banner onReceiveAd"));

		pub.onPause();
		// onPause takes the ad view out of the bar, and ReAddAdview puts it back.
		assertEquals(0, bar.getChildCount());
		YeckAdPublisher.ReAddAdview();
		assertEquals(1, bar.getChildCount());

		// After RemoveAllViews the banner stays gone: ReAddAdview adds nothing and EnableAds no
		// longer makes it visible.
		YeckAdPublisher.RemoveAllViews();
		idle();
		assertFalse(YeckAdPublisher.GetAdVisible());
		YeckAdPublisher.ReAddAdview();
		assertEquals(0, bar.getChildCount());
		YeckAdPublisher.EnableAds();
		idle();
		assertFalse(YeckAdPublisher.GetAdVisible());
	}

	@Test
	public void admobInterstitialOnlyWithAnId() {
		// An empty interstitial id turns interstitials off, so not a single admob_interstitial
		// line is logged.
		pub.SetupAdmobAds("", "banner-id");
		pub.EnableInterstitialAds();
		idle();
		assertEquals(0, logs(YeckAdPublisher.TAG, "admob_interstitial"));
		pub.SetupAdmobAds("interstitial-id", "banner-id");
		pub.EnableInterstitialAds();
		idle();
		assertEquals(1, logs(YeckAdPublisher.TAG, "admob_interstitial onReceiveAd"));
		assertEquals(1, logs(YeckAdPublisher.TAG, "admob_interstitial onPresentScreen"));
	}

	@Test
	public void tapjoyPointsReachTheClient() {
		// The expected list traces the balance: awarding 10 reports Coins: 10, spending 4 leaves
		// 6, spending 50 is refused since 6 is less than 50, and earning 5 is reported with Coins
		// still at 6.
		pub.AwardPoints(10);
		pub.GetPoints();
		idle();
		pub.SpendPoints(4);
		idle();
		pub.SpendPoints(50);
		idle();
		pub.earnedTapPoints(5);
		pub.GetPoints();
		idle();
		pub.videoError(2);
		idle();
		assertEquals("[obj/cls/Coins: 10, obj/cls/Coins: 6, obj/cls/Spend Tap Points: balance 6 is less than 50, "
				+ "obj/cls/You've just earned 5 Tap Points!\nCoins: 6, obj/cls/VIDEO ERROR: Network error on init videos]", sent.toString());
	}

	@Test
	public void tapjoyViewsAndEvents() {
		pub.SetupAdmobAds("", "banner-id");
		// Closing the offer wall brings the banner back, which gives the second receive; once ads
		// are disabled, the offer wall no longer does.
		pub.Offers();
		assertEquals(1, logs(YeckAdPublisher.TAG, "viewDidClose: offer wall ad"));
		assertEquals(2, logs(YeckAdPublisher.TAG, "admob_banner onReceiveAd"));
		YeckAdPublisher.DisableAds();
		idle();
		pub.Offers();
		assertEquals(2, logs(YeckAdPublisher.TAG, "admob_banner onReceiveAd"));

		pub.GetFeaturedApp();
		assertEquals(1, logs(YeckAdPublisher.TAG, "viewDidOpen: fullscreen ad"));

		WebView wide = new WebView(unity);
		wide.setLayoutParams(new ViewGroup.LayoutParams(640, 100));
		// A 640x100 view fitted to width 480 keeps its ratio, 100 * 480 / 640 = 75, and the width
		// is set on the same params; a view already narrower keeps its width.
		assertEquals(75, YeckAdPublisher.scaleDisplayAd(wide, 480).getLayoutParams().height);
		assertEquals(480, wide.getLayoutParams().width);
		View narrow = new View(unity);
		narrow.setLayoutParams(new ViewGroup.LayoutParams(320, 50));
		assertEquals(320, YeckAdPublisher.scaleDisplayAd(narrow, 480).getLayoutParams().width);

		pub.IAPEvent();
		assertEquals(1, logs("TapjoyConnect", "IAP event swag 0.99 x1 usd"));
		pub.onDestroy();
		assertEquals(1, logs("TapjoyConnect", "shutdown event"));
	}

	@Test
	public void mediationCustomEvents() {
		pub.SetupAdmobAds("", "banner-id");
		View[] banner = new View[1];
		// A tapjoyBanner request hands the listener a WebView whose width is the bar's measured
		// width capped at 640.
		new YeckCustomBannerAd().requestBannerAd(view -> banner[0] = view, unity, "label", "tapjoyBanner", AdSize.SMART_BANNER,
				new MediationAdRequest(), null);
		assertTrue(banner[0] instanceof WebView);
		assertEquals(Math.min(640, bannerBar().getMeasuredWidth()), banner[0].getLayoutParams().width);
		new YeckCustomBannerAd().requestBannerAd(view -> banner[0] = null, unity, "label", "admob", AdSize.SMART_BANNER, new MediationAdRequest(),
				null);
		assertNull(YeckAdPublisher.mBannerlistener);

		List<String> told = new ArrayList<String>();
		new YeckCustomInterstitialAd().requestInterstitialAd(new CustomEventInterstitialListener() {
			public void onReceivedAd() { told.add("received"); }
			public void onFailedToReceiveAd() { told.add("failed"); }
			public void onPresentScreen() { told.add("present"); }
			public void onDismissScreen() { told.add("dismiss"); }
		}, unity, "label", "tapjoyInterstitial", new MediationAdRequest(), null);
		// A tapjoyInterstitial request reports received, present and dismiss in that order, with
		// no failure.
		assertEquals("[received, present, dismiss]", told.toString());
	}
}
