package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;

/**
 * Stand-in for Google Play's purchase screen (see InAppBillingService): it answers at once, with
 * RESULT_OK and the purchase when the store pays, else RESULT_CANCELED.
 */
public class PurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String purchase = null;
		try {
			purchase = InAppBillingService.sell(getIntent().getStringExtra("productId"), getIntent().getStringExtra("payload"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (purchase == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra(InAppBillingService.RESPONSE_PURCHASE, purchase));
		}
		// Finishes at once, unlike Google Play's purchase flow, which waits for the user.
		finish();
	}
}
