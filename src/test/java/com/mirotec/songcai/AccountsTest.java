/*
 * Drives the account screens end to end under Robolectric against a stub server. Each test
 * launches screens, types into fields, clicks, and waits for toasts, started activities or
 * dialogs, then checks the app's in-memory user, its login_sp preferences and what the server
 * reports. Helpers from AppTestBase and AppStartTest do the launching, typing, clicking and
 * waiting, and the stub helper both changes and reads server-side state.
 */
package com.mirotec.songcai;

import static com.mirotec.songcai.AppStartTest.launch;
import static com.mirotec.songcai.AppStartTest.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.view.help.UserHelpActivity;
import com.mirotec.songcai.view.login.ForgetPasswordActivity;
import com.mirotec.songcai.view.login.LoginActivity;
import com.mirotec.songcai.view.register.RegisterPersonActivity;
import com.mirotec.songcai.view.register.RegisterShopsActivity;
import com.mirotec.songcai.view.splash.SplashScreenActivity;
import com.mirotec.songcai.view.usercenter.UserCenterActivity;
import com.mirotec.songcai.view.usercenter.UserMessageActivity;
import com.mirotec.songcai.view.usercenter.UserMessageBundUnbundActivity;
import com.mirotec.songcai.view.usercenter.UserMessageChangePWD;
import com.mirotec.songcai.view.usercenter.UserMessageChangePhone;
import com.mirotec.songcai.view.usercenter.UserSetActivity;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Accounts: sign up, password reset, update check, avatar, password, phone, settings and help. */
public class AccountsTest extends AppTestBase {

	/**
	 * Action the app's crop step is expected to use; a cancelled photo must not lead to it.
	 */
	private static final String CROP = "com.android.camera.action.CROP";

	/**
	 * 13 followed by nine random digits, zero-padded (for example 13000004567), giving an 11-digit
	 * number that passes isPhoneNumberValid and is unlikely to be registered already.
	 */
	private static String freshMobile() {
		return "13" + String.format("%09d", (long) (Math.random() * 1e9));
	}

	/**
	 * Toasts are cleared first so waitForToast can only match one raised by this click.
	 */
	private static void clickToast(Activity a, int id, String toast) {
		ShadowToast.reset();
		click(a, id);
		waitForToast(toast);
	}

	/** Sends a code and checks its countdown goes on across a pause (a trip to the SMS app). */
	private static String sendCode(Activity a, int button, String mobile) {
		clickToast(a, button, "验证码已发送");
		// Once a code is sent, the button text turns into the remaining seconds.
		waitFor("countdown", () -> text(a, button).matches("\\d+"));
		String shown = text(a, button);
		// Pausing and resuming the activity must not restart or freeze the countdown.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		// The number must now be strictly lower than the one read before the pause, such as 58
		// after 59.
		waitFor("countdown after pause", () -> Integer.parseInt(text(a, button)) < Integer.parseInt(shown));
		// Reads back through the stub helper the code issued for this number, so the test can type
		// the right one.
		return stub("code?mobile=" + mobile).optString("code");
	}

	/**
	 * Waits until the latest dialog is a different object from previous; pass null when any dialog
	 * will do.
	 */
	private static AlertDialog dialogAfter(AlertDialog previous) {
		waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Runs queued main-looper work so the button's effects have happened before the caller checks
	 * them.
	 */
	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Colour of the middle pixel of the view's bitmap; the drawable must be a BitmapDrawable or
	 * the cast fails.
	 */
	private static int centre(ImageView v) {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static SplashScreenActivity splash() {
		SplashScreenActivity s = start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		// Advances the main looper clock by 1.5 seconds so timed work the splash screen posted
		// gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return s;
	}

	@Test
	public void signUpChecksTheCodeAndMakesAnAccountThatLogsIn() {
		LoginActivity login = launch();
		click(login, R.id.tv_click_register);
		RegisterShopsActivity reg = next(login, RegisterShopsActivity.class);
		String mobile = freshMobile();
		type(reg, R.id.et_register_phone, mobile);
		String code = sendCode(reg, R.id.bt_register_send_code, mobile);
		type(reg, R.id.et_register_password, "secret1");
		type(reg, R.id.et_register_confirm_password, "secret1");
		clickToast(reg, R.id.bt_regiter_agree_next, "请输入验证码！");
		// Picks a code sure to differ from the real one: 111111 when the real one is 000000,
		// otherwise 000000.
		type(reg, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
		clickToast(reg, R.id.bt_regiter_agree_next, "验证码错误");
		type(reg, R.id.et_register_code, code);
		click(reg, R.id.bt_regiter_agree_next);
		RegisterPersonActivity person = next(reg, RegisterPersonActivity.class);
		assertEquals(mobile, person.getIntent().getStringExtra("phone"));
		// The account number saved at sign-up must be the one the user centre shows after logging
		// in.
		String wscNum = reg.getSharedPreferences("login_sp", Context.MODE_PRIVATE).getString("wsc_num", null);
		assertNotNull(wscNum);
		UserCenterActivity centre = login(login, mobile, "secret1");
		assertEquals(wscNum, text(centre, R.id.tv_user_center_congcai_number));
	}

	@Test
	public void aResetPasswordReplacesTheOldOne() {
		String mobile = newAccount("oldpwd1");
		LoginActivity login = launch();
		click(login, R.id.tv_forget_password);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.et_forget_password_phone, mobile);
		String code = sendCode(forget, R.id.bt_forget_password_send_code, mobile);
		type(forget, R.id.et_forget_password_code, code);
		type(forget, R.id.et_forget_password_newPassword, "newpwd2");
		type(forget, R.id.et_forget_password_confirm_password, "newpwd2");
		clickToast(forget, R.id.bt_forget_password_agree_next, "密码已重置，请重新登录");
		LoginActivity again = next(forget, LoginActivity.class);
		type(again, R.id.et_login_name, mobile);
		type(again, R.id.et_login_pwd, "oldpwd1");
		// The old password must no longer work.
		clickToast(again, R.id.bt_login, "密码错误");
		login(again, mobile, "newpwd2");
	}

	@Test
	public void theSplashOffersANewerVersionAndSettingsSayWhenThereIsNone() throws Exception {
		// Publishes version code 2, which the splash screen must treat as newer, and keeps the apk
		// URL to compare the download with.
		String apkUrl = stub("publish_version?version_code=2").getString("apk_url");
		try {
			SplashScreenActivity declined = splash();
			// null means any dialog counts, since none was shown before.
			AlertDialog offer = dialogAfter(null);
			assertEquals(declined.getString(R.string.soft_update_title), shadowOf(offer).getTitle());
			// Declining from the splash screen must go on to the login screen.
			press(offer, DialogInterface.BUTTON_NEGATIVE);
			next(declined, LoginActivity.class);

			SplashScreenActivity accepted = splash();
			// Passing the declined offer makes the wait end only on the new splash's own offer.
			press(dialogAfter(offer), DialogInterface.BUTTON_POSITIVE);
			assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_progress));
			Intent[] install = new Intent[1];
			// The download runs on a background thread, so the test polls until the installer
			// intent is started.
			waitFor("installer", () -> (install[0] = shadowOf(accepted).getNextStartedActivity()) != null);
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			try (InputStream in = new URL(apkUrl).openStream()) {
				// The saved file must hold exactly the bytes served at apk_url.
				assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(install[0].getData().getPath())));
			}
		} finally {
			// Restores version 1 even when an assertion fails, so later tests see no update.
			stub("publish_version?version_code=1");
		}
		String mobile = newAccount("secret1");
		UserCenterActivity centre = login(launch(), mobile, "secret1");
		click(centre, R.id.tv_user_center_set);
		// From settings rather than the splash screen, a current version must show the no-update
		// toast.
		clickToast(next(centre, UserSetActivity.class), R.id.ll_user_set_check_update, "已经是最新版本");
	}

	@Test
	public void aCroppedPictureBecomesTheAvatarShownInTheUserCentre() {
		String mobile = newAccount("secret1");
		UserCenterActivity centre = login(launch(), mobile, "secret1");
		click(centre, R.id.circle_user_center_head_pic);
		UserMessageActivity message = next(centre, UserMessageActivity.class);
		click(message, R.id.circle_user_message_head_pic);
		press(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
		IntentForResult camera = shadowOf(message).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A cancelled photo must not start the crop step.
		shadowOf(message).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		IntentForResult after = shadowOf(message).peekNextStartedActivityForResult();
		// after is null when nothing was started, which also counts as no crop.
		assertFalse(CROP.equals(after == null ? null : after.intent.getAction()));
		click(message, R.id.circle_user_message_head_pic);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		camera = shadowOf(message).getNextStartedActivityForResult();
		shadowOf(message).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// After a photo is taken, the crop request must open the same URI the camera was told to
		// write to.
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(message).getNextStartedActivityForResult().intent.getData());

		click(message, R.id.circle_user_message_head_pic);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		IntentForResult gallery = shadowOf(message).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A picked gallery image goes straight to cropping with its own URI.
		shadowOf(message).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(message).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// A solid red 200x200 bitmap lets the avatar be recognised later by its centre pixel.
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(message).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload is done once the user's image URL points under the stub host's files path.
		waitFor("avatar url", () -> UserInfoBean.image != null && UserInfoBean.image.startsWith(HOST + "files/"));

		click(message, R.id.ib_titlebar_left);
		// Returning to the user centre is simulated by pause and resume; the avatar must then show
		// the red picture.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(centre);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(centre);
		ImageView avatar = centre.findViewById(R.id.circle_user_center_head_pic);
		waitFor("avatar shown", () -> avatar.getDrawable() instanceof BitmapDrawable && centre(avatar) == Color.RED);
	}

	@Test
	public void changingThePasswordChecksTheOldOne() {
		String mobile = newAccount("oldpwd1");
		UserCenterActivity centre = login(launch(), mobile, "oldpwd1");
		click(centre, R.id.circle_user_center_head_pic);
		UserMessageActivity message = next(centre, UserMessageActivity.class);
		click(message, R.id.tv_user_message_change_pwd);
		UserMessageChangePWD change = next(message, UserMessageChangePWD.class);
		type(change, R.id.et_user_message_change_pwd_new_pwd, "newpwd2");
		type(change, R.id.et_user_message_change_pwd_confirm_pwd, "newpwd2");
		clickToast(change, R.id.bt_user_message_change_pwd_save, "老密码不能为空");
		type(change, R.id.et_user_message_change_pwd_old_pwd, "wrong");
		clickToast(change, R.id.bt_user_message_change_pwd_save, "老密码错误");
		type(change, R.id.et_user_message_change_pwd_old_pwd, "oldpwd1");
		clickToast(change, R.id.bt_user_message_change_pwd_save, "密码修改成功，请重新登录");
		login(next(change, LoginActivity.class), mobile, "newpwd2");
	}

	@Test
	public void aNewPhoneIsBoundWithItsCodeAndThenUnbound() {
		String mobile = newAccount("secret1"), newMobile = freshMobile();
		UserCenterActivity centre = login(launch(), mobile, "secret1");
		click(centre, R.id.circle_user_center_head_pic);
		UserMessageActivity message = next(centre, UserMessageActivity.class);
		click(message, R.id.tv_user_message_phone);
		UserMessageBundUnbundActivity phone = next(message, UserMessageBundUnbundActivity.class);
		assertEquals(mobile, text(phone, R.id.tv_user_message_change_phone_num));
		click(phone, R.id.bt_user_message_change_phone_change_phone);
		UserMessageChangePhone change = next(phone, UserMessageChangePhone.class);
		type(change, R.id.et_user_message_confirm_phone_phone_number, newMobile);
		String code = sendCode(change, R.id.bt_user_message_confirm_phone_send_code, newMobile);
		// Same trick as at sign-up: a code sure to be wrong must be refused first.
		type(change, R.id.et_user_message_confirm_phone_confirm_code, code.equals("000000") ? "111111" : "000000");
		clickToast(change, R.id.bt_user_message_confirm_phone_save, "验证码错误");
		type(change, R.id.et_user_message_confirm_phone_confirm_code, code);
		click(change, R.id.bt_user_message_confirm_phone_save);
		// Binding completes asynchronously; the in-memory user and the stored login_sp mobile must
		// then both hold the new number.
		waitFor("bound", () -> newMobile.equals(UserInfoBean.mobile));
		assertEquals(newMobile, change.getSharedPreferences("login_sp", Context.MODE_PRIVATE).getString("mobile", null));

		// Unbinding asks for confirmation; a second attempt must report that no number is bound.
		click(phone, R.id.bt_user_message_change_phone_unbund);
		ShadowToast.reset();
		press(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
		waitForToast("解绑成功");
		click(phone, R.id.bt_user_message_change_phone_unbund);
		ShadowToast.reset();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitForToast("未绑定手机号");
	}

	@Test
	public void settingsSwitchTheSoundAndLogOut() {
		String mobile = newAccount("secret1");
		LoginActivity login = launch();
		UserCenterActivity centre = login(login, mobile, "secret1");
		click(centre, R.id.tv_user_center_set);
		UserSetActivity set = next(centre, UserSetActivity.class);
		// Sound is on by default, and each radio button flips MyApplication's flag with its own
		// toast.
		assertTrue(((RadioButton) set.findViewById(R.id.radio_user_set_sound)).isChecked());
		clickToast(set, R.id.radio_user_set_no_sound, "已设置为静音");
		assertFalse(MyApplication.isSound());
		clickToast(set, R.id.radio_user_set_sound, "已设置为有提示音");
		assertTrue(MyApplication.isSound());

		click(set, R.id.bt_system_exit);
		press(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
		// Logging out closes settings and the user centre but keeps the login screen, and empties
		// both the stored and the in-memory login token.
		assertTrue(set.isFinishing() && centre.isFinishing());
		assertFalse(login.isFinishing());
		assertEquals("", login.getSharedPreferences("login_sp", Context.MODE_PRIVATE).getString("login_token", null));
		assertEquals("", UserInfoBean.login_token);
	}

	@Test
	public void theHelpRowOpensTheHelpPageWhichOnlyBackCloses() {
		String mobile = newAccount("secret1");
		UserCenterActivity centre = login(launch(), mobile, "secret1");
		click(centre, R.id.ll_user_center_help);
		UserHelpActivity help = next(centre, UserHelpActivity.class);
		assertEquals("http://www.51cto.com/", shadowOf((WebView) help.findViewById(R.id.webview_user_help)).getLastLoadedUrl());
		// A key other than back must leave the help page open.
		help.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(help.isFinishing());
		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(help.isFinishing());
	}
}
