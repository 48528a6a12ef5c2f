/*
 * Part of the replacement for the app's backend server (the real one can't be had), which is also
 * the stand-in for the ICT device-management server: splits a multipart/form-data body into its
 * parts. Headers are read as UTF-8, so Chinese file names arrive whole.
 */
package com.evberia.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {

	static class Part {
		String name, fileName, charset = "UTF-8";
		byte[] data;
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILE = Pattern.compile("(?i)(?:^|[;\\s])filename=\"([^\"]*)\"");
	private static final Pattern FILE_EXT = Pattern.compile("(?i)filename\\*=(?:UTF-8'[^']*')?([^;\\s]+)");
	private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([\\w.-]+)");
	private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"?)([^\";]+)\\1");

	/** The boundary named by a Content-Type header, or null. */
	static String boundary(String contentType) {
		Matcher m = BOUNDARY.matcher(contentType == null ? "" : contentType);
		return m.find() ? m.group(2).trim() : null;
	}

	static List<Part> parse(byte[] body, String boundary) throws Exception {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		List<Part> parts = new ArrayList<Part>();
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int end = next;
			if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
			int head = indexOf(body, blank, start);
			if (head >= 0 && head <= end) {
				String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
				Part p = new Part();
				for (String line : headers.split("\r\n")) {
					String lower = line.toLowerCase();
					if (lower.startsWith("content-disposition:")) {
						Matcher m = NAME.matcher(line);
						if (m.find()) p.name = m.group(1);
						m = FILE.matcher(line);
						if (m.find()) p.fileName = m.group(1);
						m = FILE_EXT.matcher(line);
						if (m.find()) p.fileName = URLDecoder.decode(m.group(1), "UTF-8");
					} else if (lower.startsWith("content-type:")) {
						Matcher m = CHARSET.matcher(line);
						if (m.find()) p.charset = m.group(1);
					}
				}
				if (p.fileName != null) {
					// a browser may send the whole client path: keep the last segment
					p.fileName = p.fileName.substring(Math.max(p.fileName.lastIndexOf('/'), p.fileName.lastIndexOf('\\')) + 1);
				}
				p.data = Arrays.copyOfRange(body, Math.min(head + 4, end), end);
				if (p.name != null) parts.add(p);
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
