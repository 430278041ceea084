/*
 * Supplies rows for a staff list, showing each member's picture, real name, wsc_num and shop name.
 * The item's getIsDelete flag decides whether a row offers a delete button or shows a logo, and a
 * delete tap reports the row position through a ShopGoodsListClickHelp callback with type 1. Rows
 * are built once per position and cached in viewMap until notifyDataSetChanged(List) clears it.
 */
package com.mirotec.songcai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserStaff;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStaffAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 布局装载器对象
	private List<UserStaff> listStaffs;
	private Context context;
	/**
	 * Position-keyed row cache; a change to an item's delete flag shows only after the map is
	 * cleared.
	 */
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();// map类型的集合对象
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;
	/**
	 * Receives delete taps from rows whose staff item allows deletion.
	 */
	private ShopGoodsListClickHelp callback;

	public MyStaffAdapter(List<UserStaff> listStaffs, Context context,ShopGoodsListClickHelp callback) {
		this.inflater = LayoutInflater.from(context);
		this.listStaffs = listStaffs;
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
	 * Clearing the cache first makes rows rebuild, so visibility and listeners follow each item's
	 * current delete flag.
	 */
	public void notifyDataSetChanged(List arrayList) {
		this.viewMap.clear();
		notifyDataSetChanged();
	}
	/**
	 * Appends without notifying; call notifyDataSetChanged afterwards.
	 */
	public void addMoreShop(List<UserStaff> listStaffs){
		for(UserStaff staff:listStaffs){
			this.listStaffs.add(staff);
		}
	}

	@Override
	public int getCount() {
		return listStaffs.size();
	}

	@Override
	public Object getItem(int position) {
		return listStaffs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// The recycled view argument is unused; a view already in the map is returned as it was
		// first bound.
		if (this.viewMap.get(position) == null) {
			view = inflater.inflate(R.layout.item_list_staff, null);
			holder = new ViewHolder();
			holder.imageStaffPic=(ImageView)view.findViewById(R.id.image_staff_pic_item);//员工头像
			holder.imageStaffLogo=(ImageView)view.findViewById(R.id.image_item_list_staff_logo);//员工logo
			holder.tvStaffName=(TextView)view.findViewById(R.id.tv_staff_item_name);//会员的真实姓名
			holder.tvStaffWSCNum=(TextView)view.findViewById(R.id.tv_staff_item_wsc_num);//员工订单传递的surce
			holder.tvStaffShopName=(TextView)view.findViewById(R.id.tv_staff_item_shop_name);//员工所属店铺名称
			holder.btStaffDelete=(Button)view.findViewById(R.id.bt_staff_item_delete);//删除员工按钮
			UserStaff staff = listStaffs.get(position);
			
			imageLoader.displayImage(staff.getImage(), holder.imageStaffPic,
					options);// 员工头像的显示
			holder.tvStaffName.setText(staff.getRealname());//会员的真实姓名
			holder.tvStaffWSCNum.setText(staff.getWsc_num());//员工订单传递的surce
			holder.tvStaffShopName.setText(staff.getSupplier_name());//员工所属店铺名称
			// Deletable rows show the button and hide the logo, and the other rows do the reverse.
			// Only deletable rows get a listener, so a hidden button has none attached.
			if(staff.getIsDelete()){
				holder.btStaffDelete.setVisibility(View.VISIBLE);
				holder.imageStaffLogo.setVisibility(View.GONE);
				holder.btStaffDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 1 is the only code this adapter sends.
						callback.onClick(position, 1);
					}
				});
			}else{
				holder.btStaffDelete.setVisibility(View.GONE);
				holder.imageStaffLogo.setVisibility(View.VISIBLE);
			}
			
			view.setTag(holder);
			this.viewMap.put(position, view);
		} else {
			view = viewMap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}

	class ViewHolder {

		ImageView imageStaffPic;
		TextView tvStaffName;
		TextView tvStaffWSCNum;
		TextView tvStaffShopName;
		ImageView imageStaffLogo;
		Button btStaffDelete;

	}

}
