/*
 * Robolectric tests for the tracking helper's sessions and the ad helper's caching. The ad test
 * runs on a launched game activity with the Play Store fake installed, and it checks the cache
 * state after each show, click, back press and button handler.
 */
package com.valdador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.valdador.rogue.scorched.ScorchedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import robohost.PlayStore;
import robohost.ScorchedStart;

@RunWith(RobolectricTestRunner.class)
public class AdsAndTrackingTest {
	@Test
	public void kochavaHelperRecordsEventsInSessionsThatOpenOnResumeAndCloseOnPause() throws Exception {
		PlayStore.install(RuntimeEnvironment.getApplication());
		SumoKochavaHelper helper = new SumoKochavaHelper();
		helper.onCreate(ScorchedStart.launch().get(), "app");
		helper.onResume();
		helper.postEvent("shop", "opened");
		assertTrue(helper.kTracker.sessionOpen);
		helper.onPause();
		helper.postEvent("shop", "closed");
		assertFalse(helper.kTracker.sessionOpen);
		// An event posted after onPause is still recorded, but with the "(no session)" suffix.
		assertEquals(Arrays.asList("shop: opened", "shop: closed (no session)"), helper.kTracker.events);
	}

	@Test
	public void interstitialsAndMoreAppsAreCachedShownAndRecached() throws Exception {
		PlayStore.install(RuntimeEnvironment.getApplication());
		ScorchedActivity activity = ScorchedStart.launch().start().resume().get();
		SumoChartBoostHelper ads = activity.getChartBoostHelper();
		Chartboost cb = Chartboost.sharedChartboost();
		// The "Default" location is expected to be cached by launch alone, while any other
		// location must be cached explicitly.
		assertTrue(ads.hasCachedInterstitial("Default"));
		assertFalse(ads.hasCachedInterstitial("Garage"));
		ads.cacheInterstitial("Garage");
		assertTrue(ads.hasCachedInterstitial("Garage"));

		ads.showInterstitial("Garage");
		assertFalse(ads.hasCachedInterstitial("Garage"));
		// A click on a shown interstitial is expected to cache that location again.
		cb.click();
		assertTrue(ads.hasCachedInterstitial("Garage"));
		ads.showInterstitial("Garage");
		// The first back press while an ad is shown returns false; the next one, with nothing
		// shown, returns true.
		assertFalse(ads.onBackPressed());
		assertTrue(ads.hasCachedInterstitial("Garage"));
		assertTrue(ads.onBackPressed());

		ads.onLoadButtonClick(null);
		assertFalse(cb.hasCachedInterstitial());
		ShadowLog.clear();
		ads.onLoadButtonClick(null);
		// Log entry 1 of the second load is the failed request, because the first load used up the
		// cached "Default" interstitial.
		assertEquals("INTERSTITIAL 'Default' REQUEST FAILED", ShadowLog.getLogsForTag("Chartboost").get(1).msg);
		ads.onBackPressed();
		ads.onPreloadClearClick(null);
		assertFalse(cb.hasCachedInterstitial());
		ads.onPreloadClick(null);
		assertTrue(ads.hasCachedInterstitial("Default"));

		ads.onPreloadMoreAppsClick(null);
		assertTrue(cb.hasCachedMoreApps());
		ads.onMoreButtonClick(null);
		assertFalse(cb.hasCachedMoreApps());
		assertFalse(ads.onBackPressed());
		ads.onPreloadMoreAppsClick(null);
		ads.onPreloadClearClick(null);
		assertFalse(cb.hasCachedInterstitial());
		assertFalse(cb.hasCachedMoreApps());
	}
}
