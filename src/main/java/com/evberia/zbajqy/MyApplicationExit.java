/*
 * Keeps one lazily created list of registered activities. exit finishes each one in the order it
 * was added, then empties the list so later registrations start a fresh set.
 */
package com.evberia.zbajqy;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity容器：退出系统时统一销毁所有界面
 */
public class MyApplicationExit {

	private static MyApplicationExit instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private MyApplicationExit() {
	}

	public static MyApplicationExit getInstance() {
		if (instance == null) {
			instance = new MyApplicationExit();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
