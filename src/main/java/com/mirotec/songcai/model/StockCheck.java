/*
 * Models one order record read from JSON, keeping every value as a string. parserJSON fills a
 * StockCheck from one JSON object. parserJSONArray applies it to each element of an array and
 * drops elements that fail to parse. Being Serializable, instances can be passed between
 * components.
 */
package com.mirotec.songcai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 *
 */
public class StockCheck implements Serializable{
 /**
  * Every field is a string, even flags such as ispay and counts such as num, so callers convert
  * them before doing arithmetic or tests.
  */
 private String id;
 private String fare;
 private String ordertime;
 private String isinvocie;
 private String invoicetitle;
 private String remark;
 private String payable;
 private String ispay;
 private String issend;
 private String receipt_time;
 private String ctime;
 private String num;//购买的数量
 private String company_id;
 private String sid;
 private String status;
 private String image;//仓库商品的图片
 private String department;//店铺的电话 暂时不用
public String getDepartment() {
	return department;
}
public void setDepartment(String department) {
	this.department = department;
}
public String getImage() {
	return image;
}
public void setImage(String image) {
	this.image = image;
}
public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getFare() {
	return fare;
}
public void setFare(String fare) {
	this.fare = fare;
}
public String getOrdertime() {
	return ordertime;
}
public void setOrdertime(String ordertime) {
	this.ordertime = ordertime;
}
public String getIsinvocie() {
	return isinvocie;
}
public void setIsinvocie(String isinvocie) {
	this.isinvocie = isinvocie;
}
public String getInvoicetitle() {
	return invoicetitle;
}
public void setInvoicetitle(String invoicetitle) {
	this.invoicetitle = invoicetitle;
}
public String getRemark() {
	return remark;
}
public void setRemark(String remark) {
	this.remark = remark;
}
public String getPayable() {
	return payable;
}
public void setPayable(String payable) {
	this.payable = payable;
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
public String getReceipt_time() {
	return receipt_time;
}
public void setReceipt_time(String receipt_time) {
	this.receipt_time = receipt_time;
}
public String getCtime() {
	return ctime;
}
public void setCtime(String ctime) {
	this.ctime = ctime;
}
public String getNum() {
	return num;
}
public void setNum(String num) {
	this.num = num;
}
public String getCompany_id() {
	return company_id;
}
public void setCompany_id(String company_id) {
	this.company_id = company_id;
}
public String getSid() {
	return sid;
}
public void setSid(String sid) {
	this.sid = sid;
}
public String getStatus() {
	return status;
}
public void setStatus(String status) {
	this.status = status;
}
/**
	 * 解析单个订单JSON
	 * @param json
	 * @return
	 */
	public static StockCheck parserJSON(JSONObject json){
		StockCheck stockCheck = new StockCheck();
		// Every key is required: getString throws JSONException when any one is missing. The
		// result is then null rather than a partly filled object.
		try {
			stockCheck.setId(json.getString("id"));
			stockCheck.setFare(json.getString("fare"));
			stockCheck.setOrdertime(json.getString("ordertime"));
			stockCheck.setIsinvocie(json.getString("isinvocie"));
			stockCheck.setInvoicetitle(json.getString("invoicetitle"));
			stockCheck.setRemark(json.getString("remark"));
			stockCheck.setPayable(json.getString("payable"));
			stockCheck.setIspay(json.getString("ispay"));
			stockCheck.setIssend(json.getString("issend"));
			stockCheck.setReceipt_time(json.getString("receipt_time"));
			stockCheck.setCtime(json.getString("ctime"));
			stockCheck.setNum(json.getString("num"));
			stockCheck.setCompany_id(json.getString("company_id"));
			stockCheck.setSid(json.getString("sid"));
			stockCheck.setStatus(json.getString("status"));
			stockCheck.setImage(json.getString("image"));//仓库商品的图片
			stockCheck.setDepartment(json.getString("department"));//店铺的电话 暂时不用
		} catch (JSONException e) {
			// Callers must check for null; parserJSONArray does so and skips the item.
			stockCheck = null;
			e.printStackTrace();
		}
		return stockCheck;
	}
	/**
	 * 订单数组JSON
	 * @param jsonOrder
	 * @return
	 */
	public static List<StockCheck> parserJSONArray(JSONArray jsonOrder){
		List<StockCheck> listStockChecks = new ArrayList<StockCheck>();
		try {
			JSONObject item = null;
			// getJSONObject throws JSONException when an element is not an object. That ends the
			// loop, but the items parsed before it are still returned.
			for(int i=0;i<jsonOrder.length( );i++){
				StockCheck stockCheck = new StockCheck();
				item= jsonOrder.getJSONObject(i);
				stockCheck = parserJSON(item);
				// Example: given three elements where the second lacks "fare", parserJSON returns
				// null for it and the list holds the first and third.
				if(stockCheck != null)
					listStockChecks.add(stockCheck);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When nothing could be parsed, this returns an empty list, not null.
		return listStockChecks;
	}
 
}
