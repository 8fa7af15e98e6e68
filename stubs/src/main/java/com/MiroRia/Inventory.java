// Stand-in for the Google Play in-app billing helper (a billing service is not rebuilt here): the items that the user owns and has not consumed.
package com.MiroRia;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}

	public void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	boolean erasePurchase(String sku) {
		return mPurchases.remove(sku) != null;
	}
}
