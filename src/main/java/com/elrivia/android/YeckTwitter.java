/*
 * Wraps a Twitter OAuth 1.0a client from the scribe library and launches YeckTwitterActivity for
 * browser-based login and tweeting. The constructor stores the key, secret and callback host in
 * static fields and builds one shared OAuthService, which the login activity reads back through
 * the static getters. login and publishFeedDialog only start the activity with a mode flag.
 * publishStory signs a status update itself using the stored access token, so it relies on an
 * earlier successful login.
 */
package com.elrivia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class YeckTwitter {
	
	public static String getAPIKEY()
	{ return mAPIKEY; }
	
	public static String getAPISECRET()
	{ return mAPISECRET; }
	
	public static String getCALLBACKHOST()
	{ return mCALLBACKHOST; }
	
	public static OAuthService getOAuthService()
	{ return mOAuthService; }
	
	private Activity mActivity;
	
	/**
	 * Static, so each new instance overwrites these values for every caller, including
	 * YeckTwitterActivity.
	 */
	private static String mAPIKEY					= null;
	private static String mAPISECRET				= null;
	private static String mCALLBACKHOST				= null;
	private static OAuthService mOAuthService;
	
	public YeckTwitter(Activity activity, String api_key, String api_secret, String callback_host)
	{
		mActivity = activity;
		mAPIKEY = api_key;
		mAPISECRET = api_secret;
		mCALLBACKHOST = callback_host;
		
		// If any value is null, the service is not rebuilt, so mOAuthService keeps whatever an
		// earlier instance built, or stays null.
		if(mAPIKEY==null || mAPISECRET==null || mCALLBACKHOST==null)
		{
			YeckActivity.Log("=== error === You must enter your own APIKEY and SECRET.");
			return;
		}
		
		// The callback URL is TWITTER_CALLBACK followed by the host, and the activity's WebView
		// client watches for that URL.
		mOAuthService = new ServiceBuilder()
		               .provider(TwitterApi.SSL.class).apiKey(mAPIKEY)
		               .apiSecret(mAPISECRET).callback(YeckConfig.TWITTER_CALLBACK+mCALLBACKHOST).build();
	}
	
	public void login()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("type", YeckConfig.TWITTER_WEB_LOGIN);
		Intent intent = new Intent(mActivity, YeckTwitterActivity.class);
		intent.putExtras(bundle);
		// The request code lets the caller match the RESULT_OK that the activity sets after the
		// credentials check succeeds.
		mActivity.startActivityForResult(intent, YeckConfig.TWITTER_ACTIVITY_RESULT);
		return;
	}
	
	public void publishStory(String msg)
	{
        OAuthRequest request = new OAuthRequest(Verb.POST, YeckConfig.TWITTER_STATUSES_UPDATE_URL);
       
        request.addBodyParameter("status", msg);
        
        // The token and secret read here must be the pair saved by the login flow, or the
        // signature will not match any account.
        String token = YeckSocial.getSharedPreferences().getString(
				YeckConfig.PREF_KEY_OAUTH_TOKEN, "");
		String secret = YeckSocial.getSharedPreferences().getString(
				YeckConfig.PREF_KEY_OAUTH_SECRET, "");
		// We've saved access token and secret.
		Token accessToken = new Token(token, secret);
        // sign
        mOAuthService.signRequest(accessToken, request);
        // send blocks the calling thread until Twitter replies, and the response is thrown away.
        request.send();
	}
	
	public void publishFeedDialog() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", YeckConfig.TWITTER_WEB_POST);
		Intent intent = new Intent(mActivity, YeckTwitterActivity.class);
		intent.putExtras(bundle);
		// No result is requested here, because the post page just closes itself.
		mActivity.startActivity(intent);
		return;
	}
}
