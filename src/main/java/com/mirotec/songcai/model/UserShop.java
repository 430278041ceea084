/*
 * Models a supplier shop as 43 string fields plus an int shopOrderNumber, with JSON parsing.
 * parserJSON copies each of the 43 keys of one JSON object into a new instance and returns null if
 * any lookup throws JSONException, such as for a missing key. parserJSONArray runs parserJSON over
 * each array element and collects the results, which can include nulls. shopOrderNumber is never
 * read from JSON; it stays 0 until setShopOrderNumber is called.
 */
package com.mirotec.songcai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All string fields default to null and hold text exactly as parsed; numbers such as longitude,
 * score and ordernum_limit must be parsed by the caller before use.
 */
public class UserShop implements Serializable {
	private String sid; // 供应商id
	private String msid; // 供应商登陆账号id
	private String uid; // 用户账号id
	/**
	 * ismain is kept as raw text; no code here maps it to head store or branch, so compare its
	 * value as a string.
	 */
	private String ismain; // 总店/门店
	private String company; // 供应商名称
	private String logo; // 供应商LOGO
	private String description; // 描述

	
	private String tel; // 公司电话
	private String certification; // 营业执照
	private String mobile; // 公司手机
	private String contact; // 联系人
	private String categoryid; // 供应商行业分类
	private String opentime; // 供应时间
	private String selltime; // 供应商可售时间
	private String step; // 采购单位
	private String freight; // 运费

	private String scope; // 供货地
	private String cityid; // 供货地级市行政代码
	private String province; // 省
	private String city; // 市
	private String area; // 县
	private String address; // 地址
	/**
	 * Coordinates are text; parse both before any distance or map use, and expect the JSON's own
	 * formatting to be kept.
	 */
	private String longitude; // 经度
	private String latitude; // 纬度
	/**
	 * ordernum and favoritesnum are counts kept as text; parse them before adding or sorting
	 * numerically.
	 */
	private String ordernum; // 成交订单数
	private String favoritesnum; // 关注次数
	private String qrcode; // 二维码
	private String score; // 分值
	private String status; // 状态
	private String ext; // 扩展字段
	private String ctime; // 创建时间
	private String isinvocie; // 是否开发票
	private String notice; // 通知公告

	/**
	 * opt_flag and opt_info are copied verbatim from JSON; nothing in this class interprets the
	 * flag's value.
	 */
	private String opt_flag; // 系统维护开关
	private String opt_info; // 系统维护提示语
	
	
	/**
	 * dispatch, single_mode and is_stock are flag strings like status, and parserJSON requires
	 * each key to be present.
	 */
	private String dispatch;// 是否是配送商
	private String email;// 邮箱
	private String freight_set;// 运费设置
	private String freight_time;// 满额起送时间
	private String single_mode;// 是否单品销售模式
	/**
	 * ordernum_limit and ordernum_day are separate strings; comparing the day's count to the limit
	 * needs both parsed as numbers, since as text "9" sorts after "10".
	 */
	private String ordernum_limit;// 日发货单量限制
	private String ordernum_day;// 今日发货单量
	private String is_stock;// 是否有库存
	
	//自定义标签
	private int shopOrderNumber;


	

	
	public String getIs_stock() {
		return is_stock;
	}
	public void setIs_stock(String is_stock) {
		this.is_stock = is_stock;
	}
	/**
	 * shopOrderNumber is the only int field: it starts at 0 and neither parser sets it, so it
	 * holds a value only after setShopOrderNumber.
	 */
	public int getShopOrderNumber() {
		return shopOrderNumber;
	}
	public void setShopOrderNumber(int shopOrderNumber) {
		this.shopOrderNumber = shopOrderNumber;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getMsid() {
		return msid;
	}
	public void setMsid(String msid) {
		this.msid = msid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getIsmain() {
		return ismain;
	}
	public void setIsmain(String ismain) {
		this.ismain = ismain;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getCertification() {
		return certification;
	}
	public void setCertification(String certification) {
		this.certification = certification;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getCategoryid() {
		return categoryid;
	}
	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}
	public String getOpentime() {
		return opentime;
	}
	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}
	public String getSelltime() {
		return selltime;
	}
	public void setSelltime(String selltime) {
		this.selltime = selltime;
	}
	public String getStep() {
		return step;
	}
	public void setStep(String step) {
		this.step = step;
	}
	public String getFreight() {
		return freight;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
	public String getFavoritesnum() {
		return favoritesnum;
	}
	public void setFavoritesnum(String favoritesnum) {
		this.favoritesnum = favoritesnum;
	}
	public String getQrcode() {
		return qrcode;
	}
	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getIsinvocie() {
		return isinvocie;
	}
	public void setIsinvocie(String isinvocie) {
		this.isinvocie = isinvocie;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getOpt_flag() {
		return opt_flag;
	}
	public void setOpt_flag(String opt_flag) {
		this.opt_flag = opt_flag;
	}
	public String getOpt_info() {
		return opt_info;
	}
	public void setOpt_info(String opt_info) {
		this.opt_info = opt_info;
	}
	public String getDispatch() {
		return dispatch;
	}
	public void setDispatch(String dispatch) {
		this.dispatch = dispatch;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFreight_set() {
		return freight_set;
	}
	public void setFreight_set(String freight_set) {
		this.freight_set = freight_set;
	}
	public String getFreight_time() {
		return freight_time;
	}
	public void setFreight_time(String freight_time) {
		this.freight_time = freight_time;
	}
	public String getSingle_mode() {
		return single_mode;
	}
	public void setSingle_mode(String single_mode) {
		this.single_mode = single_mode;
	}
	public String getOrdernum_limit() {
		return ordernum_limit;
	}
	public void setOrdernum_limit(String ordernum_limit) {
		this.ordernum_limit = ordernum_limit;
	}
	public String getOrdernum_day() {
		return ordernum_day;
	}
	public void setOrdernum_day(String ordernum_day) {
		this.ordernum_day = ordernum_day;
	}
	
	
	
	/**
	 * Reads all 43 keys with getString in field order. Any JSONException, for example a missing
	 * "email" key, is caught, printed and turned into a null return, so callers must null-check;
	 * values already copied are lost with the discarded instance. A null jsonSupplier is not
	 * caught and throws NullPointerException at the first call.
	 */
	public static UserShop parserJSON(JSONObject jsonSupplier) {
		UserShop userShop = new UserShop();
		try {
			// getString throws on an absent key, so every key below is required; adding a key here
			// makes any JSON lacking it parse to null.
			userShop.setSid(jsonSupplier.getString("sid").toString());			
			userShop.setMsid(jsonSupplier.getString("msid").toString());			
			userShop.setUid(jsonSupplier.getString("uid").toString());			
			userShop.setIsmain(jsonSupplier.getString("ismain").toString());			
			userShop.setCompany(jsonSupplier.getString("company").toString());			
			userShop.setLogo(jsonSupplier.getString("logo").toString());			
			userShop.setDescription(jsonSupplier.getString("description").toString());			
			userShop.setTel(jsonSupplier.getString("tel").toString());			
			userShop.setCertification(jsonSupplier.getString("certification").toString());			
			userShop.setMobile(jsonSupplier.getString("mobile").toString());			
			userShop.setContact(jsonSupplier.getString("contact").toString());			
			userShop.setCategoryid(jsonSupplier.getString("categoryid").toString());			
			userShop.setOpentime(jsonSupplier.getString("opentime").toString());			
			userShop.setSelltime(jsonSupplier.getString("selltime").toString());			
			userShop.setStep(jsonSupplier.getString("step").toString());			
			userShop.setFreight(jsonSupplier.getString("freight").toString());			
			userShop.setScope(jsonSupplier.getString("scope").toString());			
			userShop.setCityid(jsonSupplier.getString("cityid").toString());			
			userShop.setProvince(jsonSupplier.getString("province").toString());			
			userShop.setCity(jsonSupplier.getString("city").toString());			
			userShop.setArea(jsonSupplier.getString("area").toString());			
			userShop.setAddress(jsonSupplier.getString("address").toString());			
			userShop.setLongitude(jsonSupplier.getString("longitude").toString());			
			userShop.setLatitude(jsonSupplier.getString("latitude").toString());			
			userShop.setOrdernum(jsonSupplier.getString("ordernum").toString());			
			userShop.setFavoritesnum(jsonSupplier.getString("favoritesnum").toString());			
			userShop.setQrcode(jsonSupplier.getString("qrcode").toString());			
			userShop.setScore(jsonSupplier.getString("score").toString());			
			userShop.setStatus(jsonSupplier.getString("status").toString());			
			userShop.setExt(jsonSupplier.getString("ext").toString());			
			userShop.setCtime(jsonSupplier.getString("ctime").toString());			
			userShop.setIsinvocie(jsonSupplier.getString("isinvocie").toString());			
			userShop.setNotice(jsonSupplier.getString("notice").toString());			
			userShop.setOpt_flag(jsonSupplier.getString("opt_flag").toString());			
			userShop.setOpt_info(jsonSupplier.getString("opt_info").toString());			
			userShop.setDispatch(jsonSupplier.getString("dispatch").toString());			
			userShop.setEmail(jsonSupplier.getString("email").toString());			
			userShop.setFreight_set(jsonSupplier.getString("freight_set").toString());			
			userShop.setFreight_time(jsonSupplier.getString("freight_time").toString());			
			userShop.setSingle_mode(jsonSupplier.getString("single_mode").toString());			
			userShop.setOrdernum_limit(jsonSupplier.getString("ordernum_limit").toString());			
			userShop.setOrdernum_day(jsonSupplier.getString("ordernum_day").toString());			
			// is_stock is read last, so a missing is_stock key still nulls the whole result after
			// 42 fields were copied.
			userShop.setIs_stock(jsonSupplier.getString("is_stock").toString());			
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Null signals failure to the caller instead of a partly filled shop.
			userShop = null;
		}

		return userShop;
	}
	
	/**
	 * Returns a non-null list with one entry per element reached. An element with incomplete keys
	 * becomes a null entry, since parserJSON returns null instead of throwing, while an element
	 * that is not an object throws in getJSONObject and ends the loop. Example: [A, B without
	 * "email", 5, D] gives [A's shop, null] and D is never read. A null jsonArray throws
	 * NullPointerException.
	 */
	public static List<UserShop> parserJSONArray(JSONArray jsonArray){
		List<UserShop> listUserShops = new ArrayList<UserShop>();
		
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				UserShop userShop = new UserShop();
				JSONObject jsonOrder = jsonArray.getJSONObject(i);
				 // parserJSON's result replaces the instance created above and is added even when
				 // null, so the list size counts elements processed, not shops parsed.
				 userShop =  parserJSON(jsonOrder);
				 listUserShops.add(userShop);
			}
		} catch (JSONException e) {
			// Caught outside the loop, so the list keeps the entries added before the failing
			// element.
			e.printStackTrace();
		}
		
		
		
		// An empty array gives an empty list.
		return listUserShops;		
	}
	
	
}
