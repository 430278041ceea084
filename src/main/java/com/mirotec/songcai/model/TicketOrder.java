/*
 * Parses order records from a JSON array into Serializable holders of ten string fields.
 * parserJSONArray calls parserJSON once per element, in order, and gathers the results. A missing
 * key does not turn the record into null here; it leaves a partly filled object in the list.
 */
package com.mirotec.songcai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券订单
 */
public class TicketOrder implements Serializable {
	private String id;
	private String ctime;
	private String name;
	private String phone;
	private String address;
	private String status;
	private String goods_name;
	private String goods_num;
	/**
	 * Amounts such as goods_price and freight stay as the text the JSON gave; nothing here parses
	 * or adds them.
	 */
	private String goods_price;
	private String freight;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getFreight() {
		return freight;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}

	/**
	 * Keys are read in declaration order, so a missing key stops the reads there: if "status" is
	 * absent, id, ctime, name, phone and address are set while status and the four fields after it
	 * stay null.
	 */
	private static TicketOrder parserJSON(JSONObject json){
		TicketOrder ticketOrder = new TicketOrder();
		try {
			ticketOrder.setId(json.getString("id"));
			ticketOrder.setCtime(json.getString("ctime"));
			ticketOrder.setName(json.getString("name"));
			ticketOrder.setPhone(json.getString("phone"));
			ticketOrder.setAddress(json.getString("address"));
			ticketOrder.setStatus(json.getString("status"));
			ticketOrder.setGoods_name(json.getString("goods_name"));
			ticketOrder.setGoods_num(json.getString("goods_num"));
			ticketOrder.setGoods_price(json.getString("goods_price"));
			ticketOrder.setFreight(json.getString("freight"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ticketOrder;
	}
	public static List<TicketOrder> parserJSONArray(JSONArray jsonArray){
		List<TicketOrder> list = new ArrayList<TicketOrder>();
		try {
			// A non-object element throws from getJSONObject and ends the loop; records parsed
			// before it are kept.
			for(int i=0;i<jsonArray.length();i++){
				list.add(parserJSON(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
