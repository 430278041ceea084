/*
 * Feeds a list of TicketOrder records to an AdapterView, turning each into a row with time,
 * customer name, order number, price, address and a colored status label. getView builds a row
 * once per position and stores it in viewMap, so later requests for that position return the same
 * View without rebinding it. notifyDataSetChanged(List) empties that cache so rows are rebuilt
 * from the list. The constructor keeps the caller's list by reference, and addMoreShop appends to
 * that same list.
 */
package com.mirotec.songcai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.TicketOrder;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Position-to-row cache; a cached row is kept as built, so changes to an order already shown
     * stay hidden until the cache is cleared.
     */
    protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
    private List<TicketOrder> listTicketOrders;
    private Context context;

    private ShopGoodsListClickHelp callback;

    public TicketOrderAdapter(List<TicketOrder> listTicketOrders, Context context) {

        inflater = LayoutInflater.from(context);

        this.listTicketOrders = listTicketOrders;
        this.context = context;
    }

    /**
     * Clears every cached row before notifying; without this, getView would keep returning the old
     * views for positions already built.
     */
    public void notifyDataSetChanged(List arrayList) {
        viewMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the shared list only; the new rows appear after a notify call makes the widget
     * read getCount again.
     */
    public void addMoreShop(List<TicketOrder> orders) {
        for (TicketOrder order : orders) {
            listTicketOrders.add(order);
        }
    }

    @Override
    public int getCount() {
        return listTicketOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return listTicketOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an order's id changes whenever items ahead of it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        // A row is built only on the first request for its position; every later request takes the
        // cached View.
        if (viewMap.get(position) == null) {
            view = inflater.inflate(R.layout.item_list_order, null);
            ViewHolder holder = new ViewHolder();
            holder.tvTime = (TextView) view.findViewById(R.id.tv_item_list_order_time);
            holder.tvUserName = (TextView) view.findViewById(R.id.tv_item_list_order_user_name);
            holder.tvOrderNumber = (TextView) view.findViewById(R.id.tv_item_list_order_order_number);
            holder.tvOrderPrice = (TextView) view.findViewById(R.id.tv_item_list_order_order_price);
            holder.tvOrderAddress = (TextView) view.findViewById(R.id.tv_item_list_order_order_address);
            holder.tvOrderState = (TextView) view.findViewById(R.id.tv_item_list_order_order_state);

            holder.imageOrder = (ImageView) view.findViewById(R.id.image_order_pic_item);

            holder.imageOrder.setVisibility(View.GONE);

            TicketOrder order = listTicketOrders.get(position);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // ctime holds seconds as decimal text; the long literal makes the product a long, so
            // 1500000000 * 1000L gives 1500000000000 ms without int overflow. Text that is not a
            // valid int throws NumberFormatException.
            String date = sdf.format(new Date(Integer.parseInt(order.getCtime()) * 1000l));
            holder.tvTime.setText(date);
            holder.tvUserName.setText(order.getName());
            // The id is appended to the literal prefix as text, so id 42 shows as 600042.
            holder.tvOrderNumber.setText("6000" + order.getId());
            holder.tvOrderPrice.setText("￥" + order.getGoods_price());
            holder.tvOrderAddress.setText(order.getAddress());
            String orderStatus;
            // Only "0" and "3" get their own label and color; any other status falls to the grey
            // cancelled label, and a null status throws here.
            if (order.getStatus().equals("0")) {
                orderStatus = "状态：未发货";
                holder.tvOrderState.setTextColor(Color.rgb(224, 34, 34));
            } else if (order.getStatus().equals("3")) {
                orderStatus = "状态：已发货";
                holder.tvOrderState.setTextColor(Color.rgb(6, 195, 175));
            } else {
                orderStatus = "状态：已取消";
                holder.tvOrderState.setTextColor(Color.rgb(135, 135, 135));
            }
            holder.tvOrderState.setText(orderStatus);
            view.setTag(holder);
            viewMap.put(position, view);
        } else {
            view = viewMap.get(position);

        }

        return view;
    }

    class ViewHolder {
        TextView tvTime;

        TextView tvUserName;

        TextView tvOrderNumber;

        TextView tvOrderPrice;

        TextView tvOrderAddress;

        TextView tvOrderState;

        ImageView imageOrder;

    }
}
