/*
 * Drives ScorchedActivity through Robolectric's lifecycle and checks its ad, tracking, billing and
 * sign-in sessions, its back key, a device-specific process kill, its helpers, its network checks
 * and audio focus. start() binds billing, launches and resumes the activity, and keeps the
 * controller so each test can drive the later steps itself. Engine calls are read from
 * NativeEngine's shared list. The assertions on the whole list hold only if that list is empty
 * when each test begins.
 */
package com.valdador.rogue.scorched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Process;

import com.chartboost.sdk.Chartboost;
import com.fusepowered.fuseapi.FuseAPI;
import com.google.example.games.basegameutils.GameHelper;
import com.valdador.SumoFuseMessageCallback;
import com.valdador.util.IabResult;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import robohost.NativeEngine;
import robohost.PlayStore;
import robohost.ScorchedStart;

@RunWith(RobolectricTestRunner.class)
public class ScorchedActivityTest {
	/**
	 * Replaced by each call to start(), so later controller steps drive the newest activity.
	 */
	private ActivityController<ScorchedActivity> controller;

	private ScorchedActivity start() throws Exception {
		// Bound before launch, because the activity connects to billing while launch() creates it
		// and idles the main looper.
		PlayStore.install(RuntimeEnvironment.getApplication());
		controller = ScorchedStart.launch().start().resume();
		return controller.get();
	}

	@Test
	public void lifecycleRunsTheServicesAndTellsTheEngine() throws Exception {
		ScorchedActivity activity = start();
		Chartboost cb = Chartboost.sharedChartboost();
		assertTrue(cb.sessionStarted);
		assertTrue(cb.hasCachedInterstitial());
		assertSame(activity, cb.startedActivity);
		assertTrue(activity.kTracker.sessionOpen);
		// The one-element array lets the lambda store the result. It is read straight after the
		// call, so the listener must already have run; otherwise billing[0] is null and the
		// assertion throws.
		final IabResult[] billing = new IabResult[1];
		activity.mGoogleIABHelper.queryInventoryAsync(false, null, (result, inventory) -> billing[0] = result);
		assertTrue(billing[0].isSuccess());

		activity.onFuseCreate(new SumoFuseMessageCallback(activity));
		// The second event is tracked after pause closed the session, so it is expected to carry
		// the no-session mark.
		activity.trackKochavaEvent("race", "won");
		controller.pause();
		assertFalse(activity.kTracker.sessionOpen);
		activity.trackKochavaEvent("menu", "opened");
		assertEquals(Arrays.asList("race: won", "menu: opened (no session)"), activity.kTracker.events);
		controller.stop();
		assertNull(cb.startedActivity);
		controller.destroy();
		assertFalse(cb.sessionStarted);
		assertNull(FuseAPI.sessionFuseId);
		assertNull(activity.mGoogleIABHelper);
		// Exactly one focus gain and one focus loss are expected over the whole run; a repeat at
		// any later step would make either count 2.
		assertEquals(1, NativeEngine.named("OnGooglePlayGainedFocus").size());
		assertEquals(1, NativeEngine.named("OnGooglePlayLostFocus").size());
		// Robolectric records killProcess calls rather than ending the JVM, so the test goes on
		// and can check and clear that record.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backClosesAShownInterstitialElseGoesToAndroid() throws Exception {
		ScorchedActivity activity = start();
		// The first back press only closes the shown interstitial. The second, with nothing shown,
		// reaches the default handling and finishes the activity.
		activity.getChartBoostHelper().showInterstitial("Default");
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void samsungModelsAreKilledOnStopOnlyWithTheScreenOffAndOnDestroy() throws Exception {
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("SM-N9005");
		ScorchedActivity activity = start();
		PowerManager power = activity.getSystemService(PowerManager.class);
		// With the screen on, stopping leaves the process alive.
		shadowOf(power).turnScreenOn(true);
		controller.pause().stop();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// With the screen off, the stop after restart() kills the process; restart() is needed
		// because the activity was already stopped.
		shadowOf(power).turnScreenOn(false);
		controller.restart().stop();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Cleared so the next check proves that destroy kills on its own.
		ShadowProcess.clearKilledProcesses();
		controller.destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		ShadowProcess.clearKilledProcesses();
		ShadowBuild.setManufacturer("Samsung Electronics");
		start();
		shadowOf(power).turnScreenOn(false);
		// A manufacturer value other than the exact one set above leads to no kill at stop or at
		// destroy.
		controller.pause().stop().destroy();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void signInLoadsTheCloudSaveBeforeTellingTheEngine() throws Exception {
		// The expected order is the public key request, then the saved data, then the sign-in
		// notice, then the focus gain from resume. So the data reaches the engine before sign-in
		// is announced.
		GameHelper.setCloudSave("level=3");
		start();
		assertEquals("[GooglePlayGetApplicationPublicKey[], GOOGLEPLAY_cloudDataLoaded[level=3], OnGooglePlaySignedIn[], "
				+ "OnGooglePlayGainedFocus[]]", "" + NativeEngine.calls);
	}

	@Test
	public void refusedSignInLoadsNothing() throws Exception {
		// With sign-in refused, neither saved data nor a sign-in notice reaches the engine.
		GameHelper.setRefuseSignIn(true);
		start();
		assertEquals("[GooglePlayGetApplicationPublicKey[], OnGooglePlayGainedFocus[]]", "" + NativeEngine.calls);
	}

	@Test
	public void deviceHelpers() throws Exception {
		ShadowBuild.setManufacturer("LGE");
		ShadowBuild.setModel("Nexus 5");
		ScorchedActivity activity = start();
		assertEquals("LGE", activity.getAndroidManufacturer());
		assertEquals("Nexus 5", activity.getAndroidModel());
		activity.removeSplashScreen();

		activity.launchURL("http://example.com/news");
		// getNextStartedActivity removes the intent it returns, so the next call reads the intent
		// that rateMe started.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/news", view.getDataString());
		activity.rateMe();
		assertEquals("market://details?id=com.valdador.rogue.scorched", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void rateMeFallsBackToTheWebPageWithoutAStoreApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String page = "http://play.google.com/store/apps/details?id=com.valdador.rogue.scorched";
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
		// nothing resolves. Only the web page resolves here, so the store intent fails and rateMe
		// must fall back to the page.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
		shadowOf(app).checkActivities(true);
		ScorchedActivity activity = start();
		activity.rateMe();
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void onlySumoHelpersCountsAConnectingNetwork() throws Exception {
		ScorchedActivity activity = start();
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		// The network is still connecting. The activity's own check wants a connected network,
		// while SumoHelpers already counts this one.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertFalse(activity.isNetworkAvailable());
		assertTrue(SumoHelpers.IsNetworkAvailable(activity));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(activity.isNetworkAvailable());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(activity.isNetworkAvailable());
		assertFalse(SumoHelpers.IsNetworkAvailable(activity));
	}

	@Test
	public void audioFocusChangesReachTheEngineAndAbandonReleasesTheSameListener() throws Exception {
		ScorchedActivity activity = start();
		AudioManager audio = activity.getSystemService(AudioManager.class);
		assertTrue(activity.RequestAudioFocus(activity));
		ShadowAudioManager.AudioFocusRequest request = shadowOf(audio).getLastAudioFocusRequest();
		assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
		// Calling the registered listener directly imitates the system. The loss constant, -1,
		// must reach the engine unchanged.
		request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals("[OnAudioFocus[-1]]", "" + NativeEngine.named("OnAudioFocus"));
		activity.AbandonAudioFocus(activity);
		// Abandoning must pass the very listener object that was registered.
		assertSame(request.listener, shadowOf(audio).getLastAbandonedAudioFocusListener());
		shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
		assertFalse(activity.RequestAudioFocus(activity));
	}
}
