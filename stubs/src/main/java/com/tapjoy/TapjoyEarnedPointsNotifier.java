// Stand-in for the Tapjoy SDK (an ad service is not rebuilt here): points the user earned through offers.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
