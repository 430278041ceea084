/*
 * Shows the order form for a stock purchase from one supplier and submits it. setupView reads the
 * shop, supplier and goods total from the Intent extras, fills the contact fields from the shop,
 * and shows the goods, freight and payable amounts. submitOrder checks the consignee, phone and
 * address fields, and only when all are filled does it post the order through ConnectThread. The
 * reply arrives in fillData: state "1" opens StockCheckActivity with the same shop and closes this
 * screen, while state "0" shows the server's message.
 */
package com.mirotec.songcai.view.stock;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.StockSupplier;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StockOrderMessageActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton ibTitleLeft;
	private Button btSubmitOrder;
	private TextView tvTitleCenter;
	private TextView tvShopName,tvGoodsMoney,tvSendMoney,tvWSCNum,tvPayableMoney;
	private EditText etConsignee,etPhone,etAddress,etRemark;
	private RadioGroup radioGroupPayWay;
	private RadioButton radioButtonPayOnline,radioButtonPayDelivery;
	
	private UserShop shop;
	private StockSupplier stockSupplier;
	private String sPrice;
	/**
	 * Goods total passed in by the caller under the "price" extra; it stays 0 when the extra is
	 * absent.
	 */
	private float price = 0f;
	/**
	 * One parameter map reused for every submit attempt, so each attempt overwrites the same seven
	 * keys.
	 */
	private Map<String, String> mapSubmitOrder = new HashMap<String, String>(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Android requires window features to be requested before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.stock_order_info);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this); 
	}
	@Override
	public void setupView() {
		shop = (UserShop)getIntent().getSerializableExtra("Shop");
		stockSupplier = (StockSupplier)getIntent().getSerializableExtra("StockSupplier");
		price = getIntent().getFloatExtra("price", 0f);
		tvShopName = (TextView)findViewById(R.id.tv_stock_order_info_shop_name);
		etPhone = (EditText)findViewById(R.id.et_stock_order_info_phone);
		etAddress = (EditText)findViewById(R.id.et_stock_order_info_address);
		etRemark = (EditText)findViewById(R.id.et_stock_order_info_remark);
		tvGoodsMoney = (TextView)findViewById(R.id.tv_stock_order_info_goods_money);
		tvSendMoney = (TextView)findViewById(R.id.tv_stock_order_info_send_goods_money);
		tvPayableMoney = (TextView)findViewById(R.id.tv_stock_order_info_payable_money);
		tvWSCNum = (TextView)findViewById(R.id.tv_stock_order_info_wsc_number);
		btSubmitOrder = (Button)findViewById(R.id.bt_stock_order_info_submit_order);
		tvTitleCenter = (TextView)findViewById(R.id.tv_titlebar_center);
		ibTitleLeft = (ImageButton)findViewById(R.id.ib_titlebar_left);
		etConsignee = (EditText)findViewById(R.id.et_stock_order_info_consignee);
		tvTitleCenter.setText("订单信息");
		//支付方式
		radioGroupPayWay = (RadioGroup)findViewById(R.id.group_stock_order_info_pay_way);
		radioButtonPayOnline = (RadioButton)findViewById(R.id.radio_stock_order_info_pay_online);
		radioButtonPayDelivery = (RadioButton)findViewById(R.id.radio_stock_order_info_pay_delivery);
		// The money and contact fields are only filled when a shop was passed; otherwise they keep
		// their layout defaults.
		if(shop != null){
			tvShopName.setText(shop.getCompany());
			etPhone.setText(shop.getMobile());
			etAddress.setText(shop.getAddress());
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String goodsMoney = decimalFormat.format(price);
			tvGoodsMoney.setText(goodsMoney);
			tvWSCNum.setText(UserInfoBean.wsc_num);
			// An empty freight string would make Float.parseFloat throw NumberFormatException, so
			// it is shown as "0.00" instead of being parsed.
			if(!stockSupplier.getFreight().equals("")){
				tvSendMoney.setText(decimalFormat.format(Float.parseFloat(stockSupplier.getFreight())));
			}else{
				tvSendMoney.setText("0.00");
			}
			//计算实付
			float totalMoney = 0f;
			if(!stockSupplier.getFreight().equals("")){
				totalMoney = price + Float.parseFloat(stockSupplier.getFreight());
			}else{
				totalMoney = price;
			}
			sPrice = decimalFormat.format(totalMoney);
			tvPayableMoney.setText(sPrice);
		}
	}

	@Override
	public void setListener() {
		btSubmitOrder.setOnClickListener(this);
		ibTitleLeft.setOnClickListener(this);
		radioGroupPayWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Picking online payment shows a "not yet available" toast and re-checks the
				// delivery button, so delivery always ends up selected; the chosen pay way is not
				// put into the order request.
				switch(checkedId){
				case R.id.radio_stock_order_info_pay_online:
					Toast.makeText(StockOrderMessageActivity.this, "在线支付暂未开通", Toast.LENGTH_SHORT).show();
					radioButtonPayDelivery.setChecked(true);
					break;
				case R.id.radio_stock_order_info_pay_delivery:
					break;
				}
			}
		});
	}

	@Override
	public void fillData(Message msg) {
		// Replies are told apart by the "url" value in the message bundle, and only the
		// order-submit URL is handled here.
		if(msg != null){
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			String url = bundle.getString("url");
			if(url.equals(UrlConfig.WSC_DEPARTMENT_ORDER_ORDER)){
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					// On success the message sits inside "data", which is itself a JSON string
					// parsed a second time.
					if(state.equals("1")){
						String data = jsonobj.getString("data");
						JSONObject JSONobjData = new JSONObject(data);
						String message = JSONobjData.getString("message");
						Toast.makeText(StockOrderMessageActivity.this, message, Toast.LENGTH_LONG).show();
						Intent intent = new Intent(StockOrderMessageActivity.this,StockCheckActivity.class);
						intent.putExtra("Shop", shop);
						startActivity(intent);
						finish();
					}
					// On failure the message is read from the top level of the reply.
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(StockOrderMessageActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_stock_order_info_submit_order:
			submitOrder();
			
			break;
		case R.id.ib_titlebar_left:
			finish();
			break;
		}
	}
	
	private void submitOrder(){
		String login_token = UserInfoBean.login_token;
		String sid = shop.getSid();
		String company_id = stockSupplier.getId();
		String remark = etRemark.getText().toString();
		String phone = etPhone.getText().toString();
		String address = etAddress.getText().toString();
		String name = etConsignee.getText().toString();
		// Values go into the map before validation, so a rejected attempt leaves them there until
		// the next submit overwrites them.
		mapSubmitOrder.put("login_token", login_token);
		mapSubmitOrder.put("name", name);
		mapSubmitOrder.put("phone", phone);
		mapSubmitOrder.put("address", address);
		mapSubmitOrder.put("remark", remark);
		mapSubmitOrder.put("sid", sid);
		mapSubmitOrder.put("company_id", company_id);
		// Checks run in the order consignee, phone, address; the first empty one gets a toast and
		// nothing is sent, while the remark may be empty.
		if(name.equals("")){
			Toast.makeText(StockOrderMessageActivity.this, "请填写收货人！", Toast.LENGTH_SHORT).show();
		}else if(phone.equals("")){
			Toast.makeText(StockOrderMessageActivity.this, "请填写电话号码！", Toast.LENGTH_SHORT).show();
		}else if(address.equals("")){
			Toast.makeText(StockOrderMessageActivity.this, "请填写收货地址！", Toast.LENGTH_SHORT).show();
		}else{
			new ConnectThread(UrlConfig.WSC_DEPARTMENT_ORDER_ORDER, mapSubmitOrder, StockOrderMessageActivity.this).run();
		}
	}
	
}
