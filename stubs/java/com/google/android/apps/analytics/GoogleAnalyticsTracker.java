// Stand-in for Google Analytics' tracker (an analytics service): keeps the tracked events until
// dispatch; nothing is sent.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();
	private final List<String> events = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	/**
	 * Arguments are ignored, where the real tracker starts a session dispatching every
	 * dispatchPeriod seconds.
	 */
	public void start(String accountId, int dispatchPeriod, Context context) {
	}

	public void start(String accountId, Context context) {
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		events.add(category + "/" + action + "/" + label + "/" + value);
	}

	public synchronized boolean dispatch() {
		events.clear();
		return true;
	}

	public void stop() {
	}
}
