package com.evberia.utils.service.thread;

import android.content.Context;

public class BaseThread extends Thread {

	protected Context mContext;
	
	
	/**
	 * Starts true; setRunning(false) is the only stop signal. The field is volatile, so the
	 * worker thread sees the change.
	 */
	private volatile boolean isRunning = true;

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	protected boolean isRunning() {
		return isRunning ;
	}

	/**
	 * Called from the owning service's onDestroy to end the loop.
	 */
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

}
