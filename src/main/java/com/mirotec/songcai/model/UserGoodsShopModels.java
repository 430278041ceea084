/*
 * Pairs an id string with a company string; both start null and change only through their setters.
 */
package com.mirotec.songcai.model;

/**
 * 商品样板店铺
 */
public class UserGoodsShopModels {
	private String id;
	private String company;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
}
