package com.evberia.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.evberia.utils.service.thread.InformationThread;
import com.evberia.utils.util.MyApp;

import java.util.Timer;

public class InformationService extends Service {
	
	public final String TAG = "InformationfbService_TAG";
	
	public Timer timer ;
	
	InformationThread thread;
	
	private MyApp myApp ;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	public void onCreate(){
		super.onCreate();
		thread = new InformationThread(InformationService.this);
		myApp = (MyApp)getApplicationContext();
		 
		Log.d(TAG, "onCreate thread");
		
	}
	
	public void onStart(Intent intent, int startId){
		Log.d(TAG, "onCreate mytest");
		
		// Needs an intent with extras holding "userCode"; a restart with a null intent has no user to ask for.
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		Bundle bundle = intent.getExtras(); 
		String userCode= bundle.getString("userCode");
		
    	// User code and app must be set before start so the thread sees them when it runs.
    	thread.setUserCode(userCode);
    	thread.setMyApp(myApp);
    	
		// A Thread can start only once, so a second onStart leaves the running thread as it is.
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
		
		Log.d(TAG, "onCreate end");
		
	}
	
	
	public void onDestroy(){
		thread.setRunning(false);
		super.onDestroy();
		 Log.d(TAG, "onDestroy thread");
	}

}
