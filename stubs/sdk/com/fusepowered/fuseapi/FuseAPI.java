package com.fusepowered.fuseapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.fusepowered.util.FuseAdCallback;
import com.fusepowered.util.FuseCallback;
import com.fusepowered.util.FuseGameDataCallback;
import com.fusepowered.util.FuseGameDataError;
import com.fusepowered.util.FuseLoginError;
import com.fusepowered.util.GameKeyValuePairs;
import com.fusepowered.util.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Fuse game-service SDK: a game service kept in memory. Accounts (this device's,
 * and one per Facebook id), their friends and game data, the game configuration, pending
 * notifications and the registered events live here; answers go straight to the given callback.
 * Its one ad is always available.
 */
public class FuseAPI {
	/** Each registered event as {name, level, date, a copy of its parameters}. */
	public static final List<Object[]> events = new ArrayList<Object[]>();
	private static final Map<String, String> accounts = new HashMap<String, String>();
	private static final Map<String, List<Player>> friends = new HashMap<String, List<Player>>();
	private static final Map<String, Map<String, GameKeyValuePairs>> gameData = new HashMap<String, Map<String, GameKeyValuePairs>>();
	private static final HashMap<String, String> configuration = new HashMap<String, String>();
	private static final List<String> notifications = new ArrayList<String>();
	/** The fuse id of the session's account; null when no session is open. */
	public static String sessionFuseId;
	private static int lastRequestId;

	/** Forgets everything, as a new process would. */
	public static void reset() {
		events.clear();
		accounts.clear();
		friends.clear();
		gameData.clear();
		configuration.clear();
		notifications.clear();
		sessionFuseId = null;
		lastRequestId = 0;
	}

	/** The fuse id of the account for a login, made on first use. */
	private static String account(String login) {
		if (!accounts.containsKey(login))
			accounts.put(login, "fuse" + (accounts.size() + 1));
		return accounts.get(login);
	}

	/**
	 * The app id, activity and context are ignored, and both callbacks fire before this returns,
	 * where the real SDK contacts Fuse's servers and answers later.
	 */
	public static void startSession(String appId, Activity activity, Context context, FuseCallback callback) {
		sessionFuseId = account("device");
		callback.sessionStartReceived();
		callback.gameConfigurationReceived();
	}

	public static void endSession() {
		sessionFuseId = null;
	}

	public static void putGameConfiguration(String key, String value) {
		configuration.put(key, value);
	}

	public static HashMap<String, String> getGameConfiguration() {
		return new HashMap<String, String>(configuration);
	}

	public static void utcTimeFromServer(FuseCallback callback) {
		// Reads the device clock, not a server, so a changed device time changes the answer.
		callback.timeUpdated((int) (System.currentTimeMillis() / 1000));
	}

	public static void addFriend(String facebookId, Player friend) {
		String fuseId = account("facebook:" + facebookId);
		if (!friends.containsKey(fuseId))
			friends.put(fuseId, new ArrayList<Player>());
		friends.get(fuseId).add(friend);
	}

	public static void facebookLogin(String facebookId, String name, String accessToken, FuseCallback callback) {
		if (TextUtils.isEmpty(facebookId) || TextUtils.isEmpty(accessToken)) {
			callback.sessionLoginError(FuseLoginError.INVALID_LOGIN);
			return;
		}
		sessionFuseId = account("facebook:" + facebookId);
		// 1: logged in
		callback.accountLoginComplete(1, sessionFuseId);
		List<Player> list = friends.get(sessionFuseId);
		callback.friendsListUpdated(list == null ? new ArrayList<Player>() : new ArrayList<Player>(list));
	}

	public static void checkAdAvailable(String adZone, FuseAdCallback callback) {
		callback.adAvailabilityResponse(1, 0);
	}

	/**
	 * The ad opens and closes within this one call, with no player action, where the real SDK
	 * keeps it on screen until the player closes it.
	 */
	public static void displayAd(String adZone, FuseAdCallback callback) {
		callback.adDisplayed();
		callback.adWillClose();
	}

	public static void registerEvent(String name, String level, String date, HashMap<String, Number> parameters) {
		events.add(new Object[] { name, level, date, new HashMap<String, Number>(parameters) });
	}

	public static void queueNotification(String message) {
		notifications.add(message);
	}

	/** Shows the pending notifications in one dialog; with none pending, shows nothing. */
	public static void displayNotifications(AlertDialog.Builder builder) {
		if (notifications.isEmpty())
			return;
		builder.setMessage(TextUtils.join("\n", notifications)).setPositiveButton(android.R.string.ok, null).show();
		notifications.clear();
	}

	public static int setGameData(String key, GameKeyValuePairs data, FuseGameDataCallback callback) {
		int requestId = ++lastRequestId;
		if (!gameData.containsKey(sessionFuseId))
			gameData.put(sessionFuseId, new HashMap<String, GameKeyValuePairs>());
		gameData.get(sessionFuseId).put(key, select(data, new ArrayList<String>()));
		callback.gameDataSetAcknowledged(requestId);
		return requestId;
	}

	public static int getGameData(String key, ArrayList<String> keys, FuseGameDataCallback callback) {
		return getFriendGameData(sessionFuseId, keys, callback, key);
	}

	/** Answers what the account stored under the key, only the listed keys (all when none are). */
	public static int getFriendGameData(String fuseId, ArrayList<String> keys, FuseGameDataCallback callback, String key) {
		int requestId = ++lastRequestId;
		Map<String, GameKeyValuePairs> stored = gameData.get(fuseId);
		if (stored == null || !stored.containsKey(key))
			callback.gameDataError(FuseGameDataError.NO_DATA, requestId);
		else
			callback.gameDataReceived(fuseId, select(stored.get(key), keys), requestId);
		return requestId;
	}

	private static GameKeyValuePairs select(GameKeyValuePairs data, List<String> keys) {
		GameKeyValuePairs copy = new GameKeyValuePairs();
		for (String objectKey : data.getObjectMapKeys())
			for (Map.Entry<String, String> entry : data.getMapForKey(objectKey).entrySet())
				if (keys.isEmpty() || keys.contains(entry.getKey()))
					copy.setValue(objectKey, entry.getKey(), entry.getValue());
		return copy;
	}
}
