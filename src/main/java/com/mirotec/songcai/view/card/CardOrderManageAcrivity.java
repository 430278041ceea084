/*
 * Lists the user's card-voucher orders and filters them by delivery status. Each tab tap recolors
 * the tabs and stores a status code in the shared request map. getOrder then adds the login token
 * and sends the request through ConnectThread. fillData parses the returned array into TicketOrder
 * objects and installs a fresh adapter. onResume simulates a tap on the all-orders tab, so the
 * list reloads every time the screen returns, for example after the detail page marks an order
 * shipped. Tapping a row opens CardOrderDetailAcrivity with that order as a serializable extra.
 */
package com.mirotec.songcai.view.card;

import com.mirotec.songcai.config.UrlConfig;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.adapter.TicketOrderAdapter;
import com.mirotec.songcai.model.TicketOrder;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券订单管理界面
 *
 */
public class CardOrderManageAcrivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /** 全部订单 */
    private TextView tvAllOrder;
    /** 已发货 */
    private TextView tvHasSendOrder;
    /** 未发货 */
    private TextView tvNoSendOrder;
    /** 已取消 */
    private TextView tvHasCancel;
    /** ListView */
    private ListView listviewOrder;
    /** TitleBar Left */
    private ImageButton ibTitleLeft;
    /** TitleBar Text */
    private TextView tvTitleCenter;

    /** 网络请求参数 */
    private Map<String, String> mapOrderList = new HashMap<String, String>();

    /**
     * This adapter is replaced on every successful load. onItemClick reads rows from it, so it
     * must stay the adapter currently set on listviewOrder.
     */
    private TicketOrderAdapter adapter;
    /** 网络请求参数 */
    private String login_token, status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_order_manage);

        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public void setupView() {

        ibTitleLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);

        tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);

        tvTitleCenter.setText("配送信息");
        tvAllOrder = (TextView) findViewById(R.id.tv_shop_order_manage_all_order);
        tvHasSendOrder = (TextView) findViewById(R.id.tv_shop_order_manage_has_send_order);
        tvNoSendOrder = (TextView) findViewById(R.id.tv_shop_order_manage_no_send_order);
        tvHasCancel = (TextView) findViewById(R.id.tv_shop_order_manage_has_cancel_order);
        listviewOrder = (ListView) findViewById(R.id.list_shop_order_manage_order);

        // The cancelled tab is hidden, so only the all, shipped and unshipped filters can be
        // reached.
        tvHasCancel.setVisibility(View.GONE);

    }

    @Override
    public void setListener() {
        tvAllOrder.setOnClickListener(this);
        tvHasSendOrder.setOnClickListener(this);
        tvNoSendOrder.setOnClickListener(this);
        tvHasCancel.setOnClickListener(this);
        ibTitleLeft.setOnClickListener(this);

        listviewOrder.setOnItemClickListener(this);
    }

    /**
     * 处理网络请求返回的数据
     */
    @Override
    public void fillData(Message msg) {
        if (msg != null) {
            Bundle bundle = msg.getData();
            String json = bundle.getString("json");
            // Only the order-list URL is handled. On state "1" the data array replaces the whole
            // list. On any other state the old list stays as it was and no message is shown. A
            // JSONException is only logged.
            if (bundle.getString("url").equals(UrlConfig.WSC_WXTICKET_GET_ORDER)) {

                try {
                    JSONObject jsonobj = new JSONObject(json);
                    if (jsonobj.getString("state").toString().equals("1")) {

                        String data = jsonobj.getString("data").toString();
                        JSONArray jsonArrayOrders = new JSONArray(data);

                        List<TicketOrder> shortTicketOrder = TicketOrder
                                .parserJSONArray(jsonArrayOrders);

                        adapter = new TicketOrderAdapter(shortTicketOrder, this);
                        listviewOrder.setAdapter(adapter);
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
        // The list reloads with the all filter each time, which also drops any filter chosen
        // before leaving the screen.
        tvAllOrder.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_order_manage_all_order:
                // The picked tab gets the highlight color and the other tabs turn black. Status
                // "-1" requests all orders, next to the codes "3" and "0" that the detail page
                // shows as shipped and unshipped.
                tvAllOrder.setTextColor(Color.rgb(6, 193, 176));
                tvHasSendOrder.setTextColor(Color.rgb(0, 0, 0));
                tvNoSendOrder.setTextColor(Color.rgb(0, 0, 0));
                tvHasCancel.setTextColor(Color.rgb(0, 0, 0));

                status = "-1";
                mapOrderList.put("status", status);
                getOrder();
                break;
            case R.id.tv_shop_order_manage_has_send_order:
                tvAllOrder.setTextColor(Color.rgb(0, 0, 0));
                tvHasSendOrder.setTextColor(Color.rgb(6, 193, 176));
                tvNoSendOrder.setTextColor(Color.rgb(0, 0, 0));
                tvHasCancel.setTextColor(Color.rgb(0, 0, 0));

                status = "3";
                mapOrderList.put("status", status);
                getOrder();
                break;
            case R.id.tv_shop_order_manage_no_send_order:
                tvAllOrder.setTextColor(Color.rgb(0, 0, 0));
                tvHasSendOrder.setTextColor(Color.rgb(0, 0, 0));
                tvNoSendOrder.setTextColor(Color.rgb(6, 193, 176));
                tvHasCancel.setTextColor(Color.rgb(0, 0, 0));

                status = "0";
                mapOrderList.put("status", status);
                getOrder();
                break;
            case R.id.ib_titlebar_left:
                finish();
                break;
        }
    }

    /**
     * status must already be in mapOrderList; each tab branch of onClick puts it there before
     * calling. The token is re-read on every call, so a new login is picked up.
     */
    private void getOrder() {
        login_token = UserInfoBean.login_token;
        mapOrderList.put("login_token", login_token);

        // 连接网络
        new ConnectThread(UrlConfig.WSC_WXTICKET_GET_ORDER, mapOrderList, this).run();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(CardOrderManageAcrivity.this,
                CardOrderDetailAcrivity.class);
        // position indexes the adapter built in fillData. The detail page reads this extra back
        // with getSerializableExtra under the same key.
        TicketOrder ticketOrder = (TicketOrder) adapter.getItem(position);
        intent.putExtra("TicketOrder", ticketOrder);
        startActivity(intent);

    }

}
