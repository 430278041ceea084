/*
 * Lists goods that can be stocked; each row shows an image, name, sale price and purchase limit,
 * plus a quantity field and an add-to-cart button. Rows are built once per position and kept in
 * viewMap, which also keeps whatever the user typed into that row's quantity field. A button press
 * copies the typed text into that row's StockGoods with setStockNum and then calls the
 * ShopGoodsListClickHelp callback with the position and action code 1, so the listener can read
 * the quantity from the item at that position.
 */
package com.mirotec.songcai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.StockGoods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockGoodsAdapter extends BaseAdapter
{

    private List<StockGoods> listGoods;
    private LayoutInflater inflater;
    /**
     * Row cache keyed by position; because cached rows are returned as they are, text typed into a
     * row's quantity field survives scrolling until notifyDataSetChanged(List) clears the map.
     */
    protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options;
    /**
     * Must be non-null: the add-to-cart click calls it unconditionally.
     */
    private ShopGoodsListClickHelp callback;


    public StockGoodsAdapter(List<StockGoods> listGoods, Context context, ShopGoodsListClickHelp callback)
    {
        this.inflater = LayoutInflater.from(context);
        this.listGoods = listGoods;
        this.context = context;
        this.callback = callback;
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
     * Appends in order, duplicates included; the caller must notify afterwards for new rows to
     * show.
     */
    public void addMoreShop(List<StockGoods> goodses)
    {
        for (StockGoods goods : goodses) {
            listGoods.add(goods);
        }
    }


    @Override
    public int getCount()
    {
        return listGoods.size();
    }

    @Override
    public Object getItem(int position)
    {

        return listGoods.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v = null;
        // A cache hit returns the stored row untouched; only a miss inflates, binds and wires the
        // click listener.
        if (this.viewMap.get(position) == null) {
            v = inflater.inflate(R.layout.item_list_stock_goods, null);
            final ViewHolder holder = new ViewHolder();
            holder.imageGoodsPicItem = (ImageView) v.findViewById(R.id.image_item_list_stock_goods_pic);
            holder.tvMaxNumber = (TextView) v.findViewById(R.id.tv_item_list_stock_goods_max_number);
            holder.tvTitle = (TextView) v.findViewById(R.id.tv_item_list_stock_goods_title);
            holder.tvPrice = (TextView) v.findViewById(R.id.tv_item_list_stock_goods_price);
            holder.etNumber = (EditText) v.findViewById(R.id.et_item_list_stock_goods_number);
            holder.btAddShoppingCart = (Button) v.findViewById(R.id.bt_item_list_stock_goods_add_shopping_cart);
            // Final so the click listener acts on this position's item.
            final StockGoods goods = listGoods.get(position);
            this.imageLoader.displayImage(goods.getImage(), holder.imageGoodsPicItem, options);
            holder.tvTitle.setText(goods.getName());
            holder.tvPrice.setText(goods.getSale_price());

            // The limit is shown as stored text, and nothing here checks the typed quantity
            // against it.
            holder.tvMaxNumber.setText(goods.getLimit_num());
            holder.btAddShoppingCart.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The typed text is stored without validation, so an empty field or letters go
                    // into the item as they are. Storing it before the callback lets the listener
                    // read the new value from the item.
                    String stockGoodsNumber = holder.etNumber.getText().toString();
                    if (stockGoodsNumber != null) {
                        goods.setStockNum(stockGoodsNumber);

                    }

                    // Action code 1 marks an add-to-cart press; the cart adapter uses 0 for delete
                    // and 2 for a quantity change.
                    callback.onClick(position, 1);
                }
            });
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
        TextView tvTitle;
        TextView tvPrice;
        TextView tvMaxNumber;

        EditText etNumber;

        Button btAddShoppingCart;
    }


}
