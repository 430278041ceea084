/*
 * Serializable holder pairing the cart's order count with the selected store order, so both travel
 * together.
 */
package com.mirotec.songcai.model;

import java.io.Serializable;

/**
 *@function  查看后台服务是否开启的广播
 *
 **/
public class ServiceBroadcast implements Serializable {

	private int CardOrderNumber;//购物车的订单数目
	private UserShopOrder shopOrder;//查看选中的商店状态
	
	public int getCardOrderNumber() {
		return CardOrderNumber;
	}
	public void setCardOrderNumber(int cardOrderNumber) {
		CardOrderNumber = cardOrderNumber;
	}
	public UserShopOrder getShopOrder() {
		return shopOrder;
	}
	public void setShopOrder(UserShopOrder shopOrder) {
		this.shopOrder = shopOrder;
	}
}
