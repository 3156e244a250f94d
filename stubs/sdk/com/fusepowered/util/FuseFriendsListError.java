package com.fusepowered.util;

/**
 * Stand-in for the Fuse game-service SDK's friends-list error, with its numeric code.
 */
public enum FuseFriendsListError {
	NOT_CONNECTED(1);

	private final int code;

	FuseFriendsListError(int code) {
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}
}
