package com.fusepowered.util;

/**
 * Stand-in for the Fuse game-service SDK's ad callback: what the FuseAPI stand-in's ad reports.
 */
public abstract class FuseAdCallback {
	public abstract void adClicked();
	public abstract void adDisplayed();
	public abstract void adWillClose();
	public abstract void adAvailabilityResponse(int available, int errorCode);
	public abstract void adFailedToLoad();
	public abstract void adWillLeaveApp();
}
