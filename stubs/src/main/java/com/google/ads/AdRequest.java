// Stand-in for the old Google AdMob SDK (an ad service is not rebuilt here): a request to fill an ad. No network is asked: an ad unit id
// that is set is filled, an empty one is refused as an invalid request.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST
	}

	void fill(Ad ad, String adUnitId, AdListener listener) {
		if (listener == null) {
			return;
		}
		if (adUnitId == null || adUnitId.length() == 0) {
			listener.onFailedToReceiveAd(ad, ErrorCode.INVALID_REQUEST);
		} else {
			listener.onReceiveAd(ad);
		}
	}
}
