/*
 * Drives ScorchedActivity's Fuse bridge against FuseAPI test doubles. Each test starts from a
 * freshly launched activity with a cleared NativeEngine log, then checks which native callbacks
 * arrived and with what arguments, as well as FuseAPI's recorded events, notifications and logs.
 */
package com.valdador.rogue.scorched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.fusepowered.fuseapi.FuseAPI;
import com.fusepowered.util.FuseFriendsListError;
import com.fusepowered.util.GameKeyValuePairs;
import com.fusepowered.util.Player;
import com.valdador.SumoFuseAdCallback;
import com.valdador.SumoFuseMessageCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import robohost.NativeEngine;
import robohost.PlayStore;
import robohost.ScorchedStart;

@RunWith(RobolectricTestRunner.class)
public class FuseTest {
	private ScorchedActivity activity;
	private SumoFuseMessageCallback callback;

	@Before
	public void launch() throws Exception {
		PlayStore.install(RuntimeEnvironment.getApplication());
		activity = ScorchedStart.launch().start().resume().get();
		callback = new SumoFuseMessageCallback(activity);
		// Clearing after launch means only calls made by the test itself are counted.
		NativeEngine.calls.clear();
	}

	@Test
	public void sessionConfigurationTimeAndAccount() {
		FuseAPI.putGameConfiguration("speed", "3");
		FuseAPI.putGameConfiguration("laps", "5");
		activity.onFuseCreate(callback);
		assertEquals("SessionStartReceived[]", "" + NativeEngine.calls.get(0));
		// The two configuration pairs may arrive in either order, so they are compared as a set.
		assertEquals(new HashSet<String>(Arrays.asList("FuseGameConfigurationReceived[laps, 5]", "FuseGameConfigurationReceived[speed, 3]")),
				new HashSet<String>(Arrays.asList("" + NativeEngine.calls.get(1), "" + NativeEngine.calls.get(2))));
		assertEquals("FuseSetGameConfigurationReceived[]", "" + NativeEngine.calls.get(3));

		long now = System.currentTimeMillis() / 1000;
		activity.onFuseGetUTC(callback);
		int time = (Integer) NativeEngine.named("FUSE_timeUpdated").get(0).args.get(0);
		// The reported time is in seconds and may differ from the test's clock by up to 2 seconds.
		assertTrue(Math.abs(time - now) <= 2);

		FuseAPI.addFriend("fb7", new Player("fuse9", "Ann"));
		activity.fuseFacebookLogin("fb7", "token", callback);
		assertEquals("[FUSE_accountLoginComplete[1, fuse2]]", "" + NativeEngine.named("FUSE_accountLoginComplete"));
		assertEquals("[FUSE_addFriends[[Ann (fuse9)]]]", "" + NativeEngine.named("FUSE_addFriends"));
		// An empty token makes the login fail with the error flag true.
		activity.fuseFacebookLogin("fb7", "", callback);
		assertEquals("[FUSE_sessionLoginError[true]]", "" + NativeEngine.named("FUSE_sessionLoginError"));
		callback.friendsListError(FuseFriendsListError.NOT_CONNECTED);
		assertEquals("[FUSE_friendsListError[1]]", "" + NativeEngine.named("FUSE_friendsListError"));
	}

	@Test
	public void configurationEndsOnlyAfterAPair() {
		activity.onFuseCreateDelayed(callback);
		// With no configuration pairs, only the session start reaches native code, and no advert
		// runnable is created.
		assertEquals("[SessionStartReceived[]]", "" + NativeEngine.calls);
		assertNull(activity.SumoRunnableAdvert);
	}

	@Test
	public void adsRunTheirCallbacksAndAvailabilityReachesTheEngine() {
		activity.onFuseCreate(callback);
		ShadowLog.clear();
		activity.displayFuseAd();
		activity.fusedisplayAd(new SumoFuseAdCallback());
		// Both display paths log the displayed and will-close messages once each, giving 2 of
		// each.
		assertEquals(2, logsSaying("FuseAdCallback:adDisplayed"));
		assertEquals(2, logsSaying("FuseAdCallback:adWillClose"));
		activity.fusecheckAdAvailable(new SumoFuseAdCallback());
		assertEquals("[FuseAdAvailabilityResponse[1, 0]]", "" + NativeEngine.named("FuseAdAvailabilityResponse"));
	}

	private static int logsSaying(String msg) {
		// Counts log items under the "FuseAPI" tag whose message matches exactly.
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FuseAPI"))
			if (item.msg.equals(msg))
				n++;
		return n;
	}

	@Test
	public void eventsCarryExactlyTheirBatchedParameters() {
		activity.batchFuseIntEvent("score", 120);
		activity.batchFuseFloatEvent("time", 61.5f);
		activity.registerFuseEvent("race_end", "desert", "2026-12-16");
		activity.registerFuseEvent("menu", "none", "2026-12-17");
		HashMap<String, Number> first = new HashMap<String, Number>();
		first.put("score", 120);
		first.put("time", 61.5f);
		// Batched int and float values are attached to the next registered event together with its
		// two strings.
		assertEquals(Arrays.asList("race_end", "desert", "2026-12-16", first), Arrays.asList(FuseAPI.events.get(0)));
		// The batch is emptied after use, so the second event carries an empty map.
		assertEquals(new HashMap<String, Number>(), FuseAPI.events.get(1)[3]);
	}

	@Test
	public void pendingNotificationsShowInADialog() {
		activity.showFuseNotification();
		// With nothing queued, no dialog is shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		FuseAPI.queueNotification("Race tonight");
		FuseAPI.queueNotification("New car");
		activity.showFuseNotification();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Queued notifications are shown in one dialog, joined by newlines in queue order.
		assertEquals("Race tonight\nNew car", "" + shadowOf(dialog).getMessage());
	}

	@Test
	public void gameDataIsStoredPerAccountAndReadBack() {
		activity.onFuseCreate(callback);
		GameKeyValuePairs data = new GameKeyValuePairs();
		data.setValue("garage", "car", "buggy");
		data.setValue("garage", "paint", "red");
		int set = activity.setGameData("user", "save", data, callback);
		// The acknowledgement carries false (no error) and the request id that setGameData
		// returned.
		assertEquals("[FUSE_gameDataPostAcknowledge[false, " + set + "]]", "" + NativeEngine.named("FUSE_gameDataPostAcknowledge"));

		int get = activity.getGameData("save", callback);
		// Request ids are handed out in sequence, so the next request is one higher.
		assertEquals(set + 1, get);
		activity.fuseFacebookLogin("fb8", "token", callback);
		int friend = activity.getFriendGameData("fuse1", callback, "save");
		// Data is stored per account: after logging in as another account, the same key returns an
		// error (true) with no values.
		int missing = activity.getGameData("save", callback);
		assertEquals("[FUSE_gameDataReceived[false, " + get + ", fuse1, [car, paint], [buggy, red]], "
				+ "FUSE_gameDataReceived[false, " + friend + ", fuse1, [car, paint], [buggy, red]], "
				+ "FUSE_gameDataReceived[true, " + missing + "]]", "" + NativeEngine.named("FUSE_gameDataReceived"));
	}
}
