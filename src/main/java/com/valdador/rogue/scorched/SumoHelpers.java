/*
 * Static network check that counts a network still connecting as available; it takes any Context
 * so it can reach the connectivity service.
 */
package com.valdador.rogue.scorched;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SumoHelpers {
	public static boolean IsNetworkAvailable(Context context){
		ConnectivityManager connectivty = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivty.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
}
