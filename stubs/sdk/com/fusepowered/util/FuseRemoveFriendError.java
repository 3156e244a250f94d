package com.fusepowered.util;

/**
 * Stand-in for the Fuse game-service SDK's error on removing a friend; the FuseAPI stand-in never sends one.
 */
public class FuseRemoveFriendError {
}
