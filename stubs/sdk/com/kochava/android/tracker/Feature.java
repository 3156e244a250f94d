package com.kochava.android.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kochava attribution tracker: keeps the session state and the events it is
 * given in memory instead of sending them to the tracking server.
 */
public class Feature {
	public boolean sessionOpen;
	/** Each event as "title: description", marked when no session was open. */
	public final List<String> events = new ArrayList<String>();

	/**
	 * The context and app id are ignored here.
	 */
	public Feature(Context context, String appId) {
	}

	public void startSession() {
		sessionOpen = true;
	}

	public void endSession() {
		sessionOpen = false;
	}

	public void event(String title, String description) {
		events.add(title + ": " + description + (sessionOpen ? "" : " (no session)"));
	}
}
