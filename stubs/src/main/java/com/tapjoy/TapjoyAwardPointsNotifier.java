// Stand-in for the Tapjoy SDK (an ad service is not rebuilt here): the answer to awarding points.
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {
	void getAwardPointsResponse(String currencyName, int pointTotal);

	void getAwardPointsResponseFailed(String error);
}
