/* Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers. */
package com.lidroid.xutils.http;

/** What a successful request gives its callback: the reply text, or the downloaded file. */
public class ResponseInfo<T> {
	/**
	 * Only the result; xUtils also carries the status code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
