/*
 * Keeps one shared billing controller that runs an asynchronous buy-then-consume flow through
 * IabHelper and reports the result as a polled integer state plus a receipt and an order ID.
 * Initialize creates the helper and starts its setup. BuyItem sets the state to Purchasing and
 * queries inventory. An item that is already owned is consumed first and then bought again, and an
 * item that is not owned is bought at once. The host activity must forward onActivityResult here
 * so that the purchase can finish. A successful purchase is then consumed, and its receipt and
 * order ID are stored. Destroy disposes of the helper, and the callbacks that run after that find
 * mHelper null.
 */
package com.MiroRia;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class InAppBillingInternal
{
	private static final String TAG = "InAppBillingInternal";
	// The helper object
	private IabHelper mHelper;
	private Activity mActivity;
	/**
	 * Created lazily by getInstance, so every caller shares the same helper, state, receipt and
	 * order ID.
	 */
	private static InAppBillingInternal mInstance = null; 
	private String mReceipt;
    private String mOrderID;
    /**
     * Passed to launchPurchaseFlow as the request code, and replaced by the value given to
     * Initialize.
     */
    private int mRequestID = 1; 
    private String mProductID; 
	
	private boolean mDebugLog = true; 
	
	/**
	 * Reports Restored (3) until the first BuyItem call or the first failure changes it.
	 */
	private SKPaymentTransactionState mSKPaymentTransactionState = SKPaymentTransactionState.SKPaymentTransactionStateRestored; 

	public static InAppBillingInternal getInstance()
	{
		if (mInstance == null) { 
			mInstance = new InAppBillingInternal(); 
		}
		return mInstance; 
	}
	
	public void Destroy()
	{
		logDebug("Destroy billing !!"); 
		onDestroy(); 
	}
	
	public void Initialize(Activity activity, int requestID)
	{
		Log.d(TAG, "Starting billing service"); 
		onCreate(activity, requestID);
	}
	
	public int GetBuyState()
	{
		logDebug("GetBuyState mSKPaymentTransactionState = " + mSKPaymentTransactionState); 
		// Callers poll this code: Purchasing 0, Purchased 1, Failed 2, Restored 3, WaitVerifying
		// 4.
		return mSKPaymentTransactionState.getStateNum();
	}
	
	public void BuyItem(String productID)
	{
		// An empty product ID only logs, and the state stays as it was.
		if (!"".equals(productID)){
			SetSKPaymentTransactionState(SKPaymentTransactionState.SKPaymentTransactionStatePurchasing);
			// Cleared before the query, so the getters do not return the previous purchase's
			// values while this one is running.
			mReceipt = ""; 
			mOrderID = ""; 
			mProductID = productID; 
			// The result arrives in mGotInventoryListener, which either buys the item or first
			// consumes it.
			mHelper.queryInventoryAsync(mGotInventoryListener); 
		}else
			Log.d(TAG, "BuyItem productID is empty !!"); 
	}
	
	public boolean CanMakePayments()
	{
		// Returns true only when a helper exists and it reports subscription support.
		return onAskCanMakePayments(); 
	}
	
	public String GetReceipt() {
		logDebug("GetReceipt mReceipt = " + mReceipt); 
		return mReceipt; 
	}
	
	public void SetDebug(boolean bDebug)
	{
		mDebugLog = bDebug; 
		// Before Initialize this changes only this class's logging, because onCreate later turns
		// the helper's debug logging on whatever this flag says.
		onSetDebug(bDebug); 
	}
	
	public String GetTransactionId()
	{
		logDebug("GetTransactionId mOrderID = " + mOrderID); 
		return mOrderID;
	}
	
	public void SetSKPaymentTransactionStateFailed()
	{
		SetSKPaymentTransactionState(SKPaymentTransactionState.SKPaymentTransactionStateFailed); 
	}
	
	/**
	 * The helper matches the request code to the purchase flow it started and then calls
	 * mPurchaseFinishedListener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		logDebug("onActivityResult(" + requestCode + "," + resultCode + "," + data); 

		// Pass on the activity result to the helper for handling
		if (mHelper == null) { 
			complain("onActivityResult mHelper is null"); 
		}else { 
			mHelper.handleActivityResult(requestCode, resultCode, data); 
		}
	}
	
	
	private void SetSKPaymentTransactionState(SKPaymentTransactionState newState)
	{
		logDebug("SetSKPaymentTransactionState state = " + newState);
		mSKPaymentTransactionState = newState; 
	}
	
	private void logDebug(String msg) { 
		if (mDebugLog) Log.d(TAG, msg); 
	}
	
	private void complain(String message) { 
		Log.e(TAG, "**** InAppBillingInternal Error: " + message);
	}
	
	private void onCreate(Activity activity, int requestID)
	{
		  // A null activity returns early and leaves mHelper and mRequestID unchanged.
		  if(activity == null)
		  {
	    	  complain("Creating IAB helper fail !!  activity = null");  
	    	  return;
		  }
		  
		  mActivity = activity; 
		  mRequestID = requestID; 
		  
		  Log.d(TAG, "Creating IAB helper.");
		  mHelper = new IabHelper(activity, "");
	  
		  mHelper.enableDebugLogging(true);
	
	    Log.d(TAG, "Starting setup.");
	    // Setup is asynchronous. Failure sets the state to Failed, and success only logs.
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				if (!result.isSuccess()) {
					complain("Problem setting up in-app billing: " + result);
					SetSKPaymentTransactionState(SKPaymentTransactionState.SKPaymentTransactionStateFailed);
					return;
				} 
				
				if (mHelper == null) { 
					complain("onIabSetupFinished mHelper is null"); 
					SetSKPaymentTransactionState(SKPaymentTransactionState.SKPaymentTransactionStateFailed);
					return;
				}
				Log.d(TAG, "Setup successful. Querying inventory.");				
			}
	    }); 
	  }

	  private void onDestroy() {
	  
		  // dispose of the helper, since it's no longer needed
		  if (mHelper != null) {
			  mHelper.dispose();
			  // Pending callbacks check for this null and stop, so they never use a disposed
			  // helper.
			  mHelper = null;
		  }
	  }
	  
	 IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() { 
		  public void onQueryInventoryFinished(IabResult result, Inventory inventory) { 
		  
			  Log.d(TAG, "Query inventory finished."); 

		      if (mHelper == null) {
		    	  complain("onQueryInventoryFinished mHelper is null"); 
		    	  SetSKPaymentTransactionState(SKPaymentTransactionState.SKPaymentTransactionStateFailed);
		    	  return; 
		      }

		        
		      // Is it a failure?
		      if (result.isFailure()) { 
		          complain("Failed to query inventory: " + result); 
		    	  SetSKPaymentTransactionState(SKPaymentTransactionState.SKPaymentTransactionStateFailed);
		          return; 
		      } 

		      Log.d(TAG, "Query inventory was successful."); 

		      Purchase purchase = inventory.getPurchase(mProductID);
	        // Because verifyDeveloperPayload always returns true, an owned item is always consumed
	        // first, and the purchase flow starts from mPrepareConsumeFinishedListener; an item
	        // that is not owned goes straight to the purchase flow.
	        if ((purchase != null) && verifyDeveloperPayload(purchase)) { 
			      Log.d(TAG, "We have item. Consuming it."); 
			      mHelper.consumeAsync(inventory.getPurchase(mProductID), mPrepareConsumeFinishedListener);
		      } else if (purchase == null) { 
		    	  //start buy flow
		    	  onBuyItem(mProductID);
		      }
		  }
	  }; 
	   
	  private void onBuyItem(String productID)
	  {
		    // The developer payload is left empty
		    String payload = ""; 
		    // The empty payload is what verifyDeveloperPayload is handed back later, and it
		    // accepts any payload.
		    mHelper.launchPurchaseFlow(mActivity, productID, mRequestID, mPurchaseFinishedListener, payload);
	  }

	  IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() { 
		  public void onIabPurchaseFinished(IabResult result, Purchase purchase) { 
		      Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase); 
		      if (mHelper == null) {
		    	  complain("onIabPurchaseFinished mHelper is null"); 
		    	  SetSKPaymentTransactionState(SKPaymentTransactionState.SKPaymentTransactionStateFailed);
		    	  return; 
		      }

		      // After Failed is set, execution continues to the checks below rather than
		      // returning.
		      if (result.isFailure()) { 
		          complain("Error purchasing: " + result); 
		    	  SetSKPaymentTransactionState(SKPaymentTransactionState.SKPaymentTransactionStateFailed); 
		      }
		      // verifyDeveloperPayload always returns true, so this branch is never taken.
		      if (!verifyDeveloperPayload(purchase)) { 
		          complain("Error purchasing. Authenticity verification failed."); 
		      } 
		      
		      Log.d(TAG, "Purchase successful.");
		      if (purchase != null) { 
		          Log.d(TAG, "Purchase is complete. Starting consumption.");
		          // A purchase is consumed right away, so the same product ID can be bought again
		          // later.
		          mHelper.consumeAsync(purchase, mConsumeFinishedListener); 
		      } else { 
		    	  SetSKPaymentTransactionState(SKPaymentTransactionState.SKPaymentTransactionStateFailed);
		      }
		  }
	  }; 

	  IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() { 
		 public void onConsumeFinished(Purchase purchase, IabResult result) { 
			  Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result); 
		     
			  // if we were disposed of in the meantime, quit. 
			  if (mHelper == null) {
		    	  complain("onConsumeFinished mHelper is null"); 
		    	  SetSKPaymentTransactionState(SKPaymentTransactionState.SKPaymentTransactionStateFailed);
		    	  return;
			  }

			  // The receipt and order ID are copied before the state is set to Purchased, so a
			  // caller that sees state 1 can already read both values.
			  if (result.isSuccess()) { 
				  // It is consumed  
		    	  mReceipt = mHelper.getReceipt(); 
		    	  mOrderID = mHelper.getOrderID(); 
		          Log.d(TAG, "Consumption successful. Provisioning."); 
		          SetSKPaymentTransactionState(SKPaymentTransactionState.SKPaymentTransactionStatePurchased);  
		      }
			  else {
			  	//It is not consumed 
		    	  complain("Error while consuming: " + result); 
		    	  SetSKPaymentTransactionState(SKPaymentTransactionState.SKPaymentTransactionStateFailed); 
			  } 
			  Log.d(TAG, "End consumption flow."); 
		  } 
	  }; 
	  
	  /**
	   * Handles consuming an item that was already owned. Success starts the purchase flow, while
	   * failure or a null helper only logs and leaves the state at Purchasing.
	   */
	  IabHelper.OnConsumeFinishedListener mPrepareConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() { 
			 public void onConsumeFinished(Purchase purchase, IabResult result) { 
				  Log.d(TAG, "Prepare Consumption finished. Purchase: " + purchase + ", result: " + result); 
			     
				  if (mHelper == null) {
			    	  complain("onPrepareConsumeFinished mHelper is null"); 
			    	  return;
				  }
	
				  if (result.isSuccess()) { 
					  // It is consumed  
			          Log.d(TAG, "Prepare consumption successful. Provisioning."); 
			          Log.d(TAG, "Start buy item !!"); 
					  onBuyItem(mProductID); 
			      }
				  else {
					  //It is not consumed 
				    	  complain("Error while prepare consuming: " + result); 
				  } 
				  Log.d(TAG, "End prepare consumption flow."); 
			  } 
		  }; 
	  
	  /**
	   * Accepts every purchase, whatever its payload.
	   */
	  boolean verifyDeveloperPayload(Purchase p) { 
		    // The developer payload is not checked
		    return true; 
		  } 
	  
	  private boolean onAskCanMakePayments()
	  {
		  boolean hasSubscription = false; 
		  if (mHelper != null)
		  {
			  // Without a helper this stays false, so CanMakePayments returns false.
			  hasSubscription = mHelper.subscriptionsSupported(); 
		  }else
		  {
			  complain("onAskCanMakePayments mHelper is null"); 
		  }
		  return hasSubscription; 
	  }
	  
	  private void onSetDebug(boolean _Debug)
	  {
	    if (mHelper != null) mHelper.enableDebugLogging(_Debug);

	  }
	  
	  /**
	   * Each constant carries the integer that GetBuyState returns.
	   */
	  enum SKPaymentTransactionState
	  {
		  SKPaymentTransactionStatePurchasing(0),
		  SKPaymentTransactionStatePurchased(1),
		  SKPaymentTransactionStateFailed(2),
		  SKPaymentTransactionStateRestored(3),  
		  SKPaymentTransactionStateWaitVerifying(4); 

		  private int state = 0;
		  private SKPaymentTransactionState(int _state)
		  {
			  this.state = _state; 
		  }

		  public int getStateNum()
		  {
			  return state;
		  }
	  }
}
