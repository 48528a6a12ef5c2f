/*
 * Cache row for one item list: type is write-only here, jsonData keeps the text as stored, and id
 * has no accessors.
 */
package com.evberia.entity;

/**
 * 缓存的作业检查项列表（服务器返回的加密数据）
 */
public class TaskItemContent {

	private int id;
	private String type;
	private String jsonData;

	public void setType(String type) {
		this.type = type;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
}
