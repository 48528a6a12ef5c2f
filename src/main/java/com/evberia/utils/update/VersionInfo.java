/*
 * Plain holder for installed-app version data. packageName and sharedUserId are write-only here,
 * and versionCode is kept as a double, so any comparison on it works with floating-point values.
 */
package com.evberia.utils.update;

/**
 * 本机安装的版本信息
 */
public class VersionInfo {

	private String packageName;
	private String sharedUserId;
	private double versionCode;
	private String versionName;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setSharedUserId(String sharedUserId) {
		this.sharedUserId = sharedUserId;
	}

	public double getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(double versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
