/*
 * Holds one order line as twenty-nine string fields, each with a getter and setter and no further
 * logic. It is not Serializable, unlike several other holders here, and has no parser, so it is
 * filled only through setters or direct field writes; every field starts null.
 */
package com.mirotec.songcai.model;

/**
 * 订单商品
 */
public class UserOrderDetail {
	/**
	 * suborderid and orderid are separate strings; nothing here ties a line to its order beyond
	 * the value stored in orderid.
	 */
	private String suborderid;
	private String orderid;
	private String uid;
	private String suid;
	private String sid;
	private String gid;
	private String type;
	private String isconversion;
	private String title;
	/**
	 * goodsmoney and saleprice are independent text values; the class neither multiplies saleprice
	 * by buy_num nor checks it against goodsmoney.
	 */
	private String goodsmoney;
	private String saleprice;
	private String image;
	private String remark;
	private String order_time;
	/**
	 * buy_num, return_num and use_num are strings with no bound between them, so a return_num
	 * larger than buy_num is accepted.
	 */
	private String buy_num;
	private String return_num;
	private String use_num;
	private String paytime;
	/**
	 * ispay, issend, isevaluate and issettlement are text flags, not booleans; which strings mean
	 * yes is decided by the caller.
	 */
	private String ispay;
	private String issend;
	private String isevaluate;
	private String issettlement;
	/**
	 * code is stored as given; no format or uniqueness is checked.
	 */
	private String code;
	/**
	 * validstarttime and validendtime are independent strings, so an end before the start is not
	 * rejected here.
	 */
	private String validstarttime;
	private String validendtime;
	/**
	 * unit and unit_info are stored separately and not kept in step.
	 */
	private String unit;
	private String unit_info;
	private String status;
	/**
	 * ext is an opaque string; the class does not parse its contents.
	 */
	private String ext;

	/**
	 * Each getter returns the stored String unchanged and each setter replaces it without
	 * validation.
	 */
	public String getSuborderid() {
		return suborderid;
	}
	public void setSuborderid(String suborderid) {
		this.suborderid = suborderid;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getSuid() {
		return suid;
	}
	public void setSuid(String suid) {
		this.suid = suid;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getIsconversion() {
		return isconversion;
	}
	public void setIsconversion(String isconversion) {
		this.isconversion = isconversion;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGoodsmoney() {
		return goodsmoney;
	}
	public void setGoodsmoney(String goodsmoney) {
		this.goodsmoney = goodsmoney;
	}
	public String getSaleprice() {
		return saleprice;
	}
	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getBuy_num() {
		return buy_num;
	}
	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}
	public String getReturn_num() {
		return return_num;
	}
	public void setReturn_num(String return_num) {
		this.return_num = return_num;
	}
	public String getUse_num() {
		return use_num;
	}
	public void setUse_num(String use_num) {
		this.use_num = use_num;
	}
	public String getPaytime() {
		return paytime;
	}
	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
	public String getIspay() {
		return ispay;
	}
	public void setIspay(String ispay) {
		this.ispay = ispay;
	}
	public String getIssend() {
		return issend;
	}
	public void setIssend(String issend) {
		this.issend = issend;
	}
	public String getIsevaluate() {
		return isevaluate;
	}
	public void setIsevaluate(String isevaluate) {
		this.isevaluate = isevaluate;
	}
	public String getIssettlement() {
		return issettlement;
	}
	public void setIssettlement(String issettlement) {
		this.issettlement = issettlement;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getValidstarttime() {
		return validstarttime;
	}
	public void setValidstarttime(String validstarttime) {
		this.validstarttime = validstarttime;
	}
	public String getValidendtime() {
		return validendtime;
	}
	public void setValidendtime(String validendtime) {
		this.validendtime = validendtime;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getUnit_info() {
		return unit_info;
	}
	public void setUnit_info(String unit_info) {
		this.unit_info = unit_info;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
}
