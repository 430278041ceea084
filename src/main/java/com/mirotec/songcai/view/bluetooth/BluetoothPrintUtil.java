/*
 * Prints shop orders as receipts on a Bluetooth printer and then reports each printed order to the
 * server. printContent checks the configured MAC, initialises the printer and hands the whole job
 * to a new background thread, so it returns a status code before printing finishes. For each order
 * the thread prints a header, a pair of lines per item, totals, delivery details and a print
 * timestamp through BluetoothAPI calls, with text encoded as GBK. After an order is printed,
 * hasPrintedOrder or hasPrintedCardOrder builds a POST form, and stringRequest queues it on the
 * application's Volley queue, where the shared static listeners below receive the reply.
 */
package com.mirotec.songcai.view.bluetooth;

import com.mirotec.songcai.config.UrlConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mirotec.songcai.model.BluetoothPrintConfigner;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserOrderDetail;
import com.mirotec.songcai.model.UserOrderList;
import com.mirotec.songcai.util.MyApplication;
import com.pelravik.bluetooh.BluetoothAPI;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless helper: every member is static, and the only shared state is the two listener objects
 * reused by every report request.
 */
public class BluetoothPrintUtil {
    /**
     * Success listener shared by every request built in stringRequest; its empty body means the
     * server's reply to a printed-order report is not read.
     */
    private static Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
        }
    };

    /**
     * Error listener shared by every request built in stringRequest; its empty body means a failed
     * report is dropped with no retry and no notice to the caller.
     */
    private static Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };


    /**
     * Returns 2 when the configured MAC is an empty string, and otherwise 0 as soon as the print
     * thread has started. A 0 therefore does not mean the receipts were printed. Type 4 prints
     * each order as many times as the application-wide print count says, type 5 prints each order
     * once, and any other type only feeds one blank line.
     */
    public static int printContent(int type, BluetoothPrintConfigner printConfigner, List<UserOrderList> mshopList) {
        int result = 0;
        // The printer handle is taken before the MAC check, but it is only initialised when a MAC
        // is present.
        final BluetoothAPI btapi = printConfigner.getBlueToothPrint();
        if (printConfigner.getMac().equals("")) {
            result = 2;
        } else {


            // initPrinter runs on the calling thread, before the background thread starts sending
            // content.
            btapi.initPrinter();
            result = 0;

            // Printing happens off the caller's thread. The anonymous thread captures type,
            // mshopList and btapi, so the list should not be changed while the job runs.
            new Thread() {
                @Override
                public void run() {

                    // String.getBytes with a charset name can throw UnsupportedEncodingException,
                    // which is an IOException. That is why the single catch below covers the whole
                    // switch.
                    try {
                        switch (type) {
                            case 4:
                                // Declared directly in the switch block, so its name is still in
                                // scope in case 5. That case cannot use it because it would not be
                                // definitely assigned there, so case 5 declares decimalFormat1
                                // instead.
                                DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                                for (int i = 0; i < mshopList.size(); i++) {
                                    UserOrderList order = mshopList.get(i);
                                    // The item list is parsed from order_sub for every order. The
                                    // card-order branch does not use it and splits order_sub
                                    // itself.
                                    List<UserOrderDetail> detailOrders = order.parseOrderDetail(order.getOrder_sub());
                                    // The number of copies comes from the application-wide
                                    // bluetoothPrintConfigner, not from the printConfigner
                                    // argument. With a print count of 2, everything up to the
                                    // print-time line is printed twice for each order.
                                    for (int t = 0; t < MyApplication.getInstance().bluetoothPrintConfigner.getPrintCount(); t++) {
                                        // The shop name is printed double size and centred. The
                                        // zoom is set back to 1 for the rest of the receipt.
                                        btapi.SetZoomCharacter(2);
                                        btapi.SetCenter(1);
                                        btapi.PrintByte(order.getSname().getBytes("GBK"));
                                        btapi.PrintSpace(1, 30);
                                        btapi.PrintLn();

                                        btapi.SetZoomCharacter(1);
                                        btapi.SetCenter(1);
                                        btapi.Print("------------------------------");
                                        btapi.PrintSpace(1, 20);
                                        btapi.PrintLn();
                                        btapi.SetCenter(0);
                                        btapi.PrintByte("订单时间： ".getBytes("GBK"));

                                        // This pattern has two spaces between date and time, while
                                        // the print-time pattern further down has one.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
                                        // ordertime is a string of Unix seconds. For example
                                        // "1500000000" is multiplied by 1000L, and the int is
                                        // widened to long first, giving 1500000000000 ms. Values
                                        // above Integer.MAX_VALUE make parseInt throw
                                        // NumberFormatException.
                                        String date = sdf.format(new java.util.Date(Integer.parseInt(order.getOrdertime()) * 1000L));
                                        btapi.PrintByte(date.getBytes("GBK"));
                                        btapi.PrintSpace(1, 5);
                                        btapi.PrintLn();

                                        btapi.PrintByte("订单编号：".getBytes("GBK"));
                                        btapi.PrintByte(order.getOrderid().getBytes("GBK"));
                                        btapi.PrintSpace(1, 5);
                                        btapi.PrintLn();
                                        btapi.PrintByte("名称     数量*单价   规格   价格".getBytes("GBK"));
                                        btapi.PrintSpace(1, 5);
                                        btapi.PrintLn();
                                        btapi.SetCenter(1);
                                        btapi.PrintByte("------------------------------".getBytes("GBK"));
                                        btapi.PrintSpace(1, 5);
                                        btapi.PrintLn();

                                        btapi.SetCenter(0);
                                        int goodsCount = 0;
                                        float goodsMoney = 0;
                                        // An order whose shop name equals this text is treated as
                                        // a card order: its single item comes from comma-separated
                                        // fields in order_sub instead of from parsed details.
                                        if (order.getSname().equals("卡券订单")) {
                                            //卡券订单
                                            String stringTicketOrder = order.getOrder_sub();
                                            // At least three fields are expected: name, quantity,
                                            // unit price. For example "Gift,2,9.9" prints "1.Gift"
                                            // and then a price line of 2*9.9 with the amount
                                            // 19.80. With fewer fields, indexing throws
                                            // ArrayIndexOutOfBoundsException, which the
                                            // IOException catch does not handle.
                                            String[] goodInfo = stringTicketOrder.split(",");
                                            btapi.PrintByte(("1." + goodInfo[0] + "  ").getBytes("GBK"));
                                            btapi.PrintSpace(1, 5);
                                            btapi.PrintLn();

                                            // The left margin is set before each price line and is
                                            // reset to 0 after it.
                                            btapi.SetLeftmargin(200);
                                            String unit = "份";
                                            if (unit.equals("")) {
                                                unit = "份";
                                            }
                                            // Line amount equals unit price times quantity,
                                            // computed in float and shown with two decimals by
                                            // decimalFormat.
                                            float money = Float.parseFloat(goodInfo[2]) * Integer.parseInt(goodInfo[1]);
                                            btapi.PrintByte(("       " + goodInfo[1] + "*" + goodInfo[2] + "     " + unit + "     " + decimalFormat.format(money)).getBytes("GBK"));
                                            btapi.PrintSpace(1, 5);
                                            btapi.PrintLn();
                                            btapi.SetLeftmargin(0);

                                            // A card order always contributes exactly one item
                                            // line, but its quantity still counts toward the total
                                            // count.
                                            goodsCount += Integer.parseInt(goodInfo[1]);
                                            goodsMoney += (Float.parseFloat(goodInfo[2]) * Integer.parseInt(goodInfo[1]));

                                        } else {
                                            //打印商品信息
                                            for (int j = 0; j < detailOrders.size(); j++) {
                                                UserOrderDetail detailOrder = detailOrders.get(j);
                                                // Items are numbered from 1 in list order. The title
                                                // line is printed at the left margin, before the
                                                // indented price line.
                                                btapi.PrintByte(((j + 1) + "." + detailOrder.getTitle() + "  ").getBytes("GBK"));
                                                btapi.PrintSpace(1, 5);
                                                btapi.PrintLn();

                                                btapi.SetLeftmargin(200);
                                                // An empty unit falls back to the default unit text
                                                // shown in the code.
                                                String unit = detailOrder.getUnit();
                                                if (unit.equals("")) {
                                                    unit = "份";
                                                }
                                                // For example, saleprice "12.5" and buy_num "3" give
                                                // 37.5, printed as "37.50". A non-numeric string
                                                // throws NumberFormatException.
                                                float money = Float.parseFloat(detailOrder.getSaleprice()) * Integer.parseInt(detailOrder.getBuy_num());
                                                btapi.PrintByte(("       " + detailOrder.getBuy_num() + "*" + detailOrder.getSaleprice() + "     " + unit + "     " + decimalFormat.format(money)).getBytes("GBK"));
                                                btapi.PrintSpace(1, 5);
                                                btapi.PrintLn();
                                                btapi.SetLeftmargin(0);

                                                // Running totals over all items of this order. They
                                                // start at zero for every copy, so repeated copies
                                                // print the same totals.
                                                goodsCount += Integer.parseInt(detailOrder.getBuy_num());
                                                goodsMoney += (Float.parseFloat(detailOrder.getSaleprice()) * Integer.parseInt(detailOrder.getBuy_num()));
                                            }
                                        }

                                        // Total line: the summed quantity and the summed amount.
                                        // For example, items 3*12.5 and 1*2 give count 4 and
                                        // amount "39.50".
                                        btapi.PrintByte(("合计：    " + goodsCount + "              " + decimalFormat.format(goodsMoney)).getBytes("GBK"));
                                        btapi.PrintSpace(1, 5);
                                        btapi.PrintLn();
                                        btapi.PrintByte("------------------------------".getBytes("GBK"));
                                        btapi.PrintSpace(1, 20);
                                        btapi.PrintLn();
                                        // Freight and payable are printed as the server strings.
                                        // They are not computed from goodsMoney, so the total
                                        // shown can differ from the sum of the items.
                                        btapi.PrintByte(("配送费：" + order.getFreight() + "  ").getBytes("GBK"));
                                        btapi.PrintByte(("总价：" + order.getPayable()).getBytes("GBK"));
                                        btapi.PrintSpace(1, 5);
                                        btapi.PrintLn();
                                        btapi.PrintByte(("收货人：" + order.getRealname()).getBytes("GBK"));
                                        btapi.PrintSpace(1, 5);
                                        btapi.PrintLn();
                                        btapi.PrintByte(("买家地址：" + order.getAddress()).getBytes("GBK"));
                                        btapi.PrintSpace(1, 5);
                                        btapi.PrintLn();
                                        btapi.PrintByte(("联系电话：" + order.getMobile()).getBytes("GBK"));
                                        btapi.PrintSpace(1, 5);
                                        btapi.PrintLn();
                                        btapi.PrintByte(("备注信息：" + order.getRemark()).getBytes("GBK"));
                                        btapi.PrintLn();
                                        btapi.PrintByte("------------------------------".getBytes("GBK"));
                                        btapi.PrintSpace(1, 5);
                                        btapi.PrintLn();


                                        // The print time is the device's current clock, taken
                                        // again for each copy.
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
                                        String str = formatter.format(curDate);
                                        btapi.PrintByte(("打印时间：" + str).getBytes("GBK"));
                                        btapi.PrintSpace(1, 20);
                                        btapi.PrintLn();

                                    }
                                    // The printed report is sent once per order after all its
                                    // copies, not once per copy. The shop-name test picks the card
                                    // endpoint or the normal order endpoint.
                                    if (order.getSname().equals("卡券订单")) {
                                        hasPrintedCardOrder(order);
                                    } else {
                                        hasPrintedOrder(order);
                                    }

                                }

                                btapi.PrintLn();


                                break;
                            // Same receipt layout as type 4, but without the copy loop, so each
                            // order prints exactly once whatever the configured print count.
                            case 5:
                                // Second formatter with the same "0.00" pattern, needed because
                                // case 4's decimalFormat cannot be used here.
                                DecimalFormat decimalFormat1 = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                                for (int i = 0; i < mshopList.size(); i++) {
                                    UserOrderList order = mshopList.get(i);
                                    List<UserOrderDetail> detailOrders = order.parseOrderDetail(order.getOrder_sub());
                                    btapi.SetZoomCharacter(2);
                                    btapi.SetCenter(1);
                                    btapi.PrintByte(order.getSname().getBytes("GBK"));
                                    btapi.PrintSpace(1, 30);
                                    btapi.PrintLn();

                                    btapi.SetZoomCharacter(1);
                                    btapi.SetCenter(1);
                                    btapi.Print("------------------------------");
                                    btapi.PrintSpace(1, 20);
                                    btapi.PrintLn();
                                    btapi.SetCenter(0);
                                    btapi.PrintByte("订单时间： ".getBytes("GBK"));

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
                                    String date = sdf.format(new java.util.Date(Integer.parseInt(order.getOrdertime()) * 1000L));
                                    btapi.PrintByte(date.getBytes("GBK"));
                                    btapi.PrintSpace(1, 5);
                                    btapi.PrintLn();

                                    btapi.PrintByte("订单编号：".getBytes("GBK"));
                                    btapi.PrintByte(order.getOrderid().getBytes("GBK"));
                                    btapi.PrintSpace(1, 5);
                                    btapi.PrintLn();
                                    btapi.PrintByte("名称     数量*单价   规格   价格".getBytes("GBK"));
                                    btapi.PrintSpace(1, 5);
                                    btapi.PrintLn();
                                    btapi.SetCenter(1);
                                    btapi.PrintByte("------------------------------".getBytes("GBK"));
                                    btapi.PrintSpace(1, 5);
                                    btapi.PrintLn();

                                    btapi.SetCenter(0);
                                    int goodsCount = 0;
                                    float goodsMoney = 0;
                                    // Same card-order test and three-field parsing of order_sub as
                                    // in type 4.
                                    if (order.getSname().equals("卡券订单")) {
                                        //卡券订单
                                        String stringTicketOrder = order.getOrder_sub();
                                        String[] goodInfo = stringTicketOrder.split(",");
                                        btapi.PrintByte(("1." + goodInfo[0] + "  ").getBytes("GBK"));
                                        btapi.PrintSpace(1, 5);
                                        btapi.PrintLn();

                                        btapi.SetLeftmargin(200);
                                        String unit = "份";
                                        if (unit.equals("")) {
                                            unit = "份";
                                        }
                                        float money = Float.parseFloat(goodInfo[2]) * Integer.parseInt(goodInfo[1]);
                                        btapi.PrintByte(("       " + goodInfo[1] + "*" + goodInfo[2] + "     " + unit + "     " + decimalFormat1.format(money)).getBytes("GBK"));
                                        btapi.PrintSpace(1, 5);
                                        btapi.PrintLn();
                                        btapi.SetLeftmargin(0);

                                        goodsCount += Integer.parseInt(goodInfo[1]);
                                        goodsMoney += (Float.parseFloat(goodInfo[2]) * Integer.parseInt(goodInfo[1]));

                                    } else {
                                        //打印商品信息
                                        for (int j = 0; j < detailOrders.size(); j++) {
                                            UserOrderDetail detailOrder = detailOrders.get(j);
                                            btapi.PrintByte(((j + 1) + "." + detailOrder.getTitle() + "  ").getBytes("GBK"));
                                            btapi.PrintSpace(1, 5);
                                            btapi.PrintLn();

                                            // Indent applies only to this price line and is reset
                                            // after it, as in type 4.
                                            btapi.SetLeftmargin(200);
                                            String unit = detailOrder.getUnit();
                                            if (unit.equals("")) {
                                                unit = "份";
                                            }
                                            float money = Float.parseFloat(detailOrder.getSaleprice()) * Integer.parseInt(detailOrder.getBuy_num());
                                            btapi.PrintByte(("       " + detailOrder.getBuy_num() + "*" + detailOrder.getSaleprice() + "     " + unit + "     " + decimalFormat1.format(money)).getBytes("GBK"));
                                            btapi.PrintSpace(1, 5);
                                            btapi.PrintLn();
                                            btapi.SetLeftmargin(0);

                                            goodsCount += Integer.parseInt(detailOrder.getBuy_num());
                                            goodsMoney += (Float.parseFloat(detailOrder.getSaleprice()) * Integer.parseInt(detailOrder.getBuy_num()));
                                        }
                                    }


                                    // The totals reflect one pass over the items, since this case
                                    // prints no extra copies.
                                    btapi.PrintByte(("合计：    " + goodsCount + "              " + decimalFormat1.format(goodsMoney)).getBytes("GBK"));
                                    btapi.PrintSpace(1, 5);
                                    btapi.PrintLn();
                                    btapi.PrintByte("------------------------------".getBytes("GBK"));
                                    btapi.PrintSpace(1, 20);
                                    btapi.PrintLn();
                                    btapi.PrintByte(("配送费：" + order.getFreight() + "  ").getBytes("GBK"));
                                    btapi.PrintByte(("总价：" + order.getPayable()).getBytes("GBK"));
                                    btapi.PrintSpace(1, 5);
                                    btapi.PrintLn();
                                    btapi.PrintByte(("收货人：" + order.getRealname()).getBytes("GBK"));
                                    btapi.PrintSpace(1, 5);
                                    btapi.PrintLn();
                                    btapi.PrintByte(("买家地址：" + order.getAddress()).getBytes("GBK"));
                                    btapi.PrintSpace(1, 5);
                                    btapi.PrintLn();
                                    btapi.PrintByte(("联系电话：" + order.getMobile()).getBytes("GBK"));
                                    btapi.PrintSpace(1, 5);
                                    btapi.PrintLn();
                                    btapi.PrintByte(("备注信息：" + order.getRemark()).getBytes("GBK"));
                                    btapi.PrintLn();
                                    btapi.PrintByte("------------------------------".getBytes("GBK"));
                                    btapi.PrintSpace(1, 5);
                                    btapi.PrintLn();


                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
                                    String str = formatter.format(curDate);
                                    btapi.PrintByte(("打印时间：" + str).getBytes("GBK"));
                                    btapi.PrintSpace(1, 20);
                                    btapi.PrintLn();

                                    // Card orders and normal orders report to different endpoints,
                                    // as in type 4.
                                    if (order.getSname().equals("卡券订单")) {
                                        hasPrintedCardOrder(order);
                                    } else {
                                        hasPrintedOrder(order);
                                    }
                                }

                                // Extra feed after the last order in this mode.
                                btapi.PrintLn();

                                break;
                        }

                        // Runs for every type, including values matched by neither case, which
                        // then only advance the paper by one line.
                        btapi.PrintLn();

                    } catch (IOException e) {
                    }

                }
            }.start();

        }
        return result;

    }


    /**
     * Sends a form-encoded POST to URL whose body is the given map. Volley calls getParams when it
     * builds the body, so the map must not be changed after this call. The request runs
     * asynchronously on the shared application queue, and its outcome goes only to the static
     * listeners.
     */
    private static void stringRequest(String URL, final Map<String, String> map) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                mResonseListenerString,
                mErrorListener
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the caller's map itself. Every key and value is sent as a form field.
                return map;
            }
        };
        // Adding to the application's shared queue is the only step that starts the network call.
        // Without it the request is never sent.
        MyApplication.getmQueue().add(stringRequest);
    }

    /**
     * Reports a normal order as printed: it posts the login token together with the order's sid
     * and orderid to the order print-update endpoint.
     */
    private static void hasPrintedOrder(UserOrderList order) {
        String sid = order.getSid();
        String orderid = order.getOrderid();
        String url = UrlConfig.WSC_ORDER_PRINT_UPDATE_ORDER;
        Map<String, String> map = new HashMap<>();
        // The token is read from the static field when the report is built, so it has to be set
        // before printing starts.
        map.put("login_token", UserInfoBean.login_token);
        map.put("sid", sid);
        map.put("orderid", orderid);

        stringRequest(url, map);

    }

    /**
     * Reports a card order as printed: it posts the login token and the orderid under the key "id"
     * to the ticket print-update endpoint. No sid is sent.
     */
    private static void hasPrintedCardOrder(UserOrderList order) {
        String id = order.getOrderid();
        String url = UrlConfig.WSC_WXTICKET_UPDATE_PRINT;
        Map<String, String> map = new HashMap<>();
        map.put("login_token", UserInfoBean.login_token);
        // The card endpoint expects the key "id" rather than "orderid", even though the value is
        // the same order id used for normal orders.
        map.put("id", id);

        stringRequest(url, map);

    }

}
