package com.fusepowered.util;

/**
 * Stand-in for the Fuse game-service SDK's player: a friend in an account's friends list.
 */
public class Player {
	public final String fuseId;
	public final String alias;

	public Player(String fuseId, String alias) {
		this.fuseId = fuseId;
		this.alias = alias;
	}

	@Override
	public String toString() {
		return alias + " (" + fuseId + ")";
	}
}
