/*
 * Describes one row of the zb_px_config table for xUtils DbUtils, with fields matching the map
 * keys that PxConfigAdapter reads ("content", "disciption", "photo", "zgDate", "zgQk").
 */
package com.evberia.entity;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.Date;

@Table(name = "zb_px_config")
public class PxConfig {

    private Long id;
	private Long etId;
	private String content;
	
	private Date createDate;

	@Transient
	private String disciption;
	
	private String photo;
	private String zgDate;
	private String zgQk;
	private String etName;
	private Long questionId;
	
	
    public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getEtId() {
		return etId;
	}
	public void setEtId(Long etId) {
		this.etId = etId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getDisciption() {
		return disciption;
	}
	public void setDisciption(String disciption) {
		this.disciption = disciption;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getZgDate() {
		return zgDate;
	}
	public void setZgDate(String zgDate) {
		this.zgDate = zgDate;
	}
	public String getZgQk() {
		return zgQk;
	}
	public void setZgQk(String zgQk) {
		this.zgQk = zgQk;
	}
	public String getEtName() {
		return etName;
	}
	public void setEtName(String etName) {
		this.etName = etName;
	}
	public Long getQuestionId() {
		return questionId;
	}
	public void setQuestionId(Long questionId) {
		this.questionId = questionId;
	}
}
