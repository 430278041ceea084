/*
 * Shows the card-coupon menu with three entries that open the charge-off, list and
 * reservation-order screens, plus a badge with the count of new card order messages. The count
 * lives in the shared MyApplication field cardMsgNum. This screen only reads it, except that
 * opening the reservation-order screen resets it to zero. The badge is refreshed in onResume and
 * whenever a broadcast with action com.wosongcai.card arrives carrying an order extra. The
 * receiver is registered in setupView and unregistered in onDestroy, so the two must stay paired.
 */
package com.mirotec.songcai.view.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.ServiceBroadcast;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.util.MyApplication;

/**
 * 卡券管理
 */
public class CardManageAcrivity extends BaseActivity implements View.OnClickListener {
	/** 核销卡券 **/
	private LinearLayout llCardChargeOff;
	/** 卡券列表 **/
	private LinearLayout llCardList;
	/** 卡券预约消息 **/
	private LinearLayout llCardDeliveMessage;
	/** Titlebar的左边按钮 返回 **/
	private ImageButton ibTitleLeft;
	/** Titlebar的中间标题 **/
	private TextView tvTitleCenter;

	/** 显示卡券核销订单新消息条数textview 数字消息提醒 **/
	private TextView tvCardOrderNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this line has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_manage);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void setupView() {

		// 广播接收预约卡券订单新信息变化，数字角标消息提醒
		userCenterCardMsgReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e("cardorderNmsg", "1211221212");
				ServiceBroadcast serviceBroadcast = (ServiceBroadcast) intent
						.getSerializableExtra("order");
				if (serviceBroadcast != null) {
					int cardNewMsgNum = MyApplication.getInstance().cardMsgNum;
					Log.e("cardorderNmsg", cardNewMsgNum + "");
					// Zero hides the badge; any other value, for example 3, shows the text 3.
					if (cardNewMsgNum != 0) {
						tvCardOrderNumber.setVisibility(View.VISIBLE);
						tvCardOrderNumber.setText(cardNewMsgNum + "");
					} else {
						tvCardOrderNumber.setVisibility(View.GONE);
					}

				}
			}
		};

		// Register the broadcast receiver to receive status update
		IntentFilter intentCardFilter = new IntentFilter();
		intentCardFilter.addAction("com.wosongcai.card");
		registerReceiver(userCenterCardMsgReceiver, intentCardFilter);

		llCardChargeOff = (LinearLayout) findViewById(R.id.ll_card_manage_charge_off);
		llCardList = (LinearLayout) findViewById(R.id.ll_card_manage_list);
		llCardDeliveMessage = (LinearLayout) findViewById(R.id.ll_card_manage_delive_message);
		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		tvTitleCenter.setText("卡券管理");
		ibTitleLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		tvCardOrderNumber = (TextView) findViewById(R.id.tv_card_manage_order_number);
		// Hidden until onResume or a broadcast finds a non-zero count.
		tvCardOrderNumber.setVisibility(View.GONE);

	}

	@Override
	public void setListener() {
		llCardChargeOff.setOnClickListener(this);
		llCardList.setOnClickListener(this);
		llCardDeliveMessage.setOnClickListener(this);
		ibTitleLeft.setOnClickListener(this);

	}

	@Override
	public void fillData(Message msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_card_manage_charge_off:
			Intent intent = new Intent(this, CardManageChargeOffAcrivity.class);
			startActivity(intent);
			break;
		case R.id.ll_card_manage_list:
			Intent intentCardList = new Intent(this,
					CardManageListAcrivity.class);
			startActivity(intentCardList);
			break;
		case R.id.ll_card_manage_delive_message:
			// 点击查看时清空消息数量
			MyApplication.getInstance().cardMsgNum = 0;
			// The count is reset before the next screen opens, so when the user comes back
			// onResume reads zero and hides the badge.
			Intent intentOrder = new Intent(this,
					CardOrderManageAcrivity.class);
			startActivity(intentOrder);
			break;

		case R.id.ib_titlebar_left:
			CardManageAcrivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume时判断卡券核销信息是否有变化，角标消息更新，有新变化时显示，反之消失
		int cardNewMsgNum = MyApplication.getInstance().cardMsgNum;
		if (cardNewMsgNum != 0) {
			tvCardOrderNumber.setVisibility(View.VISIBLE);
			tvCardOrderNumber.setText(cardNewMsgNum + "");
		} else {
			tvCardOrderNumber.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in setupView; without it the receiver would stay registered
		// after this activity is destroyed and would leak.
		unregisterReceiver(userCenterCardMsgReceiver);
	}

	// 声明一个变量
	private BroadcastReceiver userCenterCardMsgReceiver;

}
