/*
 * Keeps the logged-in user's data in static fields shared by the whole process, with helpers that
 * load them from and save them to SharedPreferences. getUserInfo fills fields from stored keys and
 * saveUserinfo writes a subset back. userLogout blanks the fields tied to a session. Password,
 * token and name also have single-key savers, and password, phone and the remember flag have
 * matching readers.
 */
package com.mirotec.songcai.model;

import android.content.SharedPreferences;

import com.mirotec.songcai.util.StringUtil;

/**
 *@function 存储公用的东西
 */
public class UserInfoBean{
	/**
	 * These are static, so every part of the app sees and changes the same values, and nothing
	 * here synchronizes access.
	 */
	public static  String count; //当购物车数量
	public static  String uid;//用户的唯一uid
	public static  String type;//车昵称
	public static  String name;//用户家庭住址
	public static  String realname;//用户真实姓名
	public static  String mobile;//用户联系方式
	public static  String image;//用户头像
	public static  String sex; //用户性别
	public static  String status;//审核状态
	public static  String idcardno;//用户身份证号码
	public static  String idcardimg;//用户身份证正反面
	public static  String wallet;//余额、优惠券
	/**
	 * Saved under the key "rember", which getRember reads back.
	 */
	public static  boolean remember;
	public static  String cityid;//城市id
	public static  String cityname;//城市名称
	public static  String wsc_num;
	public static  String province;
	public static  String email;
	public static  String dealer;
	public static  String credits;
	public static  String lasttime;
	public static  String ctime;
	public static  String birthday;
	public static  String description;
	public static  String ip;
	public static  String ext;//为了方便处理支付的接口，意为由于跟数据库的传输项名称为ext，为了方便传输不得改成-cardOrderNumber或者-total_fee,在
	//支付的Activty 会出现
	public static  String login_token;//登陆的token
	public static  String shopmaxnum;//开店铺的上线数目
	public static  String shopmode;//店铺的模式，暂时只有0是地址 1是车辆  2是地址和车辆
	
	
	
	/** 
	 * @function 用户注销的时候要清除数据 
	 */
	public static void userLogout() {
		// Blanks nine fields; the rest, such as shopmaxnum, shopmode and idcardno, keep their
		// values after logout.
		UserInfoBean.count = "";
		UserInfoBean.uid = "";
		UserInfoBean.name = "";
		UserInfoBean.image = "";
		UserInfoBean.login_token = "";
		UserInfoBean.type = "";
		UserInfoBean.realname = "";
		UserInfoBean.mobile = "";
		UserInfoBean.wsc_num = "";
	}
	
	/**
	 * @function 把数据提取之后覆盖掉原来的数据
	 * @param login_sp 用户登录的信息
	 */
	public static void getUserInfo(SharedPreferences login_sp) {
		// Each field is replaced only when its key exists, so any field missing from the file
		// keeps whatever it held.
		if (login_sp.contains("count")) {
			
			UserInfoBean.count = login_sp.getString("count", "");
		}
		if (login_sp.contains("uid")) {
			
			UserInfoBean.uid = login_sp.getString("uid", "");
		}
		if (login_sp.contains("name")) {
			
			UserInfoBean.name = login_sp.getString("name", "");
		}
		if (login_sp.contains("image")) {
			
			UserInfoBean.image = login_sp.getString("image", "");
		}
		if (login_sp.contains("login_token")) {
			
			UserInfoBean.login_token = login_sp.getString("login_token","");
		}
		if (login_sp.contains("type")) {
			
			UserInfoBean.type = login_sp.getString("type", "");
		}
		if (login_sp.contains("realname")) {
			
			UserInfoBean.realname = login_sp.getString("realname", "");
		}
		if (login_sp.contains("mobile")) {
			
			UserInfoBean.mobile = login_sp.getString("mobile", "");
		}
		if (login_sp.contains("wsc_num")) {
			
			UserInfoBean.wsc_num = login_sp.getString("wsc_num", "");
			// These three keys are read only when wsc_num is stored. Without it, shopmaxnum,
			// idcardno and shopmode stay unchanged even if present.
			if (login_sp.contains("shopmaxnum")) {
				
				UserInfoBean.shopmaxnum = login_sp.getString("shopmaxnum", "");
			}
			if (login_sp.contains("idcardno")) {
				
				UserInfoBean.idcardno = login_sp.getString("idcardno", "");
			}
			if (login_sp.contains("shopmode")) {
				
				UserInfoBean.shopmode = login_sp.getString("shopmode", "");
			}
		}
	}
	
	
	/**
	 * @function 判断用户是否登陆
	 * @return 
	 */
	public static boolean getIsLogin() {
		// Login state depends only on login_token; no other field is checked.
		return !StringUtil.isEmpty(UserInfoBean.login_token);
	}
	
	
	/**
	 *@function 保存用户登录后的一些信息
	 *@param uid用户的ID,name用户的昵称，login_token 登陆的标示,image 头像
	 */
	public static void saveUserinfo(SharedPreferences sp, UserInfoBean user) {
		SharedPreferences.Editor editor = sp.edit();
		// Writes the current static fields, not values taken from the user argument, so those
		// fields must be set before the call.
		editor.putString("uid", uid);
		editor.putString("name", name);
		editor.putString("login_token", login_token);
		editor.putString("image", image);
		editor.putString("type", type);
		editor.putBoolean("rember", remember);
		editor.putString("shopmode", shopmode);
		editor.commit();
	}
	
	
	/**
	 *@function 保存登陆的密码
	 *@param sp,password
	 */
	public static void savePassword(SharedPreferences sp, String password) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("password", password);
		editor.commit();
	}
	public static void saveToken(SharedPreferences sp, String token) {
		SharedPreferences.Editor editor = sp.edit();
		// Stored under "token", a different key from the "login_token" that getUserInfo reads.
		editor.putString("token", token);
		editor.commit();
	}
	
	public static void saveName(SharedPreferences sp, String name) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("name", name);
		editor.commit();
	}
	
	public static String getPhone(SharedPreferences sp) {
		// Returns an empty string when no phone was stored.
		return sp.getString("phone","");
	}
	/**
	 * 获取保存的密码
	 */
	public static String getPassword(SharedPreferences sp) {
		return sp.getString("password","");
	}
	
	/**
	 * 获取是否保存密码
	 */
	public static boolean getRember(SharedPreferences sp) {
		// Defaults to false when the key was never written.
		return sp.getBoolean("rember", false);
	}
}
