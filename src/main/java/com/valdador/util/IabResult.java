/*
 * Holds a billing response code together with a readable message. The constructor appends the code
 * and its description to the message once, isSuccess compares the code with 0, and toString shows
 * the built message.
 */
package com.valdador.util;

/**
 * The result of an in-app billing operation: the billing service's response code (IabHelper's
 * BILLING_RESPONSE_RESULT_ values) and a message.
 */
public class IabResult {
	/**
	 * Indexed by response code 0 to 8, so the position of each description in the string must
	 * match its code.
	 */
	static final String[] RESPONSE_DESCRIPTIONS = ("OK/User Canceled/Unknown/Billing Unavailable/Item unavailable/"
			+ "Developer Error/Error/Item Already Owned/Item not owned").split("/");

	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// For example, 7 gives "Item Already Owned", while -1 or 9 fall outside the table and give
		// "Unknown".
		String description = response >= 0 && response < RESPONSE_DESCRIPTIONS.length ? RESPONSE_DESCRIPTIONS[response] : "Unknown";
		mMessage = message + " (response: " + response + ":" + description + ")";
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Any non-zero code counts as failure, including 1 (user canceled).
	 */
	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
