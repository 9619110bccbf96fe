package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service, whose library no registry serves here (see
 * README). Its catalogue is empty until a test's own call adds products, and its purchase screen
 * (PurchaseActivity) answers unpaid unless a test's own call lets it pay. It consumes only the
 * purchases that it sold, each once.
 */
public class InAppBillingService {

	/** The result extra of the purchase screen: the purchase, as JSON. */
	public static final String RESPONSE_PURCHASE = "purchase";

	private static final Map<String, JSONObject> catalogue = new LinkedHashMap<String, JSONObject>();
	private static final Set<String> sold = new HashSet<String>();
	private static boolean paying = false;

	private boolean open = true;

	/** A test's call: the store offers this product. */
	public static synchronized void addProduct(String productId, String title, String price) throws JSONException {
		catalogue.put(productId, new JSONObject().put("productId", productId).put("title", title).put("price", price));
	}

	/** A test's call: the purchase screen pays (true) or answers unpaid (false, the default). */
	public static synchronized void setPaying(boolean pay) {
		paying = pay;
	}

	public static InAppBillingService open(Context context) {
		return new InAppBillingService();
	}

	public void close() {
		open = false;
	}

	/** The details of the offered products among the ids, as productId, title and price. */
	public List<JSONObject> getProductDetails(List<String> productIds) {
		checkOpen();
		List<JSONObject> details = new ArrayList<JSONObject>();
		synchronized (InAppBillingService.class) {
			for (String productId : productIds) {
				if (catalogue.containsKey(productId)) {
					details.add(catalogue.get(productId));
				}
			}
		}
		return details;
	}

	/** The purchase screen for the product, to be started for a result. */
	public Intent getPurchaseIntent(Context context, String productId, String payload) {
		checkOpen();
		return new Intent(context, PurchaseActivity.class).putExtra("productId", productId).putExtra("payload", payload);
	}

	public boolean consumePurchase(String purchaseToken) {
		checkOpen();
		synchronized (InAppBillingService.class) {
			return sold.remove(purchaseToken);
		}
	}

	/** The purchase screen's answer: the purchase, or null when it is not paid. */
	static synchronized String sell(String productId, String payload) throws JSONException {
		if (!paying || !catalogue.containsKey(productId)) {
			return null;
		}
		String token = UUID.randomUUID().toString();
		sold.add(token);
		return new JSONObject().put("productId", productId).put("developerPayload", payload)
				.put("purchaseToken", token).toString();
	}

	private void checkOpen() {
		if (!open) {
			throw new IllegalStateException("billing service not bound");
		}
	}
}
