// Stand-in for the Tapjoy SDK (an ad service is not rebuilt here): a Tapjoy view opening and closing (0 offer wall, 1 full-screen ad).
package com.tapjoy;

public interface TapjoyViewNotifier {
	void viewWillOpen(int viewType);

	void viewDidOpen(int viewType);

	void viewWillClose(int viewType);

	void viewDidClose(int viewType);
}
