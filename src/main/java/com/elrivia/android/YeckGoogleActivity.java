/*
 * Signs a user in with a Google account on the device and fetches their Google user id. On create
 * it either checks a stored token or opens the account picker. The picked account name is saved,
 * the old token invalidated, and a new token requested from AccountManager; the callback either
 * launches a consent screen or stores the token. The token is then checked by fetching the
 * userinfo profile on a background task. A valid reply saves the id and finishes with RESULT_OK,
 * while cancels and failures finish with RESULT_CANCELED.
 */
package com.elrivia.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class YeckGoogleActivity extends Activity {
	public static final String TAG = "Yeck Google Activiyt";
	
	/**
	 * Request codes that onActivityResult uses to tell the account picker's result from the
	 * consent screen's result.
	 */
	private static final int ACCOUNT_CODE = 1601;
    private static final int AUTHORIZATION_CODE = 1993;
    private AccountManager accountManager;
    /**
     * Static so that isLogin, getAccessToken and getUserId_2 can read the saved state without an
     * instance. Each onCreate replaces it.
     */
    public static AuthPreferences authPreferences;
    /**
     * Operation names passed to TokenAsyncTask; it compares them by identity.
     */
    private final String GET_REQUEST_TOKEN = "RequestToken";
    private final String GET_ACCESS_MSG = "AccessMsg";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        // Paints the window black while the progress dialog and the system screens come and go.
        getWindow().getDecorView().setBackgroundColor(YeckConfig.MSG_BLACK_COLOR);  
        
        accountManager = AccountManager.get(this);
        authPreferences = new AuthPreferences(this); 
        
        // getUser defaults to null and getToken to "", and isEmpty covers both. Only when both are
        // saved does the flow skip the picker.
        if (!TextUtils.isEmpty(authPreferences.getUser()) && !TextUtils.isEmpty(authPreferences.getToken())) {
        	checkToken();        	
        } else {
//        	choose account
            chooseAccount();		
        }    
    }
    /**
     * Receives the result of getAuthToken. Because getAuthToken is given a null handler, this
     * callback runs on the main thread, so it can start activities and tasks directly.
     */
    private class OnTokenAcquired implements AccountManagerCallback<Bundle> {

        @Override
        public void run(AccountManagerFuture<Bundle> result) {    
            try {
            	// A cancelled request clears the saved user, token and id before the activity
            	// gives up.
            	if (result.isDone() && result.isCancelled()) {
            		authPreferences.removeData();
            		setResult(RESULT_CANCELED);
    		        finish();	
            	} else {
            		Bundle bundle = result.getResult();

                	// An intent in the bundle means the user must approve access first. Approval
                	// comes back to onActivityResult as AUTHORIZATION_CODE, which requests the
                	// token again.
                	Intent launch = (Intent) bundle.get(AccountManager.KEY_INTENT);
                    
                    if(launch != null) {                   	
                    	startActivityForResult(launch, AUTHORIZATION_CODE);
                    } else {                        
                    	Debug.Log(Debug.DebugType.Warning, TAG, "OnTokenAcquired launch == null");
                        // The token is stored before it is checked, because checkToken reads it
                        // back from the preferences.
                        String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);                       
                        authPreferences.setToken(token);                        
                        checkToken();
                    }
            	}           	

            } catch(Exception e) {
            	// The user cancelled the token request or the authenticator failed.
            	e.printStackTrace();
            	// Any failure from getResult, including a cancelled or failed authenticator, ends
            	// the activity as cancelled.
            	setResult(RESULT_CANCELED);
            	finish();
            }
        }
    }    
    
   
    private void checkToken() {

    	new TokenAsyncTask().execute(GET_ACCESS_MSG);
    }
    
    /**
     * Runs one of two operations, named by the first parameter, on a background thread. A
     * non-cancelable progress dialog is shown from onPreExecute until onPostExecute. The outcome
     * is reported through setResult and finish rather than the task's result.
     */
    private class TokenAsyncTask extends AsyncTask<Object, Void, Void> {

		ProgressDialog dialog = new ProgressDialog(YeckGoogleActivity.this);
	
		
		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage(YeckConfig.MSG_WAIT);
			dialog.show();
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			super.onPostExecute(v);
		}
		@Override
		protected Void doInBackground(final Object... params) {
			// Callers always pass one of the two operation fields, or the value already received
			// when retrying.
			final String s = (String) params[0];

			// When offline, a Relogin button reruns the same operation in a new task, and Cancel
			// closes the activity.
			if (YeckUtils.checkNet(YeckGoogleActivity.this)) {
				// The identity comparison matches because the very same String field is passed
				// through every call.
				if (s == GET_ACCESS_MSG ) {
					String msg = readGoogleMsg(authPreferences.getToken());
					// readGoogleMsg returns empty on any non-200 reply or I/O failure. That is
					// taken as a bad token: the user id is cleared, the token invalidated and a new
					// one requested on the UI thread.
					if (msg.length() == 0) {
//						AuthToken invalid
						authPreferences.setUserId("");
						// AsyncTask.execute must be called on the main thread, so both the
						// invalidation and the new request are posted there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								invalidateToken();
								requestToken();
							}
						});
					} else {
//						userId
						try {
							// Reads the "id" field of the userinfo JSON; for example, {"id":"123"}
							// saves "123". If the field is missing, JSONException is thrown and
							// the activity ends as cancelled.
							Object jsonOb = new JSONObject(msg).get("id");
							authPreferences.setUserId(jsonOb.toString());
							setResult(RESULT_OK);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
							setResult(RESULT_CANCELED);
							finish();
						}
					}
				} else if (s == GET_REQUEST_TOKEN ) {
//		        	request token
		            Account availableAccount = null;
		            // Looks for the saved account name among the device's Google accounts.
		            Account[] accounts = accountManager.getAccountsByType("com.google");
		            String userName = authPreferences.getUser();
		            for (Account account : accounts) {
		                if(account.name.equals(userName)) {
		                    availableAccount = account;
		                    break;
		                }
		            }
		            // The saved account is no longer on the device, so the user picks again.
		            if (availableAccount == null) {
//		        		the chosen account is not on the device
		            	chooseAccount();
		            	return null;
		            }    
		            // Produces "oauth2: " followed by the profile URL, a space, and the email URL.
		            String scope = new YeckString(YeckConfig.GOOGLE_OAUTH2_SCOPE," ",YeckConfig.GOOGLE_USERINFO_PROFILE_URL," ", YeckConfig.GOOGLE_USERINFO_EMAIL_URL).toString();
		            // Asynchronous: the token or a consent intent arrives later in
		            // OnTokenAcquired.
		            accountManager.getAuthToken(availableAccount, scope, null, YeckGoogleActivity.this, new OnTokenAcquired(), null);
				}
			} else {
				YeckAlert.showPairBtnAlert(YeckConfig.GOOGLE_TITLE, YeckConfig.MSG_NETWORK_ERROR, YeckGoogleActivity.this,YeckConfig.MSG_RELOGIN,
 		        		new DialogInterface.OnClickListener() {
 		                	@Override
 		                    public void onClick(DialogInterface dialog, int which) {
 		        				new TokenAsyncTask().execute(s);
 		        	        }
 		        		},
 		        		YeckConfig.MSG_CANCEL,
  		        		new DialogInterface.OnClickListener() {
  		                	@Override
  		                    public void onClick(DialogInterface dialog, int which) {
  		        				YeckGoogleActivity.this.finish();
  		        	        }
  		        		}        		
         		);
			}
			// Always null, because each branch reports its result through setResult, finish or a
			// dialog.
			return null;
		}
    }

    
    /**
     * Sends a GET to the userinfo endpoint with the token in the query string. It returns the body
     * with the line breaks removed, or "" when the status is not 200 or the request throws.
     */
    private String readGoogleMsg(String access_token) {
        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        
        HttpGet httpGet = new HttpGet(YeckConfig.GOOGLE_USERINFO_MSG_URL + access_token);
        try{
        	HttpResponse response = client.execute(httpGet);
        	
        	StatusLine statusLine = response.getStatusLine();        
            
        	int statusCode = statusLine.getStatusCode();
        	if(statusCode == 200){
        		HttpEntity entity = response.getEntity();
        		InputStream content = entity.getContent();
        		BufferedReader reader = new BufferedReader (new InputStreamReader(content));
        		String line;
        		while ((line = reader.readLine()) != null){
        			builder.append(line);
        		}
        		reader.close();
        	} else {
        		Debug.Log(Debug.DebugType.Error, TAG, "Failed to download file");
        	}
        }catch (ClientProtocolException e){
        	e.printStackTrace();
        } catch (IOException e){
        	e.printStackTrace();
        }
        // Sits after the try/catch, so the connection manager shuts down on success and on failure
        // alike.
        client.getConnectionManager().shutdown();
        
        return builder.toString();
    }

    
    /**
     * Shows only Google accounts. The false argument lets the system skip the picker when it can
     * choose an account by itself.
     */
    private void chooseAccount() {
        Intent intent = AccountManager.newChooseAccountIntent(null, null,  
                new String[] {"com.google"}, false, null, null, null, null);
        startActivityForResult(intent, ACCOUNT_CODE);
    }
    
    
    private void requestToken() {
        new TokenAsyncTask().execute(GET_REQUEST_TOKEN);
    }
    
    /**
     * True only after a token check has succeeded, because the AuthPreferences constructor resets
     * the id to "" on every onCreate.
     */
    public static boolean isLogin() {
    	return authPreferences != null && !TextUtils.isEmpty(authPreferences.getUserId());
    }
    
    /**
     * Returns "" while no activity has created the preferences.
     */
    public static String getAccessToken() {
    	String xAccessToken = "";
    	if (authPreferences != null ) {
    		xAccessToken = authPreferences.getToken();
    	}
    	return xAccessToken;
    }
    
    public static String getUserId_2() {
    	String xUserId = "";
    	if (authPreferences != null ) {
    		xUserId = authPreferences.getUserId();
    	}
    	return xUserId;
    }
    
    
    /**
     * Removes the token from AccountManager's cache so that the next getAuthToken cannot hand back
     * the same rejected token. The stored copy is then cleared.
     */
    private void invalidateToken() {
    	accountManager.invalidateAuthToken("com.google", authPreferences.getToken());
    	authPreferences.setToken(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode: "+requestCode +" resultCode: "+resultCode);
        
        if (resultCode == RESULT_OK) {
        	if (requestCode == AUTHORIZATION_CODE) {
        		requestToken();
        	} else if (requestCode == ACCOUNT_CODE) {
                // Saves the picked account, drops any token left from an earlier choice, and
                // requests a new one.
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                authPreferences.setUser(accountName);
                
                invalidateToken();
                requestToken();
        	}
        }else if (resultCode == RESULT_CANCELED && (requestCode == ACCOUNT_CODE || requestCode == AUTHORIZATION_CODE)) {
//        	Account selection or consent is canceled
        	authPreferences.removeData();
        	setResult(resultCode);
        	finish();	
        }
    }
    
    /**
     * Stores the account name, token and Google user id in a private "auth" preferences file. Each
     * setter commits right away, so a value is on disk before the next step reads it.
     */
    public class AuthPreferences {

        private static final String KEY_USER = "user";
        private static final String KEY_TOKEN = "token";
        private static final String KEY_USER_ID = "userid";
        private SharedPreferences preferences;

        public AuthPreferences(Context context) {
            preferences = context.getSharedPreferences("auth", MODE_PRIVATE);
            // Every construction clears the user id, so a stored id never survives into a new
            // sign-in attempt.
            setUserId("");
        }
        
        public void removeData() {
        	SharedPreferences.Editor editor = preferences.edit();
            editor.remove(KEY_USER);
            editor.remove(KEY_TOKEN);
            editor.remove(KEY_USER_ID);
            editor.commit();
        }

        public void setUser(String user) {
        	SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_USER, user);
            editor.commit();
        }

        public void setToken(String token) {
        	SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_TOKEN, token);
            editor.commit();
        }
        public void setUserId(String userId) {
        	SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_USER_ID, userId);
            editor.commit();
        }

        public String getUser() {
            return preferences.getString(KEY_USER, null);
        }

        public String getToken() {
            return preferences.getString(KEY_TOKEN, "");
        }
        public String getUserId() {
            return preferences.getString(KEY_USER_ID, "");
        }
    }
}
