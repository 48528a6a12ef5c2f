/*
 * Holds the state the screens share within one app process: the logged-in user's profile strings,
 * the last known address and coordinates, a JSON tree, the message badge with its unread count,
 * and three shared collections. Screens set values after login or a location update and read them
 * later. SecondTypeListActivity, for example, reads userCode, appToken, the coordinates and
 * enterpriseId for its requests, and finishes everything in acMap after a submit. The collection
 * getters hand out the live objects, so a change one screen makes is seen by every other screen.
 */
package com.evberia.utils.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evberia.utils.gridAdapter.BadgeView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局变量：登录用户的信息、位置、运行中的服务和界面间共享的数据
 */
public class MyApp extends Application {

	private String userCode;
	private String password;
	private String loginName;
	private String realName;
	private String dpCode;
	private String appToken;
	private String isRemember;
	private String mobile;
	private String email;
	private String orgName;
	private String roleName;
	private String qyid;
	private String enterpriseId;
	private String enterpriseName;
	private String workshopId;
	private String workshopName;
	private String teamId;
	private String teamName;
	private String currentMonth;
	/**
	 * Starts as an empty string, so getAddress returns "" rather than null before any location
	 * arrives.
	 */
	private String address = "";
	/**
	 * Latitude and longitude keep the double default 0.0 until set, so a request built from them
	 * earlier sends "0.0".
	 */
	private double latitude;
	private double longitude;
	private JSONArray treeJsonArray;
	private BadgeView informationBadge;
	/**
	 * Setting the count alone does not touch the badge; it is shown only when timingUnReadNum
	 * runs.
	 */
	private int unReadNum;
	/**
	 * Activities are stored by key so another screen can finish them as a group;
	 * SecondTypeListActivity finishes all of them and then clears the map.
	 */
	private HashMap<String, Activity> acMap = new HashMap<String, Activity>();
	private List<Intent> serviceIntentList = new ArrayList<Intent>();
	private Map<String, BadgeView> badgeViewMap = new HashMap<String, BadgeView>();

	/**
	 * 在消息角标上显示未读消息数量
	 */
	public void timingUnReadNum() {
		// Needs setInformationBadge to have been called first; until then this method does
		// nothing.
		if (informationBadge == null) {
			return;
		}
		// A count of 3 shows "3"; a count of zero or below hides the badge instead of showing "0".
		if (unReadNum > 0) {
			informationBadge.setText(String.valueOf(unReadNum));
			informationBadge.show();
		} else {
			informationBadge.hide();
		}
	}

	public List<Intent> getServiceIntentList() {
		return serviceIntentList;
	}

	public Map<String, BadgeView> getBadgeViewMap() {
		return badgeViewMap;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getDpCode() {
		return dpCode;
	}

	public void setDpCode(String dpCode) {
		this.dpCode = dpCode;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public void setIsRemember(String isRemember) {
		this.isRemember = isRemember;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getQyid() {
		return qyid;
	}

	public void setQyid(String qyid) {
		this.qyid = qyid;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public void setWorkshopId(String workshopId) {
		this.workshopId = workshopId;
	}

	public String getWorkshopName() {
		return workshopName;
	}

	public void setWorkshopName(String workshopName) {
		this.workshopName = workshopName;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getCurrentMonth() {
		return currentMonth;
	}

	public void setCurrentMonth(String currentMonth) {
		this.currentMonth = currentMonth;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public HashMap<String, Activity> getAcMap() {
		return acMap;
	}

	/**
	 * Replaces the map. Anyone still holding the old map from getAcMap keeps the old object, which
	 * this class no longer sees.
	 */
	public void setAcMap(HashMap<String, Activity> acMap) {
		this.acMap = acMap;
	}

	public JSONArray getTreeJsonArray() {
		return treeJsonArray;
	}

	public void setTreeJsonArray(JSONArray treeJsonArray) {
		this.treeJsonArray = treeJsonArray;
	}

	public void setInformationBadge(BadgeView informationBadge) {
		this.informationBadge = informationBadge;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}
}
