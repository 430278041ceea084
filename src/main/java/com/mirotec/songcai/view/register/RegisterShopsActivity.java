/*
 * Drives a registration screen where a user enters a phone number, SMS code and password, asks the
 * server for a code, and submits the registration. onClick validates the input and builds request
 * maps for ConnectThread, and replies come back through fillData, which branches on the request
 * url. A successful code request starts a Timer that counts down from 60 and, through mHandler,
 * relabels and locks the send button until it reaches zero. A successful registration saves the
 * reply data plus the phone and password to the "login_sp" preferences and opens the person or
 * company screen chosen in the radio group.
 */
package com.mirotec.songcai.view.register;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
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

/**
 * 注册商家信息
 */
public class RegisterShopsActivity extends BaseActivity implements View.OnClickListener {
	private Button btAgreeNext;
	private Button btRegisterSendCode;//sendMessage
	private EditText etRegisterPhone;
	private EditText etRegisterCode;
	private EditText etRegisterPassword; 
	private EditText etRegisterConfrimPassword;
	private TextView tvViewUserLicense;
	private RadioGroup radioGroupRegister;
	private RadioButton radioButtonRegister;
	private ImageButton ibTitelLeft;
	private TextView tvTitelCenter;
	private CheckBox checkBoxAgree;
	private SharedPreferences login_sp;
	/**
	 * Starts as the person option, so registering without touching the radio group still leads to
	 * RegisterPersonActivity.
	 */
	private int radioButtonId = R.id.radio_person;
	private Intent intent;//跳到注册公司或是注册个人用户
	private String phone;//注册手机号
	private String password;// 注册密码
	private String confrimPassword;// 确认密码
	private String authcode;// 验证码
	/**
	 * Seconds left before another code can be requested; the Timer thread lowers it and fillData
	 * restarts it at 60.
	 */
	private int sendMessageInterval = 0;// 发送短信间隔
	private Handler mHandler;
	private Timer timer;
	private TextView tvRegisterShopsBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_shops);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		login_sp = getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		// Created on the UI thread, so messages posted from the Timer thread are handled here,
		// where changing the button is allowed.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg != null) {
					Bundle b = msg.getData();
					String time = b.getString("sendMessageInterval");
					int i = Integer.parseInt(time);
					// Zero ends the countdown: the button is re-enabled with its original label
					// and the timer is stopped, so no further ticks arrive.
					if (i == 0) {
						btRegisterSendCode.setClickable(true);
						btRegisterSendCode.setText(R.string.send_code_number);
						timer.cancel();
					} else {
						btRegisterSendCode.setClickable(false);
						btRegisterSendCode.setText(time);
					}
				}
				super.handleMessage(msg);
			};
		};
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bt_regiter_agree_next:
			// Checks run in a fixed order, and the first failure shows a toast and breaks out, so
			// only one message appears per tap; only the code is trimmed, so spaces in the
			// password count.
			password = etRegisterPassword.getText().toString();
			confrimPassword = etRegisterConfrimPassword.getText().toString();
			phone = etRegisterPhone.getText().toString();
			authcode = etRegisterCode.getText().toString().trim();
			if (StringUtil.isEmpty(password)) {
				Toast.makeText(RegisterShopsActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isEmpty(confrimPassword)) {
				Toast.makeText(RegisterShopsActivity.this, "请确认输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isEmpty(authcode)) {
				Toast.makeText(RegisterShopsActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!password.equals(confrimPassword)) {
				Toast.makeText(RegisterShopsActivity.this, "输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				// Both password fields are cleared on a mismatch so the user retypes them
				// together.
				etRegisterPassword.setText("");
				etRegisterConfrimPassword.setText("");
				break;
			}
			if (StringUtil.isEmpty(phone)) {
				Toast.makeText(RegisterShopsActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!StringUtil.isPhoneNumberValid(phone)) {	
			     Toast.makeText(RegisterShopsActivity.this, "请输入正确格式的手机号!", Toast.LENGTH_SHORT).show();
			     break;
			}
			if (!checkBoxAgree.isChecked()) {
				Toast.makeText(RegisterShopsActivity.this, "请同意用户使用协议", Toast.LENGTH_SHORT).show();
				break;
			}
			String registerUrl = UrlConfig.WSC_REGISTER;//注册接口
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phone);
			map.put("pwd", password);
			map.put("authcode", authcode);
			// The request carries mobile, pwd and authcode; its reply is handled by the
			// WSC_REGISTER branch of fillData.
			ConnectThread connectThread1 = new ConnectThread(registerUrl, map, this);
			connectThread1.run();

			// Only logs the choice; the screen that follows registration is picked later in
			// fillData from radioButtonId.
			switch (radioButtonId) {
			case R.id.radio_person:
				System.out.println("选择个人信息查询");
				break;
			case R.id.radio_company:
				System.out.println("选择企业信息查询");
				break;
			}
			break;
			
		case R.id.bt_register_send_code:
			// Only the phone is needed to request a code, and it goes through the same empty and
			// format checks as registration.
			phone = etRegisterPhone.getText().toString();
			
            if(StringUtil.isEmpty(phone)){
			Toast.makeText(RegisterShopsActivity.this, "请输入手机号!", Toast.LENGTH_SHORT)
					.show();
			break;
		}		
		if(!StringUtil.isPhoneNumberValid(phone)){	
		     Toast.makeText(RegisterShopsActivity.this, "请输入正确格式的手机号!", Toast.LENGTH_SHORT).show();
		     break;
		}
		
			String sendCodeUrl = UrlConfig.WSC_REGISTER_SEND_AUTHOD;// 发送验证码接口
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("mobile", phone);
			System.out.println(sendCodeUrl + map1);
			ConnectThread connectThread = new ConnectThread(sendCodeUrl, map1,
					this);
			connectThread.run();
			break;
		case R.id.ib_titlebar_left:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the countdown task from posting to mHandler after the screen is
		// gone; timer is null if no code was ever sent.
		if (timer != null)
			timer.cancel();
	}
	/**
	 * Looks up the widgets used by onClick and fillData; the agreement box starts checked, so the
	 * agreement check passes unless the user unticks it.
	 */
	public void setupView() {
		btAgreeNext = (Button) findViewById(R.id.bt_regiter_agree_next);
		btRegisterSendCode = (Button) findViewById(R.id.bt_register_send_code);
		etRegisterPhone = (EditText) findViewById(R.id.et_register_phone);
		etRegisterCode = (EditText) findViewById(R.id.et_register_code);
		etRegisterPassword = (EditText) findViewById(R.id.et_register_password); 
		etRegisterConfrimPassword = (EditText) findViewById(R.id.et_register_confirm_password);
		tvViewUserLicense = (TextView) findViewById(R.id.tv_register_view_user_license);
		radioGroupRegister = (RadioGroup) findViewById(R.id.radioGroup_register);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		tvTitelCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		tvTitelCenter.setText("商家信息");
		checkBoxAgree=(CheckBox)findViewById(R.id.checkbox_register_shops_agree);
		checkBoxAgree.setChecked(true);
		
	}

	@Override
	public void setListener() {
		btRegisterSendCode.setOnClickListener(this);
		btAgreeNext.setOnClickListener(this);
		tvViewUserLicense.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
		radioGroupRegister
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The chosen id is kept in radioButtonId for fillData; an id outside the
						// two cases is stored as it is.
						radioButtonId = group.getCheckedRadioButtonId();
						switch (radioButtonId) {
						case R.id.radio_person:
							radioButtonId = R.id.radio_person;
							System.out.println("选择个人信息查询");
							break;
						case R.id.radio_company:
							radioButtonId = R.id.radio_company;
							System.out.println("选择企业信息查询");
							break;
						}
					}
				});
	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			Bundle b = msg.getData();
			// Replies carry the response body under "json" and the request address under "url",
			// which selects one of the two branches below.
			String json = b.getString("json");
			String url = b.getString("url");
			/**注册发短信接口*/
			if (url.equals(UrlConfig.WSC_REGISTER_SEND_AUTHOD)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					// State "1" means the code was sent: the server's data.message is shown and
					// the countdown begins; state "0" shows the top-level message instead.
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);
						String modemessage = jsonData.getString("message")
								.toString();
						Toast.makeText(RegisterShopsActivity.this, modemessage,
								Toast.LENGTH_LONG).show();
						sendMessageInterval = 60;
						timer = new Timer();
						// Runs at once and then every 1000 ms; each run lowers the count and posts
						// it, so the button shows 59, 58 and so on down to 0 over 60 seconds, when
						// mHandler cancels the timer.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (sendMessageInterval != 0) {
									sendMessageInterval--;
									Message msg = new Message();
									Bundle b = new Bundle();
									b.putString("sendMessageInterval", sendMessageInterval + "");
									msg.setData(b);
									mHandler.sendMessage(msg);
								}
							}
						}, 0, 1000);

					}
					if (state.equals("0")) {
						String modemessage = jsonobj.getString("message").toString();
						Toast.makeText(RegisterShopsActivity.this, modemessage,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e1) {
					// A malformed reply or a missing key is only printed; if that happens before
					// the timer is created, the countdown does not start.
					e1.printStackTrace();
				}
			}
			/**注册接口*/
			if (url.equals(UrlConfig.WSC_REGISTER)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {// 成功调用注册接口
						SharedPreferences.Editor editor = login_sp.edit();
						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);
						// Every key of the data object is stored as a string in login_sp, and
						// mobile and pwd are written afterwards, so they replace any keys of the
						// same name from the server.
						Iterator<?> it = jsonData.keys();
						while (it.hasNext()) {
							String key = it.next().toString();
							String value = jsonData.getString(key);
							editor.putString(key, value);
							System.out.println(":" + key + " -- " + value);
						}
						editor.putString("mobile", phone);
						editor.putString("pwd", password);
						// commit writes the preferences synchronously, before the next screen is
						// started.
						editor.commit();
						// The radio choice decides the next screen; both targets receive the phone
						// under "phone", and finish removes this screen from the back stack.
						if (radioButtonId == R.id.radio_person) {
							intent = new Intent(RegisterShopsActivity.this,
									RegisterPersonActivity.class);
							intent.putExtra("phone", phone);
						}
						if (radioButtonId == R.id.radio_company) {
							intent = new Intent(RegisterShopsActivity.this,
									RegisterCompanyActivity.class);
							intent.putExtra("phone", phone);
						}
						startActivity(intent);
						finish();
					}
					if (state.equals("0")) {
						String modemessage = jsonobj.getString("message")
								.toString();
						Toast.makeText(RegisterShopsActivity.this, modemessage,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
