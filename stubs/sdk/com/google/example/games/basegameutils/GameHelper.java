package com.google.example.games.basegameutils;

import android.app.Activity;

/**
 * Stand-in for the Google Play Games sign-in helper (GameHelper). Sign-in succeeds at once as a
 * local player unless a test refuses it; the player's cloud save is kept in memory, empty until a
 * test stores data.
 */
public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private static boolean refuseSignIn;
	private static String cloudSave = "";
	private GameHelperListener mListener;
	private boolean mSignedIn;

	public GameHelper(Activity activity) {
	}

	public static void setRefuseSignIn(boolean refuse) {
		refuseSignIn = refuse;
	}

	public static void setCloudSave(String data) {
		cloudSave = data;
	}

	/** Back to a successful sign-in with an empty cloud save, as a new process would. */
	public static void reset() {
		refuseSignIn = false;
		cloudSave = "";
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	/** Signs in. */
	public void onStart(Activity activity) {
		// The outcome comes only from the test flag and is reported before this returns, where the
		// real helper connects to Google Play services and reports later.
		mSignedIn = !refuseSignIn;
		if (mSignedIn)
			mListener.onSignInSucceeded();
		else
			mListener.onSignInFailed();
	}

	/** Disconnects. */
	public void onStop() {
		mSignedIn = false;
	}

	/** The signed-in player's cloud save, or null when nobody is signed in. */
	public String loadCloudSave() {
		return mSignedIn ? cloudSave : null;
	}
}
