/*
 * Runs Twitter and Google sign-in, tweeting and Google+ sharing end to end against a local sign-in
 * server started with user id 4242. Background tasks run on a real thread that the caller joins,
 * so network work leaves the main thread yet finishes before the test goes on. The WebView shadow
 * throws if loadUrl is called off the main thread. Each flow starts with setSocialType and login,
 * launches the started activity from its intent, plays the browser or account picker by hand, then
 * delivers the result back and checks login state, user id and token.
 */
package com.elrivia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import standin.SignInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SocialTest.MainThreadWebView.class)
public class SocialTest {
	/** A WebView that, as on Android, refuses calls from any thread but the main one. */
	@Implements(WebView.class)
	public static class MainThreadWebView extends ShadowWebView {
		@Implementation
		protected void loadUrl(String url) {
			if (!Looper.getMainLooper().isCurrentThread()) {
				throw new IllegalStateException("WebView called on " + Thread.currentThread().getName());
			}
			super.loadUrl(url);
		}
	}

	/**
	 * Token type the Google flow asks AccountManager for; a token set under any other type would
	 * not be found.
	 */
	private static final String SCOPE = "oauth2: https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";
	private SignInServer server;
	private YeckActivity unity;

	@Before
	public void setUp() throws Exception {
		server = SignInServer.start("4242", "Player One");
		// each background task runs on its own thread while the test waits for it
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread t = new Thread(task);
			t.start();
			try {
				// An interruption is rethrown unchecked because Executor.execute cannot throw
				// checked exceptions.
				t.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		unity = Robolectric.setupActivity(YeckActivity.class);
	}

	private <T extends Activity> T launch(Class<T> type, ShadowActivity.IntentForResult started, int requestCode) {
		// Checks the request code, then builds the activity from the very intent that the game
		// activity started.
		assertEquals(requestCode, started.requestCode);
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void deliver(ShadowActivity.IntentForResult started, Activity finished) {
		// The result is read only once the activity has finished, then passed to the game activity
		// as onActivityResult would receive it.
		assertTrue(finished.isFinishing());
		shadowOf(unity).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private YeckTwitterActivity startTwitterSignIn() {
		// Social type 3 selects Twitter, and login takes the callback host and key,secret; sign-in
		// starts with request code 2 and type 1.
		unity.setSocialType(3);
		unity.login("callbackhost", "key,secret");
		// peek leaves the started intent queued, so signInToTwitter can take it again with
		// getNext.
		ShadowActivity.IntentForResult started = shadowOf(unity).peekNextStartedActivityForResult();
		YeckTwitterActivity twitter = launch(YeckTwitterActivity.class, started, 2);
		assertEquals(1, started.intent.getIntExtra("type", 0));
		return twitter;
	}

	private void signInToTwitter(boolean networkDropsBeforeAccessToken) throws Exception {
		YeckTwitterActivity twitter = startTwitterSignIn();
		ShadowActivity.IntentForResult started = shadowOf(unity).getNextStartedActivityForResult();
		WebView web = (WebView) twitter.findViewById(R.id.webView1);
		// the test is the browser: it opens the authorize page and hands the redirect to the client
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the 302 Location header, the callback URL, can be handed
		// to the WebViewClient as the WebView would hand it.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		ConnectivityManager net = (ConnectivityManager) twitter.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = net.getActiveNetworkInfo();
		if (networkDropsBeforeAccessToken) {
			shadowOf(net).setActiveNetworkInfo(null);
		}
		// With networkDropsBeforeAccessToken, the network is gone when the callback arrives, so
		// the access token fetch fails and a dialog with a Relogin button appears.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
		idle();
		if (networkDropsBeforeAccessToken) {
			// the network is back and the user taps Relogin
			shadowOf(net).setActiveNetworkInfo(network);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(twitter).getResultCode());
		deliver(started, twitter);
	}

	@Test
	public void twitterSignIn() throws Exception {
		signInToTwitter(false);
		// Login state 2 means signed in; the cancel tests expect 1.
		assertEquals(2, unity.getLoginState());
		assertTrue(unity.isLogined());
		assertEquals("4242", unity.getUserId_2());
		assertEquals(server.accessToken(), unity.getAccessToken());
	}

	@Test
	public void twitterReloginAfterANetworkErrorFetchesTheAccessToken() throws Exception {
		signInToTwitter(true);
		assertTrue(unity.isLogined());
		assertEquals(server.accessToken(), unity.getAccessToken());
	}

	@Test
	public void twitterCallbackWithoutVerifierLogsOut() {
		YeckTwitterActivity twitter = startTwitterSignIn();
		WebView web = (WebView) twitter.findViewById(R.id.webView1);
		YeckSocial.setLoggedIn(true, "1", "someone");
		// A callback with no oauth_verifier is taken over, closes the activity, signs out a player
		// already marked signed in, and gets no access token.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "oauth://callbackhost?oauth_token=t"));
		assertTrue(twitter.isFinishing());
		assertFalse(unity.isLogined());
		assertNull(server.accessToken());
	}

	@Test
	public void tweet() throws Exception {
		signInToTwitter(false);
		unity.publishStory("Level 3 cleared", "", "", "", "", "");
		// The status text is the first argument, posted under the signed-in user's id.
		assertEquals("[4242: Level 3 cleared]", server.statuses().toString());
	}

	@Test
	public void tweetDialogClosesOnlyOnTheCompletePage() {
		unity.setSocialType(3);
		unity.login("callbackhost", "key,secret");
		unity.publishFeedDialog("", "", "", "", "");
		Intent started = shadowOf(unity).getNextStartedActivity();
		// publishFeedDialog starts the Twitter activity with type 2 as a plain start, not for a
		// result.
		assertEquals(2, started.getIntExtra("type", 0));
		YeckTwitterActivity dialog = Robolectric.buildActivity(YeckTwitterActivity.class, started).setup().get();
		WebView web = (WebView) dialog.findViewById(R.id.webView1);
		assertEquals("https://www.twitter.com/intent/tweet?", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The complete page alone does not close the dialog; it closes only once the URL carries
		// latest_status_id.
		client.onPageFinished(web, "https://twitter.com/intent/tweet/complete");
		assertFalse(dialog.isFinishing());
		client.onPageFinished(web, "https://twitter.com/intent/tweet/complete?latest_status_id=1");
		assertTrue(dialog.isFinishing());
	}

	private YeckGoogleActivity startGoogleSignIn(String token) {
		AccountManager accounts = AccountManager.get(unity);
		Account account = new Account("player@example.com", "com.google");
		ShadowAccountManager shadowAccounts = shadowOf(accounts);
		shadowAccounts.addAccount(account);
		if (token != null) {// with no token, the device has no Google authenticator either
			shadowAccounts.addAuthenticator("com.google");
			accounts.setAuthToken(account, SCOPE, token);
		}
		// Social type 4 selects Google, whose sign-in activity is started with request code 10.
		unity.setSocialType(4);
		unity.login("", "");
		YeckGoogleActivity google = launch(YeckGoogleActivity.class, shadowOf(unity).peekNextStartedActivityForResult(), 10);
		// the test answers the account picker
		ShadowActivity.IntentForResult picker = shadowOf(google).getNextStartedActivityForResult();
		shadowOf(google).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));
		idle();
		return google;
	}

	private void assertGoogleSignedIn(YeckGoogleActivity google, String token) {
		assertEquals(Activity.RESULT_OK, shadowOf(google).getResultCode());
		deliver(shadowOf(unity).getNextStartedActivityForResult(), google);
		assertEquals(2, unity.getLoginState());
		assertTrue(unity.isLogined());
		assertEquals("4242", unity.getUserId_2());
		assertEquals(token, unity.getAccessToken());
	}

	@Test
	public void googleSignIn() {
		server.registerGoogleToken("good-token");
		assertGoogleSignedIn(startGoogleSignIn("good-token"), "good-token");
	}

	@Test
	public void googleRefusedTokenIsInvalidatedAndANewOneAskedFor() {
		server.registerGoogleToken("good-token");
		YeckGoogleActivity google = startGoogleSignIn("stale-token");
		// The server refuses the stale token, so the player stays signed out and the cached token
		// is invalidated.
		assertFalse(unity.isLogined());
		Account account = AccountManager.get(unity).getAccountsByType("com.google")[0];
		assertNull(AccountManager.get(unity).peekAuthToken(account, SCOPE));
		// no token left: the authenticator asks for consent; the test grants it with a new token
		ShadowActivity.IntentForResult consent = shadowOf(google).getNextStartedActivityForResult();
		AccountManager.get(unity).setAuthToken(account, SCOPE, "good-token");
		// A null result intent is enough to grant consent; the flow then gets the new token from
		// AccountManager.
		shadowOf(google).receiveResult(consent.intent, Activity.RESULT_OK, null);
		idle();
		assertGoogleSignedIn(google, "good-token");
	}

	private void assertGoogleSignInCancelled(YeckGoogleActivity google) {
		assertEquals(Activity.RESULT_CANCELED, shadowOf(google).getResultCode());
		deliver(shadowOf(unity).getNextStartedActivityForResult(), google);
		assertEquals(1, unity.getLoginState());
		assertFalse(unity.isLogined());
	}

	@Test
	public void googleAuthenticatorFailureEndsSignIn() {
		// A null token also leaves out the authenticator, so getting a token fails and sign-in
		// ends as cancelled with login state 1.
		assertGoogleSignInCancelled(startGoogleSignIn(null));
	}

	@Test
	public void googleConsentDeclinedEndsSignIn() {
		YeckGoogleActivity google = startGoogleSignIn("stale-token");
		ShadowActivity.IntentForResult consent = shadowOf(google).getNextStartedActivityForResult();
		shadowOf(google).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
		assertGoogleSignInCancelled(google);
	}

	@Test
	public void googlePlusShare() {
		unity.setSocialType(4);
		unity.sharing("text", "https://example.com/x", "");
		ShadowActivity.IntentForResult share = shadowOf(unity).getNextStartedActivityForResult();
		// Sharing with type 4 is a SEND intent for result with request code 11, and the URL goes
		// into the CONTENT_URL extra only when it is not empty.
		assertEquals(11, share.requestCode);
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		assertEquals("text", share.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("https://example.com/x", share.intent.getStringExtra("com.google.android.gms.plus.CONTENT_URL"));
		unity.sharing("text", "", "");
		assertNull(shadowOf(unity).getNextStartedActivityForResult().intent.getStringExtra("com.google.android.gms.plus.CONTENT_URL"));
	}

	@Test
	public void noNetworkChosen() {
		unity.setSocialType(0);
		unity.login("callbackhost", "key,secret");
		// Type 0 selects no network, so login ends at once with state 1.
		assertEquals(1, unity.getLoginState());
		assertFalse(unity.isLogined());
	}
}
