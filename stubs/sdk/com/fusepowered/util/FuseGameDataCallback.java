package com.fusepowered.util;

/**
 * Stand-in for the Fuse game-service SDK's game-data callback: the FuseAPI stand-in's answers to
 * the game-data calls.
 */
public abstract class FuseGameDataCallback extends FuseCallback {
	public abstract void gameDataError(FuseGameDataError errorCode);
	public abstract void gameDataError(FuseGameDataError dataError, int requestID);
	public abstract void gameDataReceived(String fuseID, GameKeyValuePairs data);
	public abstract void gameDataReceived(String fuseID, GameKeyValuePairs data, int requestID);
	public abstract void gameDataSetAcknowledged(int requestID);
}
