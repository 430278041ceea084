/*
 * Shows the user's bound mobile number and offers to unbind it or change it. The unbind button
 * opens a confirm dialog whose positive button sends the login token to WSC_USERINFO_UNBUND.
 * fillData shows the server's message for state "1" or "0" replies to that URL. The change button
 * opens UserMessageChangePhone, and the title-bar back button finishes the activity.
 */
package com.mirotec.songcai.view.usercenter;

import com.mirotec.songcai.config.UrlConfig;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageBundUnbundActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvTitleCenter;
	private TextView tvTitleRight;
	private Button btUnbundPhone;
	private Button btChangePhone;
	private ImageButton ibTitelLeft;
	private TextView tvPhoneNumber;

	/**
	 * Form fields for the unbind request; only login_token is put, and it is set again on each
	 * confirm.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.user_message_change_phone);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this); // 添加到foreach 集合中

	}

	@Override
	public void setupView() {
		tvPhoneNumber = (TextView) findViewById(R.id.tv_user_message_change_phone_num);
		btUnbundPhone = (Button) findViewById(R.id.bt_user_message_change_phone_unbund);
		btChangePhone = (Button) findViewById(R.id.bt_user_message_change_phone_change_phone);

		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		tvTitleRight = (TextView) findViewById(R.id.tv_titlebar_right);

		tvTitleCenter.setText("手机号");
		// The right title slot is cleared because this screen has no right-hand action.
		tvTitleRight.setText("");
		tvPhoneNumber.setText(UserInfoBean.mobile);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
	}

	@Override
	public void setListener() {
		btUnbundPhone.setOnClickListener(this);
		btChangePhone.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			Bundle bundle = msg.getData();

			String json = bundle.getString("json");
			// Replies for any other URL are ignored, and a JSONException is only printed.
			if (bundle.getString("url").equals(
					UrlConfig.WSC_USERINFO_UNBUND)) {
				try {
					JSONObject jsonobj = new JSONObject(json);

					String state = jsonobj.getString("state").toString();
					// Both states only toast the server message; success leaves
					// UserInfoBean.mobile and the shown number as they were.
					if (state.equals("1")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(UserMessageBundUnbundActivity.this,
								message, Toast.LENGTH_LONG).show();
					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(UserMessageBundUnbundActivity.this,
								message, Toast.LENGTH_LONG).show();
						// After a "0" reply params is null, and the confirm handler recreates it
						// before the next request.
						params = null;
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
		case R.id.bt_user_message_change_phone_unbund:
			showUnbundDialog();
			break;
		case R.id.bt_user_message_change_phone_change_phone:
			startActivity(new Intent(this, UserMessageChangePhone.class));
			break;
		default:
			break;
		}
	}

	private void showUnbundDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage("确定要接触绑定的手机号");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (params == null) {
					params = new HashMap<String, String>();
				}
				params.put("login_token", UserInfoBean.login_token);

				new ConnectThread(
						UrlConfig.WSC_USERINFO_UNBUND,
						params, UserMessageBundUnbundActivity.this).run();
			}
		});
		// Cancel does nothing itself; AlertDialog dismisses the dialog when any of its buttons is
		// pressed.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

}
