// Stand-in for the Tapjoy SDK (an ad service is not rebuilt here): the answer to spending points.
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
