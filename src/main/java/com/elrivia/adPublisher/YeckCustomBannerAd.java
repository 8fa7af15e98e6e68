/*
 * Answers AdMob mediation banner requests by handing them to YeckAdPublisher. Each request first
 * clears any earlier banner listener and reattaches the AdMob banner. When the server parameter is
 * exactly "tapjoyBanner" and the singleton exists, it stores the listener and requests a Tapjoy
 * display ad, which getDisplayAdResponse later delivers to that listener.
 */
package com.elrivia.adPublisher;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class YeckCustomBannerAd implements CustomEventBanner {

	 @Override
	 public void requestBannerAd(CustomEventBannerListener listener,Activity activity, String label, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest,Object customEventExtra)
	 {
		 YeckAdPublisher.Log( YeckAdPublisher.TAG , "requestBannerAd: " + label + " / " + serverParameter);
		 // Clearing first means a request for any other parameter leaves no listener to receive a
		 // Tapjoy ad.
		 YeckAdPublisher.mBannerlistener = null;
		YeckAdPublisher.ReAddAdview();
			
		 if( serverParameter.compareTo("tapjoyBanner") == 0 &&  YeckAdPublisher.GetInstance() != null)
		 {
			 YeckAdPublisher.mBannerlistener = listener;
			 YeckAdPublisher.GetInstance().DisplayAd();
		 }
	 }
	  
	  @Override
	 public void destroy() 
	 {
	
	 }
}
