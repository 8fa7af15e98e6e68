// Stand-in for the Tapjoy SDK (an ad service is not rebuilt here): what a video ad tells.
package com.tapjoy;

public interface TapjoyVideoNotifier {
	void videoStart();

	void videoError(int statusCode);

	void videoComplete();
}
