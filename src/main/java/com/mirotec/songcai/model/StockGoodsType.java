/*
 * Builds a list of id and name holders from a JSON array, keeping the array's order and leaving a
 * null entry for any object missing either key.
 */
package com.mirotec.songcai.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进货商品分类
 */
public class StockGoodsType {
	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	private static StockGoodsType parserJSON(JSONObject json){
		StockGoodsType stockGoodsType = new StockGoodsType();
		try {
			stockGoodsType.setId(json.getString("id"));
			stockGoodsType.setName(json.getString("name"));
		} catch (JSONException e) {
			stockGoodsType = null;
			e.printStackTrace();
		}
		return stockGoodsType;
	}
	public static List<StockGoodsType> parserJSONArray(JSONArray jsonArray){
		List<StockGoodsType> list = new ArrayList<StockGoodsType>();
		try {
			// A non-object element stops parsing at that index and the partial list is returned;
			// an empty array gives an empty list.
			for(int i=0;i<jsonArray.length();i++){
				list.add(parserJSON(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
