/*
 * Every method here is abstract, so any subclass must implement all twenty-seven, including the
 * friend, mail, chat and robbery-log reports, whose error and list arguments use this package's
 * types.
 */
package com.fusepowered.util;

import java.util.ArrayList;

/**
 * Stand-in for the Fuse game-service SDK's callback: what the FuseAPI stand-in reports to the game.
 */
public abstract class FuseCallback {
	public abstract void sessionStartReceived();
	public abstract void callback();
	public abstract void accountLoginComplete(int accountStatus, String fuseId);
	public abstract void notificationAction(String notification);
	public abstract void sessionLoginError(FuseLoginError result);
	public abstract void timeUpdated(int timeStamp);
	public abstract void rewardRedeemed(int incentiveId, int amount, String incentiveKey, String redemptionMessage);
	public abstract void incentiveActionCompletedStatus(String incentiveKey);
	public abstract void chatListError(FuseChatError errorCode);
	public abstract void chatListReceived(ArrayList<ChatMessage> chatList, String pagination);
	public abstract void friendAccepted(String fuseId, FuseAcceptFriendError errorCode);
	public abstract void friendAdded(String fuseId, FuseAddFriendError errorCode);
	public abstract void friendRejected(String fuseId, FuseRejectFriendError errorCode);
	public abstract void friendRemoved(String fuseId, FuseRemoveFriendError errorCode);
	public abstract void friendsMigrated(String fuseId, FuseMigrateFriendsError errorCode);
	public abstract void friendsListError(FuseFriendsListError errorCode);
	public abstract void friendsListUpdated(ArrayList<Player> friendsArray);
	public abstract void gameConfigurationReceived();
	public abstract void mailListReceived(ArrayList<Mail> mailArray, String pagination);
	public abstract void mailListError(FuseMailError errorCodes);
	public abstract void mailAcknowledged(int messageID, String status, int requestID);
	public abstract void mailError(FuseMailError errorCodes, int requestID);
	public abstract void adAvailabilityResponse(int available, int errorCode);
	public abstract void attackRobberyLogError(FuseAttackErrors errorCode);
	public abstract void attackRobberyLogReceived(ArrayList<UserTransactionLog> robberyLogArray);
	public abstract void enemiesListError(FuseEnemiesListError errorCode);
	public abstract void enemiesListResult(ArrayList<Player> playerList);
}
