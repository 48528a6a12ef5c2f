/*
 * Mutable record of one offline task entry. Header fields (userCode, appToken, orgName, teamName,
 * typeCode, findTime) are followed by ten numbered slots, each a photo file name paired with a
 * check item id. Slot 0 is the unnumbered fileName with contentId0, and slots 1 to 9 are fileNameN
 * with contentIdN. All values are Strings passed through plain getters and setters with no checks,
 * so an unused slot simply stays null.
 */
package com.evberia.entity;

/**
 * 离线保存的八大作业记录：每个检查项的照片和检查项ID
 */
public class Task {

	/**
	 * id has no getter or setter in this class.
	 */
	private int id;
	private String userCode;
	private String appToken;
	private String orgName;
	private String teamName;
	private String typeCode;
	private String findTime;
	/**
	 * Slot 0's photo name lacks the digit the other nine slots carry, so a loop over slots must
	 * treat index 0 separately. For example, slot 0 uses getFileName() with getContentId0(), while
	 * slot 3 uses getFileName3() with getContentId3().
	 */
	private String fileName;
	/**
	 * Check item id for slot 0; it pairs with fileName, because no fileName0 field exists.
	 */
	private String contentId0;
	private String fileName1;
	private String contentId1;
	private String fileName2;
	private String contentId2;
	private String fileName3;
	private String contentId3;
	private String fileName4;
	private String contentId4;
	private String fileName5;
	private String contentId5;
	private String fileName6;
	private String contentId6;
	private String fileName7;
	private String contentId7;
	private String fileName8;
	private String contentId8;
	private String fileName9;
	/**
	 * Slot 9 is the last, so one record holds at most ten photo and item pairs, and an eleventh
	 * pair has no field to go in.
	 */
	private String contentId9;

	/**
	 * Header accessors only copy the reference; nothing is trimmed, validated or defaulted.
	 */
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

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getFindTime() {
		return findTime;
	}

	public void setFindTime(String findTime) {
		this.findTime = findTime;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Each numbered getter and setter touches only its own field. Setting fileName3 therefore
	 * leaves contentId3 null until its own setter is called.
	 */
	public String getContentId0() {
		return contentId0;
	}

	public void setContentId0(String contentId0) {
		this.contentId0 = contentId0;
	}

	public String getFileName1() {
		return fileName1;
	}

	public void setFileName1(String fileName1) {
		this.fileName1 = fileName1;
	}

	public String getContentId1() {
		return contentId1;
	}

	public void setContentId1(String contentId1) {
		this.contentId1 = contentId1;
	}

	public String getFileName2() {
		return fileName2;
	}

	public void setFileName2(String fileName2) {
		this.fileName2 = fileName2;
	}

	public String getContentId2() {
		return contentId2;
	}

	public void setContentId2(String contentId2) {
		this.contentId2 = contentId2;
	}

	public String getFileName3() {
		return fileName3;
	}

	public void setFileName3(String fileName3) {
		this.fileName3 = fileName3;
	}

	public String getContentId3() {
		return contentId3;
	}

	public void setContentId3(String contentId3) {
		this.contentId3 = contentId3;
	}

	public String getFileName4() {
		return fileName4;
	}

	public void setFileName4(String fileName4) {
		this.fileName4 = fileName4;
	}

	public String getContentId4() {
		return contentId4;
	}

	public void setContentId4(String contentId4) {
		this.contentId4 = contentId4;
	}

	public String getFileName5() {
		return fileName5;
	}

	public void setFileName5(String fileName5) {
		this.fileName5 = fileName5;
	}

	public String getContentId5() {
		return contentId5;
	}

	public void setContentId5(String contentId5) {
		this.contentId5 = contentId5;
	}

	public String getFileName6() {
		return fileName6;
	}

	public void setFileName6(String fileName6) {
		this.fileName6 = fileName6;
	}

	public String getContentId6() {
		return contentId6;
	}

	public void setContentId6(String contentId6) {
		this.contentId6 = contentId6;
	}

	public String getFileName7() {
		return fileName7;
	}

	public void setFileName7(String fileName7) {
		this.fileName7 = fileName7;
	}

	public String getContentId7() {
		return contentId7;
	}

	public void setContentId7(String contentId7) {
		this.contentId7 = contentId7;
	}

	public String getFileName8() {
		return fileName8;
	}

	public void setFileName8(String fileName8) {
		this.fileName8 = fileName8;
	}

	public String getContentId8() {
		return contentId8;
	}

	public void setContentId8(String contentId8) {
		this.contentId8 = contentId8;
	}

	public String getFileName9() {
		return fileName9;
	}

	public void setFileName9(String fileName9) {
		this.fileName9 = fileName9;
	}

	public String getContentId9() {
		return contentId9;
	}

	public void setContentId9(String contentId9) {
		this.contentId9 = contentId9;
	}
}
