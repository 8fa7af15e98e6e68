// Stand-in for SunTech's card payment page (a billing service is not rebuilt here): it shows the
// layout that the caller names and answers unpaid, result code 30 with the order echoed back.
package com.suntech.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaypageMainactivity extends Activity {
	private static final int RESULT_UNPAID = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle order = getIntent().getExtras();
		setContentView(order.getInt("MainLayout"));

		Intent answer = new Intent();
		answer.putExtra("Td", order.getString("Td"));
		answer.putExtra("MN", order.getString("MN"));
		answer.putExtra("web", order.getString("web"));
		answer.putExtra("note1", order.getString("Note1"));
		answer.putExtra("note2", order.getString("Note2"));
		answer.putExtra("ErrorMessage", "no card payment is made through this stand-in");
		setResult(RESULT_UNPAID, answer);
	}
}
