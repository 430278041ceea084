/*
 * Checks a mainland China resident ID number and extracts facts from it. Setting an id cleans it
 * and runs init(), which turns a 15-digit number into a 17-digit body by inserting "19" as the
 * century, splits the 17 digits into idBits and reads the 18th character as lastBit. validate()
 * then checks the region prefix, the date fields and, for 18-character ids only, the weighted
 * check digit. getBirthday, getProvince and getGender each call validate() first and return null
 * or 3 when it fails.
 */
package com.mirotec.songcai.util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 中国大陆身份证信息校验和提取类
 */
public class IDCard {

	private String id17;// 前17位
	private String id;// id 号
	private int lastBit;// 最后一位数
	private int[] idBits;// 存放前17位每一位的数字
	/**
	 * Keyed by the first two digits of the id; a prefix not in this map fails validate().
	 */
	private static HashMap<String, String> provinceMap = new HashMap<String, String>();

	/**
	 * Indexed by the weighted sum mod 11, giving the expected value of the 18th character, with 10
	 * standing for X.
	 */
	private static int[] verifyBits = { 1, 0, 10, 9, 8, 7, 6, 5, 4, 3, 2 };// 校验码第18位数值所需位
	private static int[] weight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5,
			8, 4, 2 };// 前17位校验位权重

	static {// 地区代码 省+市 统计用数据
		provinceMap.put("11", "北京");
		provinceMap.put("12", "天津");
		provinceMap.put("13", "河北");
		provinceMap.put("14", "山西");
		provinceMap.put("15", "内蒙古");
		provinceMap.put("21", "辽宁");
		provinceMap.put("22", "吉林");
		provinceMap.put("23", "黑龙江");
		provinceMap.put("31", "上海");
		provinceMap.put("32", "江苏");
		provinceMap.put("33", "浙江");
		provinceMap.put("34", "安徽");
		provinceMap.put("35", "福建");
		provinceMap.put("36", "江西");
		provinceMap.put("37", "山东");
		provinceMap.put("41", "河南");
		provinceMap.put("42", "湖 北");
		provinceMap.put("43", "湖南");
		provinceMap.put("44", "广东");
		provinceMap.put("45", "广西");
		provinceMap.put("46", "海南");
		provinceMap.put("50", "重庆");
		provinceMap.put("51", "四川");
		provinceMap.put("52", "贵州");
		provinceMap.put("53", "云南");
		provinceMap.put("54", "西 藏");
		provinceMap.put("61", "陕西");
		provinceMap.put("62", "甘肃");
		provinceMap.put("63", "青海");
		provinceMap.put("64", "宁夏");
		provinceMap.put("65", "新疆");
	}

	/**
	 * With no id set, validate() returns false until setId is called.
	 */
	public IDCard() {
		this.idBits = new int[17];
	}

	public IDCard(String id) {
		this.idBits = new int[17];
		this.id = StringUtil.clean(id);
		init();
	}

	/** 初始化 */
	private void init() {
		// An id of any other form leaves id17 unset here, so validate() returns false. A 15-digit
		// id has no check digit and does not set lastBit.
		this.id17 = null;
		if (this.id.length() == 15 && StringUtil.isDigitStr(this.id)) {// 15位转18位
			// Example: 110101900101123 becomes 110101 + 19 + 900101123 = 11010119900101123.
			StringBuffer sb = new StringBuffer(this.id.substring(0, 6));
			sb.append("19").append(this.id.substring(6));
			this.id17 = sb.toString();// 15位补19变为17位
			char[] chs = this.id17.toCharArray();
			for (int i = 0; i < 17; i++) {
				this.idBits[i] = Character.getNumericValue(chs[i]);
			}
		} else if (this.id.length() == 18
				&& StringUtil.isDigitStr(this.id.substring(0, 17))) {
			this.id17 = this.id.substring(0, 17);
			char[] chs = this.id17.toCharArray();
			for (int i = 0; i < 17; i++) {
				this.idBits[i] = Character.getNumericValue(chs[i]);
			}
			String c18 = this.id.substring(17);
			// "X", in either case, means check value 10. Any other non-digit gets -1, which matches
			// no check value, so validate() returns false.
			if (c18.equalsIgnoreCase("X")) {
				this.lastBit = 10;
			} else {
				this.lastBit = StringUtil.isDigitStr(c18) ? Integer.valueOf(c18) : -1;
			}
		}
	}

	public String getId() {
		return this.id.toUpperCase();
	}

	public void setId(String id) {
		this.id = StringUtil.clean(id);
		init();
	}

	/**
	 * 校验身份证id号码
	 * 
	 * @return
	 */
	public boolean validate() {
		boolean flag = false;
		if (this.id != null && this.id17 != null) {
			String province = provinceMap.get(this.id.substring(0, 2));
			if (province != null) {
				// Positions 6 to 13 of id17 hold yyyyMMdd. Each field is checked only against a
				// fixed range, and the day is not checked against the month.
				int year = Integer.valueOf(this.id17.substring(6, 10));
				int month = Integer.valueOf(this.id17.substring(10, 12));
				int day = Integer.valueOf(this.id17.substring(12, 14));
				if (year < 1901 || year > 2050) {
					flag = false;
				} else if (month < 1 || month > 12) {
					flag = false;
				} else if (day < 1 || day > 31) {
					flag = false;
				} else {
					if (this.id.length() == 18) {// 只有18位的才做校验位验证 15位转换的都是19年的
						int n18 = 0;
						for (int i = 0; i < this.idBits.length; i++) {
							n18 += this.idBits[i] * weight[i];// 前十七位与对应权重乘积求和
						}
						// For 11010119900101123 the products sum to 126; 126 % 11 = 5 and
						// verifyBits[5] is 7, so an 18th character of 4 fails.
						int r18 = n18 % 11;
						int verifyBit18 = verifyBits[r18];
						if (verifyBit18 == this.lastBit) {// 我们计算出来的校验位与用户录入的校验位是否一致
							flag = true;
						} else {
							flag = false;// 校验位错误
						}
					} else {
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 获取用户出生日期Date对象
	 * 
	 * @return
	 */
	public Date getBirthday() {
		Date date = null;
		if (validate()) {
			int year = Integer.valueOf(this.id17.substring(6, 10));
			int month = Integer.valueOf(this.id17.substring(10, 12));
			int day = Integer.valueOf(this.id17.substring(12, 14));
			Calendar cal = Calendar.getInstance();
			// Calendar months are 0-based, hence month - 1; the milliseconds keep the value from
			// getInstance().
			cal.set(year, month - 1, day, 0, 0, 0);
			date = cal.getTime();
		}
		return date;
	}

	/**
	 * 获取用户所属省份
	 * 
	 * @return
	 */
	public String getProvince() {
		if (validate()) {
			// Looks up the name from the same two-digit prefix that validate() just accepted.
			return provinceMap.get(this.id.substring(0, 2));
		}
		return null;
	}

	/**
	 * 获取用户性别0男 1女 3未知
	 * 
	 * @return
	 */
	public int getGender() {
		System.out.println("id17=" + this.id17);
		System.out.println("id=" + (this.id17 == null ? null : this.id17.substring(14, 17)));
		if (validate()) {
			// Digits 15 to 17 form a sequence number whose parity gives the result: an odd number
			// such as 123 gives (123+1)%2 = 0, and an even one gives 1.
			int x = Integer.valueOf(this.id17.substring(14, 17));
			return (x + 1) % 2;
		}
		return 3;
	}

	/**
	 * With this sample the weighted sum is 126, giving check value 7 against a final 4, so
	 * validate() fails and the two lines print null and 3.
	 */
	public static void main(String[] args) {
		String idCard = "110101199001011234";
		IDCard id = new IDCard();
		id.setId(idCard);
		System.out.println(id.getBirthday());
		System.out.println(id.getGender());
	}
}
