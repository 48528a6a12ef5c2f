/*
 * Plain record of a remembered login, with identity, organisation (enterprise, workshop, team) and
 * token fields all stored as Strings. Most fields have only setters; only loginName, password and
 * isRemember can be read back through this class.
 */
package com.evberia.utils.user;

/**
 * 记住的登录用户
 */
public class User {

	/**
	 * id has no getter or setter in this class.
	 */
	private int id;
	private String userCode;
	private String loginName;
	private String realName;
	private String dpCode;
	/**
	 * Holds whatever string the setter receives; the class neither transforms nor clears it.
	 */
	private String password;
	private String qyid;
	private String enterpriseId;
	private String enterpriseName;
	private String workshopId;
	private String workshopName;
	private String teamId;
	private String teamName;
	private String appToken;
	/**
	 * A String flag, not a boolean. This class defines no allowed values, so writers and readers
	 * must agree on the text used.
	 */
	private String isRemember;

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setDpCode(String dpCode) {
		this.dpCode = dpCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setQyid(String qyid) {
		this.qyid = qyid;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public void setWorkshopId(String workshopId) {
		this.workshopId = workshopId;
	}

	public void setWorkshopName(String workshopName) {
		this.workshopName = workshopName;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public String getIsRemember() {
		return isRemember;
	}

	public void setIsRemember(String isRemember) {
		this.isRemember = isRemember;
	}
}
