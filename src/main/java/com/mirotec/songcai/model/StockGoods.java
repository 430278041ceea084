package com.mirotec.songcai.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockGoods{
	
	private String gid ;
	private String company_id ;
	private String category_id ;
	private String provider_ids ;
	private String name ;
	private String stockNum;//总店 不是店铺主动设置
	private String goodsinfo ;
	private String image ;
	private String img ;
	private String cost_price ;
	private String original_price ;
	private String sale_price ;
	private String unit ;
	private String fare ;
	private String ctime ;
	private String updatetime ;
	private String grade ;
	private String buy_num ;
	private String limit_num ;
	
	
	
	private String goods_num ;
	private String return_num ;
	private String status ;
	private String brand ;
	private String sort ;
	public String getStockNum() {
		return stockNum;
	}


	public void setStockNum(String stockNum) {
		this.stockNum = stockNum;
	}
	
	
	/**
	 * @return the gid
	 */
	public String getGid() {
		return gid;
	}
	/**
	 * @param gid the gid to set
	 */
	public void setGid(String gid) {
		this.gid = gid;
	}
	/**
	 * @return the company_id
	 */
	public String getCompany_id() {
		return company_id;
	}
	/**
	 * @param company_id the company_id to set
	 */
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	/**
	 * @return the category_id
	 */
	public String getCategory_id() {
		return category_id;
	}
	/**
	 * @param category_id the category_id to set
	 */
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	/**
	 * @return the provider_ids
	 */
	public String getProvider_ids() {
		return provider_ids;
	}
	/**
	 * @param provider_ids the provider_ids to set
	 */
	public void setProvider_ids(String provider_ids) {
		this.provider_ids = provider_ids;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the goodsinfo
	 */
	public String getGoodsinfo() {
		return goodsinfo;
	}
	/**
	 * @param goodsinfo the goodsinfo to set
	 */
	public void setGoodsinfo(String goodsinfo) {
		this.goodsinfo = goodsinfo;
	}
	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}
	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * @return the img
	 */
	public String getImg() {
		return img;
	}
	/**
	 * @param img the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}
	/**
	 * @return the cost_price
	 */
	public String getCost_price() {
		return cost_price;
	}
	/**
	 * @param cost_price the cost_price to set
	 */
	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}
	/**
	 * @return the original_price
	 */
	public String getOriginal_price() {
		return original_price;
	}
	/**
	 * @param original_price the original_price to set
	 */
	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}
	/**
	 * @return the sale_price
	 */
	public String getSale_price() {
		return sale_price;
	}
	/**
	 * @param sale_price the sale_price to set
	 */
	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}
	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}
	/**
	 * @param unit the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * @return the fare
	 */
	public String getFare() {
		return fare;
	}
	/**
	 * @param fare the fare to set
	 */
	public void setFare(String fare) {
		this.fare = fare;
	}
	/**
	 * @return the ctime
	 */
	public String getCtime() {
		return ctime;
	}
	/**
	 * @param ctime the ctime to set
	 */
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	/**
	 * @return the updatetime
	 */
	public String getUpdatetime() {
		return updatetime;
	}
	/**
	 * @param updatetime the updatetime to set
	 */
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	/**
	 * @return the grade
	 */
	public String getGrade() {
		return grade;
	}
	/**
	 * @param grade the grade to set
	 */
	public void setGrade(String grade) {
		this.grade = grade;
	}
	/**
	 * @return the buy_num
	 */
	public String getBuy_num() {
		return buy_num;
	}
	/**
	 * @param buy_num the buy_num to set
	 */
	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}
	/**
	 * @return the limit_num
	 */
	public String getLimit_num() {
		return limit_num;
	}
	/**
	 * @param limit_num the limit_num to set
	 */
	public void setLimit_num(String limit_num) {
		this.limit_num = limit_num;
	}
	/**
	 * @return the goods_num
	 */
	public String getGoods_num() {
		return goods_num;
	}
	/**
	 * @param goods_num the goods_num to set
	 */
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	/**
	 * @return the return_num
	 */
	public String getReturn_num() {
		return return_num;
	}
	/**
	 * @param return_num the return_num to set
	 */
	public void setReturn_num(String return_num) {
		this.return_num = return_num;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the brand
	 */
	public String getBrand() {
		return brand;
	}
	/**
	 * @param brand the brand to set
	 */
	public void setBrand(String brand) {
		this.brand = brand;
	}
	/**
	 * @return the sort
	 */
	public String getSort() {
		return sort;
	}
	/**
	 * @param sort the sort to set
	 */
	public void setSort(String sort) {
		this.sort = sort;
	}
	



	public static StockGoods parserJSON(JSONObject json){
		StockGoods stockGood = new StockGoods();
		try {
			stockGood.setGid(json.getString("gid"));
			stockGood.setCompany_id(json.getString("company_id"));
			stockGood.setCategory_id(json.getString("category_id"));
			stockGood.setProvider_ids(json.getString("provider_ids"));
			stockGood.setName(json.getString("name"));
			stockGood.setGoodsinfo(json.getString("goodsinfo"));
			stockGood.setImage(json.getString("image"));
			stockGood.setImg(json.getString("img"));
			stockGood.setCost_price(json.getString("cost_price"));
			stockGood.setOriginal_price(json.getString("original_price"));
			stockGood.setSale_price(json.getString("sale_price"));
			stockGood.setUnit(json.getString("unit"));
			stockGood.setFare(json.getString("fare"));
			stockGood.setCtime(json.getString("ctime"));
			stockGood.setUpdatetime(json.getString("updatetime"));
			stockGood.setGrade(json.getString("grade"));
			stockGood.setBuy_num(json.getString("buy_num"));
			stockGood.setLimit_num(json.getString("limit_num"));
			stockGood.setGoods_num(json.getString("goods_num"));
			stockGood.setReturn_num(json.getString("return_num"));
			stockGood.setStatus(json.getString("status"));
			stockGood.setBrand(json.getString("brand"));
			stockGood.setSort(json.getString("sort"));
		} catch (JSONException e) {
			stockGood =null;
			e.printStackTrace();
		}
		return stockGood;
	}
	/**
	 * 订单数组JSON
	 * @param jsonOrder
	 * @return
	 */
	public static List<StockGoods> parserJSONArray(JSONArray jsonOrder){
		List<StockGoods> listStockGoods = new ArrayList<StockGoods>();
		try {
			JSONObject item = null;
			for(int i=0;i<jsonOrder.length( );i++){
				StockGoods stockGoods = new StockGoods();
				item= jsonOrder.getJSONObject(i);
				stockGoods = parserJSON(item);
				if(stockGoods != null)
					listStockGoods.add(stockGoods);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listStockGoods;
	}
	
}
