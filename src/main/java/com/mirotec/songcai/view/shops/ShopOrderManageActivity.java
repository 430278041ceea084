/*
 * Shows one shop's orders in a paged list with four status tabs, and reloads it when a new-order
 * broadcast for that shop arrives. A tab click fills mapOrderList with the login token, shop id, a
 * status code and orderid "0", then sends it through ConnectThread. The reply comes back in
 * fillData, which parses each order, appends it to mlistOrders and then either builds or extends
 * the adapter. Scrolling to the last row while orderState is 0 sends the same map again, with the
 * last loaded orderid as a cursor. On resume the all-orders tab is reloaded, and this shop's
 * unread order count is reset both in OrderDB and in the application-wide total.
 */
package com.mirotec.songcai.view.shops;

import com.mirotec.songcai.config.UrlConfig;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.mirotec.songcai.adapter.MyShopOrderAdapter;
import com.mirotec.songcai.db.OrderDB;
import com.mirotec.songcai.model.ServiceBroadcast;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserOrderList;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.model.UserShopOrder;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理页面
 */
public class ShopOrderManageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listOrder;
	private ImageButton ibTitelLeft;
	private TextView tvTitelCenter, tvTitelRight, tvAllOrder, tvHasSendOrder,
			tvNoSendOrder, tvHasCancel;
	private MyShopOrderAdapter adapter;
	private String orderid, keyword, status;
	private String login_token, sid;
	private List<UserOrderList> mlistOrders;
	/**
	 * Request parameters shared by every order request. Tab clicks overwrite all five keys, while
	 * paging changes only orderid, so a next page keeps the status of the last chosen tab.
	 */
	private Map<String, String> mapOrderList = new HashMap<String, String>();
	private Map<String, String> mapOrderDetial = new HashMap<String, String>();
	/**
	 * Shop passed in the "Shop" intent extra. Its sid filters incoming broadcasts and unread
	 * counts, and it is sent with every request.
	 */
	private UserShop shop;
	int totalcount;
	/**
	 * Set only in fillData from the size of the last page, and read only by the scroll listener to
	 * decide whether another page is requested.
	 */
	private int orderState = 0;// 当orderstate=1，说明数据读取完毕
	/**
	 * isLoading blocks another page request until fillData runs. isBuilding is true after a tab
	 * click, so the next non-empty reply creates a new adapter instead of appending to the old
	 * one.
	 */
	private boolean isLoading = false,isBuilding =true;
	/**
	 * scrollPos is the adapter position of the first visible row and scrollTop is that row's top
	 * offset in pixels.
	 */
	private int scrollTop,scrollPos;// 用来保存屏幕刷新前ListView的位置
	private OrderDB orderDB;
	private BroadcastReceiver MsgReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		orderDB = new OrderDB(ShopOrderManageActivity.this);
		mlistOrders = new ArrayList<UserOrderList>();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_order_manage);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// 接收广播
		MsgReceiver = new BroadcastReceiver() {

			// 收到消息后触发
			@Override
			public void onReceive(Context context, Intent intent) {

				Toast.makeText(ShopOrderManageActivity.this, "接收到新订单", Toast.LENGTH_SHORT).show();
				ServiceBroadcast mServiceBroadcast = new ServiceBroadcast();

				// The sender puts a ServiceBroadcast under "order", which replaces the object
				// created on the line above.
				mServiceBroadcast = (ServiceBroadcast) intent
						.getSerializableExtra("order");

				if (mServiceBroadcast != null) {
					UserShopOrder mUserShopOrder = mServiceBroadcast
							.getShopOrder();// 由广播转换成的对象

					login_token = UserInfoBean.login_token;
					sid = mUserShopOrder.getSid();
					// Only a new order for the shop being shown reloads the all-orders tab; orders
					// for other shops just show the toast.
					if (sid.equals(shop.getSid())) {
						tvAllOrder.performClick();
					}
				} else {
					// A broadcast on this action without an "order" extra, such as the one close()
					// sends, finishes this screen.
					close();
				}

			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.broadcast.message");
		// Registered here and unregistered in onDestroy, so the receiver stays active from
		// creation to destruction, not only while the screen is visible.
		registerReceiver(MsgReceiver, intentFilter);
	}

	@Override
	public void setupView() {
		shop = (UserShop) getIntent().getSerializableExtra("Shop");
		tvAllOrder = ((TextView) findViewById(R.id.tv_shop_order_manage_all_order));
		tvHasSendOrder = ((TextView) findViewById(R.id.tv_shop_order_manage_has_send_order));
		tvNoSendOrder = ((TextView) findViewById(R.id.tv_shop_order_manage_no_send_order));
		tvHasCancel = ((TextView) findViewById(R.id.tv_shop_order_manage_has_cancel_order));
		tvTitelCenter = ((TextView) findViewById(R.id.tv_titlebar_center));
		// Title shows the shop's company name in full-width brackets after the page name.
		tvTitelCenter.setText("订单管理" + "（" + shop.getCompany() + "）");
		ibTitelLeft = ((ImageButton) findViewById(R.id.ib_titlebar_left));
		listOrder = ((ListView) findViewById(R.id.list_shop_order_manage_order));
	}

	@Override
	public void setListener() {
		tvAllOrder.setOnClickListener(this);
		tvHasSendOrder.setOnClickListener(this);
		tvNoSendOrder.setOnClickListener(this);
		tvHasCancel.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
		listOrder.setOnItemClickListener(this);

		listOrder.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Paging starts only when scrolling stops with the last adapter row visible;
					// for example, with 20 rows loaded, row 19 must be visible.
					int positon = view.getLastVisiblePosition();
					totalcount = adapter.getCount();
					if (positon == totalcount - 1) {
						if (!isLoading) {
							if (orderState == 0) {
								// The id of the last accumulated order is the cursor, and the
								// status of the current tab stays in the map, so the server is
								// asked for the next page of the same tab.
								orderid = mlistOrders.get(
										mlistOrders.size() - 1).getOrderid();
								mapOrderList.put("orderid", orderid);
								new ConnectThread(
										UrlConfig.WSC_ORDER_GET_ORDER,
										mapOrderList, ShopOrderManageActivity.this)
										.run();
								isLoading = true;
								//当要发送http请求的时候，将第一个可见的子view的顶部和position保存起来,在填充数据的时候要显示该view
								scrollPos = listOrder.getFirstVisiblePosition();
								if (null != mlistOrders) {
									//如果一个view本身也是一个viewgroup，那么这个mone仅指它的第一个子view，而不是这个view本身
									View v = listOrder.getChildAt(0);
									scrollTop = (v == null) ? 0 : v.getTop();
								}
							} 
							// orderState 1 means the last page was short, so no request is sent
							// and the user is told that all data has been read.
							if(orderState == 1){									
								Toast.makeText(ShopOrderManageActivity.this, "数据读取完毕", Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the all-orders tab on every resume, so returning from the detail screen
		// refetches the list and resets the tab highlight.
		tvAllOrder.performClick();
		// Each resume also marks this shop's new orders as seen.
		clearOrder();
	}

	/**
	 * Sets to zero the unread order count of each entry for this shop in the application's
	 * shop-order list, saves it to OrderDB and recomputes the global total. Entries already at
	 * zero are not written.
	 */
	private void clearOrder() {
		List<UserShopOrder> shopOrderList = MyApplication.getInstance().getShopOrders();
		if (shopOrderList.size() != 0||shopOrderList !=null) {
			for (UserShopOrder shopOrder : shopOrderList) {
				if (shopOrder.getSid().equals(this.shop.getSid())) {
					if(shopOrder.getOrderNumber()!=0){
						shopOrder.setOrderNumber(0);
						orderDB.updateOrder(shopOrder);
						updataOrderNumber();
					}
				}
			}
		}
	}

	@Override
	public void fillData(Message msg) {
		Bundle b = null;
		String json = null;
		String url = null;
		if (msg != null) {
			isLoading = false;
			b = msg.getData();
			json = b.getString("json");
			url = b.getString("url");
			if (url.equals(UrlConfig.WSC_ORDER_GET_ORDER)) {
				try {
					List<UserOrderList> listOrders = new ArrayList<UserOrderList>();
					JSONObject jsonobj = new JSONObject(json);
					// A state other than "1" leaves the list, the adapter and orderState
					// unchanged.
					if (jsonobj.getString("state").toString().equals("1")) {
						// 订单列表中的对象
						JSONArray jsonArrayOrders = new JSONArray(jsonobj
								.getString("data").toString());
						// getString throws JSONException when any of these keys is missing, so one
						// incomplete entry drops the whole page before addMoreOrder runs.
						for (int i = 0; i < jsonArrayOrders.length(); i++) {
							UserOrderList order = new UserOrderList();
							JSONObject jsonOrder = jsonArrayOrders
									.getJSONObject(i);
							order.setOrderid(jsonOrder.getString("orderid"));
							order.setUid(jsonOrder.getString("uid"));
							order.setSuid(jsonOrder.getString("suid"));
							order.setSid(jsonOrder.getString("sid"));
							order.setSname(jsonOrder.getString("sname"));
							order.setType(jsonOrder.getString("type"));
							order.setIsconversion(jsonOrder
									.getString("isconversion"));
							order.setFare(jsonOrder.getString("fare"));
							order.setFreight(jsonOrder.getString("freight"));
							order.setStep(jsonOrder.getString("step"));
							order.setOrdertime(jsonOrder
									.getString("ordertime"));
							order.setIsinvocie(jsonOrder
									.getString("isinvocie"));
							order.setInvoicetitle(jsonOrder
									.getString("invoicetitle"));
							order.setRemark(jsonOrder.getString("remark"));
							order.setPaytime(jsonOrder.getString("paytime"));
							order.setGoodsmoney(jsonOrder
									.getString("goodsmoney"));
							order.setPayable(jsonOrder.getString("payable"));
							order.setMoneypay(jsonOrder
									.getString("moneypay"));
							order.setWalletpay(jsonOrder
									.getString("walletpay"));
							order.setOtherpay(jsonOrder
									.getString("otherpay"));
							order.setPayway(jsonOrder.getString("payway"));
							order.setBank(jsonOrder.getString("bank"));
							order.setBuyer(jsonOrder.getString("buyer"));
							order.setTradeno(jsonOrder.getString("tradeno"));
							order.setOrderfrom(jsonOrder
									.getString("orderfrom"));
							order.setIspay(jsonOrder.getString("ispay"));
							order.setIssend(jsonOrder.getString("issend"));
							order.setAddressid(jsonOrder
									.getString("addressid"));
							order.setRealname(jsonOrder
									.getString("realname"));
							order.setMobile(jsonOrder.getString("mobile"));
							order.setAddress(jsonOrder.getString("address"));
							order.setPostcode(jsonOrder
									.getString("postcode"));
							order.setCode(jsonOrder.getString("code"));
							order.setValidstarttime(jsonOrder
									.getString("validstarttime"));
							order.setValidendtime(jsonOrder
									.getString("validendtime"));
							order.setSendtime(jsonOrder
									.getString("sendtime"));
							order.setExpressno(jsonOrder
									.getString("expressno"));
							order.setExpressname(jsonOrder
									.getString("expressname"));
							order.setReceipttime(jsonOrder
									.getString("receipttime"));
							order.setStatus(jsonOrder.getString("status"));
							order.setLocktime(jsonOrder
									.getString("locktime"));
							order.setExt(jsonOrder.getString("ext"));
							order.setNum(jsonOrder.getString("num"));
							order.setIsevaluate(jsonOrder
									.getString("isevaluate"));
							order.setIsprint(jsonOrder.getString("isprint"));
							order.setImage(jsonOrder.getString("image"));
							listOrders.add(order);
						}
						 addMoreOrder(listOrders);								
																		
							// Pages are assumed to hold 20 orders: a full page such as 20 or 40
							// keeps paging on, while 13 or 0 marks the end.
							if(listOrders.size()!=0&&listOrders.size()%20==0){
								orderState = 0;// 表示可继续往下拉
							}else{
								orderState = 1;// 表示数据读取完毕
							}
						// 有数据才更新
						if (listOrders.size() != 0) {
							// 如果是刚打开订单管理页面界面时
							if (isBuilding) {
								// First non-empty reply after a tab click: a new adapter holding
								// only this page replaces the old one.
								listOrder.setVisibility(View.VISIBLE);
								adapter = new MyShopOrderAdapter(listOrders,
										this);
								// Setting an adapter resets the scroll position, which is why the
								// paging branch restores it with setSelectionFromTop.
								listOrder.setAdapter(adapter);
								isBuilding = false;
								Log.e("adapter","1");
							} else {
								//在adapter.list里面添加更多订单
								adapter.addMoreShop(listOrders);
								//重新关联数据
								listOrder.setAdapter(adapter);
								//记录了刷新前第一个可见的view并保存在scrollPos，scrollTop中了，
								//调用该方法后将记录的view显示在原来的位置
								listOrder.setSelectionFromTop(scrollPos, scrollTop);
								// 更新数据
								adapter.notifyDataSetChanged();
							}
						} else if (isBuilding) {
							// An empty first reply hides the list instead of showing an empty one.
							listOrder.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each of the four tabs highlights itself in rgb(6, 193, 176), turns the others black and
		// requests page one of its status.
		switch (v.getId()) {
		// 全部订单
		case R.id.tv_shop_order_manage_all_order:
			tvAllOrder.setTextColor(Color.rgb(6, 193, 176));
			tvHasSendOrder.setTextColor(Color.rgb(0, 0, 0));
			tvNoSendOrder.setTextColor(Color.rgb(0, 0, 0));
			tvHasCancel.setTextColor(Color.rgb(0, 0, 0));
			mapOrderList.put("login_token", UserInfoBean.login_token);
			mapOrderList.put("sid", shop.getSid());
			orderid = "0";
			keyword = "";
			// Status -1 requests all orders; the other tabs send 2 for sent, 0 for not sent and 4
			// for cancelled.
			status = "-1";
			mapOrderList.put("orderid", orderid);
			mapOrderList.put("keyword", keyword);
			mapOrderList.put("status", status);
			// Every tab starts again from orderid "0" and sets isBuilding, so its reply replaces
			// the adapter instead of being appended to it.
			isLoading = true;
			isBuilding = true;
			new ConnectThread(UrlConfig.WSC_ORDER_GET_ORDER, mapOrderList,
					ShopOrderManageActivity.this).run();
			break;
		// 已经发货
		case R.id.tv_shop_order_manage_has_send_order:
			tvAllOrder.setTextColor(Color.rgb(0, 0, 0));
			tvHasSendOrder.setTextColor(Color.rgb(6, 193, 176));
			tvNoSendOrder.setTextColor(Color.rgb(0, 0, 0));
			tvHasCancel.setTextColor(Color.rgb(0, 0, 0));
			mapOrderList.put("login_token", UserInfoBean.login_token);
			mapOrderList.put("sid", shop.getSid());
			orderid = "0";
			keyword = "";
			status = "2";
			mapOrderList.put("orderid", orderid);
			mapOrderList.put("keyword", keyword);
			mapOrderList.put("status", status);
			isLoading = true;
			isBuilding = true;
			new ConnectThread(UrlConfig.WSC_ORDER_GET_ORDER, mapOrderList,
					ShopOrderManageActivity.this).run();
			break;
		// 还未发货
		case R.id.tv_shop_order_manage_no_send_order:
			tvAllOrder.setTextColor(Color.rgb(0, 0, 0));
			tvHasSendOrder.setTextColor(Color.rgb(0, 0, 0));
			tvNoSendOrder.setTextColor(Color.rgb(6, 193, 176));
			tvHasCancel.setTextColor(Color.rgb(0, 0, 0));
			mapOrderList.put("login_token", UserInfoBean.login_token);
			mapOrderList.put("sid", shop.getSid());
			orderid = "0";
			keyword = "";
			status = "0";
			mapOrderList.put("orderid", orderid);
			mapOrderList.put("keyword", keyword);
			mapOrderList.put("status", status);
			isLoading = true;
			isBuilding = true;
			new ConnectThread(UrlConfig.WSC_ORDER_GET_ORDER, mapOrderList,
					ShopOrderManageActivity.this).run();
			break;
		// 已经取消
		case R.id.tv_shop_order_manage_has_cancel_order:
			tvAllOrder.setTextColor(Color.rgb(0, 0, 0));
			tvHasSendOrder.setTextColor(Color.rgb(0, 0, 0));
			tvNoSendOrder.setTextColor(Color.rgb(0, 0, 0));
			tvHasCancel.setTextColor(Color.rgb(6, 193, 176));
			mapOrderList.put("login_token", UserInfoBean.login_token);
			mapOrderList.put("sid", shop.getSid());
			orderid = "0";
			keyword = "";
			status = "4";
			mapOrderList.put("orderid", orderid);
			mapOrderList.put("keyword", keyword);
			mapOrderList.put("status", status);
			isLoading = true;
			isBuilding = true;
			new ConnectThread(UrlConfig.WSC_ORDER_GET_ORDER, mapOrderList,
					ShopOrderManageActivity.this).run();
			break;
		// Title-bar back button closes the screen.
		case R.id.ib_titlebar_left:
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ShopOrderManageActivity.this,
				ShopOrderDetailActivity.class);
		// The adapter's item at the tapped position is passed whole as the "OrderList" extra, so
		// UserOrderList has to stay a type that putExtra accepts.
		UserOrderList shopOrder =(UserOrderList)adapter.getItem(position);
		intent.putExtra("OrderList", shopOrder);
		startActivity(intent);
	}
	/**
	 * Sends the "com.broadcast.message" action with no extras, then finishes this screen.
	 */
	public void close() {
		Intent i = new Intent();
		i.setAction("com.broadcast.message");
		sendBroadcast(i);
		finish();
	} 
	@Override
	protected void onStart() {
		super.onStart();		
	}
	/**
	 * 添加更多的订单到list中
	 * 
	 * @param orders
	 */
	public void addMoreOrder(List<UserOrderList> orders) {
		for (UserOrderList ordert : orders) {
			mlistOrders.add(ordert);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(MsgReceiver);
	}
	//查询消息数量
		private void updataOrderNumber() {
			int msgNum =0;
			MyApplication.getInstance().setShopOrders(orderDB.getOrderList());
			for(UserShopOrder shopOrder :MyApplication.getInstance().getShopOrders()){
				msgNum=msgNum+shopOrder.getOrderNumber();
			}
			MyApplication.newMsgNum = msgNum;
			Log.e("公共变量已缓存", MyApplication.newMsgNum+"");
		}
}
