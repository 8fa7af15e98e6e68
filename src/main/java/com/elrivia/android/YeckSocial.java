/*
 * Keeps the Twitter login state in a private SharedPreferences file. When YeckActivity reports
 * Twitter as the social type, it forwards login and posting to a YeckTwitter instance. The
 * preferences handle is static and set by the constructor, so the static setters do nothing until
 * an instance exists, and the instance readers need it to be set. login builds the Twitter helper
 * once, logout drops the helper and clears the stored keys, and the friends methods return fixed
 * values.
 */
package com.elrivia.android;

import android.app.Activity;
import android.content.SharedPreferences;

public class YeckSocial {
//  =============================================================parameter
	private Activity mActivity;
	/**
	 * Shared by all instances. Each construction replaces it with the application context's file
	 * of the same name.
	 */
	private static SharedPreferences mSharedPreferences;
	
	private YeckTwitter mYeckTwitter; 

//  =============================================================public method	
	public YeckSocial(Activity xActivity) {
		mActivity = xActivity;
		mSharedPreferences = xActivity.getApplicationContext().getSharedPreferences(YeckConfig.PREFERENCES,Activity.MODE_PRIVATE);
	}
	
	public static SharedPreferences getSharedPreferences() {
		return mSharedPreferences;
	}
	
	public static void setOauth(String oauth_token, String oauth_token_secret) {
		if (mSharedPreferences != null) {
			SharedPreferences.Editor e = mSharedPreferences.edit();
	        e.putString(YeckConfig.PREF_KEY_OAUTH_TOKEN, oauth_token);
	        e.putString(YeckConfig.PREF_KEY_OAUTH_SECRET, oauth_token_secret);
	        e.commit();	
		}
		
	}
	
	public static void setLoggedIn(boolean isLoggedIn) {
		if (mSharedPreferences != null) {
			SharedPreferences.Editor e = mSharedPreferences.edit();
	        e.putBoolean(YeckConfig.PREF_KEY_LOGIN, isLoggedIn);
	        e.commit();	
		}	
	}
	
	/**
	 * Writes the flag and both user fields in one commit, so the flag is never saved without the
	 * user.
	 */
	public static void setLoggedIn(boolean isLoggedIn,String userId,String userName) {
		if (mSharedPreferences != null) {
			SharedPreferences.Editor e = mSharedPreferences.edit();
	        e.putBoolean(YeckConfig.PREF_KEY_LOGIN, isLoggedIn);
	        e.putString(YeckConfig.PREF_KEY_USER_ID, userId);
	        e.putString(YeckConfig.PREF_KEY_USER_NAME, userName);
	        e.commit();	
		}
	}	
	
	public static void setUser(String userId,String userName) {
		if (mSharedPreferences != null) {
			SharedPreferences.Editor e = mSharedPreferences.edit();
	        e.putString(YeckConfig.PREF_KEY_USER_ID, userId);
	        e.putString(YeckConfig.PREF_KEY_USER_NAME, userName);
	        e.commit();	
		}
	}
	
	/**
	 * Sets the flag to false rather than removing it, so isLogined reads false either way. The
	 * tokens and user fields are removed.
	 */
	public static void onLogout() {
		if (mSharedPreferences != null) {
			SharedPreferences.Editor e = mSharedPreferences.edit();
	        e.putBoolean(YeckConfig.PREF_KEY_LOGIN, false);
	        e.remove(YeckConfig.PREF_KEY_OAUTH_TOKEN);
	        e.remove(YeckConfig.PREF_KEY_OAUTH_SECRET);
	        e.remove(YeckConfig.PREF_KEY_USER_ID);
	        e.remove(YeckConfig.PREF_KEY_USER_NAME);
	        e.commit();	
		}
	}
	
	// Twitter
	public void login(String callback_host, String yeck_social_info) {
		
		// The info is comma-separated, and the first two fields go to the YeckTwitter constructor;
		// for example, "a,b" gives "a" and "b". Fewer than two fields throws
		// ArrayIndexOutOfBoundsException when the helper is first built.
		String[] tmpList = yeck_social_info.split(",");
		
		if (YeckActivity.getSocialType() == YeckActivity.SocialType.TWITTER) {
//			Twitter
			if (mYeckTwitter == null) {
				mYeckTwitter = new YeckTwitter(mActivity, tmpList[0], tmpList[1], callback_host);			
			}
			// Skips the web login when the stored flag already says the user is logged in.
			if (!isLogined()){
				mYeckTwitter.login();
				
			}
			
		}
	}

	public void logout() {
		mYeckTwitter = null;
		onLogout();
	}

	public boolean isLogined() {
		boolean tmp = false;
		// Other social types read false here. The same pattern gives "" in getAccessToken and
		// getUserId.
		if (YeckActivity.getSocialType() == YeckActivity.SocialType.TWITTER) {
			 tmp = mSharedPreferences.getBoolean(YeckConfig.PREF_KEY_LOGIN, false);
		}
		YeckActivity.Log("=== isLogined === " + tmp);
		return tmp;

	}
	
	public String getAccessToken() {
		String tmp = "";
		if (YeckActivity.getSocialType() == YeckActivity.SocialType.TWITTER) {
			 tmp = mSharedPreferences.getString(YeckConfig.PREF_KEY_OAUTH_TOKEN, "");
		}
		// the token itself is kept out of the log
		YeckActivity.Log("=== getAccessToken === " + (tmp.length() == 0 ? "empty" : "set"));
		return tmp;
	}
	
	public String getUserId() {
		String tmp = "";
		if (YeckActivity.getSocialType() == YeckActivity.SocialType.TWITTER) {
			 tmp = mSharedPreferences.getString(YeckConfig.PREF_KEY_USER_ID, "");
		}
		
		YeckActivity.Log("=== getUserId === " + tmp);
		return tmp;
	}
	
	/**
	 * Only msg reaches Twitter; the name, caption, description, link and image arguments are
	 * ignored on this path. Nothing is posted until login has built the helper.
	 */
	public void publishStory(String msg, String strName, String strCaption, String strDescription, String strLink, String strImgUrl) {
		
		if (YeckActivity.getSocialType() == YeckActivity.SocialType.TWITTER) {
			if (mYeckTwitter != null) {
				mYeckTwitter.publishStory(msg);
			}
		}
	}  
	
	public void publishFeedDialog(String strName, String strCaption, String strDescription, String strLink, String strImgUrl) {
		
		if (YeckActivity.getSocialType() == YeckActivity.SocialType.TWITTER) {
			if (mYeckTwitter != null) {
				mYeckTwitter.publishFeedDialog();
			}
		}
	}

	public void sendGetFriendsRequest() {		
	}
	
	/**
	 * Always reports a response as ready, and getFriends then yields an empty string.
	 */
	public boolean isGetFriendsResponse() {
		return true;
	}

	public String getFriends() {
		return "";
	}
	
	public void pickFriend() {
	}
}
