/*
 * Shows one card-voucher order handed over by the list screen and lets the user mark it shipped or
 * print it. setupView reads the TicketOrder extra and fills the shared order-detail layout, hiding
 * the widgets this order type does not use. It also turns the order into the single-entry list
 * that the printer helper takes. A tap on the ship button builds request parameters in sendOrder
 * and passes them to ConnectThread with this activity. fillData handles replies for that same URL:
 * it shows the server's message and closes the page on success.
 */
package com.mirotec.songcai.view.card;

import com.mirotec.songcai.config.UrlConfig;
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
import com.mirotec.songcai.model.TicketOrder;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserOrderList;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.view.bluetooth.BluetoothPrintUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券订单详情页面
 *
 */
public class CardOrderDetailAcrivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitleCenter;
    private ImageButton ibTitleLeft;
    private Button btSendGoods, btCancelOrder, btPrint;
    /** 单号 */
    private TextView tvOrderNumber;
    /** 订单时间 */
    private TextView tvOrderTime;
    /** 配送费 */
    private TextView tvOrderSendPrice;
    /** 订单总价 */
    private TextView tvOrderAllPrice;
    /** 地址 */
    private TextView tvCustomerAddress;
    /** 订单状态 */
    private TextView tvOrderState;
    /** 客户姓名 */
    private TextView tvCustomerName;
    /** 备注 */
    private TextView tvCustomerRemark;
    /** ListView */
    private ListView listviewOrder;
    /** 打印用的订单列表 */
    private List<UserOrderList> mOrderList = new ArrayList<UserOrderList>();
    /** 订单状态网络请求参数 */
    private Map<String, String> mapSendOrder = new HashMap<String, String>();

    /** 订单名 */
    private TextView tvOrderName;

    private TextView tvRealName, tvPhone;

    private TicketOrder ticketOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so removing the
        // title bar must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_order_detail);

        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public void setupView() {
        // setupView needs this extra, which the order list screen puts under the key
        // "TicketOrder"; without it ticketOrder is null and the getId call below throws.
        ticketOrder = (TicketOrder) getIntent().getSerializableExtra(
                "TicketOrder");

        tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center);
        tvTitleCenter.setText("卡券订单详情");

        ibTitleLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);

        btSendGoods = (Button) findViewById(R.id.bt_shop_order_detail_send_goods);
        btCancelOrder = (Button) findViewById(R.id.bt_shop_order_detail_cancel_order);
        btPrint = (Button) findViewById(R.id.bt_shop_order_detail_print_order);
        // The shared layout's cancel button is hidden and never given a listener, so voucher
        // orders can only be shipped or printed here.
        btCancelOrder.setVisibility(View.GONE);

        tvOrderNumber = (TextView) findViewById(R.id.tv_shop_order_detail_order_number);
        tvOrderTime = (TextView) findViewById(R.id.tv_shop_order_detail_order_time);
        tvOrderSendPrice = (TextView) findViewById(R.id.tv_shop_order_detail_send_money);
        tvOrderAllPrice = (TextView) findViewById(R.id.tv_shop_order_detail_all_money);
        tvCustomerName = (TextView) findViewById(R.id.tv_shop_order_detail_user_name);
        tvCustomerAddress = (TextView) findViewById(R.id.tv_shop_order_detail_user_address);
        tvCustomerRemark = (TextView) findViewById(R.id.tv_shop_order_detail_remark);

        tvRealName = (TextView) findViewById(R.id.tv_shop_order_detail_real_name);
        tvPhone = (TextView) findViewById(R.id.tv_shop_order_detail_user_phone);

        tvOrderState = (TextView) findViewById(R.id.tv_shop_order_detail_order_state);
        listviewOrder = (ListView) findViewById(R.id.list_shop_order_detail_order);
        tvOrderName = (TextView) findViewById(R.id.tv_shop_order_detail_order_name);

        // The layout's goods list is hidden; the single goods name goes into tvOrderName instead.
        listviewOrder.setVisibility(View.GONE);

        tvOrderNumber.setText(ticketOrder.getId());
        // Casting to long before the multiply keeps the product from overflowing int: a ctime of
        // 1500000000 seconds becomes 1500000000000 ms, far above Integer.MAX_VALUE.
        // Integer.parseInt throws NumberFormatException on a non-numeric ctime or on one above
        // 2147483647.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //服务器时间戳以秒为单位，这里转成毫秒
        String date = sdf.format(new Date(Integer.parseInt(ticketOrder
                .getCtime()) * (long) 1000));
        tvOrderTime.setText(date);
        tvOrderName.setText(ticketOrder.getGoods_name());
        // Both price lines put a label string resource in front of the raw server value; the total
        // shows goods_price alone, not goods_price plus freight.
        tvOrderSendPrice.setText(getResources().getString(R.string.send_money)
                + ticketOrder.getFreight());
        tvOrderAllPrice.setText(getResources().getString(R.string.all_money)
                + ticketOrder.getGoods_price());
        tvCustomerName.setText(ticketOrder.getName());

        tvCustomerAddress.setText(ticketOrder.getAddress());
        tvCustomerRemark.setText("");

        // The same name field fills both the customer-name and real-name views.
        tvRealName.setText(ticketOrder.getName());
        tvPhone.setText(ticketOrder.getPhone());

        // Status "0" is shown as unshipped and is the only case that keeps the ship button
        // visible. "3" is shown as shipped, and every other value, including unknown ones, is
        // labelled cancelled.
        String state = "";
        if (ticketOrder.getStatus().equals("0")) {
            state = "未发货";
            btSendGoods.setVisibility(View.VISIBLE);
        } else if (ticketOrder.getStatus().equals("3")) {
            state = "已发货";
            btSendGoods.setVisibility(View.GONE);
        } else {
            state = "已取消";
            btSendGoods.setVisibility(View.GONE);
        }

        tvOrderState.setText("(" + state + ")");
        // The converted order is added to mOrderList here, and the print branch of onClick checks
        // that list and hands it to the printer helper.
        UserOrderList order = UserOrderList.parseTicketOrder(ticketOrder);
        mOrderList.add(order);
    }

    @Override
    public void setListener() {
        ibTitleLeft.setOnClickListener(this);
        btPrint.setOnClickListener(this);
        btSendGoods.setOnClickListener(this);
    }

    /**
     * 处理网络请求返回的数据
     */
    @Override
    public void fillData(Message msg) {
        // Only replies for the status-update URL are handled; other URLs fall through. State "1"
        // means success: the message inside the data object is shown and the page closes, and the
        // list screen then reloads in its onResume. Any other state shows a generic failure toast
        // and leaves the page open. Malformed JSON is only logged.
        if (msg != null) {
            Bundle bundle = msg.getData();
            String json = bundle.getString("json");

            if (bundle.getString("url").equals(UrlConfig.WSC_WXTICKET_UPDATE_STATUS)) {

                try {

                    JSONObject jsonobj = new JSONObject(json);
                    if (jsonobj.getString("state").toString().equals("1")) {

                        String data = jsonobj.getString("data").toString();
                        JSONObject dataObj = new JSONObject(data);
                        String message = dataObj.getString("message");
                        Toast.makeText(CardOrderDetailAcrivity.this, message,
                                Toast.LENGTH_SHORT).show();
                        finish();


                    } else {
                        Toast.makeText(CardOrderDetailAcrivity.this, "操作失败",
                                Toast.LENGTH_SHORT).show();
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_shop_order_detail_send_goods:
                sendOrder();
                break;
            case R.id.bt_shop_order_detail_print_order:

                // The printer connection lives on the application object, so it is whatever
                // connection another screen set up. With no connection, or with an empty order
                // list, a toast explains why nothing prints.
                if (MyApplication.getInstance().bluetoothPrintConfigner.isConnect()) {
                    if (mOrderList.size() > 0) {
                        BluetoothPrintUtil.printContent(
                                5,
                                MyApplication.getInstance().bluetoothPrintConfigner,
                                mOrderList);
                    } else {
                        Toast.makeText(this, "没有有效的订单", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请检查打印机连接", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ib_titlebar_left:
                finish();
                break;
        }
    }

    /**
     * Builds the update request: status "3" is the code setupView shows as shipped, and id targets
     * this order. The token is read from the static UserInfoBean field at tap time. Repeated taps
     * overwrite the same three keys in the reused map, so no stale entries pile up.
     */
    private void sendOrder() {
        String login_token = UserInfoBean.login_token;
        String status = "3";
        String id = ticketOrder.getId();
        mapSendOrder.put("login_token", login_token);
        mapSendOrder.put("status", status);
        mapSendOrder.put("id", id);
        // 连接网络
        new ConnectThread(UrlConfig.WSC_WXTICKET_UPDATE_STATUS, mapSendOrder, this).run();
    }
}
