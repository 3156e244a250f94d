package com.fusepowered.util;

/**
 * Stand-in for the Fuse game-service SDK's error for a failed game-data call.
 */
public enum FuseGameDataError {
	NO_DATA
}
