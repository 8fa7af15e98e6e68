// Stand-in for the old Google AdMob SDK (an ad service is not rebuilt here): a full-screen ad for one ad unit. show presents it and
// the user closes it at once.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private final String mAdUnitId;
	private AdListener mListener;

	public InterstitialAd(Activity activity, String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		request.fill(this, mAdUnitId, mListener);
	}

	public void show() {
		if (mListener != null) {
			mListener.onPresentScreen(this);
			mListener.onDismissScreen(this);
		}
	}
}
