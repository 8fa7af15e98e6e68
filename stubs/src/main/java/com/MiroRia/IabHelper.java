// Stand-in for the Google Play in-app billing helper (a billing service is not rebuilt here). No store is reached and nothing is bought by itself: the
// purchase intent goes out, and only a RESULT_OK answer that carries the store's purchase data
// (extra INAPP_PURCHASE_DATA) makes a purchase, which the user then owns until it is consumed.
package com.MiroRia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;

public class IabHelper {
	private static final String TAG = "IabHelper";

	private final Inventory mInventory = new Inventory();
	private boolean mSetupDone = false;
	private boolean mDebugLog = false;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;
	private String mReceipt;
	private String mOrderID;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		mSetupDone = true;
		// In this stub, setup reports success at once without binding to any billing service,
		// unlike Google's sample IabHelper, which connects asynchronously.
		listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
	}

	public boolean subscriptionsSupported() {
		return mSetupDone;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		// In this stub, the callback comes synchronously with the helper's own live inventory;
		// Google's sample queries the store on a background thread and delivers a new Inventory.
		listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refreshed."), mInventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching purchase flow for " + sku);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		Intent intent = new Intent("com.android.vending.billing.PURCHASE");
		intent.putExtra("productId", sku);
		intent.putExtra("developerPayload", extraData);
		activity.startActivityForResult(intent, requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode != Activity.RESULT_OK || json == null) {
			listener.onIabPurchaseFinished(new IabResult(IabResult.ERROR, "No purchase made, result code " + resultCode), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(json);
			mInventory.addPurchase(purchase);
			listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IabResult.ERROR, "Bad purchase data: " + e.getMessage()), null);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (!mInventory.erasePurchase(purchase.getSku())) {
			listener.onConsumeFinished(purchase, new IabResult(IabResult.ERROR, "Item not owned: " + purchase.getSku()));
			return;
		}
		mReceipt = purchase.getOriginalJson();
		mOrderID = purchase.getOrderId();
		listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of " + purchase.getSku()));
	}

	public String getReceipt() {
		return mReceipt;
	}

	public String getOrderID() {
		return mOrderID;
	}

	public void dispose() {
		mSetupDone = false;
		mPurchaseListener = null;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
