/*
 * Login screen: checks that name and password are filled, posts them with the device serial to the
 * login URL through ConnectThread, and handles the reply in fillData. On success every field of
 * the reply's "data" object is stored in login_sp along with the entered name under "mobile" and
 * the password, the app is marked online and UserCenterActivity opens. setupView fills the name
 * from the stored "mobile" value, and onResume clears the password field whenever the screen comes
 * back.
 */
package com.mirotec.songcai.view.login;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.myview.MyDialog;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.util.StringUtil;
import com.mirotec.songcai.view.register.RegisterShopsActivity;
import com.mirotec.songcai.view.usercenter.UserCenterActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText etLoginName;
	private EditText etLoginPassword;
	private Button btLogin;
	private TextView tvForgetPassword;
	private TextView tvClickRegister;
	private MyDialog myDialog;
	private String serialNumber;
	private String name;
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//手机标识码
		serialNumber = Build.SERIAL;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		super.onCreate(savedInstanceState);
		// Unlike the other screens, this one calls exit() instead of registering itself with
		// addActivity.
		MyApplication.getInstance().exit();
		
	}
	  @Override  
	    protected void onResume() {  
	        super.onResume();  
	        // Coming back from another screen, including after a successful login, always shows an
	        // empty password field.
	        etLoginPassword.setText("");  
	    } 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			// Unlike the recovery screen, input is not trimmed, so spaces are sent as typed.
			name = etLoginName.getText().toString();
			password = etLoginPassword.getText().toString();
			if(StringUtil.isEmpty(name)){
				Toast.makeText(LoginActivity.this, "请输入账号！", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isEmpty(password)){
				Toast.makeText(LoginActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
			}else{
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", name);
				map.put("pwd", password);
			
				// The device serial read in onCreate goes out as "appid".
				map.put("appid", serialNumber);
				new ConnectThread(UrlConfig.WSC_LOGIN_URL, map, LoginActivity.this).run();
			}
			break;
		case R.id.tv_forget_password:
			Intent intent = new Intent(LoginActivity.this,ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_click_register:
			Intent intent1 = new Intent(LoginActivity.this,RegisterShopsActivity.class);
			startActivity(intent1);
			break;
		}
	}
	
	public void showDialog() {
		myDialog = new MyDialog(getApplicationContext(), 200, 140, R.layout.loading ,R.style.Theme_dialog);
		myDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		myDialog.show();
	}

	@Override
	public void setupView() {
		etLoginName = (EditText) findViewById(R.id.et_login_name);
		etLoginPassword = (EditText) findViewById(R.id.et_login_pwd);
		btLogin = (Button) findViewById(R.id.bt_login);
		tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		tvClickRegister = (TextView) findViewById(R.id.tv_click_register);
		// Without a stored "mobile", name stays null, which TextView.setText shows as empty text.
		String name = null;
		if (login_sp.contains("mobile")) {
			name = login_sp.getString("mobile", "");
		}
		etLoginName.setText(name);

	}

	@Override
	public void setListener() {
		btLogin.setOnClickListener(this);
		tvClickRegister.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if(msg!=null){
			Bundle b = msg.getData();
			String json = b.getString("json");
			// Replies use the same layout as the recovery screen: state "1" with a "data" object,
			// state "0" with a top-level "message".
			if(b.getString("url").equals(UrlConfig.WSC_LOGIN_URL)){
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){
						SharedPreferences.Editor editor= login_sp.edit();
						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);
						
						// Each data value is stored as a string, e.g. a numeric 5 becomes "5". The
						// loop runs before "mobile" and "pwd" are written, so those two entries
						// override any data keys of the same name.
						for (Iterator it =jsonData.keys(); it.hasNext();) {
							String key = (String)it.next();
							String value = jsonData.getString(key).toString();
							editor.putString(key, value);
						}
						editor.putString("mobile",name);
						editor.putString("pwd",password);
						// commit writes synchronously, so the stored values are in place before
						// UserCenterActivity starts.
						editor.commit();
						MyApplication.getInstance().setOnline(true);
						Intent intent = new Intent(LoginActivity.this,UserCenterActivity.class);
						startActivity(intent);
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
