// Stand-in for the Tapjoy SDK (an ad service is not rebuilt here): the answer to a full-screen ad request.
package com.tapjoy;

public interface TapjoyFullScreenAdNotifier {
	void getFullScreenAdResponse();

	void getFullScreenAdResponseFailed(int error);
}
