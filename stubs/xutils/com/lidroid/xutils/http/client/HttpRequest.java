/* Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/** GET sends the parameters as the query string, POST as the body. */
	public enum HttpMethod {
		/**
		 * Only GET and POST; xUtils also has PUT, DELETE, HEAD and more.
		 */
		GET, POST
	}
}
