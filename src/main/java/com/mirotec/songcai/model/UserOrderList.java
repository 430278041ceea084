/*
 * Models one order as a set of string fields filled through plain setters, plus two conversions.
 * parseOrderDetail reads a JSON array string into a list of UserOrderDetail objects, one per
 * element, and neither reads nor changes the instance's own fields. parseTicketOrder is a static
 * factory that copies a TicketOrder into a new instance and leaves unmapped fields null. The text
 * it writes into order_sub is comma-joined, not a JSON array, so a value such as "Tea,2,5" passed
 * to parseOrderDetail returns an empty list.
 */
package com.mirotec.songcai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a String defaulting to null, including amounts, counts, times and yes/no flags;
 * nothing here parses or checks their contents, so callers must convert text such as payable
 * before arithmetic or comparison.
 */
public class UserOrderList implements Serializable {
	private String orderid; // 订单id
	private String uid; // 用户id
	private String suid; // 供应商管理员id
	private String sid; // 供应商id
	private String sname; // 供应商名称
	private String type; // 订单类型
	private String isconversion; // 是否使用优惠券
	/**
	 * fare, freight, goodsmoney, payable, moneypay, walletpay and otherpay are stored as given; no
	 * method relates them, so no total is recomputed from its parts.
	 */
	private String fare; // 费用总计
	private String freight; // 运费
	private String step; // 订单状态
	private String ordertime; // 下单时间
	private String isinvocie; // 是否开发票
	private String invoicetitle; // 发票抬头
	private String remark; // 买家留言
	private String paytime; // 付款时间
	private String goodsmoney; // 商品金额
	private String payable; // 应付金额
	private String moneypay; // 余额支付
	private String walletpay; // 钱包支付
	private String otherpay; // 其他支付
	private String payway; // 支付方式
	private String bank; // 银行
	private String buyer; // 买家支付账户
	private String tradeno; // 交易号
	private String orderfrom; // 订单来源
	/**
	 * ispay, issend, isevaluate and isprint hold whatever text the source sent; no boolean
	 * conversion happens in this class, so compare their text.
	 */
	private String ispay; // 是否支付
	private String issend; // 是否发货
	private String addressid; // 地址id
	private String realname; // 收货人
	private String mobile; // 收货人手机
	private String address; // 收货人地址
	private String postcode; // 邮编
	private String code; // 团购码
	private String validstarttime; // 验证开始时间
	private String validendtime; // 验证结束时间
	private String sendtime; // 发货时间
	private String expressno; // 物流单号
	private String expressname; // 物流公司
	private String receipttime; // 确认收货时间
	private String status; // 状态
	private String locktime; // 锁定时间
	private String ext; // 扩展字段
	private String num; // 数量
	private String isevaluate; // 是否评价
	private String isprint ; // 是否已打印
	private String image;
	
	/**
	 * Raw sub-order text: a JSON array string when meant for parseOrderDetail, or the
	 * name,count,price text written by parseTicketOrder. Apart from its getter, no method in this
	 * class reads it.
	 */
	private String order_sub;
	
	
	public String getOrder_sub() {
		return order_sub;
	}

	public void setOrder_sub(String order_sub) {
		this.order_sub = order_sub;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSuid() {
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsconversion() {
		return isconversion;
	}

	public void setIsconversion(String isconversion) {
		this.isconversion = isconversion;
	}

	public String getFare() {
		return fare;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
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

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getGoodsmoney() {
		return goodsmoney;
	}

	public void setGoodsmoney(String goodsmoney) {
		this.goodsmoney = goodsmoney;
	}

	public String getPayable() {
		return payable;
	}

	public void setPayable(String payable) {
		this.payable = payable;
	}

	public String getMoneypay() {
		return moneypay;
	}

	public void setMoneypay(String moneypay) {
		this.moneypay = moneypay;
	}

	public String getWalletpay() {
		return walletpay;
	}

	public void setWalletpay(String walletpay) {
		this.walletpay = walletpay;
	}

	public String getOtherpay() {
		return otherpay;
	}

	public void setOtherpay(String otherpay) {
		this.otherpay = otherpay;
	}

	public String getPayway() {
		return payway;
	}

	public void setPayway(String payway) {
		this.payway = payway;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBuyer() {
		return buyer;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	public String getTradeno() {
		return tradeno;
	}

	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	public String getOrderfrom() {
		return orderfrom;
	}

	public void setOrderfrom(String orderfrom) {
		this.orderfrom = orderfrom;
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

	public String getAddressid() {
		return addressid;
	}

	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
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

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValidstarttime() {
		return validstarttime;
	}

	public void setValidstarttime(String validstarttime) {
		this.validstarttime = validstarttime;
	}

	public String getValidendtime() {
		return validendtime;
	}

	public void setValidendtime(String validendtime) {
		this.validendtime = validendtime;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getExpressno() {
		return expressno;
	}

	public void setExpressno(String expressno) {
		this.expressno = expressno;
	}

	public String getExpressname() {
		return expressname;
	}

	public void setExpressname(String expressname) {
		this.expressname = expressname;
	}

	public String getReceipttime() {
		return receipttime;
	}

	public void setReceipttime(String receipttime) {
		this.receipttime = receipttime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLocktime() {
		return locktime;
	}

	public void setLocktime(String locktime) {
		this.locktime = locktime;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getIsevaluate() {
		return isevaluate;
	}

	public void setIsevaluate(String isevaluate) {
		this.isevaluate = isevaluate;
	}

	public String getIsprint() {
		return isprint;
	}

	public void setIsprint(String isprint) {
		this.isprint = isprint;
	}

	/**
	 * Builds a new list from the order_sub argument, not from the field of the same name, so
	 * decode this order with parseOrderDetail(getOrder_sub()). A null argument returns null, while
	 * text that is not a JSON array returns an empty list, so callers must handle both. Each
	 * element must be an object carrying all 29 keys read below, or getString throws.
	 */
	public List<UserOrderDetail> parseOrderDetail(String order_sub) {
		
		List<UserOrderDetail> listDetailOrders = new ArrayList<UserOrderDetail>();
		// Null input gives null rather than an empty list; the list created above is dropped.
		if (order_sub == null) {
			listDetailOrders = null;
		} else {
			try {
				// Malformed text throws here, before any element is added, so the catch below
				// returns the empty list.
				JSONArray jsonArrayOrders = new JSONArray(order_sub);
				for (int i = 0; i < jsonArrayOrders.length(); i++) {
					// A fresh detail per element; it is added only after all 29 getString calls
					// succeed, so a half-filled detail never reaches the list.
					UserOrderDetail detailOrder = new UserOrderDetail();
					JSONObject jsonOrder = jsonArrayOrders.getJSONObject(i);
					detailOrder.setSuborderid(jsonOrder.getString("suborderid"));
					detailOrder.setOrderid(jsonOrder.getString("orderid"));
					detailOrder.setUid(jsonOrder.getString("uid"));
					detailOrder.setSuid(jsonOrder.getString("suid"));
					detailOrder.setSid(jsonOrder.getString("sid"));
					detailOrder.setGid(jsonOrder.getString("gid"));
					detailOrder.setType(jsonOrder.getString("type"));
					detailOrder.setIsconversion(jsonOrder.getString("isconversion"));
					detailOrder.setTitle(jsonOrder.getString("title"));
					detailOrder.setGoodsmoney(jsonOrder.getString("goodsmoney"));
					detailOrder.setSaleprice(jsonOrder.getString("saleprice"));
					detailOrder.setImage(jsonOrder.getString("image"));
					detailOrder.setRemark(jsonOrder.getString("remark"));
					detailOrder.setOrder_time(jsonOrder.getString("order_time"));
					detailOrder.setBuy_num(jsonOrder.getString("buy_num"));
					detailOrder.setReturn_num(jsonOrder.getString("return_num"));
					detailOrder.setUse_num(jsonOrder.getString("use_num"));
					detailOrder.setPaytime(jsonOrder.getString("paytime"));
					detailOrder.setIspay(jsonOrder.getString("ispay"));
					detailOrder.setIssend(jsonOrder.getString("issend"));
					detailOrder.setIsevaluate(jsonOrder.getString("isevaluate"));
					detailOrder.setIssettlement(jsonOrder.getString("issettlement"));
					detailOrder.setCode(jsonOrder.getString("code"));
					detailOrder.setValidstarttime(jsonOrder.getString("validstarttime"));
					detailOrder.setValidendtime(jsonOrder.getString("validendtime"));
					detailOrder.setUnit(jsonOrder.getString("unit"));
					detailOrder.setUnit_info(jsonOrder.getString("unit_info"));
					detailOrder.setStatus(jsonOrder.getString("status"));
					detailOrder.setExt(jsonOrder.getString("ext"));
					
					listDetailOrders.add(detailOrder);
			
				}
			} catch (JSONException e) {
				// The catch sits outside the loop, so the first bad element stops parsing but
				// earlier ones stay: for [A, B, C] where B lacks "unit", the result holds only A's
				// detail and C is never read.
				e.printStackTrace();
			}
		}
		return listDetailOrders;
	}

	
	
	
	/**
	 * Maps a TicketOrder onto a new UserOrderList, setting ten fields and leaving the rest null.
	 * payable takes the goods price as is, with neither freight nor count folded in: name "Tea",
	 * count "2", price "5" and freight "1" give payable "5", freight "1" and order_sub "Tea,2,5".
	 * A null ticketOrder throws NullPointerException at the first getter.
	 */
	public static UserOrderList parseTicketOrder(TicketOrder ticketOrder){
		UserOrderList userOrderList = new UserOrderList();
		// sname gets a fixed label rather than any TicketOrder value, so every converted order
		// carries the same supplier name.
		userOrderList.setSname("卡券订单");
		
		userOrderList.setOrdertime(ticketOrder.getCtime());
		userOrderList.setOrderid(ticketOrder.getId());
		userOrderList.setFreight(ticketOrder.getFreight());
		userOrderList.setPayable(ticketOrder.getGoods_price());
		// String concatenation turns a null part into the text null, so a missing name gives
		// "null,2,5"; commas are the only separators between the three parts.
		userOrderList.setOrder_sub(ticketOrder.getGoods_name() + "," + ticketOrder.getGoods_num() +","+ ticketOrder.getGoods_price());
		userOrderList.setRealname(ticketOrder.getName());
		userOrderList.setAddress(ticketOrder.getAddress());
		userOrderList.setMobile(ticketOrder.getPhone());
		// remark is set to the empty string, not left null like the other unmapped fields.
		userOrderList.setRemark("");
		
		return userOrderList;
	}
	
	
}
