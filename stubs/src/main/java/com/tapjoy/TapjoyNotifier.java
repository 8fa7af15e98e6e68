// Stand-in for the Tapjoy SDK (an ad service is not rebuilt here): the answer to a balance request.
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
