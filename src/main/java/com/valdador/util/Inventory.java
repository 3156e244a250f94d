/*
 * Collects what IabHelper's queries return, as two maps keyed by sku. Only code in the same
 * package can fill them, through addSkuDetails and addPurchase, and a second entry with the same
 * sku replaces the first. restoreSkuMap reports every owned purchase to the game's static purchase
 * callback.
 */
package com.valdador.util;

import android.util.Log;

import com.valdador.SumoGoogleIABHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The products' details and the owned purchases, by sku, as queried from the billing service.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasDetails(String sku) {
		return mSkuMap.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}

	/** Logs each product's details. */
	public void printSkuMap() {
		for (SkuDetails d : mSkuMap.values())
			Log.d("Inventory", d.toString());
	}

	/** Hands each owned purchase back to the game, so that bought items come back after a reinstall. */
	public void restoreSkuMap() {
		for (Purchase p : mPurchaseMap.values())
			SumoGoogleIABHelper.GooglePlayItemPurchaseCallback(p.getSku(), true);
	}
}
