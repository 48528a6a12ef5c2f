/* Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers. */
package com.lidroid.xutils.bitmap.callback;

/** Where a displayed bitmap came from; this replacement keeps no cache, so every bitmap is read from its URI. */
public enum BitmapLoadFrom {
	/**
	 * Only URI; xUtils also has MEMORY_CACHE and DISK_CACHE.
	 */
	URI
}
