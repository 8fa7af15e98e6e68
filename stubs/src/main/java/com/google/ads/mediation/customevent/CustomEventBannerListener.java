// Stand-in for the old Google AdMob SDK (an ad service is not rebuilt here): how a custom banner hands its view back to mediation.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
	void onReceivedAd(View view);
}
