/*
 * Shows a shop's QR code image and lets the user save the screen with it. setupView takes the shop
 * from the "Shop" extra, and onResume loads the image into imageQRCode through the inherited
 * imageLoader and options. The right title-bar button calls ScreenShot.shoot and shows a toast,
 * while the left one finishes the screen.
 */
package com.mirotec.songcai.view.shops;

import com.mirotec.songcai.config.UrlConfig;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.networking.BasePicActivity;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.util.ScreenShot;

/**
 * 二维码显示界面
 */
public class ShopQRCodeActivity extends BasePicActivity  implements View.OnClickListener{
	
	private ImageView imageQRCode;
	private TextView tvTitleCenter,tvTitleRight;   // 标题栏 
	private UserShop shop;
	private ImageButton ibTitleLeft;  // 标题栏
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_qr_code);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The url is HOST_URL plus "data/goods/", the shop sid and "/da.jpg". shop must already be
		// set here, so setupView has to run before the first resume.
		imageLoader.displayImage(UrlConfig.HOST_URL + "data/goods/"+shop.getSid()+"/da.jpg",imageQRCode, options);
	}
	@Override
	public void setupView() {
		shop = (UserShop) getIntent().getSerializableExtra("Shop");
		imageQRCode = (ImageView) findViewById(R.id.image_shop_qr_code);
		tvTitleCenter = (TextView) findViewById(R.id.tv_titlebar_center); //标题
		ibTitleLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		tvTitleCenter.setText("店铺二维码");
		tvTitleRight= (TextView) findViewById(R.id.tv_titlebar_right);      // 保存
		tvTitleRight.setText("保存");
	}

	@Override
	public void setListener() {
		ibTitleLeft.setOnClickListener(this);
		// The image is clickable, but onClick has no case for its id, so tapping it does nothing.
		imageQRCode.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_titlebar_left:
			finish();
			break;
		case R.id.tv_titlebar_right: //保存二维码
			ScreenShot.shoot(this);
			Toast.makeText(this, "已保存至file/sdcard/wsc", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	@Override
	public void fillData(Message msg) {
		
	}

}
