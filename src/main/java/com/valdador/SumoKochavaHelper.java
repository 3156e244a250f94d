/*
 * Wraps a Kochava Feature tracker so that activity lifecycle calls map to tracking sessions.
 * onResume and onPause start and end a session, and postEvent sends an event; all three need
 * onCreate to have built the tracker first.
 */
package com.valdador;

import android.app.Activity;

import com.kochava.android.tracker.Feature;

public class SumoKochavaHelper
{
	Feature kTracker;
	
	public SumoKochavaHelper()
	{

	}
	
	public void onCreate(Activity activityInstance, String appGuid)
	{
		kTracker = new Feature(activityInstance, appGuid);
	}
	
	public void onStart()
	{
	}
	
	public void onStop()
	{
	}
	
	public void onDestroy()
	{
	}
	
	public void onResume()
	{
		kTracker.startSession();
	}
	
	public void onPause()
	{		
		kTracker.endSession();
	}
	
	public void postEvent(String eventTitle, String eventDesc)
	{
		kTracker.event(eventTitle, eventDesc);
	}
}
