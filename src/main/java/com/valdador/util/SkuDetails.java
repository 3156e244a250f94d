/*
 * Reads productId, title, description and price from one entry of the details JSON and keeps the
 * raw JSON for toString. Malformed JSON throws JSONException to the caller.
 */
package com.valdador.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details, read from the billing service's JSON.
 */
public class SkuDetails {
	String mSku;
	String mTitle;
	String mDescription;
	String mPrice;
	String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString("productId");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
		// Any missing field becomes an empty string rather than null.
		mPrice = o.optString("price");
	}

	public String getSku() { return mSku; }
	public String getTitle() { return mTitle; }
	public String getDescription() { return mDescription; }
	public String getPrice() { return mPrice; }

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
