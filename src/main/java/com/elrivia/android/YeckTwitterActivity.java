/*
 * Hosts a WebView whose behaviour depends on the "type" extra. In login mode, a TokenAsyncTask
 * fetches a request token and loads Twitter's authorization page. The WebView client catches the
 * callback URL, takes the oauth_verifier from it and starts a second task. That task swaps the
 * request token for an access token, saves it, checks the credentials and finishes with RESULT_OK.
 * The request token is shared through mRequestToken, so the two steps must run in that order. In
 * post mode, the activity loads the tweet intent page and closes once the browser reaches the
 * finish URL.
 */
package com.elrivia.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;

public class YeckTwitterActivity extends Activity {
	/**
	 * These tags go in as params[0] and pick the step in doInBackground.
	 */
	private final String GET_REQUEST_TOKEN = "RequestToken";
	private final String GET_ACCESS_TOKEN = "AccessToken";
	String authInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_yeck);

		final WebView webView = findViewById(R.id.webView1);
		webView.setBackgroundColor(Color.BLACK);

		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 when the key is missing. An unknown type falls to default, which leaves
		// an empty black WebView.
		int type = bundle.getInt("type");
		switch (type) {
		case YeckConfig.TWITTER_WEB_LOGIN: {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean b = true;
					// Only URLs starting with "oauth" count as the callback. Every other URL gets
					// the default WebView handling.
					if (url.startsWith("oauth")) {
						// The OAuth callback is handled here instead of being loaded
						webView.setVisibility(View.GONE);
						Uri uri = Uri.parse(url);
						String oauth_verifier = uri.getQueryParameter("oauth_verifier");

						// Without a verifier the token exchange cannot happen, so the session is
						// logged out and the screen closes instead.
						if (oauth_verifier == null || oauth_verifier.length() == 0) {
							YeckSocial.onLogout();
							finish();
							return true;
						}
						// The callback uri and the verifier travel as params[1] and params[2].
						new TokenAsyncTask().execute(GET_ACCESS_TOKEN, uri, oauth_verifier);
					} else
						b = super.shouldOverrideUrlLoading(view, url);
					return b;
				}

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Debug.Log(Debug.DebugType.Warning, "YECK", "onReceivedError: " + description
							+ " failingUrl: " + failingUrl);
					// Pressing OK runs mCancelLogin, so any page load error ends the login
					// attempt.
					YeckAlert.showOneBtnAlert(YeckConfig.TWITTER_TITLE, description, YeckTwitterActivity.this,
							YeckConfig.MSG_OK, mCancelLogin);
				}
			});
			// The client is set before this task loads the authorization URL, so the callback is
			// caught on the first redirect.
			new TokenAsyncTask().execute(GET_REQUEST_TOKEN);
			break;
		}
		case YeckConfig.TWITTER_WEB_POST: {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					if (view.getTitle() != null) {
						// For "…/finish?x=1" this gives two parts, and the screen closes only if
						// the part before '?' exactly equals the finish URL. A URL with no '?'
						// gives one part and never closes it.
						String[] splitUrls = url.split("[?]");
						if (splitUrls.length > 1
								&& splitUrls[0]
										.compareTo(YeckConfig.TWITTER_STATUSES_UPDATE_FINISH_URL) == 0) {
							finish();
						}
					}
				}

			});
			webView.loadUrl("https" + "://" + "www.twitter" + ".com/intent/tweet?" + "");
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Shared by the error alert and the cancel button of the network alert. It logs out and closes
	 * the screen without setting RESULT_OK.
	 */
	DialogInterface.OnClickListener mCancelLogin = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			YeckSocial.onLogout();
			YeckTwitterActivity.this.finish();
		}
	};

	private void openNetErrorAlert(final Object... params) {
		YeckAlert.showPairBtnAlert(YeckConfig.TWITTER_TITLE, YeckConfig.MSG_NETWORK_ERROR, this, YeckConfig.MSG_RELOGIN,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A new task is built because an AsyncTask instance can run only once.
						// Reusing params retries the same step.
						new TokenAsyncTask().execute(params);
					}
				}, YeckConfig.MSG_CANCEL, mCancelLogin);
	}

	/**
	 * Set by the request-token step and read by the access-token step.
	 */
	private Token mRequestToken;

	private class TokenAsyncTask extends AsyncTask<Object, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(YeckTwitterActivity.this);

		@Override
		protected void onPreExecute() {
			// The dialog cannot be dismissed, so the user cannot interact while a network call is
			// running.
			dialog.setCancelable(false);
			dialog.setMessage(YeckConfig.MSG_WAIT);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void unused) {
			dialog.dismiss();
			super.onPostExecute(unused);
		}

		@Override
		protected Void doInBackground(Object... params) {
			String function_name = (String) params[0];
			if (YeckUtils.checkNet(YeckTwitterActivity.this)) {
				if (function_name == GET_REQUEST_TOKEN) {
					if (YeckUtils.checkNet(YeckTwitterActivity.this)) {
						// The network calls run off the UI thread, but loadUrl has to run on it,
						// hence runOnUiThread.
						mRequestToken = YeckTwitter.getOAuthService().getRequestToken();
						final String authURL = YeckTwitter.getOAuthService().getAuthorizationUrl(
								mRequestToken);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								WebView webview = findViewById(R.id.webView1);
								webview.loadUrl(authURL);
							}
						});
					}
				} else if (function_name == GET_ACCESS_TOKEN) {
					Uri uri = (Uri) params[1];
					String oauth_verifier = (String) params[2];

					Verifier verifier = new Verifier(oauth_verifier);
					Token accessToken = YeckTwitter.getOAuthService().getAccessToken(mRequestToken,
							verifier);

					// The access token is saved before the credentials call; if the JSON below
					// fails to parse, the session is logged out and the screen closed.
					YeckSocial.setOauth(accessToken.getToken(), accessToken.getSecret());

					// The credentials call confirms the token works and supplies the id and name
					// recorded as logged in.
					OAuthRequest req = new OAuthRequest(Verb.GET, YeckConfig.TWITTER_VERIFY_CREDENTIALS_URL);

					YeckTwitter.getOAuthService().signRequest(accessToken, req);
					Response response = req.send();

					JSONObject json;
					try {
						json = new JSONObject(response.getBody());
						// getString throws JSONException if "id" or "name" is missing, which takes
						// the logout path below.
						YeckSocial.setLoggedIn(true, json.getString("id"), json.getString("name"));
						YeckTwitterActivity.this.setResult(RESULT_OK);
						YeckTwitterActivity.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
						YeckSocial.onLogout();
						YeckTwitterActivity.this.finish();
					}
				}
			} else {
				// With no network, the alert lets the user retry this same step or cancel the
				// login.
				openNetErrorAlert(params);
			}
			return null;
		}
	}
}
