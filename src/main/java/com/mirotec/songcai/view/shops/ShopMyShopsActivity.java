/*
 * Lists the shops of the logged-in user and opens a shop's management screen when one is tapped. A
 * supplier request is sent from setListener and again on every onResume. fillData parses the reply
 * into the shops list, stores the allowed shop count in login_sp, shows the add link only while
 * the user is below that count, and fills the list. Order counts held by MyApplication are copied
 * onto shops with the same sid after each reply, and also whenever a "com.broadcast.message"
 * broadcast carries an "order" extra. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.mirotec.songcai.view.shops;

import com.mirotec.songcai.config.UrlConfig;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.adapter.MyShopsAdapter;
import com.mirotec.songcai.model.ServiceBroadcast;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.model.UserShopOrder;
import com.mirotec.songcai.networking.BasePicActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMyShopsActivity extends BasePicActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private TextView tvAddShop,tvTitelCenter;
	private ImageButton ibTitelLeft;	
	private ListView listMyShopsShop;	
	/**
	 * adapter is rebuilt from shops on each reply and on each order match.
	 */
	private MyShopsAdapter adapter,listAdapter;	
	private BroadcastReceiver ShopsMsgReceiver;	
	/**
	 * Null until the first reply that lists shops; onItemClick and the receiver both read it.
	 */
	private List<UserShop> shops;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_shops);
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		MyApplication.getInstance().addActivity(this);
		
		ShopsMsgReceiver=new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				UserShop shop;
				ServiceBroadcast orderBroadcast=new ServiceBroadcast();
				// A broadcast without an "order" extra leaves ShopOrders empty, so nothing
				// changes.
				orderBroadcast=(ServiceBroadcast) intent.getSerializableExtra("order");
				List<UserShopOrder> ShopOrders=new ArrayList<UserShopOrder>();
				
				if (orderBroadcast!=null){
					ShopOrders=MyApplication.getInstance().getShopOrders();
				}
				// Each order is compared with every shop, and each sid match rebuilds the adapter;
				// orders for two listed shops rebuild it twice.
				if (ShopOrders.size()!=0 && shops!=null) {
					Iterator<UserShopOrder> iterator=ShopOrders.iterator();
					while(iterator.hasNext()){
						UserShopOrder ShopOrder=iterator.next();
						Iterator<UserShop> iter=shops.iterator();
						while(iter.hasNext()){
							 shop=iter.next();
							if (ShopOrder.getSid().equals(shop.getSid())) {
								shop.setShopOrderNumber(ShopOrder.getOrderNumber());
								adapter=new MyShopsAdapter(shops,ShopMyShopsActivity.this);
	                            listMyShopsShop.setAdapter(adapter);	                           
							}	
						}
										
					}
				}
			}					
		};
		
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.broadcast.message");
		// The receiver is registered before the list exists; matching is skipped while shops is
		// null.
		registerReceiver(ShopsMsgReceiver, intentFilter);
	}

	@Override
	public void setupView() {
		tvTitelCenter=(TextView) findViewById(R.id.tv_titlebar_center);
		tvTitelCenter.setText("我的店铺");
		listMyShopsShop=(ListView) findViewById(R.id.list_my_shops_shop);
		tvAddShop=(TextView) findViewById(R.id.tv_my_shops_add);
		ibTitelLeft=(ImageButton) findViewById(R.id.ib_titlebar_left);
		
	}

	@Override
	public void setListener() {
		tvAddShop.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
		listMyShopsShop.setOnItemClickListener(this);
		// The add link and the list stay hidden until fillData decides what to show.
		tvAddShop.setVisibility(View.GONE);
		listMyShopsShop.setVisibility(View.GONE);
		Map<String, String> params=new HashMap<String, String>();
		params.put("login_token",UserInfoBean.login_token);
		new ConnectThread(UrlConfig.WSC_SUPPLIER_GET_SUPPLIER, params, this).run();
		listMyShopsShop.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		// Refreshes the list each time the screen returns to the foreground, for example after
		// ShopAddShopActivity or ShopShopManage closes.
		Map<String, String> params1=new HashMap<String, String>();
		params1.put("login_token",UserInfoBean.login_token);
		new ConnectThread(UrlConfig.WSC_SUPPLIER_GET_SUPPLIER, params1, this).run();
		super.onResume();
	
	}

	@Override
	public void fillData(Message msg) {

		if (msg!= null) {
			Bundle b=msg.getData();
			String json = b.getString("json");
			if(b.getString("url").equals(UrlConfig.WSC_SUPPLIER_GET_SUPPLIER)){
				try {
					JSONObject jsonobj=new JSONObject(json);
					String state=jsonobj.getString("state").toString();	
					if (state.equals("1")) {
						
						String data=jsonobj.getString("data").toString();
						JSONObject jsonData=new JSONObject(data);
						// shopmaxnum is saved to login_sp and UserInfoBean is reloaded from it, so
						// the comparison below reads the fresh value.
						String shopmaxnum=jsonData.getString("shopmaxnum").toString();
						SharedPreferences.Editor editor=login_sp.edit();
						editor.putString("shopmaxnum", shopmaxnum);
						editor.commit();
						UserInfoBean.getUserInfo(login_sp);
						
						String supplier=jsonData.getString("supplier").toString();						
						// A null or empty supplier value means the user has no shop yet, so only
						// the add link is shown.
						if (jsonData.isNull("supplier") || supplier.equals("")) {
							tvAddShop.setVisibility(View.VISIBLE);							
						}else{							
							shops=new ArrayList<UserShop>();
							JSONArray jsonArraySupplier=new JSONArray(supplier);
							shops=UserShop.parserJSONArray(jsonArraySupplier);
							Log.e("count", UserInfoBean.shopmaxnum);
							// shopmaxnum must parse as an integer. With a limit of 3, two shops
							// show the add link and three hide it.
							if (shops.size()<Integer.parseInt(UserInfoBean.shopmaxnum)) {
								tvAddShop.setVisibility(View.VISIBLE);							
							} else {
								tvAddShop.setVisibility(View.GONE);
							}
							
							listMyShopsShop.setVisibility(View.VISIBLE);
							
							adapter=new MyShopsAdapter(shops,this);
                            listMyShopsShop.setAdapter(adapter);
                            
                            
							// Freshly parsed shops carry no order count, so the counts held by
							// MyApplication are copied onto each shop with a matching sid.
							if (shops.size()>=1) {
                            	List<UserShopOrder> ShopOrders=new ArrayList<UserShopOrder>();
    							ShopOrders=MyApplication.getInstance().getShopOrders();
    							if (ShopOrders.size()!=0) {
    								Iterator<UserShopOrder> iterator=ShopOrders.iterator();
    								while(iterator.hasNext()){
    									UserShopOrder ShopOrder=iterator.next();
    									Iterator<UserShop> iter=shops.iterator();
    									 while(iter.hasNext()){
    										 UserShop shop=iter.next();
    										if (ShopOrder.getSid().equals(shop.getSid())) {
    											shop.setShopOrderNumber(ShopOrder.getOrderNumber());
    											
    				                            adapter=new MyShopsAdapter(shops,this);
    				                            listMyShopsShop.setAdapter(adapter);
    				                            
    										}
    										
    									}
    									
    								}
    							}                        	
                            } 				                            
						}						
					}
					// State "0" shows the server message and closes the screen.
					if (state.equals("0")) {						
						String message=jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
						finish();						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}			
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_shops_add:
			Intent intent=new Intent(ShopMyShopsActivity.this,ShopAddShopActivity.class);			
			startActivity(intent);			
			break;
		case R.id.ib_titlebar_left:
			finish();
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes shops directly, the list the adapter was built from.
		UserShop shop=shops.get(position);
		Intent intent= new Intent();
		intent.putExtra("Shop", shop);
		intent.setClass(ShopMyShopsActivity.this, ShopShopManage.class);	
		startActivity(intent);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(ShopsMsgReceiver);
	}

}
