/*
 * Plain holder for one offline table's name, upload address and record count; the count is a long,
 * and id has no getter or setter.
 */
package com.evberia.entity;

/**
 * 离线数据表：每类离线记录的上传地址和条数
 */
public class DataTable {

	private int id;
	private String tableName;
	private String url;
	private long tableCount;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTableCount() {
		return tableCount;
	}

	public void setTableCount(long tableCount) {
		this.tableCount = tableCount;
	}
}
