/*
 * Activity form that creates a new goods item for a shop, or edits one when a UserGoods extra is
 * passed, and sends it to the goods-update URL. setupView reads the Shop and Goods extras and
 * pre-fills the fields, and onResume asks the server for the shop's categories each time the
 * screen returns. fillData handles both replies: the category reply fills the spinner, and the
 * save reply shows a toast, then finishes or clears the form according to mSaveMethod. The picture
 * is taken with the camera or picked from the gallery, then sent to the system crop screen; the
 * cropped bitmap is saved as a PNG and put in files under "image". The shared params map collects
 * class_id from the spinner and the form fields from the button handlers, and it is sent together
 * with files.
 */
package com.mirotec.songcai.view.shops;

import com.mirotec.songcai.config.UrlConfig;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserGoods;
import com.mirotec.songcai.model.UserGoodsType;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.networking.BasePicActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.BitmapUtil;
import com.mirotec.songcai.util.MyApplication;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsAddGoods extends BasePicActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener{
	// 相机请求代码
	private static final int PHOTOGRAPH_REQUEST_CODE = 1;
	// 相册图片请求代码
	private static final int CHOISE_REQUEST_CODE = 2;
	// ICON截图请求代码
	private static final int SCREENCAPTURE = 3;
	/**
	 * Built again on every category reply from arrayGoodsClassId, whose first and last entries are
	 * fixed labels rather than categories.
	 */
	private ArrayAdapter<String> adapterGoodsClassId = null;
	private TextView tvTitelCenter;
	private ImageButton ibTitelLeft;
	private Spinner spinnerAddGoodsType;
	private ImageView imageAddGoods;
	private EditText etAddGoodsName;	
	private EditText etAddGoodsPrice;	
	private EditText etAddGoodsUnit;
	private EditText etGoodsSortNumber;
	private EditText etAddGoodsLimitNum;
	private EditText etAddGoodsGoodsInfo;
	private Button btAddGoodsSave;
	private Button btAddGoodsContinue;
	/**
	 * Holds at most the "image" entry written after cropping; if it is empty, the request is sent
	 * without a file part.
	 */
	private Map<String, File> files = new HashMap<String, File>();
	/**
	 * Request parameters shared between the spinner listener (class_id) and the save handlers;
	 * entries stay in the map between saves and are overwritten by key.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private Map<String, String> mapGetGoodsTypes = new HashMap<String, String>();
	/**
	 * Spinner labels laid out as [all, type names..., add]; with 3 types it has length 5, and
	 * index 4 opens the category screen.
	 */
	private String[] arrayGoodsClassId;

	private List<UserGoodsType> goodsTypes;
	private UserGoods goods = null;
	private UserShop shop = null;
	
	/**
	 * Static, so its value outlives this activity instance: 1 means finish after a successful
	 * save, and 2 means clear the form for another item.
	 */
	private static int mSaveMethod = 0;
	private String picName;
	private String picDir;
	private String photoName;
	
	private String login_token;// 加密字符串
	private String sid;// 店铺id
	private String gid;// 商品id
	private String image;// 商品图片
	private String title;// 商品名称
	/**
	 * Set by the spinner listener; "0" stands for the all-categories entry, and a non-null value
	 * takes precedence over the edited goods' category when the spinner is rebuilt.
	 */
	private String class_id;// 分类ID
	private String sale_price;// 售价
	private String unit;// 单位
	private String goodsinfo;// 商品描述
	private String limit_num;// 限购数量
	private String sortnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature request has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_goods_add_goods);
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().addActivity(this);
	}
	
	@Override
	public void setupView() {
		shop = (UserShop) getIntent().getSerializableExtra("Shop");
		goods = (UserGoods) getIntent().getSerializableExtra("Goods");
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		spinnerAddGoodsType = (Spinner) findViewById(R.id.spinner_shop_add_good_type);
		imageAddGoods = (ImageView) findViewById(R.id.image_shop_good_add_good_pic);
		etAddGoodsName = (EditText) findViewById(R.id.et_shop_good_add_good_name);
		etAddGoodsPrice = (EditText) findViewById(R.id.et_shop_good_add_good_price);
		etAddGoodsUnit = (EditText) findViewById(R.id.et_shop_good_add_good_unit);
		etAddGoodsLimitNum = (EditText) findViewById(R.id.et_shop_good_add_good_limit_num);
		etAddGoodsGoodsInfo = (EditText) findViewById(R.id.et_shop_good_add_good_goodsinfo);
		tvTitelCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		btAddGoodsSave = (Button)findViewById(R.id.bt_shop_good_add_good_save);
		btAddGoodsContinue = (Button)findViewById(R.id.bt_shop_good_add_good_continue);
		
		etGoodsSortNumber = (EditText) findViewById(R.id.et_goods_change_goods_sortnum);
		// The sort number defaults to 1 for a new item, and in edit mode it is overwritten with
		// the item's stored value.
		etGoodsSortNumber.setText("1");// 默认值
		/* 如果传入了商品对象，则是修改商品，将商品原有内容填写进页面 */
		if (goods != null) {
			etAddGoodsName.setText(goods.getTitle());
			etAddGoodsPrice.setText(goods.getSale_price());
			etAddGoodsUnit.setText(goods.getUnit());
			etGoodsSortNumber.setText(goods.getSortnum());
			etAddGoodsLimitNum.setText(goods.getLimit_num());
			etAddGoodsGoodsInfo.setText(goods.getGoodsinfo());
			// In edit mode only the single save button is offered, because save-and-continue is
			// for adding a series of new items.
			btAddGoodsContinue.setVisibility(View.GONE);
			// 显示商品图片
			imageLoader.displayImage(goods.getImage(), imageAddGoods, options);
			goods.getClass_id();
		}
		// 获取SD卡根目录下的wsc目录
		picDir = Environment.getExternalStorageDirectory().getPath() + "/wsc/";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running this in onResume rather than once lets the spinner pick up categories added in
		// ShopGoodsChangeTypeActivity when the user comes back.
		getGoodTypes();
	}

	@Override
	public void setListener() {
		imageAddGoods.setOnClickListener(this);
		btAddGoodsSave.setOnClickListener(this);
		btAddGoodsContinue.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			// 获得URL与返回数据
			Bundle b = msg.getData();
			// The reply body and the URL it came from; the URL decides which branch below handles
			// the message.
			String json = b.getString("json");
			String url = b.getString("url");

			// 保存商品
			if (url.equals(UrlConfig.WSC_GOODS_UPDATE_GOODS)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					// State "1" is success and "0" carries a server message; any other value is
					// ignored.
					if (state.equals("1")) {
						if (goods != null) {
							Toast.makeText(this, "修改商品成功", Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(this, "添加商品成功", Toast.LENGTH_LONG).show();
						}
						switch (mSaveMethod) {
						// 保存后返回
						case 1:
							ShopGoodsAddGoods.this.finish();
							break;
						// 保存后继续添加商品
						case 2:
							// The sort number field is not cleared here, so consecutive items keep
							// the last sort number entered.
							etAddGoodsName.setText("");
							etAddGoodsPrice.setText("");
							etAddGoodsUnit.setText("");
							etAddGoodsLimitNum.setText("");
							etAddGoodsGoodsInfo.setText("");
							imageAddGoods.setImageBitmap(null);
							break;
						default:
							break;
						}
					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message").toString();
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 获取商品类型
			if (url.equals(UrlConfig.WSC_GOODS_GET_CLASS)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();

						goodsTypes = new ArrayList<UserGoodsType>();
						JSONArray jsonArrayGoodsTypes = new JSONArray(data);
						goodsTypes = UserGoodsType.parserJSONArray(jsonArrayGoodsTypes);
						/*
						 * 首尾分别加入“全部分类”和“添加分类”两项
						 */
						arrayGoodsClassId = new String[goodsTypes.size() + 2];
						// Fixed first and last labels wrap the category names: with types A and B
						// the array becomes [全部分类, A, B, 添加分类].
						arrayGoodsClassId[0] = "全部分类";
						arrayGoodsClassId[goodsTypes.size() + 1] = "添加分类";

						for (int i = 0; i < goodsTypes.size(); i++) {
							arrayGoodsClassId[i + 1] = goodsTypes.get(i).getName();
						}

					/* 显示商品类型信息 */
					adapterGoodsClassId = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, arrayGoodsClassId);
					adapterGoodsClassId
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerAddGoodsType.setAdapter(adapterGoodsClassId);
						spinnerAddGoodsType.setOnItemSelectedListener(this);
						
					// The category to reselect comes from class_id when the user has already
					// picked one, and otherwise from the goods being edited.
					if (goods != null || class_id != null) {
						String goodsClassId = class_id != null ? class_id : goods.getClass_id();
						Iterator<UserGoodsType> iter = goodsTypes.iterator();
						while (iter.hasNext()) {
							UserGoodsType goodsType = iter.next();
							if (goodsType.getId().equals(goodsClassId)) {
								String name = goodsType.getName();
								for (int i = 0; i < arrayGoodsClassId.length; i++) {
									// Compares the category name with each spinner label using ==
									// (object identity), not equals.
									if (name == arrayGoodsClassId[i]) {
										spinnerAddGoodsType.setSelection(i);
										break;
									}
								}
							}
						}
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// 选择所属分类
		case R.id.spinner_shop_add_good_type:
			// 选择全部分类
			if (position==0) {
				// The all-categories entry is stored as class_id "0", which passes the non-empty
				// category check in the save handler.
				class_id="0";
				params.put("class_id", class_id);
			} else {
				// 选择添加分类
				if (position == arrayGoodsClassId.length - 1) {
					Intent intent = new Intent(
							ShopGoodsAddGoods.this,
							ShopGoodsChangeTypeActivity.class);
					intent.putExtra("goodsType", (Serializable) goodsTypes);
					intent.putExtra("Shop", shop);
					startActivity(intent);
				}else {
					String goodsTpye = arrayGoodsClassId[position];
					Iterator<UserGoodsType> iter = goodsTypes.iterator();
					while (iter.hasNext()) {
						UserGoodsType goodsType = iter.next();
						// The label is mapped back to its type id by comparing it with each type
						// name using ==; if nothing matches, class_id keeps its earlier value.
						if (goodsType.getName() == goodsTpye) {
							class_id = goodsType.getId() + "";
							// 将商品类型加入到参数集合中
							params.put("class_id", class_id);
							break;
						}
					}
				}
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回图标事件
		case R.id.ib_titlebar_left:
			finish();
			break;
		case R.id.image_shop_good_add_good_pic:
			showPickDialog();
			break;
		case R.id.bt_shop_good_add_good_save:
			// Every field is read into params before validation, so a failed check still leaves
			// the latest values in the map.
			login_token = UserInfoBean.login_token;
			sid = shop.getSid();
			// gid "0" marks a new item to the update URL, and an edit sends the existing goods id.
			if (goods == null) {
				gid = "0";
			}else {
				gid = goods.getGid();
			}
			title = etAddGoodsName.getText().toString();
			sale_price = etAddGoodsPrice.getText().toString();
			unit = etAddGoodsUnit.getText().toString();
			goodsinfo = etAddGoodsGoodsInfo.getText().toString();
			limit_num = etAddGoodsLimitNum.getText().toString();
			sortnum = etGoodsSortNumber.getText().toString();
			// 将数据加入到参数集合中
			params.put("login_token", login_token);
			params.put("sid", sid);
			params.put("gid", gid);
			params.put("title", title);
			params.put("sale_price", sale_price);
			params.put("unit", unit);
			params.put("goodsinfo", goodsinfo);
			params.put("limit_num", limit_num);
			params.put("sortnum", sortnum);
			// 新增商品时校验必填项
			if (goods == null) {
				if (files.isEmpty()) {
					Toast.makeText(this, "请上传商品图片！", Toast.LENGTH_SHORT).show();
					break;
				}				
				if (title.equals("")) {
					Toast.makeText(this, "请填写商品名称！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (sale_price.equals("")) {
					Toast.makeText(this, "请填写单价！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (unit.equals("")) {
					Toast.makeText(this, "请填写商品单位！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (sortnum.equals("")) {
					Toast.makeText(this, "请填写排序号！", Toast.LENGTH_SHORT).show();
					break;
				}
				// class_id is still null when no spinner selection has been handled, which blocks
				// saving a new item.
				if (class_id == null || class_id.equals("")) {
					Toast.makeText(this, "请选择分类！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// 没有选择新图片时只提交参数
			if (files.isEmpty()) {
				// Without a new picture the request carries only parameters, so an edit keeps the
				// image already on the server.
				new ConnectThread(UrlConfig.WSC_GOODS_UPDATE_GOODS, params, this).run();
			}else {
				new ConnectThread(UrlConfig.WSC_GOODS_UPDATE_GOODS, params, files, this).run();
			}
			mSaveMethod = 1;
			break;
		case R.id.bt_shop_good_add_good_continue:
			login_token = UserInfoBean.login_token;
			sid = shop.getSid();
			if (goods == null) {
				gid = "0";
			}else {
				gid = goods.getGid();
			}
			title = etAddGoodsName.getText().toString();
			sale_price = etAddGoodsPrice.getText().toString();
			unit = etAddGoodsUnit.getText().toString();
			goodsinfo = etAddGoodsGoodsInfo.getText().toString();
			limit_num = etAddGoodsLimitNum.getText().toString();
			sortnum = etGoodsSortNumber.getText().toString();

			// 将数据加入到参数集合中
			params.put("login_token", login_token);
			params.put("sid", sid);
			params.put("gid", gid);
			params.put("title", title);
			params.put("sale_price", sale_price);
			params.put("unit", unit);
			params.put("goodsinfo", goodsinfo);
			params.put("limit_num", limit_num);
			params.put("sortnum", sortnum);

			// Save-and-continue checks only that a picture was chosen; the other required-field
			// checks of the save button are not run here.
			if (goods == null && (files.isEmpty())) {
				Toast.makeText(this, "请上传商品图片！", Toast.LENGTH_SHORT).show();
				break;
			}

			if (files == null) {
				new ConnectThread(UrlConfig.WSC_GOODS_UPDATE_GOODS, params, this).run();
			}else {
				new ConnectThread(UrlConfig.WSC_GOODS_UPDATE_GOODS, params, files, this).run();
			}

			// 重置参数变量
			gid = null;
			title = null;
			image = null;
			sale_price = null;
			unit = null;
			goodsinfo = null;
			limit_num = null;
			// A fresh map is assigned so the next item needs its own picture; class_id and sortnum
			// are not reset and carry over to the next item.
			files = new HashMap<String, File>();

			// Tells fillData to clear the text fields after a successful reply instead of
			// finishing.
			mSaveMethod = 2;
			break;
		default:
			break;
		}
	}
	
	
	
/******************************************上传商品图片******************************************/
	/**
	 * 选择上传图片方式
	 */
	private void showPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("选择上传图片..")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Gallery pick; the chosen image URI comes back in data and is passed
						// straight to the crop step.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, CHOISE_REQUEST_CODE);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// 使用系统时间重命名
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd    hh:mm:ss");
						String date = sDateFormat.format(new java.util.Date());
						// Removing spaces, dashes and colons leaves 14 digits (year, month, day,
						// 12-hour clock hour, minute, second) to serve as a unique-looking file
						// name.
						date = date.replaceAll(" ", "").replaceAll("-", "")
								.replaceAll(":", "");		
						photoName = "wsc" + date + ".jpg";

						File vFile = new File(picDir + photoName);
						if (!vFile.exists()) {
							File vDirPath = vFile.getParentFile();
							// Creates the directory on first use so that the camera can write to
							// the output path.
							vDirPath.mkdirs();
						}
						// 从文件中创建uri
						Uri uri = Uri.fromFile(vFile);
						
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// With EXTRA_OUTPUT the camera writes the full image to this file, and the
						// returned data intent may be null, which is why onActivityResult checks
						// only resultCode for this request.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						
						startActivityForResult(intent, PHOTOGRAPH_REQUEST_CODE);
					}
				}).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照返回时data可能为空，其余情况data为空则不处理，避免空指针异常
		if (requestCode==PHOTOGRAPH_REQUEST_CODE ? resultCode==RESULT_OK : data!=null) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			// 拍照返回
		case PHOTOGRAPH_REQUEST_CODE:
		{
			// 拿到这个目录下的该文件
	
			File temp = new File(picDir + photoName);
			startPhotoZoom(Uri.fromFile(temp));
			break;
		}
		case CHOISE_REQUEST_CODE:
			startPhotoZoom(data.getData());
			break;
		case SCREENCAPTURE: {
			// Because return-data was requested, the crop screen sends the 200×200 bitmap inside
			// the extras under "data" rather than as a file.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");	// 该照片是data
				// 使用当前时间重命名
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd    hh:mm:ss");
				String date = sDateFormat.format(new java.util.Date());
				date = date.replaceAll(" ", "").replaceAll("-", "")
						.replaceAll(":", "");
				picName = "wsc" + date + ".png";
				// The bitmap is written to disk first, because both the preview URI and the upload
				// part read it from this path.
				BitmapUtil.saveBitToFile(photo, picDir + picName);
				
				imageAddGoods.setImageURI(Uri.fromFile(new File(picDir + picName)));	// 将文件转换为Uri

				// 获取文件
				files.put("image", new File(picDir+picName));
			}
			break;
		}
		default:
			break;
		}
		}
		
	}
	
	 private void startPhotoZoom(Uri data) {// 启动系统裁剪，裁剪结果以data返回
	        // The crop intent asks for a square (1:1) crop scaled to 200×200 and returned inline,
	        // and its result comes back under SCREENCAPTURE.
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(data, "image/*");
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);// 裁剪框的宽高比
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 200);// 图片裁剪后的输出大小
	        intent.putExtra("outputY", 200);
	        intent.putExtra("return-data", true);
	        startActivityForResult(intent, SCREENCAPTURE);
	    }
	 
/*************************************获取商品类型数据**************************************/
	// 获取商品类型
	private void getGoodTypes() {
		login_token = UserInfoBean.login_token;
		mapGetGoodsTypes.put("login_token", login_token);
		// Requires the Shop extra, because the category list is fetched per shop id.
		mapGetGoodsTypes.put("sid", shop.getSid());
		new ConnectThread(UrlConfig.WSC_GOODS_GET_CLASS, mapGetGoodsTypes, this).run();
	}

}
