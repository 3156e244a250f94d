/*
 * Tests the store flow of SumoGoogleIABHelper against the PlayStore fake. launch registers
 * products and may hand native code the store's public key, then starts the activity. Purchases
 * are answered by the store or built by hand through answer, and the tests read the native
 * callbacks that NativeEngine records.
 */
package com.valdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import robohost.NativeEngine;
import robohost.PlayStore;
import robohost.ScorchedStart;

@RunWith(RobolectricTestRunner.class)
public class SumoGoogleIABHelperTest {
	static final String NITRO = "com.rogueplay.scorchedcr.nitro";
	static final String[] PACKS = { "com.rogueplay.scorchedcr.apocalypsepack", "com.rogueplay.scorchedcr.ultcarpack",
			"com.rogueplay.scorchedcr.ultstylingpack", "com.rogueplay.scorchedcr.ultweaponpack" };
	private PlayStore store;

	/**
	 * With withKey false, native code gets no public key, so every purchase signature fails to
	 * verify.
	 */
	private SumoGoogleIABHelper launch(boolean withKey) throws Exception {
		store = PlayStore.install(RuntimeEnvironment.getApplication());
		store.addProduct(NITRO, "Nitro (Scorched - Combat Racing)", "Ten boosts", "0.79");
		for (String pack : PACKS)
			store.addProduct(pack, "Pack", "Bought once", "2.99");
		if (withKey)
			NativeEngine.publicKey = store.publicKey();
		return ScorchedStart.launch().start().resume().get();
	}

	private String engine(String name) {
		// Renders the recorded calls of one native callback as a list string, "[]" when there were
		// none.
		return "" + NativeEngine.named(name);
	}

	@Test
	public void storeDetailsPurchasesAndRestoreAfterReinstall() throws Exception {
		SumoGoogleIABHelper activity = launch(true);
		activity.addProductID(NITRO);
		activity.addProductID(PACKS[0]);
		activity.cacheProductDetails();
		assertTrue(activity.isStoreReady());
		assertFalse(activity.isStoreFailure());
		// The product was registered with a bracketed suffix on its title, yet only "Nitro" is
		// expected back.
		assertEquals("Nitro", activity.getProductTitle(NITRO));
		assertEquals("Ten boosts", activity.getProductDesc(NITRO));
		assertEquals("0.79", activity.getProductCost(NITRO));
		assertEquals("", activity.getProductTitle("com.rogueplay.scorchedcr.unknown"));

		// Without takePayment, the store's answer is a cancellation, as
		// unpaidPurchasesEndCancelled shows.
		store.takePayment();
		activity.initiatePurchaseRequest(NITRO, "race-7");
		assertFalse(activity.isPurchaseFinished());
		store.answer(activity);
		assertTrue(activity.isPurchaseFinished());
		assertFalse(activity.isPurchaseCancelled());
		activity.initiatePurchaseRequest(PACKS[0], "race-8");
		store.answer(activity);
		assertEquals("[GooglePlayItemPurchaseCallback[" + NITRO + ", true], GooglePlayItemPurchaseCallback[" + PACKS[0]
				+ ", true]]", engine("GooglePlayItemPurchaseCallback"));
		// Only the consumable is consumed; the pack stays owned.
		assertEquals("[GooglePlayItemConsumedCallback[" + NITRO + ", true]]", engine("GooglePlayItemConsumedCallback"));

		NativeEngine.calls.clear();
		// A fresh activity stands in for a reinstall: only the pack is restored, because the
		// consumable was consumed.
		SumoGoogleIABHelper reinstalled = ScorchedStart.launch().start().resume().get();
		reinstalled.getOwnedProductDetails();
		assertEquals("[GooglePlayItemPurchaseCallback[" + PACKS[0] + ", true]]", engine("GooglePlayItemPurchaseCallback"));
	}

	@Test
	public void unpaidPurchasesEndCancelled() throws Exception {
		SumoGoogleIABHelper activity = launch(true);
		activity.initiatePurchaseRequest(NITRO, "race-7");
		store.answer(activity);
		assertTrue(activity.isPurchaseFinished());
		assertTrue(activity.isPurchaseCancelled());
		assertEquals("[]", engine("GooglePlayItemPurchaseCallback"));
	}

	@Test
	public void theFourPacksAreNotConsumed() throws Exception {
		SumoGoogleIABHelper activity = launch(true);
		store.takePayment();
		for (String pack : PACKS) {
			activity.initiatePurchaseRequest(pack, pack);
			store.answer(activity);
		}
		assertEquals(4, NativeEngine.named("GooglePlayItemPurchaseCallback").size());
		assertEquals("[]", engine("GooglePlayItemConsumedCallback"));
	}

	@Test
	public void aPurchaseWithAnotherPayloadIsNotDelivered() throws Exception {
		SumoGoogleIABHelper activity = launch(true);
		activity.initiatePurchaseRequest(NITRO, "race-7");
		// The payload "race-6" differs from the request's "race-7". The flow finishes and is not
		// cancelled, but nothing is delivered.
		answer(activity, "{\"productId\":\"" + NITRO + "\",\"purchaseToken\":\"t1\",\"developerPayload\":\"race-6\"}", null);
		assertTrue(activity.isPurchaseFinished());
		assertFalse(activity.isPurchaseCancelled());
		assertEquals("[]", engine("GooglePlayItemPurchaseCallback"));
	}

	@Test
	public void onlyPurchasesSignedForTheAppsKeyVerify() throws Exception {
		SumoGoogleIABHelper activity = launch(true);
		String purchase = "{\"productId\":\"" + NITRO + "\",\"purchaseToken\":\"t1\",\"developerPayload\":\"race-7\"}";
		activity.initiatePurchaseRequest(NITRO, "race-7");
		// The signature covers different data (token t2), so verification fails and the flow ends
		// as cancelled.
		answer(activity, purchase, store.sign(purchase.replace("t1", "t2")));
		assertTrue(activity.isPurchaseCancelled());

		activity = launch(false);
		store.takePayment();
		activity.initiatePurchaseRequest(NITRO, "race-7");
		store.answer(activity);
		assertTrue(activity.isPurchaseCancelled());
		activity.getOwnedProductDetails();
		assertEquals("[]", engine("GooglePlayItemPurchaseCallback"));
	}

	private void answer(Activity activity, String purchase, String signature) throws Exception {
		// Builds the intent the store would return with response code 0. A null signature means
		// the purchase is signed properly with the store's key.
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase)
				.putExtra("INAPP_DATA_SIGNATURE", signature == null ? store.sign(purchase) : signature);
		// The request code has to be RC_REQUEST, the one initiatePurchaseRequest used, or
		// handleActivityResult would ignore the result.
		shadowOf(activity).callOnActivityResult(SumoGoogleIABHelper.RC_REQUEST, Activity.RESULT_OK, data);
	}

	@Test
	public void withoutTheStoreEveryCallFailsQuietly() throws Exception {
		// No PlayStore is installed here, so binding fails and setup reports failure without
		// throwing.
		SumoGoogleIABHelper activity = ScorchedStart.launch().start().resume().get();
		activity.addProductID(NITRO);
		activity.cacheProductDetails();
		assertTrue(activity.isStoreFailure());
		assertFalse(activity.isStoreReady());
		activity.initiatePurchaseRequest(NITRO, "race-7");
		assertTrue(activity.isPurchaseCancelled());
	}
}
