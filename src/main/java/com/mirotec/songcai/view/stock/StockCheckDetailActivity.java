/*
 * Shows one stock order: its totals, the shop and supplier contact details taken from the intent
 * extras, and the order's goods, fetched from the server each time the screen resumes. The
 * buy-again button sends a copy request for the same order, and a successful reply opens the
 * shopping cart screen for that supplier. Both requests go through ConnectThread with this
 * activity as callback, and fillData tells the replies apart by the "url" entry of the message
 * bundle. The goods price worked out in setupView is kept in a field so that it can be handed to
 * the cart screen.
 */
package com.mirotec.songcai.view.stock;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.adapter.StockCheckDetailAdapter;
import com.mirotec.songcai.model.StockCheck;
import com.mirotec.songcai.model.StockCheckDetail;
import com.mirotec.songcai.model.StockSupplier;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockCheckDetailActivity extends BaseActivity implements OnClickListener{
	private ImageButton ibTitelLeft;
	private TextView tvTitleCenter,tvStockName,tvStockAddress,tvStockPhone;
	private Button btBuyAgain;
	private ListView listviewGoods;
	/**
	 * Set only when a copy succeeds, from the order's company id and fare, and then passed to the
	 * cart screen.
	 */
	private StockSupplier stockSupplier;
	private StockCheckDetailAdapter adapter;
	private UserShop shop;
	private List<StockCheckDetail> listStockCheckDetails;

	private TextView tvGoodsMoney;
	private TextView tvSendMoney;
	private TextView tvPayableMoney;
	private TextView tvShopName;
	private TextView tvShopPhone;
	private TextView tvShopAddress;
	private TextView tvRemark;
	/**
	 * Separate parameter maps for the detail fetch and the copy request.
	 */
	private Map<String, String> mapGetCheckDetailList = new HashMap<String, String>();
	private Map<String, String> mapCopyOrder = new HashMap<String, String>();
	private StockCheck stockCheck;
	/**
	 * Goods amount, equal to payable minus fare, computed in setupView and sent to the cart screen
	 * as text.
	 */
	private float price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_check_detail);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 加载订单
		getCheckDetail();
	}

	@Override
	public void setupView() {
		shop = (UserShop) getIntent().getSerializableExtra("Shop");
		// Both extras must be present: shop is checked only for the title, but it is used
		// unconditionally below and in both request methods, as stockCheck is.
		stockCheck = (StockCheck) getIntent().getSerializableExtra("StockCheck");
		listviewGoods = (ListView) findViewById(R.id.list_stock_check_detail_check);
		tvGoodsMoney = (TextView) findViewById(R.id.tv_stock_check_detail_money);
		tvSendMoney = (TextView) findViewById(R.id.tv_stock_check_detail_send_money);
		tvPayableMoney = (TextView) findViewById(R.id.tv_stock_check_detail_payable_money);
		tvShopName = (TextView) findViewById(R.id.tv_stock_check_detail_shop_name);
		tvShopPhone = (TextView) findViewById(R.id.tv_stock_check_detail_phone);
		tvShopAddress = (TextView) findViewById(R.id.tv_stock_check_detail_address);
		tvRemark = (TextView) findViewById(R.id.tv_stock_check_detail_remark);
		btBuyAgain = (Button) findViewById(R.id.bt_stock_check_detail_click_and_shoping);
		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		tvStockName = (TextView) findViewById(R.id.tv_stock_check_detail_stock_name);
		tvStockPhone = (TextView) findViewById(R.id.tv_stock_check_detail_stock_phone);
		tvStockAddress = (TextView) findViewById(R.id.tv_stock_check_detail_stock_address);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		if(shop != null)
		{
			tvTitleCenter.setText("账"+"单"+"详"+"情"+"("+shop.getCompany()+")");
		}
		// Payable and fare must be numeric strings; for example, payable "58.50" and fare "8.00"
		// give 50.5, which the 0.00 pattern shows as "50.50".
		price = Float.parseFloat(stockCheck.getPayable()) - Float.parseFloat(stockCheck.getFare());
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String s = decimalFormat.format(price);
		tvGoodsMoney.setText(s);
		// Fare and payable are shown exactly as the server sent them, without the two-decimal
		// formatting.
		tvSendMoney.setText(stockCheck.getFare());
		tvPayableMoney.setText(stockCheck.getPayable());
		tvShopName.setText(shop.getCompany());
		tvShopPhone.setText(shop.getMobile());
		tvShopAddress.setText(shop.getAddress());
		tvRemark.setText(stockCheck.getRemark());
		// The supplier is stored in the order as a JSON string; if it fails to parse, the supplier
		// fields keep their text from the layout.
		String department = stockCheck.getDepartment();
		JSONObject JSONDepartment = null;
		try {
			JSONDepartment = new JSONObject(department);
			// This local variable shadows the stockSupplier field, which stays null until a copy
			// succeeds.
			StockSupplier stockSupplier = StockSupplier.parserJSON(JSONDepartment);
			tvStockName.setText(stockSupplier.getName());
			tvStockPhone.setText(stockSupplier.getMobile());
			tvStockAddress.setText(stockSupplier.getAddress());
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	@Override
	public void setListener() {
		btBuyAgain.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if(msg != null)
		{
			Bundle b = msg.getData();
			String json = b.getString("json");
			String url = b.getString("url");
			// Without braces, this if controls only the try block that follows; the copy check
			// below tests the same url separately.
			if(url.equals(UrlConfig.WSC_DEPARTMENT_ORDER_GET_DETAIL))
				try {

					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1"))
					{
						String data = jsonobj.getString("data").toString();
						JSONArray JSONArratData = new JSONArray(data);
						listStockCheckDetails = StockCheckDetail.parserJSONArray(JSONArratData);
						Log.e("order",listStockCheckDetails.toString());
						// Each reply builds a new adapter, so the goods list is replaced on every
						// resume.
						adapter = new StockCheckDetailAdapter(listStockCheckDetails, this);
						listviewGoods.setAdapter(adapter);
					}
					// State "0" shows the top-level server message; any other state is ignored.
					if (state.equals("0"))
					{
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG)
						.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			if(url.equals(UrlConfig.WSC_DEPARTMENT_ORDER_COPY_DETAIL))
			{
				try {

					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1"))
					{
						String data = jsonobj.getString("data").toString();
						// On success the message is inside the data object, while for state "0" it
						// sits at the top level.
						JSONObject JSONobjData = new JSONObject(data);
						String message = JSONobjData.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG)
						.show();
						stockSupplier = new StockSupplier();
						stockSupplier.setId(stockCheck.getCompany_id());
						stockSupplier.setFreight(stockCheck.getFare());
						// The cart screen receives this order's supplier id and freight, and the
						// price as text: 50.5f becomes "50.5".
						Intent intent = new Intent(this,StockShoppingcartActivity.class);
						intent.putExtra("Shop", shop);
						intent.putExtra("StockSupplier", stockSupplier);
						intent.putExtra("price", price+"");
						startActivity(intent);
					}
					if (state.equals("0"))
					{
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG)
						.show();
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
		case R.id.bt_stock_check_detail_click_and_shoping:
			copyOrder();
			break;
		case R.id.ib_titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the order's goods by order id; the first branch of fillData handles the reply.
	 */
	private void getCheckDetail()
	{
		String login_token = UserInfoBean.login_token;
		String sid = shop.getSid();
		String id = stockCheck.getId();
		mapGetCheckDetailList.put("login_token", login_token);
		mapGetCheckDetailList.put("sid", sid);
		mapGetCheckDetailList.put("id", id);
		new ConnectThread(UrlConfig.WSC_DEPARTMENT_ORDER_GET_DETAIL, mapGetCheckDetailList, this).run();
		Log.e("shsopping url",UrlConfig.WSC_DEPARTMENT_ORDER_GET_DETAIL);
		Log.e("shsopping map",mapGetCheckDetailList.keySet().toString());
	}
	/**
	 * Asks the server to copy this order with flag fixed at "0"; the second branch of fillData
	 * handles the reply and opens the cart.
	 */
	private void copyOrder()
	{
		String login_token = UserInfoBean.login_token;
		String sid = shop.getSid();
		String orderid = stockCheck.getId();
		String company_id = stockCheck.getCompany_id();
		String flag = "0";
		mapCopyOrder.put("login_token", login_token);
		mapCopyOrder.put("sid", sid);
		mapCopyOrder.put("orderid", orderid);
		mapCopyOrder.put("flag", flag);
		mapCopyOrder.put("company_id", company_id);
		new ConnectThread(UrlConfig.WSC_DEPARTMENT_ORDER_COPY_DETAIL, mapCopyOrder, this).run();
	}
}
