/*
 * Turns a JSON array of objects with name, num and price string keys into a list of these holders,
 * one entry per array element, in array order.
 */
package com.mirotec.songcai.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进货订单商品
 */
public class StockCheckDetail {
	private String name;
	private String num;
	private String price;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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

	/**
	 * getString throws when any of the three keys is missing, and the object is then replaced by
	 * null, so the list receives null rather than a half-filled item.
	 */
	private static StockCheckDetail parserJSON(JSONObject json){
		StockCheckDetail stockCheckDetail = new StockCheckDetail();
		try {
			stockCheckDetail.setName(json.getString("name"));
			stockCheckDetail.setNum(json.getString("num"));
			stockCheckDetail.setPrice(json.getString("price"));
		} catch (JSONException e) {
			stockCheckDetail = null;
			e.printStackTrace();
		}
		return stockCheckDetail;
	}
	public static List<StockCheckDetail> parserJSONArray(JSONArray jsonArray){
		List<StockCheckDetail> list = new ArrayList<StockCheckDetail>();
		try {
			// A non-object element makes getJSONObject throw, which ends the loop; items parsed
			// before it stay in the returned list.
			for(int i=0;i<jsonArray.length();i++){
				list.add(parserJSON(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
