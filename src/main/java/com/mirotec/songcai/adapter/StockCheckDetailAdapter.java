/*
 * Shows the line items of one stock-check order: each row gets the item's name, quantity and price
 * as text, and its image slot gets the placeholder because null is passed as the image URI.
 * getView inflates and binds a fresh row on every call and records it in viewMap.
 * notifyDataSetChanged(List) empties that map before the list redraws, and addMoreShop only
 * appends to the caller's list, so the caller must notify afterwards.
 */
package com.mirotec.songcai.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.StockCheckDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockCheckDetailAdapter extends BaseAdapter
{

    /**
     * The caller's list; addMoreShop adds to it directly.
     */
    private List<StockCheckDetail> listStockCheckDetails;
    private LayoutInflater inflater;
    protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options;


    public StockCheckDetailAdapter(List<StockCheckDetail> listStockCheckDetails, Context context)
    {
        this.inflater = LayoutInflater.from(context);
        this.listStockCheckDetails = listStockCheckDetails;
        this.context = context;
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


    public void notifyDataSetChanged(List arrayList)
    {
        viewMap.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Items are appended in order, duplicates included, with no redraw until a notify call
     * follows.
     */
    public void addMoreShop(List<StockCheckDetail> goodses)
    {
        for (StockCheckDetail goods : goodses) {
            listStockCheckDetails.add(goods);
        }
    }


    @Override
    public int getCount()
    {
        return listStockCheckDetails.size();
    }

    @Override
    public Object getItem(int position)
    {

        return listStockCheckDetails.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        // The position doubles as the id, so ids shift when items are inserted earlier in the
        // list.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is ignored, so each row always
        // reflects the current list item, at the cost of an inflate per call.
        View view = inflater.inflate(R.layout.item_list_stock_check_detail, null);
        final ViewHolder holder = new ViewHolder();
        holder.imageGoodsPicItem = (ImageView) view.findViewById(R.id.image_item_list_stock_check_detail_pic);
        holder.tvOrderName = (TextView) view.findViewById(R.id.tv_item_list_stock_check_detail_name);
        holder.tvOrderNum = (TextView) view.findViewById(R.id.tv_item_list_stock_check_detail_number);
        holder.tvOrderPrice = (TextView) view.findViewById(R.id.tv_item_list_stock_check_detail_price);
        StockCheckDetail goods = listStockCheckDetails.get(position);
        // Logs each bound item name at error level, once per getView call.
        Log.e("StockCheckDetail", goods.getName());
        holder.tvOrderName.setText(goods.getName());
        holder.tvOrderNum.setText(goods.getNum());
        holder.tvOrderPrice.setText(goods.getPrice());
        // With a null URI the loader falls back to the options' empty-URI drawable, so every row
        // shows the same placeholder picture.
        this.imageLoader.displayImage(null, holder.imageGoodsPicItem, options);
        view.setTag(holder);
        // Each call overwrites the map entry for this position with the newest row.
        this.viewMap.put(position, view);
        return view;
    }

    class ViewHolder
    {
        ImageView imageGoodsPicItem;
        TextView tvOrderName;
        TextView tvOrderNum;
        TextView tvOrderPrice;
    }


}
