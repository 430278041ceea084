/*
 * Supplies rows for a list of the user's goods. Each row shows the picture, price per unit, name,
 * total sales, remaining stock, update time and shelf status, plus three tappable labels that
 * report the row position through a ShopGoodsListClickHelp callback. A row view is built once per
 * position and kept in viewMap, and getView returns that same view until
 * notifyDataSetChanged(List) clears the map. addMoreShop appends data without notifying, so a
 * notify call must follow it.
 */
package com.mirotec.songcai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserGoods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的商品 数据适配器
 * 
 */
public class MyGoodsAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 布局装载器对象
	private List<UserGoods> listGoods;
	private Context context;
	/**
	 * Cache of built row views keyed by list position; nothing removes single entries, so it holds
	 * one view for every position displayed since the last clear.
	 */
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();// map类型的集合对象
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by all rows: the displaypic drawable is shown while loading, for an empty URI and on
	 * failure, and loaded bitmaps are cached in memory and on disc.
	 */
	public DisplayImageOptions options;
	private ShopGoodsListClickHelp callback;

	public MyGoodsAdapter(List<UserGoods> listGoods, Context context,ShopGoodsListClickHelp callback) {
		this.inflater = LayoutInflater.from(context);
		this.listGoods = listGoods;
		this.context = context;
		this.callback=callback;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.displaypic)
				.showImageForEmptyUri(R.drawable.displaypic)
				.showImageOnFail(R.drawable.displaypic).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	/**
	 * Clears the per-position cache before notifying, so rows are rebuilt from the list's current
	 * content instead of being served from viewMap with the text bound earlier.
	 */
	public void notifyDataSetChanged(List arrayList) {
		this.viewMap.clear();
		notifyDataSetChanged();
	}
	/**
	 * Appends, in order, to the same list the adapter reads from but does not notify; call
	 * notifyDataSetChanged afterwards so getCount is read again and the new rows appear.
	 */
	public void addMoreShop(List<UserGoods> listGoods){
		for(UserGoods shop:listGoods){
			this.listGoods.add(shop);
		}
	}

	@Override
	public int getCount() {
		return listGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return listGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// The recycled view passed in is not used: a position is inflated and bound only on its
		// first request, and later requests get the cached view back unchanged.
		if (this.viewMap.get(position) == null) {
			view = inflater.inflate(R.layout.item_list_good, null);
			holder = new ViewHolder();
			holder.imageGoodsPicItem=(ImageView)view.findViewById(R.id.image_goods_pic_item);
			holder.tvGoodsItemPrice=(TextView)view.findViewById(R.id.tv_goods_item_price);
			holder.tvGoodsItemName=(TextView)view.findViewById(R.id.tv_goods_item_name);
			holder.tvGoodsItemTotalSales=(TextView)view.findViewById(R.id.tv_goods_item_total_sales);
			holder.tvGoodsItemStore=(TextView)view.findViewById(R.id.tv_goods_item_store);
			holder.tvGoodsItemTime=(TextView)view.findViewById(R.id.tv_goods_item_time);
			holder.tvGoodsItemPreview=(TextView) view.findViewById(R.id.tv_goods_item_preview);
			holder.tvGoodsItemModification=(TextView)view.findViewById(R.id.tv_goods_item_modification);
			holder.tvGoodsItemSoldOut=(TextView)view.findViewById(R.id.tv_goods_item_sold_out);
			
			// Data is read only here, when the row is first built, so later edits to this item
			// show only after the cache is cleared.
			UserGoods good = listGoods.get(position);
			imageLoader.displayImage(good.getImage(), holder.imageGoodsPicItem,
					options);// 商品图片的显示
			// Joins sale price and unit; for example, a sale price of 3.5 and unit 斤 give ￥3.5
			// 元/斤.
			holder.tvGoodsItemPrice.setText("￥"+good.getSale_price()+" 元/"+good.getUnit());
			holder.tvGoodsItemName.setText(good.getTitle());//商品名称
			holder.tvGoodsItemTotalSales.setText("总销量"+good.getBuy_num());//总的销售量
			holder.tvGoodsItemStore.setText("剩余"+good.getLimit_num());//剩余
			holder.tvGoodsItemTime.setText(good.getUpdatetime());//更新时间
			
			// Only statuses 0 and 1 set this label; any other value leaves the text the layout
			// provides.
			if(good.getStatus().equals("0")){// 0下架1上架
				holder.tvGoodsItemSoldOut.setText("下架");//商品上/下架
			}
			if(good.getStatus().equals("1")){// 0下架1上架
				holder.tvGoodsItemSoldOut.setText("上架");//商品上/下架
			}
			
			// position is captured when the row is built, and the view stays tied to that position
			// in viewMap. Type codes sent are 1 for preview, 2 for modify and 3 for the shelf
			// status label.
			holder.tvGoodsItemPreview.setOnClickListener(new View.OnClickListener() {//商品预览
				@Override
				public void onClick(View v) {
					callback.onClick(position, 1);
				}
			});
			holder.tvGoodsItemModification.setOnClickListener(new View.OnClickListener() {//商品我要修改
				@Override
				public void onClick(View v) {
					callback.onClick(position, 2);
				}
			});
			holder.tvGoodsItemSoldOut.setOnClickListener(new View.OnClickListener() {//商品上下架
				@Override
				public void onClick(View v) {
					callback.onClick(position, 3);
				}
			});
			
			
			// The holder goes into the tag so the cached branch can reach the row's widgets
			// without looking them up again.
			view.setTag(holder);
			this.viewMap.put(position, view);
		} else {
			view = viewMap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}

	class ViewHolder {

		ImageView imageGoodsPicItem;
		TextView tvGoodsItemName;
		TextView tvGoodsItemPrice;
		TextView tvGoodsItemTotalSales;
		TextView tvGoodsItemStore;
		TextView tvGoodsItemTime;
		
		TextView tvGoodsItemPreview;
		TextView tvGoodsItemModification;
		TextView tvGoodsItemSoldOut;

	}

}
