/*
 * Holds the constants shared by the login, sharing, analytics and dialog code: the log tag, dialog
 * texts, request codes, service endpoints and preference keys. Every member is a static final
 * value that other classes read directly, so nothing here needs an instance.
 */
package com.elrivia.android;

public class YeckConfig {
	public static final boolean DEBUG_LOG = true;
	public static final String TAG = "YECK";
	/**
	 * ARGB value that the Google sign-in activity paints behind its window.
	 */
	public static final int MSG_BLACK_COLOR = 0xFF000000;
	
	public static final String GOOGLE_TITLE = "Google";
	public static final String TWITTER_TITLE = "Twittle";
	
	/**
	 * Dialog texts. The Google sign-in flow uses the wait, relogin, cancel and network error
	 * strings for its progress dialog and retry alert.
	 */
	public static final String MSG_WAIT = "Loading. Please wait...";
	public static final String MSG_OK = "OK";
	public static final String MSG_RELOGIN = "Relogin";
	public static final String MSG_CANCEL = "Cancel";
	public static final String MSG_NETWORK_ERROR = "Network Error";
	
	public static final int GOOGLE_LOGIN_RESULT = 10;
	public static final int GOOGLE_SHARING_RESULT = 11;
	
	/**
	 * Name of the private SharedPreferences file that YeckSocial opens to hold the Twitter login
	 * state.
	 */
	public static final String PREFERENCES = "MyPref";
	
//	Twitter
	public final static String TWITTER_CALLBACK = "oauth://";

	public final static String TWITTER_STATUSES_UPDATE_URL = "https://api.twitter.com/1.1/statuses/update.json";	
	public static final String TWITTER_VERIFY_CREDENTIALS_URL = "https://api.twitter.com/1.1/account/verify_credentials.json";
	
	public static final int TWITTER_WEB_LOGIN = 1;
	public static final int TWITTER_WEB_POST = 2;

	// Google
	public static final int GOOGLE_ACTIVITY_RESULT = 1;
	public static final int TWITTER_ACTIVITY_RESULT = 2;
	public static final int SUNTECH_ACTIVITY_RESULT = 3;
	/**
	 * The Google sign-in flow joins this prefix and the two userinfo scope URLs below with spaces,
	 * and passes the result to AccountManager as the token type.
	 */
	public static final String GOOGLE_OAUTH2_SCOPE = "oauth2:";
	public static final String GOOGLE_USERINFO_PROFILE_URL = "https://www.googleapis.com/auth/userinfo.profile";
	public static final String GOOGLE_USERINFO_EMAIL_URL = "https://www.googleapis.com/auth/userinfo.email";
	public static final String TWITTER_STATUSES_UPDATE_FINISH_URL = "https://twitter.com/intent/tweet/complete";
	/**
	 * Ends with the query parameter name, so the access token is appended directly to form the
	 * request URL.
	 */
	public static final String GOOGLE_USERINFO_MSG_URL = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=";
	
	
	/**
	 * Keys into the PREFERENCES file. Changing any spelling here orphans values already saved on
	 * devices, so keep each key as it stands.
	 */
	public static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    public static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    public static final String PREF_KEY_USER_NAME = "usre_name";
    public static final String PREF_KEY_USER_ID = "user_id";
    public static final String PREF_KEY_LOGIN = "is_logged_in";
}
