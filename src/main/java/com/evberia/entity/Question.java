/*
 * Read-only record of one offline question with ten fields, every one but id a String, and nine
 * getters. No setter or constructor is declared, so its own methods cannot change any value, and
 * fields not filled by other code read as null.
 */
package com.evberia.entity;

/**
 * 离线保存的问题记录
 */
public class Question {

	private int id;
	private String userCode;
	private String appToken;
	private String address;
	private String resume;
	private String findTime;
	private String content;
	private String longitude;
	private String latitude;
	private String fileName;

	public String getUserCode() {
		return userCode;
	}

	public String getAppToken() {
		return appToken;
	}

	public String getAddress() {
		return address;
	}

	public String getResume() {
		return resume;
	}

	public String getFindTime() {
		return findTime;
	}

	public String getContent() {
		return content;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getFileName() {
		return fileName;
	}
}
