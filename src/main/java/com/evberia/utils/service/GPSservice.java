/*
 * Android service that owns one GPSuploadThread: onCreate builds it, onStart starts it the first
 * time, and onDestroy clears its running flag and calls finishGps.
 */
package com.evberia.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evberia.utils.service.thread.GPSuploadThread;

import java.util.Timer;

public class GPSservice extends Service {
	public final String TAG = "HelloTwoDService_TAG";

	public Timer timer;

	GPSuploadThread thread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		thread = new GPSuploadThread(GPSservice.this);

		Log.d(TAG, "onCreate thread");

	}

	public void onStart(Intent intent, int startId) {
		
		
		Log.d(TAG, "onCreate mytest");
		// A thread can start only once, so later onStart calls leave the running one alone.
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
		Log.d(TAG, "onCreate end");

	}

	public void onDestroy() {
		thread.setRunning(false);
		thread.finishGps();
		super.onDestroy();
		Log.d(TAG, "onCreate thread");
	}

}
