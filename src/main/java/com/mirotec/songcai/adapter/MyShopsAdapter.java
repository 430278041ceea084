/*
 * Supplies rows for the user's shops, each with the shop name, logo and a badge holding its
 * new-order count. Rows are inflated and bound once per position and cached in viewMap.
 * notifyDataSetChanged(List) clears the cache so that changed counts are shown. addMoreShop
 * appends shops without notifying.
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
import com.mirotec.songcai.model.UserShop;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的店铺数据适配器
 * 
 */
public class MyShopsAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 布局装载器对象
	private List<UserShop> listShops;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds each built row by position, so a badge keeps its first count until the map is cleared.
	 */
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();// map类型的集合对象
	public DisplayImageOptions options;
	
	public MyShopsAdapter(List<UserShop> listShops, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.listShops = listShops;
		this.context = context;
		// The shop_logo drawable is shown while loading, for an empty URI and on failure, and
		// logos are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shop_logo)
				.showImageForEmptyUri(R.drawable.shop_logo)
				.showImageOnFail(R.drawable.shop_logo).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	/**
	 * Needed after order counts change, because cached rows are otherwise returned with their old
	 * badge.
	 */
	public void notifyDataSetChanged(List arrayList) {
		this.viewMap.clear();
		notifyDataSetChanged();
	}
	/**
	 * Appends only; a notify call must follow for the new shops to be counted.
	 */
	public void addMoreShop(List<UserShop> listShops){
		for(UserShop shop:listShops){
			this.listShops.add(shop);
		}
	}

	@Override
	public int getCount() {
		return listShops.size();
	}

	@Override
	public Object getItem(int position) {
		return listShops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// The recycled view argument is ignored; each position gets its own view, built on its
		// first request.
		if (this.viewMap.get(position) == null) {
			view = inflater.inflate(R.layout.item_list_shop, null);
			holder = new ViewHolder();
			holder.tvShopName=(TextView)view.findViewById(R.id.tv_item_list_shop);//店铺名称
			holder.imageLogo = (ImageView) view.findViewById(R.id.image_item_list_shop_pic);//店铺logo
			holder.tvShopOrderNumber=(TextView)view.findViewById(R.id.tv_item_list_shop_order_count);//新订单提醒总数
			UserShop shop = listShops.get(position);
			
			holder.tvShopName.setText(shop.getCompany());//店铺的名称
			int orderNumber=shop.getShopOrderNumber();
			
			//下面是设置不同的订单数量
			if(orderNumber!=0){
				holder.tvShopOrderNumber.setVisibility(View.VISIBLE);
				holder.tvShopOrderNumber.setText(orderNumber+"");
			}else{
				holder.tvShopOrderNumber.setVisibility(View.GONE);
			}
			
			
			imageLoader.displayImage(shop.getLogo(), holder.imageLogo, options);// 店铺logo的显示
			view.setTag(holder);
			this.viewMap.put(position, view);
		} else {
			view = viewMap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}

	class ViewHolder {
		TextView tvShopName;
		TextView tvShopOrderNumber;
		ImageView imageLogo;
	}

}
