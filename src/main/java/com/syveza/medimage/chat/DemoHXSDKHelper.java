package com.syveza.medimage.chat;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's chat helper: knows which of its screens are in front (they push themselves when they resume and
 * pop themselves when they stop).
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private final List<Activity> activityList = new ArrayList<Activity>();

	public synchronized void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	public synchronized void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	@Override
	protected synchronized boolean isAppInFront() {
		return !activityList.isEmpty();
	}
}
