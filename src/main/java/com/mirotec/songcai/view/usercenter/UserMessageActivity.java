/*
 * Shows the signed-in user's profile from UserInfoBean's static fields and lets the user replace
 * the avatar. Tapping the avatar opens a dialog that starts either a gallery pick or a camera
 * capture. Either result goes to the system crop screen, whose 200x200 bitmap is saved under
 * picDir, shown, and uploaded with the login token to WSC_USERINFO_CHANGE_INFO. fillData then
 * reads the server reply: on success it writes the returned fields into login_sp, reloads
 * UserInfoBean from there and redraws the avatar. The phone and change-password rows open their
 * own activities.
 */
package com.mirotec.songcai.view.usercenter;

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
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.songcai.R;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.networking.BasePicActivity;
import com.mirotec.songcai.networking.ConnectThread;
import com.mirotec.songcai.util.BitmapUtil;
import com.mirotec.songcai.util.CircularImage;
import com.mirotec.songcai.util.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageActivity extends BasePicActivity implements
		View.OnClickListener {
	private CircularImage circleUserMessagePic;
	private TextView tvUserMessageName;
	private TextView tvUserMessagephone;
	private TextView tvUserMessageChangepwd;
	private TextView tvUserMessageSongCaiNum;
	private TextView tvUserMessageID;
	private ImageButton ibTitelLeft;
	private TextView tvTitel;
	/**
	 * File name of the last cropped avatar, built in the SCREENCAPTURE branch and joined to picDir
	 * to form the path that is saved, shown and uploaded.
	 */
	private String picName;
	/**
	 * Directory path ending in a slash, set in setupView; every camera and crop file path is
	 * picDir plus a file name, so it must be set before the dialog or result handlers run.
	 */
	private String picDir;
	/**
	 * Upload attachments keyed by form field name, where only "image" is ever put; fillData sets
	 * it to null after a state "0" reply and the crop branch recreates it before the next upload.
	 */
	private Map<String, File> files = new HashMap<String, File>();
	/**
	 * Form fields for the avatar upload, kept across uploads, so login_token is simply overwritten
	 * each time.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/* 头像文件 */
	private String photoName;
	/* 请求识别码 */
	private static final int CHOISE_REQUEST_CODE = 2;
	/**
	 * These request codes route onActivityResult: 1 is the camera, 2 the gallery pick and 3 the
	 * crop, so each value must stay distinct.
	 */
	private static final int PHOTOGRAPH_REQUEST_CODE = 1;
	private static final int SCREENCAPTURE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before setContentView; in the other order it
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.user_message);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this); // 添加到foreach 集合中

	}

	@Override
	public void setupView() {
		circleUserMessagePic = (CircularImage) findViewById(R.id.circle_user_message_head_pic);
		tvUserMessageName = (TextView) findViewById(R.id.tv_user_message_name);
		tvUserMessagephone = (TextView) findViewById(R.id.tv_user_message_phone);
		tvUserMessageChangepwd = (TextView) findViewById(R.id.tv_user_message_change_pwd);
		tvUserMessageSongCaiNum = (TextView) findViewById(R.id.tv_user_message_songcai_number);
		tvUserMessageID = (TextView) findViewById(R.id.tv_user_message_id);

		tvTitel = (TextView) findViewById(R.id.tv_titlebar_center);
		tvTitel.setText("用户中心");
		tvUserMessageName.setText(UserInfoBean.realname);
		tvUserMessagephone.setText(UserInfoBean.mobile);
		tvUserMessageID.setText(UserInfoBean.idcardno);
		tvUserMessageSongCaiNum.setText(UserInfoBean.wsc_num);
		ibTitelLeft = (ImageButton) findViewById(R.id.ib_titlebar_left);
		imageLoader.displayImage(UserInfoBean.image, circleUserMessagePic, options);

		picDir = Environment.getExternalStorageDirectory().getPath() + "/wsc/";

	}

	@Override
	public void setListener() {
		circleUserMessagePic.setOnClickListener(this);
		tvUserMessagephone.setOnClickListener(this);
		tvUserMessageChangepwd.setOnClickListener(this);
		ibTitelLeft.setOnClickListener(this);
	}

	@Override
	public void fillData(Message msg) {
		if (msg != null) {
			Bundle bundle = msg.getData();

			String json = bundle.getString("json");
			// Only replies whose bundle "url" is the change-info endpoint are handled; a state
			// other than "1" or "0" is ignored, and a JSONException is only printed.
			if (bundle.getString("url").equals(
					UrlConfig.WSC_USERINFO_CHANGE_INFO)) {
				try {
					JSONObject jsonobj = new JSONObject(json);

					String state = jsonobj.getString("state").toString();
					if (state.equals("1")) {
						// 将返回的用户信息写入本地保存
						SharedPreferences.Editor editor = login_sp.edit();
						// Every key of the "data" object is stored as a string in login_sp,
						// overwriting any earlier value for that key, and the values are
						// committed; getUserInfo then refreshes the static fields from the saved
						// prefs, so the new image URL is the one displayed.
						String data = jsonobj.getString("data").toString();
						JSONObject jsonData = new JSONObject(data);
						Iterator<String> it = jsonData.keys();
						while (it.hasNext()) {
							String key = it.next().toString();
							String value = jsonData.getString(key);
							editor.putString(key, value);
						}
						editor.commit();
						UserInfoBean.getUserInfo(login_sp);
						imageLoader.displayImage(UserInfoBean.image,
								circleUserMessagePic, options);
					}
					if (state.equals("0")) {
						String message = jsonobj.getString("message")
								.toString();
						Toast.makeText(UserMessageActivity.this, message,
								Toast.LENGTH_LONG).show();
						files = null;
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
		case R.id.ib_titlebar_left:
			this.finish();
			break;
		case R.id.circle_user_message_head_pic:
			showPickDialog();
			break;
		case R.id.tv_user_message_phone:
			Intent intent1 = new Intent(this,
					UserMessageBundUnbundActivity.class);
			startActivity(intent1);
			break;

		case R.id.tv_user_message_change_pwd:
			startActivity(new Intent(this, UserMessageChangePWD.class));
			break;
		default:
			break;
		}
	}

	/*
	 * 选择头像来源的对话框：相册或拍照
	 */
	private void showPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("选择上传图片..")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ACTION_PICK over the external images URI lets the user choose a picture,
						// whose content URI comes back through data.getData() under code 2.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, CHOISE_REQUEST_CODE);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd    hh:mm:ss");
						// Stripping spaces, dashes and colons leaves 14 digits (4 for the year, 2
						// each for month, day, hour, minute and second), so the name is "wsc" + 14
						// digits + ".jpg"; it is kept in photoName because the camera reply
						// carries no path.
						String date = sDateFormat.format(new Date()).replaceAll(
								" ", "").replaceAll("-", "").replaceAll(":", "");
						photoName = "wsc" + date + ".jpg";

						File vFile = new File(picDir + photoName);
						// mkdirs creates picDir on first use so the camera app has a directory to
						// write into.
						if (!vFile.exists()) {
							File vDirPath = vFile.getParentFile();
							vDirPath.mkdirs();
						}
						Uri uri = Uri.fromFile(vFile);
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT makes the camera write the full photo to this file instead
						// of returning it in the result.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent,
								PHOTOGRAPH_REQUEST_CODE);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照不返回 data，照片已写入 photoName 对应的文件
		if (requestCode == PHOTOGRAPH_REQUEST_CODE ? resultCode == RESULT_OK : data != null) {

			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case PHOTOGRAPH_REQUEST_CODE: {
				// Rebuilds the same path the dialog handed to the camera, from picDir and the
				// photoName field.
				File temp = new File(picDir + photoName);
				startPhotoZoom(Uri.fromFile(temp));
			}
				break;
			case CHOISE_REQUEST_CODE:
				// 裁剪图片
				startPhotoZoom(data.getData());
				break;
			case SCREENCAPTURE: {
				// The crop was started with return-data true, so the cropped bitmap arrives in the
				// extras under "data"; null extras skips saving and upload.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd    hh:mm:ss");
					String date = sDateFormat.format(new Date()).replaceAll(
							" ", "").replaceAll("-", "").replaceAll(":", "");
					picName = "wsc" + date + ".png";
					// The bitmap is written to a .png under picDir, and the same file is then
					// displayed and attached as the "image" upload field.
					BitmapUtil.saveBitToFile(photo, picDir + picName);
					circleUserMessagePic
							.setImageURI(Uri.fromFile(new File(picDir
									+ picName)));
					if (files == null) {
						files = new HashMap<String, File>();
					}
					files.put("image", new File(picDir + picName));
					params.put("login_token", UserInfoBean.login_token);
					if (files == null) {
						new ConnectThread(
								UrlConfig.WSC_USERINFO_CHANGE_INFO,
								params, this).run();
					} else {
						new ConnectThread(
								UrlConfig.WSC_USERINFO_CHANGE_INFO,
								params, files, this).run();
					}

				}
			}
			}
		}
	}

	/*
	 * 调用系统裁剪
	 */
	private void startPhotoZoom(Uri data) {
		// Asks the crop action for a square 1:1 selection scaled to 200x200 and returned inline as
		// a bitmap, delivered back under SCREENCAPTURE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SCREENCAPTURE);
	}
}
