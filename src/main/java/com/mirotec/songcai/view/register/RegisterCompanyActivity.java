/*
 * Collects a company's registration details and up to three pictures (ID card front, ID card back,
 * business licence) and posts them to the company-apply service. Each picture button records a
 * slot in picTarget and offers gallery or camera. Either source goes through a square crop whose
 * bitmap is saved under picDir and stored in files under that slot's field name. Save checks the
 * required fields and the ID number, then sends params and files together. When a businessInfo
 * extra is present, setupView fills the form from it, makes it read-only and hides the upload and
 * save controls. Both server outcomes lead to RegisterCheckActivity.
 */
package com.mirotec.songcai.view.register;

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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserBusinessInfo;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.networking.BasePicActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.BitmapUtil;
import com.mirotec.songcai.util.IDCard;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCompanyActivity extends BasePicActivity implements
		View.OnClickListener {

	private EditText etRegisterCompanyCompany;// 企业、商家名称
	private EditText etRegisterCompanyBusinessLicense;// 营业执照号
	private EditText etRegisterCompanyPhone;// 联系电话
	private EditText etRegisterCompanyAddress;// 商家地址
	private EditText etRegisterCompanyName;// 真实姓名
	private EditText etRegisterCompanyIdentityNum;// 身份证号
	private EditText etRegisterCompanyPioneeringCode;// 先锋码
	private Button btRegisterCompanyUploadFront;// 上传身份证正面
	private Button btRegisterCompanyUploadBack;// 上传身份证反面
	private Button btRegisterCompanyBusinessLicense;// 上传营业执照
	private Button btRegisterCompanySave;// 保存信息
	private ImageButton ibTitelLeft;
	private TextView tvTitelCenter;
	private ImageView imageIDFront;// 身份证正面
	private ImageView imageIDBack;// 身份证反面
	private ImageView imageBusinessLicense;// 营业执照
	private LinearLayout llAddress;
	private LinearLayout llIdentityNum;
	private ImageView imageIdentityNumLine;
	private ImageView imagePioneeringCodeLine;
	private LinearLayout llPioneeringCode;

	private String company_name;
	private String company_license_num;
	private String company_mobile;
	private String company_address;
	private String realname;
	private String idcardno;
	private String referral;
	/**
	 * Read from UserInfoBean at save time, so the token current when the form is sent is the one
	 * used.
	 */
	private String login_token;
	//图片带出
	private UserBusinessInfo businessInfo;

	private static final int PHOTOGRAPH_REQUEST_CODE = 1;// 调用系统相机拍照
	private static final int CHOISE_REQUEST_CODE = 2;// 读取相册照片
	/**
	 * Request code of the crop step; only its result carries the final bitmap.
	 */
	private static final int SCREENCAPTURE = 3;// 保存照片

	/**
	 * Upload parts keyed by form field name, one entry per picture slot; picking a new picture for
	 * the same slot replaces that slot's file.
	 */
	private Map<String, File> files = new HashMap<String, File>();
	/**
	 * Kept between clicks, so a second save overwrites the same keys instead of adding new ones.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	private String picName;
	private String picDir;
	private String photoName;
	/**
	 * Slot the next crop result fills: 1 ID front, 2 ID back, 3 licence, 0 none.
	 */
	private int picTarget = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_company);
		super.onCreate(savedInstanceState);
		InitView();
		MyApplication.getInstance().addActivity(this);
	}

	private void InitView() {
		// setupView must already have assigned llAddress and etRegisterCompanyPhone when this
		// runs, or these calls throw NullPointerException.
		picDir = Environment.getExternalStorageDirectory().getPath() + "/wsc/";
		llAddress.setVisibility(View.GONE);

		// Runs after setupView, so a "phone" extra replaces any phone filled in from businessInfo.
		company_mobile = getIntent().getStringExtra("phone");
		if (company_mobile != null) {
			etRegisterCompanyPhone.setText(company_mobile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_register_company_upload_front:// 上传身份证正面
			// The slot is set before the dialog opens because onActivityResult only learns the
			// target from picTarget.
			picTarget = 1;
			showPickDialog();
			break;
		case R.id.bt_register_company_upload_back:// 上传身份证反面
			picTarget = 2;
			showPickDialog();
			break;
		case R.id.bt_register_company_businessLicense:// 上传营业执照
			picTarget = 3;
			showPickDialog();
			break;
		case R.id.bt_register_company_save:// 保存信息
			company_name = etRegisterCompanyCompany.getText().toString().trim();
			company_license_num = etRegisterCompanyBusinessLicense.getText()
					.toString().trim();
			company_mobile = etRegisterCompanyPhone.getText().toString().trim();
			company_address = etRegisterCompanyAddress.getText().toString()
					.trim();
			realname = etRegisterCompanyName.getText().toString().trim();
			idcardno = etRegisterCompanyIdentityNum.getText().toString().trim();
			referral = etRegisterCompanyPioneeringCode.getText().toString()
					.trim();
			// Checks run in form order and stop at the first empty field; address and pioneering
			// code are not required.
			if (StringUtil.isEmpty(company_name)) {
				Toast.makeText(RegisterCompanyActivity.this, "请输入公司名称！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isEmpty(company_license_num)) {
				Toast.makeText(RegisterCompanyActivity.this, "请输入营业执照号！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isEmpty(company_mobile)) {
				Toast.makeText(RegisterCompanyActivity.this, "请输入联系电话！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isEmpty(realname)) {
				Toast.makeText(RegisterCompanyActivity.this, "请输入真实姓名！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isEmpty(idcardno)) {
				Toast.makeText(RegisterCompanyActivity.this, "请输入身份证号！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Format check runs only after the empty checks, so validate never sees an empty
			// number.
			IDCard id = new IDCard();
			id.setId(idcardno);
			if (!id.validate()) {
				Toast.makeText(RegisterCompanyActivity.this, "身份证号不合法！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			login_token = UserInfoBean.login_token;
			params.put("company_name", company_name);
			params.put("company_license_num", company_license_num);
			params.put("company_mobile", company_mobile);
			params.put("realname", realname);
			params.put("idcardno", idcardno);
			params.put("referral", referral);
			params.put("login_token", login_token);
			if (files == null) {// 无图片上传时调用
				new ConnectThread(
						UrlConfig.WSC_APPLY_COMPANY,
						params, this).run();
			} else {
				new ConnectThread(
						UrlConfig.WSC_APPLY_COMPANY,
						params, files, this).run();

			}
			break;
		case R.id.ib_titlebar_left:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择提示对话框
	 */
	private void showPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("选择上传图片..")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {// 从相册选择照片

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null); // 调用相册功能
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, CHOISE_REQUEST_CODE);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {// 调用系统相机拍摄照片

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// Stripping spaces, dashes and colons leaves "yyyyMMddhhmmss" (12-hour
						// hh), so the photo is named "wsc" + 14 digits + ".jpg".
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd    hh:mm:ss");
						String date = sDateFormat.format(new Date())
								.replaceAll(" ", "").replaceAll("-", "")
								.replaceAll(":", "");// 当前时间

						photoName = "wsc" + date + ".jpg";
						File photoFile = new File(picDir + photoName);
						// Creates the /wsc/ folder on first use so the camera app has a place to
						// write.
						if (!photoFile.exists()) {
							File photoDir = photoFile.getParentFile();
							photoDir.mkdirs();
						}
						// The file Uri goes out as EXTRA_OUTPUT, so the camera writes the picture
						// to that path; the result case reopens it by photoName.
						Uri uri = Uri.fromFile(photoFile);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE); // 调用自带相机功能
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent, PHOTOGRAPH_REQUEST_CODE);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results are accepted only on RESULT_OK, since they may come back without data;
		// gallery and crop results are accepted whenever data is non-null. A cancelled camera shot
		// is therefore dropped, while a gallery result passes even if its resultCode is not
		// RESULT_OK.
		if (requestCode == PHOTOGRAPH_REQUEST_CODE ? resultCode == RESULT_OK : data != null) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case PHOTOGRAPH_REQUEST_CODE:// 处理系统拍照
				File temp = new File(picDir + photoName);
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case CHOISE_REQUEST_CODE:// 处理相册
				// The picked image's content Uri goes straight to the crop step; nothing is copied
				// first.
				startPhotoZoom(data.getData());
				break;
			case SCREENCAPTURE:
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Bitmap returned by the crop because startPhotoZoom asks for return-data.
					Bitmap photo = extras.getParcelable("data");
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd    hh:mm:ss");
					String date = sDateFormat.format(new Date())
							.replaceAll(" ", "").replaceAll("-", "")
							.replaceAll(":", "");// 当前时间
					// Same 14-digit naming as the camera shot but as ".png", which is the file
					// actually uploaded.
					picName = "wsc" + date + ".png";
					Log.e("pic", picDir + picName);
					BitmapUtil.saveBitToFile(photo, picDir + picName);
					// Resetting to 0 after each fill means a later crop result with no button
					// pressed is saved but not attached.
					switch (picTarget) {
					case 1:// 身份证正面
						files.put("idcardimg1", new File(picDir + picName));
						imageIDFront.setImageURI(Uri.fromFile(new File(picDir
								+ picName)));
						picTarget = 0;
						break;
					case 2:// 身份证反面
						files.put("idcardimg2", new File(picDir + picName));
						imageIDBack.setImageURI(Uri.fromFile(new File(picDir
								+ picName)));
						picTarget = 0;
						break;
					case 3:// 营业执照
						files.put("company_img", new File(picDir + picName));
						imageBusinessLicense.setImageURI(Uri.fromFile(new File(
								picDir + picName)));
						picTarget = 0;
						break;
					default:
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * 裁剪照片
	 * 
	 * @param data
	 */
	private void startPhotoZoom(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// Square crop (aspect 1:1) scaled to 200 by 200 pixels, returned inline as "data" rather
		// than written to a file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SCREENCAPTURE);
	}

	@Override
	public void setupView() {
		// When present, the screen shows an existing application instead of taking a new one.
		businessInfo = (UserBusinessInfo) getIntent().getSerializableExtra("businessInfo");
		tvTitelCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		etRegisterCompanyCompany = (EditText) findViewById(R.id.et_register_company_company);
		etRegisterCompanyBusinessLicense = (EditText) findViewById(R.id.et_register_company_businessLicense);
		etRegisterCompanyPhone = (EditText) findViewById(R.id.et_register_company_phone);
		etRegisterCompanyAddress = (EditText) findViewById(R.id.et_register_company_address);
		etRegisterCompanyName = (EditText) findViewById(R.id.et_register_company_name);
		etRegisterCompanyIdentityNum = (EditText) findViewById(R.id.et_register_company_identityNum);
		etRegisterCompanyPioneeringCode = (EditText) findViewById(R.id.et_register_company_pioneeringCode);
		btRegisterCompanyUploadFront = (Button) findViewById(R.id.bt_register_company_upload_front);
		btRegisterCompanyUploadBack = (Button) findViewById(R.id.bt_register_company_upload_back);
		btRegisterCompanyBusinessLicense = (Button) findViewById(R.id.bt_register_company_businessLicense);
		btRegisterCompanySave = (Button) findViewById(R.id.bt_register_company_save);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		llAddress = (LinearLayout) findViewById(R.id.ll_register_company_address);
		llIdentityNum = (LinearLayout) findViewById(R.id.ll_register_company_identityNum);
		imageIdentityNumLine = (ImageView) findViewById(R.id.image_register_company_identityNum);
		imagePioneeringCodeLine = (ImageView) findViewById(R.id.image_register_company_pioneeringCode);
		llPioneeringCode = (LinearLayout) findViewById(R.id.ll_register_company_pioneeringCode);
		tvTitelCenter.setText("企业商家信息");
		imageIDFront = (ImageView) findViewById(R.id.image_register_company_upload_front);
		imageIDBack = (ImageView) findViewById(R.id.image_register_company_upload_back);
		imageBusinessLicense = (ImageView) findViewById(R.id.image_register_company_upload_businessLicense);
		if (businessInfo != null) {
			etRegisterCompanyCompany.setText(businessInfo.getCompany_name());
			etRegisterCompanyPhone.setText(businessInfo.getCompany_mobile());
			etRegisterCompanyIdentityNum.setText(businessInfo.getIdcardno());
			etRegisterCompanyPioneeringCode.setText(businessInfo.getReferral());
			etRegisterCompanyBusinessLicense.setText(businessInfo
					.getCompany_license_num());
			etRegisterCompanyName.setText(businessInfo.getRealname());

			// A null key listener blocks typing, so the filled fields are read-only.
			etRegisterCompanyCompany.setKeyListener(null);
			etRegisterCompanyPhone.setKeyListener(null);
			etRegisterCompanyIdentityNum.setKeyListener(null);
			etRegisterCompanyPioneeringCode.setKeyListener(null);
			etRegisterCompanyBusinessLicense.setKeyListener(null);
			etRegisterCompanyName.setKeyListener(null);

			// Index 0 is the front image and index 1 the back; a single entry fills only the front
			// and extra entries are ignored.
			String[] idcardimg = businessInfo.getIdcardimg().split(",");
			for (int i = 0; i < idcardimg.length; i++) {
				switch (i) {
				case 0:
					imageLoader.displayImage(idcardimg[0], imageIDFront,options);
					break;
				case 1:
					imageLoader.displayImage(idcardimg[1], imageIDBack,options);
					break;
				default:
					break;
				}
			}
			if(businessInfo.getCompany_img() != null) {
				imageLoader.displayImage(businessInfo.getCompany_img(),
						imageBusinessLicense,options);
			}
			// Hiding the upload and save buttons leaves no way to change or resend an existing
			// application.
			btRegisterCompanyUploadFront.setVisibility(View.GONE);
			btRegisterCompanyUploadBack.setVisibility(View.GONE);
			btRegisterCompanyBusinessLicense.setVisibility(View.GONE);
			btRegisterCompanySave.setVisibility(View.GONE);
			imagePioneeringCodeLine.setVisibility(View.GONE);
			llPioneeringCode.setVisibility(View.GONE);
		}else{
			Log.e("businessInfo", "0");
		}
	}

	@Override
	public void setListener() {
		ibTitelLeft.setOnClickListener(this);
		btRegisterCompanyUploadFront.setOnClickListener(this);
		btRegisterCompanyUploadBack.setOnClickListener(this);
		btRegisterCompanyBusinessLicense.setOnClickListener(this);
		btRegisterCompanySave.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			Log.d("json", json);
			if (bundle.getString("url").equals(
					UrlConfig.WSC_APPLY_COMPANY)) {
				try {
					JSONObject jsonobj = new JSONObject(json);
					String state = jsonobj.getString("state").toString();
					// On success the message to show sits inside "data"; on failure it is at the
					// top level.
					if (state.equals("1")) {
						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);
						String message = jsonData.getString("message")
								.toString();
						Toast.makeText(RegisterCompanyActivity.this, message,
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(
								RegisterCompanyActivity.this,
								RegisterCheckActivity.class);
						startActivity(intent);
					}

					if (state.equals("0")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(RegisterCompanyActivity.this, message,
								Toast.LENGTH_LONG).show();
						// Failure also opens the review screen; this activity is not finished in
						// either branch, so back returns to the form.
						Intent intent = new Intent(
								RegisterCompanyActivity.this,
								RegisterCheckActivity.class);
						startActivity(intent);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
