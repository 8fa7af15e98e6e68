/*
 * Puts AdMob banner and interstitial ads and the Tapjoy SDK behind one process-wide instance.
 * Initialize builds that instance, whose constructor attaches a bottom-aligned LinearLayout to the
 * activity. SetupAdmobAds must run after it to place the banner in that layout, and SetupTapjoyAds
 * must run after it to connect to Tapjoy and register the notifiers. Banner show, hide and remove
 * requests become messages 0, 1 and 2 on the static handler, which flips the shared adVisible and
 * adClose flags. Tapjoy callbacks set flags and displayText, then post mUpdateResults.
 * updateResultsInUi consumes those flags, forwards text through SendMsg and loads an AdMob
 * interstitial on request; the two custom event classes reach this code through the static
 * listener fields.
 */
package com.elrivia.adPublisher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.util.Hashtable;

public  class YeckAdPublisher implements TapjoyNotifier,  TapjoyFullScreenAdNotifier,  TapjoySpendPointsNotifier, TapjoyDisplayAdNotifier, TapjoyAwardPointsNotifier, TapjoyEarnedPointsNotifier, TapjoyVideoNotifier{

     /**
      * Set only by the first Initialize call; GetInstance returns null until then.
      */
     private static YeckAdPublisher sInstance;
     private static Activity activity;
     
     private static Context context;
     private static AdView adMobAdView;
     /**
      * Holds the most recent Tapjoy display ad after scaleDisplayAd has resized it.
      */
     private static View adView;
     private static LinearLayout adLinearLayout;
     
     /**
      * Gates every Log call below; Initialize sets it only when it creates the instance.
      */
     public static boolean mIsDebugMode = false;
     
    private static InterstitialAd interstitial;
    /**
     * An empty value makes updateResultsInUi skip loading an AdMob interstitial.
     */
    private static String mMediationInterstitialID = "";
     
    /**
     * Set by YeckCustomBannerAd when the mediation server parameter is "tapjoyBanner";
     * getDisplayAdResponse hands it the scaled Tapjoy view.
     */
    public static CustomEventBannerListener mBannerlistener = null;
    public static CustomEventInterstitialListener mInterstitiallistener = null;
    
     public static final String TAG = "Yeck Ad Publisher";
     /**
      * displayText is the pending message and update_text marks it as unsent; updateResultsInUi
      * clears the flag and forwards the text.
      */
     String displayText = "";
     boolean update_text = false;
     int point_total;
     String currency_name;
     /**
      * Set by earnedTapPoints so that the next getUpdatePoints appends the balance to the earned
      * message instead of replacing it.
      */
     boolean earnedPoints = false;
     boolean update_interstitial_ad = false;
     boolean update_display_ad = false;     

     /**
      * Starts true, so EnableAds does nothing until DisableAds has hidden the banner.
      */
     private static boolean adVisible = true;  
     /**
      * Only message 2 assigns this flag, and it sets it to true. After that, ReAddAdview stops
      * reattaching the banner and GetAdVisible reports false.
      */
     private static boolean adClose = false;
     
     
     //////////////////////
 	private Interface.MsgEvent mMsgInterface = null;
 	private String mObjName = "";
 	private String mClassName = "";

 	/////////////////////       
     private static Handler handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             switch (msg.what) {
                 case 0: // admob 横幅隐藏
                     // The adVisible guard makes repeated hide or show requests no-ops, so the
                     // banner is only reloaded on a real hidden-to-visible change.
                     if ( adVisible ) {
                    	 Log( TAG , "DisableAds" );
                         adLinearLayout.setVisibility(View.GONE);
                         adVisible = false;
                     }
                     break;
                 case 1: // admob 横幅打开
                     if ( !adVisible ) {
                     	Log( TAG , "EnableAds" );
                     	adLinearLayout.setVisibility(View.VISIBLE);
                        AdRequest adReq = new AdRequest();
                        adMobAdView.loadAd(adReq);
        
                         adVisible = true;
                     }
                     break;
                 case 2: // admob 移除横幅
                	 Log( TAG , "RemoveAllViews" );
                	 adLinearLayout.removeAllViews();
                     // Marks the banner as permanently detached for ReAddAdview and GetAdVisible.
                     adClose = true;
                     break;
            }
        }

    };      
    /////////////////////// 
          
    public void SetupAdmobAds(String interstitialId,String bannerId)
    {
       	// Stored for updateResultsInUi, which builds a fresh InterstitialAd from it on each
       	// interstitial request.
       	mMediationInterstitialID = interstitialId;
    	
    	
    	AdRequest adReq = new AdRequest(); 
    	// Uses the activity and adLinearLayout set by the constructor, so Initialize must run
    	// first.
    	adMobAdView = new AdView(activity, AdSize.SMART_BANNER , bannerId );
        adMobAdView.setAdListener(new AdListener(){
        	     	
        	@Override
        	public void onDismissScreen(Ad ad) {
        		Log( TAG , "admob_banner onDismissScreen" );
        		// With the listener cleared, a later Tapjoy display ad response is no longer
        		// passed to mediation.
        		mBannerlistener = null;
        	}

        	@Override
        	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
                Log( TAG , "admob_banner onFailedToReceiveAd: " + errorCode);
                mBannerlistener = null;
        	}

        	@Override
        	public void onLeaveApplication(Ad ad) {
        		Log( TAG , "admob_banner onLeaveApplication" );
             
        	}

        	@Override
        	public void onPresentScreen(Ad ad) {
        		Log( TAG , "admob_banner onPresentScreen" );
             
        	}

			@Override
			public void onReceiveAd(Ad ad) {
				 Log( TAG , "admob_banner onReceiveAd ad:" + ad.getClass());
			}
        });

    	adMobAdView.loadAd( adReq );
    	adMobAdView.invalidate();    
    	adLinearLayout.addView( adMobAdView );    	
    }	 

    /**
     * Puts the AdMob banner back as the layout's only child, for example after onPause removed all
     * views; does nothing once RemoveAllViews has run.
     */
    public static void ReAddAdview() 
    {
    	if( !adClose )
    	{
    		adLinearLayout.removeAllViews();
    		adLinearLayout.addView(adMobAdView);	
    	}
    }

    @SuppressLint("InlinedApi")
	public YeckAdPublisher(Activity act) {
    	
    	activity = act;
    	context =  activity.getApplicationContext();
    	
    	activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
    			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    	
		// The layout is static, so only the first constructed instance creates and attaches it;
		// later instances reuse it.
		if(adLinearLayout==null){
			adLinearLayout = new LinearLayout(context);
			adLinearLayout.setGravity(Gravity.BOTTOM);
			// FILL_PARENT in both directions with bottom gravity pins the banner to the bottom
			// edge over the activity's content.
			activity.addContentView(adLinearLayout,new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		}

    }
	
	public void setTapjoyEvent( Interface.MsgEvent msg , String objName , String className )
	{
		mMsgInterface = msg;
		mObjName = objName;
		mClassName = className;
	}
	
	/**
	 * Forwards text with the object and class names given to setTapjoyEvent.
	 */
	private void SendMsg( String msg )
	{
		if( mMsgInterface != null )
		{
			mMsgInterface.SendToClient( mObjName , mClassName , msg );
		}
	}
    
    /**
     * Logs an error but still returns null when Initialize has not run, so callers must check.
     */
    public static YeckAdPublisher GetInstance(){
        if (sInstance==null){
        	Log.e( TAG, "Tapjoy Publishe Instance is null!");
        }
        return sInstance;
    }
     
    /**
     * Later calls, even with a different isDebug, change nothing.
     */
    public static void Initialize(Activity act,boolean isDebug){
        if (sInstance==null){
            sInstance = new YeckAdPublisher(act);
            mIsDebugMode = isDebug;
        }
    }   	
	
	public void SetupTapjoyAds(String tjc_appID, String tjc_secretKey)
	{
		TapjoyLog.enableLogging(mIsDebugMode);
		Hashtable<String,String> connectFlags = new Hashtable<String,String>();
		
		// The connect flag always asks for logging; only TapjoyLog output follows mIsDebugMode.
		connectFlags.put("enable_logging", "true");
		// Connect with the Tapjoy server.
		TapjoyConnect.requestTapjoyConnect(context, tjc_appID, tjc_secretKey, connectFlags);       		
		// Every Tapjoy call below uses getTapjoyConnectInstance, so this setup must run before
		// them.
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
		TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(new TapjoyViewNotifier() {
				@Override
				public void viewWillOpen(int viewType) {
					TapjoyLog.i(TAG, "viewWillOpen: " + getViewName(viewType));
				}
		
				@Override
				public void viewWillClose(int viewType) {
					TapjoyLog.i(TAG, "viewWillClose: " + getViewName(viewType));
				}

				@Override
				public void viewDidOpen(int viewType) {
					TapjoyLog.i(TAG, "viewDidOpen: " + getViewName(viewType));
					// 1 = fullscreen ad
					if ( mInterstitiallistener != null && viewType == 1 )
					{
						mInterstitiallistener.onPresentScreen();
					}
				}

				@Override
				public void viewDidClose(int viewType) {
					// Only full-screen closes are reported as an interstitial dismissal to
					// mediation.
					if ( mInterstitiallistener != null && viewType == 1 )
					{
						mInterstitiallistener.onDismissScreen();
					}
					// 0 = offer wall
					if( viewType == 0 )
					{
						// After the offer wall closes, the banner is refreshed, but only if it is
						// currently shown.
						if ( adVisible )
						{
							  AdRequest adReq = new AdRequest();
							  adMobAdView.loadAd(adReq);	
						}
					}
					TapjoyLog.i(TAG, "viewDidClose: " + getViewName(viewType));
				}   			
			}
		);		
	}
    
    /**
     * Reloads the banner on start unless it is hidden; needs SetupAdmobAds to have created
     * adMobAdView.
     */
    public void onStart() {
        if ( adVisible ) {
        	AdRequest adReq = new AdRequest();
        	adMobAdView.loadAd(adReq);
        }
    }

    public void onDestroy() {
    	TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();
    	
    }

    public void onPause() {
    	Log( TAG  , "====>> onPause()");
    	// Detaches the banner; YeckCustomBannerAd calls ReAddAdview on its next request to restore
    	// it.
    	adLinearLayout.removeAllViews();
   		TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(false);
    }	
    
	public void GetPoints()
	{
		// Passing the singleton as notifier routes the answer to getUpdatePoints or
		// getUpdatePointsFailed on sInstance.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints( GetInstance());
	}
	
	public void SpendPoints( int value )
	{
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(value, GetInstance());		
	}

	public void AwardPoints( int value )
	{
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(value, GetInstance());		
	}
	
	public void Offers()
	{
		TapjoyConnect.getTapjoyConnectInstance().showOffers();		
	}	
	
	public void GetFeaturedApp()
	{
		// A successful response reaches getFullScreenAdResponse, which shows the ad at once.
		TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd( GetInstance());
	}	

	public void DisplayAd()
	{
		// Auto refresh is turned on before the request; onPause and Pause turn it off.
		TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(true);
		TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(GetInstance());
	}	
    
    public void IAPEvent( )
    {
    	// Sends a purchase event with fixed item, price, quantity and currency values.
    	TapjoyConnect.getTapjoyConnectInstance().sendIAPEvent("swag", 0.99f, 1, "usd");
    }    
	
    protected void Destroy()
    {
    	TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();    	
    }
    
    protected void Pause()
    {
    	TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(false);
    }    
    
    /**
     * Runs on mHandler's thread. Each flag is cleared before its work, so one post handles
     * everything pending and a second post finds nothing left to do.
     */
    private void updateResultsInUi() 
    {    	
    	if(update_display_ad)
    	{
      		 Log( TAG , "updateResultsInUi update_display_ad");
    		 update_display_ad = false;
    	}    	    	
    	if (update_text) 
    	{
    		 update_text = false;
    		 Log( TAG , "update_text: " + displayText);
    		 SendMsg( displayText );
    	}
        if( update_interstitial_ad )
        {
        	update_interstitial_ad = false;
        	
        	// An interstitial is only built when SetupAdmobAds has supplied a non-empty ID.
        	if( !"".equals(mMediationInterstitialID) )
        	{
        	    interstitial = new InterstitialAd(activity,mMediationInterstitialID);
        	    interstitial.setAdListener(new AdListener(){
        	    	
					@Override
					public void onDismissScreen(Ad ad) {
						Log( TAG , "admob_interstitial AdMob onDismissScreen" );           
						
						// When the interstitial closes, the banner is reloaded only if it is meant
						// to be visible.
						if(adVisible)
						{
						    AdRequest adReq = new AdRequest();
							adMobAdView.loadAd( adReq );						
						}
									
					}

					@Override
					public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode msg) {
						 Log.d( TAG, "admob_interstitial onFailedToReceiveAd: " + msg );
					}

					@Override
					public void onLeaveApplication(Ad ad) {
						 Log( TAG , "admob_interstitial onLeaveApplication" );				
					}
					@Override
					public void onPresentScreen(Ad ad) {
						 Log( TAG , "admob_interstitial onPresentScreen" );
					}

					@Override
					public void onReceiveAd(Ad ad) {
						 Log( TAG , "admob_interstitial onReceiveAd" );		
						 // Comparing with the current field means only the most recently requested
						 // interstitial is shown once it loads.
						 if(ad == interstitial) {
						        interstitial.show();
						    }
					} 	  
        	    });

	    		AdRequest adRequest = new AdRequest();
	    		interstitial.loadAd(adRequest);    		
        	}


        }
    }
 
    
    public void getUpdatePoints(String currencyName, int pointTotal)
    {
    	 Log( TAG , "currencyName: " + currencyName);
    	 Log( TAG , "pointTotal: " + pointTotal);
    	 
    	 currency_name = currencyName;
    	 point_total = pointTotal;
    	 update_text = true;
    	 
    	 // Example: earnedTapPoints(5) leaves "You've just earned 5 Tap Points!", and a following
    	 // getUpdatePoints("Coins", 20) makes it "You've just earned 5 Tap Points!\nCoins: 20".
    	 if (earnedPoints)
    	 {    		 
        	 displayText = displayText + "\n" + currencyName + ": " + pointTotal;
        	 earnedPoints = false;
    	 } else {
        	 displayText = currencyName + ": " + pointTotal;
        	 
    	 }    	
    	 // Posting moves the UI and client work onto the thread that owns mHandler.
    	 mHandler.post(mUpdateResults);
    }
    
    /**
     * Bound to the looper of the thread that constructed the instance, normally the one calling
     * Initialize.
     */
    final Handler mHandler = new Handler();

    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() {
        public void run() 
        {        
        	updateResultsInUi();
        }
    };
    
	@Override
	public void getUpdatePointsFailed(String error) 
	{
		 Log( TAG , "getTapPoints error: " + error); 
		 update_text = true;
		 displayText = "Unable to retrieve tap points from server.";
		 mHandler.post(mUpdateResults);		
	}
	
	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) 
	{
		 Log( TAG  ,"currencyName: " + currencyName);
		 Log( TAG , "pointTotal: " + pointTotal);
		 update_text = true;
		 displayText = currencyName + ": " + pointTotal;

    	 mHandler.post(mUpdateResults);			
	}


	@Override
	public void getSpendPointsResponseFailed(String error) 
	{
		 Log( TAG , "spendTapPoints error: " + error);
		 update_text = true;
		 displayText = "Spend Tap Points: " + error;

		 mHandler.post(mUpdateResults);		
	}
	

	@Override
	public void getDisplayAdResponse(View view) {
		Log( TAG , "getDisplayAd : " + view.getId());
		 
		// The layout's current measured width is the target; scaleDisplayAd leaves narrower ads
		// untouched.
		int desired_width = adLinearLayout.getMeasuredWidth();		
		adView = scaleDisplayAd( view , desired_width );
		
		update_display_ad = true;
		
		// Mediation gets the ad only while a "tapjoyBanner" request is pending.
		if( mBannerlistener != null )
		{
			mBannerlistener.onReceivedAd(adView);
		}		
		mHandler.post(mUpdateResults);		
	}

	@Override
	public void getDisplayAdResponseFailed(String error) 
	{
		 Log( TAG , "getDisplayAd error: " + error);
		 update_text = true;
		 displayText = "Display Ads: " + error;

		 mHandler.post(mUpdateResults);		 
	}
	
	@Override
	public void getAwardPointsResponse(String currencyName, int pointTotal) 
	{
		update_text = true;
		displayText = currencyName + ": " + pointTotal;
    	
    	mHandler.post(mUpdateResults);		
	}
	
	@Override
	public void getAwardPointsResponseFailed(String error) 
	{
         update_text = true;
         displayText = "Award Points: " + error;

         mHandler.post(mUpdateResults);		           
	}
	
	@Override
	public void earnedTapPoints(int amount) 
	{
        earnedPoints = true;
        update_text = true;
        displayText = "You've just earned " + amount + " Tap Points!";
        mHandler.post(mUpdateResults);
	}

	@Override
	public void videoStart() 
	{
		Log(TAG ,"VIDEO START");
	}

	@Override
	public void videoError(int statusCode) 
	{
		Log(TAG , "VIDEO ERROR: " + statusCode);
		// Codes 1 to 3 replace the text; any other code leaves displayText as it was, and that
		// older text is sent again.
		switch(statusCode) {
			case 1:
				displayText = "VIDEO ERROR: No SD card or external media storage mounted on device";
				break;
			case 2:
				displayText = "VIDEO ERROR: Network error on init videos";
				break;
			case 3:
				displayText = "VIDEO ERROR: Error playing video";
				break;
			default:
				break;
		}
		update_text = true;
    	mHandler.post(mUpdateResults);
	}

	@Override
	public void videoComplete() 
	{
		Log(TAG, "VIDEO COMPLETE");
	}	
     
    // Tapjoy get full screen ad response
	@Override
	public void getFullScreenAdResponse() 
	{
		Log(TAG, "Displaying Full Screen Ad..");
		// Mediation is told first, then the ad is shown right away, which is why
		// YeckCustomInterstitialAd has nothing to do in showInterstitial.
		if( mInterstitiallistener != null )
			mInterstitiallistener.onReceivedAd();
        TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();        
	}
     
    // Tapjoy get full screen ad error response
	@Override
	public void getFullScreenAdResponseFailed(int error) 
	{
		 Log(TAG ,"No Full Screen Ad to display: " + error);
		 if( mInterstitiallistener != null )
			 mInterstitiallistener.onFailedToReceiveAd();
         
		 update_text = true;
         displayText = "No Full Screen Ad to display.";

         mHandler.post(mUpdateResults);	
	}
	
	/**
	 * Shrinks an ad wider than targetWidth, keeping its aspect ratio. Example: a 640x100 ad with
	 * target 320 gets scale 320/640*100 = 50 percent and layout 320 x (320*100/640) = 320 x 50.
	 * The scale is truncated to an int. Only wider ads are cast to WebView; others are returned
	 * unchanged.
	 */
	public static View scaleDisplayAd( View adView , int targetWidth ) 
	{

	    int adWidth = adView.getLayoutParams().width;
	    int adHeight = adView.getLayoutParams().height;
	    
	    // if ad is wider than target size, scale it to fit
	    if(adWidth > targetWidth) {
	        int width = targetWidth;

	        // scale image to percentage of enabled width
	        Double val = new Double(width)/new Double(adWidth);
	        val = val * 100d;
	        int scale =  val.intValue();
	        ((WebView)adView).getSettings().setSupportZoom(true);
	        ((WebView)adView).setPadding(0,0,0,0);
	        ((WebView)adView).setVerticalScrollBarEnabled(false);
	        ((WebView)adView).setHorizontalScrollBarEnabled(false);
	        ((WebView)adView).setInitialScale(scale);
	        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(targetWidth, (targetWidth * adHeight)/adWidth);
	        adView.setLayoutParams(layout);
	    }
	    return adView;
	}	
	
	/**
	 * Maps Tapjoy view types 0 to 3 to readable names for logging; any other value yields
	 * "undefined type: " plus the number.
	 */
	public static String getViewName(int type) 
	{
		String name = "";
		switch(type) {
			case 0:
				name = "offer wall ad";
				break;
			case 1:
				name = "fullscreen ad";
				break;
			case 2:
				name = "daily reward ad";
				break;
			case 3:
				name = "video ad";
				break;
			default:
				name = "undefined type: " + type;    			
		}
		return name;
	}   	
	
	/**
	 * Only flags and posts; the interstitial is built later in updateResultsInUi.
	 */
	private void doInterstitialAd()
	{
		update_interstitial_ad = true;
		mHandler.post(mUpdateResults);
	}
	
	public static void EnableAds()
	{
		handler.sendEmptyMessage(1);			
	}	
	

	public void EnableInterstitialAds()
	{
		doInterstitialAd();			
	}		
	
	public static void DisableAds()
	{
		handler.sendEmptyMessage(0);			
	}
	
	public static void RemoveAllViews()
	{
		handler.sendEmptyMessage(2);			
	}	
	
	public static boolean GetAdVisible()
	{
		// Reads the layout's visibility directly, so a hide or show message still queued on
		// handler is not reflected yet.
		return !adClose && adLinearLayout.getVisibility() == View.VISIBLE;
	}	
	
	
	public static void Log( String msg ) 
	{
    	Log(TAG , msg);
    }
	
    /**
     * Writes to Log.d only in debug mode; otherwise messages are dropped.
     */
    public static void Log( String tag , String msg ) 
    {        
        if ( mIsDebugMode ) {
            Log.d(tag, msg);
        }
    }    


}
