/*
 * Builds Serializable holders of id, name and sortnum from a JSON array, one per element, keeping
 * array order.
 */
package com.mirotec.songcai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类
 */
public class UserGoodsType implements Serializable {
	private String id;
	private String name;
	private String sortnum;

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
	/**
	 * sortnum comes back as text, so sorting by it without parsing puts "10" before "9".
	 */
	public String getSortnum() {
		return sortnum;
	}
	public void setSortnum(String sortnum) {
		this.sortnum = sortnum;
	}

	/**
	 * All three keys are required; if any is absent getString throws and the element becomes null
	 * in the returned list.
	 */
	private static UserGoodsType parserJSON(JSONObject json){
		UserGoodsType userGoodsType = new UserGoodsType();
		try {
			userGoodsType.setId(json.getString("id"));
			userGoodsType.setName(json.getString("name"));
			userGoodsType.setSortnum(json.getString("sortnum"));
		} catch (JSONException e) {
			userGoodsType = null;
			e.printStackTrace();
		}
		return userGoodsType;
	}
	public static List<UserGoodsType> parserJSONArray(JSONArray jsonArray){
		List<UserGoodsType> list = new ArrayList<UserGoodsType>();
		try {
			// A non-object element aborts the loop, returning the types parsed before it; an empty
			// array returns an empty list.
			for(int i=0;i<jsonArray.length();i++){
				list.add(parserJSON(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
