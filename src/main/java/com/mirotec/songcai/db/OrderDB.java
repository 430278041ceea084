/*
 * Stores per-store order entries in the local SQLite table order_count and maps rows to and from
 * UserShopOrder. The constructor opens a writable database at once, so every method works on that
 * one handle until Close releases it. No method may be called after Close. Update, delete and
 * lookup all key rows by sid, while getOrderList returns them newest orderid first.
 */
package com.mirotec.songcai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mirotec.songcai.model.UserShopOrder;

import java.util.ArrayList;
import java.util.List;

public class OrderDB {
	private UserDBHelp dbHelper;
	private SQLiteDatabase db;
	private static String DB_NAME="order_count.db";
	private static int DB_VERSION=5;
	
	public OrderDB(Context context){
		dbHelper = new UserDBHelp(context, DB_NAME, null, DB_VERSION);		
		db = dbHelper.getWritableDatabase();// 这边只是实例化数据库，自动新建数据库
	}
	/** 关闭数据库 */
	public void Close(){
		db.close();
		dbHelper.close();
	}
	
	/**
	 * 获取车列表
	 * @return
	 */
	public List<UserShopOrder> getOrderList(){
		List<UserShopOrder> listOrder = new ArrayList<UserShopOrder>();
		// Columns are read by position below, so the table's column order must stay orderid, sid,
		// company, count, orderNumber.
		Cursor cursor = db.query("order_count", null, null, null, null, null, "orderid DESC");
		cursor.moveToFirst();
		// The loop ends at the first row whose sid column is null, so later rows are not returned
		// even if they have a sid.
		while(cursor.isAfterLast() == false && cursor.getString(1) != null ){
			UserShopOrder order = new UserShopOrder();
			order.setOrderid(cursor.getString(0));
			order.setSid(cursor.getString(1));
			order.setCompany(cursor.getString(2));
			order.setCount(cursor.getString(3));
			// addOrder and updateOrder store orderNumber as text; a non-numeric value here throws
			// NumberFormatException.
			order.setOrderNumber(Integer.parseInt(cursor.getString(4)));
			listOrder.add(order);
			cursor.moveToNext();
		}
		cursor.close();
		return listOrder;
	}
	
	/**
	 * 判断用户订单是否存在
	 * @return
	 */
	public Boolean haveOrder(String sid){
		Boolean isHasOrder = false;		
		Cursor cursor = db.query("order_count", null, " sid=? ", new String[]{sid}, null, null, null);
		// moveToFirst is true when at least one row matches, so this reports existence without
		// reading any column.
		isHasOrder = cursor.moveToFirst(); 
		Log.e("HaveUserInfo", isHasOrder.toString());
		cursor.close(); 
		return isHasOrder; 	
	}
	
	/**
	 * 插入一条与用户有关的订单
	 * @param order
	 * @return
	 */
	public Long addOrder(UserShopOrder order){
		ContentValues cv = new ContentValues();
		cv.put("sid", order.getSid());
		cv.put("company", order.getCompany());
		cv.put("count", order.getCount());
		cv.put("orderNumber", order.getOrderNumber()+"");
		// Returns the new row ID, or -1 if the insert fails; orderid is the column set to null if
		// the values were empty.
		long uid = db.insert("order_count", "orderid", cv);
		Log.e("SaveUserInfo", uid+"");
		return uid;
	}

	/**
	 * 删除用户订单
	 * @param sid
	 * @return
	 */
	public int delOrder(String sid){
		
		// Removes every row with this sid and returns how many went, 0 when none matched.
		int id = db.delete("order_count", " sid=? ", new String[]{sid} );
		Log.e("DelUserInfo",id+"");
		return id;
	}

	/**
	 * 更新订单数量
	 * @param order
	 * @return
	 */
	public int updateOrder(UserShopOrder order){
		ContentValues cv = new ContentValues();  
		cv.put("count", order.getCount());
		cv.put("company", order.getCompany());
		cv.put("orderNumber", order.getOrderNumber()+"");
		String[] id = {String.valueOf(order.getSid())};
		// Changes every row that shares the sid and creates none; a result of 0 means no row had
		// it.
		int num = db.update("order_count", cv, "sid=?", id);		
		Log.e("UpdateUserInfo2", num+"");
		return num;		
	}
	
	
	/**
	 * 在列表中查找与给定订单sid相同的订单
	 * @param order
	 * @param listOrder
	 * @return 找不到时返回null
	 */
	public static UserShopOrder getOrderBySid(UserShopOrder order,List<UserShopOrder> listOrder){
		UserShopOrder userOrder = null;
		int size = listOrder.size();
		// Scans the list and returns the first element whose sid equals the given one, or null;
		// the given order needs a non-null sid or equals throws.
		for(int i=0;i<size;i++){
			if(order.getSid().equals(listOrder.get(i).getSid())){
				userOrder = listOrder.get(i);
				break;
			}
		}
		return userOrder;
	}

}
