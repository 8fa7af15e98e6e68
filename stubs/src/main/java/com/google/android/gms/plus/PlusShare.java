// Stand-in for Google Play services' Google+ share (a sign-in service's app is not rebuilt here):
// the builder makes the plain ACTION_SEND intent that the Google+ app would answer.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
	private static final String EXTRA_CONTENT_URL = "com.google.android.gms.plus.CONTENT_URL";
	private static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.gms.plus.CONTENT_DEEP_LINK_ID";

	public static class Builder {
		private final Intent mIntent = new Intent(Intent.ACTION_SEND);

		public Builder(Context context) {
		}

		public Builder setType(String mimeType) {
			mIntent.setType(mimeType);
			return this;
		}

		public Builder setText(CharSequence text) {
			mIntent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			mIntent.putExtra(EXTRA_CONTENT_URL, uri.toString());
			return this;
		}

		public Builder setContentDeepLinkId(String deepLinkId) {
			mIntent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
			return this;
		}

		public Intent getIntent() {
			return mIntent;
		}
	}
}
