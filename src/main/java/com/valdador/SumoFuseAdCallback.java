/*
 * Receives Fuse ad events and logs each one. Only the availability response is forwarded, with
 * both integers unchanged, to a native function implemented through JNI.
 */
package com.valdador;

import android.util.Log;

import com.fusepowered.util.FuseAdCallback;

public class SumoFuseAdCallback extends FuseAdCallback{

	@Override
	public void adClicked() {
		Log.v("FuseAPI", "FuseAdCallback:adClicked");
	}

	@Override
	public void adDisplayed() {
		Log.v("FuseAPI", "FuseAdCallback:adDisplayed");
	}

	@Override
	public void adWillClose() {
		Log.v("FuseAPI", "FuseAdCallback:adWillClose");
	}

	/**
	 * available and errorCode reach native code in the same order they arrive here.
	 */
	@Override
	public void adAvailabilityResponse(int availble, int errorCode) {
		Log.v("FuseAPI", "FuseAdCallback:adAvailabilityResponse available="+availble + " error="+errorCode);
		FuseAdAvailabilityResponse(availble, errorCode);		
	}
	
	@Override
	public void adFailedToLoad() {
		Log.v("FuseAPI", "adFailedToLoad");
	}

	@Override
	public void adWillLeaveApp() {
		Log.v("FuseAPI", "adWillLeaveApp");		
	}

	
	public static native void FuseAdAvailabilityResponse (int available, int errorCode);
	
}
