/*
 * Supplies rows for a list of orders, each showing order time, buyer name, trade number, amount
 * paid, address, a coloured status label and an order picture. As in the other adapters here, each
 * position is inflated and bound once and cached in viewMap. notifyDataSetChanged(List) clears
 * that cache so rows are rebuilt, and addMoreShop only appends to the backing list. Rows carry no
 * click callbacks.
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
import com.mirotec.songcai.model.UserOrderList;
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

/**
 * 我的订单 数据适配器
 */
public class MyShopOrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 布局装载器对象
	private List<UserOrderList> listOrders;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;
	/**
	 * Entries stay until notifyDataSetChanged(List) clears the map, so each order's row keeps the
	 * values bound on its first display.
	 */
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();// map类型的集合对象
	
	public MyShopOrderAdapter(List<UserOrderList> listOrders, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.listOrders = listOrders;
		this.context = context;
		// Image options for the order picture: displaypic is shown while loading, for an empty URI
		// and on failure, with memory and disc caching.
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
	 * Clearing the cache first forces each row to be rebuilt from the current list, for example
	 * after an order's status has changed.
	 */
	public void notifyDataSetChanged(List arrayList) {
		this.viewMap.clear();
		notifyDataSetChanged();
	}
	/**
	 * Appends only; a notify call has to follow for the list view to see the larger count.
	 */
	public void addMoreShop(List<UserOrderList> orders){
		for(UserOrderList order:orders){
			this.listOrders.add(order);
		}
	}

	@Override
	public int getCount() {
		return listOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return listOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder holder = null;
		// The recycled view argument is ignored; a cached view is returned as is.
		if (this.viewMap.get(position) == null) {// 查看是否存在于map中
			view = inflater.inflate(R.layout.item_list_order, null);// 利用层装载器加载了一个新的item视图。
			holder = new ViewHolder();// 初始化了一个新的ViewHolder.
			holder.tvTime = (TextView) view.findViewById(R.id.tv_item_list_order_time);
			holder.tvUserName = (TextView) view.findViewById(R.id.tv_item_list_order_user_name);
			holder.tvOrderNumber = (TextView) view.findViewById(R.id.tv_item_list_order_order_number);
			holder.tvOrderPrice = (TextView) view.findViewById(R.id.tv_item_list_order_order_price);
			holder.tvOrderAddress = (TextView) view.findViewById(R.id.tv_item_list_order_order_address);
			holder.tvOrderState = (TextView) view.findViewById(R.id.tv_item_list_order_order_state);
			holder.imageOrder = (ImageView) view.findViewById(R.id.image_order_pic_item);
			UserOrderList order = listOrders.get(position);// 得到集合中的指定的位置数据
			
			// A new formatter is made for each row built; it formats in the device's default time
			// zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			// ordertime holds Unix seconds as text: it is parsed as an int, widened to long and
			// then multiplied by 1000 to get milliseconds, so "1500000000" becomes 1500000000000.
			// The widening happens before the multiply, which keeps the product from overflowing
			// int. Text that is not a decimal int throws NumberFormatException.
			String date = sdf.format(new Date((long)Integer.
			parseInt(order.getOrdertime())*1000));
			holder.tvTime.setText(date);
			holder.tvUserName.setText(order.getRealname());//用户姓名（真实）
			holder.tvOrderNumber.setText(order.getTradeno());//订单编号
			holder.tvOrderPrice.setText("￥"+order.getMoneypay());//订单总额
			holder.tvOrderAddress.setText(order.getAddress());//真实地址
			
			// Statuses other than 0, 2 and 4 leave the label empty and its colour as the layout
			// sets it.
			String orderStatus="";
			// Colours: red for not shipped, teal for shipped, grey for cancelled.
			if(order.getStatus().equals("0")){                  //"0"代表未发货，"2"代表已发货。"4"代表已取消
				orderStatus="状态：未发货";
				holder.tvOrderState.setTextColor(Color.rgb(224, 34, 34));
			}else  if(order.getStatus().equals("2")){
				orderStatus="状态：已发货";
				holder.tvOrderState.setTextColor(Color.rgb(6, 195, 175));
				
			}
			else  if(order.getStatus().equals("4")){
				orderStatus="状态：已取消";
				holder.tvOrderState.setTextColor(Color.rgb(135, 135, 135));
			}
			holder.tvOrderState.setText(orderStatus);
			imageLoader.displayImage(order.getImage(), holder.imageOrder, options);
			
			view.setTag(holder);// 写入该view的tag对象中，方便重用
			this.viewMap.put(position, view);// 写入该map
		} else {
			view = viewMap.get(position);// 在map中得到相应的view
			holder = (ViewHolder) view.getTag();// 直接获取该view的holder,省去用代码初始化这些组件。
		}

		return view;
	}

	class ViewHolder {

		TextView tvTime;// 时间
		TextView tvUserName;// 用户名
		TextView tvOrderNumber;// 订单编号
		TextView tvOrderPrice;//订单总额
		TextView tvOrderAddress;//订单地址
		TextView tvOrderState;//订单状态

		ImageView imageOrder;// 详情图片

	}

}
