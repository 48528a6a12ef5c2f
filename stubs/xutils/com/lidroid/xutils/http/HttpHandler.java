/* Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers. */
package com.lidroid.xutils.http;

/** The handle of a running request or download: after cancel() its callback hears nothing more. */
public class HttpHandler {
	private volatile boolean cancelled;

	/**
	 * Only sets a flag; xUtils also aborts the request and calls onCancelled.
	 */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
