/*
 * Holds four string fields and an int orderNumber with plain accessors; it is Serializable.
 */
package com.mirotec.songcai.model;

import java.io.Serializable;

/**
 * 店铺新订单计数
 */
public class UserShopOrder implements Serializable {
	private String orderid;
	private String sid;
	private String company;
	private String count;
	/**
	 * orderNumber is the only numeric field, so it starts at 0 rather than null, while count stays
	 * text and needs parsing before any arithmetic.
	 */
	private int orderNumber;

	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public int getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}
}
