package robohost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host part: stand-in for the Play Store's in-app billing service (API 3), bound for the billing
 * intent as a device has it. Its products are the ones added here. It answers unpaid: a purchase
 * ends cancelled and nothing becomes owned, unless a test's own call makes it take payment; then the
 * purchase comes back signed with the store's own RSA key and stays owned until consumed.
 */
public class PlayStore extends IInAppBillingService.Stub {
	private final Application application;
	private final KeyPair keys;
	private final Map<String, String> products = new LinkedHashMap<String, String>();
	private final Map<String, String> ownedByToken = new LinkedHashMap<String, String>();
	private boolean takesPayment;
	private String pendingSku;
	private String pendingPayload;

	private PlayStore(Application application) throws GeneralSecurityException {
		this.application = application;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
	}

	/** Binds a new store for the billing intent. */
	public static PlayStore install(Application application) throws GeneralSecurityException {
		PlayStore store = new PlayStore(application);
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		return store;
	}

	public void addProduct(String sku, String title, String description, String price) throws JSONException {
		products.put(sku, new JSONObject().put("productId", sku).put("title", title)
				.put("description", description).put("price", price).toString());
	}

	/** A test's own call: from now on the store takes payment. */
	public void takePayment() {
		takesPayment = true;
	}

	/** The public key that the store's signatures verify against, Base64 X.509. */
	public String publicKey() {
		return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	/** Signs data as the store signs its purchases. */
	public String sign(String data) throws GeneralSecurityException {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(data.getBytes());
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/**
	 * The player leaves the purchase screen: the answer reaches the activity's onActivityResult for
	 * the request code it started the buy intent with.
	 */
	public void answer(Activity activity) throws Exception {
		int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
		Intent data = new Intent();
		if (!takesPayment) {
			data.putExtra("RESPONSE_CODE", 1);
			shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, data);
			return;
		}
		// The purchase data holds only product, token and payload; the Play Store also sends the
		// order id, package name, purchase time and purchase state.
		String token = "token" + (ownedByToken.size() + 1) + "-" + pendingSku;
		String purchase = new JSONObject().put("productId", pendingSku).put("purchaseToken", token)
				.put("developerPayload", pendingPayload).toString();
		ownedByToken.put(token, purchase);
		data.putExtra("RESPONSE_CODE", 0);
		data.putExtra("INAPP_PURCHASE_DATA", purchase);
		data.putExtra("INAPP_DATA_SIGNATURE", sign(purchase));
		shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (products.containsKey(sku))
				details.add(products.get(sku));
		Bundle answer = response(0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// Here a product that is already owned and not yet consumed can be bought again under a
		// new token; the Play Store refuses such a purchase.
		if (!products.containsKey(sku))
			return response(4);
		pendingSku = sku;
		pendingPayload = developerPayload;
		Bundle answer = response(0);
		// Nothing handles this intent, so no purchase screen opens; the result comes only from
		// answer().
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0,
				new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// The type and continuation token are ignored, and every owned purchase is returned at
		// once. The Play Store's answer also carries an item id list, which this leaves out.
		ArrayList<String> signatures = new ArrayList<String>();
		try {
			for (String purchase : ownedByToken.values())
				signatures.add(sign(purchase));
		} catch (GeneralSecurityException e) {
			return response(6);
		}
		Bundle answer = response(0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedByToken.values()));
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return ownedByToken.remove(purchaseToken) != null ? 0 : 8;
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
