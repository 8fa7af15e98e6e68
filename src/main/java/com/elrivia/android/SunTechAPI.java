/*
 * Adapts a card payment page activity to the polling model of TransactionInterface. getInstance
 * hands out one shared object, created lazily. init must run before buy, because buy reads the
 * stored activity, context, credentials and orientation. buy resets the receipt and transaction
 * id, sets the state to Purchasing and launches PaypageMainactivity for a result. The hosting
 * activity forwards that result to onActivityResult, which builds a receipt string, records
 * BuySafeNo as the transaction id and sets Purchased or Failed for callers to poll.
 */
package com.elrivia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.suntech.api.PaypageMainactivity;
import com.elrivia.android.Encrypt.AES;

public class SunTechAPI implements TransactionInterface {
	private static SunTechAPI mInstance;
	
	private Activity mActivity;
	private Context mContext;
	private String mTransactionId;
	private String mReceipt;
	
	/**
	 * Starts as Restored, so getBuyState reports 3 before any purchase has been attempted.
	 */
	private TransactionState mBuyState = TransactionState.Restored;

	private String mTransCode;
	private String mTransPwd;
	private boolean mIsProduction = false;
	private int mOrientationType = 0;

	public static SunTechAPI getInstance() {
		if (mInstance == null) {
			mInstance = new SunTechAPI();
		}
		return mInstance;
	}

	public void init(Activity activity, String transCode, String transPwd, boolean isProduction, int orientationType) {
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mTransCode = transCode;
		try {
			// The password arrives encrypted and is decrypted before it is stored. If decryption
			// throws, the trace is printed and mTransPwd keeps its earlier value, which is null on
			// a first init.
			mTransPwd = AES.decrypt(transPwd, "YOUR_AES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mIsProduction = isProduction;
		mOrientationType = orientationType;
	}

	public void buy(int money, String orderId, String productId) {
		YeckActivity.Log("SunTechAPI.buy ", money, " ", orderId, " ", productId);
		// Clearing these first means a poller never sees the previous purchase's receipt or id
		// while the state is Purchasing.
		mReceipt = "";
		mTransactionId = "";
		mBuyState = TransactionState.Purchasing;
		// Call PaypageMainactivity
		Intent intent = new Intent();
		Bundle mybundle = new Bundle();
		intent.setClass(mActivity, PaypageMainactivity.class);
		mybundle.putInt("MainLayout", R.layout.paypage_layout);
		mybundle.putInt("Paypage", R.id.Paypage_Layout);
		mybundle.putInt("Direction", mOrientationType);
		mybundle.putInt("PaypageColor", Color.WHITE);
		// Drawables looked up by name through getIdentifier yield 0 when no resource with that
		// name exists in the app package.
		mybundle.putInt("TB_Color", mContext.getResources().getIdentifier("tittlebanner", "drawable", mContext.getPackageName()));
		mybundle.putInt("TextColor", Color.BLACK);
		mybundle.putInt("EdtStyle1", R.drawable.edit_selector);
		mybundle.putInt("EdtStyle2", R.drawable.edit_selector2);
		mybundle.putInt("VisaImg", mContext.getResources().getIdentifier("visaimg", "drawable", mContext.getPackageName()));
		mybundle.putInt("PayBtn", mContext.getResources().getIdentifier("pay", "drawable", mContext.getPackageName()));
		mybundle.putString("web", mTransCode);
		mybundle.putString("TransPwd", mTransPwd);
		// The amount is sent as a decimal string, e.g. money 150 becomes "150".
		mybundle.putString("MN", String.valueOf(money));
		mybundle.putString("OrderInfo", "");
		mybundle.putString("Td", orderId);
		mybundle.putString("CustomerName", "");
		mybundle.putString("Mobile", "");
		mybundle.putString("Email", "");
		mybundle.putBoolean("isProduction", mIsProduction);
		mybundle.putString("Note1", productId);
		mybundle.putString("Note2", productId);
		// A phone layout is requested unless the screen size class is large or bigger, as decided
		// by YeckActivity.isTablet.
		mybundle.putBoolean("isPhone", !YeckActivity.isTablet(mContext));
		mybundle.putBoolean("needSign", false);
		mybundle.putBoolean("orderNoChk", false);
		mybundle.putInt("timeoutSec", 0);
		intent.putExtras(mybundle);
		// The result returns to the launching activity under SUNTECH_ACTIVITY_RESULT, and
		// YeckActivity.onActivityResult routes it back here.
		mActivity.startActivityForResult(intent, YeckConfig.SUNTECH_ACTIVITY_RESULT);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// The receipt is built by plain concatenation, so a missing extra appears as the text
			// null. The success field is "true" only for resultCode 10.
			mReceipt = "{" 
					+ "\"RespCode\":\"" + data.getExtras().getString("RespCode") + "\", " 
					+ "\"BuySafeNo\":\"" + data.getExtras().getString("BuySafeNo") + "\", "
					+ "\"Td\":\"" + data.getExtras().getString("Td") + "\", " 
					+ "\"web\":\"" + data.getExtras().getString("web") + "\", " 
					+ "\"MN\":\"" + data.getExtras().getString("MN") + "\", " 
					+ "\"ApproveCode\":\"" + data.getExtras().getString("ApproveCode") + "\", " 
					+ "\"note1\":\"" + data.getExtras().getString("note1") + "\", " 
					+ "\"note2\":\"" + data.getExtras().getString("note2") + "\", " 
					+ "\"Last4Cardno\":\"" + data.getExtras().getString("Last4Cardno") + "\", " 
					+ "\"EXT\":\"" + data.getExtras().getString("EXT") + "\", " 
					+ "\"ChkValue\":\"" + data.getExtras().getString("ChkValue") + "\", " 
					+ "\"ErrorMessage\":\"" + data.getExtras().getString("ErrorMessage") + "\", " 
					+ "\"success\":\"" + (resultCode == 10 ? true : false) + "\", " 
					+ "\"resultCode\":\"" + resultCode + "\"" 
					+ "}";
			// The transaction id is taken from BuySafeNo, the same value written into the receipt.
			mTransactionId = data.getExtras().getString("BuySafeNo");

			// Only code 10 gives Purchased. Every other code, including codes not listed below,
			// gives Failed, and only 20, 30, 40 and 50 show a toast.
			if (resultCode == 10) {// 交易成功
				mBuyState = TransactionState.Purchased;
				Toast.makeText(mContext, "交易成功", Toast.LENGTH_LONG).show();
			} else {
				mBuyState = TransactionState.Failed;
				if (resultCode == 20) {// 交易失敗
					// Code 20 appends the trimmed ErrorMessage extra to the toast text.
					Toast.makeText(mContext, "交易失敗," + data.getExtras().getString("ErrorMessage").trim(), Toast.LENGTH_LONG).show();
				} else if (resultCode == 30) {// 交易失敗
					Toast.makeText(mContext, "交易失敗", Toast.LENGTH_LONG).show();
				} else if (resultCode == 40) {
					Toast.makeText(mContext, "付款狀態待確認", Toast.LENGTH_LONG).show();
				} else if (resultCode == 50) {
					Toast.makeText(mContext, data.getExtras().getString("RespCode"), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// With no result intent a minimal receipt is still written, so getReceipt reports this
			// failure rather than staying empty.
			mReceipt = "{" 
					+ "\"ErrorMessage\":\"" + "data is null" + "\", " 
					+ "\"success\":\"" + false + "\", " 
					+ "\"resultCode\":\"" + resultCode + "\"" 
					+ "}";
			mBuyState = TransactionState.Failed;
		}
		YeckActivity.Log(mReceipt);
	}

	@Override
	public int getBuyState() {
		// Returns the number held by the enum, e.g. Purchased gives 1 and Failed gives 2.
		return mBuyState.getStateNum();
	}

	@Override
	public String getReceipt() {
		return mReceipt;
	}

	@Override
	public String getTransactionId() {
		return mTransactionId;
	}
}
