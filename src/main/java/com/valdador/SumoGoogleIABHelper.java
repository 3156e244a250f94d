/*
 * Bridges native game code to Google Play in-app billing through IabHelper. onCreate builds the
 * helper with a public key fetched from native code and starts setup; callers then register SKUs
 * with addProductID and call cacheProductDetails or getOwnedProductDetails. Those methods post
 * inventory queries to the UI thread, and their listeners store the results and raise flags that
 * are read through isStoreReady and isStoreFailure. A purchase started by initiatePurchaseRequest
 * ends in mPurchaseFinishedListener, which sets the purchase flags, may consume the item and
 * reports back through the native callbacks. onActivityResult must pass the purchase result to the
 * helper for that listener to run.
 */
package com.valdador;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valdador.slcore.SlBaseAndroidActivity;
import com.valdador.util.IabHelper;
import com.valdador.util.IabResult;
import com.valdador.util.Inventory;
import com.valdador.util.Purchase;
import com.valdador.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class SumoGoogleIABHelper extends SlBaseAndroidActivity {

	// Debug tag, for logging
	static final String TAG = "SumoGoogleIABHelper";

	// IAB helper instance
	public IabHelper mGoogleIABHelper;

	// Request code for the purchase flow
	static final int RC_REQUEST = 10001;

    /**
     * SKUs collected by addProductID. Both inventory queries pass this same list, so IDs must be
     * added before either query is called.
     */
    List<String> mSkuIDs;

	/**
	 * Status flags, written by the billing listeners and read through the is... accessors.
	 * initiatePurchaseRequest resets the two purchase flags, and the two query methods reset
	 * bStoreFailure; bStoreReady, once set, is never cleared.
	 */
	boolean bPurchaseCancelled = false;
	boolean bPurchaseFinished = false;
	boolean bStoreReady = false;
	boolean bStoreFailure = false;

	// Developer payload sent with the current purchase request
	String mExpectedPayload = "";

	// Google In App Billing
	public static native String GooglePlayGetApplicationPublicKey();
	/**
	 * Implemented in native code. The purchase callback gets the SKU once a purchase passes
	 * payload verification, and the consumed callback gets the SKU and the success of a consume
	 * attempt.
	 */
	public static native void GooglePlayItemPurchaseCallback(String sku, boolean result);
	public static native void GooglePlayItemConsumedCallback(String sku, boolean result);

	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mSkuIDs = new ArrayList<String>();
		
		// Fetched through a native method, so the native library must already be loaded when
		// onCreate runs.
		String base64EncodedPublicKey = GooglePlayGetApplicationPublicKey();
		// Create a new IAB Helper
		Log.d(TAG, "Creating IAB helper.");
		mGoogleIABHelper = new IabHelper(this, base64EncodedPublicKey);
		
		// Enable debug logging
		mGoogleIABHelper.enableDebugLogging(true);
		Log.d(TAG, "Starting setup.");
		mGoogleIABHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				// A setup failure is only logged; no status flag records it.
				if (!result.isSuccess())
				{
					// In-app billing setup failed
					Log.d(TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed? This might have been done immediately
				// after firing the orig request.
				
				if (mGoogleIABHelper == null)
					return;
			}
		});
	}
	
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			
			Log.d(TAG, "Query inventory finished.");

			// onDestroy nulls the helper, so results that arrive after the activity is destroyed
			// are ignored.
			if (mGoogleIABHelper == null) return;

			if (result.isFailure())
			{
				Log.d(TAG, "Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory of purchased items was successful.");

			// This is the inventory of items that have been purchased!
			mPurchasedInventory = inventory;
            mPurchasedInventory.restoreSkuMap();
        }
    };

    IabHelper.QueryInventoryFinishedListener mGotShopInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            Log.d(TAG, "Query shop inventory finished.");

            if (mGoogleIABHelper == null) return;

            if (result.isFailure())
            {
                Log.d(TAG, "Failed to query shop inventory: " + result);
                // A failed shop query leaves bStoreReady untouched, so an earlier success still
                // reads as ready.
                bStoreFailure = true;
                return;
            }

            Log.d(TAG, "Query shop inventory items was successful.");

            mShopInventory = inventory;
            mShopInventory.printSkuMap();

            bStoreFailure = false;
            bStoreReady = true;
        }
    };
	
	public void addProductID(String prodId)
	{
		Log.d(TAG, "addProductID " + prodId);
		mSkuIDs.add(prodId);
	}
	
	public void cacheProductDetails()
	{
        bStoreFailure = false;

		Log.d(TAG, "cacheProductDetails");
		
		// Whatever thread calls this, the query is started on the UI thread, and the result
		// arrives in mGotShopInventoryListener.
		this.runOnUiThread(new Runnable() {

			
			public void run() {
				if (mGoogleIABHelper == null)
				{
					Log.d(TAG, "cacheProductDetails mGoogleIABHelper is null");
				}
				else
				{
					Log.d(TAG, "cacheProductDetails mGoogleIABHelper is good calling mGoogleIABHelper.queryInventoryAsync");
					mGoogleIABHelper.queryInventoryAsync(true, mSkuIDs, mGotShopInventoryListener);
				}				
			}
		});			
	}
	
	public void getOwnedProductDetails()
	{
        bStoreFailure = false;
		Log.d(TAG, "getOwnedProductDetails");
		
		this.runOnUiThread(new Runnable() {

			
			public void run() {
				
				if (mGoogleIABHelper == null)
				{
					Log.d(TAG, "getOwnedProductDetails mGoogleIABHelper is null");
				}
				else
				{
					Log.d(TAG, "Querying owned items");
					// Uses the same arguments as cacheProductDetails; only the listener, and so
					// the field it fills, differs.
					mGoogleIABHelper.queryInventoryAsync(true, mSkuIDs, mGotInventoryListener);
				}
			}
		});			
	}

	/**
	 * Set only by the inventory listeners. The title, description and cost getters read
	 * mShopInventory without a null check, so they rely on isStoreReady having become true.
	 */
	private Inventory mPurchasedInventory;
    private Inventory mShopInventory;

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mGoogleIABHelper == null) return;

			if (result.isFailure())
			{
				Log.d(TAG, "Error purchasing: " + result);
				// Any failed result, whatever its cause, counts as both cancelled and finished.
				bPurchaseCancelled = true;
				bPurchaseFinished = true;
				return;
			}
			// Finished is set before verification, so a purchase that fails the payload check
			// reads as finished but not cancelled, and sends no native callback.
			bPurchaseFinished = true;
			if (!verifyDeveloperPayload(purchase))
			{
				Log.d(TAG, "Error purchasing. Authenticity verification failed.");
				return;
			}

			// The packs are bought once and are not consumed
			if (  !  ("com.rogueplay.scorchedcr.apocalypsepack".equals(purchase.getSku())||
                       "com.rogueplay.scorchedcr.ultcarpack".equals(purchase.getSku())||
                       "com.rogueplay.scorchedcr.ultstylingpack".equals(purchase.getSku())||
                       "com.rogueplay.scorchedcr.ultweaponpack".equals(purchase.getSku())))
            {
                // Every SKU other than the four fixed pack IDs is treated as consumable. Its
                // consume result reaches native code later, through mConsumeFinishedListener.
                Log.d(TAG, "Consuming " + purchase.getSku());
                mGoogleIABHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
            else
            {
            	Log.d(TAG, "NOT Consuming " + purchase.getSku());
            }
			// Reported as purchased at once, without waiting for the consume to finish.
			GooglePlayItemPurchaseCallback(purchase.getSku(), true);
		}
	};
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		
		public void onConsumeFinished(Purchase product, IabResult result) {
			
            if (mGoogleIABHelper == null) return;
            
            // A failed consume still reports, passing false with the SKU.
            GooglePlayItemConsumedCallback(product.getSku(), result.isSuccess());
		}
	};
	

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// The payload must match the one sent with the purchase request.
		if (payload == null)
			payload = "";
		// A null payload counts as empty, and initiatePurchaseRequest stores a null tag as empty.
		// So a request sent with no tag whose purchase returns no payload matches, because ""
		// equals "".
		return payload.equals(mExpectedPayload);
	}
	
	@Override
	protected void onDestroy() {
		// Disposing and then nulling the helper makes every listener and onActivityResult return
		// early from then on.
		super.onDestroy();
		
		// Destroy the billing helper
		if (mGoogleIABHelper != null) { mGoogleIABHelper.dispose(); mGoogleIABHelper = null; }
				
	}

	public String getProductTitle(String productID) 
	{
		String title = "";
		if (mShopInventory.hasDetails(productID))
		{
			SkuDetails skuDetails = mShopInventory.getSkuDetails(productID);
			// Removes the first occurrence of a fixed store suffix from the title; a title without
			// that suffix is returned unchanged.
			title = SumoGoogleIABHelper.replaceString(skuDetails.getTitle(), " (Scorched - Combat Racing)", "");
			Log.v(TAG, "getProductTitle " + "for " + productID + " = " + title + " " + skuDetails.toString());
		}
		else
		{
			Log.v(TAG, "getProductTitle " + "for " + productID + " = has no details");
		}
		return title;
	}
	
	// Replaces the first occurrence of pattern in str.
	public static String replaceString(String str, String pattern, String replace) {
        // Returns str unchanged when str or pattern is null or empty, or when replace is null.
        // Example: str "Gold (Pack)", pattern " (Pack)" and replace "" give p = 4 and the result
        // "Gold".
        String result = str;
        if (str != null && str.length() > 0 && pattern != null && pattern.length() > 0 && replace != null) {
            int p = result.indexOf(pattern);
            if (p >= 0) {
                result = result.substring(0, p) + replace + result.substring(p+pattern.length());
            }
        }
        return result;
    }

	public String getProductDesc(String productID)
	{
		String desc = "";
		if (mShopInventory.hasDetails(productID))
		{
			SkuDetails skuDetails = mShopInventory.getSkuDetails(productID);
			desc = skuDetails.getDescription();
			Log.v(TAG, "getProductTitle " + "for " + productID + " = " + desc);
		}
		else
		{
			Log.v(TAG, "getProductTitle " + "for " + productID + " = has no details");
		}
		return desc;
	}

	public String getProductCost(String productID)
	{
		// Falls back to "0.00" when the SKU has no details, whereas the title and description fall
		// back to an empty string.
		String price = "0.00";
		if (mShopInventory.hasDetails(productID))
		{
			SkuDetails skuDetails = mShopInventory.getSkuDetails(productID);
			price = skuDetails.getPrice();
			Log.v(TAG, "getProductCost " + "for " + productID + " = " + price);
		}
		else
		{
			Log.v(TAG, "getProductCost " + "for " + productID + " = has no details");
		}
		return price;
	}

	void initiatePurchaseRequest(String productID, String tag) 
	{
		bPurchaseCancelled = false;
		bPurchaseFinished = false;
		// The tag is stored as the expected payload before the flow starts, so
		// verifyDeveloperPayload can compare against it when the result returns.
		mExpectedPayload = (tag == null) ? "" : tag;
		
		// The helper is used here without a null check, so this must not be called after
		// onDestroy.
		mGoogleIABHelper.launchPurchaseFlow(this, productID, RC_REQUEST, mPurchaseFinishedListener, tag);
	}

	/**
	 * Stays false from initiatePurchaseRequest until mPurchaseFinishedListener runs for that
	 * request.
	 */
	boolean isPurchaseFinished() 
	{
		return bPurchaseFinished;
	}
	
	boolean isPurchaseCancelled()
	{
		return bPurchaseCancelled;
	}

    boolean isStoreReady()
    {
        return bStoreReady;
    }

    boolean isStoreFailure()
    {
        return bStoreFailure;
    }

	boolean isPurchased(String string, String tag)
	{
		// Always returns false; both arguments are ignored.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode
				+ "," + data);
		// Without a helper, the result is dropped and is not passed to the superclass either.
		if (mGoogleIABHelper == null)
		{
			return;
		}

		// Pass on the activity result to the helper for handling
		if (!mGoogleIABHelper.handleActivityResult(requestCode, resultCode, data)) {

			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by SumoGoogleIABHelper.");
		}
	}
}
