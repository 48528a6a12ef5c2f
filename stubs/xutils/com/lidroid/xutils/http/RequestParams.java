/* Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The parameters of a request, in the order added; a File value makes a POST multipart. */
public class RequestParams {
	private final List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>();

	public void addBodyParameter(String name, String value) {
		entries.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
	}

	public void addBodyParameter(String name, File file) {
		entries.add(new AbstractMap.SimpleEntry<String, Object>(name, file));
	}

	/** Each value is a String (maybe null, sent as empty) or a File. */
	public List<Map.Entry<String, Object>> getEntries() {
		return entries;
	}

	public boolean hasFile() {
		for (Map.Entry<String, Object> e : entries) {
			if (e.getValue() instanceof File) {
				return true;
			}
		}
		return false;
	}
}
