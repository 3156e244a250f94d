/*
 * Connects the billing activity to Play Games sign-in. onCreate builds a GameHelper and registers
 * this activity as its listener, onStart and onStop forward to it after the superclass, and
 * loadFromCloud passes the helper's cloud save to native code. loadFromCloud needs onCreate to
 * have run first.
 */
package com.valdador;

import android.os.Bundle;
import android.util.Log;

import com.google.example.games.basegameutils.GameHelper;
import com.valdador.slcore.SlNativeTypes;

/**
 * Adds the Google Play Games sign-in to the billing activity: signs in on start, disconnects on
 * stop, and calls onSignInSucceeded or onSignInFailed, which the game's activity implements.
 */
public abstract class SumoGooglePlayBase extends SumoGoogleIABHelper implements GameHelper.GameHelperListener {

	// Play Games sign-in helper
	protected GameHelper mGameHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mGameHelper = new GameHelper(this);
		mGameHelper.setup(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mGameHelper.onStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mGameHelper.onStop();
	}

	/** Hands the signed-in player's cloud save to native code. */
	protected void loadFromCloud()
	{
		Log.v(TAG, "loadFromCloud");
		SlNativeTypes[] params = new SlNativeTypes[1];
		// The save is wrapped as the only element of the parameter array, so the native
		// "GOOGLEPLAY_cloudDataLoaded" handler reads it as argument 0.
		params[0] = new SlNativeTypes(mGameHelper.loadCloudSave());
		DoNativeCallback("GOOGLEPLAY_cloudDataLoaded", params);
	}
}
