/*
 * Receives Fuse game-data callbacks and relays a subset of them to native code. Most relays go
 * through SlBaseAndroidActivity.DoNativeCallback, which takes an event name and an SlNativeTypes
 * array whose slot order is the contract with the native handler. Game configuration instead goes
 * through dedicated JNI methods. Several game-data events put a boolean error flag first and the
 * request ID second, so the native side can match a reply to its request. Many other callbacks
 * only log.
 */
package com.valdador;

import android.app.Activity;
import android.util.Log;

import com.fusepowered.fuseapi.FuseAPI;
import com.fusepowered.util.ChatMessage;
import com.fusepowered.util.FuseAcceptFriendError;
import com.fusepowered.util.FuseAddFriendError;
import com.fusepowered.util.FuseAttackErrors;
import com.fusepowered.util.FuseChatError;
import com.fusepowered.util.FuseEnemiesListError;
import com.fusepowered.util.FuseFriendsListError;
import com.fusepowered.util.FuseGameDataCallback;
import com.fusepowered.util.FuseGameDataError;
import com.fusepowered.util.FuseLoginError;
import com.fusepowered.util.FuseMailError;
import com.fusepowered.util.FuseMigrateFriendsError;
import com.fusepowered.util.FuseRejectFriendError;
import com.fusepowered.util.FuseRemoveFriendError;
import com.fusepowered.util.GameKeyValuePairs;
import com.fusepowered.util.Mail;
import com.fusepowered.util.Player;
import com.fusepowered.util.UserTransactionLog;
import com.valdador.slcore.SlBaseAndroidActivity;
import com.valdador.slcore.SlNativeTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SumoFuseMessageCallback extends FuseGameDataCallback {
    /**
     * Set true as soon as gameConfigurationReceived runs, even when the returned map turns out
     * null or empty.
     */
    boolean has_game_config_returned = false;
    public  Activity   activity;
	
	/**
	 * has_game_config_returned starts false here, so each new instance waits for its own
	 * configuration callback.
	 */
	public SumoFuseMessageCallback(Activity activity)
	{
		this.has_game_config_returned = false;
		this.activity = activity;
	}

	public static native void SessionStartReceived ();
	@Override
	public void sessionStartReceived() {
        Log.v("FuseAPI", "SumoFuseMessageCallback:sessionStartReceived, calling JNI SessionStartReceived");
		// The native call is synchronous, so the second log line appears only after
		// SessionStartReceived returns.
		SessionStartReceived();
        Log.v("FuseAPI", "SumoFuseMessageCallback:sessionStartReceived, calling JNI SessionStartReceived returned ok...");
	}

	@Override
	public void callback() {
		Log.v("FuseAPI", "SumoFuseMessageCallback:callback");
	}

	@Override
	public void accountLoginComplete(int accountStatus, String fuseId) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:accountLoginComplete");
                // Two slots, in order: account status, then Fuse ID; the native handler reads them
                // by position.
                SlNativeTypes[] params = new SlNativeTypes[2];
                
                params[0] = new SlNativeTypes(accountStatus);	
                params[1] = new SlNativeTypes(fuseId);	
        
                SlBaseAndroidActivity.DoNativeCallback( "FUSE_accountLoginComplete", params );
	}

	@Override
	public void notificationAction(String notification) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:notificationAction");
	}

	@Override
	public void sessionLoginError(FuseLoginError result) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:sessionLoginError FuseLoginError");
		// Tell the native side that the login failed.
        SlNativeTypes[] params = new SlNativeTypes[1];
        // Only the flag true is sent; the FuseLoginError detail is not passed on.
        params[0] = new SlNativeTypes(true);	
        
        SlBaseAndroidActivity.DoNativeCallback( "FUSE_sessionLoginError", params );
	}

	@Override
	public void timeUpdated(int timeStamp) {
		Log.v("FuseAPI_Time", "SumoFuseMessageCallback:timeUpdated");
		// timeStamp is in seconds since 1970. 
		
        SlNativeTypes[] params = new SlNativeTypes[1];
        params[0] = new SlNativeTypes(timeStamp);	
        
        SlBaseAndroidActivity.DoNativeCallback( "FUSE_timeUpdated", params );
		
	}

	@Override
	public void rewardRedeemed(int incentiveId, int amount, String incentiveKey, String redemptionMessage) {
		// Reward redemption is only logged; none of its four arguments reaches native code.
		Log.v("FuseAPI", "SumoFuseMessageCallback:rewardRedeemed");		
	}

	@Override
	public void incentiveActionCompletedStatus(String incentiveKey) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:incentiveActionCompletedStatus");
	}

	@Override
	public void chatListError(FuseChatError errorCode) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:chatListError");		
	}

	@Override
	public void chatListReceived(ArrayList<ChatMessage> chatList, String pagination) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:chatListReceived");	
		
	}

	@Override
	public void friendAccepted(String fuseId, FuseAcceptFriendError errorCode) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:friendAccepted");		
	}

	@Override
	public void friendAdded(String fuseId, FuseAddFriendError errorCode) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:friendAdded");		
	}

	@Override
	public void friendRejected(String fuseId, FuseRejectFriendError errorCode) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:friendRejected");		
	}

	@Override
	public void friendRemoved(String fuseId, FuseRemoveFriendError errorCode) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:friendRemoved");	
	}

	@Override
	public void friendsMigrated(String fuseId, FuseMigrateFriendsError errorCode) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:friendsMigrated");		
	}

	/**
	 * Called once per configuration pair from gameConfigurationReceived below.
	 */
	public static native void FuseGameConfigurationReceived(String key, String value);
	
	@Override
	public void friendsListError(FuseFriendsListError errorCode) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:friendsListError");	
		
        SlNativeTypes[] params = new SlNativeTypes[1];
        // Only the numeric code from the error object crosses to native code.
        params[0] = new SlNativeTypes(errorCode.getErrorCode());		
        SlBaseAndroidActivity.DoNativeCallback( "FUSE_friendsListError", params );
	}

	@Override
	public void friendsListUpdated(ArrayList<Player> friendsArray) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:friendsListUpdated");		
		
        SlNativeTypes[] params = new SlNativeTypes[1];
        // toArray yields an Object[] of Player objects. The native event raised for this update is
        // named FUSE_addFriends.
        params[0] = new SlNativeTypes(friendsArray.toArray());		
        SlBaseAndroidActivity.DoNativeCallback( "FUSE_addFriends", params );		
	}

	@Override
	public void gameConfigurationReceived() {
		Log.v("FuseAPI", "SumoFuseMessageCallback:*** gameConfigurationReceived");
		has_game_config_returned = true;
		// if this returns, we have all our game config K/V's

		Log.v("FuseAPI", "SumoFuseMessageCallback:gameConfigurationReceived:*** calling FuseAPI.getGameConfiguration()");
		// Pulls the full configuration map from FuseAPI rather than receiving it as an argument.
		HashMap<String,String> my_vals = FuseAPI.getGameConfiguration();
		// A null or empty map sends nothing to native code, not even
		// FuseSetGameConfigurationReceived, so the native side gets no completion signal in that
		// case.
		if (my_vals!=null)
		{
			if (my_vals.size()>0)
			{
		        Set<String> keys_set= my_vals.keySet();
		        // Keys are copied into an array first; their order follows HashMap iteration and
		        // is unspecified.
		        String [] keys = keys_set.toArray(new String[keys_set.size()]);
				Log.v("FuseAPI", "SumoFuseMessageCallback:gameConfigurationReceived:*** We have "+keys.length+" keys");
				
				String key;
				String value;

				// Pass each configuration pair to the native side
				for (int i=0; i<keys.length; i++) 
				{
					key = keys[i];
					value = my_vals.get(key);
					FuseGameConfigurationReceived(key,value);
				}
				// Sent once after the loop. For example, a map {a=1, b=2} produces two
				// FuseGameConfigurationReceived calls in unspecified order, followed by this
				// single completion call.
				FuseSetGameConfigurationReceived();
			}
		}
	}

    public static native void FuseSetGameConfigurationReceived ();

	@Override
	public void mailListReceived(ArrayList<Mail> mailArray, String pagination) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:mailListReceived");	
		
	}

	@Override
	public void mailListError(FuseMailError errorCodes) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:mailListError");	
		
	}

	@Override
	public void mailAcknowledged(int messageID, String status, int requestID) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:mailAcknowledged");	
		
	}

	@Override
	public void mailError(FuseMailError errorCodes, int requestID) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:mailError");	
		
	}

	/**
	 * This override only logs; the version that relays ad availability to native code is in
	 * SumoFuseAdCallback.
	 */
	@Override
	public void adAvailabilityResponse(int available, int errorCode) {
		Log.v("FuseAPI", "SumoFuseMessageCallback:adAvailabilityResponse");	
		
	}

	//For Robbery functionality
	@Override
	public void attackRobberyLogError(FuseAttackErrors errorCode) {
		// Robbery log and enemy list callbacks, like the single-argument gameDataError below, only
		// log; none of them raises a native event.
		Log.v("FuseAPI", "attackRobberyLogError:callback");		
	}

	@Override
	public void attackRobberyLogReceived(ArrayList<UserTransactionLog> robberyLogArray) {
		Log.v("FuseAPI", "attackRobberyLogReceived:callback");		
		
	}

	@Override
	public void enemiesListError(FuseEnemiesListError errorCode) {
		Log.v("FuseAPI", "enemiesListError:callback");		
		
	}

	@Override
	public void enemiesListResult(ArrayList<Player> playerList) {
		Log.v("FuseAPI", "enemiesListResult:callback");		
		
	}

	@Override
	public void gameDataError(FuseGameDataError errorCode) {
 Log.v("FuseAPI", "gameDataError:callback");				
	}

	@Override
	public void gameDataError(FuseGameDataError dataError, int requestID) {
		// if we get here, then the call just failed to do what it needed to do.		
        Log.v("FuseAPI","gameDataError:callback 2");
        
        
        SlNativeTypes[] params = new SlNativeTypes[2];
        
        params[0] = new SlNativeTypes(true);	
        params[1] = new SlNativeTypes(requestID);	

        SlBaseAndroidActivity.DoNativeCallback( "FUSE_gameDataReceived", params );
	}

	@Override
	public void gameDataReceived(String fuseID, GameKeyValuePairs data) {
        Log.v("FuseAPI","gameDataReceived:callback - THIS SHOULD NEVER HAPPEN!!!!");		
	}

	@Override
	public void gameDataReceived(String fuseID, GameKeyValuePairs data, int requestID) {
        Log.v("FuseAPI","gameDataReceived:callback 2");
        
        // Get all of the object keys
        List<String> keys = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        for (String key : data.getObjectMapKeys()) {
            Log.v("FuseAPI","Board: " + key + "\n");
            // Get data contained with the object in that index
            Map<String, String> map = data.getMapForKey(key);
            // A board whose map is empty adds nothing to either list.
            for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                keys.add(mapEntry.getKey());
                values.add(mapEntry.getValue());
                Log.v("FuseAPI","K: " + mapEntry.getKey() + " V: " + mapEntry.getValue() + "\n");
            }
        }
        
        // Five slots in order: error flag false, requestID, fuseID, key array, value array; both
        // arrays are Object[] from toArray.
        SlNativeTypes[] params = new SlNativeTypes[5];
        
        params[0] = new SlNativeTypes(false);	
        params[1] = new SlNativeTypes(requestID);
        params[2] = new SlNativeTypes(fuseID);	
        params[3] = new SlNativeTypes(keys.toArray());	
        params[4] = new SlNativeTypes(values.toArray());	
        
        SlBaseAndroidActivity.DoNativeCallback( "FUSE_gameDataReceived", params );
	}

	@Override
	public void gameDataSetAcknowledged(int requestID) {
        Log.v("FuseAPI","gameDataSetAcknowledged:callback");
        
        // Same two-slot flag-then-requestID layout as gameDataError, with false meaning success,
        // under its own event name.
        SlNativeTypes[] params = new SlNativeTypes[2];
        
        params[0] = new SlNativeTypes(false);	
        params[1] = new SlNativeTypes(requestID);	
        
        SlBaseAndroidActivity.DoNativeCallback( "FUSE_gameDataPostAcknowledge", params );
        
	}
	
}
