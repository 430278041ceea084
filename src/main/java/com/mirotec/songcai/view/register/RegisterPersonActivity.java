/*
 * Collects a person's name, phone, ID-card number, referral code and photos of both ID-card sides,
 * checks them and posts them to UrlConfig.WSC_APPLY_PERSON through ConnectThread. fillData then
 * handles the reply. Each photo passes through a chain of activity results: the camera or gallery
 * first, then the system crop action. The cropped bitmap is saved as a PNG under picDir and stored
 * in files under the key for the side that picTarget names. When the intent carries a
 * UserBusinessInfo, the screen only displays it: the fields are filled and locked, the stored ID
 * images are loaded by URL, and the upload and save controls are hidden.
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人申请界面
 * 
 */
public class RegisterPersonActivity extends BasePicActivity implements View.OnClickListener {


	private EditText etRegisterPersonName;
	private EditText etRegisterPersonPhone;
	private EditText etRegisterPersonAddress;
	private EditText etRegisterPersonIdentityNum;
	private EditText etRegisterPersonPioneeringCode;

	private Button btRegisterPersonUploadFront;
	private Button btRegisterPersonUploadBack;
	private Button btRegisterPersonSave;
	private ImageButton ibTitelLeft;
	private TextView tvTitelCenter;
	/**
	 * Read in setupView from the "businessInfo" extra; a non-null value switches the screen to
	 * display only.
	 */
	private UserBusinessInfo businessInfo;

	private LinearLayout llPioneeringCode;
	private String realname;
	private String mobile;
	private String address;
	private String idcardno;
	private String referral;

	/**
	 * Request codes for onActivityResult. The camera (1) or gallery (2) result comes first and
	 * leads to the crop request (3).
	 */
	private static final int PHOTOGRAPH_REQUEST_CODE = 1;
	private static final int CHOISE_REQUEST_CODE = 2;
	private static final int SCREENCAPTURE = 3;

	private String picDir;// 文件保存路径
	private String photoName;// 拍照的照片名称
	private String picName;
	/**
	 * Files to upload, keyed "idcardimg1" for the front and "idcardimg2" for the back. A new crop
	 * for the same side replaces the earlier entry. fillData sets this map to null once a reply
	 * arrives.
	 */
	private Map<String,File> files = new HashMap<String,File>();
	/**
	 * Reused across save taps; each tap overwrites the same five keys.
	 */
	private Map<String,String> params = new HashMap<String,String>();
	private String login_token;
	private ImageView imageIDFront;
	private ImageView imageIDBack;
	/**
	 * 0 means no side is pending, 1 the front and 2 the back. The upload buttons set it, and the
	 * crop result reads and clears it.
	 */
	private int picTarget = 0;
	private LinearLayout llAddress;
	/**
	 * requestWindowFeature has to run before setContentView. initView comes after super.onCreate
	 * because it uses llAddress and etRegisterPersonPhone, which setupView must have looked up by
	 * then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_person);
		super.onCreate(savedInstanceState);
		initView();
		MyApplication.getInstance().addActivity(this);
	}

	
	private void initView() {
		// The trailing slash lets photoName and picName be appended directly.
		picDir = Environment.getExternalStorageDirectory().getPath()+"/wsc/";
		llAddress.setVisibility(View.GONE);
		// The "phone" extra replaces any phone setupView filled in, but only when the extra is
		// present.
		mobile = getIntent().getStringExtra("phone");
		if(mobile != null){
			etRegisterPersonPhone.setText(mobile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_register_person_upload_front:
			picTarget = 1;
			showPickDialog();
			break;
		case R.id.bt_register_person_upload_back:
			picTarget = 2;
			showPickDialog();
			break;
		// The checks run in order, and the first failure shows a toast and breaks out, so nothing
		// is sent. The referral code may be empty.
		case R.id.bt_register_person_save:
			this.realname = etRegisterPersonName.getText().toString().trim();
			this.mobile = etRegisterPersonPhone.getText().toString().trim();
			this.address = etRegisterPersonAddress.getText().toString().trim();
			this.idcardno = etRegisterPersonIdentityNum.getText().toString().trim();
			this.referral = etRegisterPersonPioneeringCode.getText().toString().trim();

			if(StringUtil.isEmpty(realname)){
				Toast.makeText(this, "请输入真实姓名！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(StringUtil.isEmpty(mobile)){
				Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(StringUtil.isEmpty(idcardno)){
				Toast.makeText(this, "请输入身份证号！", Toast.LENGTH_SHORT).show();
				break;
			}
			// A number that is present still has to pass IDCard.validate before anything is
			// posted.
			IDCard id = new IDCard();
			id.setId(idcardno);
			if(!id.validate()){
				Toast.makeText(this, "身份证号不合法！", Toast.LENGTH_SHORT).show();
				break;
			}
			
			login_token = UserInfoBean.login_token;
			params.put("realname",realname);
			params.put("mobile", mobile);
			params.put("idcardno", idcardno);
			params.put("login_token", login_token);
			params.put("referral", referral);
			
			// files is null only after fillData has handled a reply; in that case the request
			// carries the params alone.
			if(files == null){
				new ConnectThread(UrlConfig.WSC_APPLY_PERSON,params,this).run();
			}else{
				new ConnectThread(UrlConfig.WSC_APPLY_PERSON,params,files,this).run();
			}
			break;	
			
		case R.id.ib_titlebar_left:
			finish();
			break;
		}
	}
	/**
	 * "相册" opens the gallery picker and "拍照" opens the camera. Both results come back to
	 * onActivityResult, which passes them on to cropping.
	 */
	private void showPickDialog() {
		new AlertDialog.Builder(this).setTitle("选择上传图片..").
		setNegativeButton("相册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent,
						CHOISE_REQUEST_CODE);
			}
		}).setPositiveButton("拍照",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						@SuppressWarnings("deprecation")
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd    hh:mm:ss");
						String date = sDateFormat.format(new java.util.Date());
						// Removing spaces, dashes and colons leaves 14 digits in yyyyMMddhhmmss
						// order, so photoName becomes "wsc" plus those digits plus ".jpg".
						date = date.replaceAll(" ", "");// 删除所有空格
						date = date.replaceAll("-", "");// 删除所有-
						date = date.replaceAll(":", "");// 删除所有：
						photoName = "wsc" + date + ".jpg";

						// 文件夹不存在则创建
						File photo = new File(picDir + photoName);
						// Only the parent folder is created here; the camera writes the file
						// itself to the EXTRA_OUTPUT uri.
						if (!photo.exists()) {
							File photoDir = photo.getParentFile();
							photoDir.mkdirs();
						}
						Uri uri = Uri.fromFile(photo);
						// 调用系统相机
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent,
								PHOTOGRAPH_REQUEST_CODE);

					}
				}).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the camera result may arrive with null data, because EXTRA_OUTPUT makes the camera
		// write to the file instead, so it goes on only when the shot was taken; any other request
		// without data, such as a cancelled pick, stops here.
		if (requestCode == PHOTOGRAPH_REQUEST_CODE ? resultCode == RESULT_OK : data != null) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			return;
		}
		
		switch (requestCode) {
		case PHOTOGRAPH_REQUEST_CODE:// 拍照后修剪图片
			// The camera wrote to picDir + photoName, so the uri is rebuilt from the name set in
			// showPickDialog.
			File temp = new File(picDir + photoName);
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case CHOISE_REQUEST_CODE:// 相册后修剪图片
			startPhotoZoom(data.getData());
			break;
		case SCREENCAPTURE:
			Bundle extras = data.getExtras();
			if (extras != null) {
				// This bitmap is present because startPhotoZoom asks for return-data. It is
				// written to a new PNG so that it can be uploaded as a file.
				Bitmap photo = extras.getParcelable("data");
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd    hh:mm:ss");
				String date = sDateFormat.format(new java.util.Date());
				date = date.replaceAll(" ", "");// 删除所有空格
				date = date.replaceAll("-", "");// 删除所有-
				date = date.replaceAll(":", "");// 删除所有：
				picName = "wsc" + date + ".png";
				Log.e("pic", picDir + picName);
				BitmapUtil.saveBitToFile(photo, picDir + picName);
				// picTarget says which button started the flow: 1 is the front side, 2 the back.
				// It is reset to 0 so a later crop result cannot land on a side that was not
				// chosen.
				switch(picTarget){
				case 1:
					files.put("idcardimg1", new File(picDir+picName));
					imageIDFront.setImageURI(Uri.fromFile(new File(picDir+picName)));
					picTarget = 0;
					break;
				case 2:
					files.put("idcardimg2", new File(picDir+picName));
					imageIDBack.setImageURI(Uri.fromFile(new File(picDir+picName)));
					picTarget = 0;
					break;
				}
			}
			break;
		}
	}
	
	
	/**
	 * Asks the system crop action for a square 200x200 result. Because return-data is true, the
	 * bitmap comes back in the "data" extra, which the SCREENCAPTURE branch reads.
	 */
	private void startPhotoZoom(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true"); // 允许裁剪
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1); // 宽高比
		intent.putExtra("outputX", 200);// 输出尺寸
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SCREENCAPTURE);
	}
	/**
	 * Looks up the views and reads the optional business info. When that info is present, the form
	 * is filled and turned into a display-only screen.
	 */
	@Override
	public void setupView() {
		businessInfo = (UserBusinessInfo) getIntent().getSerializableExtra("businessInfo");
		etRegisterPersonName = (EditText) findViewById(R.id.et_register_person_name);
		etRegisterPersonPhone = (EditText) findViewById(R.id.et_register_person_phone);
		etRegisterPersonAddress = (EditText) findViewById(R.id.et_register_person_address);
		etRegisterPersonIdentityNum = (EditText) findViewById(R.id.et_register_person_identityNum);
		etRegisterPersonPioneeringCode = (EditText) findViewById(R.id.et_register_person_pioneeringCode);
		
		btRegisterPersonUploadFront = (Button) findViewById(R.id.bt_register_person_upload_front);
		btRegisterPersonUploadBack = (Button) findViewById(R.id.bt_register_person_upload_back);
		btRegisterPersonSave = (Button) findViewById(R.id.bt_register_person_save);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		tvTitelCenter = (TextView) findViewById(R.id.tv_titlebar_center);
		
		//推荐码输入区域，已有商家信息时隐藏
		llPioneeringCode = (LinearLayout) findViewById(R.id.ll_register_person_pioneeringCode);
		
		tvTitelCenter.setText("个人商家信息");
		imageIDFront = (ImageView) findViewById(R.id.image_register_person_upload_front);
		imageIDBack = (ImageView) findViewById(R.id.image_register_person_upload_back);
		llAddress = (LinearLayout) findViewById(R.id.ll_register_person_address);
		if(businessInfo!=null){
			etRegisterPersonName.setText(businessInfo.getRealname());
			etRegisterPersonPhone.setText(businessInfo.getMobile());
			etRegisterPersonIdentityNum.setText(businessInfo.getIdcardno());
			etRegisterPersonPioneeringCode.setText(businessInfo.getReferral());
			// A null key listener stops typing, so the shown values cannot be edited.
			etRegisterPersonName.setKeyListener(null);
			etRegisterPersonPhone.setKeyListener(null);
			etRegisterPersonIdentityNum.setKeyListener(null);
			etRegisterPersonPioneeringCode.setKeyListener(null);
			// The field holds comma-separated image URLs: the first goes to the front view and the
			// second to the back. Any further entries are ignored, and a single entry leaves the
			// back view empty.
			String[] idcardimg = businessInfo.getIdcardimg().split(",");
			for(int i=0;i<idcardimg.length;i++){
				switch(i){
					case 0:
						imageLoader.displayImage(idcardimg[0], imageIDFront, options);
						break;
					case 1:
						imageLoader.displayImage(idcardimg[1], imageIDBack, options);
						break;
				}
			}
			
			// Hiding save and both upload buttons leaves nothing that could send a request.
			btRegisterPersonUploadFront.setVisibility(View.GONE);
			btRegisterPersonUploadBack.setVisibility(View.GONE);
			btRegisterPersonSave.setVisibility(View.GONE);
			llPioneeringCode.setVisibility(View.GONE);
		}
		
		
	}

	/**
	 * One listener, this activity, serves the back arrow, both upload buttons and save; onClick
	 * tells them apart by view id.
	 */
	@Override
	public void setListener() {
		ibTitelLeft.setOnClickListener(this);
		btRegisterPersonUploadFront.setOnClickListener(this);
		btRegisterPersonUploadBack.setOnClickListener(this);
		btRegisterPersonSave.setOnClickListener(this);
	}

	/**
	 * Acts only on the reply for WSC_APPLY_PERSON; replies for any other url are ignored.
	 */
	@Override
	public void fillData(Message msg) {
		if(msg!=null){
			Bundle bundle = msg.getData();
			String json = bundle.getString("json");
			Log.e("json", json);
			if(bundle.getString("url").equals(UrlConfig.WSC_APPLY_PERSON)){
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(json);
					String state = jsonObj.getString("state").toString();
					// On state "1" the message sits inside the nested "data" object.
					if (state.equals("1")) {
						String data = jsonObj.getString("data").toString();
						String message = new JSONObject(data).getString("message").toString();
						Toast.makeText(this, message,Toast.LENGTH_LONG).show();
						Intent intent = new Intent(this,RegisterCheckActivity.class);
						startActivity(intent);
						files = null;
						finish();
					}
					// On state "0" the message sits at the top level. Both states open
					// RegisterCheckActivity, clear files and close this screen, while any other
					// state leaves the form open with no toast.
					if(state.equals("0")){
						String message = jsonObj.getString("message").toString();
						Toast.makeText(this, message,Toast.LENGTH_LONG).show();
						Intent intent = new Intent(this,RegisterCheckActivity.class);
						startActivity(intent);
						files = null;
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		}
	}
}
