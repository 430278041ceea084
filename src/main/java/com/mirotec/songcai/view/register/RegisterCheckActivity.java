/*
 * Keeps the user on a waiting-for-review screen and polls the login service until the account is
 * accepted. A Timer task on its own thread raises a counter once a second and posts it through a
 * Handler. The handler shows the count and, on every tenth tick, sends a login request built from
 * the stored mobile and pwd plus the device serial. fillData reads the login reply. It either
 * stays on this screen or saves the returned data and moves to the user center.
 */
package com.mirotec.songcai.view.register;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.view.usercenter.UserCenterActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCheckActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton ibTitleLeft;
	private TextView tvCheckTime;
	private TextView tvTitleCenter;
	/**
	 * Owned by this screen; it is cancelled on every exit path (title button, back key, accepted
	 * login and onDestroy), so ticks never outlive the activity.
	 */
	private Timer timer = new Timer();
	/**
	 * Written only by the timer thread; the handler sees it as the string copy carried in each
	 * message's Bundle.
	 */
	private int time;
	private Handler mHandler;
	/**
	 * Sent as "appid" with every login poll.
	 */
	private String serialNumber;
	private String pwd;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		serialNumber = Build.SERIAL;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_check);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Created on the main thread, so the no-argument Handler runs handleMessage there and may
		// touch tvCheckTime.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) { // 定时任务
				if (msg != null) {
					String time = msg.getData().getString("time");
					tvCheckTime.setText(time);
					// Polls once per ten ticks: counts 10, 20, 30 send a login request, while
					// counts 11 to 19 only update the label.
					if (Integer.parseInt(time) != 0
							&& Integer.parseInt(time) % 10 == 0) {
						// If a key is absent, name or pwd keeps its earlier value, which is null
						// before the first successful read.
						if (login_sp.contains("mobile")) {
							name = login_sp.getString("mobile", "");
						}
						if (login_sp.contains("pwd")) {
							pwd = login_sp.getString("pwd", "");
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", name);
						map.put("pwd", pwd);
						map.put("appid", serialNumber);
						new ConnectThread(
								UrlConfig.WSC_LOGIN_URL,
								map, RegisterCheckActivity.this).run();
					}
				}
				super.handleMessage(msg);
			}
		};
		// Delay 0 and period 1000 ms: the first tick runs at once, and since time++ comes first,
		// the first value shown is 1.
		timer.schedule(new TimerTask() { // 设置一个定时器
					@Override
					public void run() { // 需要做的事:发送消息
						time++;
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("time", String.valueOf(time));
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				}, 0, 1000);
	}

	@Override
	public void setupView() {
		tvCheckTime = (TextView) findViewById(R.id.tv_register_check_time);
		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		ibTitleLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
	}

	@Override
	public void setListener() {
		tvTitleCenter.setText("等待审核");
		ibTitleLeft.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			if (bundle.getString("url").equals(
					UrlConfig.WSC_LOGIN_URL)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					// Only "1" and "0" are handled; any other state leaves the screen as it is and
					// polling goes on.
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						SharedPreferences.Editor editor = login_sp.edit();
						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);
						String type = jsonData.getString("type").toString();
						// type "a" keeps waiting on this screen
						if (type.equals("a")) {
							return;
						}
						// Copies every field of data into login_sp as a string, overwriting
						// same-named entries, before the user center opens.
						Iterator<String> it = jsonData.keys();
						while (it.hasNext()) {
							String key = it.next().toString();
							String value = jsonData.getString(key);
							editor.putString(key, value);
						}
						editor.commit();
						Intent intent = new Intent(RegisterCheckActivity.this,
								UserCenterActivity.class);
						startActivity(intent);
						timer.cancel();
						finish();
					}
					// Polling is not stopped here, so the next tenth tick retries the login.
					if (state.equals("0")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(RegisterCheckActivity.this, message,
								Toast.LENGTH_LONG).show();
						return;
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
		case R.id.ib_titlebar_left:
			timer.cancel();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			timer.cancel();
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Timer.cancel has no effect on an already cancelled timer, so this is harmless after the
		// back key or title button has cancelled it.
		timer.cancel();
	}

}
