/*
 * Holds seven string fields with plain accessors and no other behaviour; it is not Serializable
 * and has no parser.
 */
package com.mirotec.songcai.model;

/**
 * 店铺行业分类
 */
public class UserShopType {
	private String id;
	/**
	 * pid and level are plain strings; no link to another instance is stored or checked.
	 */
	private String pid;
	private String name;
	/**
	 * ctime is text, so any date parsing happens in callers.
	 */
	private String ctime;
	private String image;
	private String level;
	private String status;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
