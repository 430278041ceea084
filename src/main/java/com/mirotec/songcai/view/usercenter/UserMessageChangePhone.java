/*
 * Lets the user replace the account's phone number in two steps: a send-code tap posts the new
 * number to the verification-code endpoint, and a save tap posts the number, the code and the
 * current login token to the binding endpoint. Both requests report back through fillData, which
 * tells them apart by the URL in the message bundle. A successful code send starts a one-second
 * Timer whose background ticks count sendMessageInterval down and hand each value to mHandler,
 * which updates the send button on the main thread. A successful bind writes every returned user
 * field into login_sp and passes those preferences to UserInfoBean.getUserInfo.
 */
package com.mirotec.songcai.view.usercenter;

import com.mirotec.songcai.config.UrlConfig;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UserMessageChangePhone extends BaseActivity implements
		View.OnClickListener {

	private ImageButton ibTitelLeft;
	private TextView tvTitleCenter;
	private EditText etNewPhone;
	private EditText etConfirmCode;
	private Button btSendConfirmCode;
	private Button btSave;

	private String login_token;
	private String mobile;
	private String authcode;

	/**
	 * Request parameters for the save call. The same map is refilled on each save, so its three
	 * keys are overwritten rather than piling up, and it is swapped for an empty map after a
	 * rejected bind.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Seconds left before another code may be requested: set to 60 on a successful send and
	 * decremented by the timer thread until it reaches 0.
	 */
	private int sendMessageInterval = 0;

	private Timer timer;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, and the layout is set
		// before BaseActivity.onCreate runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_message_confirm_phone);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);

		// Created on the main thread, so this Handler runs the timer's messages there, where the
		// button may be changed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg != null) {
					Bundle bundle = msg.getData();
					String time = bundle.getString("sendMessageInterval");
					// Each message carries the remaining seconds as a string. At "0" the button is
					// re-enabled with its original label and the timer is cancelled; otherwise the
					// button stays unclickable and shows the count, for example "42".
					if (Integer.parseInt(time) == 0) {

						btSendConfirmCode.setClickable(true);
						btSendConfirmCode.setText(R.string.send_code_number);
						timer.cancel();
					} else {
						btSendConfirmCode.setClickable(false);
						btSendConfirmCode.setText(time);
					}
				}
				super.handleMessage(msg);
			}

		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps pending ticks from posting to mHandler after the screen is gone; timer
		// is still null if no code was ever sent.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void setupView() {

		etNewPhone = (EditText) findViewById(R.id.et_user_message_confirm_phone_phone_number);
		etConfirmCode = (EditText) findViewById(R.id.et_user_message_confirm_phone_confirm_code);
		btSendConfirmCode = (Button) findViewById(R.id.bt_user_message_confirm_phone_send_code);
		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		btSave = (Button) findViewById(R.id.bt_user_message_confirm_phone_save);

		tvTitleCenter.setText("更改手机号");
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
	}

	@Override
	public void setListener() {

		btSendConfirmCode.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
		btSave.setOnClickListener(this);

	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			String url = bundle.getString("url");

			// A state of "1" means success and "0" failure. On success the toast text comes from
			// data.message, and on failure from the top-level message.
			if (url.equals(UrlConfig.WSC_REGISTER_SEND_AUTHOD)) {
				try {

					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);

						String message = jsonData.getString("message")
								.toString();
						Toast.makeText(UserMessageChangePhone.this, message,
								Toast.LENGTH_LONG).show();

						// count down once per second until the code can be sent again
						sendMessageInterval = 60;
						timer = new Timer();
						// Worked run: the first tick fires at once and posts "59", and one more
						// follows each second. The sixtieth tick posts "0", which makes the
						// handler cancel this timer, and any tick that finds the count already at
						// 0 returns without posting.
						timer.schedule(new TimerTask() {

							@Override
							public void run() {

								if (sendMessageInterval == 0) {
									return;
								}
								sendMessageInterval--;
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putString("sendMessageInterval", sendMessageInterval+"");
								msg.setData(b);
								mHandler.sendMessage(msg);
							}
						}, 0, 1000);

					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(UserMessageChangePhone.this, message,
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			if (url.equals(UrlConfig.WSC_USERINFO_BUND)) {
				try {

					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						SharedPreferences.Editor editor = login_sp.edit();

						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);
						// Every key of the returned data object is saved as a string in login_sp
						// and committed before UserInfoBean.getUserInfo is handed the updated
						// preferences.
						Iterator<String> it = jsonData.keys();
						while (it.hasNext()) {
							String key = it.next().toString();
							String value = jsonData.getString(key);
							editor.putString(key, value);
						}
						editor.commit();
						UserInfoBean.getUserInfo(login_sp);

					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(UserMessageChangePhone.this, message,
								Toast.LENGTH_LONG).show();
						// Discards the rejected request's parameters.
						params = new HashMap<String, String>();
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
			finish();
			break;
		case R.id.bt_user_message_confirm_phone_save:
			// The mobile must be non-empty and pass StringUtil.isPhoneNumberValid, and the code
			// must be non-empty, before any request is built; each failed check shows a toast and
			// returns.
			mobile = etNewPhone.getText().toString();
			if (StringUtil.isEmpty(mobile)) {
				Toast.makeText(UserMessageChangePhone.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!StringUtil.isPhoneNumberValid(mobile)) {
				Toast.makeText(UserMessageChangePhone.this, "请输入正确格式的手机号!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			authcode = etConfirmCode.getText().toString();
			if (StringUtil.isEmpty(authcode)) {
				Toast.makeText(UserMessageChangePhone.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The token is read from UserInfoBean at click time, not when the screen opened.
			login_token = UserInfoBean.login_token;
			params.put("login_token", login_token);
			params.put("authcode", authcode);
			params.put("mobile", mobile);
			ConnectThread thread = new ConnectThread(UrlConfig.WSC_USERINFO_BUND, params,
					UserMessageChangePhone.this);
			thread.run();
			break;

		case R.id.bt_user_message_confirm_phone_send_code:
			// Same phone checks as save, but only the number is sent, in a fresh map, so params is
			// left untouched.
			String phone = etNewPhone.getText().toString();
			if (StringUtil.isEmpty(phone)) {

				Toast.makeText(UserMessageChangePhone.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!StringUtil.isPhoneNumberValid(phone)) {
				Toast.makeText(UserMessageChangePhone.this, "请输入正确格式的手机号!",
						Toast.LENGTH_SHORT).show();
				return;
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phone);
			ConnectThread t = new ConnectThread(UrlConfig.WSC_REGISTER_SEND_AUTHOD,
					map, UserMessageChangePhone.this);
			t.run();

			break;
		default:
			break;
		}

	}
}
