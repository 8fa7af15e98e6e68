// Stand-in for the old Google AdMob SDK (an ad service is not rebuilt here): what a custom interstitial tells mediation.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
	void onReceivedAd();

	void onFailedToReceiveAd();

	void onPresentScreen();

	void onDismissScreen();
}
