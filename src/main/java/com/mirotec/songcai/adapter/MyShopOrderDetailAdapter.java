/*
 * Supplies rows for the goods lines of one order: goods name, unit price times quantity, line
 * subtotal and a goods picture. Rows are built once per position and kept in viewMap until
 * notifyDataSetChanged(List) clears it. addMoreShop appends items without notifying. The adapter
 * only displays data and has no click handling.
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
import com.mirotec.songcai.model.UserOrderDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单--确定订单的详情
 */
public class MyShopOrderDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 布局装载器对象
	private List<UserOrderDetail> listDetailOrders;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Row views keyed by position; a row is bound from its data only when first added here.
	 */
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	public DisplayImageOptions options;
	
	public MyShopOrderDetailAdapter(List<UserOrderDetail> listDetailOrders, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.listDetailOrders = listDetailOrders;
		this.context = context;
		// displaypic covers loading, empty URIs and failures, and images are cached in memory and
		// on disc.
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.displaypic)
		.showImageForEmptyUri(R.drawable.displaypic)
		.showImageOnFail(R.drawable.displaypic)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.resetViewBeforeLoading(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.displayer(new FadeInBitmapDisplayer(100))
		.build();
	}

	/**
	 * Clearing viewMap before notifying makes every row read its item again.
	 */
	public void notifyDataSetChanged(List arrayList) {
		this.viewMap.clear();
		notifyDataSetChanged();
	}
	/**
	 * Appends without notifying; call notifyDataSetChanged afterwards.
	 */
	public void addMoreShop(List<UserOrderDetail> listDetailOrders){
		for(UserOrderDetail detailOrdert:listDetailOrders){
			this.listDetailOrders.add(detailOrdert);
		}
	}

	@Override
	public int getCount() {
		return listDetailOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return listDetailOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder holder = null;
		// A row already in the map is returned unchanged, and the recycled view argument is not
		// used.
		if (this.viewMap.get(position) == null) {// 查看是否存在于map中
			view = inflater.inflate(R.layout.item_list_order_detail, null);// 利用层装载器加载了一个新的item视图。
			holder = new ViewHolder();// 初始化了一个新的ViewHolder.
			holder.tvGoodsName = (TextView) view.findViewById(R.id.tv_item_list_order_detail_goods_name);
			holder.tvGoodsUnit = (TextView) view.findViewById(R.id.tv_item_list_order_detail_unit);
			holder.tvAllMoney = (TextView) view.findViewById(R.id.tv_item_list_order_detail_order_all_money);
			holder.imageGoods = (ImageView) view.findViewById(R.id.image_order_detail_pic_item);
			UserOrderDetail detailOrder = listDetailOrders.get(position);// 得到集合中的指定的位置数据
			holder.tvGoodsName.setText(detailOrder.getTitle());
			// Joins unit price and quantity with an asterisk; for example, sale price 12 and
			// buy_num 3 give 12*3元.
			holder.tvGoodsUnit.setText(detailOrder.getSaleprice()+"*"+detailOrder.getBuy_num()+"元");
			// The subtotal is shown as goodsmoney supplies it and is not computed from price and
			// quantity here.
			holder.tvAllMoney.setText("￥"+detailOrder.getGoodsmoney());
			imageLoader.displayImage(detailOrder.getImage(), holder.imageGoods, options);
			view.setTag(holder);// 写入该view的tag对象中，方便重用
			this.viewMap.put(position, view);// 写入该map
		} else {
			view = viewMap.get(position);// 在map中得到相应的view
			holder = (ViewHolder) view.getTag();// 直接获取该view的holder,省去用代码初始化这些组件。
		}

		return view;
	}

	class ViewHolder {
		TextView tvGoodsName;// 商品名称
		TextView tvGoodsUnit;// 商品的数量（订单中的真实数量）
		TextView tvAllMoney;// 商品小计总价格

		ImageView imageGoods;// 商品详情图片
	}

}
