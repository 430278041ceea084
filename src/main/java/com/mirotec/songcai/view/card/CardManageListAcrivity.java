/*
 * Shows the coupon codes in a paged list, fetched from WSC_WXTICKET_GET_CODE by start offset
 * through ConnectThread. onResume empties mTicketCodes and requests offset 0. When scrolling stops
 * on the last row, the scroll listener asks for the next offset, which equals the number of codes
 * collected so far. fillData parses each page and appends it to mTicketCodes, and the page size
 * decides whether more pages may exist. It then builds the adapter from the first page or appends
 * later pages while restoring the scroll position. isLoading blocks a second request until a reply
 * arrives.
 */
package com.mirotec.songcai.view.card;

import com.mirotec.songcai.config.UrlConfig;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.adapter.TicketCodeAdapter;
import com.mirotec.songcai.model.TicketCode;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券列表详情
 */
public class CardManageListAcrivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listViewCard;
	/** Titlebar的左边按钮 返回 **/
	private ImageButton ibTitleLeft;
	/** Titlebar的中间标题 **/
	private TextView tvTitleCenter;
	private List<TicketCode> mTicketCodes;
	private Map<String, String> mapCardOrder = new HashMap<String, String>();
	private TicketCodeAdapter adapter;
	// 保存ListView位置
	private int scrollPos;
	private int scrollTop;
	int totalcount;
	private int orderState = 0;// 0：可继续加载，1：数据已全部加载
	private boolean isLoading = false;
	/**
	 * Stays true until the first non-empty page builds the adapter; onResume sets it back so that
	 * a reload builds a new adapter.
	 */
	private boolean isBuilding = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_manage_list);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void setupView() {
		mTicketCodes = new ArrayList<TicketCode>();
		listViewCard = (ListView) findViewById(R.id.listview_card_manage_list);
		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		tvTitleCenter.setText("卡券列表");
		ibTitleLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);

	}

	@Override
	public void setListener() {

		listViewCard.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int positon;
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					positon = view.getLastVisiblePosition();
					totalcount = adapter.getCount();
					// Fires only when the last adapter row is visible and no request is pending,
					// for example with 20 rows loaded and row 19 visible.
					if (positon == (totalcount - 1) && !isLoading) {
						if (orderState == 0) {// 判断是否加载了20个订单，全部加载完毕后请求的数据不再是20个
							// 则不再获取接口，设置orderState为1
							int start = mTicketCodes.size();
							// The offset is the count already collected, so after two pages of 20
							// the next start is 40.
							getCardCode(start + "");
							isLoading = true;
							scrollPos = listViewCard.getFirstVisiblePosition();
							if (mTicketCodes != null) {
								View v = listViewCard.getChildAt(0);
								// The top of the first child, or 0 when there is none, lets
								// setSelectionFromTop put that row back at the same pixel offset.
								scrollTop = (v == null) ? 0 : v.getTop();
							}
						}
						if (orderState == 1) {
							Toast.makeText(CardManageListAcrivity.this, "数据读取完毕",
									Toast.LENGTH_SHORT).show();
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

		ibTitleLeft.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			// Cleared on any reply, even one this method does not handle, so that scrolling can
			// trigger the next page again.
			isLoading = false;
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			if (bundle.getString("url").equals(
					UrlConfig.WSC_WXTICKET_GET_CODE)) {
				try {
					List<TicketCode> shortTicketOrder = new ArrayList<TicketCode>();
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString(); // 返回数据
						JSONArray jsonArrayOrders = new JSONArray(data);
						shortTicketOrder = TicketCode
								.parserJSONArray(jsonArrayOrders);
						// 加载全部数据点击加载处理
						addMoreOrder(shortTicketOrder);
						// 控制是否继续加载，不足20条或为0时装载完毕
						if ((shortTicketOrder.size()) != 0
								&& (shortTicketOrder.size()) % 20 == 0) {
							orderState = 0;
						} else {
							orderState = 1;
						}

						// An empty page hides the list only when nothing is loaded.
						if (shortTicketOrder.size() != 0) {
							if (isBuilding) {
								listViewCard.setVisibility(View.VISIBLE);
								// The adapter starts from this page's list rather than from
								// mTicketCodes, and later pages reach it through addMoreShop.
								adapter = new TicketCodeAdapter(shortTicketOrder,
										this);
								listViewCard.setAdapter(adapter);
								isBuilding = false; // 已经创建为 false
								Log.e("adapter", "1");
							} else {
								adapter.addMoreShop(shortTicketOrder);
								// Setting the adapter again moves the list back to the top, so the
								// saved position is restored right after.
								listViewCard.setAdapter(adapter);
								listViewCard.setSelectionFromTop(scrollPos,
										scrollTop);
								adapter.notifyDataSetChanged();

							}

						} else if (mTicketCodes.size() == 0) {
							// 订单数据为0 无订单情况
							listViewCard.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads from offset 0 into an emptied list.
		mTicketCodes.clear();
		isBuilding = true;
		getCardCode("0");// 数据请求起始位置
	}

	/** 获取卡券列表 **/
	private void getCardCode(String start) {
		String login_token = UserInfoBean.login_token;
		mapCardOrder.put("login_token", login_token);
		mapCardOrder.put("start", start);
		ConnectThread connectThreadOrder = new ConnectThread(
				UrlConfig.WSC_WXTICKET_GET_CODE, mapCardOrder,
				this);
		connectThreadOrder.run();
	}

	/**
	 * 将新加载的卡券添加到原有数据集合
	 */
	public void addMoreOrder(List<TicketCode> list) {
		// Pages are appended in arrival order, so the list size stays equal to the offset for the
		// next request.
		for (TicketCode ordert : list) {
			mTicketCodes.add(ordert);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_titlebar_left:
			CardManageListAcrivity.this.finish();
			break;
		default:
			break;
		}
	}

}
