/*
 * Wraps in-app billing API 3. startSetup binds the Play Store service, and when the connection
 * comes up it asks isBillingSupported; only a 0 answer sets mSetupDone. Every later operation
 * checks mSetupDone first and otherwise reports a "not set up" result (BILLING_UNAVAILABLE).
 * Inventory queries and consumes run as Runnables through runOnMainThread. A purchase is split
 * between launchPurchaseFlow and handleActivityResult, which are linked by mRequestCode and
 * mPurchaseListener. Purchase data is accepted only when verifyPurchase passes with the
 * constructor's key. dispose unbinds the service and resets all of this state.
 */
package com.valdador.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (API 3). Once setup has failed, every call
 * reports failure through its own listener. Async results are delivered on the UI thread of the
 * main activity.
 */
public class IabHelper {
	// Response codes of the billing service
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	static final String TAG = "IabHelper";
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	/**
	 * Extras of the purchase result intent: the purchase JSON and its base64 signature, which
	 * handleActivityResult reads together.
	 */
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	Activity mMainActivity;
	String mSignatureBase64;
	boolean mDebugLog = false;
	/**
	 * True only between a connection that answered 0 and the next disconnect or dispose.
	 */
	boolean mSetupDone = false;
	/**
	 * Null until the service connects, and again after a disconnect or dispose.
	 */
	IInAppBillingService mService;
	/**
	 * Non-null only while a bind is in place or pending, so dispose unbinds only then.
	 */
	ServiceConnection mServiceConn;

	// The purchase flow waiting for its activity result
	int mRequestCode;
	/**
	 * Non-null exactly while a purchase flow awaits its activity result; it is cleared when the
	 * result is taken, when sending the intent fails, and on dispose.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * Does not bind anything: startSetup must run first, or every operation reports not set up. An
	 * empty or null key makes every verification fail.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Sets the activity on whose UI thread async results are delivered. */
	public void setMainActivity(Activity activity) {
		mMainActivity = activity;
	}

	/** Binds the billing service and checks that it supports in-app billing (API 3). */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// After a disconnect, calls fail as not set up until a new connection answers 0.
				mService = null;
				mSetupDone = false;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// Starts as unavailable, so a null interface gives code 3 without calling the
				// service.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null)
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				// For example, if the service answers 3, setup stays false and the listener gets
				// "In-app billing v3 is not available. (response: 3:Billing Unavailable)".
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				listener.onIabSetupFinished(new IabResult(response,
						mSetupDone ? "Setup successful." : "In-app billing v3 is not available."));
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When the bind is refused, the listener is called right away from this thread.
		// mServiceConn is nulled so that dispose does not try to unbind.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		logDebug("Disposing.");
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mSetupDone = false;
		// Dropping the pending listener makes a later activity result return false.
		mPurchaseListener = null;
	}

	/** Gathers the owned purchases and, when asked, the details of the given skus. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		runOnMainThread(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				// The result starts as the not-set-up failure, and the listener always gets an
				// Inventory object, which is empty when nothing was queried.
				IabResult result = notSetUp("query inventory");
				if (mSetupDone) {
					try {
						int response = queryPurchases(inv);
						// Details are queried only after the owned purchases came back OK;
						// otherwise the purchase query's code is reported and details are skipped.
						if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
							response = querySkuDetails(inv, moreSkus);
						// The message is the same for success and failure; only the response code
						// tells them apart.
						result = new IabResult(response, "Inventory refresh.");
					} catch (RemoteException e) {
						result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while refreshing inventory.");
					} catch (JSONException e) {
						result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error parsing JSON response while refreshing inventory.");
					}
				}
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	/**
	 * Asks the service for a buy intent and starts it for the request code; the answer comes back
	 * through handleActivityResult. A refusal reaches the listener at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!mSetupDone) {
			listener.onIabPurchaseFinished(notSetUp("launch purchase flow"), null);
			return;
		}
		try {
			logDebug("Constructing buy intent for " + sku);
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// A bundle without RESPONSE_CODE counts as OK, and a null bundle counts as error 6.
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The pending flow is recorded only once the buy intent was granted, so a refusal
			// leaves nothing pending. It is recorded before the intent starts, so the result can
			// always find it.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// The flow never started, so no activity result will arrive to clear the listener; it
			// is cleared here.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Takes the store's answer to a purchase flow. Returns false for another request code. The
	 * purchase succeeds only when the result is OK, the response code is 0 and the signature
	 * verifies.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the caller pass the result to other handlers; a matching code with
		// no pending flow is also treated as not ours.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared before any callback, so the callback may start a new purchase,
		// and a repeated result returns false.
		mPurchaseListener = null;

		// Any result other than RESULT_OK, including the user backing out, is reported as
		// USER_CANCELED (1).
		if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase cancelled."), null);
			return true;
		}
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Null data in IAB result"), null);
			return true;
		}
		// Missing extras give error 6. Extras without RESPONSE_CODE count as OK, so the later
		// checks decide.
		int response = getResponseCode(data.getExtras());
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
			return true;
		}
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		// A purchase whose data does not match its signature is reported as an error with no
		// Purchase, so it never reaches the listener's success path.
		if (!verifyPurchase(purchaseData, dataSignature)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Signature verification failed."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(purchaseData, dataSignature);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		runOnMainThread(new Runnable() {
			public void run() {
				IabResult result = notSetUp("consume");
				if (mSetupDone) {
					try {
						// The service's own code becomes the result, so a refused consume (for
						// example 8, "Item not owned") reaches the listener as a failure.
						int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
						result = new IabResult(response, "Consume of sku " + purchase.getSku());
					} catch (RemoteException e) {
						result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while consuming.");
					}
				}
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	// Adds the owned purchases whose signature verifies; the others are left out.
	int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		int response = getResponseCode(ownedItems);
		if (response != BILLING_RESPONSE_RESULT_OK)
			return response;
		ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		// The two lists are parallel: the i-th signature belongs to the i-th purchase JSON.
		for (int i = 0; i < purchaseDataList.size(); ++i) {
			if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i)))
				inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
			else
				Log.w(TAG, "Purchase signature verification FAILED. Not adding item.");
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
		Bundle querySkus = new Bundle();
		// The caller's list is copied into the request bundle; null asks for an empty list of
		// skus.
		querySkus.putStringArrayList("ITEM_ID_LIST", moreSkus == null ? new ArrayList<String>() : new ArrayList<String>(moreSkus));
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
		int response = getResponseCode(skuDetails);
		if (response != BILLING_RESPONSE_RESULT_OK)
			return response;
		// Each JSON entry becomes a SkuDetails keyed by its productId, so a later duplicate
		// replaces an earlier one.
		for (String json : skuDetails.getStringArrayList("DETAILS_LIST"))
			inv.addSkuDetails(new SkuDetails(json));
		return BILLING_RESPONSE_RESULT_OK;
	}

	// Checks the purchase data against its signature with the app's public key (SHA1withRSA).
	// Without a key nothing verifies.
	boolean verifyPurchase(String signedData, String signature) {
		// Null or empty data, signature or key returns false without trying to decode anything.
		if (TextUtils.isEmpty(mSignatureBase64) || signedData == null || TextUtils.isEmpty(signature))
			return false;
		try {
			// The key is decoded from base64 into an X.509 SubjectPublicKeyInfo RSA public key,
			// and this is redone on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes());
			// Malformed base64 in either the key or the signature throws IllegalArgumentException,
			// which is caught below and counts as not verified.
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException e) {
			Log.e(TAG, "Signature check failed: " + e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Base64 decoding failed: " + e);
		}
		return false;
	}

	static int getResponseCode(Bundle b) {
		// For example, null gives 6, a bundle lacking the key gives 0, and a bundle holding 7
		// gives 7.
		return b == null ? BILLING_RESPONSE_RESULT_ERROR : b.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
	}

	IabResult notSetUp(String operation) {
		// For example, notSetUp("consume") gives "Billing is not set up; cannot consume.
		// (response: 3:Billing Unavailable)".
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up; cannot " + operation + ".");
	}

	// Runs on the UI thread of the main activity, or of the context when it is an activity.
	void runOnMainThread(Runnable r) {
		// The explicitly set main activity wins over the context.
		Activity activity = mMainActivity != null ? mMainActivity
				: mContext instanceof Activity ? (Activity) mContext : null;
		// runOnUiThread runs the task at once when already on the UI thread and posts it
		// otherwise. With no activity, the task runs on the calling thread, so listeners may then
		// be called off the UI thread.
		if (activity != null)
			activity.runOnUiThread(r);
		else
			r.run();
	}

	void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}
