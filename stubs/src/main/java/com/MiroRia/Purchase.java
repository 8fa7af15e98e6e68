// Stand-in for the Google Play in-app billing helper (a billing service is not rebuilt here): one purchase, read from the JSON that the Play store
// returns (orderId, productId, purchaseToken).
package com.MiroRia;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String mOriginalJson;
	private final String mOrderId;
	private final String mSku;
	private final String mToken;

	public Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mOriginalJson = json;
		mOrderId = o.optString("orderId");
		mSku = o.getString("productId");
		mToken = o.optString("purchaseToken");
	}

	String getOriginalJson() {
		return mOriginalJson;
	}

	String getOrderId() {
		return mOrderId;
	}

	String getSku() {
		return mSku;
	}

	@Override
	public String toString() {
		return "Purchase(" + mSku + ", order " + mOrderId + ", token " + mToken + ")";
	}
}
