/*
 * Holds a store's Bluetooth printer settings and drives one printer connection through a
 * BluetoothAPI instance. connectPrint opens the printer at mac and checkPrintState polls it, and
 * both set the isConnect flag that callers read through isConnect(). saveParameters and
 * getParameters copy settings to and from SharedPreferences under fixed keys. password and
 * isConnect are not among those keys.
 */
package com.mirotec.songcai.model;

import android.content.SharedPreferences;
import android.util.Log;

import com.pelravik.bluetooh.BluetoothAPI;

/**
 *	关于蓝牙打印机时候的配置
 */
public class BluetoothPrintConfigner {
	
	
	/**
	 * Starts at 1 and keeps that value when the preferences have no orders key.
	 */
	private int orders=1;
	private String company;//店铺简称
	private boolean isAuto;//判断是否自动打印机
	/**
	 * Starts empty, so connectPrint can spot an unset address and return 3 without trying to open
	 * a printer.
	 */
	private String mac="";//打印机mac地址
	private String password;
	private String sid;//店铺的唯一号
	private int printCount;//打印份数
	
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public int getPrintCount() {
		return printCount;
	}
	public void setPrintCount(int printCount) {
		this.printCount = printCount;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public int getOrders() {
		return orders;
	}
	public void setOrders(int orders) {
		this.orders = orders;
	}
	public boolean isAuto() {
		return isAuto;
	}
	public void setAuto(boolean isAuto) {
		this.isAuto = isAuto;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Written by checkPrintState, connectPrint and setConnect, so it shows the result of the last
	 * such call, not a live state.
	 */
	private boolean isConnect=false;//判断是否有链接上
	private BluetoothAPI blueToothPrint;



	public BluetoothPrintConfigner(){
		blueToothPrint = new BluetoothAPI();
	}
	
	
	public boolean isConnect() {
		return isConnect;
	}
	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}
	public BluetoothAPI getBlueToothPrint() {
		return blueToothPrint;
	}
	public void setBlueToothPrint(BluetoothAPI blueToothPrint) {
		this.blueToothPrint = blueToothPrint;
	}

	
	/**
	 * 检查打印机的状态
	 */
	public void checkPrintState() {
		// A status of 0 counts as connected; every other value clears the flag.
		int mStatus = blueToothPrint.CheckPrinterStatus();
		Log.e("connect_state", mStatus+"");
		switch (mStatus) {
		case 0:
			isConnect = true;
			break;
		default:
			isConnect = false;
			break;
		}
	}


	/**
	 * 连接mac地址对应的打印机
	 * @return
	 * 			1:连接失败，2:连接成功，3:未设置打印机地址
	 */
	public int connectPrint(){
		String pwd="1234";
		int result = 1;
		// mac must not be null here, since equals is called on it.
		if (!mac.equals("")){
			// openPrinter returning 0 means the printer opened and result becomes 2; any other
			// value leaves result at 1.
			int res = blueToothPrint.openPrinter(mac, pwd);
			if (res != 0) {
				isConnect = false;
			} else {
				isConnect = true;
				result=2;
			}
		}else{
			isConnect=false;
			result=3;
		}
		return result;
	}
	
	
	
	
	public static void saveParameters(SharedPreferences sp,BluetoothPrintConfigner bluetoothPrintConfigner) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("sid", bluetoothPrintConfigner.getSid());
		editor.putInt("printCount", bluetoothPrintConfigner.getPrintCount());
		editor.putBoolean("isAuto", bluetoothPrintConfigner.isAuto);
		editor.putInt("orders", bluetoothPrintConfigner.getOrders());
		editor.putString("mac", bluetoothPrintConfigner.getMac());
		editor.putString("company", bluetoothPrintConfigner.getCompany());
		// commit writes synchronously and blocks until the values are stored.
		editor.commit();
	}
	
	public static void getParameters(SharedPreferences login_sp,BluetoothPrintConfigner bluetoothPrintConfigner) {
		// Each field is overwritten only when its key is present. A fresh preference file leaves
		// the object as it was; for example, orders stays 1.
		if (login_sp.contains("sid")) {
			bluetoothPrintConfigner.setSid(login_sp.getString("sid", ""));
		}
		if (login_sp.contains("isAuto")) {
			bluetoothPrintConfigner.setAuto(login_sp.getBoolean("isAuto", true));
		}
		if (login_sp.contains("orders")) {
			bluetoothPrintConfigner.setOrders(login_sp.getInt("orders", 1));
		}
		if (login_sp.contains("mac")) {
			bluetoothPrintConfigner.setMac(login_sp.getString("mac", ""));
		}
		if (login_sp.contains("company")) {
			bluetoothPrintConfigner.setCompany(login_sp.getString("company", ""));
		}
		if (login_sp.contains("printCount")) {
			bluetoothPrintConfigner.setPrintCount(login_sp.getInt("printCount", 1));
		}
		

		Log.e("bluetoothPrintConfigner", login_sp.getString("mac", "")+"afvsfvavadvadvadvwe");
	}
	
}
