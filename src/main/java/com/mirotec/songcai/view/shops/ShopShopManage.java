/*
 * Shop management screen for one shop, which arrives as the serialized "Shop" extra. It links to
 * the shop's sub-screens, switches the shop between its two status values and shows the favorites
 * count, credits and pending-order badge. Each server request goes through ConnectThread, and each
 * reply comes back to fillData, which branches on the request URL. The order badge is filled on
 * resume and again whenever a "com.broadcast.message" broadcast arrives. Both paths read the
 * shared order list held by MyApplication.
 */
package com.mirotec.songcai.view.shops;

import com.mirotec.songcai.config.UrlConfig;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.model.UserShopOrder;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.view.bluetooth.BluetoothPrintActivity;
import com.mirotec.songcai.view.stock.StockManageActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商铺管理
 */
public class ShopShopManage extends BaseActivity implements View.OnClickListener {

	private TextView tvShopInfo;// 商铺资料
	private TextView tvBusinessInfo;// 营业资料
	private TextView tvGoodsInfo;// 商品管理
	private TextView tvOrderInfo;// 订单管理
	private TextView tvRatingInfo;// 顾客评分
	private TextView tvPrintSet;//打印设置
	private TextView tvTitelCenter;
	private TextView tvShopOrderMesage;
	private LinearLayout llRatingInfo;//点评设置
	private LinearLayout ll_stock;//库存管理
	private LinearLayout llQRCode;//二维码管理
	private ImageButton ibTitelLeft;
	private Button btChangeState;
	
	private ImageView imageStockLine;
	private ImageView imageRatingInfoLine;
	
	private TextView tvShopFavorites;//收藏数
	private TextView tvShopCredits;//积分数
	
	/**
	 * Read from the intent in setupView and again in every onResume. fillData flips its status in
	 * place after a successful status change.
	 */
	private UserShop shop;
	private int message;
	/**
	 * Status value to send to the server, computed in onClick as the opposite of the shop's
	 * current status.
	 */
	private String status;// 店铺状态
	private BroadcastReceiver shopMsgReceiver;
private	String isStock;
	/**
	 * Request parameters, overwritten before each of the two requests from the static
	 * UserInfoBean.login_token and the shop's sid.
	 */
	private String login_token,sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_shop_manage);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Registered here and unregistered in onDestroy, so it only listens while this activity
		// exists.
		shopMsgReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Uses the same matching as onResume: it scans every order entry and sets the
				// badge for each whose sid equals this shop's. If several entries match, the last
				// one decides. A count of 0 hides the badge, and any other count, e.g. 3, shows
				// "3".
				List<UserShopOrder> ShopOrders = MyApplication.getInstance().getShopOrders();
				if (ShopOrders.size() != 0) {
					for (UserShopOrder ShopOrder : ShopOrders) {
						if (ShopOrder.getSid().equals(shop.getSid())) {
							Log.e("getOrderNumber",ShopOrder.getOrderNumber()+"");
							if (ShopOrder.getOrderNumber() != 0) {
								tvShopOrderMesage.setVisibility(View.VISIBLE);
								tvShopOrderMesage.setText(ShopOrder
										.getOrderNumber() + "");
							}else {
								tvShopOrderMesage.setVisibility(View.GONE);
							}
						}
					}

				}

			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.broadcast.message");
		registerReceiver(shopMsgReceiver, intentFilter);
	}

	@Override
	public void setupView() {
		shop = (UserShop) getIntent().getSerializableExtra("Shop");
		tvShopInfo = (TextView) findViewById(R.id.tv_shop_shop_manage_shop_info);
		tvBusinessInfo = (TextView) findViewById(R.id.tv_shop_shop_manage_business_info);
		tvGoodsInfo = (TextView) findViewById(R.id.tv_shop_shop_manage_goods_info);
		tvOrderInfo = (TextView) findViewById(R.id.tv_shop_shop_manage_order_info);
		tvRatingInfo = (TextView) findViewById(R.id.tv_shop_shop_manage_rating_info);
		tvShopOrderMesage = (TextView) findViewById(R.id.tv_shop_shop_manage_order_count);
		tvPrintSet = (TextView)findViewById(R.id.tv_shop_shop_manage_print_set);
		ll_stock = (LinearLayout) findViewById(R.id.ll_shop_shop_manage_stock);
		llRatingInfo = (LinearLayout)findViewById(R.id.ll_tv_shop_shop_manage_rating_info);
		imageStockLine = (ImageView)findViewById(R.id.image_shop_shop_manage_stock_manage_line);
		imageRatingInfoLine = (ImageView)findViewById(R.id.image_shop_shop_manage_rating_info_line);
		llQRCode = (LinearLayout)findViewById(R.id.ll_shop_shop_manage_qr_code);
		llRatingInfo.setVisibility(View.GONE);
		imageRatingInfoLine.setVisibility(View.GONE);
		tvShopOrderMesage.setVisibility(View.GONE);
		tvTitelCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		btChangeState = (Button) findViewById(R.id.bt_shop_shop_manage_change_state);
		tvTitelCenter.setText(shop.getCompany());
		// The button text depends on the current status: "0" shows "停业" and "1" shows "开业". Any
		// other value keeps the layout's text.
		if (shop.getStatus().equals("0")) {
			btChangeState.setText("停业");
		}
		if (shop.getStatus().equals("1")) {
			btChangeState.setText("开业");
		}
		isStock = shop.getIs_stock();
		// A null is_stock leaves the stock row and its divider as the layout defines them. Only
		// "0" hides them and only "1" shows them.
		if (isStock!=null) {
			if (isStock.equals("0")) {
				ll_stock.setVisibility(View.GONE);
				imageStockLine.setVisibility(View.GONE);
			}else if (isStock.equals("1")) {
				ll_stock.setVisibility(View.VISIBLE);
				imageStockLine.setVisibility(View.VISIBLE);
			}
		}
		tvShopFavorites = (TextView)findViewById(R.id.tv_shop_favorites_num);
		tvShopCredits =(TextView)findViewById(R.id.tv_shop_credits);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shop is reloaded from the intent extra, so a status flipped in fillData is replaced
		// by the extra's value when the screen resumes.
		shop = (UserShop) getIntent().getSerializableExtra("Shop");
		List<UserShopOrder> ShopOrders = MyApplication.getInstance().getShopOrders();
		if (ShopOrders.size() != 0) {
			for (UserShopOrder ShopOrder : ShopOrders) {
				if (ShopOrder.getSid().equals(shop.getSid())) {
					Log.e("getOrderNumber",ShopOrder.getOrderNumber()+"");
					if (ShopOrder.getOrderNumber() != 0) {
						tvShopOrderMesage.setVisibility(View.VISIBLE);
						tvShopOrderMesage.setText(ShopOrder.getOrderNumber()
								+ "");
					}else {
						tvShopOrderMesage.setVisibility(View.GONE);
					}
				}
			}
		}
		// Sends a favorites request on every resume, so the favorites and credits counts are
		// refreshed each time the screen returns.
		getFavorites();
	}

	@Override
	public void setListener() {
		ibTitelLeft.setOnClickListener(this);
		tvShopInfo.setOnClickListener(this);
		tvBusinessInfo.setOnClickListener(this);
		tvGoodsInfo.setOnClickListener(this);
		tvOrderInfo.setOnClickListener(this);
		tvRatingInfo.setOnClickListener(this);
		tvPrintSet.setOnClickListener(this);
		llQRCode.setOnClickListener(this);
		btChangeState.setOnClickListener(this);
		ll_stock.setOnClickListener(this);

	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			Bundle b = msg.getData();
			String json = b.getString("json");
			String url = b.getString("url");
			JSONObject jsonobj;
			// Both reply branches expect a JSON object with a "state" field, where "1" means
			// success. The status reply also carries a "message" field, which is toasted in both
			// cases. A JSONException is only printed, and the screen stays unchanged.
			if (url.equals(UrlConfig.WSC_SUPPLIER_UPDATE_STATUS)) {
				try {
					jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String message = jsonobj.getString("message");
						// The local status is flipped only after the server accepts the change.
						// For example, status "0" sends "1"; on success the shop becomes "1" and
						// the button reads "开业".
						if (shop.getStatus().equals("0")) {
							shop.setStatus("1");
							
							btChangeState.setText("开业");
						} else if (shop.getStatus().equals("1")) {
							shop.setStatus("0");
							btChangeState.setText("停业");
						}
						Toast.makeText(ShopShopManage.this, message,
								Toast.LENGTH_SHORT).show();
					} else {
						String message = jsonobj.getString("message");
						Toast.makeText(ShopShopManage.this, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (url.equals(UrlConfig.WSC_SUPPLIER_GET_FAVORITES_NUM)) {
				try {
					jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						// On success the "favoritesnum" and "credits" strings are shown as
						// returned, with no number parsing.
						String favoritesnum = jsonobj.getString("favoritesnum").toString();
						String credits = jsonobj.getString("credits").toString();
						tvShopFavorites.setText(favoritesnum);
						tvShopCredits.setText(credits);
						
					} else {
						String message = jsonobj.getString("message");
						Toast.makeText(ShopShopManage.this, message,
								Toast.LENGTH_SHORT).show();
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
		case R.id.tv_shop_shop_manage_shop_info:// 商铺资料
			Intent intent = new Intent();
			intent.putExtra("Shop", shop);
			intent.setClass(ShopShopManage.this, ShopAddShopActivity.class);
			startActivity(intent);
			// Shop info and business info finish this screen after starting the next one, so going
			// back does not return here. The other sub-screens keep it on the back stack.
			ShopShopManage.this.finish();
			break;
		case R.id.tv_shop_shop_manage_business_info:// 营业资料
			Intent intent1 = new Intent();
			intent1.putExtra("Shop", shop);
			intent1.setClass(ShopShopManage.this,
					ShopBusinessInfoActivity.class);
			startActivity(intent1);
			ShopShopManage.this.finish();
			break;
		case R.id.tv_shop_shop_manage_goods_info:// 商品管理(分类)
			Intent intent2 = new Intent();
			intent2.putExtra("Shop", shop);
			intent2.setClass(ShopShopManage.this, ShopGoodManageActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_shop_shop_manage_order_info:// 订单管理
			Intent intent3 = new Intent();
			intent3.putExtra("Shop", shop);
			intent3.setClass(ShopShopManage.this, ShopOrderManageActivity.class);
			startActivity(intent3);
			break;
		case R.id.ll_shop_shop_manage_stock://库存管理
			Intent intentStock = new Intent();
			intentStock.putExtra("Shop", shop);
			intentStock.setClass(ShopShopManage.this, StockManageActivity.class);
			startActivity(intentStock);
			break;
		case R.id.tv_shop_shop_manage_print_set://打印设置
			Intent intent5 = new Intent();
			intent5.putExtra("Shop", shop);
			intent5.setClass(ShopShopManage.this, BluetoothPrintActivity.class);
			startActivity(intent5);
			break;
		case R.id.ll_shop_shop_manage_qr_code://二维码管理
			Intent intentQRCode = new Intent();
			intentQRCode.putExtra("Shop", shop);
			intentQRCode.setClass(ShopShopManage.this, ShopQRCodeActivity.class);
			startActivity(intentQRCode);
			break;
		case R.id.bt_shop_shop_manage_change_state:// 开始/停止营业
			
			// Picks the opposite of the current status. If the status is neither "0" nor "1",
			// status keeps its previous value, which is null before the first toggle.
			if (shop.getStatus().equals("0")) {
				status = "1";
			}
			if (shop.getStatus().equals("1")) {
				status = "0";
			}
			login_token = UserInfoBean.login_token;
			sid = shop.getSid();
			Map<String, String> map = new HashMap<String, String>();
			map.put("status", status);
			map.put("login_token", login_token);
			map.put("sid", sid);
			// Calling run() rather than start() executes the request on the current thread. The
			// URL passed here is the one fillData matches to handle the reply.
			new ConnectThread(UrlConfig.WSC_SUPPLIER_UPDATE_STATUS, map,
					ShopShopManage.this).run();
			Log.e("beg-stop", "status=" + status + ", sid=" + sid);
			break;

		case R.id.ib_titlebar_left:
			finish();
			break;
		default:
			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate. Without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(shopMsgReceiver);
	}
	/**
	 * Requests this shop's favorites count and credits using the login token and sid. fillData's
	 * WSC_SUPPLIER_GET_FAVORITES_NUM branch writes the reply into the two counters.
	 */
	private void getFavorites(){
		login_token = UserInfoBean.login_token;
		sid = shop.getSid();
		Map<String, String> map = new HashMap<String, String>();
		map.put("login_token", login_token);
		map.put("sid", sid);
		new ConnectThread(UrlConfig.WSC_SUPPLIER_GET_FAVORITES_NUM, map,
				ShopShopManage.this).run();
	}
}
