// Stand-in for the Tapjoy SDK (an ad service is not rebuilt here): the answer to a display ad request.
package com.tapjoy;

import android.view.View;

public interface TapjoyDisplayAdNotifier {
	void getDisplayAdResponse(View view);

	void getDisplayAdResponseFailed(String error);
}
