// Stand-in for the Tapjoy SDK (an ad service is not rebuilt here): the connection to Tapjoy. No server is asked: the user's
// point balance is kept in memory, views open and close at once, and events are logged.
package com.tapjoy;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Hashtable;

public class TapjoyConnect {
	private static final String TAG = "TapjoyConnect";
	private static final int OFFER_WALL = 0;
	private static final int FULL_SCREEN_AD = 1;
	private static TapjoyConnect sInstance;

	private final Context mContext;
	private final String mCurrencyName = "Coins";
	private int mPoints = 0;
	private TapjoyViewNotifier mViewNotifier;

	private TapjoyConnect(Context context, String appId) {
		mContext = context;
		TapjoyLog.i(TAG, "connected app " + appId);
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags) {
		sInstance = new TapjoyConnect(context, appId);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	/** No offer is completed here, so nothing is ever earned. */
	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
		mViewNotifier = notifier;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(mCurrencyName, mPoints);
	}

	public void awardTapPoints(int amount, TapjoyAwardPointsNotifier notifier) {
		mPoints += amount;
		notifier.getAwardPointsResponse(mCurrencyName, mPoints);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > mPoints) {
			notifier.getSpendPointsResponseFailed("balance " + mPoints + " is less than " + amount);
			return;
		}
		mPoints -= amount;
		notifier.getSpendPointsResponse(mCurrencyName, mPoints);
	}

	public void showOffers() {
		showView(OFFER_WALL);
	}

	public void getFullScreenAd(TapjoyFullScreenAdNotifier notifier) {
		notifier.getFullScreenAdResponse();
	}

	public void showFullScreenAd() {
		showView(FULL_SCREEN_AD);
	}

	/** A blank banner, wider than a phone's banner slot. */
	public void getDisplayAd(TapjoyDisplayAdNotifier notifier) {
		WebView view = new WebView(mContext);
		view.setLayoutParams(new ViewGroup.LayoutParams(640, 100));
		notifier.getDisplayAdResponse(view);
	}

	public void enableDisplayAdAutoRefresh(boolean enable) {
		TapjoyLog.i(TAG, "display ad auto refresh " + enable);
	}

	public void sendIAPEvent(String name, float price, int quantity, String currencyCode) {
		TapjoyLog.i(TAG, "IAP event " + name + " " + price + " x" + quantity + " " + currencyCode);
	}

	public void sendShutDownEvent() {
		TapjoyLog.i(TAG, "shutdown event");
	}

	private void showView(int viewType) {
		if (mViewNotifier != null) {
			mViewNotifier.viewWillOpen(viewType);
			mViewNotifier.viewDidOpen(viewType);
			mViewNotifier.viewWillClose(viewType);
			mViewNotifier.viewDidClose(viewType);
		}
	}
}
