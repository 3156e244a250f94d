package com.fusepowered.util;

/**
 * Stand-in for the Fuse game-service SDK's error on rejecting a friend; the FuseAPI stand-in never sends one.
 */
public class FuseRejectFriendError {
}
