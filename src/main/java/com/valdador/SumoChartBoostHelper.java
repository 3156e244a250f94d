/*
 * Wraps the Chartboost ad SDK for one activity. onCreate fetches the shared Chartboost instance,
 * registers the delegate and starts a session, and the other lifecycle methods forward to that
 * instance. The delegate approves every interstitial and more-apps request. It re-caches an
 * interstitial location after that ad is dismissed, closed or clicked, so the next show has an ad
 * to use. Button handlers and the public cache, show and has methods request, display or query
 * ads; those public methods go through Chartboost.sharedChartboost() rather than the stored field.
 */
package com.valdador;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public class SumoChartBoostHelper {
	
	private static final String TAG = "Chartboost";
	/**
	 * Set only in onCreate. Every instance method that dereferences it, including the delegate's
	 * re-cache calls, needs onCreate to have run first, or it throws NullPointerException.
	 */
	private Chartboost cb;
	
	public static native void ChartboostDidCacheInterstituital ();

	/**
	 * Listener passed to Chartboost in onCreate; the SDK calls these methods to ask permission and
	 * to report ad events. Each should* method returns true unconditionally, so no request or
	 * display is ever vetoed.
	 */
	private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + location + "'?");
			return true;
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			Log.i(TAG, "SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
			return true;
		}

		@Override
		public void didCacheInterstitial(String location) {
			Log.i(TAG, "INTERSTITIAL '" + location + "' CACHED");
		}

		@Override
		public void didFailToLoadInterstitial(String location) {
			Log.i(TAG, "INTERSTITIAL '" + location + "' REQUEST FAILED");
		}

		@Override
		public void didDismissInterstitial(String location) {
			// Re-caches the same location so a fresh ad starts loading before that location is
			// shown again.
			SumoChartBoostHelper.this.cb.cacheInterstitial(location);
			Log.i(TAG, "INTERSTITIAL '" + location + "' DISMISSED");
		}

		@Override
		public void didCloseInterstitial(String location) {
			Log.i(TAG, "INSTERSTITIAL '" + location + "' CLOSED");
			SumoChartBoostHelper.this.cb.cacheInterstitial(location);
		}

		@Override
		public void didClickInterstitial(String location) {
			Log.i(TAG, "DID CLICK INTERSTITIAL '" + location + "'");
			SumoChartBoostHelper.this.cb.cacheInterstitial(location);
		}

		@Override
		public void didShowInterstitial(String location) {
			Log.i(TAG, "INTERSTITIAL '" + location + "' SHOWN");
		}

		@Override
		public void didFailToLoadUrl(String url) {
			Log.i(TAG, "URL '" + url + "' REQUEST FAILED");
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			Log.i(TAG, "SHOULD DISPLAY MORE APPS?");
			return true;
		}

		@Override
		public void didFailToLoadMoreApps() {
			Log.i(TAG, "MORE APPS REQUEST FAILED");
		}

		@Override
		public void didCacheMoreApps() {
			Log.i(TAG, "MORE APPS CACHED");
		}

		@Override
		public void didDismissMoreApps() {
			Log.i(TAG, "MORE APPS DISMISSED");
		}

		@Override
		public void didCloseMoreApps() {
			Log.i(TAG, "MORE APPS CLOSED");
		}

		@Override
		public void didClickMoreApps() {
			Log.i(TAG, "MORE APPS CLICKED");
		}

		@Override
		public void didShowMoreApps() {
			Log.i(TAG, "MORE APPS SHOWED");
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}


	};


	public void onCreate(Activity mainActivity, String appId , String appSignature) {
		Log.v(TAG, "calling Chartboost.sharedChartboost()");
		this.cb = Chartboost.sharedChartboost();
		Log.v(TAG, "calling this.cb.onCreate");
		// The delegate is registered here, before startSession, so it is already in place when the
		// session begins.
		this.cb.onCreate(mainActivity,
				appId,
				appSignature, 
				this.chartBoostDelegate);
		Log.v(TAG, "calling setImpressionsUseActivities");
		this.cb.setImpressionsUseActivities(true);
        Log.v(TAG, "calling this.cb.startSession");
        this.cb.startSession();
        Log.v(TAG, "Chartboost onCreate SUCCESS!");
	}

	public void onStart(Activity mainActivity) {
		Log.v(TAG, "Chartboost onStart");
		this.cb.onStart(mainActivity);
		Log.v(TAG, "Chartboost onStart SUCCESS!");
		
		Log.v(TAG, "*** CB TEST - Calling cb.cacheInterstitial");
		// Asks for a default-location interstitial each time the activity starts.
		this.cb.cacheInterstitial();
	}
	
	public void onStop(Activity mainActivity) {
		Log.v(TAG, "Chartboost onStop");
		this.cb.onStop(mainActivity);
		Log.v(TAG, "Chartboost onStop SUCCESS!");
	}

	public void onDestroy(Activity mainActivity) {
		Log.v(TAG, "Chartboost onDestroy");
		this.cb.onDestroy(mainActivity);
		Log.v(TAG, "Chartboost onDestroy SUCCESS!");
	}

	/**
	 * Returns the opposite of Chartboost's own onBackPressed result, so the caller receives true
	 * exactly when the SDK returns false.
	 */
	public boolean onBackPressed() {
		return !this.cb.onBackPressed();
	}

	/**
	 * Shows the default-location interstitial without checking the cache first.
	 */
	public void onLoadButtonClick(View view) {
		this.cb.showInterstitial();
		Log.i(TAG, "showInterstitial");
		if (this.cb.hasCachedInterstitial()) {
		}
	}
	
    public void onMoreButtonClick(View view) {
        this.cb.showMoreApps();
        Log.i(TAG,"showMoreApps");
        if (this.cb.hasCachedMoreApps()) {
        }
    }
    
	public void onPreloadClick(View v) {
		this.cb.cacheInterstitial();
	    Log.i(TAG,"cacheInterstitial");
	}
	
	public void onPreloadMoreAppsClick(View v) {
		this.cb.cacheMoreApps();
        Log.i(TAG,"cacheMoreApps");
	}
	
	public void onPreloadClearClick(View v) {
		this.cb.clearCache();
        Log.i(TAG,"clearCache");
	}
	
	/**
	 * Uses the shared singleton directly rather than cb, so this method and the three below do not
	 * depend on onCreate having stored the field.
	 */
	public void cacheInterstitial() {
        Log.i(TAG,"java cacheInterstitial");
		Chartboost.sharedChartboost().cacheInterstitial();
        Log.i(TAG,"java cacheInterstitial DONE");
	}
	
	/**
	 * Caches an interstitial with the specified level.
	 */
	public void cacheInterstitial(String location) {
		Log.i(TAG,"java cacheInterstitial location");
		Chartboost.sharedChartboost().cacheInterstitial(location);
		Log.i(TAG,"java cacheInterstitial location DONE");
		
	}

	/**
	 * Displays a new interstitial specified by the level.
	 */
	public void showInterstitial(String level) {
		Log.i(TAG,"java showInterstitial location");
        Chartboost.sharedChartboost().showInterstitial(level);
		Log.i(TAG,"java showInterstitial location DONE");
	}

	/**
	 * Determines whether or not an interstitial specified by the level
	 * exists and is ready to be shown.
	 */
	public boolean hasCachedInterstitial(String level) {
        Log.i(TAG,"java hasCachedInterstitial location");
		// Chartboost's answer is returned unchanged; the surrounding log lines only mark entry and
		// exit.
		boolean bRet = Chartboost.sharedChartboost().hasCachedInterstitial(level);
        Log.i(TAG,"java hasCachedInterstitial location DONE");
        return bRet;
	}	
}
