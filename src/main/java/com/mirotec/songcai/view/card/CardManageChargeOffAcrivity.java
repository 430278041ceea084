/*
 * Lets the user redeem a card coupon either by typing its code or by scanning a QR code through
 * MipcaActivityCapture. Both paths put the code and a type flag ("1" typed, "0" scanned) into the
 * shared mapCardOrder. chargeOffCard then adds the login token and sends the map to the
 * WSC_WXTICKET_DEC_CODE URL through ConnectThread. The reply is handled in fillData, which matches
 * on that URL and toasts the server's message. A separate Volley path, chargeOff with its two
 * listeners, reads an errcode field instead.
 */
package com.mirotec.songcai.view.card;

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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.qrcode.view.MipcaActivityCapture;
import com.mirotec.songcai.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核销卡券
 */
public class CardManageChargeOffAcrivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code that ties the scanner result in onActivityResult to the launch in onClick.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	/** 输入的卡券号码 **/
	private EditText etCardNumber;
	/** 卡券核销 **/
	private Button btChargeOff;
	/** 二维码码核销 **/
	private Button btChargeOffQR;
	/** Titlebar的左边按钮 返回 **/
	private ImageButton ibTitleLeft;
	/** Titlebar的中间标题 **/
	private TextView tvTitleCenter;
	/**
	 * One map is reused for every request, so each put overwrites the previous code, type and
	 * token instead of adding entries.
	 */
	private Map<String, String> mapCardOrder = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_charge_off);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_card_charge_off:
			String cardNumber = etCardNumber.getText().toString();
			// An empty field stops here with a prompt and sends nothing.
			if (cardNumber == null || cardNumber.length() == 0) {
				Toast.makeText(this, "请输入卡券号码", Toast.LENGTH_SHORT).show();
			} else {
				mapCardOrder.put("code", cardNumber);
				mapCardOrder.put("type", "1");
				chargeOffCard();

			}
			break;
		case R.id.bt_card_charge_off_qr_code:
			Intent intent = new Intent();
			intent.setClass(CardManageChargeOffAcrivity.this,
					MipcaActivityCapture.class);
			// FLAG_ACTIVITY_CLEAR_TOP makes an existing scanner instance in the task come forward
			// with the activities above it cleared, instead of stacking another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.ib_titlebar_left:
			CardManageChargeOffAcrivity.this.finish();
			break;
		default:
			break;
		}
	}

	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// 服务器返回信息
			try {
				JSONObject jsonObject = new JSONObject(response);
				String errcode = jsonObject.getString("errcode");
				// Only the string 0 counts as success, and any other errcode gives the
				// invalid-code toast. A body that is not JSON or has no errcode only prints the
				// stack trace and shows no toast.
				if (errcode.equals("0")) {
					Toast.makeText(CardManageChargeOffAcrivity.this, "卡券核销成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CardManageChargeOffAcrivity.this, "卡券号码无效",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	// 网络请求错误监听器
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Every Volley failure, such as a timeout or an error status, shows this same long
			// toast.
			Toast.makeText(CardManageChargeOffAcrivity.this, "网络连接异常",
					Toast.LENGTH_LONG).show();
		}
	};

	@SuppressWarnings("unused")
	private void chargeOff(String sURL) {

		// Volley 框架网络请求
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				sURL, mResonseListenerString, mErrorListener) {
		};

		MyApplication.getmQueue().add(stringRequest);
	}

	/** 卡券核销 **/
	@SuppressWarnings("unused")
	private void chargeOffCard() {
		// The token is read from the static UserInfoBean field at send time, so a new login takes
		// effect on the next redemption.
		String login_token = UserInfoBean.login_token;
		mapCardOrder.put("login_token", login_token);
		ConnectThread connectThreadOrder = new ConnectThread(
				UrlConfig.WSC_WXTICKET_DEC_CODE, mapCardOrder,
				this);
		connectThreadOrder.run();
	}

	@Override
	public void setupView() {
		etCardNumber = (EditText) findViewById(R.id.et_card_charge_off_card_number);
		btChargeOff = (Button) findViewById(R.id.bt_card_charge_off);
		btChargeOffQR = (Button) findViewById(R.id.bt_card_charge_off_qr_code);
		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		tvTitleCenter.setText("卡券核销");
		ibTitleLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);

	}

	@Override
	public void setListener() {
		btChargeOff.setOnClickListener(this);
		btChargeOffQR.setOnClickListener(this);
		ibTitleLeft.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			// Only replies tagged with the redemption URL are handled here; replies for any other
			// URL are ignored.
			if (bundle.getString("url").equals(
					UrlConfig.WSC_WXTICKET_DEC_CODE)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					// When state is 1, the toast text comes from message inside the data object,
					// which arrives as a JSON string and is parsed a second time. For any other
					// state, the text comes from the top-level message.
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString(); // 返回数据
						JSONObject jsonMessage = new JSONObject(data);
						String messageState = jsonMessage.getString("message");
						Toast.makeText(this, messageState, Toast.LENGTH_SHORT)
								.show();
					} else {
						String messageState = jsonobj.getString("message");
						Toast.makeText(this, messageState, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 二维码扫描结果
		switch (requestCode) {
		// 扫描二维码回传
		case SCANNIN_GREQUEST_CODE:

			// A cancelled scan returns a different result code and changes nothing.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// 显示扫描到的内容
				String cardNumber = bundle.getString("result");
				// The scanned code is shown in the field and submitted at once with type 0,
				// without a button press.
				etCardNumber.setText(cardNumber);

				mapCardOrder.put("code", cardNumber);
				mapCardOrder.put("type", "0");
				chargeOffCard();

			}
			break;
		}
	}

}
