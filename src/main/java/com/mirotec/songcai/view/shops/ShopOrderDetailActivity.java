/*
 * Shows one shop order passed in through the intent, loads its line items from the server, and
 * lets the shop ship, cancel or print it. setupView fills the header fields from the intent's
 * UserOrderList and picks which action buttons show from the order status. setListener wires the
 * buttons and sends the detail request with the login token, shop id and order id. Every server
 * reply arrives in fillData, which branches on the request URL: a detail reply builds the item
 * list and the one-order print list, while an update reply shows the server message and closes the
 * screen on success. Printing works only after a detail reply has been handled.
 */
package com.mirotec.songcai.view.shops;

import com.mirotec.songcai.config.UrlConfig;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.adapter.MyShopOrderDetailAdapter;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserOrderDetail;
import com.mirotec.songcai.model.UserOrderList;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.view.bluetooth.BluetoothPrintUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private String login_token;
	private String sid;
	private String status;
	private String orderid;
	/**
	 * Parameters shared by the ship and cancel requests; each click rewrites all four keys, so the
	 * two requests differ only in the status value.
	 */
	private Map<String, String> mapUpdateorder=new HashMap<String, String>(); 
	/**
	 * Parameters for the detail request, filled once in setListener.
	 */
	private Map<String, String> mapOrderDetial=new HashMap<String, String>(); 
	private TextView tvOrderNumber,tvOrderTime,tvOrderSendPrice,tvOrderAllPrice,
	tvCustomerName,tvCustomerAddress,tvRealName,tvCustomerRemark, tvPhone,tvOrderState,tvTitelCenter;
	private ImageButton ibTitelLeft;
	private Button btSendGoods,btCancelOrder,btPrint;
	private ListView listDetailOrder;
	
	private List<UserOrderDetail> listDetailOrders;
	private MyShopOrderDetailAdapter adapter;
	/**
	 * Holds just the current order once its detail has loaded; it stays null until then, and the
	 * print branch treats null or empty as no valid order.
	 */
	private List<UserOrderList> mOrderList;
	
    /**
     * The order passed in under the "OrderList" extra; every header field and every request
     * parameter is read from it, so setupView cannot fill the screen without this extra.
     */
    private UserOrderList order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_order_detail);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void setupView() {
		
		order= (UserOrderList) getIntent().getSerializableExtra("OrderList");
		tvOrderNumber=(TextView) findViewById(R.id.tv_shop_order_detail_order_number);
		tvOrderTime=(TextView) findViewById(R.id.tv_shop_order_detail_order_time);
		tvOrderSendPrice=(TextView) findViewById(R.id.tv_shop_order_detail_send_money);
		tvOrderAllPrice=(TextView) findViewById(R.id.tv_shop_order_detail_all_money);
		tvCustomerName=(TextView) findViewById(R.id.tv_shop_order_detail_user_name);
		tvCustomerAddress=(TextView) findViewById(R.id.tv_shop_order_detail_user_address);
		tvCustomerRemark=(TextView) findViewById(R.id.tv_shop_order_detail_remark);
		tvRealName=(TextView) findViewById(R.id.tv_shop_order_detail_real_name);
		tvPhone=(TextView) findViewById(R.id.tv_shop_order_detail_user_phone);
		tvOrderState=(TextView) findViewById(R.id.tv_shop_order_detail_order_state);
		btSendGoods=(Button) findViewById(R.id.bt_shop_order_detail_send_goods);
		btCancelOrder=(Button) findViewById(R.id.bt_shop_order_detail_cancel_order);
		btPrint=(Button) findViewById(R.id.bt_shop_order_detail_print_order);
		listDetailOrder=(ListView) findViewById(R.id.list_shop_order_detail_order);
		tvTitelCenter=(TextView) findViewById(R.id.tv_titlebar_center);
		tvTitelCenter.setText("订单管理详情");
		ibTitelLeft=(ImageButton) findViewById(R.id.ib_titlebar_left);

		tvRealName.setText(order.getRealname());
		tvPhone.setText(order.getMobile());
		tvOrderNumber.setText(order.getOrderid());
		
		// order time is given in seconds
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Seconds are widened to milliseconds with a long multiply, so "60" becomes 60000 ms and
		// shows as one minute past the epoch in the device time zone; a value above
		// Integer.MAX_VALUE throws NumberFormatException in parseInt.
		String date=sdf.format(new Date((Integer.parseInt(order.getOrdertime()))*1000L));
		tvOrderTime.setText(date);
		tvOrderSendPrice.setText(getResources().getString(R.string.send_money)+order.getFreight());
		tvOrderAllPrice.setText(getResources().getString(R.string.all_money)+order.getPayable());
		tvCustomerName.setText(order.getRealname());
		tvCustomerAddress.setText(order.getAddress());
		tvCustomerRemark.setText(order.getRemark());
		String state = "";
		// Status "0" (not shipped) shows both action buttons; "2" (shipped) and "4" (cancelled)
		// hide them.
		if (order.getStatus().equals("0")) {
			state = "未发货";
			btSendGoods.setVisibility(View.VISIBLE);
			btCancelOrder.setVisibility(View.VISIBLE);
		} else if (order.getStatus().equals("2")) {
			state = "已发货";
			btSendGoods.setVisibility(View.GONE);
            btCancelOrder.setVisibility(View.GONE);
		} else if (order.getStatus().equals("4")) {
			state = "已取消";
            btSendGoods.setVisibility(View.GONE);
            btCancelOrder.setVisibility(View.GONE);
		}
		// For any other status, state stays empty, so the label reads "()" and the buttons keep
		// the visibility set in the layout.
		tvOrderState.setText("("+state+")");
	}

	@Override
	public void setListener() {
		btSendGoods.setOnClickListener(this);
		btCancelOrder.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
		btPrint.setOnClickListener(this);
        
        // The token comes from the static UserInfoBean rather than from the order.
        mapOrderDetial.put("login_token", UserInfoBean.login_token);
		mapOrderDetial.put("sid", order.getSid());
		mapOrderDetial.put("orderid", order.getOrderid());
		
		// The reply to this request is handled by the first branch of fillData, matched on
		// WSC_ORDER_GET_DETAIL.
		new ConnectThread(UrlConfig.WSC_ORDER_GET_DETAIL, mapOrderDetial, this).run();
	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			Bundle b = msg.getData();
			String json = b.getString("json");
			String url = b.getString("url");
			// The URL stored in the message bundle tells which request this reply answers.
			if (url.equals(UrlConfig.WSC_ORDER_GET_DETAIL)) {
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(json);
					// A state of "1" means success and "0" means failure with a top-level message;
					// any other value is ignored without feedback.
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						// If "data" is not a JSON array, this throws before mOrderList is set, so
						// printing stays unavailable.
						JSONArray jsonArrayOrders = new JSONArray(data);
						
						mOrderList=new ArrayList<UserOrderList>();
						// The raw item array string is kept on the order so the printer can use
						// it. mOrderList is filled only here, so printing before the detail loads
						// shows the "no valid order" toast.
						order.setOrder_sub(data);
						mOrderList.add(order);
						
						listDetailOrders = new ArrayList<UserOrderDetail>();
                        // Every key is read with getString, so a single missing key throws
                        // JSONException. The catch below then leaves the adapter unset, but
                        // mOrderList already holds the order, so printing still works.
                        for (int i = 0; i < jsonArrayOrders.length(); i++) {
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
                            detailOrder.setStatus(jsonOrder.getString("status"));
                            detailOrder.setExt(jsonOrder.getString("ext"));
                            listDetailOrders.add(detailOrder);
                        }

                        // The list view is replaced on each detail reply with a new adapter over
                        // the freshly parsed items.
                        adapter = new MyShopOrderDetailAdapter(listDetailOrders, this);
                        listDetailOrder.setAdapter(adapter);
					} else {
						if (state.equals("0")) {

							String message = jsonobj.getString("message").toString();
							Toast.makeText(this, message, Toast.LENGTH_LONG).show();
						} 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			// This is a separate if rather than an else, but a reply matches at most one of the
			// two URLs.
			if(url.equals(UrlConfig.WSC_ORDER_UPDATE_PRDER)){
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						// On success the message sits inside the "data" object, while on failure
						// it is read from the top level.
						String data = jsonobj.getString("data").toString();
						JSONObject jsonmessage= new JSONObject(data);
						String message = jsonmessage.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
						Log.e("messagemessage", message);
						 // Closing after a successful update means the screen never shows the
						 // changed status; it is shown again only when the order is reopened.
						 this.finish();
					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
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
		//发货
		case R.id.bt_shop_order_detail_send_goods:
			mapUpdateorder.put("login_token", UserInfoBean.login_token);
			mapUpdateorder.put("sid", order.getSid());
			mapUpdateorder.put("orderid", order.getOrderid());
			// "2" is the value setupView treats as shipped.
			mapUpdateorder.put("status", "2");
			// The reply is handled by the WSC_ORDER_UPDATE_PRDER branch of fillData.
			new ConnectThread(UrlConfig.WSC_ORDER_UPDATE_PRDER, mapUpdateorder, this).run();
			break;
		//取消订单
		case R.id.bt_shop_order_detail_cancel_order:
			mapUpdateorder.put("login_token", UserInfoBean.login_token);
			mapUpdateorder.put("sid", order.getSid());
			mapUpdateorder.put("orderid", order.getOrderid());
			// "4" is the value setupView treats as cancelled.
			mapUpdateorder.put("status", "4");
			new ConnectThread(UrlConfig.WSC_ORDER_UPDATE_PRDER, mapUpdateorder, this).run();
			break;
			
		//返回
		case R.id.ib_titlebar_left:
			this.finish();
			break;
		case R.id.bt_shop_order_detail_print_order:
			// The printer connection is checked before the order list, so a disconnected printer
			// reports the connection toast even when no detail has loaded.
			if (MyApplication.getInstance().bluetoothPrintConfigner.isConnect()) {
				if (mOrderList != null && mOrderList.size() > 0) {
					// The list holds only this order, whose raw item array was stored with
					// setOrder_sub when the detail loaded.
					BluetoothPrintUtil.printContent(
							5, MyApplication.getInstance().bluetoothPrintConfigner, mOrderList);
				}else{
					Toast.makeText(this, "没有有效的订单", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请检查打印机连接", Toast.LENGTH_SHORT).show();
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}

}
