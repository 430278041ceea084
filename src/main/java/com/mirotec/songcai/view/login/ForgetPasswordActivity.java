/*
 * Runs password recovery in two steps: the user asks for a verification code for a phone number,
 * then sends that code with a new password. Both requests go through ConnectThread with this
 * activity passed in, and fillData tells the replies apart by the "url" they carry. A successful
 * code request starts a countdown: a Timer thread lowers sendMessageInterval once a second and
 * posts each value to mHandler, which relabels and locks the send button on the main thread until
 * it reaches zero. A successful reset opens LoginActivity.
 */
package com.mirotec.songcai.view.login;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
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
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	
	private EditText etForgetPasswordWSCNum;
	private EditText etForgetPasswordPhone;
	private EditText etForgetPasswordCode;
	private EditText etForgetPasswordNewPassword;
	private EditText etForgetPasswordConfirmPassword;
	private Button btForgetPasswordAgreeNext;
	private Button btForgetPasswordSendCode;
	private String WSCNum;
	private TextView tvTitelCenter;
	private ImageButton ibTitelLeft;
	private String phone;
	private String authcode;
	private String newPassword;
	private String confirmPassword;
	/**
	 * Seconds left before another code can be requested; written by the timer thread and passed to
	 * mHandler as a string.
	 */
	private int sendMessageInterval = 0;
	/**
	 * Created anew for each successful code request; cancelled by mHandler at zero or in
	 * onDestroy.
	 */
	private Timer timer;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_password);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// A Handler built without a Looper binds to the thread creating it, here the main thread,
		// so the button changes below run on the UI thread even though the values come from the
		// Timer thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg!=null){
					String time = msg.getData().getString("sendMessageInterval");
					// Zero ends the countdown: the button is clickable again, gets its original
					// label, and the timer is cancelled so the task stops firing. Any other value,
					// such as "57", becomes the button text while clicks are blocked.
					if(Integer.parseInt(time)==0){
						btForgetPasswordSendCode.setClickable(true);
						btForgetPasswordSendCode.setText(R.string.send_code_number);
						timer.cancel();
					}
					else{
						btForgetPasswordSendCode.setClickable(false);
						btForgetPasswordSendCode.setText(time);
					}
				}
				super.handleMessage(msg);
			}
		};
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is still null if no code request ever succeeded.
		if(timer!=null){
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_forget_password_agree_next:
			WSCNum = etForgetPasswordWSCNum.getText().toString().trim();
			phone = etForgetPasswordPhone.getText().toString().trim();
			authcode = etForgetPasswordCode.getText().toString().trim();
			newPassword = etForgetPasswordNewPassword.getText().toString().trim();
			confirmPassword = etForgetPasswordConfirmPassword.getText().toString().trim();
			// Checks run in order (phone empty, phone format, code empty, passwords matching) and
			// the first failure only shows a toast. The passwords are just compared with each
			// other, so two empty entries pass.
			if(StringUtil.isEmpty(phone)){
				Toast.makeText(ForgetPasswordActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
			}else if(!StringUtil.isPhoneNumberValid(phone)){
				Toast.makeText(ForgetPasswordActivity.this, "请输入正确格式的手机号!", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isEmpty(authcode)){
				Toast.makeText(ForgetPasswordActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
			}else if(!newPassword.equals(confirmPassword)){
				Toast.makeText(ForgetPasswordActivity.this, "输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				// On a mismatch both password fields are cleared so the user types them again.
				etForgetPasswordNewPassword.setText("");
				etForgetPasswordConfirmPassword.setText("");
			}
			else{
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", phone);
				map.put("Wsc_num",WSCNum);
				map.put("pwd",newPassword);
				map.put("authcode", authcode);
				// log the request without the password and code
				Map<String, String> logMap = new HashMap<String, String>(map);
				logMap.remove("pwd");
				logMap.remove("authcode");
				System.out.println(UrlConfig.WSC_REGISTER+logMap);
				// The reply is expected back in fillData under the url WSC_FIND_PWD.
				new ConnectThread(UrlConfig.WSC_FIND_PWD, map, this).run();
			}
			break;
		case R.id.bt_forget_password_send_code:
			// Requesting a code needs only a valid phone; the WSC number is sent as typed.
			WSCNum = etForgetPasswordWSCNum.getText().toString().trim();
			phone = etForgetPasswordPhone.getText().toString().trim();
			if(StringUtil.isEmpty(phone)){
				Toast.makeText(ForgetPasswordActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
			}else if(!StringUtil.isPhoneNumberValid(phone)){
				Toast.makeText(ForgetPasswordActivity.this, "请输入正确格式的手机号!", Toast.LENGTH_SHORT).show();
			}else {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("mobile", phone);
				map1.put("Wsc_num",WSCNum);
				System.out.println(UrlConfig.WSC_REGISTER_SEND_AUTHOD+map1);
				new ConnectThread(UrlConfig.WSC_FIND_PWD_SEND_AUTHOD, map1, this).run();
			}
			break;
		case R.id.ib_titlebar_left:
			finish();
			break;
		}
	}

	@Override
	public void setupView() {
		etForgetPasswordWSCNum = (EditText) findViewById(R.id.et_forget_password_wscNum);
		etForgetPasswordPhone = (EditText) findViewById(R.id.et_forget_password_phone);
		etForgetPasswordCode = (EditText) findViewById(R.id.et_forget_password_code);
		etForgetPasswordNewPassword = (EditText) findViewById(R.id.et_forget_password_newPassword);
		etForgetPasswordConfirmPassword = (EditText) findViewById(R.id.et_forget_password_confirm_password);
		btForgetPasswordAgreeNext = (Button) findViewById(R.id.bt_forget_password_agree_next);
		btForgetPasswordSendCode = (Button) findViewById(R.id.bt_forget_password_send_code);
		tvTitelCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		tvTitelCenter.setText("找回密码");
		
	}

	@Override
	public void setListener() {
		ibTitelLeft.setOnClickListener(this);
		btForgetPasswordAgreeNext.setOnClickListener(this);
		btForgetPasswordSendCode.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if(msg!=null){
			Bundle b = msg.getData();
			String json = b.getString("json");
			String url = b.getString("url");
			System.out.print(b);
			// A code reply with state "1" carries its message inside the "data" object and starts
			// the countdown; state "0" has the message at top level. Other states do nothing, and
			// a malformed reply is only printed.
			if(url.equals(UrlConfig.WSC_FIND_PWD_SEND_AUTHOD)){
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){
						String data = jsonobj.getString("data").toString();
						JSONObject jsondata = new JSONObject(data);
						String message = jsondata.getString("message").toString();
						Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_LONG).show();
						
						// The task runs at once and then every 1000 ms, so the first tick shows 59
						// and the sixtieth, about 59 seconds later, shows 0 and makes mHandler
						// cancel the timer.
						sendMessageInterval = 60;
						timer = new Timer();
						timer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								// Once the count is zero, ticks that fire before the cancel
								// arrives neither go below zero nor post again.
								if(sendMessageInterval!=0){
									sendMessageInterval--;
									Message msg = new Message();
									Bundle b= new Bundle();
									b.putString("sendMessageInterval", sendMessageInterval+"");
									msg.setData(b);
									mHandler.sendMessage(msg);
									
								}
							}
						},0,1000);
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A reset reply with state "1" shows the server message and opens LoginActivity,
			// leaving this screen below it in the stack; state "0" only shows the message.
			if(url.equals(UrlConfig.WSC_FIND_PWD)){
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){
						String data = jsonobj.getString("data").toString();
						JSONObject jsondata = new JSONObject(data);
						String message = jsondata.getString("message").toString();
						Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_LONG).show();

						Intent intent = new  Intent(ForgetPasswordActivity.this,LoginActivity.class);
						startActivity(intent);
						
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
