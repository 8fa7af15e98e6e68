/*
 * Unity host activity that reads feature switches from application meta-data in onCreate and then
 * routes calls from the game to the chosen backends. Social login goes to YeckSocial for Twitter
 * or to YeckGoogleActivity for Google. Purchases go to InAppBillingInternal when ENABLE_Y_IAB is
 * "google" or to SunTechAPI when it is "suntech". Results come back through onActivityResult,
 * which updates mLoginState and forwards billing results by request code, and the game polls
 * getters for the outcome. Flurry analytics is created lazily and stopped in onStop. The static
 * Log helpers forward to Debug with the tag YECK.
 */
package com.elrivia.android;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.MiroRia.InAppBillingInternal;
import com.google.android.gms.plus.PlusShare;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Map;

public class YeckActivity extends UnityPlayerActivity {

	/**
	 * Static and created only when social is enabled in onCreate, so every Twitter call is guarded
	 * by mSocialEnabled.
	 */
	private static YeckSocial mYeckSocial;

	/**
	 * Starts as LoginFailure, so getLoginState reports 1 before any login attempt.
	 */
	private LoginState mLoginState = LoginState.LoginFailure;

	private boolean mAdEnabled = false;
	private boolean mSocialEnabled = false;
	private boolean mIABEnabled = false;
	/**
	 * Replaced in onCreate by the ENABLE_Y_IAB string. Any value other than "false" enables
	 * billing, but only "google" and "suntech" reach a backend.
	 */
	private String mIABType = "google";

	/**
	 * Static, so getSocialType can read it without an instance.
	 */
	private static SocialType mSocialType = SocialType.NONE;

	public static SocialType getSocialType() {
		return mSocialType;
	}

	public void setSocialType(int i) {

		// Maps the caller's integer to SocialType, with codes 1 to 4 matching enum ordinals. Any
		// other value, e.g. 0 or 7, gives NONE.
		switch (i) {
		case 1:
			mSocialType = SocialType.FACEBOOK;
			break;

		case 2:
			mSocialType = SocialType.SINA;
			break;

		case 3:
			mSocialType = SocialType.TWITTER;
			break;

		case 4:
			mSocialType = SocialType.GOOGLE;
			break;

		default:
			mSocialType = SocialType.NONE;
			break;
		}
		Log("=== setSocialType === i:" + i + " mSocialType:" + mSocialType);
	}

	public void initFaceBook(String x) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log("=== onCreate === savedInstanceState is null ? " + (savedInstanceState == null));
		super.onCreate(savedInstanceState);

		ApplicationInfo ai = null;
		try {
			// A missing boolean key reads as false, but a missing ENABLE_Y_IAB gives null, and the
			// equals call on it would then throw. That key must therefore be present.
			ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			mAdEnabled = ai.metaData.getBoolean("ENABLE_Y_AD");
			mSocialEnabled = ai.metaData.getBoolean("ENABLE_Y_SOCIAL");
			mIABType = ai.metaData.getString("ENABLE_Y_IAB");
			mIABEnabled = !mIABType.equals("false");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (mIABEnabled) {
			if (mIABType.equals("google")) {
				InAppBillingInternal.getInstance().SetDebug(BuildConfig.DEBUG);
				InAppBillingInternal.getInstance().Initialize(this, YeckConfig.GOOGLE_ACTIVITY_RESULT);
			} else if (mIABType.equals("suntech")) {
				// The SunTech password meta-data is passed still encrypted, and SunTechAPI.init
				// decrypts it. The orientation integer becomes the pay page's Direction.
				SunTechAPI.getInstance().init(YeckActivity.this, ai.metaData.getString("SUNTECH_TRANS_CODE"), ai.metaData.getString("SUNTECH_TRANS_PWD"), ai.metaData.getBoolean("SUNTECH_IS_PRODUCTION"),
						ai.metaData.getInt("SUNTECH_ORIENTATION_TYPE"));
			}
		}

		if (mSocialEnabled) {
			mYeckSocial = new YeckSocial(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log("=== onActivityResult === resultCode:" + resultCode + " requestCode: " + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Both login flows report through standard result codes. Any other code leaves mLoginState
		// unchanged, possibly at LoginWait.
		if (requestCode == YeckConfig.TWITTER_ACTIVITY_RESULT || requestCode == YeckConfig.GOOGLE_LOGIN_RESULT) {// Twitter, Google login
			if (resultCode == RESULT_OK) {
				mLoginState = LoginState.LoginSuccess;
			} else if (resultCode == RESULT_CANCELED) {
				mLoginState = LoginState.LoginFailure;
			}
		}

		// A billing result is forwarded only when its backend is the active one, so a result code
		// from the inactive backend is ignored.
		switch (requestCode) {
		case YeckConfig.GOOGLE_ACTIVITY_RESULT:
			if (mIABEnabled && mIABType.equals("google")) {
				InAppBillingInternal.getInstance().onActivityResult(requestCode, resultCode, data);
			}
			break;

		case YeckConfig.SUNTECH_ACTIVITY_RESULT:
			if (mIABEnabled && mIABType.equals("suntech")) {
				SunTechAPI.getInstance().onActivityResult(requestCode, resultCode, data);
			}
			break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log("=== onSaveInstanceState ===");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log("=== onDestroy === isFinishing: " + isFinishing());
		// Only the Google billing helper is released here; SunTechAPI holds no resources to free.
		if (mIABEnabled && mIABType.equals("google")) {
			InAppBillingInternal.getInstance().Destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		Log("=== onStart ===");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log("=== onStop === isFinishing: " + isFinishing());
		
		super.onStop();
		
		// Stopped only if initFlurryAnalytics or setFlurryAnalyticsPlayerInfo has created the
		// helper.
		if (mYeckFlurryAnalytics != null) {
			mYeckFlurryAnalytics.stop();
		}
	}

	@Override
	public void onPause() {
		Log("=== onPause === isFinishing: " + isFinishing());
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log("=== onConfigurationChanged === newConfig: " + newConfig);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * These numbers are what getLoginState hands to the game: Wait 0, Failure 1, Success 2.
	 */
	public enum LoginState {
		LoginWait(0), LoginFailure(1), LoginSuccess(2);

		private int state = 0;

		private LoginState(int stateNum) {
			this.state = stateNum;
		}

		public int getStateNum() {
			return this.state;
		}
	}

	public void login(String key, String msg) {
		Log("=== login === mSocialType:" + mSocialType);
		if (mSocialEnabled) {
			// The state becomes LoginWait first. Google login finishes in onActivityResult under
			// GOOGLE_LOGIN_RESULT, and an unsupported type fails at once. With social disabled,
			// nothing changes.
			mLoginState = LoginState.LoginWait;

			if (mSocialType == SocialType.TWITTER) {
				mYeckSocial.login(key, msg);
			}else if(mSocialType==SocialType.GOOGLE){
				Debug.Log(Debug.DebugType.Normal, "YECK", "Login Google");
				Intent intent = new Intent(this, YeckGoogleActivity.class);
				startActivityForResult(intent, YeckConfig.GOOGLE_LOGIN_RESULT);
			}
			else {
				mLoginState = LoginState.LoginFailure;
			}
		}
	}

	/**
	 * Returns false when social is disabled or the type is neither Twitter nor Google.
	 */
	public boolean isLogined() {
		if (mSocialEnabled) {
			if (mSocialType == SocialType.TWITTER) {
				return mYeckSocial.isLogined();
			} else if(mSocialType==SocialType.GOOGLE){
				return YeckGoogleActivity.isLogin();
			}
		}
		return false;
	}

	public int getLoginState() {
		return mLoginState.getStateNum();
	}
	
	public String getAccessToken() {
		// Falls back to an empty string, never null, when no supported backend is active.
		if (mSocialEnabled) {
			if (mSocialType == SocialType.TWITTER) {
				return mYeckSocial.getAccessToken();
			} else if(mSocialType==SocialType.GOOGLE){
				return YeckGoogleActivity.getAccessToken();
			}
		}
		return "";
	}

	public String getUserId_2() {
		if (mSocialEnabled) {
			if (mSocialType == SocialType.TWITTER) {
				return mYeckSocial.getUserId();
			} else if(mSocialType==SocialType.GOOGLE){
				return YeckGoogleActivity.getUserId_2();
			}
		}
		return "";
	}

	public void publishStory(String msg, String name, String caption, String description, String link, String imgUrl) {
		Log("publishStory no msg: " + msg);
		if (mSocialEnabled && mSocialType == SocialType.TWITTER) {
			mYeckSocial.publishStory(msg, name, caption, description, link, imgUrl);
		}
	}

	public void publishFeedDialog(String name, String caption, String description, String link, String imgUrl) {
		if (mSocialEnabled && mSocialType == SocialType.TWITTER) {
			mYeckSocial.publishFeedDialog(name, caption, description, link, imgUrl);
		}
	}

	public void sharing(String content, String contentUrl, String contentDeepLinkId) {
		// contentUrl and contentDeepLinkId must be non-null, since isEmpty is called on them. The
		// deep link is used only when contentUrl is non-empty.
		if (mSocialEnabled && mSocialType == SocialType.GOOGLE) {
			PlusShare.Builder shareBuilder = new PlusShare.Builder(this);
			shareBuilder.setType("text/plain");
			shareBuilder.setText(content);
			if (!contentUrl.isEmpty()) {

				shareBuilder.setContentUrl(Uri.parse(contentUrl));

				if (!contentDeepLinkId.isEmpty()) {
					shareBuilder.setContentDeepLinkId(Uri.parse(contentDeepLinkId).toString());
				}
			}

			Intent shareIntent = shareBuilder.getIntent();
			startActivityForResult(shareIntent, YeckConfig.GOOGLE_SHARING_RESULT);
		}
	}

	public void sendGetFriendsRequest() {
		if (mSocialEnabled && mSocialType == SocialType.TWITTER) {
		}
	}

	public boolean isGetFriendsResponse() {
		if (mSocialEnabled && mSocialType == SocialType.TWITTER) {
		}
		return true;
	}

	public String getFriends() {
		if (mSocialType == SocialType.TWITTER) {
		}
		return "";
	}

	public void pickFriend() {
		if (mSocialEnabled && mSocialType == SocialType.TWITTER) {
		}
	}

	// InAppBilling
	public void buyItem(String sku) {
		// A SKU alone is enough only for Google; SunTech needs an amount and an order id, so this
		// call just logs a hint.
		if (mIABEnabled) {
			if (mIABType.equals("google")) {
				InAppBillingInternal.getInstance().BuyItem(sku);
			} else if (mIABType.equals("suntech")) {
				Log("Please use buyItem(int money, String orderId, String productId) instead!!!");
			}
		}
	}

	// SunTech
	public void buyItem(int money, String orderId, String productId) {
		// Google billing uses productId as the SKU and ignores money and orderId.
		if (mIABEnabled) {
			if (mIABType.equals("google")) {
				InAppBillingInternal.getInstance().BuyItem(productId);
			} else if (mIABType.equals("suntech")) {
				SunTechAPI.getInstance().buy(money, orderId, productId);
			}
		}
	}

	public int getBuyState() {
		if (mIABEnabled) {
			if (mIABType.equals("google")) {
				return InAppBillingInternal.getInstance().GetBuyState();
			} else if (mIABType.equals("suntech")) {
				return SunTechAPI.getInstance().getBuyState();
			}
		}
		// With billing off this reports Restored (3), the same value SunTechAPI starts with.
		return TransactionInterface.TransactionState.Restored.getStateNum();
	}

	public boolean canMakePayments() {
		if (mIABEnabled) {
			if (mIABType.equals("google")) {
				return InAppBillingInternal.getInstance().CanMakePayments();
			} else if (mIABType.equals("suntech")) {
				// SunTech is reported as able to pay without any check.
				return true;
			}
		}
		return false;
	}

	public String getReceipt() {
		if (mIABEnabled) {
			if (mIABType.equals("google")) {
				return InAppBillingInternal.getInstance().GetReceipt();
			} else if (mIABType.equals("suntech")) {
				return SunTechAPI.getInstance().getReceipt();
			}
		}
		return "";
	}

	public void setDebug(boolean isDebug) {
		if (mIABEnabled && mIABType.equals("google")) {
			InAppBillingInternal.getInstance().SetDebug(isDebug);
		}
	}

	public String getTransactionId() {
		if (mIABEnabled) {
			if (mIABType.equals("google")) {
				return InAppBillingInternal.getInstance().GetTransactionId();
			} else if (mIABType.equals("suntech")) {
				return SunTechAPI.getInstance().getTransactionId();
			}
		}
		return "";
	}

	public static boolean isTablet(Context context) {
		// Masks out the size bits of screenLayout: large and xlarge count as a tablet, small and
		// normal do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public boolean haveInternet() {

		boolean result = false;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();

		// A null NetworkInfo means no active network at all, so it is tested before isConnected to
		// avoid a null dereference.
		if (info == null || !info.isConnected()) {
			result = false; // not connected
		} else {
			if (!info.isAvailable()) {
				result = false; // not available e.g. no internet access
			} else {
				result = true;
			}
		}
		return result;
	}

	public static void SendMessage(String go, String func, String msg) {
		// Delivers msg to method func on the Unity GameObject named go.
		UnityPlayer.UnitySendMessage(go, func, msg);
	}

	public static void Log(String x) {
		Log("YECK", x);
	}

	/**
	 * Builds the message through YeckString. A single String argument binds to Log(String) instead
	 * of this overload.
	 */
	public static void Log(Object... x) {
		Log("YECK", new YeckString(x).toString());
	}

	/**
	 * Two String arguments bind here rather than to the varargs overload, so the first becomes the
	 * tag, not part of the message.
	 */
	public static void Log(String tag, String x) {
		Debug.Log(Debug.DebugType.Normal, tag, x);
	}

	// #region FlurryAnalytics
	private YeckFlurryAnalytics mYeckFlurryAnalytics;

	public void initFlurryAnalytics(String apiKey, int logLevel) {
		// Reuses any instance already made by setFlurryAnalyticsPlayerInfo, so player info can be
		// set before init.
		if (mYeckFlurryAnalytics == null) {
			mYeckFlurryAnalytics = new YeckFlurryAnalytics();
		}
		mYeckFlurryAnalytics.init(this, apiKey, logLevel);
	}

	public void logFlurryAnalyticsEvent(String aEventName, Map<String, String> params) {
		// Events are dropped, with a log line, until init has completed.
		if (mYeckFlurryAnalytics != null && mYeckFlurryAnalytics.getIsInit()) {
			mYeckFlurryAnalytics.logEvent(aEventName, params);
		} else {
			Log("YeckFlurryAnalytics Have No Init, Can't Log Event");
		}
	}

	public void setFlurryAnalyticsPlayerInfo(Map<String, String> params) {
		if (mYeckFlurryAnalytics == null) {
			mYeckFlurryAnalytics = new YeckFlurryAnalytics();
		}
		mYeckFlurryAnalytics.setPlayerInfo(params);
	}

	// #endregion

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void copyToClipboard(String value) {

		// Older releases offer only the text clipboard API; newer ones store a ClipData with a
		// label.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipBoard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipBoard.setText(value);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Copied Text", value);
			clipboard.setPrimaryClip(clip);
		}
	}

	/**
	 * The declaration order fixes the ordinals 0 to 4, which match the codes setSocialType
	 * accepts.
	 */
	public enum SocialType {
		NONE, FACEBOOK, SINA, TWITTER, GOOGLE
	}
}
