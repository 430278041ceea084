/*
 * Lists stock-check orders in a ListView, each row showing the order's image, formatted order
 * time, id, payable amount and a name parsed from the order's department JSON. getView builds and
 * binds a row once per position and keeps it in viewMap, so later calls for that position return
 * the same View without binding it again. notifyDataSetChanged(List) empties that cache before
 * asking the list to redraw. addMoreShop only appends to the list the caller passed in, so the
 * caller must call notifyDataSetChanged(List) afterwards for the new rows to appear.
 */
package com.mirotec.songcai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.StockCheck;
import com.mirotec.songcai.model.StockSupplier;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StockCheckAdapter extends BaseAdapter
{

    private List<StockCheck> listStockChecks;
    private LayoutInflater inflater;
    /**
     * Row cache keyed by list position; an entry stays until notifyDataSetChanged(List) clears the
     * whole map, so an item that changes at a cached position keeps showing its old row until
     * then.
     */
    protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
    private Context context;
    /**
     * getInstance returns the process-wide loader, which has to be configured with init before
     * displayImage is first called.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options;
    private ShopGoodsListClickHelp callback;


    public StockCheckAdapter(List<StockCheck> listStockChecks, Context context)
    {
        this.inflater = LayoutInflater.from(context);
        this.listStockChecks = listStockChecks;
        this.context = context;
        // One options object is shared by every row; the same drawable is used while loading, for
        // an empty URI and on failure, so pending, missing and broken images all look alike.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.displaypic) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.displaypic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.displaypic) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
                .displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
                .build(); // 构建完成


    }


    /**
     * Clearing the cache first makes the next getView calls inflate and bind again from the
     * current list contents, instead of returning rows built from old data.
     */
    public void notifyDataSetChanged(List arrayList)
    {
        viewMap.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Items are appended in order and duplicates are kept; nothing is redrawn until a notify call
     * follows.
     */
    public void addMoreShop(List<StockCheck> stockChecks)
    {
        for (StockCheck stockCheck : stockChecks) {
            listStockChecks.add(stockCheck);
        }
    }


    @Override
    public int getCount()
    {
        return listStockChecks.size();
    }

    @Override
    public Object getItem(int position)
    {

        return listStockChecks.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        // The position doubles as the id, so an item's id changes if items are inserted before it.
        return position;
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v = null;
        // convertView is not reused: each position keeps its own View for the adapter's lifetime,
        // and a cache hit skips all binding.
        if (this.viewMap.get(position) == null) {
            v = inflater.inflate(R.layout.item_list_stock_check, null);
            final ViewHolder holder = new ViewHolder();
            holder.imageGoodsPicItem = (ImageView) v.findViewById(R.id.image_item_list_stock_check_pic);
            holder.tvOrderTime = (TextView) v.findViewById(R.id.tv_item_list_stock_check_order_time);
            holder.tvOrderNumber = (TextView) v.findViewById(R.id.tv_item_list_stock_check_order_number);
            holder.tvOrderMoney = (TextView) v.findViewById(R.id.tv_item_list_stock_check_order_money);
            holder.tvStockName = (TextView) v.findViewById(R.id.tv_item_list_stock_check_stock_name);
            StockCheck stockCheck = listStockChecks.get(position);
            this.imageLoader.displayImage(stockCheck.getImage(), holder.imageGoodsPicItem, options);
            // The pattern puts two spaces between the date and the time.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            // ordertime holds seconds as text; for example "1500000000" becomes 1500000000 * 1000L
            // = 1500000000000 ms, and the long literal keeps the product out of int overflow.
            // Integer.parseInt throws NumberFormatException on empty or non-numeric text.
            String data = df.format(new Date(Integer.parseInt(stockCheck.getOrdertime()) * 1000L));
            holder.tvOrderTime.setText(data);
            holder.tvOrderNumber.setText(stockCheck.getId());
            holder.tvOrderMoney.setText(stockCheck.getPayable());
            // department holds a JSON object string that StockSupplier.parserJSON turns into a
            // supplier; if it is not valid JSON the name view keeps its layout default and the row
            // is still cached.
            try {
                holder.tvStockName.setText(StockSupplier.parserJSON(new JSONObject(stockCheck.getDepartment())).getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            v.setTag(holder);
            this.viewMap.put(position, v);
        } else {
            v = this.viewMap.get(position);
        }
        return v;
    }

    class ViewHolder
    {
        ImageView imageGoodsPicItem;
        TextView tvOrderTime;
        TextView tvOrderNumber;
        TextView tvOrderMoney;
        TextView tvStockName;

    }


}
