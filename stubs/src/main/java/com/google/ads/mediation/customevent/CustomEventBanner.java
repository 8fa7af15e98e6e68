// Stand-in for the old Google AdMob SDK (an ad service is not rebuilt here): a banner that mediation asks a custom event for.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {
	void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String serverParameter, AdSize adSize,
			MediationAdRequest mediationAdRequest, Object customEventExtra);

	void destroy();
}
