/*
 * Shows one shop's goods in a paged list, filtered by the status, order and class spinners, and
 * handles the actions that change that list. Each request is a ConnectThread call built from one
 * of the parameter maps, and fillData handles the reply by checking the bundle's url. onResume
 * loads the classes, and that reply clicks the search button, which fetches page one of the goods.
 * Scrolling to the last row fetches the next page. When the first unfiltered page is empty,
 * template shops are offered as checkboxes. Adding them starts a 60-second countdown that
 * re-enables the search button and then runs the search again.
 */
package com.mirotec.songcai.view.shops;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.adapter.MyGoodsAdapter;
import com.mirotec.songcai.adapter.ShopGoodsListClickHelp;
import com.mirotec.songcai.model.UserGoods;
import com.mirotec.songcai.model.UserGoodsShopModels;
import com.mirotec.songcai.model.UserGoodsType;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺商品管理<br>
 * 列出所有商品<br>
 * 筛选显示以及跳转到商品编辑列表
 * 
 */
public class ShopGoodManageActivity extends BaseActivity implements
		OnItemSelectedListener, OnClickListener, ShopGoodsListClickHelp,
		OnItemClickListener {
	/**
	 * The labels are only displayed; onItemSelected sends the chosen position (0 or 1) as the
	 * "status" parameter.
	 */
	private static final String[] arrayGoodsStatus = {"上架商品", "下架商品"};
	/**
	 * As with status, the selected index (0, 1 or 2) is what goes into the "order" parameter, not
	 * the label text.
	 */
	private static final String[] arrayGoodsOrder = {"销量", "价格","最新上架" };
	/**
	 * Ten fixed checkbox slots for template shops; a models reply fills at most the first ten and
	 * leaves the rest hidden.
	 */
	private CheckBox[] arrayCheckGoodsShopModel;
	/**
	 * Built from the class reply: index 0 is the "all" entry, the last index opens class editing,
	 * and the indexes in between are class names in goodsTypes order.
	 */
	private String[] arrayGoodsClassId;
	private Button btShopGoodsManageSearch, btGoodsManageAddModelShop;//搜索 添加组合
	private Spinner spinnerGoodsManageStatus, spinnerGoodsManageOrder,
			spinnerGoodsManageClassId;//商品状态 商品排序 商品分类
	private TextView tvTitelCenter, tvTitelRight,//标题 添加商品
			tvGoodsShopModel;//组合店铺
	private ArrayAdapter<String> adapterGoodsStatus = null,
			adapterGoodsOrder = null, adapterGoodsClassId = null;
	/**
	 * Request parameters kept as strings because they go straight into the string maps; start is
	 * the paging offset.
	 */
	private String status, order, class_id, login_token, sid, start;
	/**
	 * One map per request type, reused across calls, so keys such as status, order and class_id
	 * stay in mapGetGoods from one page request to the next.
	 */
	private Map<String, String> mapGetGoods = new HashMap<String, String>(),
			mapGetType = new HashMap<String, String>(),
			mapChangeStatus = new HashMap<String, String>(),
			mapGetGoodsShopModel = new HashMap<String, String>(),
			mapSetGoodsShopModel = new HashMap<String, String>();
	private ListView listGoodsManageGoods;//商品列表
	/**
	 * Set when a request is sent and cleared at the top of fillData on any reply; the scroll
	 * listener only requests a new page while it is false.
	 */
	private boolean isLoading = false;
	private ImageButton ibTitelLeft;//返回
	/**
	 * 0 means the last page was full (a multiple of 20 rows), so more may exist; 1 means the list
	 * has reached its end.
	 */
	private int orderState = 0;
	private UserShop shop;//店铺信息
	private MyGoodsAdapter adapter;
	private List<UserGoods> listGoods;
	private List<UserGoodsType> goodsTypes;
	private List<UserGoodsShopModels> goodsShopModels;
	// 滚动条位置
	private int scrollPos;
	private int scrollTop;
	private int totalcount;
	/**
	 * True while the next goods reply should replace the list rather than append to it; the search
	 * click sets it and the first non-empty reply clears it.
	 */
	private boolean isBuilding = true;
	/**
	 * Ticks once a second after template shops are added; cancelled by the handler at zero or in
	 * onDestroy.
	 */
	private Timer timer;//添加组合店铺定时器
	/**
	 * Seconds left in the countdown; the timer thread decrements it and posts each new value to
	 * mHandler.
	 */
	private int sendMessageInterval = 0; // 显示多少秒后重试
	/** 定义Handler对象，实现定时器效果 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_goods_manage);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Runs on the main thread and receives the timer's countdown ticks, so button changes
		// happen on the UI thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg != null) {
					String time = msg.getData().getString(
							"sendMessageInterval");
					// Zero is the last tick. It re-enables the search button, runs a fresh search
					// so the added goods show up, and stops the timer so no further ticks arrive.
					if (Integer.parseInt(time) == 0) {
						btShopGoodsManageSearch.setClickable(true);
						btShopGoodsManageSearch.setText(R.string.search);
						Toast.makeText(ShopGoodManageActivity.this, "样板店添加完成",
								Toast.LENGTH_SHORT).show();
						btShopGoodsManageSearch.performClick();
						timer.cancel();
					} else {
						// Any other value keeps the search button unclickable and shows the
						// seconds left, so no search can start while the templates are being
						// added.
						btShopGoodsManageSearch.setClickable(false);
						btShopGoodsManageSearch.setText("加载中请稍后("
								+ time + ")");
						
					}

					
				}
				super.handleMessage(msg);
			}

		};
	}
	/**
	 * Cancelling the timer here stops ticks being posted to a handler whose activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer!=null)
		{
			timer.cancel();
		}
		
	}

	/**
	 * Reads the shop passed in the "Shop" extra; later requests take its sid, so this method
	 * assumes the extra is present.
	 */
	@Override
	public void setupView() {
		shop = (UserShop) getIntent().getSerializableExtra("Shop");
		spinnerGoodsManageStatus = (Spinner) findViewById(R.id.spinner_goods_manage_status);
		spinnerGoodsManageOrder = (Spinner) findViewById(R.id.spinner_goods_manage_order);
		spinnerGoodsManageClassId = (Spinner) findViewById(R.id.spinner_goods_manage_class_id);
		listGoodsManageGoods = (ListView) findViewById(R.id.list_goods_manage_goods);
		tvTitelCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		tvTitelRight = (TextView) findViewById(R.id.tv_titlebar_right);
		tvTitelCenter.setText("商品管理(" + shop.getCompany() + ")");
		tvTitelRight.setText("+添加");
		btShopGoodsManageSearch = (Button) findViewById(R.id.bt_goods_manage_search);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		// The ten template-shop checkboxes start hidden, as do the add button and its label; a
		// models reply reveals only as many boxes as it has entries.
		arrayCheckGoodsShopModel = new CheckBox[10];
		arrayCheckGoodsShopModel[0] = (CheckBox) findViewById(R.id.cb_shop_goods_models1);
		arrayCheckGoodsShopModel[1] = (CheckBox) findViewById(R.id.cb_shop_goods_models2);
		arrayCheckGoodsShopModel[2] = (CheckBox) findViewById(R.id.cb_shop_goods_models3);
		arrayCheckGoodsShopModel[3] = (CheckBox) findViewById(R.id.cb_shop_goods_models4);
		arrayCheckGoodsShopModel[4] = (CheckBox) findViewById(R.id.cb_shop_goods_models5);
		arrayCheckGoodsShopModel[5] = (CheckBox) findViewById(R.id.cb_shop_goods_models6);
		arrayCheckGoodsShopModel[6] = (CheckBox) findViewById(R.id.cb_shop_goods_models7);
		arrayCheckGoodsShopModel[7] = (CheckBox) findViewById(R.id.cb_shop_goods_models8);
		arrayCheckGoodsShopModel[8] = (CheckBox) findViewById(R.id.cb_shop_goods_models9);
		arrayCheckGoodsShopModel[9] = (CheckBox) findViewById(R.id.cb_shop_goods_models10);
		btGoodsManageAddModelShop = (Button) findViewById(R.id.bt_goods_manage_add_model_shop);
		tvGoodsShopModel = (TextView) findViewById(R.id.tv_goods_shop_model);
		for (int i = 0; i < arrayCheckGoodsShopModel.length; i++) {
			arrayCheckGoodsShopModel[i].setVisibility(View.GONE);
		}
		btGoodsManageAddModelShop.setVisibility(View.GONE);
		tvGoodsShopModel.setVisibility(View.GONE);

	}

	/**
	 * Wires the status and order spinners now. The class spinner gets its adapter and listener
	 * only once the class reply arrives in fillData.
	 */
	@Override
	public void setListener() {
		adapterGoodsStatus = new ArrayAdapter<String>(this,
				R.layout.spinner_list, arrayGoodsStatus);
		adapterGoodsStatus
				.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		adapterGoodsOrder = new ArrayAdapter<String>(this,
				R.layout.spinner_list, arrayGoodsOrder);
		adapterGoodsOrder
				.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		spinnerGoodsManageStatus.setAdapter(adapterGoodsStatus);
		spinnerGoodsManageOrder.setAdapter(adapterGoodsOrder);
		spinnerGoodsManageStatus.setOnItemSelectedListener(this);
		spinnerGoodsManageOrder.setOnItemSelectedListener(this);
		btShopGoodsManageSearch.setOnClickListener(this);
		btGoodsManageAddModelShop.setOnClickListener(this);
		tvTitelRight.setOnClickListener(this);
		listGoodsManageGoods.setOnItemClickListener(this);
		ibTitelLeft.setOnClickListener(this);
		// Paging trigger: when scrolling stops with the last row visible and no request in flight,
		// it asks for the next page or reports that the list is complete.
		listGoodsManageGoods.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当屏幕停止滚动时
				case OnScrollListener.SCROLL_STATE_IDLE:
					// For example, with 20 rows loaded, last visible position 19 equals totalcount
					// - 1, so start becomes "20" and the next page is requested.
					int positon = view.getLastVisiblePosition();
					totalcount = adapter.getCount();
					if (positon == totalcount - 1 && !isLoading) {
						if (orderState == 0) {
								start = totalcount + "";
								mapGetGoods.put("start", start);
								new ConnectThread(UrlConfig.WSC_GOODS_GET_GOODS,
										mapGetGoods, ShopGoodManageActivity.this)
										.run();
							// Marking a request as in flight before the reply keeps repeated idle
							// events from sending the same page twice.
							isLoading = true;
							// 获取滚动条位置
							scrollPos = listGoodsManageGoods
									.getFirstVisiblePosition();
							View v = listGoodsManageGoods.getChildAt(0);
							scrollTop = (v == null) ? 0 : v.getTop();
						}
						// orderState 1 means the last page had fewer than 20 rows, so the user is
						// only told that all data has been read.
						if (orderState == 1) {
							Toast.makeText(ShopGoodManageActivity.this, "数据读取完毕",
									Toast.LENGTH_SHORT).show();
						}

					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

	}

	/**
	 * Handles every reply, branching on the "url" key of the bundle. Each branch parses a JSON
	 * object with a "state" field; "1" is success, and for "0" the "message" text is shown in a
	 * toast.
	 */
	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			// Cleared for any reply, before the url is checked, so paging is unblocked even when
			// the JSON fails to parse.
			isLoading = false;
			Bundle b = msg.getData();
			String json = b.getString("json");
			String url = b.getString("url");
			// Class list reply: builds the class spinner entries and then clicks search, so the
			// goods load only after the classes are known.
			if (url.equals(UrlConfig.WSC_GOODS_GET_CLASS)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						goodsTypes = new ArrayList<UserGoodsType>();
						goodsTypes = UserGoodsType
								.parserJSONArray(new JSONArray(data));
						// Two extra slots wrap the names. With 3 classes the array has 5 entries:
						// "all" at 0, names at 1–3 and "add class" at 4.
						arrayGoodsClassId = new String[goodsTypes.size() + 2];
						arrayGoodsClassId[0] = "全部分类";
						arrayGoodsClassId[goodsTypes.size() + 1] = "添加分类";
						for (int i = 0; i < goodsTypes.size(); i++) {
							arrayGoodsClassId[i + 1] = goodsTypes.get(i)
									.getName();
						}
					adapterGoodsClassId = new ArrayAdapter<String>(this,
							R.layout.spinner_list, arrayGoodsClassId);
					adapterGoodsClassId
							.setDropDownViewResource(android.R.layout.simple_list_item_checked);
					spinnerGoodsManageClassId.setAdapter(adapterGoodsClassId);
					spinnerGoodsManageClassId.setOnItemSelectedListener(this);
					}
					// Runs even when state is not "1", so the goods search still happens when the
					// class reply fails.
					btShopGoodsManageSearch.performClick();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Goods page reply: parses one page into listGoods. It then either rebuilds or extends
			// the list, decides whether more pages exist, and may offer template shops.
			if (url.equals(UrlConfig.WSC_GOODS_GET_GOODS)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						// An empty data string is treated as an empty array, so the rest of the
						// branch runs with zero goods after the "no goods" toast.
						if (data.equals("")) {
							Toast.makeText(ShopGoodManageActivity.this, "没有商品",
									Toast.LENGTH_LONG).show();
							data = "[]";
						}
						// listGoods holds only this reply's page, not everything shown so far; the
						// size checks below are per page.
						listGoods = new ArrayList<UserGoods>();
						JSONArray jsonArrayGoods = new JSONArray(data);
						for (int i = 0; i < jsonArrayGoods.length(); i++) {
							UserGoods goods = new UserGoods();
							JSONObject jsonShop = jsonArrayGoods
									.getJSONObject(i);
							goods.setGid(jsonShop.getString("gid"));
							goods.setUid(jsonShop.getString("uid"));
							goods.setSid(jsonShop.getString("sid"));
							goods.setCategory_id(jsonShop
									.getString("category_id"));
							goods.setClass_id(jsonShop.getString("class_id"));
							goods.setTag(jsonShop.getString("tag"));
							goods.setCityid(jsonShop.getString("cityid"));
							goods.setTitle(jsonShop.getString("title"));
							goods.setGoodsinfo(jsonShop.getString("goodsinfo"));
							goods.setImage(jsonShop.getString("image"));
							goods.setImg(jsonShop.getString("img"));
							goods.setSound(jsonShop.getString("sound"));
							goods.setSound_time(jsonShop
									.getString("sound_time"));
							goods.setCost_price(jsonShop
									.getString("cost_price"));
							goods.setOriginal_price(jsonShop
									.getString("original_price"));
							goods.setSale_price(jsonShop
									.getString("sale_price"));
							goods.setUnit(jsonShop.getString("unit"));
							goods.setGoods_type(jsonShop
									.getString("goods_type"));
							goods.setSend_type(jsonShop.getString("send_type"));
							goods.setFare(jsonShop.getString("fare"));
							goods.setAppointement(jsonShop
									.getString("appointement"));
							goods.setSendcitylist(jsonShop
									.getString("sendcitylist"));
							goods.setCtime(jsonShop.getString("ctime"));
							goods.setUpdatetime(jsonShop
									.getString("updatetime"));
							goods.setBegintime(jsonShop.getString("begintime"));
							goods.setStarttime(jsonShop.getString("starttime"));
							goods.setEndtime(jsonShop.getString("endtime"));
							goods.setSelltime(jsonShop.getString("selltime"));
							goods.setGrade(jsonShop.getString("grade"));
							goods.setAffusion(jsonShop.getString("affusion"));
							goods.setAttention(jsonShop.getString("attention"));
							goods.setFavorite(jsonShop.getString("favorite"));
							goods.setComment_num(jsonShop
									.getString("comment_num"));
							goods.setLimit_num(jsonShop.getString("limit_num"));
							goods.setDay_num(jsonShop.getString("day_num"));
							goods.setBuy_num(jsonShop.getString("buy_num"));
							goods.setGoods_num(jsonShop.getString("goods_num"));
							goods.setReturn_num(jsonShop
									.getString("return_num"));
							goods.setIsrecommend(jsonShop
									.getString("isrecommend"));
							goods.setIshot(jsonShop.getString("ishot"));
							goods.setIspromotion(jsonShop
									.getString("ispromotion"));
							goods.setFromflag(jsonShop.getString("fromflag"));
							goods.setStatus(jsonShop.getString("status"));
							goods.setBrand(jsonShop.getString("brand"));
							goods.setIsconversion(jsonShop
									.getString("isconversion"));
							goods.setCredits(jsonShop.getString("credits"));
							goods.setSortnum(jsonShop.getString("sortnum"));
							listGoods.add(goods);
						}
						// Template shops are requested only when the first page of
						// on-shelf-position 0 goods in all classes is empty. In every other case
						// the template controls are hidden again.
						if (listGoods.size() < 1 && status.equals("0")
								&& class_id.equals("0") && isBuilding) {
							mapGetGoodsShopModel.put("login_token",
									UserInfoBean.login_token);
							mapGetGoodsShopModel.put("sid", shop.getSid());
							new ConnectThread(UrlConfig.WSC_GOODS_GET_MODELS,
									mapGetGoodsShopModel, this).run();
							isLoading = true;

						} else {
							for (int i = 0; i < arrayCheckGoodsShopModel.length; i++) {
								arrayCheckGoodsShopModel[i]
										.setVisibility(View.GONE);
							}
							btGoodsManageAddModelShop.setVisibility(View.GONE);
							tvGoodsShopModel.setVisibility(View.GONE);

						}

						// Page size is 20: 20 rows give 20 % 20 == 0, so orderState stays 0 and
						// another page may be fetched. 13 or 0 rows set it to 1, which ends
						// paging.
						if (listGoods.size() == 0
								|| listGoods.size() % 20 != 0) {
							orderState = 1;
						} else {
							orderState = 0;
						}
						// On a new search the adapter is rebuilt from this page. On later pages
						// the rows are handed to addMoreShop, and the list is scrolled back to the
						// saved scrollPos and scrollTop, because setAdapter resets the scroll
						// position.
						if (listGoods.size() != 0) {
							if (isBuilding == true) {
								listGoodsManageGoods
										.setVisibility(View.VISIBLE);
								adapter = new MyGoodsAdapter(listGoods,
										this, this);
								listGoodsManageGoods.setAdapter(adapter);
								isBuilding = false;
								Log.e("adapter", "1");

							} else {
								adapter.addMoreShop(listGoods);
								listGoodsManageGoods.setAdapter(adapter);
								listGoodsManageGoods.setSelectionFromTop(
										scrollPos, scrollTop);
								adapter.notifyDataSetChanged();
							}
						} else if (isBuilding) {
							// An empty first page hides the list entirely; an empty later page
							// leaves the existing rows as they are.
							listGoodsManageGoods.setVisibility(View.GONE);
						}
					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message").toString();
						Toast.makeText(ShopGoodManageActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Status change reply: on success the list reloads from the first page, so the changed
			// item moves to its new filter.
			if (url.equals(UrlConfig.WSC_GOODS_UPDATE_GOODS_STATUS)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						Toast.makeText(ShopGoodManageActivity.this, "修改成功",
								Toast.LENGTH_LONG).show();
						btShopGoodsManageSearch.performClick();
					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message").toString();
						Toast.makeText(ShopGoodManageActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Template shop reply: labels and reveals one checkbox per entry, up to ten, and keeps
			// id and company pairs in goodsShopModels so checked boxes can be mapped back to ids.
			if (url.equals(UrlConfig.WSC_GOODS_GET_MODELS)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						goodsShopModels = new ArrayList<UserGoodsShopModels>();
						JSONArray jsonArrayShopModels = new JSONArray(data);
						Log.e("Type count", jsonArrayShopModels.length() + "");
						// The second bound stops a reply with more than ten entries from running
						// past the checkbox array.
						for (int i = 0; i < jsonArrayShopModels.length() && i < arrayCheckGoodsShopModel.length; i++) {
							UserGoodsShopModels shopModel = new UserGoodsShopModels();
							JSONObject jsonShopModel = jsonArrayShopModels
									.getJSONObject(i);
							shopModel.setId(jsonShopModel.getString("id"));
							shopModel.setCompany(jsonShopModel
									.getString("company"));
							arrayCheckGoodsShopModel[i]
									.setVisibility(View.VISIBLE);
							arrayCheckGoodsShopModel[i].setText(jsonShopModel
									.getString("company"));
							goodsShopModels.add(shopModel);

						}
						btGoodsManageAddModelShop.setVisibility(View.VISIBLE);
						tvGoodsShopModel.setVisibility(View.VISIBLE);
					} else if (state.equals("0")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(ShopGoodManageActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Template add reply: on success starts the 60-second countdown and hides the template
			// controls.
			if (url.equals(UrlConfig.WSC_GOODS_SUPPLIER_MODELS)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						sendMessageInterval = 60;
						timer = new Timer();
						// No delay, then a 1000 ms period. The first tick posts 59 at once and the
						// tick that posts 0 comes about 59 seconds later, after which the handler
						// cancels the timer. The nonzero check keeps the value from going below
						// zero.
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								if (sendMessageInterval != 0) {
									sendMessageInterval = sendMessageInterval - 1;
									Message msg = new Message();
									Bundle b = new Bundle();
									b.putString("sendMessageInterval",
											sendMessageInterval + "");
									msg.setData(b);
									mHandler.sendMessage(msg);
								}

							}
						}, 0, 1000);
						Toast.makeText(ShopGoodManageActivity.this,
								"添加成功请一分钟后进行查询店铺商品,期间请勿重复操作",
								Toast.LENGTH_LONG).show();
						for (int i = 0; i < arrayCheckGoodsShopModel.length; i++) {
							arrayCheckGoodsShopModel[i].setVisibility(View.GONE);
						}
						btGoodsManageAddModelShop.setVisibility(View.GONE);
						tvGoodsShopModel.setVisibility(View.GONE);
					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(ShopGoodManageActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Stores each spinner choice in mapGetGoods. The new filter takes effect on the next search
	 * click, not when the selection changes.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spinner_goods_manage_status:
			status = position + "";
			mapGetGoods.put("status", status);
			break;
		case R.id.spinner_goods_manage_order:
			order = position + "";
			mapGetGoods.put("order", order);
			break;
		case R.id.spinner_goods_manage_class_id:
			// Position 0 clears the class filter to "0". The last position is the "add class"
			// entry, which opens ShopGoodsChangeTypeActivity with the current classes and shop and
			// leaves class_id unchanged.
			if (position == 0) {
				class_id = "0";
				mapGetGoods.put("class_id", class_id);
			} else if (position == arrayGoodsClassId.length - 1) {
				Intent intent = new Intent(this, ShopGoodsChangeTypeActivity.class);
				intent.putExtra("goodsType", (Serializable)goodsTypes);
				intent.putExtra("Shop", shop);
				startActivity(intent);
			} else {
				// Middle positions map a label back to its class id by searching goodsTypes for a
				// matching name.
				String goodsTpye = arrayGoodsClassId[position];
				for (UserGoodsType goodsType : goodsTypes) {
					if (goodsType.getName() == goodsTpye) {
						class_id = goodsType.getId() + "";
						mapGetGoods.put("class_id", class_id);
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on each return to the screen. It requests the class list again and resets the class
	 * filter to "0", so the goods list reloads once that reply clicks search.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		login_token = UserInfoBean.login_token;
		mapGetType.put("login_token", login_token);
		mapGetType.put("sid", shop.getSid());
		new ConnectThread(UrlConfig.WSC_GOODS_GET_CLASS, mapGetType, this).run();
		class_id = "0";
		mapGetGoods.put("class_id", class_id);
		isLoading = true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Handles the template add button, search, add goods and back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_goods_manage_add_model_shop:
			// Builds a comma-terminated id list from the checked boxes that are visible, matching
			// each checkbox label to a company name. Two checked shops with ids 5 and 8 give
			// "5,8,". With nothing checked, ids stays null.
			String ids = null;
			for (int i = 0; i < arrayCheckGoodsShopModel.length; i++) {
				if (arrayCheckGoodsShopModel[i].getVisibility() == View.VISIBLE && arrayCheckGoodsShopModel[i].isChecked()) {
					String name = arrayCheckGoodsShopModel[i].getText()
							.toString();
					for (UserGoodsShopModels goodsShopModel : goodsShopModels) {
						if (goodsShopModel.getCompany().equals(name)) {
							if (ids == null) {
								ids = goodsShopModel.getId() + ",";
							} else {
								ids = ids + goodsShopModel.getId() + ",";
							}
						}

					}
				}
			}
			sid = shop.getSid();
			login_token = UserInfoBean.login_token;
			mapSetGoodsShopModel.put("sid", sid);
			mapSetGoodsShopModel.put("login_token", login_token);
			mapSetGoodsShopModel.put("ids", ids);
			new ConnectThread(UrlConfig.WSC_GOODS_SUPPLIER_MODELS,
					mapSetGoodsShopModel, this).run();
			isLoading = true;

			break;
		// Search always restarts from offset 0 and sets isBuilding, so the reply replaces the list
		// instead of appending to it.
		case R.id.bt_goods_manage_search:
			login_token = UserInfoBean.login_token;
			sid = shop.getSid();
			start = "0";
			mapGetGoods.put("start", start);
			mapGetGoods.put("login_token", login_token);
			mapGetGoods.put("sid", sid);
			isLoading = true;
			isBuilding = true;
			new ConnectThread(UrlConfig.WSC_GOODS_GET_GOODS, mapGetGoods, this)
					.run();
			break;
		// Opens ShopGoodsAddGoods without a "Goods" extra, passing the current classes and shop.
		case R.id.tv_titlebar_right:
			Intent intent = new Intent(this, ShopGoodsAddGoods.class);
			intent.putExtra("goodsType", (Serializable) goodsTypes);
			intent.putExtra("Shop", shop);
			startActivity(intent);
			break;
		case R.id.ib_titlebar_left:
			this.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Row button callback from the goods adapter: index 3 toggles a good's status, 2 opens it for
	 * editing and 1 opens its detail view.
	 */
	@Override
	public void onClick(int position, int index) {
		switch (index) {
		case 3:
			login_token = UserInfoBean.login_token;
			UserGoods goodsStatus = (UserGoods) adapter.getItem(position);
			// This local variable hides the status field, so the list filter is not changed. "0"
			// becomes "1", "1" becomes "0", and any other value is sent as "0".
			String status = "0";
			if (goodsStatus.getStatus().equals("0")) {
				status = "1";
			}
			if (goodsStatus.getStatus().equals("1")) {
				status = "0";
			}
			sid = goodsStatus.getSid();
			String gid = goodsStatus.getGid();
			mapChangeStatus.put("login_token", login_token);
			mapChangeStatus.put("sid", sid);
			mapChangeStatus.put("gid", gid);
			mapChangeStatus.put("status", status);
			new ConnectThread(UrlConfig.WSC_GOODS_UPDATE_GOODS_STATUS,
					mapChangeStatus, this).run();
			isLoading = true;
			break;
		// Reuses ShopGoodsAddGoods for editing by also passing the selected good in the "Goods"
		// extra.
		case 2:
			UserGoods goods = (UserGoods) adapter.getItem(position);
			Intent intent = new Intent(this, ShopGoodsAddGoods.class);
			intent.putExtra("Shop", shop);
			intent.putExtra("Goods", goods);
			startActivity(intent);
			break;
		case 1:
			UserGoods goods1 = (UserGoods) adapter.getItem(position);
			Intent intent1 = new Intent(this, ShopGoodsShowActivity.class);
			intent1.putExtra("Shop", shop);
			intent1.putExtra("Goods", goods1);
			startActivity(intent1);
			break;
		default:
			break;
		}

	}

	/**
	 * Tapping a row does the same as the row's index 1 button: it opens the detail view for that
	 * good.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserGoods goods1 = (UserGoods) adapter.getItem(position);
		Intent intent1 = new Intent(this, ShopGoodsShowActivity.class);
		intent1.putExtra("Shop", shop);
		intent1.putExtra("Goods", goods1);
		startActivity(intent1);

	}

}
