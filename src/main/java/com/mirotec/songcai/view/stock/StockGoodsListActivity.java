/*
 * Lists one supplier's goods for the shop passed in, with a category filter, keyword search, paged
 * loading and a cart summary. setupView reads the Shop and StockSupplier extras that every request
 * uses. onResume asks for categories, and fillData, which routes each response by its url, fills
 * the spinner, then starts the first goods search and a cart refresh. Later pages are requested by
 * the scroll listener through the shared mapGetGoods, whose start, category_id and keyword persist
 * between calls. Adding an item posts to the cart and, on success, reloads the cart so the badge
 * and total stay current.
 */
package com.mirotec.songcai.view.stock;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.adapter.ShopGoodsListClickHelp;
import com.mirotec.songcai.adapter.StockGoodsAdapter;
import com.mirotec.songcai.model.StockGoods;
import com.mirotec.songcai.model.StockGoodsType;
import com.mirotec.songcai.model.StockShoppingCart;
import com.mirotec.songcai.model.StockSupplier;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockGoodsListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ShopGoodsListClickHelp {
	
	private EditText etGoodsSearch;
	private ImageView imageGoodsSearch;
	private TextView tvShoppingCartCount;
	private ListView listViewGoods;
	private LinearLayout llShoppingCart;
	private TextView tvGoodsMoney;
	private Spinner spinnerGoodsType;
	private StockGoodsAdapter adapter;
	private List<StockGoods> listGoods;
	private List<StockGoodsType> goodsTypes;
	private List<StockShoppingCart> listShoppingCarts;
	private UserShop shop;
	private StockSupplier stockSupplier;
	/**
	 * Cart total shown in the price bar; it reads "0" until the first cart response replaces it.
	 */
	private String price = "0";
	private ImageButton ibTitleLeft;
	private TextView tvTitleCentle;
	private String[] arrayGoodsClassId;
	private ArrayAdapter<String> adapterGoodsClassId = null;
	/**
	 * Parameters for the goods request, shared by search, spinner and scroll paging; each caller
	 * overwrites only the keys it changes, so a scroll reuses the last keyword and category with a
	 * new start.
	 */
	private Map<String,String> mapGetGoods = new HashMap<String,String>();
	private Map<String, String> mapGetType = new HashMap<String, String>();
	private Map<String, String> mapAddShoppingCart = new HashMap<String,String>(); 
	private Map<String, String> mapGetShoppingCart = new HashMap<String,String>();
	private boolean	isLoading = false;								//判断是否正在读取数据
	/**
	 * Set from the size of each goods page in fillData; see the 20-row check there.
	 */
	private int orderState = 0;											//状态（0表示还有数据，1表示没有数据）
	private int totalcount;											//获取数据集合总长度
	private int scrollPos;											//获取当前第一行的位置
	private int scrollTop;											//获取当前第一行距顶部的距离
	private boolean isBuilding = true;								//判断是否第一次构建adapter
	private LinearLayout llGoodsPrice;
	/**
	 * These fields hold the last goods-search parameters and are also written into mapGetGoods;
	 * start is "0" for a new search and the loaded row count for a further page.
	 */
	String login_token;
	String sid;
	String company_id;
	String start;
	String category_id;
	String keyword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws; the layout
		// supplies its own title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_goods_list);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}
	
	@Override
	public void setupView() {
		// Both extras feed every request; onResume and the click handlers call methods on them
		// directly, so the caller must pass both.
		shop = (UserShop) getIntent().getSerializableExtra("Shop");//本店信息
		stockSupplier = (StockSupplier) getIntent().getSerializableExtra("StockSupplier");//供货商信息	
		etGoodsSearch = (EditText) findViewById(R.id.et_stock_goods_list_search);
		imageGoodsSearch = (ImageView) findViewById(R.id.image_stock_goods_list_search);
		listViewGoods = (ListView) findViewById(R.id.list_stock_goods_list_goods);
		llShoppingCart = (LinearLayout) findViewById(R.id.ll_stock_goods_list_shopping_cart);
		tvShoppingCartCount = (TextView) findViewById(R.id.tv_stock_goods_list_count);
		tvShoppingCartCount.setVisibility(View.GONE);
		spinnerGoodsType  = (Spinner) findViewById(R.id.spinner_stock_goods_list_class_id);
		tvGoodsMoney = (TextView) findViewById(R.id.tv_stock_goods_list_goods_price);
		tvGoodsMoney.setText(price);
		tvTitleCentle = (TextView) findViewById(R.id.tv_titlebar_center);
		if(stockSupplier != null){
			tvTitleCentle.setText(stockSupplier.getName());
		}
		ibTitleLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		llGoodsPrice = (LinearLayout) findViewById(R.id.ll_stock_goods_list_goods_price);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The category request is sent on every resume, so coming back from the cart screen
		// rebuilds the spinner at "全部分类" and reruns the search from the first row.
		String login_token = UserInfoBean.login_token;
		String category_id = "0";
		String company_id = stockSupplier.getId();
		mapGetType.put("login_token", login_token);
		mapGetType.put("sid", shop.getSid());
		mapGetType.put("category_id", category_id);
		mapGetType.put("company_id", company_id);
		new ConnectThread(UrlConfig.WSC_DEPARTMENT_GOODS_GET_CATEGORY, mapGetType, this).run();//获取商品类型信息
		// isLoading keeps the scroll listener from asking for another page until fillData clears
		// it.
		isLoading = true;
	}
	
	@Override
	public void setListener() {
		imageGoodsSearch.setOnClickListener(this);
		llShoppingCart.setOnClickListener(this);
		ibTitleLeft.setOnClickListener(this);
		listViewGoods.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:{
						// Only an idle stop with the last row visible asks for more; with 20 rows
						// loaded, position 19 equals totalcount - 1, so start becomes "20".
						int positon = view.getLastVisiblePosition();
						totalcount = adapter.getCount();											//得到抓取集合总长度
						if((positon == totalcount - 1)&& !isLoading){								//如果拉动已经到底部
							if(orderState == 0){													//是否还有数据
								start = totalcount + "";
								mapGetGoods.put("start", start);									//将start转移存入Map集合
								new ConnectThread(UrlConfig.WSC_DEPARTMENT_GOODS_GET_GOODS,mapGetGoods,StockGoodsListActivity.this).run();
								isLoading = true;
								// The first visible row and its offset are saved before the reply
								// because fillData calls setAdapter again, which would jump back
								// to the top; setSelectionFromTop restores them.
								scrollPos = listViewGoods.getFirstVisiblePosition();  				//得到当前第一行的位置
								View v = listViewGoods.getChildAt(0);								//得到当前第一行相对于屏幕的view
								scrollTop = (v == null) ? 0 : v.getTop();							//得到当前第一行距顶部的距离
							}
							// orderState is 1 after a short page, so later scrolls to the bottom
							// only show the finished notice.
							if(orderState == 1){													//判断是否还有加载
								Toast.makeText(StockGoodsListActivity.this, "数据读取完毕", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});
	}
	
	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			// Any reply clears isLoading, whichever request it answers.
			isLoading = false;
			Bundle b = msg.getData();
			String json = b.getString("json");
			String url = b.getString("url");
			if(url.equals(UrlConfig.WSC_DEPARTMENT_GOODS_GET_CATEGORY)){//获取分类成功返回信息
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){
						String data = jsonobj.getString("data").toString();
						JSONArray JSONArratData = new JSONArray(data);
						goodsTypes = StockGoodsType.parserJSONArray(JSONArratData);
						// Slot 0 is reserved for "全部分类", so spinner position i maps to goodsTypes
						// index i-1; three categories make an array of four.
						arrayGoodsClassId = new String[goodsTypes.size()+1];
						arrayGoodsClassId[0] = "全部分类";
						for(int i = 0;i < goodsTypes.size();i++){
							arrayGoodsClassId[i+1] = goodsTypes.get(i).getName();
						}
						adapterGoodsClassId = new ArrayAdapter<String>(this,R.layout.spinner_list, arrayGoodsClassId);
						adapterGoodsClassId.setDropDownViewResource(android.R.layout.simple_list_item_checked);
						spinnerGoodsType.setAdapter(adapterGoodsClassId);
						spinnerGoodsType.setOnItemSelectedListener(this);
						// Starts a fresh search with start "0" and isBuilding true, so page one
						// replaces any list shown before. The spinner starts at "全部分类".
						mapGetGoods.put("category_id", "0");
						imageGoodsSearch.performClick();// 搜索按钮确定点击事件
						requestShoppingCart();
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(url.equals(UrlConfig.WSC_DEPARTMENT_GOODS_GET_GOODS)){//获取商品信息返回
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){
						 String data = jsonobj.getString("data").toString();
						 JSONArray JSONArratData = new JSONArray(data);
						 listGoods = StockGoods.parserJSONArray(JSONArratData);
						 // A full page is 20 rows: pages of 20 or 40 leave orderState 0 so
						 // scrolling asks again, while 0 or 13 mark the end. A server total that
						 // is an exact multiple of 20 therefore costs one more request that
						 // returns 0 rows.
						 if(listGoods.size() == 0 || listGoods.size() % 20 != 0){
							 orderState = 1;
						 }else{
							 orderState = 0;
						 }
						 if(listGoods.size()!= 0){											//判断List集合是否有数据，防止显示空数据布局
								listViewGoods.setVisibility(View.VISIBLE);
								llGoodsPrice.setVisibility(View.VISIBLE);
								// isBuilding, set by each new search, makes the first page replace
								// the adapter; later pages are appended to the existing one.
								if(isBuilding){
									adapter = new StockGoodsAdapter(listGoods, this, this);  //第一次构建
									listViewGoods.setAdapter(adapter);
									isBuilding = false;
								}else{
									adapter.addMoreShop(listGoods);							//添加商品到List集合中
									listViewGoods.setAdapter(adapter);
									listViewGoods.setSelectionFromTop(scrollPos, scrollTop);
									adapter.notifyDataSetChanged();
								}
							 }else if(isBuilding){													//商品集合中没有数据，隐藏列表和价格布局
								listViewGoods.setVisibility(View.GONE);
								llGoodsPrice.setVisibility(View.GONE);
							 }
						 // The price bar finally follows the adapter's total row count, not the
						 // size of this page, and stays hidden with the list.
						 if(adapter == null || adapter.getCount() < 1 || listViewGoods.getVisibility() == View.GONE){
							llGoodsPrice.setVisibility(View.GONE);
						}else{
							llGoodsPrice.setVisibility(View.VISIBLE);
						}
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(url.equals(UrlConfig.WSC_DEPARTMENT_CART_ADD_CART)){//加入购物车返回信息
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){
						String data = jsonobj.getString("data").toString();
						JSONObject JSONdata = new JSONObject(data);
						// On success the message is read from inside data, while the failure
						// message below sits at the top level.
						String message = JSONdata.getString("message");
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
						// Reload the cart so the count badge and total reflect the item just
						// added.
						requestShoppingCart();
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(url.equals(UrlConfig.WSC_DEPARTMENT_CART_GET_CART)){//获取购物车返回信息
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if(state.equals("1")){
						String data = jsonobj.getString("data").toString();
						JSONArray JSONArrayData = new JSONArray(data);
						listShoppingCarts = StockShoppingCart.parserJSONArray(JSONArrayData);
						price = StockShoppingCart.shoppingCartTotalPrice(listShoppingCarts);
						tvGoodsMoney.setText(price);
						// The badge shows the number of cart entries, not the sum of their
						// quantities; an empty cart hides it.
						if(listShoppingCarts.size() > 0){
							tvShoppingCartCount.setVisibility(View.VISIBLE);
							tvShoppingCartCount.setText(listShoppingCarts.size() + "");
						}else{
							tvShoppingCartCount.setVisibility(View.GONE);
						}
					}
					if(state.equals("0")){
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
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
		switch (v.getId()) {
		case R.id.image_stock_goods_list_search:
			// A new search always restarts at start "0" and sets isBuilding, so its first page
			// replaces what is shown.
			login_token = UserInfoBean.login_token;
			sid = shop.getSid();
			company_id = stockSupplier.getId();
			keyword = etGoodsSearch.getText().toString();
			// The category is left out of the map here. The value last set by the spinner is kept
			// for the search.
			if(keyword == null){
				keyword = "";
			}
			start = "0";
			mapGetGoods.put("login_token", login_token);
			mapGetGoods.put("sid", sid);
			mapGetGoods.put("company_id", company_id);
			mapGetGoods.put("keyword", keyword);
			mapGetGoods.put("start", start);
			new ConnectThread(UrlConfig.WSC_DEPARTMENT_GOODS_GET_GOODS, mapGetGoods, this).run();
			isLoading = true;
			isBuilding = true; 
			break;
		case R.id.ll_stock_goods_list_shopping_cart:
			// The same shop and supplier are passed on so the cart screen works on this supplier's
			// cart.
			intent = new Intent(this,StockShoppingcartActivity.class);
			intent.putExtra("Shop", shop);
			intent.putExtra("StockSupplier", stockSupplier);
			startActivity(intent);
			break;
		case R.id.ib_titlebar_left:
			finish();
			break;
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch(parent.getId()){
			case R.id.spinner_stock_goods_list_class_id:
			// Position 0 is the "全部分类" entry and sends category "0". Choosing another category
			// than the one searched starts a new search from the first row.
			if(position == 0){
				category_id = "0";
			}else{
				// The chosen name is looked up in goodsTypes to get its id; arrayGoodsClassId was
				// built from those names in the same order.
				String goodsTpye = arrayGoodsClassId[position];
				Iterator<StockGoodsType> iter = goodsTypes.iterator();
				while(iter.hasNext()){
					StockGoodsType goodsType = iter.next();
					if(goodsType.getName() == goodsTpye){
						category_id = goodsType.getId()+"";
						break;
					}
				}
			}
			// After the category response stores "0", a report of position 0 from the spinner
			// matches it and no second search is sent.
			if(!category_id.equals(mapGetGoods.get("category_id"))){
				mapGetGoods.put("category_id", category_id);
				imageGoodsSearch.performClick();
			}
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	/**
	 * 向购物车中添加商品
	 */
	@Override
	public void onClick(int position, int index) {
		// position is a row in the adapter; that item's gid and stock number go into the
		// add-to-cart request.
		StockGoods stockGoods = (StockGoods) adapter.getItem(position);
		String login_token = UserInfoBean.login_token;
		String sid = shop.getSid();
		String company_id = stockSupplier.getId();
		String gid = stockGoods.getGid();
		String num = stockGoods.getStockNum();
		// An empty stock number is sent as a quantity of "100".
		if(num.equals("")){
			num = "100";
		}
		mapAddShoppingCart.put("login_token", login_token);
		mapAddShoppingCart.put("sid", sid);
		mapAddShoppingCart.put("company_id", company_id);
		mapAddShoppingCart.put("gid", gid);
		mapAddShoppingCart.put("num", num);
		// The reply is handled in fillData under WSC_DEPARTMENT_CART_ADD_CART.
		new ConnectThread(UrlConfig.WSC_DEPARTMENT_CART_ADD_CART, mapAddShoppingCart, this).run();	
	}
	/**
	 * 获取购物车列表信息
	 */
	private void requestShoppingCart(){
		// Called after categories load and after each successful add; the reply sets the badge and
		// total in fillData.
		String login_token = UserInfoBean.login_token;
		String sid = shop.getSid();
		String company_id = stockSupplier.getId();
		mapGetShoppingCart.put("login_token", login_token);
		mapGetShoppingCart.put("sid", sid);
		mapGetShoppingCart.put("company_id", company_id);
		new ConnectThread(UrlConfig.WSC_DEPARTMENT_CART_GET_CART, mapGetShoppingCart, this).run();
	}
	
}
