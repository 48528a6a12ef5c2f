/*
 * Plain mutable record of one offline violation entry, held entirely as text. Every field except
 * id is a String passed through its getter and setter with no parsing, checks or defaults. Times
 * and coordinates therefore stay exactly as given, and any field never set reads as null.
 */
package com.evberia.entity;

/**
 * 离线保存的违章处理记录
 */
public class Illegal {

	/**
	 * id has no getter or setter in this class.
	 */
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
	/**
	 * Kept as a single String; this class applies no format to it and never splits it.
	 */
	private String selectUserCodes;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public String getFindTime() {
		return findTime;
	}

	public void setFindTime(String findTime) {
		this.findTime = findTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSelectUserCodes() {
		return selectUserCodes;
	}

	public void setSelectUserCodes(String selectUserCodes) {
		this.selectUserCodes = selectUserCodes;
	}
}
