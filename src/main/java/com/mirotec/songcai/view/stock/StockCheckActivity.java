/*
 * Shows a shop's stock orders as a paged list and opens a detail screen for the tapped order. Each
 * resume requests the first page from offset 0 through ConnectThread, with this activity as
 * callback, and fillData parses the reply: the first page builds a new adapter and later pages are
 * appended to it. Stopping a scroll on the last row requests the next page, using the current row
 * count as the offset. The flags isLoading, isBuilding and orderState are shared by the scroll
 * listener, getCheckList and fillData to hold back duplicate requests, choose between replacing
 * and appending, and stop paging once it has ended.
 */
package com.mirotec.songcai.view.stock;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.adapter.StockCheckAdapter;
import com.mirotec.songcai.model.StockCheck;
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

public class StockCheckActivity extends BaseActivity implements OnClickListener,OnItemClickListener
{
	/**
	 * Request parameters reused for every page; getCheckList fills in the token, the shop id and a
	 * start of "0", and the scroll listener only overwrites start.
	 */
	private Map<String,String> mapGetCheckList = new HashMap<String,String>();
	private List<StockCheck> listStockChecks;

	private StockCheckAdapter adapter;
	String start;
	private int totalcount;
	/**
	 * True from sending a request until fillData handles a reply; the scroll listener checks it
	 * before asking for another page.
	 */
	private boolean isLoading = false;
	/**
	 * 0 while more pages may exist, 1 once a short or empty page has arrived.
	 */
	private int orderState = 0;
	/**
	 * True when the next reply should replace the list rather than be appended to it.
	 */
	private boolean isBuilding = true;

	private ListView listViewGoods;
	private ImageButton ibTitelLeft;
	private TextView tvTitleCenter;
	private UserShop shop;

	/**
	 * First visible row and its pixel offset, saved before a page request and restored after
	 * fillData sets the adapter again.
	 */
	private int scrollPos;
	private int scrollTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, as the Android framework
		// requires.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_check);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}
	@Override
	protected void onResume() {
		// Runs on first show and on every return from the detail screen, so the list is reloaded
		// from the start each time.
		super.onResume();

		// 加载订单
		getCheckList();
	}

	@Override
	public void setupView() {
		// The shop arrives as a serializable extra; getCheckList uses it without a null check, so
		// the caller must supply it.
		shop = (UserShop) getIntent().getSerializableExtra("Shop");
		listViewGoods = (ListView) findViewById(R.id.list_stock_check_check);
		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		if(shop != null)
		{
			tvTitleCenter.setText("账"+"单"+"("+shop.getCompany()+")");
		}
	}

	@Override
	public void setListener() {
		ibTitelLeft.setOnClickListener(this);
		listViewGoods.setOnItemClickListener(this);
		// 监听滚动采取分页事件
		listViewGoods.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState)
				{
				case OnScrollListener.SCROLL_STATE_IDLE:// 滚动停止
					int positon = view.getLastVisiblePosition();
					totalcount = adapter.getCount();
					// A load starts only when the scroll stops on the very last row: with 20 rows
					// loaded, last visible position 19 equals 20 - 1.
					if (positon == totalcount -1 && !isLoading)
					{
						if(orderState == 0)
						{
							// 已加载的条数作为下一页的起始位置
							start = totalcount+"";
							// For example, with 40 rows loaded the next request is sent with
							// start=40.
							mapGetCheckList.put("start", start);
							new ConnectThread(UrlConfig.WSC_DEPARTMENT_ORDER_INDEX, mapGetCheckList, StockCheckActivity.this).run();
							isLoading = true;// 将状态变一下，否则会重复加载
							// The position is captured now because fillData calls setAdapter
							// again, which would otherwise move the list back to the top.
							scrollPos = listViewGoods.getFirstVisiblePosition();
							View v = listViewGoods.getChildAt(0);
							scrollTop = v == null ? 0 : v.getTop();
						}
						// Paging has ended, so reaching the bottom only shows a toast.
						if(orderState == 1)
						{
							Toast.makeText(StockCheckActivity.this, "数据读取完毕", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void fillData(Message msg) {
		if(msg != null)
		{
			// Any reply clears the flag, even one for another URL or one that fails to parse, so
			// paging can continue.
			isLoading = false;
			Bundle b = msg.getData();
			String json = b.getString("json");
			boolean isCheckList = b.getString("url").equals(UrlConfig.WSC_DEPARTMENT_ORDER_INDEX);
			try {
				if(isCheckList)
				{
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1"))
					{
						String data = jsonobj.getString("data").toString();
						JSONArray JSONArratData = new JSONArray(data);
						listStockChecks = StockCheck.parserJSONArray(JSONArratData);
						// A full page of 20 rows, or any multiple of 20, keeps paging open; a page
						// of 13 rows or of 0 rows sets orderState to 1.
						if(listStockChecks.size() == 0 || listStockChecks.size() % 20 != 0)
						{
							orderState = 1;
						}else
						{
							orderState = 0;
						}
						if(listStockChecks.size() != 0)
						{
							listViewGoods.setVisibility(View.VISIBLE);
							// The first page after getCheckList builds a fresh adapter, replacing
							// any list shown before the resume.
							if(isBuilding)
							{
								adapter = new StockCheckAdapter(listStockChecks, this);
								listViewGoods.setAdapter(adapter);
								isBuilding = false;
							}else
							{
								adapter.addMoreShop(listStockChecks);
								listViewGoods.setAdapter(adapter);
								listViewGoods.setSelectionFromTop(scrollPos, scrollTop);
								adapter.notifyDataSetChanged();
							}
						}else if(isBuilding) {
							// An empty first page hides the list; an empty later page leaves the
							// rows already loaded in place.
							listViewGoods.setVisibility(View.GONE);
						}



					}
					// State "0" carries a server message that is shown as a toast; any other state
					// is ignored.
					if (state.equals("0"))
					{
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG)
						.show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Always starts from offset 0 and sets isBuilding, so the reply replaces the list instead of
	 * being appended.
	 */
	private void getCheckList()
	{
		String login_token = UserInfoBean.login_token;
		String sid = shop.getSid();
		String start = "0";
		mapGetCheckList.put("login_token", login_token);
		mapGetCheckList.put("sid", sid);
		mapGetCheckList.put("start", start);
		new ConnectThread(UrlConfig.WSC_DEPARTMENT_ORDER_INDEX, mapGetCheckList, this).run();
		isLoading = true;
		isBuilding = true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter item at the tapped position is passed to the detail screen together with the
		// shop.
		StockCheck stockCheck = (StockCheck) adapter.getItem(position);
		Intent intent = new Intent(this,StockCheckDetailActivity.class);
		intent.putExtra("Shop", shop);
		intent.putExtra("StockCheck", stockCheck);
		startActivity(intent);
	}
}
