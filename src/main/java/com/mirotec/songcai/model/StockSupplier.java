/*
 * Reads supplier records from JSON into Serializable holders with seven string fields. parserJSON
 * uses optString rather than getString, so it never throws for a missing key and never returns
 * null; parserJSONArray applies it to each element in order.
 */
package com.mirotec.songcai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供货商
 */
public class StockSupplier implements Serializable {
	private String id;
	private String name;
	private String mobile;
	private String address;
	private String opentime;
	private String scope;
	private String freight;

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
	public String getOpentime() {
		return opentime;
	}
	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	public String getFreight() {
		return freight;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}

	/**
	 * A missing key yields an empty string instead of an exception, so callers must treat "" as
	 * absent rather than expect null.
	 */
	public static StockSupplier parserJSON(JSONObject json){
		StockSupplier stockSupplier = new StockSupplier();
		stockSupplier.setId(json.optString("id"));
		stockSupplier.setName(json.optString("name"));
		stockSupplier.setMobile(json.optString("mobile"));
		stockSupplier.setAddress(json.optString("address"));
		stockSupplier.setOpentime(json.optString("opentime"));
		stockSupplier.setScope(json.optString("scope"));
		stockSupplier.setFreight(json.optString("freight"));
		return stockSupplier;
	}
	public static List<StockSupplier> parserJSONArray(JSONArray jsonArray){
		List<StockSupplier> list = new ArrayList<StockSupplier>();
		try {
			// Only a non-object element can throw here; it ends the loop and the suppliers read so
			// far are returned.
			for(int i=0;i<jsonArray.length();i++){
				list.add(parserJSON(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
