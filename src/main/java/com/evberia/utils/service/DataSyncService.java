package com.evberia.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evberia.utils.service.thread.DataSyncThread;

public class DataSyncService extends Service {

	public final String TAG = "SyncService";

	public DataSyncThread thread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		thread = new DataSyncThread(DataSyncService.this);
		Log.d(TAG, "onCreate SyncService");
	}

	@Override
	public void onStart(Intent intent, int startId) {

		Log.d(TAG, "onStart SyncService");
		// A Thread can start only once, so a second startService call leaves the running thread as it is.
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}

		Log.d(TAG, "onCreate thread");

	}

	@Override
	public void onDestroy() {
		// stop the sync thread
		thread.setRunning(false);
		super.onDestroy();
		Log.d(TAG, "onDestroy SyncService");

	}

}
