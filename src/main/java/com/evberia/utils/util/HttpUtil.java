/*
 * Holds the shared server base URLs, the login endpoint built from the base address, and the
 * default connection timeout in milliseconds.
 */
package com.evberia.utils.util;

public class HttpUtil {
	public static String SERVER_ADDRESS="http://203.0.113.10:9000/zbaj/";
	public static String SERVER_PATH= "http://203.0.113.10:9000";
	public static String ICT_IP="172.16.6.55";
	public static String LOGIN_URL = SERVER_ADDRESS + "appStatic/mobilelogin/loginqy";
	public static int DEFAULT_CONN_TIMEOUT = 60000;
}
