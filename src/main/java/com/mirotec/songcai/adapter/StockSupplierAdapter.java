/*
 * Lists stock suppliers as text-only rows showing company name, business hours, phone and delivery
 * range. getView inflates and binds a new row on every call and records it in viewMap.
 * notifyDataSetChanged(List) clears that map before redrawing, and addMoreShop appends to the
 * caller's list without notifying.
 */
package com.mirotec.songcai.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.StockSupplier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockSupplierAdapter extends BaseAdapter
{

    private List<StockSupplier> stockSuppliers;
    private LayoutInflater inflater;
    protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
    private Context context;


    public StockSupplierAdapter(List<StockSupplier> stockSuppliers, Context context)
    {
        this.inflater = LayoutInflater.from(context);
        this.stockSuppliers = stockSuppliers;
        this.context = context;



    }


    public void notifyDataSetChanged(List arrayList)
    {
        viewMap.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Appends in order, duplicates included; the caller must notify afterwards.
     */
    public void addMoreShop(List<StockSupplier> stockSuppliers)
    {
        for (StockSupplier stockSupplier : stockSuppliers) {
            this.stockSuppliers.add(stockSupplier);
        }
    }


    @Override
    public int getCount()
    {
        return stockSuppliers.size();
    }

    @Override
    public Object getItem(int position)
    {

        return stockSuppliers.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is ignored, so each row always shows
        // the current supplier data.
        View view = inflater.inflate(R.layout.item_list_stock_shop, null);
        final ViewHolder holder = new ViewHolder();
        holder.tvCompany = (TextView) view.findViewById(R.id.item_list_stock_shop_company);
        holder.tvTime = (TextView) view.findViewById(R.id.item_list_stock_shop_business_time);
        holder.tvPhone = (TextView) view.findViewById(R.id.item_list_stock_shop_business_phone);
        holder.tvDeliverRange = (TextView) view.findViewById(R.id.item_list_stock_shop_business_deliver_range);
        StockSupplier stockSupplier = stockSuppliers.get(position);
        holder.tvCompany.setText(stockSupplier.getName());
        // Logs each supplier name at error level, once per getView call.
        Log.e("stockSupplier", stockSupplier.getName());
        String openTime = stockSupplier.getOpentime();
        // An empty opening-time string falls back to a fixed 5:00-20:00 hours label; any other
        // value is shown after the same label prefix exactly as stored.
        if (openTime.equals("")) {
            holder.tvTime.setText("营业时间:5:00-20:00");
        } else {
            holder.tvTime.setText("营业时间:" + openTime);
        }
        holder.tvPhone.setText(stockSupplier.getMobile());
        // String concatenation turns a null scope into the text "null" after the delivery-range
        // label.
        holder.tvDeliverRange.setText("配送范围:" + stockSupplier.getScope());
        view.setTag(holder);
        this.viewMap.put(position, view);
        return view;
    }

    class ViewHolder
    {
        TextView tvCompany;
        TextView tvTime;
        TextView tvPhone;
        TextView tvDeliverRange;
    }


}
