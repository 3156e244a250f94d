/*
 * Runnable that shows a Fuse ad using the callback stored in adCallback; ScorchedActivity builds
 * one in onFuseCreate and posts it to the UI thread.
 */
package com.valdador.rogue.scorched;

import android.util.Log;

import com.fusepowered.fuseapi.FuseAPI;
import com.valdador.SumoFuseAdCallback;

class SumoFuseRunnableAd implements Runnable {
	public SumoFuseAdCallback adCallback;
	
	public void run() {		
		Log.v("FuseAPI", "FuseAPI.displayAd from Runnable");
		FuseAPI.displayAd(null, adCallback);
		Log.v("FuseAPI", "FuseAPI.displayAd from Runnable DONE!");
	}
}
