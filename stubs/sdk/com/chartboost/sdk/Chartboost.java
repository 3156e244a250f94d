package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost ad SDK: one shared instance that keeps its session, the cached
 * interstitials per location, the cached more-apps page and what is on screen in memory, and asks
 * and tells the delegate as the ad network would. No ad is fetched or drawn.
 */
public class Chartboost {
	public static final String DEFAULT_LOCATION = "Default";
	private static final String MORE_APPS = "more apps";
	private static Chartboost shared;

	/** The activity between onStart and onStop, else null. */
	public Activity startedActivity;
	public boolean sessionStarted;
	public boolean impressionsUseActivities;
	private ChartboostDelegate delegate;
	private final Set<String> cachedLocations = new HashSet<String>();
	private boolean moreAppsCached;
	/** The location of the interstitial on screen, MORE_APPS for the more-apps page, or null. */
	private String onScreen;

	public static Chartboost sharedChartboost() {
		if (shared == null)
			shared = new Chartboost();
		return shared;
	}

	/** Drops the shared instance, as a new process would. */
	public static void reset() {
		shared = null;
	}

	/**
	 * The app id and signature are ignored; the real SDK uses them to identify the app to
	 * Chartboost's servers.
	 */
	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
	}

	public void setImpressionsUseActivities(boolean useActivities) {
		impressionsUseActivities = useActivities;
	}

	public void startSession() {
		sessionStarted = true;
	}

	public void onStart(Activity activity) {
		startedActivity = activity;
	}

	public void onStop(Activity activity) {
		startedActivity = null;
	}

	public void onDestroy(Activity activity) {
		sessionStarted = false;
	}

	/** Closes what is on screen and answers true; with nothing on screen, answers false. */
	public boolean onBackPressed() {
		String shown = onScreen;
		if (shown == null)
			return false;
		onScreen = null;
		if (shown == MORE_APPS) {
			delegate.didDismissMoreApps();
			delegate.didCloseMoreApps();
		} else {
			delegate.didDismissInterstitial(shown);
			delegate.didCloseInterstitial(shown);
		}
		return true;
	}

	/** The player taps what is on screen: it closes, and the delegate hears of the click. */
	public void click() {
		String shown = onScreen;
		onScreen = null;
		if (shown == MORE_APPS)
			delegate.didClickMoreApps();
		else if (shown != null)
			delegate.didClickInterstitial(shown);
	}

	public void cacheInterstitial() {
		cacheInterstitial(DEFAULT_LOCATION);
	}

	public void cacheInterstitial(String location) {
		if (delegate.shouldRequestInterstitial(location)) {
			cachedLocations.add(location);
			delegate.didCacheInterstitial(location);
		}
	}

	public boolean hasCachedInterstitial() {
		return hasCachedInterstitial(DEFAULT_LOCATION);
	}

	public boolean hasCachedInterstitial(String location) {
		return cachedLocations.contains(location);
	}

	public void showInterstitial() {
		showInterstitial(DEFAULT_LOCATION);
	}

	/** Shows the cached interstitial for the location, which uses up the cache entry. */
	public void showInterstitial(String location) {
		if (!delegate.shouldDisplayInterstitial(location))
			return;
		if (cachedLocations.remove(location)) {
			onScreen = location;
			delegate.didShowInterstitial(location);
		} else {
			// Without a cached entry this fails at once, where the real SDK would try to load the
			// interstitial from the network and then show it.
			delegate.didFailToLoadInterstitial(location);
		}
	}

	public void cacheMoreApps() {
		if (delegate.shouldRequestMoreApps()) {
			moreAppsCached = true;
			delegate.didCacheMoreApps();
		}
	}

	public boolean hasCachedMoreApps() {
		return moreAppsCached;
	}

	public void showMoreApps() {
		if (!delegate.shouldDisplayMoreApps())
			return;
		if (moreAppsCached) {
			moreAppsCached = false;
			onScreen = MORE_APPS;
			delegate.didShowMoreApps();
		} else {
			delegate.didFailToLoadMoreApps();
		}
	}

	public void clearCache() {
		cachedLocations.clear();
		moreAppsCached = false;
	}
}
