// Stand-in for the old Google AdMob SDK (an ad service is not rebuilt here): a banner view for one ad unit.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private final String mAdUnitId;
	private AdListener mListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		request.fill(this, mAdUnitId, mListener);
	}
}
