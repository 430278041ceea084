/*
 * Lets the user change the password. The save button checks the fields, then posts login_token,
 * old_pwd and pwd to WSC_USERINFO_CHANGE_PWD. fillData handles the reply for that URL, toasting
 * the server message and, on state "1", opening LoginActivity so the user signs in again.
 */
package com.mirotec.songcai.view.usercenter;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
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
import com.mirotec.songcai.view.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageChangePWD extends BaseActivity implements
		View.OnClickListener {
	private EditText etOldPWD;
	private EditText etNewPWD;
	private EditText etConfirmPWD;

	private TextView tvTitleCenter;

	private Button btSave;
	private ImageButton ibTitelLeft;
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Read afresh on each save tap, so they hold the input of the latest attempt.
	 */
	private String old_pwd, pwd, login_token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.user_message_change_pwd);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this); // 添加到foreach 集合中

	}

	@Override
	public void setupView() {
		etOldPWD = (EditText) findViewById(R.id.et_user_message_change_pwd_old_pwd);
		etNewPWD = (EditText) findViewById(R.id.et_user_message_change_pwd_new_pwd);
		etConfirmPWD = (EditText) findViewById(R.id.et_user_message_change_pwd_confirm_pwd);

		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		btSave = (Button) findViewById(R.id.bt_user_message_change_pwd_save);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);

		tvTitleCenter.setText("修改密码");
	}

	@Override
	public void setListener() {
		btSave.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			Bundle bundle = msg.getData();

			String json = bundle.getString("json");
			if (bundle.getString("url").equals(
					UrlConfig.WSC_USERINFO_CHANGE_PWD)) {
				try {
					JSONObject jsonobj = new JSONObject(json);

					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(UserMessageChangePWD.this, message,
								Toast.LENGTH_LONG).show();
						// On success LoginActivity is started on top; this activity is not
						// finished here, so it stays on the back stack.
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);

					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(UserMessageChangePWD.this, message,
								Toast.LENGTH_LONG).show();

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
			this.finish();
			break;
		case R.id.bt_user_message_change_pwd_save:
			old_pwd = etOldPWD.getText().toString();
			pwd = etNewPWD.getText().toString();
			login_token = UserInfoBean.login_token;
			// Each check stops at the first failure with break, so no request is sent; an empty
			// old or new password is rejected before the confirm comparison.
			if (old_pwd == null | old_pwd.equals("")) {
				Toast.makeText(UserMessageChangePWD.this, "老密码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (pwd == null | pwd.equals("")) {
				Toast.makeText(UserMessageChangePWD.this, "新密码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// A mismatch with the confirm field clears both the new and confirm fields but keeps
			// the old one; for example new "abc" with confirm "abd" is rejected.
			if (!pwd.equals(etConfirmPWD.getText().toString())) {
				Toast.makeText(UserMessageChangePWD.this, "输入的密码不一致，请重新输入",
						Toast.LENGTH_SHORT).show();
				etConfirmPWD.setText("");
				etNewPWD.setText("");
				break;
			}
			// The puts overwrite the keys from any earlier attempt, so the map never carries stale
			// values.
			params.put("login_token", login_token);
			params.put("old_pwd", old_pwd);
			params.put("pwd", pwd);
			new ConnectThread(
					UrlConfig.WSC_USERINFO_CHANGE_PWD,
					params, this).run();
			break;
		default:
			break;
		}
	}
}
