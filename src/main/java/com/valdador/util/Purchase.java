/*
 * Reads productId, developerPayload and purchaseToken from the purchase JSON and keeps that JSON
 * and its signature. Malformed JSON throws JSONException, which IabHelper turns into an error
 * result.
 */
package com.valdador.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the billing service's purchase JSON, with its signature.
 */
public class Purchase {
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(mOriginalJson);
		// optString gives an empty string for a missing key, so a purchase without productId is
		// stored under the sku "".
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
