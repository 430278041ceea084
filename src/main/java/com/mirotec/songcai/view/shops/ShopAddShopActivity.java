/*
 * Lets the user add a new shop, or edit the one passed in the "Shop" intent extra, using a form, a
 * Baidu map and a cropped logo image. The address field and map long presses drive forward and
 * reverse geocoding. Their callbacks store longitude, latitude, province, city and area in the
 * shared params map. The save click adds the form fields to that map and sends it, with the files
 * map, through ConnectThread. fillData reads the server reply and, on success, opens
 * ShopShopManage with the returned shop. getMapMethod records which flow started a lookup, so the
 * reverse result overwrites the typed address only after a long press.
 */
package com.mirotec.songcai.view.shops;

import com.mirotec.songcai.config.UrlConfig;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.networking.BasePicActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.BitmapUtil;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both geocoder callbacks and the click listener itself, so GeoCoder results and every
 * registered view click come back to this one instance.
 */
public class ShopAddShopActivity extends BasePicActivity implements
		OnGetGeoCoderResultListener, View.OnClickListener {
	/**
	 * 地图的view
	 */
	private MapView mMapView = null;
	/**
	 * 百度定位所需要的类
	 */
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	/**
	 * Latest fix delivered by MyLocationListener.
	 */
	BDLocation mLocation;
	/**
	 * Point of the most recent map long press.
	 */
	private LatLng currentPt;
	GeoCoder mSearch = null;
	private Geocoder mGeoCoder;
	/**
	 * 页面元素
	 */
	private Button btSave;

	private ImageButton ibTitelLeft;
	private LinearLayout llShopCredit;
	private LinearLayout llShopApproveMessage;

	private EditText etAddShopAddress;
	private EditText etAddShopName;
	private EditText etAddShopPhone;
	private ImageView imageAddShopPic;
	private TextView tvTitelCenter;
	private TextView tvAddShopCredit;
	private TextView tvAddShopMseeage;

	/**
	 * Shop from the "Shop" extra; null means a new shop is being added, non-null means editing.
	 * This changes the title, the prefilled fields, sid, whether a logo is required, and back
	 * navigation.
	 */
	private UserShop shop;
	/**
	 * Upload files keyed by form field name; the cropped image goes under "logo", and an empty map
	 * blocks saving a new shop.
	 */
	private Map<String, File> files = new HashMap<String, File>();
	/**
	 * 页面的用户填写数据
	 */
	private String company;
	private String address;
	private String tel;
	private String longitude;
	private String latitude;
	private String login_token;
	private String sid;
	private String province;
	private String city;
	private String area;
	/**
	 * Request parameters filled by both the geocoding callbacks and the save click; entries
	 * persist between saves, so the coordinates and region from the latest successful lookup are
	 * sent with the form.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * 初始为"0"；地址输入框失去焦点、按地址查询经纬度时为"1"；
	 * 长按地图、按坐标查询地址时为"2"
	 */
	private String getMapMethod = "0";

	public String getGetMapMethod() {
		return getMapMethod;
	}

	public void setGetMapMethod(String getMapMethod) {
		this.getMapMethod = getMapMethod;
	}

	/**
	 *拍照 相册 切图 拍照图片位置 相册选择后返回的数据对象 剪切后保存的图片名称
	 */
	private String picDir;

	/**
	 * Request codes that tell the gallery pick, camera capture and crop results apart in
	 * onActivityResult.
	 */
	private static final int PHOTOGRAPH_REQUEST_CODE = 1;
	private static final int CHOISE_REQUEST_CODE = 2;
	private static final int SCREENCAPTURE = 3;
	/**
	 * 地图第一次定位中心
	 */
	private boolean isFirstIn = true;
	/**
	 * Camera output file name, kept between launching the camera and onActivityResult, which
	 * rebuilds the path from it instead of reading the returned intent.
	 */
	private String photoName;
	private String picName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialized before setContentView because the layout contains a MapView.
		SDKInitializer.initialize(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.shop_add_shop);
		// setContentView runs before super.onCreate, so the layout is already in place when the
		// base class's onCreate runs.
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void setupView() {
		//初始化数据
		shop = (UserShop) getIntent().getSerializableExtra("Shop");
		mMapView = (MapView) this.findViewById(R.id.map_add_shop_baidumap);
		mBaiduMap = mMapView.getMap();
		// Starts at zoom level 15 before any location fix arrives.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		// Only builds and configures the client; it is started in onStart and stopped in onStop.
		initLocation();
		//=============初始化控件=======================
		etAddShopAddress = (EditText) findViewById(R.id.et_add_shop_address);
		etAddShopName = (EditText) findViewById(R.id.et_add_shop_name);
		etAddShopPhone = (EditText) findViewById(R.id.et_add_shop_phone);
		imageAddShopPic = (ImageView) findViewById(R.id.image_add_shop_pic);
		tvAddShopCredit = (TextView) findViewById(R.id.tv_add_shop_credit);
		tvAddShopMseeage = (TextView) findViewById(R.id.tv_add_shop_message);
		llShopCredit = (LinearLayout) findViewById(R.id.ll_add_shop_credit);
		llShopApproveMessage = (LinearLayout) findViewById(R.id.ll_add_shop_approve_message);
		// The credit and approval sections are hidden in both add and edit mode.
		llShopCredit.setVisibility(View.GONE);
		llShopApproveMessage.setVisibility(View.GONE);

		tvTitelCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		btSave = (Button) findViewById(R.id.bt_shop_add_shop_save);
		if (shop != null) {
			tvTitelCenter.setText("店铺信息");
		} else {
			tvTitelCenter.setText("添加店铺");
		}

		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		picDir = Environment.getExternalStorageDirectory().getPath() + "/wsc/";
	}

	@Override
	public void setListener() {
		// 监听事件
		ibTitelLeft.setOnClickListener(this);
		// Prefills the form from the existing shop; the logo loads through the base class's
		// imageLoader and options.
		if (shop != null) {
			etAddShopAddress.setText(shop.getAddress());
			etAddShopName.setText(shop.getCompany());
			etAddShopPhone.setText(shop.getTel());
			imageLoader
					.displayImage(shop.getLogo(), imageAddShopPic, options);
		}
		initListener();

		// Created here before onResume and the focus listener use it; its results arrive at
		// onGetGeoCodeResult and onGetReverseGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 点击事件
		imageAddShopPic.setOnClickListener(this);
		tvAddShopMseeage.setOnClickListener(this);
		btSave.setOnClickListener(this);

		etAddShopAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {

				} else {
					// Flag "1" stops the reverse lookup that follows the geocode from overwriting
					// the text the user typed; the city is an empty string, so the search relies
					// on the address text alone.
					setGetMapMethod("1");
					String city = "";
					String address = etAddShopAddress.getText().toString();
					mSearch.geocode(new GeoCodeOption().city(city).address(
							address));
				}

			}
		});
	}

	private void initLocation() {
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		// bd09ll coordinates match the Baidu map's own system, so fixes can be drawn without
		// conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 可以将不同线程对同一参数的不同请求 用url区分脚本接口
	 */
	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			Log.e("json", json);
			// Replies are routed by the "url" stored with the message; only the update-supplier
			// endpoint is handled here.
			if (bundle.getString("url").equals(
					UrlConfig.WSC_SUPPLIER_INFO_UPDATE_SUPPLIER)) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					String state = jsonObj.getString("state").toString();
					// State "1" parses "data" into a UserShop, opens ShopShopManage with it and
					// finishes; state "0" shows the server's message; any other state does
					// nothing, and JSON errors are only printed.
					if (state.equals("1")) {
						String data = jsonObj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);
						UserShop resultshop = UserShop.parserJSON(jsonData);
						if (shop != null) {
							Toast.makeText(ShopAddShopActivity.this, "修改店铺成功",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ShopAddShopActivity.this, "添加店铺成功",
									Toast.LENGTH_LONG).show();
						}

						Intent intent = new Intent(this,
								ShopShopManage.class);
						intent.putExtra("Shop", resultshop);
						startActivity(intent);
						finish();
					}
					if (state.equals("0")) {
						String message = jsonObj.getString("message")
								.toString();
						Toast.makeText(ShopAddShopActivity.this, message, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the map view and the geocoder created in setListener.
		mMapView.onDestroy();
		mSearch.destroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		mMapView.onResume();
		// In edit mode every resume geocodes the field's address again, refreshing the marker and
		// the coordinates in params. getMapMethod is left unchanged; on the first resume it is
		// still "0", so the follow-up reverse lookup leaves the text alone.
		if (shop != null) {
			String city = "";
			String address = etAddShopAddress.getText().toString();
			mSearch.geocode(new GeoCodeOption().city(city).address(address));

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 开启图层定位
		mBaiduMap.setMyLocationEnabled(true);
		// Guards against starting twice; with onStop stopping it, location updates arrive only
		// while the activity is visible.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 关闭图层定位
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();

	}

	private void initListener() {
		mBaiduMap
				.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
					@Override
					public void onMapLongClick(LatLng point) {
						// Flag "2" makes the reverse result write the resolved address into the
						// address field.
						setGetMapMethod("2");
						currentPt = point;
						// Coordinates become strings by concatenation, e.g. a longitude of 116.404
						// is sent as "116.404".
						longitude = point.longitude + "";
						latitude = point.latitude + "";
						params.put("longitude", longitude);
						params.put("latitude", latitude);
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(point));
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 在这里写返回键按下后的动作
			if (shop != null) {
				Intent intent = new Intent(this, ShopShopManage.class);
				intent.putExtra("Shop", shop);
				startActivity(intent);
			}
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On success the map is cleared to one marker at the found point and centered there. A
		// reverse lookup follows to supply the province, city and district, and the coordinates go
		// into params.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(
					result.getLocation()).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(result
					.getLocation()));
			longitude = result.getLocation().longitude + "";
			latitude = result.getLocation().latitude + "";
			params.put("longitude", longitude);
			params.put("latitude", latitude);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(
					result.getLocation()).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));
			// Only a long-press lookup writes the resolved address back; after "0" or "1" the
			// user's text stays.
			if (getGetMapMethod().equals("2")) {
				etAddShopAddress.setText(result.getAddress());
			}
			// Region values replace the previous ones in params on every successful reverse
			// lookup.
			province = result.getAddressDetail().province;
			city = result.getAddressDetail().city;
			area = result.getAddressDetail().district;
			params.put("province", province);
			params.put("city", city);
			params.put("area", area);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 添加头像
		case R.id.image_add_shop_pic:
			showPickDialog();
			break;
		case R.id.ib_titlebar_left:
			// Title back button behaves like the hardware back key.
			if (shop == null) {
				finish();
			} else {
				Intent intent = new Intent(this, ShopShopManage.class);
				intent.putExtra("Shop", shop);
				startActivity(intent);
				finish();
			}

			break;
		case R.id.bt_shop_add_shop_save:
			// 存储店铺信息
			login_token = UserInfoBean.login_token;
			if (shop == null) {
				// sid "0" marks a new shop; an edit sends the existing shop's sid.
				sid = "0";
			} else {
				sid = shop.getSid();
			}
			// A logo is mandatory only when adding; an edit may save with no new image, leaving
			// files empty.
			if (shop == null && files.isEmpty()) {
				Toast.makeText(this, "请上传店铺标志！", Toast.LENGTH_SHORT).show();
				break;
			}
			company = etAddShopName.getText().toString();
			address = etAddShopAddress.getText().toString();
			tel = etAddShopPhone.getText().toString();
			// Checks run in the order name, address, phone; the first empty one shows a toast and
			// break ends the save.
			if (StringUtil.isEmpty(company)) {
				Toast.makeText(this, "请输入店铺名称！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isEmpty(address)) {
				Toast.makeText(this, "请输入店铺地址！", Toast.LENGTH_SHORT).show();
				break;
			}

			if (StringUtil.isEmpty(tel)) {
				Toast.makeText(this, "请输入营业电话！", Toast.LENGTH_SHORT).show();
				break;
			}

			// These entries join any coordinates and region already in params from earlier
			// geocoding.
			params.put("login_token", login_token);
			params.put("sid", sid);
			params.put("company", company);
			params.put("address", address);
			params.put("tel", tel);
			if (files == null) {
				Log.d("files", "为空");
				new ConnectThread(
						UrlConfig.WSC_SUPPLIER_INFO_UPDATE_SUPPLIER, params,
						this).run();
			} else {
				Log.d("files", "不为空" + UrlConfig.WSC_SUPPLIER_INFO_UPDATE_SUPPLIER);
				new ConnectThread(
						UrlConfig.WSC_SUPPLIER_INFO_UPDATE_SUPPLIER, params,
						files, this).run();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改 上传头像
	 */
	private void showPickDialog() {
		// Negative button ("相册") opens the gallery and positive ("拍照") the camera; both results go
		// through onActivityResult into the crop step.
		new AlertDialog.Builder(this)
				.setTitle("选择上传图片..")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						// 调用系统自带的相册
						startActivityForResult(intent, CHOISE_REQUEST_CODE);
					}
				}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd    hh:mm:ss");
						// Removing spaces, dashes and colons from the pattern leaves 14 digits
						// (year, month, day, hour, minute, second), giving "wsc" plus 14 digits
						// plus ".jpg"; hh is a 12-hour clock.
						String date = sDateFormat.format(new java.util.Date()).replaceAll(" ", "").replaceAll("\\-", "").replaceAll("\\:", "");
						photoName = "wsc"+date+".jpg";
						File initFile = new File(picDir + photoName);
						// Creates the parent directory so the camera app can write its output to
						// this path.
						if (!initFile.exists()) {
							File mediaStorageDir = initFile.getParentFile();
							// Create the storage directory if it does not exist
							mediaStorageDir.mkdirs();
						}
						Uri uri = Uri.fromFile(initFile);

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						// 照相获取图片
						startActivityForResult(intent,
								PHOTOGRAPH_REQUEST_CODE);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the camera, the result code decides, since the image goes to the file named by
		// photoName. For gallery and crop, the branch runs whenever an intent came back, whatever
		// the result code.
		if (requestCode == PHOTOGRAPH_REQUEST_CODE ? resultCode == RESULT_OK : data != null) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			// 如果是直接从相册获取
			case CHOISE_REQUEST_CODE:
				// Gallery and camera images both go through cropping, so only the cropped bitmap
				// becomes the logo.
				startPhotoZoom(data.getData());
				break;
			// 如果是调用相机拍照时
			case PHOTOGRAPH_REQUEST_CODE:
				File temp = new File(picDir + photoName);
				startPhotoZoom(Uri.fromFile(temp));
				break;
			// 取得裁剪后的图片
			case SCREENCAPTURE:
				// Because return-data is true, the crop returns the bitmap inline under "data". It
				// is shown, saved as a png under picDir and stored under "logo", replacing any
				// earlier pick.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					imageAddShopPic.setImageBitmap(photo);
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd    hh:mm:ss");
					String date = sDateFormat.format(new java.util.Date()).replaceAll(" ", "").replaceAll("\\-", "").replaceAll("\\:", "");
					picName = "wsc"+date+".png";
					Log.e("pic", picDir + picName);
					BitmapUtil.saveBitToFile(photo, picDir + picName);
					files.put("logo", new File(picDir+picName));
				}

				break;
			default:
				break;
			}
		}

	}

	private void startPhotoZoom(Uri data) {
		// Requests a 200:120 aspect ratio and a 200x120 output, a 5:3 logo, returned inline to
		// onActivityResult with SCREENCAPTURE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 200);
		intent.putExtra("aspectY", 120);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SCREENCAPTURE);
	}

	/**
	 * 定位sdk
	 * 
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// Each fix updates the location dot with its accuracy radius and a fixed direction of
			// 100. In add mode the map animates to every fix, because the condition tests only
			// shop. In edit mode the map stays where geocoding placed it.
			mLocation = location;
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);

			if (shop == null) {
				// 将地图位置移动到当前位置
				LatLng latlng = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newLatLng(latlng);
				mBaiduMap.animateMapStatus(msu);
				isFirstIn = false;
				Log.e("baidumap", "my location");
			}

		}

	}
}
