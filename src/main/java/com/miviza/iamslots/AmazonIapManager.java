/*
 * Bridges native purchase calls to Amazon's PurchasingService and returns every asynchronous
 * answer to native code through JavaJniLibs, as JSON built by IapModule's helpers. init must run
 * first, so the listener is registered before getProductData or purchase is called. A failure is
 * shown to the player with DialogMessage and is still sent on as a completion.
 */
package com.miviza.iamslots;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;

/**
 * Amazon's store (channel 2), through the Amazon Appstore SDK. Its answers reach native code in
 * IapModule's JSON shape.
 */
public class AmazonIapManager implements PurchasingListener {

	private Activity activity;
	// The purchase in progress, for a failed answer that carries no receipt.
	private String purchasingID;

	public AmazonIapManager(Activity activity) {
		this.activity = activity;
	}

	public void init() {
		PurchasingService.registerListener(activity.getApplicationContext(), this);
	}

	public void fetchAllProducts(String jsonProductIDs) throws JSONException {
		// Duplicate ids in the JSON array collapse into one entry in the set.
		PurchasingService.getProductData(new HashSet<String>(IapModule.productIds(jsonProductIDs)));
	}

	public void purchaseProduct(String productID) {
		// A second purchase made before the first one answers overwrites this, so a failure then
		// names the later product.
		purchasingID = productID;
		PurchasingService.purchase(productID);
	}

	public void consumePurchase(String jsonPurchase) throws JSONException {
		JSONObject purchase = new JSONObject(jsonPurchase);
		// Fulfillment is reported before native code is told, and success is always true here
		// because no answer from the store is awaited.
		PurchasingService.notifyFulfillment(purchase.getString("receipt"), FulfillmentResult.FULFILLED);
		JavaJniLibs.nativeConsumeProductCompleted(purchase.put("success", true).toString());
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		JSONArray products = new JSONArray();
		if (ProductDataResponse.RequestStatus.SUCCESSFUL == response.getRequestStatus()) {
			for (Product product : response.getProductData().values()) {
				// Each product maps to id, title and price; the order follows the response's map,
				// not the request.
				products.put(IapModule.product(product.getSku(), product.getTitle(), product.getPrice()));
			}
		} else {
			DialogMessage.show("Amazon", "The store's products can't be had: " + response.getRequestStatus());
		}
		// Sent on failure too, then as an empty array "[]".
		JavaJniLibs.nativeFetchAllProductsCompleted(products.toString());
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		Receipt receipt = response.getReceipt();
		if (PurchaseResponse.RequestStatus.SUCCESSFUL == response.getRequestStatus() && null != receipt) {
			// Amazon has no payload, so it is null; the receipt id becomes the "receipt" that
			// consumePurchase later reads.
			JavaJniLibs.nativePurchaseProductCompleted(IapModule.purchase(receipt.getSku(), null, receipt.getReceiptId(), true));
		} else {
			DialogMessage.show("Amazon", "The purchase of " + purchasingID + " was not paid: " + response.getRequestStatus());
			JavaJniLibs.nativePurchaseProductCompleted(IapModule.purchase(purchasingID, null, null, false));
		}
	}

	@Override
	public void onUserDataResponse(UserDataResponse response) {
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
	}
}
