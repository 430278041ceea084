/*
 * Holds one record of twenty string fields and one boolean, isDelete, with an accessor pair for
 * each and no logic. It is Serializable, so Java serialization writes every field. Every String
 * starts null and isDelete starts false.
 */
package com.mirotec.songcai.model;

import java.io.Serializable;

/**
 * 店员
 */
public class UserStaff implements Serializable {
	private String suid;
	/**
	 * pwd is a plain String with an ordinary getter and setter; the class applies no
	 * transformation when storing or returning it.
	 */
	private String pwd;
	/**
	 * mobile, email and idcardno have no format checks; any string, including null, is accepted.
	 */
	private String mobile;
	private String email;
	private String realname;
	private String idcardno;
	private String image;
	private String sex;
	private String description;
	private String name;
	private String ip;
	/**
	 * ctime and lasttime are text values in whatever form the source used; nothing here compares
	 * or parses them.
	 */
	private String ctime;
	private String lasttime;
	private String status;
	/**
	 * sid, muid and parent_uid are strings, so compare them with equals, not ==.
	 */
	private String sid;
	private String muid;
	private String wsc_num;
	private String parent_uid;
	private String type;
	private String supplier_name;
	/**
	 * isDelete is the only primitive field, so an unset holder reads false; with accessors
	 * getIsDelete and setIsDelete, tools following the JavaBeans naming pattern see a property
	 * named isDelete.
	 */
	private boolean isDelete;

	public String getSuid() {
		return suid;
	}
	public void setSuid(String suid) {
		this.suid = suid;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getIdcardno() {
		return idcardno;
	}
	public void setIdcardno(String idcardno) {
		this.idcardno = idcardno;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getLasttime() {
		return lasttime;
	}
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getMuid() {
		return muid;
	}
	public void setMuid(String muid) {
		this.muid = muid;
	}
	public String getWsc_num() {
		return wsc_num;
	}
	public void setWsc_num(String wsc_num) {
		this.wsc_num = wsc_num;
	}
	public String getParent_uid() {
		return parent_uid;
	}
	public void setParent_uid(String parent_uid) {
		this.parent_uid = parent_uid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSupplier_name() {
		return supplier_name;
	}
	public void setSupplier_name(String supplier_name) {
		this.supplier_name = supplier_name;
	}
	/**
	 * Reports only what setIsDelete last stored; nothing else in the class changes the flag.
	 */
	public boolean getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
}
