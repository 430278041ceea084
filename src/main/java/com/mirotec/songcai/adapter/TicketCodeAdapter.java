/*
 * Lists ticket codes; each row shows the creation time, title, code and a label for how the code
 * is redeemed. Rows are built once per position and cached in viewMap until
 * notifyDataSetChanged(List) clears the map. addMoreShop appends to the caller's list without
 * notifying, so a notify call must follow.
 */
package com.mirotec.songcai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.TicketCode;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketCodeAdapter extends BaseAdapter
{

    private List<TicketCode> listTicketCodes;
    private LayoutInflater inflater;
    /**
     * Row cache keyed by position; a changed item keeps its old row until
     * notifyDataSetChanged(List) clears the map.
     */
    protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
    private Context context;

    private ShopGoodsListClickHelp callback;


    public TicketCodeAdapter(List<TicketCode> listTicketCodes, Context context)
    {
        this.inflater = LayoutInflater.from(context);
        this.listTicketCodes = listTicketCodes;
        this.context = context;


    }


    public void notifyDataSetChanged(List arrayList)
    {
        viewMap.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Appends in order, duplicates included; nothing redraws until a notify call follows.
     */
    public void addMoreShop(List<TicketCode> ticketCodes)
    {
        for (TicketCode ticketCode : ticketCodes) {
            listTicketCodes.add(ticketCode);
        }
    }


    @Override
    public int getCount()
    {
        return listTicketCodes.size();
    }

    @Override
    public Object getItem(int position)
    {

        return listTicketCodes.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v = null;
        // A cache hit returns the stored row without binding it again; convertView is never
        // reused.
        if (this.viewMap.get(position) == null) {
            v = inflater.inflate(R.layout.item_list_card, null);
            final ViewHolder holder = new ViewHolder();

            holder.tvTime = (TextView) v.findViewById(R.id.tv_item_list_card_time);
            holder.tvTitle = (TextView) v.findViewById(R.id.tv_item_list_card_name);
            holder.tvNumber = (TextView) v.findViewById(R.id.tv_item_list_card_number);
            holder.tvState = (TextView) v.findViewById(R.id.tv_item_list_card_mode);
            TicketCode ticketCode = listTicketCodes.get(position);

            // java.sql.Date extends java.util.Date, so SimpleDateFormat formats it directly; this
            // pattern uses a single space between date and time.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // ctime holds seconds as text; for example "1500000000" becomes 1500000000000 ms
            // through the long multiply. Empty or non-numeric text makes parseInt throw
            // NumberFormatException.
            String data = df.format(new Date(Integer.parseInt(ticketCode.getCtime()) * 1000L));
            holder.tvTime.setText(data);
            holder.tvTitle.setText(ticketCode.getTitle());
            holder.tvNumber.setText(ticketCode.getCode());
            // Type "0" is scan redemption, "1" is manual-entry redemption and "2" is immediate
            // use; any other value leaves the state text empty.
            String type = "";
            if (ticketCode.getType().equals("0")) {
                type = "扫码核销";
            } else if (ticketCode.getType().equals("1")) {
                type = "手输入核销";
            } else if (ticketCode.getType().equals("2")) {
                type = "立即使用";
            }
            holder.tvState.setText(type);
            v.setTag(holder);
            this.viewMap.put(position, v);
        } else {
            v = this.viewMap.get(position);
        }
        return v;
    }

    class ViewHolder
    {
        TextView tvTime;
        TextView tvTitle;
        TextView tvNumber;
        TextView tvState;

    }


}
