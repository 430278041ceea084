/*
 * Holds one goods record as forty-seven string fields, each with a plain getter and setter and no
 * logic between them. It is Serializable, has no JSON parser and no constructor besides the
 * default, so every field starts null and changes only through its setter or direct field writes.
 * Prices, counts and flags are all text; this class never parses, rounds or cross-checks them, so
 * any rule linking them belongs to the caller.
 */
package com.mirotec.songcai.model;

import java.io.Serializable;

/**
 * 店铺商品
 */
public class UserGoods implements Serializable {
	/**
	 * gid, uid and sid are strings; compare them with equals, and string order differs from
	 * numeric order, for example "10" before "9".
	 */
	private String gid;
	private String uid;
	private String sid;
	private String category_id;
	private String class_id;
	private String tag;
	private String cityid;
	private String title;
	private String goodsinfo;
	/**
	 * image and img are separate fields with separate accessors; setting one leaves the other
	 * untouched.
	 */
	private String image;
	private String img;
	/**
	 * sound and sound_time are stored independently, so nothing keeps them consistent when only
	 * one is set.
	 */
	private String sound;
	private String sound_time;
	/**
	 * cost_price, original_price and sale_price are kept as text; a caller doing arithmetic must
	 * parse each, and a null or malformed value fails only there, not here. Nothing requires
	 * sale_price to lie between the other two.
	 */
	private String cost_price;
	private String original_price;
	private String sale_price;
	private String unit;
	private String goods_type;
	private String send_type;
	/**
	 * fare is text too; an empty string, null and "0" are distinct values to this class.
	 */
	private String fare;
	private String appointement;
	/**
	 * sendcitylist is a single string; any list structure inside it is not split or checked here.
	 */
	private String sendcitylist;
	/**
	 * ctime, updatetime, begintime, starttime, endtime and selltime are six independent strings;
	 * no order between them, such as begin before end, is enforced.
	 */
	private String ctime;
	private String updatetime;
	private String begintime;
	private String starttime;
	private String endtime;
	private String selltime;
	private String grade;
	private String affusion;
	private String attention;
	private String favorite;
	/**
	 * The counters comment_num through return_num are strings, so incrementing one means parse,
	 * add and write back through the setter; nothing here stops a negative or non-numeric value.
	 */
	private String comment_num;
	private String limit_num;
	private String day_num;
	private String buy_num;
	private String goods_num;
	private String return_num;
	/**
	 * isrecommend, ishot, ispromotion and isconversion are strings rather than booleans, so a
	 * caller must decide which text counts as set.
	 */
	private String isrecommend;
	private String ishot;
	private String ispromotion;
	private String fromflag;
	private String status;
	private String brand;
	private String isconversion;
	/**
	 * credits and sortnum are text; sorting goods by sortnum as strings puts "10" before "9"
	 * unless the values are parsed first.
	 */
	private String credits;
	private String sortnum;

	/**
	 * Getters hand back the stored String and setters replace it without checks, so a setter call
	 * is the only way a field changes after construction.
	 */
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGoodsinfo() {
		return goodsinfo;
	}
	public void setGoodsinfo(String goodsinfo) {
		this.goodsinfo = goodsinfo;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public String getSound_time() {
		return sound_time;
	}
	public void setSound_time(String sound_time) {
		this.sound_time = sound_time;
	}
	public String getCost_price() {
		return cost_price;
	}
	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}
	public String getOriginal_price() {
		return original_price;
	}
	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}
	public String getSale_price() {
		return sale_price;
	}
	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getGoods_type() {
		return goods_type;
	}
	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}
	public String getSend_type() {
		return send_type;
	}
	public void setSend_type(String send_type) {
		this.send_type = send_type;
	}
	public String getFare() {
		return fare;
	}
	public void setFare(String fare) {
		this.fare = fare;
	}
	public String getAppointement() {
		return appointement;
	}
	public void setAppointement(String appointement) {
		this.appointement = appointement;
	}
	public String getSendcitylist() {
		return sendcitylist;
	}
	public void setSendcitylist(String sendcitylist) {
		this.sendcitylist = sendcitylist;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getBegintime() {
		return begintime;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getSelltime() {
		return selltime;
	}
	public void setSelltime(String selltime) {
		this.selltime = selltime;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getAffusion() {
		return affusion;
	}
	public void setAffusion(String affusion) {
		this.affusion = affusion;
	}
	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	public String getFavorite() {
		return favorite;
	}
	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}
	public String getComment_num() {
		return comment_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	public String getLimit_num() {
		return limit_num;
	}
	public void setLimit_num(String limit_num) {
		this.limit_num = limit_num;
	}
	public String getDay_num() {
		return day_num;
	}
	public void setDay_num(String day_num) {
		this.day_num = day_num;
	}
	public String getBuy_num() {
		return buy_num;
	}
	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	public String getReturn_num() {
		return return_num;
	}
	public void setReturn_num(String return_num) {
		this.return_num = return_num;
	}
	public String getIsrecommend() {
		return isrecommend;
	}
	public void setIsrecommend(String isrecommend) {
		this.isrecommend = isrecommend;
	}
	public String getIshot() {
		return ishot;
	}
	public void setIshot(String ishot) {
		this.ishot = ishot;
	}
	public String getIspromotion() {
		return ispromotion;
	}
	public void setIspromotion(String ispromotion) {
		this.ispromotion = ispromotion;
	}
	public String getFromflag() {
		return fromflag;
	}
	public void setFromflag(String fromflag) {
		this.fromflag = fromflag;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getIsconversion() {
		return isconversion;
	}
	public void setIsconversion(String isconversion) {
		this.isconversion = isconversion;
	}
	public String getCredits() {
		return credits;
	}
	public void setCredits(String credits) {
		this.credits = credits;
	}
	public String getSortnum() {
		return sortnum;
	}
	public void setSortnum(String sortnum) {
		this.sortnum = sortnum;
	}
}
