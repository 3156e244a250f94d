package com.fusepowered.util;

/**
 * Stand-in for the Fuse game-service SDK's robbery log entry; the FuseAPI stand-in never sends one.
 */
public class UserTransactionLog {
}
