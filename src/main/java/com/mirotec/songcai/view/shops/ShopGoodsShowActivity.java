/*
 * Shows one goods item and its shop, both passed in the intent under "Goods" and "Shop", and sends
 * no network request. setupView reads the two objects and finds the views. setListener then loads
 * the goods image and shop logo through the inherited imageLoader and options and fills the texts,
 * so it depends on setupView having run first. The back button closes the screen.
 */
package com.mirotec.songcai.view.shops;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserGoods;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.networking.BasePicActivity;
import com.mirotec.songcai.util.MyApplication;

public class ShopGoodsShowActivity extends BasePicActivity implements View.OnClickListener{	
	
	private UserGoods goods;
	private UserShop shop;
	private TextView tvGoodsName,tvGoodsPrice,tvGoodsBuyNum,tvGoodsStore,tvTitelCenter,tvShopName,tvGoodsInfo;
	private ImageView imageGoodsPic,imageShopPic;
	private ImageButton ibTitelLeft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.shop_goods_show);
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		MyApplication.getInstance().addActivity(this); 
	}

	@Override
	public void setupView() {
		goods=(UserGoods) getIntent().getSerializableExtra("Goods");
		shop=(UserShop) getIntent().getSerializableExtra("Shop");
		imageGoodsPic=(ImageView) findViewById(R.id.image_shop_goods_show_goods_pic);
		imageShopPic=(ImageView) findViewById(R.id.image_shop_goods_show_shop_pic);
		tvGoodsName=(TextView) findViewById(R.id.tv_shop_goods_show_goods_name);
		tvGoodsPrice=(TextView) findViewById(R.id.tv_shop_goods_show_goods_price);
		tvGoodsBuyNum=(TextView) findViewById(R.id.tv_shop_goods_show_goods_buy_num);
		tvGoodsStore=(TextView) findViewById(R.id.tv_shop_goods_show_goods_store);
		tvShopName=(TextView) findViewById(R.id.tv_shop_goods_show_shop_name);
		tvGoodsInfo=(TextView) findViewById(R.id.tv_shop_goods_show_goodsinfo);
		tvTitelCenter=(TextView) findViewById(R.id.tv_titlebar_center);
		ibTitelLeft=(ImageButton) findViewById(R.id.ib_titlebar_left);
	}

	/**
	 * Nothing is requested on this screen, so there is no reply to handle.
	 */
	@Override
	public void fillData(Message msg) {
		
		
	}

	@Override
	public void setListener() {
		// Both intent objects must be present; their image and logo values go to the loader as
		// given.
		imageLoader.displayImage(goods.getImage(), imageGoodsPic, options);
		imageLoader.displayImage(shop.getLogo(), imageShopPic,options);
		
		tvGoodsName.setText(goods.getTitle());
		tvGoodsPrice.setText(goods.getSale_price());
		tvGoodsBuyNum.setText(goods.getBuy_num());
		// The store field shows the goods' limit_num value.
		tvGoodsStore.setText(goods.getLimit_num());
		tvShopName.setText(shop.getCompany());
		tvGoodsInfo.setText(goods.getGoodsinfo());
		ibTitelLeft.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ib_titlebar_left:
				finish();
				break;
		}
		
	}

}
