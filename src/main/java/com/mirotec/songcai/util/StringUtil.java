/*
 * Small string checks; isEmpty and clean accept null, while the other two need a non-null
 * argument.
 */
package com.mirotec.songcai.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isPhoneNumberValid(String phone) {
		// Exactly 11 digits starting with 1, such as 13812345678.
		return phone.matches("1\\d{10}");
	}

	public static String clean(String str) {
		return str == null ? "" : str.trim();
	}

	public static boolean isDigitStr(String str) {
		return str.matches("[0-9]+");
	}
}
