/*
 * Holds one record of twenty-one string fields with a getter and setter for each and no other
 * behaviour: nothing validates, converts or derives a value. It is Serializable and has no JSON
 * parser of its own, so whatever fills it goes through the setters or sets the fields directly.
 */
package com.mirotec.songcai.model;

import java.io.Serializable;

/**
 * 商家认证信息
 */
public class UserBusinessInfo implements Serializable {
	/**
	 * Identifiers are kept as strings, so comparing two needs equals rather than ==, and string
	 * order is not numeric order ("10" sorts before "9").
	 */
	private String id;
	private String uid;
	private String realname;
	private String mobile;
	private String address;
	/**
	 * idcardno and idcardimg, like every field, hold whatever string was set, including null; no
	 * length or format is enforced.
	 */
	private String idcardno;
	private String idcardimg;
	private String company_name;
	private String company_license_num;
	private String company_address;
	/**
	 * company_valid_time, otime and ctime are strings, so no time zone or format is assumed;
	 * callers parse them if they need dates.
	 */
	private String company_valid_time;
	private String company_img;
	private String company_mobile;
	/**
	 * apply_status and flag are free text: the class defines no allowed values, so any comparison
	 * against status codes lives with the caller.
	 */
	private String apply_status;
	private String msg;
	private String referral;
	private String did;
	private String type;
	private String otime;
	private String ctime;
	private String flag;

	/**
	 * Accessors return the stored reference as is and setters overwrite it; a new instance starts
	 * with every field null.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getIdcardno() {
		return idcardno;
	}
	public void setIdcardno(String idcardno) {
		this.idcardno = idcardno;
	}
	public String getIdcardimg() {
		return idcardimg;
	}
	public void setIdcardimg(String idcardimg) {
		this.idcardimg = idcardimg;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getCompany_license_num() {
		return company_license_num;
	}
	public void setCompany_license_num(String company_license_num) {
		this.company_license_num = company_license_num;
	}
	public String getCompany_address() {
		return company_address;
	}
	public void setCompany_address(String company_address) {
		this.company_address = company_address;
	}
	public String getCompany_valid_time() {
		return company_valid_time;
	}
	public void setCompany_valid_time(String company_valid_time) {
		this.company_valid_time = company_valid_time;
	}
	public String getCompany_img() {
		return company_img;
	}
	public void setCompany_img(String company_img) {
		this.company_img = company_img;
	}
	public String getCompany_mobile() {
		return company_mobile;
	}
	public void setCompany_mobile(String company_mobile) {
		this.company_mobile = company_mobile;
	}
	public String getApply_status() {
		return apply_status;
	}
	public void setApply_status(String apply_status) {
		this.apply_status = apply_status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getReferral() {
		return referral;
	}
	public void setReferral(String referral) {
		this.referral = referral;
	}
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getOtime() {
		return otime;
	}
	public void setOtime(String otime) {
		this.otime = otime;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
