/*
 * Builds and shows modal AlertDialogs with one, two or three buttons on the given Activity. The
 * two short helpers call showAlert with the button count and null for the buttons they leave out.
 * showAlert posts the dialog building to the UI thread, so any thread can call it.
 */
package com.elrivia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class YeckAlert {
	/**
	 * Picks which buttons showAlert adds: One gives only the positive button, Pair adds a negative
	 * one, and Ternary adds both negative and neutral.
	 */
	public enum AlertBtnCount {
		One,
		Pair,
		Ternary
	}
//	one button
	public static void showOneBtnAlert( final String title,final String msg, final Activity mActivity,final String positiveBtnText,final DialogInterface.OnClickListener positiveListener ) {
		// The negative and neutral arguments are null here, but type One never reads them.
		showAlert(AlertBtnCount.One,title, msg,mActivity, positiveBtnText,positiveListener,null,null,null,null);
	}
	public static void showPairBtnAlert( final String title,final String msg, final Activity mActivity,final String positiveBtnText,final DialogInterface.OnClickListener positiveListener,final String negativeBtnText,final DialogInterface.OnClickListener negativeListener ) {
		showAlert(AlertBtnCount.Pair,title, msg,mActivity, positiveBtnText,positiveListener,negativeBtnText,negativeListener,null,null);
	}

	public static void showAlert(final AlertBtnCount type,final String title,final String msg, final Activity mActivity,final String positiveBtnText,final DialogInterface.OnClickListener positiveListener,final String negativeBtnText,final DialogInterface.OnClickListener negativeListener,final String neutralBtnText,final DialogInterface.OnClickListener neutralListener) {
        // Dialogs must be built and shown on the UI thread. Posting the work here lets background
        // tasks call this directly. When the caller is off the UI thread, the dialog appears after
        // this method returns.
        mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setPositiveButton(positiveBtnText,positiveListener);		
		        // Back presses and outside taps cannot dismiss the dialog, so it closes only
		        // through one of its buttons.
		        builder.setCancelable(false);	        
		        switch (type) {
		        	case Pair:
		        		builder.setNegativeButton(negativeBtnText,negativeListener);
		        		break;
		        	case Ternary:
		        		builder.setNegativeButton(negativeBtnText,negativeListener);
		        		builder.setNeutralButton(neutralBtnText, neutralListener);
		        		break;
		        }
		        AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}       	
        }); 
	}
}
