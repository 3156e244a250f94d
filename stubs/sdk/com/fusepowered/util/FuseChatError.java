package com.fusepowered.util;

/**
 * Stand-in for the Fuse game-service SDK's chat-list error; the FuseAPI stand-in never sends one.
 */
public class FuseChatError {
}
