/*
 * Shows the stock shopping cart, one row per entry with image, name, price, unit, an editable
 * quantity and a delete icon. getView inflates a new row on each call and ties its listeners to
 * that position's StockShoppingCart. Quantity edits are written back into the entry and reported
 * through the callback with code 2, and the delete icon reports code 0 for the same position. The
 * adapter removes no entries itself; code 0 only tells the callback's owner which position was
 * tapped.
 */
package com.mirotec.songcai.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.StockShoppingCart;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockShoppingCartAdapter extends BaseAdapter
{

    /**
     * The caller's list; addMoreShop appends to it directly and the entries are edited in place by
     * the quantity watcher.
     */
    private List<StockShoppingCart> stockShoppingCarts;
    private LayoutInflater inflater;
    protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options;
    /**
     * Must be non-null: both the quantity watcher and the delete click call it unconditionally.
     */
    private ShopGoodsListClickHelp callback;


    public StockShoppingCartAdapter(List<StockShoppingCart> stockShoppingCarts, Context context, ShopGoodsListClickHelp callback)
    {
        this.inflater = LayoutInflater.from(context);
        this.stockShoppingCarts = stockShoppingCarts;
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


    /**
     * Clears viewMap, then has the list call getView again, which builds every visible row and its
     * listeners anew.
     */
    public void notifyDataSetChanged(List arrayList)
    {
        viewMap.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Appends in order, duplicates included; a notify call must follow for the rows to appear.
     */
    public void addMoreShop(List<StockShoppingCart> stockShoppingCarts)
    {
        for (StockShoppingCart stockShoppingCart : stockShoppingCarts) {
            this.stockShoppingCarts.add(stockShoppingCart);
        }
    }


    @Override
    public int getCount()
    {
        return stockShoppingCarts.size();
    }

    @Override
    public Object getItem(int position)
    {

        return stockShoppingCarts.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // No cache is consulted, so every call builds a new row with its own TextWatcher and click
        // listener, each bound to this position's entry.
        View v = inflater.inflate(R.layout.item_list_stock_shoping_cart, null);
        final ViewHolder holder = new ViewHolder();
        holder.imageGoodsPicItem = (ImageView) v.findViewById(R.id.image_item_list_stock_shopping_cart_pic);
        holder.tvTitle = (TextView) v.findViewById(R.id.tv_item_list_stock_shopping_cart_title);
        holder.tvPrice = (TextView) v.findViewById(R.id.tv_item_list_stock_shopping_price);
        holder.tvUnit = (TextView) v.findViewById(R.id.tv_item_list_stock_shopping_cart_unit);
        holder.etNumber = (EditText) v.findViewById(R.id.et_item_list_stock_shopping_cart_goods_num);
        holder.imageDelete = (ImageView) v.findViewById(R.id.image_item_list_stock_shopping_cart_delete);
        final StockShoppingCart stockShoppingCart = stockShoppingCarts.get(position);
        this.imageLoader.displayImage(stockShoppingCart.getImage(), holder.imageGoodsPicItem, options);
        holder.tvTitle.setText(stockShoppingCart.getName());
        holder.tvPrice.setText(stockShoppingCart.getPrice());
        holder.tvUnit.setText(stockShoppingCart.getUnit());
        // The field is filled before the watcher is attached, so the initial fill neither writes
        // back to the entry nor fires the callback.
        holder.etNumber.setText(stockShoppingCart.getNum());
        holder.etNumber.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String num = s.toString();
                if (num != null) {
                    // Three outcomes: digits are stored and reported, other text is reverted, and
                    // an empty field counts as a quantity of zero.
                    if (!num.equals("")) {

                        // non-numeric input is reverted to the last stored quantity
                        if (num.matches("[0-9]+")) {
                            // Any run of digits is accepted as it stands, leading zeros included:
                            // "007" is stored as "007" and there is no upper limit.
                            stockShoppingCart.setNum(num);
                            callback.onClick(position, 2);
                        } else {
                            // Reverting calls afterTextChanged again: typing "3a" over a stored
                            // "3" sets the text back to "3", which the watcher then stores and
                            // reports with code 2 once more.
                            holder.etNumber.setText(stockShoppingCart.getNum());
                        }
                    } else {

                        // The entry becomes "0" while the field stays blank, and the callback
                        // still fires so the owner sees the change.
                        stockShoppingCart.setNum("0");
                        callback.onClick(position, 2);
                    }
                }

            }
        });
        holder.imageDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Code 0 reports a delete tap for this position; the entry stays in the list
                // unless the callback's owner removes it.
                callback.onClick(position, 0);
            }
        });
        v.setTag(holder);

        return v;
    }

    class ViewHolder
    {
        ImageView imageGoodsPicItem;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvUnit;

        EditText etNumber;

        ImageView imageDelete;
    }


}
