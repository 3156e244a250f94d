package com.fusepowered.util;

/**
 * Stand-in for the Fuse game-service SDK's error for a failed login.
 */
public enum FuseLoginError {
	INVALID_LOGIN
}
