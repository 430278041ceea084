/*
 * Runs the settings screen: a radio group toggles the app-wide alert sound through MyApplication,
 * a row checks for a newer build, and the exit button logs out after confirmation. The update
 * check sends the installed versionCode to the upgrade endpoint, and fillData turns the JSON reply
 * into a UserUpGrade and hands it to UpdateManager. A reply for any other URL, or one that fails
 * to parse, shows a network-error toast and closes the screen. Exit clears the in-memory user,
 * blanks the stored login token, marks the app offline and then calls MyApplication's exit.
 */
package com.mirotec.songcai.view.usercenter;

import com.mirotec.songcai.config.UrlConfig;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserUpGrade;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.util.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSetActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llSurplusOrders;
	private ImageView imageLine;
	private TextView tvOrders;
	private TextView tvMessage;
	private LinearLayout llSurplusMessage;
	private TextView tvVersion;
	private Button btExit;
	private TextView tvTitleCenter;
	private LinearLayout llCheckUpdate;
	private ImageButton ibTitleLeft;
	/**
	 * The installed build number, read fresh in checkVersion on each check and sent as
	 * version_code.
	 */
	private int versionCode;
	private String versionName;
	private RadioButton radioSetSound;
	private RadioButton radioSetNoSound;
	private RadioGroup radioGroupSound;
	/**
	 * Sound setting, read once in setupView to preselect one of the two radio buttons.
	 */
	private boolean setSound;
	private UserUpGrade upGrade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, and the layout is set before
		// BaseActivity.onCreate runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_set);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);

	}

	@Override
	public void setupView() {
		llSurplusOrders = (LinearLayout) findViewById(R.id.ll_user_set_surplus_orders);
		llSurplusMessage = (LinearLayout) findViewById(R.id.ll_user_set_surplus_message);
		imageLine = (ImageView) findViewById(R.id.image_user_set_surplus_orders);
		tvOrders = (TextView) findViewById(R.id.tv_user_set_surplus_order);
		tvMessage = (TextView) findViewById(R.id.tv_user_set_surplus_message);
		tvVersion = (TextView) findViewById(R.id.tv_user_set_version);
		btExit = (Button) findViewById(R.id.bt_system_exit);
		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		llCheckUpdate = (LinearLayout) findViewById(R.id.ll_user_set_check_update);
		ibTitleLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);

		radioGroupSound = (RadioGroup) findViewById(R.id.radioGroup_user_set_sound);

		radioSetSound = (RadioButton) findViewById(R.id.radio_user_set_sound);
		radioSetNoSound = (RadioButton) findViewById(R.id.radio_user_set_no_sound);
		setSound = MyApplication.getInstance().isSound();
		if (setSound) {
			radioSetSound.setChecked(true);
		} else {
			radioSetNoSound.setChecked(true);
		}

		// Fixed counts for the remaining-orders and remaining-messages rows, which are hidden at
		// the end of this method.
		tvOrders.setText("5000");
		tvMessage.setText("5000");
		try {
			// The package is looked up by its literal name. If that lookup throws, versionName
			// stays null, and Java string concatenation makes the label read "version  null".
			versionName = getPackageManager().getPackageInfo("com.mirotec.songcai", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		tvVersion.setText("version" +"  "+versionName);
		tvTitleCenter.setText("设置");
		llSurplusMessage.setVisibility(View.GONE);
		llSurplusOrders.setVisibility(View.GONE);
		imageLine.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		btExit.setOnClickListener(this);
		llCheckUpdate.setOnClickListener(this);
		ibTitleLeft.setOnClickListener(this);

		radioGroupSound
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each branch writes the choice to MyApplication and reads it back,
						// showing the confirmation toast only when the stored value matches the
						// choice.
						switch (checkedId) {
						case R.id.radio_user_set_sound:
							MyApplication.getInstance().setSound(true);
							boolean isSound = MyApplication.getInstance()
									.isSound();
							if (isSound) {
								Toast.makeText(UserSetActivity.this, "已设置为有提示音", Toast.LENGTH_SHORT).show();
							}
							break;
						case R.id.radio_user_set_no_sound:
							MyApplication.getInstance().setSound(false);
							boolean isNotSound = MyApplication.getInstance()
									.isSound();
							if (!isNotSound) {
								Toast.makeText(UserSetActivity.this, "已设置为静音", Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							break;
						}

					}
				});

	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			Bundle b = msg.getData();
			String json = b.getString("json");
			String url = b.getString("url");
			// Only upgrade replies are expected here. State "1" carries the release details in
			// data, and "0" carries a message to show.
			if (url.equals(UrlConfig.WSC_TASK_UPGRADE)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);

						// Every field is read with getString, so a reply missing any of them
						// throws JSONException and takes the network-error path, which finishes
						// the activity.
						upGrade = new UserUpGrade();

						upGrade.setId(jsonData.getString("id"));
						upGrade.setVersion_id(jsonData.getString("version_id"));
						upGrade.setVersion_mini(jsonData
								.getString("version_mini"));
						upGrade.setVersion_code(jsonData
								.getString("version_code"));
						upGrade.setType(jsonData.getString("type"));
						upGrade.setApk_url(jsonData.getString("apk_url"));
						upGrade.setUpgrade_point(jsonData
								.getString("upgrade_point"));
						upGrade.setStatus(jsonData.getString("status"));
						upGrade.setCtime(jsonData.getString("ctime"));
						upGrade.setUtime(jsonData.getString("utime"));

						// Always false for checks started from this screen.
						upGrade.setSplash(false);

						// isUpdate is called before checkUpdate on the same manager, and its
						// return value is dropped.
						UpdateManager updateManager = new UpdateManager(
								UserSetActivity.this, upGrade);
						updateManager.isUpdate();
						updateManager.checkUpdate();

					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(UserSetActivity.this, message,
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserSetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				// Replies from any other endpoint count as a failure and close the settings
				// screen.
				Toast.makeText(UserSetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_titlebar_left:
			finish();
			break;
		case R.id.ll_user_set_check_update:
			checkVersion();
		
			break;
		case R.id.bt_system_exit:
			showIsExitDialog();
			break;
		default:
			break;
		}
	}

	public void checkVersion() {
		try {
			// The installed versionCode is the only parameter, and the reply is handled in
			// fillData under WSC_TASK_UPGRADE. If the package lookup throws, no request is sent.
			versionCode = getPackageManager().getPackageInfo("com.mirotec.songcai", 0).versionCode;
			Log.e("version", versionCode+"");
			Map<String, String> map = new HashMap<String, String>();
			map.put("version_code", versionCode+"");
			ConnectThread thread=new ConnectThread(UrlConfig.WSC_TASK_UPGRADE, map, UserSetActivity.this);
			thread.run();
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void showIsExitDialog() {

		// Confirmation only: the positive button calls exit, and the negative one does nothing
		// beyond the dialog's own dismissal.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("温馨提示");
		builder.setMessage("确定要退出吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				exit();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.create().show();

	}

	private void exit() {
		// The in-memory user is cleared first. The saved token is then overwritten with an empty
		// string and committed, and the app is marked offline, so the stored session is gone
		// before MyApplication.exit runs.
		UserInfoBean.userLogout();
		SharedPreferences.Editor editor=login_sp.edit();
		editor.putString("login_token", "");
		editor.commit();
		MyApplication.getInstance().setOnline(false);
		MyApplication.getInstance().exit();
	}
}
