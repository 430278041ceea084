/*
 * Shows the stock shopping cart for one shop and supplier, lets the user change or clear it, and
 * leads on to the order form. Every request goes through ConnectThread with this activity as
 * receiver, and fillData dispatches each reply by its "url" value. A cart fetch rebuilds the list,
 * adapter, item count and total; a single-item update or a clear fetches the cart again; a batch
 * update opens StockOrderMessageActivity with the shop, the supplier and the displayed total. The
 * cart is fetched again in onResume, so it reloads every time the screen comes back, and the
 * adapter reports row actions back through onClick(position, index).
 */
package com.mirotec.songcai.view.stock;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.adapter.ShopGoodsListClickHelp;
import com.mirotec.songcai.adapter.StockShoppingCartAdapter;
import com.mirotec.songcai.model.StockShoppingCart;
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

public class StockShoppingcartActivity extends BaseActivity implements View.OnClickListener,ShopGoodsListClickHelp{

	private ListView listViewGoods;
	private Button btSettlement;
	private ImageButton ibTitleLeft;
	private TextView tvTitleRight;
	private TextView tvTitleCenter;
	private TextView tvTotalMoney;
	
	private UserShop shop;
	private StockSupplier stockSupplier;
	/**
	 * Items from the last successful fetch; null until the first one arrives, which the settlement
	 * check relies on.
	 */
	private List<StockShoppingCart> listShoppingCarts;
	private StockShoppingCartAdapter adapter;
	private String sPrice;
	/**
	 * Running goods total, reset on each fetch and later replaced by the displayed total before
	 * the order form opens.
	 */
	private float price = 0f;
	/**
	 * One parameter map per endpoint, each reused across calls with its keys overwritten every
	 * time.
	 */
	private Map<String, String> mapGetShoppingCart = new HashMap<String, String>(); 
	private Map<String, String> mapUpdateShoppingCart = new HashMap<String, String>(); 
	private Map<String, String> mapClearCart = new HashMap<String, String>(); 
	private Map<String, String> mapUpdateCartBatch = new HashMap<String, String>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.stock_shopping_cart);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// requestShoppingCart dereferences shop and stockSupplier, so both extras must have been
		// read in setupView before this runs.
		requestShoppingCart();
	}

	@Override
	public void setupView() {
		shop = (UserShop)getIntent().getSerializableExtra("Shop");
		stockSupplier = (StockSupplier)getIntent().getSerializableExtra("StockSupplier");
		listViewGoods = (ListView)findViewById(R.id.list_stock_shopping_cart_goods);
		tvTotalMoney = (TextView)findViewById(R.id.list_stock_shopping_cart_money);
		btSettlement = (Button)findViewById(R.id.bt_stock_shopping_cart_settlement);
		tvTitleRight = (TextView)findViewById(R.id.tv_titlebar_right);
		tvTitleCenter = (TextView)findViewById(R.id.tv_titlebar_center);
		ibTitleLeft = (ImageButton)findViewById(R.id.ib_titlebar_left);
		tvTitleCenter.setText("进货购物车");
		tvTitleRight.setText("清空");

	}

	@Override
	public void setListener() {
		btSettlement.setOnClickListener(this);
		ibTitleLeft.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if(msg != null){
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			String url = bundle.getString("url");
			if(url.equals(UrlConfig.WSC_DEPARTMENT_CART_GET_CART)){
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){
						// Reset before summing so that repeated fetches do not add to the previous
						// total.
						price = 0f;
						String data = jsonobj.getString("data").toString();
						JSONArray JSONArrayData = new JSONArray(data);
						listShoppingCarts = StockShoppingCart.parserJSONArray(JSONArrayData);
						// The settlement label carries the item count, e.g. "结算(3)"; an empty cart
						// also clears the total text, because the loop below never writes it in
						// that case.
						if(listShoppingCarts.size() > 0){
							btSettlement.setText("结算("+ listShoppingCarts.size() +")");
						}else{
							btSettlement.setText("结算");
							tvTotalMoney.setText("");
						}
						// Total is the sum of price × quantity, e.g. items ("2.5", "4") and
						// ("1.2", "3") give 10 + 3.6 = "13.60"; the text is rewritten on each
						// pass, so the last pass leaves the full sum.
						for(int i=0;i<listShoppingCarts.size();i++){
							StockShoppingCart stockShoppingCart = listShoppingCarts.get(i);
							price = price + Float.parseFloat(stockShoppingCart.getPrice()) * Integer.parseInt(stockShoppingCart.getNum());
							DecimalFormat decimalFormat = new DecimalFormat("0.00");
							sPrice = decimalFormat.format(price);
							tvTotalMoney.setText(sPrice);
						}
						// The adapter is rebuilt on every fetch and gets this activity as its
						// click helper, which routes row actions to onClick(position, index).
						adapter = new StockShoppingCartAdapter(listShoppingCarts, this, StockShoppingcartActivity.this);
						listViewGoods.setAdapter(adapter);
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(StockShoppingcartActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(url.equals(UrlConfig.WSC_DEPARTMENT_CART_UPDATE_CART)){
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){
						String data = jsonobj.getString("data").toString();
						JSONObject JSONobjData = new JSONObject(data);
						String message = JSONobjData.getString("message");
						Toast.makeText(StockShoppingcartActivity.this, message, Toast.LENGTH_LONG).show();
						// After a successful item update the cart is fetched again, so the list
						// and total match the server.
						requestShoppingCart();
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(StockShoppingcartActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(url.equals(UrlConfig.WSC_DEPARTMENT_CART_CLEAR_CART)){
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){
						String data = jsonobj.getString("data").toString();
						JSONObject JSONobjData = new JSONObject(data);
						String message = JSONobjData.getString("message");
						Toast.makeText(StockShoppingcartActivity.this, message, Toast.LENGTH_LONG).show();
						// After a successful clear the fetch returns the emptied cart, which
						// resets the count label and total.
						requestShoppingCart();
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(StockShoppingcartActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(url.equals(UrlConfig.WSC_DEPARTMENT_CART_UPDATE_CART_BATCH)){
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){
						String data = jsonobj.getString("data").toString();
						JSONObject JSONobjData = new JSONObject(data);
						String message = JSONobjData.getString("message");
						Toast.makeText(StockShoppingcartActivity.this, message, Toast.LENGTH_LONG).show();
						
						Intent intent = new Intent(StockShoppingcartActivity.this,StockOrderMessageActivity.class);
						// The total passed on is parsed from the displayed text, which may have
						// been recomputed by index 2 after local quantity changes, not taken from
						// the price field.
						price = Float.parseFloat(tvTotalMoney.getText().toString());
						intent.putExtra("Shop", shop);
						intent.putExtra("StockSupplier", stockSupplier);
						intent.putExtra("price", price);
						startActivity(intent);
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(StockShoppingcartActivity.this, message, Toast.LENGTH_LONG).show();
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
		case R.id.bt_stock_shopping_cart_settlement:
			// Blocks settlement before the first fetch or on an empty cart, so updateCartBatch
			// never runs with no adapter or no items.
			if(listShoppingCarts == null || listShoppingCarts.size() == 0){
				Toast.makeText(StockShoppingcartActivity.this, "请先选购商品", Toast.LENGTH_SHORT).show();
			}else{
				updateCartBatch();
			}
			break;
		case R.id.ib_titlebar_left:
			finish();
			break;
		case R.id.tv_titlebar_right:
			clearCart();
			break;
		}
	}
	
	private void requestShoppingCart(){
		String login_token = UserInfoBean.login_token;
		String sid = shop.getSid();
		String company_id = stockSupplier.getId();
		mapGetShoppingCart.put("login_token", login_token);
		mapGetShoppingCart.put("sid", sid);
		mapGetShoppingCart.put("company_id", company_id);
		new ConnectThread(UrlConfig.WSC_DEPARTMENT_CART_GET_CART, mapGetShoppingCart, StockShoppingcartActivity.this).run();
		
	}
	
	private void clearCart(){
		String login_token = UserInfoBean.login_token;
		String sid = shop.getSid();
		String company_id = stockSupplier.getId();
		mapClearCart.put("login_token", login_token);
		mapClearCart.put("sid", sid);
		mapClearCart.put("company_id", company_id);
		new ConnectThread(UrlConfig.WSC_DEPARTMENT_CART_CLEAR_CART, mapClearCart, StockShoppingcartActivity.this).run();
	}

	@Override
	public void onClick(int position, int index) {
		// Position is the adapter row; its stored sid and company_id are sent rather than the
		// screen's shop and supplier.
		StockShoppingCart stockShoppingCart = (StockShoppingCart) adapter.getItem(position);
		String login_token = UserInfoBean.login_token;
		String id = stockShoppingCart.getId();
		String sid = stockShoppingCart.getSid();
		String company_id = stockShoppingCart.getCompany_id();
		String gid = stockShoppingCart.getGid();
		mapUpdateShoppingCart.put("login_token", login_token);
		mapUpdateShoppingCart.put("id", id);
		mapUpdateShoppingCart.put("sid", sid);
		mapUpdateShoppingCart.put("company_id", company_id);
		mapUpdateShoppingCart.put("gid", gid);
		// Index 0 sends the row's current quantity with status "1" to the single-update endpoint,
		// and fillData then fetches the cart again. Index 1 does nothing. Index 2 recomputes the
		// total from the adapter's items with no request, e.g. prices "3" and "1.5" with
		// quantities "2" and "4" give "12.00".
		switch(index){
		case 0:
			String num = stockShoppingCart.getNum();
			String status = "1";
			mapUpdateShoppingCart.put("num", num);
			mapUpdateShoppingCart.put("status", status);
			new ConnectThread(UrlConfig.WSC_DEPARTMENT_CART_UPDATE_CART, mapUpdateShoppingCart, StockShoppingcartActivity.this).run();
			break;
		case 1:
			break;
		case 2:
			float goodsPrice = 0f;
			for(int i=0;i<adapter.getCount();i++){
				StockShoppingCart cartGoods = (StockShoppingCart) adapter.getItem(i);
				goodsPrice = goodsPrice + (Float.parseFloat(cartGoods.getPrice()) * Integer.parseInt(cartGoods.getNum()));
			}
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			tvTotalMoney.setText(decimalFormat.format(goodsPrice));
			break;
		}
	}
	
	private void updateCartBatch(){
		String ids = null;
		String gids = null;
		String nums = null;
		String login_token = UserInfoBean.login_token;
		String sid = shop.getSid();
		String company_id = stockSupplier.getId();
		// Builds three parallel comma-separated lists in adapter order, so positions line up; e.g.
		// ids 5 and 9, gids 21 and 30, nums 2 and 1 give "5,9", "21,30" and "2,1". The first item
		// starts each string and later ones are appended after a comma.
		for(int i=0;i<adapter.getCount();i++){
			StockShoppingCart shoppingCart = (StockShoppingCart) adapter.getItem(i);
			if(i == 0){
				ids = shoppingCart.getId();
				gids = shoppingCart.getGid();
				nums = shoppingCart.getNum();
			}else{
				ids = ids + "," + shoppingCart.getId();
				gids = gids + "," + shoppingCart.getGid();
				nums = nums + "," + shoppingCart.getNum();
			}
		}
		mapUpdateCartBatch.put("login_token", login_token);
		mapUpdateCartBatch.put("ids", ids);
		mapUpdateCartBatch.put("gids", gids);
		mapUpdateCartBatch.put("nums", nums);
		mapUpdateCartBatch.put("company_id", company_id);
		mapUpdateCartBatch.put("sid", sid);
		
		new ConnectThread(UrlConfig.WSC_DEPARTMENT_CART_UPDATE_CART_BATCH, mapUpdateCartBatch, StockShoppingcartActivity.this).run();
	}
}
