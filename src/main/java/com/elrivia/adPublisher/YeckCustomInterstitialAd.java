/*
 * Answers AdMob mediation interstitial requests. When the server parameter is exactly
 * "tapjoyInterstitial" and the singleton exists, it stores the listener and requests a Tapjoy
 * full-screen ad. YeckAdPublisher reports the result to that listener and shows the ad itself, so
 * showInterstitial is left empty.
 */
package com.elrivia.adPublisher;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class YeckCustomInterstitialAd implements CustomEventInterstitial {

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity,String label, String serverParameter,
			MediationAdRequest mediationAdRequest, Object customEventExtra) {
		 YeckAdPublisher.Log( YeckAdPublisher.TAG , "requestInterstitialAd: " + label + " / " + serverParameter);
		 // Unlike the banner event, a non-matching request leaves any earlier listener in place.
		 if( serverParameter.compareTo("tapjoyInterstitial") == 0 &&  YeckAdPublisher.GetInstance() != null)
		 {
			 YeckAdPublisher.mInterstitiallistener = listener;
			 YeckAdPublisher.GetInstance().GetFeaturedApp();
		 }
	}

	@Override
	public void showInterstitial() {
		
	}

	@Override
	public void destroy() {
		
	}

}
