/*
 * Shows the signed-in user's profile centre from the static UserInfoBean fields and sends taps on
 * to the profile, shop, staff, card, settings and help screens. Users of type "a" get a
 * register-as-merchant dialog instead of the merchant screens. Merchant-info and shop lookups go
 * out through ConnectThread with the login token. Their replies come back through fillData, keyed
 * by request URL, which parses the JSON and opens the matching registration or shop screen. Two
 * broadcast receivers, registered in onCreate and removed in onDestroy, keep the order and card
 * badges in step with counters held in MyApplication, and onResume redraws the same badges and
 * profile fields.
 */
package com.mirotec.songcai.view.usercenter;

import com.mirotec.songcai.config.UrlConfig;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.ServiceBroadcast;
import com.mirotec.songcai.model.UserBusinessInfo;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.networking.BasePicActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.CircularImage;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.view.card.CardManageAcrivity;
import com.mirotec.songcai.view.help.UserHelpActivity;
import com.mirotec.songcai.view.register.RegisterCompanyActivity;
import com.mirotec.songcai.view.register.RegisterPersonActivity;
import com.mirotec.songcai.view.shops.ShopAddShopActivity;
import com.mirotec.songcai.view.shops.ShopMyShopsActivity;
import com.mirotec.songcai.view.shops.ShopShopManage;
import com.mirotec.songcai.view.staff.StaffManageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BasePicActivity implements View.OnClickListener {

	private CircularImage circleUserCenterHeadPic;
	private TextView tvUserCenterRealName;
	private TextView tvUserCenterSongCaiNum;
	private TextView tvUserCenterPhone;
	private TextView tvUserCenterShopMsg;
	private TextView tvUserCenterShops;
	private TextView tvUserCenterStaffMana;
	private TextView tvUserCenterSet;
	private TextView tvUserCenterShopsCount;
	private TextView tvCardOrderNumber;
	private ImageView imageUserCenterPic;
	private ImageView imageStaffManageLine;
	private ImageView imageHelpLine;

	/**
	 * Last merchant record parsed in fillData; it is passed whole as the "businessInfo" extra to a
	 * registration screen.
	 */
	private UserBusinessInfo businessInfo;
	private UserShop shop;

	/**
	 * Replaced on each successful shop reply; only its first entry is ever opened.
	 */
	private List<UserShop> shops;

	private BroadcastReceiver usercenterMsgReceiver;

	private LinearLayout llStaffManage;
	private LinearLayout llCardManage;
	private BroadcastReceiver userCenterCardMsgReceiver;

	private LinearLayout llHelp;

	/**
	 * Time in ms of the last back press that showed the exit toast. Starting at 0 puts the first
	 * press far outside the two-second window, so the first press always shows the toast.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_center);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		imageLoader.displayImage(UserInfoBean.image, circleUserCenterHeadPic,
				options);
		// Redraws the order badge when a "com.broadcast.message" broadcast carries a non-null
		// "order" extra. The count is read from MyApplication, not from the intent, so a count of
		// 0 hides the badge even after a broadcast.
		usercenterMsgReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				ServiceBroadcast serviceBroadcast = (ServiceBroadcast) intent
						.getSerializableExtra("order");
				if (serviceBroadcast != null) {
					serviceBroadcast.getShopOrder();
					int newMsgNum = MyApplication.getInstance().getNewMsgNum();
					if (newMsgNum != 0) {
						tvUserCenterShopsCount.setVisibility(View.VISIBLE);
						tvUserCenterShopsCount.setText(newMsgNum + "");
					} else {
						tvUserCenterShopsCount.setVisibility(View.GONE);
					}
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.broadcast.message");
		registerReceiver(usercenterMsgReceiver, intentFilter);

		// Same pattern as the order receiver, but for "com.wosongcai.card" broadcasts and
		// MyApplication.cardMsgNum, driving the card badge.
		userCenterCardMsgReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e("cardorderNmsg", "1211221212");
				ServiceBroadcast serviceBroadcast = (ServiceBroadcast) intent
						.getSerializableExtra("order");
				if (serviceBroadcast != null) {
					int newMsgNum = MyApplication.getInstance().cardMsgNum;
					Log.e("cardorderNmsg",newMsgNum+"");
					if (newMsgNum != 0) {
						tvCardOrderNumber.setVisibility(View.VISIBLE);
						tvCardOrderNumber.setText(newMsgNum + "");
					} else {
						tvCardOrderNumber.setVisibility(View.GONE);
					}
				}
			}
		};

		IntentFilter intentCardFilter = new IntentFilter();
		intentCardFilter.addAction("com.wosongcai.card");
		registerReceiver(userCenterCardMsgReceiver, intentCardFilter);

	}

	@Override
	public void onClick(View v) {
		Intent setIntent = null;
		// Each case keys on a view that setListener gave this activity as its click listener.
		switch (v.getId()) {
		case R.id.circle_user_center_head_pic:
			// 跳转到用户信息界面
			Intent intent = new Intent(this, UserMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.image_user_center_pic:
			// 点击头像
			circleUserCenterHeadPic.performClick();
			break;
		case R.id.tv_user_center_shops_message:
			// Type "a" users get the merchant registration dialog. Everyone else asks the server
			// for their merchant application record, and fillData answers under the same URL.
			if (UserInfoBean.type.equals("a")) {
				showRegisterDialog();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("login_token", UserInfoBean.login_token);
				ConnectThread connectThread = new ConnectThread(
						UrlConfig.WSC_SUPPLIER_APPLY_GET_SUPPLIERINFO, map, this);
				connectThread.run();
			}
			break;

		case R.id.tv_user_center_shops:
			if (UserInfoBean.type.equals("a")) {
				showRegisterDialog();
			} else {

				// When shopmode is "0" or type is "b1", the shop is fetched and fillData opens
				// either its management screen or the add-shop screen. Otherwise the shop list
				// screen opens directly.
				if (("0".equals(UserInfoBean.shopmode))
						| (UserInfoBean.type.equals("b1"))) {
					getShop();
				} else {
					Intent intentShops = new Intent(UserCenterActivity.this,
													ShopMyShopsActivity.class);
					startActivity(intentShops);
				}
			}
			break;
		case R.id.ll_user_center_staff_manage:
			if (UserInfoBean.type.equals("a")) {
				showRegisterDialog();
			} else {
				Intent intentStaff = new Intent(this, StaffManageActivity.class);
				startActivity(intentStaff);

			}
			break;

		case R.id.tv_user_center_set:
			setIntent = new Intent(UserCenterActivity.this,
					UserSetActivity.class);
			startActivity(setIntent);
			break;
		case R.id.ll_user_center_card_manage:
			Intent intentCard =new Intent(this,CardManageAcrivity.class);
			startActivity(intentCard);
			break;
		case R.id.ll_user_center_help:
			startActivity(new Intent(this, UserHelpActivity.class));
			break;
		}
	}



	@Override
	public void setupView() {
		circleUserCenterHeadPic = (CircularImage) this
				.findViewById(R.id.circle_user_center_head_pic);
		tvUserCenterRealName = (TextView) this
				.findViewById(R.id.tv_user_center_real_name);
		tvUserCenterSongCaiNum = (TextView) this
				.findViewById(R.id.tv_user_center_congcai_number);
		tvUserCenterPhone = (TextView) this
				.findViewById(R.id.tv_user_center_phone);
		tvUserCenterShopMsg = (TextView) this
				.findViewById(R.id.tv_user_center_shops_message);
		tvUserCenterShops = (TextView) this
				.findViewById(R.id.tv_user_center_shops);
		tvUserCenterStaffMana = (TextView) this
				.findViewById(R.id.tv_user_center_staff_meneage);
		tvUserCenterSet = (TextView) this.findViewById(R.id.tv_user_center_set);
		tvUserCenterShopsCount = (TextView) this
				.findViewById(R.id.tv_user_center_shops_count);
		tvCardOrderNumber = (TextView) this
				.findViewById(R.id.tv_user_center_card_order_count);
		imageUserCenterPic = (ImageView) this
				.findViewById(R.id.image_user_center_pic);
		// Both badges start hidden; onResume and the receivers show them only once their count is
		// nonzero.
		tvUserCenterShopsCount.setVisibility(View.GONE);
		tvCardOrderNumber.setVisibility(View.GONE);
		tvUserCenterRealName.setText(UserInfoBean.realname);
		tvUserCenterPhone.setText(UserInfoBean.mobile);
		tvUserCenterSongCaiNum.setText(UserInfoBean.wsc_num);
		
		llStaffManage = (LinearLayout) this.findViewById(R.id.ll_user_center_staff_manage);
		llCardManage = (LinearLayout) this.findViewById(R.id.ll_user_center_card_manage);
		imageStaffManageLine = (ImageView) findViewById(R.id.image_user_center_staff_manage_line);
		// The staff row and its divider are hidden on the same shopmode "0" / type "b1" condition
		// that routes the shop tap to the fetch. When shopmode is null, the layout's own
		// visibility stays in force.
		if (UserInfoBean.shopmode!=null) {
			if((UserInfoBean.type.equals("b1"))|(UserInfoBean.shopmode.equals("0"))){
				llStaffManage.setVisibility(View.GONE);
				imageStaffManageLine.setVisibility(View.GONE);
			}else{
				llStaffManage.setVisibility(View.VISIBLE);
				imageStaffManageLine.setVisibility(View.VISIBLE);
			}
		}
		
		llHelp = (LinearLayout) this.findViewById(R.id.ll_user_center_help);
		imageHelpLine = (ImageView) findViewById(R.id.image_user_center_help);
	}

	@Override
	public void setListener() {
		circleUserCenterHeadPic.setOnClickListener(this);
		tvUserCenterShopMsg.setOnClickListener(this);
		tvUserCenterShops.setOnClickListener(this);
		llStaffManage.setOnClickListener(this);
		tvUserCenterSet.setOnClickListener(this);
		imageUserCenterPic.setOnClickListener(this);
		llHelp.setOnClickListener(this);
		llCardManage.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		// Each reply bundle carries the raw "json" body and the "url" it was requested from. The
		// url picks which of the two parsers below runs.
		if (msg != null) {

			Bundle b = msg.getData();
			String json = b.getString("json");
			String url = b.getString("url");

			// 商家详情数据返回
			if (url.equals(UrlConfig.WSC_SUPPLIER_APPLY_GET_SUPPLIERINFO)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					// State "1" means success with a "data" object. State "0" carries a "message"
					// shown as a toast. Any other state does nothing.
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);
						businessInfo = new UserBusinessInfo();
						businessInfo.setId(jsonData.getString("id").toString());
						businessInfo.setUid(jsonData.getString("uid")
								.toString());
						businessInfo.setRealname(jsonData
								.getString("realname").toString());
						businessInfo.setMobile(jsonData.getString("mobile")
								.toString());
						businessInfo.setAddress(jsonData.getString("address")
								.toString());
						businessInfo.setIdcardno(jsonData.getString("idcardno")
								.toString());
						businessInfo.setIdcardimg(jsonData.getString(
								"idcardimg").toString());
						businessInfo.setCompany_name(jsonData.getString(
								"company_name").toString());
						businessInfo.setCompany_license_num(jsonData.getString(
								"company_license_num").toString());
						businessInfo.setCompany_address(jsonData.getString(
								"company_address").toString());
						businessInfo.setCompany_valid_time(jsonData.getString(
								"company_valid_time").toString());
						businessInfo.setCompany_img(jsonData.getString(
								"company_img").toString());
						businessInfo.setCompany_mobile(jsonData.get(
								"company_mobile").toString());
						businessInfo.setApply_status(jsonData.getString(
								"apply_status").toString());
						businessInfo.setMsg(jsonData.getString("msg")
								.toString());
						businessInfo.setReferral(jsonData.getString("referral")
								.toString());
						businessInfo.setDid(jsonData.getString("did").toString());
						businessInfo.setType(jsonData.getString("type")
								.toString());
						businessInfo.setOtime(jsonData.getString("otime")
								.toString());
						businessInfo.setCtime(jsonData.getString("ctime")
								.toString());
						businessInfo.setFlag(jsonData.getString("flag")
								.toString());
						// Flag "0" opens personal-merchant registration with this record attached,
						// and flag "1" opens company registration. Any other flag opens no screen.
						if (businessInfo.getFlag().equals("0")) {
							// 申请成为个体商家
							Intent intent = new Intent(this,
									RegisterPersonActivity.class);
							intent.putExtra("businessInfo", businessInfo);
							startActivity(intent);
						}
						if (businessInfo.getFlag().equals("1")) {
							// 申请成为企业商家
							Intent intent = new Intent(this,
									RegisterCompanyActivity.class);
							intent.putExtra("businessInfo", businessInfo);
							startActivity(intent);
						}
					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 店铺详情数据返回
			if (url.equals(UrlConfig.WSC_SUPPLIER_GET_SUPPLIER)) {
				try {
					// Expected shape: state, then data holding a "supplier" string that is itself
					// a JSON array of shops.
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						JSONObject jsonobj2 = new JSONObject(data);
						String supplier = jsonobj2.getString("supplier")
								.toString();

						if (supplier != null) {
							shops = new ArrayList<UserShop>();
							JSONArray jsonArraySupplier = new JSONArray(
									supplier);
							shops = UserShop.parserJSONArray(jsonArraySupplier);
							// 判商家是否有店，没有就去注册，有就直接跳转
							if (shops.size() >= 1) {
								shop = shops.get(0);
								Intent intent = new Intent();
								intent.putExtra("Shop", shop);
								intent.setClass(this, ShopShopManage.class);
								startActivity(intent);
							} else {
								// 提示商家注册
								Intent intent = new Intent(this,
										ShopAddShopActivity.class);
								startActivity(intent);
							}
						}
					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(this, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// UserInfoBean is static shared state, so these fields are reread on every resume to pick
		// up changes made on other screens, such as the profile screen opened from the head image.
		tvUserCenterRealName.setText(UserInfoBean.realname);
		tvUserCenterPhone.setText(UserInfoBean.mobile);
		tvUserCenterSongCaiNum.setText(UserInfoBean.wsc_num);
		imageLoader.displayImage(UserInfoBean.image, circleUserCenterHeadPic,
				options);
		// Badge counts are pulled again here because broadcasts only reach the receivers while
		// this activity is registered, and the counters may have changed meanwhile.
		int newMsgNum = MyApplication.getInstance().getNewMsgNum();
		if (newMsgNum != 0) {
			tvUserCenterShopsCount.setVisibility(View.VISIBLE);
			tvUserCenterShopsCount.setText(newMsgNum + "");
		} else {
			tvUserCenterShopsCount.setVisibility(View.GONE);
		}
		//card order number
		int cardNewMsgNum = MyApplication.getInstance().cardMsgNum;
		if (cardNewMsgNum != 0) {
			tvCardOrderNumber.setVisibility(View.VISIBLE);
			tvCardOrderNumber.setText(cardNewMsgNum + "");
		} else {
			tvCardOrderNumber.setVisibility(View.GONE);
		}
		
	}

	/*
	 * 连续按下2次退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and super is skipped for it, so the default finish never runs;
		// exit() decides whether the app quits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 处理掉返回键的默认行为
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	public void exit() {
		// With exitTime 0, a press at 10000 ms gives a difference of 10000, above 2000, so the
		// toast shows and exitTime becomes 10000. A second press at 11500 gives 1500, which is not
		// above 2000, so the app exits. A press at 12500 would instead restart the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			MyApplication.getInstance().exit();
		}
	}

	/**
	 * Shown to users of type "a". Each button opens its registration screen with the user's mobile
	 * number as the "phone" extra, unlike fillData, which passes a full businessInfo record.
	 */
	private void showRegisterDialog() {

		new AlertDialog.Builder(this)
				.setTitle("你还不是商家,请注册商家")
				.setNegativeButton("个人商家",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 跳转到个人商家注册页面
								Intent intent = new Intent(
										UserCenterActivity.this,
										RegisterPersonActivity.class);
								intent.putExtra("phone", UserInfoBean.mobile);
								startActivity(intent);

							}
						})
				.setPositiveButton("企业商家",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 跳转到企业商家注册页面
								Intent intent = new Intent(
										UserCenterActivity.this,
										RegisterCompanyActivity.class);
								intent.putExtra("phone", UserInfoBean.mobile);
								startActivity(intent);
							}
						}).show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These two unregister calls pair with the two registerReceiver calls in onCreate.
		// Unregistering a receiver that was never registered throws IllegalArgumentException.
		unregisterReceiver(usercenterMsgReceiver);
		unregisterReceiver(userCenterCardMsgReceiver);
	}

	/**
	 * Requests this user's shops with the login token. fillData handles the reply under
	 * WSC_SUPPLIER_GET_SUPPLIER, where the shop count decides between the manage and add-shop
	 * screens.
	 */
	private void getShop() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("login_token", UserInfoBean.login_token);
		ConnectThread connectThread = new ConnectThread(
				UrlConfig.WSC_SUPPLIER_GET_SUPPLIER, map, this);
		connectThread.run();

	}

}
