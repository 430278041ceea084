/*
 * Shows the shop's supplier list and its most recent supplier, and opens the goods list for
 * whichever the user picks. setupView reads the Shop extra, onResume sends the index request with
 * the login token and shop sid, and fillData fills the list from data.distance and the
 * recent-supplier panel from data.order_last. Both the list rows and the panel pass the chosen
 * StockSupplier with the same Shop to StockGoodsListActivity, while the title's right text opens
 * StockCheckActivity.
 */
package com.mirotec.songcai.view.stock;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.adapter.StockSupplierAdapter;
import com.mirotec.songcai.model.StockSupplier;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout llRecentStock;
	private ImageButton ibTitelLeft;
	private TextView tvTitleCenter;
	private TextView tvTitleRight;
	private TextView tvRecentStock,tvStockCompany,tvBusinessTime,tvPhone,tvDeliverRange;
	private ListView listViewSupplier;
	private List<StockSupplier> listDistances;
	private StockSupplier lastOrderSupplier;
	private StockSupplierAdapter adapter;
	private UserShop shop;
	private Map<String,String> mapGetStockSupplier = new HashMap<String,String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_manage);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}
	
	/**
	 * Requested on each resume, so returning from a goods list reloads the suppliers and the
	 * recent order.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String login_token = UserInfoBean.login_token;
		// shop comes from setupView; the caller must pass a Shop extra.
		String sid = shop.getSid();
		mapGetStockSupplier.put("login_token", login_token);
		mapGetStockSupplier.put("sid", sid);
		new ConnectThread(UrlConfig.WSC_DEPARTMENT_INDEX,mapGetStockSupplier,this).run();
		
	}
	
	@Override
	public void setupView() {
		shop = (UserShop) getIntent().getSerializableExtra("Shop");//获取本店信息
		llRecentStock = (LinearLayout) findViewById(R.id.ll_stock_manage_recent_stock);
		tvRecentStock = (TextView) findViewById(R.id.tv_stock_manage_recent_stock);
		tvStockCompany = (TextView) findViewById(R.id.tv_stock_manage_stock_company);
		tvBusinessTime = (TextView) findViewById(R.id.tv_stock_manage_business_time);
		tvPhone = (TextView) findViewById(R.id.tv_stock_manage_phone);
		tvDeliverRange = (TextView) findViewById(R.id.tv_stock_manage_deliver_range);
		listViewSupplier = (ListView) findViewById(R.id.list_stock_manage_list);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		tvTitleRight = (TextView) findViewById(R.id.tv_titlebar_right);
		if(shop != null){
			tvTitleCenter.setText("进货管理（"+shop.getCompany()+"）");
		}
		tvTitleRight.setText(R.string.check);
	}
	@Override
	public void setListener() {
		ibTitelLeft.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		llRecentStock.setOnClickListener(this);
		listViewSupplier.setOnItemClickListener(this);
		// The recent panel stays hidden until a reply with a non-empty order_last id shows it.
		llRecentStock.setVisibility(View.GONE);
		tvRecentStock.setVisibility(View.GONE);
	}
	@Override
	public void fillData(Message msg) {
		if(msg != null){
			Bundle b = msg.getData();
			String json = b.getString("json");
			String url = b.getString("url");
			if(url.equals(UrlConfig.WSC_DEPARTMENT_INDEX)){
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){
						String data = jsonobj.getString("data").toString();
						JSONObject dataJson = new JSONObject(data);
						String distance = dataJson.getString("distance");
						JSONArray jsonArrayDistance = new JSONArray(distance);
						listDistances = StockSupplier.parserJSONArray(jsonArrayDistance);
						// The adapter is only replaced when suppliers exist; an empty list leaves
						// any earlier adapter in place.
						if(listDistances.size() > 0){
							adapter = new StockSupplierAdapter(listDistances, this);
							listViewSupplier.setAdapter(adapter);
						}
						String orderLast = dataJson.getString("order_last");
						JSONObject jsonOrderLast = new JSONObject(orderLast);
						lastOrderSupplier = StockSupplier.parserJSON(jsonOrderLast);
						// An empty id means there is no last order, so the panel is hidden again.
						if(!lastOrderSupplier.getId().equals("")){
							llRecentStock.setVisibility(View.VISIBLE);
							tvRecentStock.setVisibility(View.VISIBLE);
							tvStockCompany.setText(lastOrderSupplier.getName());
							String openTime = lastOrderSupplier.getOpentime();
							// An empty opening time is shown as "5:00-20:00".
							if(openTime.equals("")){
								tvBusinessTime.setText(String.format("营业时间:%s", "5:00-20:00"));
							}else{
								tvBusinessTime.setText(String.format("营业时间:%s", openTime));
							}
							tvPhone.setText(lastOrderSupplier.getMobile());
							tvDeliverRange.setText(String.format("配送范围:%s", lastOrderSupplier.getScope()));
						} else {
							llRecentStock.setVisibility(View.GONE);
							tvRecentStock.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.ll_stock_manage_recent_stock:
			intent = new Intent(this,StockGoodsListActivity.class);
			intent.putExtra("Shop", shop);
			// The panel is only visible once lastOrderSupplier has been parsed with a non-empty
			// id, so a tap always passes that supplier.
			intent.putExtra("StockSupplier", lastOrderSupplier);
			startActivity(intent);
			break;
		case R.id.ib_titlebar_left:
			finish();
			break;
		case  R.id.tv_titlebar_right:
			intent = new Intent(this,StockCheckActivity.class);
			intent.putExtra("Shop", shop);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter built from data.distance; rows exist only once that adapter
		// is set.
		StockSupplier stockSupplier = (StockSupplier) adapter.getItem(position);
		Intent intent = new Intent(this,StockGoodsListActivity.class);
		intent.putExtra("Shop", shop);
		intent.putExtra("StockSupplier", stockSupplier);
		startActivity(intent);
	}
}
