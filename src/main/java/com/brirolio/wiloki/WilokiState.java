package com.brirolio.wiloki;

/**
 * Whether MainActivity is on screen; TestDefi does nothing while it is.
 */
public class WilokiState {
	private static boolean activityVisible;

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}
}
