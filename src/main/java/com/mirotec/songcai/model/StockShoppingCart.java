/*
 * Parses cart lines from a JSON array into holders with nine string fields, then totals a list of
 * them. shoppingCartTotalPrice reads only price and num, so every line passed to it must be
 * non-null and carry both as parseable numbers. A line missing any of the nine keys comes out of
 * parserJSONArray as null.
 */
package com.mirotec.songcai.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进货购物车
 */
public class StockShoppingCart {
	private String id;
	private String sid;
	private String company_id;
	private String gid;
	private String num;
	private String price;
	private String name;
	private String image;
	private String unit;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * The first missing key throws out of the getString chain, and the whole line is then returned
	 * as null.
	 */
	private static StockShoppingCart parserJSON(JSONObject json){
		StockShoppingCart stockShoppingCart = new StockShoppingCart();
		try {
			stockShoppingCart.setId(json.getString("id"));
			stockShoppingCart.setSid(json.getString("sid"));
			stockShoppingCart.setCompany_id(json.getString("company_id"));
			stockShoppingCart.setGid(json.getString("gid"));
			stockShoppingCart.setNum(json.getString("num"));
			stockShoppingCart.setPrice(json.getString("price"));
			stockShoppingCart.setName(json.getString("name"));
			stockShoppingCart.setImage(json.getString("image"));
			stockShoppingCart.setUnit(json.getString("unit"));
		} catch (JSONException e) {
			stockShoppingCart = null;
			e.printStackTrace();
		}
		return stockShoppingCart;
	}
	public static List<StockShoppingCart> parserJSONArray(JSONArray jsonArray){
		List<StockShoppingCart> list = new ArrayList<StockShoppingCart>();
		try {
			for(int i=0;i<jsonArray.length();i++){
				list.add(parserJSON(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Multiplies each line's price by its integer num, sums in float and formats with two
	 * decimals; price "2.50" with num "3" plus price "1.20" with num "1" gives 7.5 + 1.2, returned
	 * as "8.70". An empty list gives "0.00".
	 */
	public static String shoppingCartTotalPrice(List<StockShoppingCart> list){
		float price = 0f;
		for(StockShoppingCart cart : list){
			// parseInt rejects a fractional num such as "1.5" with NumberFormatException, and a
			// null field or null line throws as well; neither is caught here.
			price = price + Float.parseFloat(cart.getPrice()) * Integer.parseInt(cart.getNum());
		}
		return new DecimalFormat("0.00").format(price);
	}
}
