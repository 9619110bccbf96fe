/*
 * Wraps an InAppBillingService for Google Play: init opens it, onDestroy closes it, and every
 * other call needs it open. Product lookups and consumption answer native code synchronously
 * through JavaJniLibs. A purchase, by contrast, starts the store's screen and completes only when
 * the activity forwards its result to onActivityResult. The static helpers build the JSON shapes
 * that AmazonIapManager also uses, so both stores look the same to native code.
 */
package com.miviza.iamslots;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play's store (channel 1). Every answer reaches native code as JSON: products with id,
 * title and price; a purchase with productId, payload, receipt and success.
 */
public class IapModule {

	/**
	 * Ties the purchase screen's result to this module; the activity must pass its results to
	 * onActivityResult for purchases to complete.
	 */
	static final int REQUEST_PURCHASE = 10001;

	private Activity activity;
	private InAppBillingService billingService;
	// The purchase in progress, for an answer that doesn't name it.
	private String purchasingID;
	private String purchasingPayload;

	public IapModule(Activity activity) {
		this.activity = activity;
	}

	public void init() {
		billingService = InAppBillingService.open(activity);
	}

	public void onDestroy() {
		billingService.close();
	}

	public void fetchAllProducts(String jsonProductIDs) throws JSONException {
		JSONArray products = new JSONArray();
		for (JSONObject details : billingService.getProductDetails(productIds(jsonProductIDs))) {
			products.put(product(details.getString("productId"), details.getString("title"), details.getString("price")));
		}
		JavaJniLibs.nativeFetchAllProductsCompleted(products.toString());
	}

	// The answer comes back through onActivityResult.
	public void purchaseProduct(String productID, String payload) {
		// Kept so that a cancelled result, which carries no purchase data, can still report which
		// product and payload it was.
		purchasingID = productID;
		purchasingPayload = payload;
		activity.startActivityForResult(billingService.getPurchaseIntent(activity, productID, payload), REQUEST_PURCHASE);
	}

	/**
	 * Returns true when the result is the purchase screen's, which it then hands to native code.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_PURCHASE != requestCode) {
			return false;
		}
		String answer = null;
		// A cancel or a missing intent leaves answer null, which is reported as an unpaid
		// purchase.
		if (Activity.RESULT_OK == resultCode && null != data) {
			answer = data.getStringExtra(InAppBillingService.RESPONSE_PURCHASE);
		}
		try {
			if (null == answer) {
				DialogMessage.show("Purchase", "The purchase of " + purchasingID + " was not paid.");
				JavaJniLibs.nativePurchaseProductCompleted(purchase(purchasingID, purchasingPayload, null, false));
			} else {
				JSONObject paid = new JSONObject(answer);
				JavaJniLibs.nativePurchaseProductCompleted(purchase(paid.getString("productId"),
						paid.optString("developerPayload", null), paid.getString("purchaseToken"), true));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// True once the request code matched, whatever the outcome.
		return true;
	}

	public void consumePurchase(String jsonPurchase) throws JSONException {
		JSONObject purchase = new JSONObject(jsonPurchase);
		// A purchase JSON without a receipt passes null to the service.
		boolean consumed = billingService.consumePurchase(purchase.optString("receipt", null));
		if (!consumed) {
			DialogMessage.show("Consume", "The store could not consume " + purchase.optString("productId") + ".");
		}
		// The incoming JSON is echoed back with success set to the store's result; for example,
		// after a refusal it is the same purchase with "success": false.
		JavaJniLibs.nativeConsumeProductCompleted(purchase.put("success", consumed).toString());
	}

	// The ids of the game's JSON array.
	static List<String> productIds(String jsonProductIDs) throws JSONException {
		// Throws JSONException when the text is not a JSON array; ["a","b"] gives the list a, b.
		JSONArray ids = new JSONArray(jsonProductIDs);
		List<String> productIds = new ArrayList<String>();
		for (int i = 0; i < ids.length(); i++) {
			productIds.add(ids.getString(i));
		}
		return productIds;
	}

	static JSONObject product(String id, String title, String price) {
		Map<String, String> product = new HashMap<String, String>();
		product.put("id", id);
		product.put("title", title);
		product.put("price", price);
		// The key order in the JSON is not fixed, because it comes from a HashMap.
		return new JSONObject(product);
	}

	// receipt is Google's purchase token or Amazon's receipt id.
	static String purchase(String productId, String payload, String receipt, boolean success) {
		Map<String, Object> purchase = new HashMap<String, Object>();
		purchase.put("productId", productId);
		purchase.put("payload", payload);
		purchase.put("receipt", receipt);
		purchase.put("success", success);
		return new JSONObject(purchase).toString();
	}
}
