/*
 * Adds a new staff member or edits the one passed in the "Staff" extra. setupView binds the views,
 * fills the sex spinner, requests the store list and prefills the fields when editing. fillData
 * handles two replies: the store list, which stores shopmaxnum, builds the store spinner and
 * preselects the staff member's store, and the save result. Spinner choices and a cropped photo
 * build up in the shared params and files maps. The save button adds the token, id, name and
 * password to them and sends one request. A photo comes from the gallery or the camera, is cropped
 * to 200x200, saved as a PNG under picDir and queued under "image".
 */
package com.mirotec.songcai.view.staff;

import com.mirotec.songcai.config.UrlConfig;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.model.UserStaff;
import com.mirotec.songcai.networking.BasePicActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.BitmapUtil;
import com.mirotec.songcai.util.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加员工
 * 
 */
public class StaffChangeActivity extends BasePicActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Button btSave;
	private EditText etStaffName;
	private EditText etStaffPhone;
	private EditText etStaffWSCNum;
	private EditText etStaffPWD;
	private EditText etStaffPWDConfirm;
	private ImageView imageStaffpic;
	private Spinner spinnerStaffSex;
	private Spinner spinnerStaffShop;
	private TextView tvTitelCenter;
	private UserStaff staff;
	private LinearLayout llMobile;
	private ImageView imageMobileLine;
	/**
	 * Set only when saving: "0" for a new staff member, otherwise the edited staff member's id.
	 */
	private String suid;// 员工id
	/**
	 * Set from the store spinner in onItemSelected.
	 */
	private String sid;// 门店id
	private String realname;// 姓名
	private String pwd;// 密码
	private String login_token;
	private String sex;// 性别
	/**
	 * Camera file name, made when the camera is chosen and read again in onActivityResult to find
	 * the shot.
	 */
	private String photoName;
	/**
	 * Name of the PNG written after cropping.
	 */
	private String picName;
	/**
	 * Index 0 and 1 stand for sex codes "1" and "2", both in onItemSelected and in the prefill in
	 * setupView.
	 */
	private static final String[] arrayStaffSex = { "男", "女" };
	/**
	 * Company names in the same order as shops, so spinner position i names shops.get(i).
	 */
	private String[] arrayStaffShop;
	private List<UserShop> shops;
	private ArrayAdapter<String> adapterStaffSex = null;
	private ArrayAdapter<String> adapterStaffShop = null;
	/**
	 * Gets the cropped photo under key "image"; a later crop replaces it, and entries stay between
	 * saves.
	 */
	private Map<String, File> files = new HashMap<String, File>();
	/**
	 * Shared request parameters: the spinner callbacks write sex and sid as selections happen, and
	 * the save button adds the rest, so earlier values stay in the map.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private String image;// 图片
	/* 调用系统摄像头的请求码 */
	private static final int PHOTOGRAPH_REQUEST_CODE = 1;
	/* 调用相册的请求码 */
	private static final int CHOISE_REQUEST_CODE = 2;
	private ImageButton ibTitelLeft;
	/**
	 * Request code whose result carries the cropped bitmap.
	 */
	private static final int SCREENCAPTURE = 3;
	/* 拍照的照片存储位置 */
	private String picDir;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the window feature to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.staff_change_staff);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void setupView() {
		llMobile = (LinearLayout) findViewById(R.id.ll_staff_change_staff_mobile);
		imageMobileLine = (ImageView) findViewById(R.id.image_staff_change_staff_mobile);
		// Null when adding; otherwise this record drives the prefill, the suid sent on save and
		// the success message.
		staff = (UserStaff) getIntent().getSerializableExtra("Staff");
		imageStaffpic = (ImageView) findViewById(R.id.image_staff_change_pic);
		etStaffName = (EditText) findViewById(R.id.et_staff_change_name);
		etStaffWSCNum = (EditText) findViewById(R.id.et_staff_change_wsc_num);
		etStaffPhone = (EditText) findViewById(R.id.et_staff_change_phone);
		etStaffPWD = (EditText) findViewById(R.id.et_staff_change_password);
		etStaffPWDConfirm = (EditText) findViewById(R.id.et_staff_change_password_confirm);
		spinnerStaffSex = (Spinner) findViewById(R.id.spinner_staff_change_sex);
		spinnerStaffShop = (Spinner) findViewById(R.id.spinner_staff_change_shop);
		tvTitelCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		btSave = (Button) findViewById(R.id.bt_staff_change_save);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);

		adapterStaffSex = new ArrayAdapter<String>(StaffChangeActivity.this,
				R.layout.spinner_list, arrayStaffSex);
		adapterStaffSex
				.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		spinnerStaffSex.setAdapter(adapterStaffSex);
		tvTitelCenter.setText("员工管理");
		// 获取门店信息
		Map<String, String> map = new HashMap<String, String>();
		map.put("login_token", UserInfoBean.login_token);
		ConnectThread thread = new ConnectThread(UrlConfig.WSC_SUPPLIER_GET_SUPPLIER, map,
				StaffChangeActivity.this);
		// The reply arrives in fillData under this URL, which is where the store spinner gets
		// built.
		thread.run();

		if (staff != null) {
			imageLoader
					.displayImage(staff.getImage(), imageStaffpic, options);
			etStaffWSCNum.setText(staff.getWsc_num());
			etStaffName.setText(staff.getRealname());
			Log.e("sex", staff.getSex());

			// Code "1" selects index 0 and "2" selects index 1; any other value leaves the spinner
			// at its default.
			if (staff.getSex().equals("1"))
				spinnerStaffSex.setSelection(0);
			else if (staff.getSex().equals("2"))
				spinnerStaffSex.setSelection(1);

		}
		// The mobile row and its divider are hidden both when adding and when editing.
		imageMobileLine.setVisibility(View.GONE);
		llMobile.setVisibility(View.GONE);

		/* 拍照的照片存储位置 */
		picDir = Environment.getExternalStorageDirectory().getPath() + "/wsc/";
	}

	@Override
	public void setListener() {

		imageStaffpic.setOnClickListener(this);
		spinnerStaffSex.setOnItemSelectedListener(this);
		ibTitelLeft.setOnClickListener(this);
		btSave.setOnClickListener(this);

	}

	@Override
	public void fillData(Message message) {
		if (message != null) {
			Bundle b = message.getData();
			String json = b.getString("json");
			String url = b.getString("url");
			if (url.equals(UrlConfig.WSC_SUPPLIER_GET_SUPPLIER)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);
						String shopmaxnum = jsonData.getString("shopmaxnum")
								.toString();
						// shopmaxnum is written to the login preferences first, and UserInfoBean
						// then reloads from them so its values include the new number.
						SharedPreferences.Editor editor = login_sp.edit();
						editor.putString("shopmaxnum", shopmaxnum);
						editor.commit();
						UserInfoBean.getUserInfo(login_sp);
						String supplier = jsonData.getString("supplier")
								.toString();
						shops = new ArrayList<UserShop>();
						JSONArray jsonArraySupplier = new JSONArray(supplier);
						// Each store object must have every key read below, because getString
						// throws JSONException on a missing key; the catch only prints the trace,
						// so the spinner is then never built.
						for (int i = 0; i < jsonArraySupplier.length(); i++) {
							UserShop shop = new UserShop();
							JSONObject jsonSupplier = jsonArraySupplier
									.getJSONObject(i);
							shop.setSid(jsonSupplier.getString("sid")
									.toString());
							shop.setMsid(jsonSupplier.getString("msid")
									.toString());
							shop.setUid(jsonSupplier.getString("uid")
									.toString());
							shop.setIsmain(jsonSupplier.getString("ismain")
									.toString());
							shop.setCompany(jsonSupplier.getString("company")
									.toString());
							shop.setLogo(jsonSupplier.getString("logo")
									.toString());
							shop.setDescription(jsonSupplier.getString(
									"description").toString());
							shop.setTel(jsonSupplier.getString("tel")
									.toString());
							shop.setCertification(jsonSupplier.getString(
									"certification").toString());
							shop.setMobile(jsonSupplier.getString("mobile")
									.toString());
							shop.setContact(jsonSupplier.getString("contact")
									.toString());
							shop.setCategoryid(jsonSupplier.getString(
									"categoryid").toString());
							shop.setOpentime(jsonSupplier.getString("opentime")
									.toString());
							shop.setSelltime(jsonSupplier.getString("selltime")
									.toString());
							shop.setStep(jsonSupplier.getString("step")
									.toString());
							shop.setFreight(jsonSupplier.getString("freight")
									.toString());
							shop.setScope(jsonSupplier.getString("scope")
									.toString());
							shop.setCityid(jsonSupplier.getString("cityid")
									.toString());
							shop.setProvince(jsonSupplier.getString("province")
									.toString());
							shop.setCity(jsonSupplier.getString("city")
									.toString());
							shop.setArea(jsonSupplier.getString("area")
									.toString());
							shop.setAddress(jsonSupplier.getString("address")
									.toString());
							shop.setLongitude(jsonSupplier.getString(
									"longitude").toString());
							shop.setLatitude(jsonSupplier.getString("latitude")
									.toString());
							shop.setOrdernum(jsonSupplier.getString("ordernum")
									.toString());
							shop.setFavoritesnum(jsonSupplier.getString(
									"favoritesnum").toString());
							shop.setQrcode(jsonSupplier.getString("qrcode")
									.toString());
							shop.setScore(jsonSupplier.getString("score")
									.toString());
							shop.setStatus(jsonSupplier.getString("status")
									.toString());
							shop.setExt(jsonSupplier.getString("ext")
									.toString());
							shop.setCtime(jsonSupplier.getString("ctime")
									.toString());
							shop.setIsinvocie(jsonSupplier
									.getString("isinvocie").toString());
							shop.setNotice(jsonSupplier.getString("notice")
									.toString());
							shop.setOpt_flag(jsonSupplier.getString("opt_flag")
									.toString());
							shop.setOpt_info(jsonSupplier.getString("opt_info")
									.toString());
							shop.setDispatch(jsonSupplier.getString("dispatch")
									.toString());
							shop.setEmail(jsonSupplier.getString("email")
									.toString());
							shop.setFreight_set(jsonSupplier.getString(
									"freight_set").toString());
							shop.setFreight_time(jsonSupplier.getString(
									"freight_time").toString());
							shop.setSingle_mode(jsonSupplier.getString(
									"single_mode").toString());
							shop.setOrdernum_limit(jsonSupplier.getString(
									"ordernum_limit").toString());
							shop.setOrdernum_day(jsonSupplier.getString(
									"ordernum_day").toString());
							shops.add(shop);
						}

						// Built in shops order so a spinner position can be used as an index into
						// both lists.
						arrayStaffShop = new String[shops.size()];
						for (int i = 0; i < shops.size(); i++) {
							arrayStaffShop[i] = shops.get(i).getCompany();
						}
						adapterStaffShop = new ArrayAdapter<String>(
								StaffChangeActivity.this, R.layout.spinner_list,
								arrayStaffShop);
						adapterStaffShop
								.setDropDownViewResource(android.R.layout.simple_list_item_checked);
						spinnerStaffShop.setAdapter(adapterStaffShop);
						// Registered only now because onItemSelected reads arrayStaffShop and
						// shops, which exist from this point on.
						spinnerStaffShop
								.setOnItemSelectedListener(StaffChangeActivity.this);
						// Matches by company name; if several stores share a name the last one
						// wins, and with no match the first store stays selected.
						if (staff != null)
							for (int j = 0; j < arrayStaffShop.length; j++) {
								if (staff.getSupplier_name().equals(
										arrayStaffShop[j])){
                                    spinnerStaffShop.setSelection(j);
                                }
							}

					}
					// Without a store list the screen cannot assign a store, so it shows the
					// server message and closes.
					if (state.equals("0")) {
						String message1 = jsonobj.getString("message")
								.toString();
						Toast.makeText(StaffChangeActivity.this, message1,
								Toast.LENGTH_LONG).show();
						StaffChangeActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Save result: on success the toast depends on whether a record was being edited, and
			// then the screen closes.
			if (url.equals(UrlConfig.WSC_EMPLOYEE_UPDATE_EMPLOYEE)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						if (staff == null) {
							Toast.makeText(StaffChangeActivity.this, "添加员工成功",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StaffChangeActivity.this, "修改员工成功",
									Toast.LENGTH_LONG).show();
						}
							StaffChangeActivity.this.finish();
						
					}
					// On failure the screen stays open with the entered data so the user can
					// correct it and save again.
					if (state.equals("0")) {
						String msg = jsonobj.getString("message")
								.toString();
						Toast.makeText(StaffChangeActivity.this, msg,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_staff_change_pic:// 头像
			showPickDialog();
			break;
		case R.id.bt_staff_change_save:// 保存
			// 上传参数
			login_token = UserInfoBean.login_token;
			// suid "0" tells the same update URL to create a new record instead of editing one.
			if (staff == null) {
				suid = "0";
			} else {
				suid = staff.getSuid();
			}
			
			realname = etStaffName.getText().toString();
			pwd = etStaffPWD.getText().toString();

			// Checks run in order: empty name, empty password, then mismatch. Each one stops at
			// its break before params is touched, and a mismatch also clears both password fields.
			if (realname.equals("")) {
				Toast.makeText(StaffChangeActivity.this, "员工姓名不能为空！",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (pwd.equals("")) {
				Toast.makeText(StaffChangeActivity.this, "输入的密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if (!pwd.equals(etStaffPWDConfirm.getText().toString())) {
				Toast.makeText(StaffChangeActivity.this, "输入的密码不一致，请重新输入",
						Toast.LENGTH_SHORT).show();
				etStaffPWDConfirm.setText("");
				etStaffPWD.setText("");
				break;
			}

			// sex and sid are only in params if the spinner callbacks have run, because only they
			// put them there.
			params.put("login_token", login_token);
			params.put("suid", suid);
			params.put("realname", realname);
			params.put("pwd", pwd);
			if (files == null) {
				ConnectThread thread = new ConnectThread(UrlConfig.WSC_EMPLOYEE_UPDATE_EMPLOYEE,
						params, StaffChangeActivity.this);
				thread.run();
			} else {
				// Sends params along with the files map, which carries the cropped photo under
				// "image" once one has been taken.
				ConnectThread thread = new ConnectThread(UrlConfig.WSC_EMPLOYEE_UPDATE_EMPLOYEE,
						params, files, StaffChangeActivity.this);
				thread.run();
			}

			break;
		case R.id.ib_titlebar_left:// 返回图标
			finish();

			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spinner_staff_change_sex:// 性别
			// Spinner position maps to the code the server uses, for example position 1 puts sex
			// "2".
			if (position == 0) {
				sex = "1";
				params.put("sex", sex);
			}
			if (position == 1) {
				sex = "2";
				params.put("sex", sex);
			}
			break;
		case R.id.spinner_staff_change_shop:// 门店
			// position indexes arrayStaffShop, and the loop looks the name up in shops to find
			// that store's sid.
			String shopName = arrayStaffShop[position];
			for (UserShop shop : shops) {
				if (shop.getCompany() == shopName) {
					sid = shop.getSid() + "";
					params.put("sid", sid);
					break;
				}
			}
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private void showPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("选择上传图片..")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// ACTION_PICK on the external images URI returns the chosen
								// picture's Uri in data.getData(), which the CHOISE_REQUEST_CODE
								// case reads.
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent,
										CHOISE_REQUEST_CODE);
							}
						})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// Taking out the spaces, dashes and colons leaves fourteen digits
								// in yyyyMMddhhmmss order, so the file is named wsc, then those
								// digits, then .jpg.
								SimpleDateFormat sDateFormat = new SimpleDateFormat(
										"yyyy-MM-dd    hh:mm:ss");
								String date = sDateFormat
										.format(new java.util.Date())
										.replaceAll(" ", "").replaceAll("-", "")
										.replaceAll(":", "");
								photoName = "wsc" + date + ".jpg";
								File vFile = new File(picDir + photoName);
								// The folder under picDir is created first so the camera app has
								// somewhere to write the file.
								if (!vFile.exists()) {
									File vDirPath = vFile.getParentFile();
									vDirPath.mkdirs(); // 创建文件夹
								}
								Uri uri = Uri.fromFile(vFile);
								// 照相
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// EXTRA_OUTPUT makes the camera write the full photo to this file,
								// and the result intent may then carry no data.
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										uri);
								startActivityForResult(intent,
										PHOTOGRAPH_REQUEST_CODE);
							}
						}).show();
	}

	@Override
	/**
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            返回的数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	// 拍照返回时data可能为空
	if(requestCode == PHOTOGRAPH_REQUEST_CODE ? resultCode == RESULT_OK : data!=null){
	
		super.onActivityResult(requestCode, resultCode, data);

		// The camera and gallery cases both pass their image to startPhotoZoom, whose result comes
		// back here as SCREENCAPTURE.
		switch (requestCode) {
		// 拍照返回
		case PHOTOGRAPH_REQUEST_CODE:
			// Rebuilds the path from the photoName set when the camera was started.
			File temp = new File(picDir + photoName);
			startPhotoZoom(Uri.fromFile(temp));
			break;
		// 从相册获取
		case CHOISE_REQUEST_CODE:

			startPhotoZoom(data.getData());

			break;
		// 取得裁剪后的图片
		case SCREENCAPTURE:
			// The crop returns its bitmap in the extras under "data" because startPhotoZoom sets
			// return-data to true.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd    hh:mm:ss");
				String date = sDateFormat.format(new java.util.Date())
						.replaceAll(" ", "").replaceAll("-", "")
						.replaceAll(":", "");
				// Uses the same fourteen-digit scheme as the camera file, but with a .png
				// extension.
				picName = "wsc" + date + ".png";
				BitmapUtil.saveBitToFile(photo, picDir + picName);
				imageStaffpic.setImageURI(Uri.fromFile(new File(picDir
						+ picName)));
				// The file is queued under "image", replacing any earlier photo, and is sent with
				// the next save.
				files.put("image", new File(picDir + picName));

			}

			break;
		}
	}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks the crop activity for a square 1:1 crop scaled to 200 by 200 pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例 真机上这个比例不可调
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// The bitmap comes back inside the result intent instead of being written to a file, and
		// the SCREENCAPTURE case saves it itself.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SCREENCAPTURE);
	}

}
