/*
 * Runs in the background after login and polls the server on fixed timers for new shop orders,
 * card-ticket orders, the device bound to the account, Bluetooth printer state and network
 * reachability. Each timer thread either sends a Volley POST through stringRequest or posts a
 * Message to handler. ResonseListener parses each reply according to the url it was built with,
 * updates the shared counters in MyApplication and the OrderDB table, and may chain a follow-up
 * print request. The main-thread handler turns each messageState code into a broadcast, a
 * status-bar notification or a print job.
 */
package com.mirotec.songcai.services;

import com.mirotec.songcai.config.UrlConfig;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mirotec.songcai.R;
import com.mirotec.songcai.db.OrderDB;
import com.mirotec.songcai.model.BluetoothPrintConfigner;
import com.mirotec.songcai.model.ServiceBroadcast;
import com.mirotec.songcai.model.TicketOrder;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserOrderList;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.model.UserShopOrder;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.view.bluetooth.BluetoothPrintActivity;
import com.mirotec.songcai.view.bluetooth.BluetoothPrintUtil;
import com.mirotec.songcai.view.card.CardOrderManageAcrivity;
import com.mirotec.songcai.view.shops.ShopOrderManageActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started service with no binding; all of its work is driven by the five timers created in
 * onCreate and cancelled in onDestroy.
 */
public class GetMsgService extends Service {

	private Context mContext = this;
	/**
	 * Holds the latest parsed print batch; handler case 2 prints this field rather than the list
	 * put in the message bundle.
	 */
	private List<UserOrderList> mOrderList;
	private static final int MSG = 1;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private List<UserShopOrder> mShopOrders;
	private UserShop shop;
	private UserShopOrder mUserShopOrder;
	private ServiceBroadcast serviceBroadcast;
	private String sid;
	/**
	 * 0 means no shop-order request is in flight, 1 means one was just sent, and 2 is a transient
	 * value that the order timer immediately resets to 0.
	 */
	private int netState = 0; //网络请求状态
	/**
	 * Local copy of the per-shop counts last stored in OrderDB; it is compared against each fresh
	 * server reply to find the increase.
	 */
	private List<UserShopOrder> shopOrders = new ArrayList<UserShopOrder>();
	private OrderDB orderDB;
	private MyApplication application;
	/**
	 * Each Timer runs its tasks on its own background thread, so the blocking network and printer
	 * calls below stay off the main thread.
	 */
	private Timer mTimer = new Timer();
	private Timer mTimerPrint = new Timer();
	private Timer mCardTimerPrint = new Timer();
	private Timer mGetAppID = new Timer();
	private Timer mChenckNetConnect = new Timer();
	/**
	 * Device serial, compared in the app-login reply against the appid the server holds for this
	 * account.
	 */
	private String serialNumber;
	private SharedPreferences bluetoothSP;

	@Override
	public void onCreate() {
		// The database must exist before updataOrderNumber, which reads the stored order list from
		// it.
		orderDB = new OrderDB(this);
		updataOrderNumber();
		serialNumber = Build.SERIAL;
		bluetoothSP = getSharedPreferences("bluetoothSP", Context.MODE_PRIVATE);
		IntentFilter intentFilter = new IntentFilter();
		// Read after updataOrderNumber has loaded the database list into MyApplication, so this
		// starts from the stored counts.
		shopOrders = MyApplication.getInstance().getShopOrders();
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every 12 s while online, checks and reconnects the printer; the alert for auto-print
		// mode with no printer connected is posted even when offline.
		mTimerPrint.schedule(new TimerTask() {
			public void run() {
				if (MyApplication.isOnline()) {
					bluetoothPrintCheck();
				}
				if (MyApplication.bluetoothPrintConfigner.isConnect() == false) {
					if (MyApplication.bluetoothPrintConfigner.isAuto()) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("messageState", 4);
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}

			}
		}, 0, 12000);

		// Card-ticket count poll every 11 s; the reply may chain a card print request.
		mCardTimerPrint.schedule(new TimerTask() {
			@Override
			public void run() {
				if (MyApplication.isOnline()) {
					getCardOrderNumber();
				}
			}
		}, 0, 11000);
		
		// Every 5.5 s asks the server which device is logged in with this account, so a login
		// elsewhere closes the app within a few seconds.
		mGetAppID.schedule(new TimerTask() {
			@Override
			public void run() {
				if (MyApplication.isOnline()) {
					getAPPID();
				}
			}
		}, 0, 5500);
		
		mTimer.schedule(new TimerTask() {
			public void run() {
				if (MyApplication.isOnline()) {
					// If a request is in flight (netState 1), this tick moves it to 2 and the next
					// tick resets it to 0. A lost reply therefore blocks new requests for at most
					// two ticks, about 20 s.
					if (netState == 0 && UserInfoBean.login_token != null) {
						requestOrderNumber();
					} else {
						netState++;
						if (netState >= 2) {
							netState = 0;
						}
					}
				}
			}
		}, 0, 10000);

		// Every 10 s, while logged in, posts the "network down" notification when no active
		// network is available.
		mChenckNetConnect.schedule(new TimerTask() {
			public void run() {
				Log.e("testserver", "testserver");
				if (MyApplication.isOnline()) {
					if (isNetWorkConnect(GetMsgService.this) == false) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("messageState", 5);
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}
			}
		}, 0, 10000);
		super.onCreate();
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// A cancelled Timer cannot be scheduled again; a restarted service gets fresh timers from
		// its field initialisers.
		mTimer.cancel();
		mTimerPrint.cancel();
		mCardTimerPrint.cancel();
		mGetAppID.cancel();
		mChenckNetConnect.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients can only start this service, not bind to it.
		return null;
	}

	// 请求新订单数量
	private void requestOrderNumber() {
		// Marks a request in flight so the order timer stops sending until a response resets this
		// or the skip counter wraps.
		netState = 1;
		String url = UrlConfig.WSC_ORDER_ORDER_COUNT;
		final Map<String, String> map = new HashMap<String, String>();
		map.put("login_token", UserInfoBean.login_token);
		stringRequest(url, map);

	}

	// 请求需要打印的订单信息
	private void requestPrintOrder() {
		// Shares netState with the order-count request, because it is sent from that request's
		// reply.
		netState = 1;
		sid = MyApplication.bluetoothPrintConfigner.getSid();
		String url = UrlConfig.WSC_ORDER_PRINT_GET_ORDER;
		final Map<String, String> map = new HashMap<String, String>();
		map.put("login_token", UserInfoBean.login_token);
		map.put("sid", sid);
		stringRequest(url, map);

	}

	/**
	 * Every poll goes through here as a form POST. The ResonseListener keeps the url constant it
	 * was given, which is how a reply is later matched to its request.
	 */
	private void stringRequest(String url, final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,new ResonseListener(url), mErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		MyApplication.getmQueue().add(stringRequest);
		Log.e("Request", "请求已发送");
	}

	// 每个回复按它所回答的请求的url分发
	class ResonseListener implements Response.Listener<String> {
		private String url;

		ResonseListener(String url) {
			this.url = url;
		}

		@Override
		public void onResponse(String response) {
			// Any reply, including card and app-login ones, clears the in-flight flag used by the
			// order timer.
			netState = 0;
			System.out.println(url);
			// The url is matched against the same UrlConfig constant that the request method
			// passed in.
			if (url == UrlConfig.WSC_ORDER_ORDER_COUNT) {
				try {
					// 1.转换成JSONObject
					JSONObject jsonobj = new JSONObject(response);
					String state = jsonobj.getString("state").toString();
					// 解析数据
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						mShopOrders = new ArrayList<UserShopOrder>();
						JSONArray jsonArrayShopOrder = new JSONArray(data);
						for (int i = 0; i < jsonArrayShopOrder.length(); i++) {
							UserShopOrder shopOrder = new UserShopOrder();
							JSONObject jsonShopOrder = jsonArrayShopOrder.getJSONObject(i);
							shopOrder.setCompany(jsonShopOrder.getString("company"));
							shopOrder.setCount(jsonShopOrder.getString("count"));
							shopOrder.setSid(jsonShopOrder.getString("sid"));
							mShopOrders.add(shopOrder);
							// 判断是否是新的商店
							if (orderDB.haveOrder(shopOrder.getSid()) != true) {
								orderDB.addOrder(shopOrder);
								updataOrderNumber();
							}
						}
						// 本地订单数据库
						shopOrders = MyApplication.getInstance().getShopOrders();
						// Only refreshes MyApplication and the unread total here; the local
						// shopOrders reference stays as read on the line before.
						if (shopOrders == null || shopOrders.isEmpty()) {
							updataOrderNumber();
						}
						// 比较两次商店请求的订单数量
						for (UserShopOrder mShopOrder : mShopOrders) {
							for (UserShopOrder shopOrder : shopOrders) {
								if (mShopOrder.getSid().equals(shopOrder.getSid())) {
									shopOrder.setCompany(mShopOrder.getCompany());
									// Alerts only when the server count rises. Example: local
									// count 5 with orderNumber 2 and server count 8 gives
									// orderNumber 3; count becomes 8 and the unread orderNumber
									// becomes 5.
									if (Integer.parseInt(mShopOrder.getCount()) > Integer.parseInt(shopOrder.getCount())) {
										shop = new UserShop();
										Log.e("new order ", mShopOrder.getCount());
										mUserShopOrder = new UserShopOrder();
										int orderNumber = Integer.parseInt(mShopOrder.getCount()) - Integer.parseInt(shopOrder.getCount());
										// 更新本地订单数量
										shopOrder.setCount(mShopOrder.getCount());
										int newOrderNumber = shopOrder.getOrderNumber() + orderNumber;
										mShopOrder.setOrderNumber(newOrderNumber);
										shopOrder.setOrderNumber(mShopOrder.getOrderNumber());

										Message message = new Message();
										Bundle bundle = new Bundle();
										bundle.putInt("messageState", 1);
										bundle.putInt("orderNumber", orderNumber);
										// The bundle keeps these object references without
										// serialising them, so the sid and company set on them
										// below are what the handler receives.
										bundle.putSerializable("shop", shop);
										bundle.putSerializable("shopOrder", mUserShopOrder);
										message.setData(bundle);

										shop.setSid(shopOrder.getSid());
										shop.setCompany(shopOrder.getCompany());
										mUserShopOrder.setCompany(shopOrder.getCompany());
										mUserShopOrder.setCount(shopOrder.getCount());
										mUserShopOrder.setSid(shopOrder.getSid());

										// Persist first, then reload the list and recompute the
										// unread total, before the handler broadcasts the new
										// order.
										orderDB.updateOrder(shopOrder);
										Log.e("new order", String.valueOf(shopOrder.getOrderNumber()));
										MyApplication.getInstance().setShopOrders(orderDB.getOrderList());
										updataOrderNumber();
										handler.sendMessage(message);
									}
								}
							}
						}
					}
				} catch (JSONException ex) {

					ex.printStackTrace();
				}
				// 请求蓝牙打印机订单
				Log.e("request", String.valueOf(MyApplication.bluetoothPrintConfigner.getSid()));
				// In auto-print mode with a connected printer that has a shop sid, every
				// order-count reply chains a request for orders to print. The return skips the
				// remaining url checks, none of which match this url.
				if (MyApplication.bluetoothPrintConfigner.getSid() != null) {
					if (MyApplication.bluetoothPrintConfigner.isConnect()) {
						if (MyApplication.bluetoothPrintConfigner.isAuto()) {
							requestPrintOrder();
							Log.e("request", "print_order");
							return;
						}
					}
				}
			}
			if (url == UrlConfig.WSC_ORDER_PRINT_GET_ORDER) {
				Log.e("print", url);

				try {
					// 1.转换成JSONObject
					JSONObject jsonobj = new JSONObject(response);
					String state = jsonobj.getString("state").toString();
					// 解析数据
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						mOrderList = new ArrayList<UserOrderList>();
						JSONArray jsonArrayOrderList = new JSONArray(data);
						Log.e("length", String.valueOf(jsonArrayOrderList.length()));
						if (jsonArrayOrderList.length() == 0) {

						} else {
							// getString throws JSONException for any missing key, so one
							// incomplete order drops the whole batch in the catch below.
							for (int i = 0; i < jsonArrayOrderList.length(); i++) {
								UserOrderList order = new UserOrderList();
								JSONObject jsonShopOrder = jsonArrayOrderList.getJSONObject(i);
								order.setOrderid(jsonShopOrder.getString("orderid"));
								order.setUid(jsonShopOrder.getString("uid"));
								order.setSuid(jsonShopOrder.getString("suid"));
								order.setSid(jsonShopOrder.getString("sid"));
								order.setSname(jsonShopOrder.getString("sname"));
								order.setType(jsonShopOrder.getString("type"));
								order.setIsconversion(jsonShopOrder.getString("isconversion"));
								order.setFare(jsonShopOrder.getString("fare"));
								order.setFreight(jsonShopOrder.getString("freight"));
								order.setStep(jsonShopOrder.getString("step"));
								order.setOrdertime(jsonShopOrder.getString("ordertime"));
								order.setIsinvocie(jsonShopOrder.getString("isinvocie"));
								order.setInvoicetitle(jsonShopOrder.getString("invoicetitle"));
								order.setRemark(jsonShopOrder.getString("remark"));
								order.setPaytime(jsonShopOrder.getString("paytime"));
								order.setGoodsmoney(jsonShopOrder.getString("goodsmoney"));
								order.setPayable(jsonShopOrder.getString("payable"));
								order.setMoneypay(jsonShopOrder.getString("moneypay"));
								order.setWalletpay(jsonShopOrder.getString("walletpay"));
								order.setOtherpay(jsonShopOrder.getString("otherpay"));
								order.setPayway(jsonShopOrder.getString("payway"));
								order.setBank(jsonShopOrder.getString("bank"));
								order.setBuyer(jsonShopOrder.getString("buyer"));
								order.setTradeno(jsonShopOrder.getString("tradeno"));
								order.setOrderfrom(jsonShopOrder.getString("orderfrom"));
								order.setIspay(jsonShopOrder.getString("ispay"));
								order.setIssend(jsonShopOrder.getString("issend"));
								order.setAddressid(jsonShopOrder.getString("addressid"));
								order.setRealname(jsonShopOrder.getString("realname"));
								order.setMobile(jsonShopOrder.getString("mobile"));
								order.setAddress(jsonShopOrder.getString("address"));
								order.setPostcode(jsonShopOrder.getString("postcode"));
								order.setCode(jsonShopOrder.getString("code"));
								order.setValidstarttime(jsonShopOrder.getString("validstarttime"));
								order.setValidendtime(jsonShopOrder.getString("validendtime"));
								order.setSendtime(jsonShopOrder.getString("sendtime"));
								order.setExpressno(jsonShopOrder.getString("expressno"));
								order.setExpressname(jsonShopOrder.getString("expressname"));
								order.setReceipttime(jsonShopOrder.getString("receipttime"));
								order.setStatus(jsonShopOrder.getString("status"));
								order.setLocktime(jsonShopOrder.getString("locktime"));
								order.setExt(jsonShopOrder.getString("ext"));
								order.setNum(jsonShopOrder.getString("num"));
								order.setIsevaluate(jsonShopOrder.getString("isevaluate"));
								order.setIsprint(jsonShopOrder.getString("isprint"));
								order.setOrder_sub(jsonShopOrder.getString("order_sub"));
								mOrderList.add(order);

							}
						}

						// Only a non-empty batch is handed to the main thread, which prints it.
						if (mOrderList.size() >= 1) {
							Log.e("mOrderList", String.valueOf(mOrderList.size()));
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("messageState", 2);
							bundle.putSerializable("orderPrint", (Serializable) mOrderList);
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}
				} catch (JSONException ex) {

					ex.printStackTrace();
				}

			}
			
			if (url == UrlConfig.WSC_WXTICKET_GET_COUNT) {
				try {
					// 1.转换成JSONObject
					JSONObject jsonobj = new JSONObject(response);
					String state = jsonobj.getString("state").toString();
					// 解析数据
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						
						JSONObject dataJSON = new JSONObject(data);
						// The count arrives as a string inside the data object; a non-numeric
						// value throws NumberFormatException, which this catch does not handle.
						int count = Integer.parseInt(dataJSON.getString("count"));
						Log.e("cardorder count", String.valueOf(count));
						
						if(count != MyApplication.CardOrderNumber) {
							// -1 marks that no baseline exists yet: the first reply only records
							// the count, with no alert and no card print request.
							if(MyApplication.CardOrderNumber == -1) {
								MyApplication.CardOrderNumber = count;
								return;
							} else {
								// Example: baseline 4 and server count 6 give 2 new card orders; 2
								// is added to cardMsgNum, a notification is sent and the baseline
								// becomes 6.
								int newOrderNumber = count - MyApplication.CardOrderNumber;
								MyApplication.cardMsgNum = MyApplication.cardMsgNum + newOrderNumber;
								Message message = new Message();
								Bundle bundle = new Bundle();
								bundle.putInt("messageState", 3);
								bundle.putInt("newOrderNumber", newOrderNumber);
								message.setData(bundle);
								handler.sendMessage(message);
								MyApplication.CardOrderNumber = count;
								
							}
						}
						// 请求卡券订单
						if (MyApplication.bluetoothPrintConfigner.getSid() != null) {
							if (MyApplication.bluetoothPrintConfigner.isConnect()) {
								if (MyApplication.bluetoothPrintConfigner.isAuto()) {
									getCardOrderPrint();
								}
							}
						}
						// 请求卡券订单结束

					}
				} catch (JSONException ex) {

					ex.printStackTrace();
				}

			}
			
			if (url == UrlConfig.WSC_WXTICKET_GET_ORDER_PRINT) {
				try {
					// 1.转换成JSONObject
					JSONObject jsonobj = new JSONObject(response);
					String state = jsonobj.getString("state").toString();
					// 解析数据
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						// An empty data string means no card orders are waiting to print.
						if(data.equals("")) {
							return;
						}
						JSONArray dataArrayJSON = new JSONArray(data);

						List<UserOrderList> mOrderList = new ArrayList<UserOrderList>();
						List<TicketOrder> ticketOrders = TicketOrder.parserJSONArray(dataArrayJSON);
						if(ticketOrders.size() < 1) {
							return;
						}
						for(TicketOrder ticketOrder: ticketOrders) {
							// Conversion stops at the first ticket without a creation time, so
							// that ticket and every ticket after it are left out of this print.
							if(ticketOrder.getCtime() == null) {
								break;
							} else {
								UserOrderList order = UserOrderList.parseTicketOrder(ticketOrder);

								mOrderList.add(order);
							}
						}
						// Unlike shop orders, card orders are printed directly from the reply and
						// do not go through the handler.
						BluetoothPrintUtil.printContent(4, MyApplication.bluetoothPrintConfigner, mOrderList);
						
					}
				} catch (JSONException ex) {

					ex.printStackTrace();
				}

			}

			if (url == UrlConfig.WSC_GET_USER_APP_LOGIN) {
				try {
					// 1.转换成JSONObject
					JSONObject jsonobj = new JSONObject(response);
					String state = jsonobj.getString("state").toString();
					// 解析数据
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						Log.e("card order print", data + serialNumber);
						// Only a non-empty data object is checked; if its appid differs from this
						// device's serial, the user is marked offline and the application exits.
						if(data.equals("") != true) {
							JSONObject dataJSON = new JSONObject(data);
							String appid = dataJSON.getString("appid");
							if(serialNumber.equals(appid) != true) {
								Toast.makeText(GetMsgService.this, "其他设备登陆", Toast.LENGTH_LONG).show();
								MyApplication.setOnline(false);
								MyApplication.getInstance().exit();
							}
						}
					}
				} catch (JSONException ex) {

					ex.printStackTrace();
				}

			}

		}
	}

	/**
	 * Failed requests are ignored; netState stays 1, and the order timer's skip counter clears it.
	 */
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	/**
	 * Created on the thread that builds the service, so messages from the timer threads are
	 * handled on that thread's looper. Codes: 1 new shop orders, 2 print batch, 3 new card orders,
	 * 4 printer disconnected, 5 network down.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				Bundle bundle = msg.getData();
				int messageState = bundle.getInt("messageState");
				switch (messageState) {
				case 1:
					// Broadcasts the changed shop first so open screens can refresh, then posts
					// the notification.
					serviceBroadcast = new ServiceBroadcast();
					serviceBroadcast.setShopOrder((UserShopOrder) bundle.getSerializable("shopOrder"));
					int orderNumber = bundle.getInt("orderNumber");
					sendBroadcastMessage(serviceBroadcast);
					int icon = R.drawable.icon;
					CharSequence tickerText = "";
					long when = System.currentTimeMillis();
					// 第一步:建立一个Notification对象
					mNotification = new Notification(icon, tickerText, when);

					// 第二步:设置Notification的标志位字段，用户单击了通知后，通知会被取消
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;

					// 第三步:设置通知至少应该包含的信息
					/*
					 * Notification.DEFAULT_VIBRATE //设置默认震动.需要加上
					 * android.permission.VIBRATE权限 Notification.DEFAULT_SOUND
					 * // 声音 Notification.DEFAULT_LIGHTS //闪灯
					 * Notification.DEFAULT_ALL //设置所有
					 */

					if (MyApplication.isSound()) {
						// Sound depends on the user setting; vibration is always added.
						mNotification.defaults |= Notification.DEFAULT_SOUND;
					}

					mNotification.defaults |= Notification.DEFAULT_VIBRATE;

					// 第四步:指定通知面板上的View 显示
					mNotification.contentView = null;

					// 第五步:通过意图指定当Notification被点击时执行的动作
					Intent intent = new Intent(mContext, ShopOrderManageActivity.class);
					intent.putExtra("Shop", bundle.getSerializable("shop"));
					PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);

					mNotification.setLatestEventInfo(mContext, " (" + orderNumber + "个新订单" + ")", "",
							contentIntent);

					// Every case uses notification id 0, so each alert replaces whichever one is
					// currently shown.
					mNotificationManager.notify(0, mNotification);
					break;
				case 2:

					if (mOrderList == null || mOrderList.size() < 1) {

					} else {
						printOrders(mOrderList);
					}
					break;
				case 3:
					
					// May be negative if the server count dropped since the last baseline.
					int cardOrderNumber = bundle.getInt("newOrderNumber");
					serviceBroadcast = new ServiceBroadcast();
					serviceBroadcast.setCardOrderNumber(cardOrderNumber);
					sendCardBroadcastMessage(serviceBroadcast);
					int cardicon = R.drawable.icon;
					CharSequence cardtickerText = "";
					long cardwhen = System.currentTimeMillis();
					// 第一步:建立一个Notification对象
					mNotification = new Notification(cardicon, cardtickerText, cardwhen);

					// 第二步:设置Notification的标志位字段，用户单击了通知后，通知会被取消
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;

					// 第三步:设置通知至少应该包含的信息
					/*
					 * Notification.DEFAULT_VIBRATE //设置默认震动.需要加上
					 * android.permission.VIBRATE权限 Notification.DEFAULT_SOUND
					 * // 声音 Notification.DEFAULT_LIGHTS //闪灯
					 * Notification.DEFAULT_ALL //设置所有
					 */

					if (MyApplication.isSound()) {
						mNotification.defaults |= Notification.DEFAULT_SOUND;
					}

					mNotification.defaults |= Notification.DEFAULT_VIBRATE;

					// 第四步:指定通知面板上的View 显示
					mNotification.contentView = null;

					// 第五步:通过意图指定当Notification被点击时执行的动作
					Intent cardintent = new Intent(mContext, CardOrderManageAcrivity.class);
					// Opens the card order screen with no extras, so flag 0 is enough here.
					PendingIntent cardcontentIntent = PendingIntent.getActivity(mContext, 0,
							cardintent, 0);

					mNotification.setLatestEventInfo(mContext, " (" + cardOrderNumber + "个卡券订单)", "",
							cardcontentIntent);

					mNotificationManager.notify(0, mNotification);

					Log.e("cardorder", String.valueOf(cardOrderNumber));
					break;
				case 4:
					int bprinticon = R.drawable.icon;
					CharSequence bprinttickerText = "打印机未连接";
					long bprintwhen = System.currentTimeMillis();
					// 第一步:建立一个Notification对象
					Notification printnotification = new Notification(bprinticon, bprinttickerText, bprintwhen);
					
					printnotification.flags = Notification.FLAG_AUTO_CANCEL;

					if (MyApplication.isSound()) {
						printnotification.defaults |= Notification.DEFAULT_SOUND;
					}

					printnotification.defaults |= Notification.DEFAULT_VIBRATE;

					// 第四步:指定通知面板上的View 显示
					printnotification.contentView = null;

					// 第五步:通过意图指定当Notification被点击时执行的动作
					Intent printintent = new Intent(mContext, BluetoothPrintActivity.class);
					// Opening the printer screen needs the shop the printer is configured for,
					// taken from the shared printer config.
					UserShop printShop = new UserShop();
					printShop.setSid(MyApplication.bluetoothPrintConfigner.getSid());
					printShop.setCompany(MyApplication.bluetoothPrintConfigner.getCompany());
					printintent.putExtra("Shop", printShop);
					PendingIntent printcontentIntent = PendingIntent.getActivity(mContext, 0,
							printintent, PendingIntent.FLAG_UPDATE_CURRENT);

					printnotification.setLatestEventInfo(mContext, "打印机未连接", "",
							printcontentIntent);

					mNotificationManager.notify(0, printnotification);
					break;
				case 5:
					int nticon = R.drawable.icon;
					CharSequence nttickerText = "网络未连接";
					long ntwhen = System.currentTimeMillis();
					// 第一步:建立一个Notification对象
					Notification notification = new Notification(nticon, nttickerText, ntwhen);
					
					notification.flags = Notification.FLAG_AUTO_CANCEL;

					if (MyApplication.isSound()) {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
					
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					
					// 第四步:指定通知面板上的View 显示
					notification.contentView = null;
					
					// 第五步:通过意图指定当Notification被点击时执行的动作
					Intent ntintent;
					// Above API level 10 the wireless settings action is used; older releases open
					// the settings component directly by name.
					if (Build.VERSION.SDK_INT > 10) {
						ntintent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					} else {
						ntintent = new Intent();
						ComponentName comp = new ComponentName("com.android.settings",
								"com.android.settings.WirelessSettings");
						ntintent.setComponent(comp);
						ntintent.setAction("android.intent.action.VIEW");
					}
					PendingIntent ntcontentIntent = PendingIntent.getActivity(mContext, 0,
							ntintent, 0);
					
					notification.setLatestEventInfo(mContext, "网络不通，点击进行设置", "",
							ntcontentIntent);
					
					mNotificationManager.notify(0, notification);
					break;
				}
			}

		}
	};

	/**
	 * Receivers listening for this action get the changed shop order in the "order" extra.
	 */
	public void sendBroadcastMessage(ServiceBroadcast serviceBroadcast) {
		Intent broadCast = new Intent();
		broadCast.setAction("com.broadcast.message");
		broadCast.putExtra("order", serviceBroadcast);
		sendBroadcast(broadCast);
	}
	
	/**
	 * Separate action for card-ticket updates, carrying the new card order count.
	 */
	public void sendCardBroadcastMessage(ServiceBroadcast serviceBroadcast) {
		Intent broadCast = new Intent();
		broadCast.setAction("com.wosongcai.card");
		broadCast.putExtra("order", serviceBroadcast);
		sendBroadcast(broadCast);
	}

	
	/**
	 * Uses the same print mode 4 as the card-ticket path.
	 */
	protected void printOrders(List<UserOrderList> mshopList) {
		BluetoothPrintUtil.printContent(4, MyApplication.bluetoothPrintConfigner, mshopList);
	}

	// 检查打印机连接状态
	public void bluetoothPrintCheck() {
		// The page is fetched before and after the printer state check, and both results are
		// discarded.
		executeHttpGet();
		MyApplication.bluetoothPrintConfigner.checkPrintState();
		executeHttpGet();
		if (MyApplication.bluetoothPrintConfigner.isConnect() == false) {
			// An empty MAC means the config was never loaded, so it is filled from the saved
			// bluetoothSP preferences before reconnecting.
			if (MyApplication.bluetoothPrintConfigner.getMac().equals("")) {
				Log.e("bluetoothPrintConfigner", MyApplication.bluetoothPrintConfigner.getMac() + "fvsfvs");
				BluetoothPrintConfigner.getParameters(bluetoothSP, MyApplication.bluetoothPrintConfigner);
			}
			MyApplication.bluetoothPrintConfigner.connectPrint();
		}
	}

	/**
	 * Blocking GET, called only from the printer timer thread. It joins the body lines without
	 * separators and returns null if any step throws.
	 */
	public String executeHttpGet() {
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		String result = null;
		try {
			URL url = new URL(UrlConfig.HOST_URL + "printer.html");
			connection = (HttpURLConnection) url.openConnection();
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}

			result = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnects and closes the reader whether or not the read succeeded.
			if (connection != null) {
				connection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	// 获得卡券订单数量
	private void getCardOrderNumber() {
		// Card-ticket polls send only login_token; the reply carries the account-wide card order
		// count.
		String url= UrlConfig.WSC_WXTICKET_GET_COUNT;
		final Map<String, String> mapCardNumber = new HashMap<String, String>();
		mapCardNumber.put("login_token", UserInfoBean.login_token);
		stringRequest(url, mapCardNumber);
		
	}
	
	private void getCardOrderPrint() {
		String url = UrlConfig.WSC_WXTICKET_GET_ORDER_PRINT;
		final Map<String, String> mapCardNumber = new HashMap<String, String>();
		mapCardNumber.put("login_token", UserInfoBean.login_token);
		stringRequest(url, mapCardNumber);
	}
	
	private void getAPPID() {
		String url = UrlConfig.WSC_GET_USER_APP_LOGIN;
		final Map<String, String> mapGetAppID = new HashMap<String, String>();
		mapGetAppID.put("login_token", UserInfoBean.login_token);
		stringRequest(url, mapGetAppID);
	}
	
	/**
	 * Reloads every shop row from OrderDB into MyApplication and stores the sum of their unread
	 * counts as newMsgNum. Example: rows with 2 and 3 unread give 5.
	 */
	private void updataOrderNumber() {
		MyApplication.getInstance().setShopOrders(orderDB.getOrderList());
		int msgNum = 0;
		for (UserShopOrder shopOrder : MyApplication.getInstance().getShopOrders()) {
			msgNum += shopOrder.getOrderNumber();

		}
		MyApplication.newMsgNum = msgNum;
		Log.e("公共变量已缓存", String.valueOf(MyApplication.newMsgNum));
	}

	// 判断网络是否连接
	public boolean isNetWorkConnect(Context _context) {
		// A null context, or no active network, counts as not connected.
		if (_context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

}
