/*
 * Shows the splash layout, checks for an active network, and either posts a version check after
 * 1.5 s or shows a dialog that sends the user to network settings. checkVersion sends the
 * installed versionCode, which setupView reads from package info. The reply comes back through
 * fillData, which fills a UserUpGrade from the "data" object and hands it to UpdateManager.
 * UpdateManager then either lets the login screen open or keeps the user in its update flow. Any
 * failure ends the splash with a toast.
 */
package com.mirotec.songcai.view.splash;

import com.mirotec.songcai.config.UrlConfig;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserUpGrade;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.util.UpdateManager;
import com.mirotec.songcai.view.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动屏
 * 
 */
public class SplashScreenActivity extends BaseActivity {

	/**
	 * Filled in setupView from the package info; it stays 0 if the lookup fails, and that 0 is
	 * what checkVersion then sends.
	 */
	int versionCode = 0;
	private LinearLayout mLinearLayoutSplash;
	private UserUpGrade upGrade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.splash_screen1);
		
		
		/* 判断当前网络状态 */
		if (isNetWorkConnect(SplashScreenActivity.this)) {
			/* 设置加载1.5秒完后跳转 */
			new Handler().postDelayed(new LoadMainTabTask(), 1500);
		} else {
			// Without a connection no request is scheduled, so this dialog is the only way
			// forward, and both of its buttons finish the activity.
			showSetNetworkDialog();
		}
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		mLinearLayoutSplash = (LinearLayout) findViewById(R.id.ll_splash1);
	}

	/** 加载主界面 */
	private class LoadMainTabTask implements Runnable {
		public void run() {
			// The Handler is created in onCreate on the main thread, so this runs there 1500 ms
			// later and the splash stays visible at least that long.
			checkVersion();
		}
	}

	// 判断当前网络是否可用
	public boolean isNetWorkConnect(Context context) {
		if (context != null) {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// 获取网络连接管理的对象
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();

			// getActiveNetworkInfo gives null when no network is active, which is treated the same
			// as not connected.
			if (mNetworkInfo != null) {
				// 判断当前网络是否已经连接
				return mNetworkInfo.isAvailable();
			}
		}
		// A null context or no active network both end up here as false.
		return false;
	}

	/**
	 * 设置网络
	 */
	private void showSetNetworkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置网络");
		builder.setMessage("网络错误请检查网络状态");
		builder.setPositiveButton("设置网络",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent;
						// SDK_INT above 10 means API 11 (Android 3.0) or later, which has the
						// wireless settings action; older releases are reached by naming the
						// settings component directly.
						if (Build.VERSION.SDK_INT > 10) {
							// 3.0以上跳转到无线设置界面
							intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							// 3.0以下跳转到网络设置界面
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						startActivity(intent);
						// The splash is finished right after opening settings, so coming back from
						// settings does not retry the check; the app has to be launched again.
						SplashScreenActivity.this.finish();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				SplashScreenActivity.this.finish();
			}
		});
		builder.create().show();
	}

	@Override
	public void setupView() {

		// 版本号
		try {
			// The package name is fixed here rather than taken from the running context.
			versionCode = getPackageManager().getPackageInfo(
					"com.mirotec.songcai", 0).versionCode;
			Log.e("version", versionCode + "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setListener() {

	}

	public void checkVersion() {
		Map<String, String> map = new HashMap<String, String>();
		// The code goes as a decimal string, so version code 12 is sent as "12".
		map.put("version_code", versionCode + "");
		ConnectThread thread = new ConnectThread(UrlConfig.WSC_TASK_UPGRADE, map,
				SplashScreenActivity.this);
		thread.run();
	}

	@Override
	public void fillData(Message message) {
		if (message != null) {
			Bundle b = message.getData();
			String json = b.getString("json");
			String url = b.getString("url");
			// A reply for any other URL is handled like a network failure: a short toast, then the
			// splash closes.
			if (url.equals(UrlConfig.WSC_TASK_UPGRADE)) {

				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);
						upGrade = new UserUpGrade();
						upGrade.setId(jsonData.getString("id").toString());
						upGrade.setVersion_id(jsonData.getString("version_id")
								.toString());
						upGrade.setVersion_mini(jsonData.getString(
								"version_mini").toString());
						upGrade.setVersion_code(jsonData.getString(
								"version_code").toString());
						upGrade.setType(jsonData.getString("type").toString());
						upGrade.setApk_url(jsonData.getString("apk_url")
								.toString());
						upGrade.setUpgrade_point(jsonData.getString(
								"upgrade_point").toString());
						upGrade.setStatus(jsonData.getString("status")
								.toString());
						upGrade.setCtime(jsonData.getString("ctime").toString());
						upGrade.setUtime(jsonData.getString("utime").toString());
						upGrade.setSplash(true);
						System.out.println(upGrade.getApk_url());

						// UpdateManager decides from upGrade whether an update applies; with no
						// update the login screen opens and the splash finishes, and with one only
						// checkUpdate takes over.
						UpdateManager manager = new UpdateManager(
								SplashScreenActivity.this, upGrade);
                        // 如果有更新则跳过登录
						if (!manager.isUpdate()) {
                            // 跳转到登录界面
							Intent intent = new Intent(
									SplashScreenActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
						manager.checkUpdate();// 如果有版本更新就显示更新界面
					}
					// On state "0" the server message is shown, but the splash stays open and no
					// further request is made.
					if (state.equals("0")) {
						String message1 = jsonobj.getString("message")
								.toString();
						Toast.makeText(SplashScreenActivity.this, message1,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A reply that is not JSON or lacks any field read above lands here and closes
					// the splash.
					e.printStackTrace();
					Toast.makeText(SplashScreenActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
					SplashScreenActivity.this.finish();
				}

			} else {
				Toast.makeText(SplashScreenActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				SplashScreenActivity.this.finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
