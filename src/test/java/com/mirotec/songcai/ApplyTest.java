/*
 * Walks a new user of type "a" through the merchant application forms, feeding camera, gallery and
 * crop results by hand and checking what the approved application shows later. centre() logs in
 * and opens a form through the type dialog. photo() answers the picker dialog, then the source
 * activity, then the crop, in that order, and loaded() waits for the image loader to show the
 * saved picture again. Approval comes from the backend's /stub/approve call, after which the check
 * screen's poll or a fresh login sees the new type.
 */
package com.mirotec.songcai;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import com.mirotec.songcai.myview.MyDialog;
import com.mirotec.songcai.view.register.RegisterCheckActivity;
import com.mirotec.songcai.view.register.RegisterCompanyActivity;
import com.mirotec.songcai.view.register.RegisterPersonActivity;
import com.mirotec.songcai.view.shops.ShopAddShopActivity;
import com.mirotec.songcai.view.usercenter.UserCenterActivity;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Merchant application: a user of type "a" applies as a person or a company, waits for approval, sees the application. */
public class ApplyTest extends AppTestBase {

	@Test
	public void appliesAsPersonWithTwoPhotosThenSeesTheApplicationReadOnly() throws Exception {
		String mobile = newAccount("secret1");
		// The negative button picks the person form; its phone field is filled from the logged-in
		// account.
		RegisterPersonActivity form = (RegisterPersonActivity) centre(mobile, BUTTON_NEGATIVE, RegisterPersonActivity.class);
		assertEquals(mobile, text(form, R.id.et_register_person_phone));
		// a cancelled camera opens no crop screen (E6)
		IntentForResult shot = pick(form, R.id.bt_register_person_upload_front, BUTTON_POSITIVE);
		shadowOf(form).receiveResult(shot.intent, RESULT_CANCELED, null);
		assertNull(shadowOf(form).getNextStartedActivityForResult());
		photo(form, R.id.bt_register_person_upload_front, true, Color.RED);
		photo(form, R.id.bt_register_person_upload_back, false, Color.BLUE);
		type(form, R.id.et_register_person_name, "张三");
		type(form, R.id.et_register_person_identityNum, "110101199003070011");
		type(form, R.id.et_register_person_pioneeringCode, "T100");
		// Forgets the pick and crop intents started so far, so open() below finds the check
		// screen's intent rather than an old one.
		shadowOf(form).clearNextStartedActivities();
		click(form, R.id.bt_register_person_save);
		waitForToast("申请已提交，请等待审核");
		ActivityController<RegisterCheckActivity> check = open(form, RegisterCheckActivity.class);
		assertTrue(form.isFinishing());
		// The counter text is empty until its timer first ticks, so the snapshot below is taken
		// only after the count has started.
		waitFor("the count", () -> !text(check.get(), R.id.tv_register_check_time).isEmpty());
		check.pause().stop().destroy(); // the system closes the waiting screen: its count stops (66)
		String count = text(check.get(), R.id.tv_register_check_time);
		// The count rises once a second, so 1.5 s with a running timer would change it; equal
		// texts show the count stopped.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count, text(check.get(), R.id.tv_register_check_time));

		stub("approve?mobile=" + mobile);
		UserCenterActivity centre = AppStartTest.login(AppStartTest.launch(), mobile, "secret1");
		click(centre, R.id.tv_user_center_shops_message);
		// The same menu entry now opens the saved application instead of the type dialog; with the
		// save button hidden it is read-only.
		RegisterPersonActivity shown = next(centre, RegisterPersonActivity.class);
		assertEquals("张三 " + mobile + " 110101199003070011 T100", text(shown, R.id.et_register_person_name) + " "
				+ text(shown, R.id.et_register_person_phone) + " " + text(shown, R.id.et_register_person_identityNum) + " "
				+ text(shown, R.id.et_register_person_pioneeringCode));
		assertEquals(View.GONE, shown.findViewById(R.id.bt_register_person_save).getVisibility());
		loaded(shown, R.id.image_register_person_upload_front, Color.RED);
		loaded(shown, R.id.image_register_person_upload_back, Color.BLUE);
	}

	@Test
	public void appliesAsCompanyWaitsForApprovalThenSeesShopEntryAndApplication() throws Exception {
		String mobile = newAccount("secret1");
		RegisterCompanyActivity form = (RegisterCompanyActivity) centre(mobile, BUTTON_POSITIVE, RegisterCompanyActivity.class);
		assertTrue(form.findViewById(R.id.et_register_company_identityNum).isShown()); // E2: the row was hidden
		photo(form, R.id.bt_register_company_upload_front, false, Color.RED);
		photo(form, R.id.bt_register_company_upload_back, true, Color.BLUE);
		photo(form, R.id.bt_register_company_businessLicense, false, Color.GREEN);
		type(form, R.id.et_register_company_company, "松彩商贸有限公司");
		type(form, R.id.et_register_company_businessLicense, "91110000123456789X");
		type(form, R.id.et_register_company_name, "李四");
		type(form, R.id.et_register_company_identityNum, "11010519491231002X");
		shadowOf(form).clearNextStartedActivities();
		click(form, R.id.bt_register_company_save);
		waitForToast("申请已提交，请等待审核");
		RegisterCheckActivity check = next(form, RegisterCheckActivity.class);
		assertEquals("等待审核", text(check, R.id.tv_titlebar_center));
		// Reaching 12 ensures the check at 10 s has run and answered type "a", so no screen was
		// started.
		waitFor("5 s", () -> Integer.parseInt(text(check, R.id.tv_register_check_time)) >= 5);
		waitFor("the poll at 10 s", () -> Integer.parseInt(text(check, R.id.tv_register_check_time)) >= 12);
		assertNull(shadowOf(check).getNextStartedActivity()); // still type "a": keeps waiting

		stub("approve?mobile=" + mobile);
		// Waits through the following poll, which now sees the approved account and moves on to
		// the user centre.
		UserCenterActivity centre = next(check, UserCenterActivity.class); // the poll at 20 s
		assertTrue(check.isFinishing());
		assertEquals("李四", text(centre, R.id.tv_user_center_real_name));
		click(centre, R.id.tv_user_center_shops); // a merchant now: no register dialog, the shop entry (no shop yet)
		// A dialog would start no activity, so finding the shop-add screen's intent shows the
		// merchant path was taken.
		assertEquals(ShopAddShopActivity.class.getName(), started(centre));
		click(centre, R.id.tv_user_center_shops_message);
		RegisterCompanyActivity shown = next(centre, RegisterCompanyActivity.class);
		assertEquals("松彩商贸有限公司 91110000123456789X " + mobile + " 李四 11010519491231002X",
				text(shown, R.id.et_register_company_company) + " " + text(shown, R.id.et_register_company_businessLicense) + " "
						+ text(shown, R.id.et_register_company_phone) + " " + text(shown, R.id.et_register_company_name) + " "
						+ text(shown, R.id.et_register_company_identityNum));
		assertEquals(View.GONE, shown.findViewById(R.id.bt_register_company_save).getVisibility());
		loaded(shown, R.id.image_register_company_upload_front, Color.RED);
		loaded(shown, R.id.image_register_company_upload_back, Color.BLUE);
		loaded(shown, R.id.image_register_company_upload_businessLicense, Color.GREEN);
	}

	@Test
	public void rejectsAnEmptyOrInvalidIdNumberWithoutSending() {
		Activity form = centre(newAccount("secret1"), BUTTON_NEGATIVE, RegisterPersonActivity.class);
		type(form, R.id.et_register_person_name, "张三");
		// Each pair is an input and the toast it must produce; the 17-character case fails on
		// length, the others on their last character.
		String[][] cases = { { "", "请输入身份证号！" }, { "11010119900307001", "身份证号不合法！" }, // 17 characters
				{ "110101199003070012", "身份证号不合法！" }, // wrong check digit
				{ "11010119900307001A", "身份证号不合法！" } }; // last character neither digit nor X (E4: crashed)
		for (String[] c : cases) {
			// Clears the previous case's toast, so a case that shows none fails instead of passing
			// on a stale message.
			ShadowToast.reset();
			type(form, R.id.et_register_person_identityNum, c[0]);
			click(form, R.id.bt_register_person_save);
			// The input is the assertion message, naming the failing case.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		// No case got as far as bringing up a MyDialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);
	}

	/** From the start: logs in as the new user (type "a"), taps 商家信息 and picks 个人商家 (negative) or 企业商家 (positive). */
	private static Activity centre(String mobile, int button, Class<? extends Activity> form) {
		UserCenterActivity centre = AppStartTest.login(AppStartTest.launch(), mobile, "secret1");
		click(centre, R.id.tv_user_center_shops_message);
		// The dialog's two buttons choose the form type; next() then waits for the form the choice
		// started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		return next(centre, form);
	}

	private static IntentForResult pick(Activity a, int uploadButton, int dialogButton) {
		// Clearing first makes the returned intent the one this upload button's choice started,
		// not an earlier one.
		shadowOf(a).clearNextStartedActivities();
		click(a, uploadButton);
		ShadowAlertDialog.getLatestAlertDialog().getButton(dialogButton).performClick();
		// Runs the work the dialog click posted, so the camera or gallery intent is on record
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Answers camera (1) or gallery (2), then the crop (3) with a 200x200 bitmap of one colour, as those screens would. */
	private static void photo(Activity a, int uploadButton, boolean camera, int color) throws Exception {
		IntentForResult source = pick(a, uploadButton, camera ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
		assertEquals(camera ? 1 : 2, source.requestCode);
		// Camera: the file URI the app handed the camera to write to. Gallery: a content URI made
		// distinct by the colour's int, e.g. Color.RED gives .../media/-65536.
		Uri picture = camera ? source.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
				: Uri.parse("content://media/external/images/media/" + color);
		// A camera result carries no data intent, while a gallery result names the chosen picture;
		// either way the crop checked below must open that same URI.
		shadowOf(a).receiveResult(source.intent, RESULT_OK, camera ? null : new Intent().setData(picture));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		assertEquals(picture, crop.intent.getData());
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// With the clock 345 ms past a whole second this sleeps 655 ms, so each photo's crop
		// result lands in a new second and its file does not overwrite the previous photo's.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000); // saved files are named by the second
		shadowOf(a).receiveResult(crop.intent, RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	private static String started(Activity a) {
		Intent[] i = new Intent[1];
		// The one-element array lets the lambda keep the intent that made the condition true.
		waitFor("a started screen", () -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0].getComponent().getClassName();
	}

	/** Waits for the image loader to show the picture fetched from the stand-in. */
	private static void loaded(Activity a, int imageView, int color) {
		ImageView v = (ImageView) a.findViewById(imageView);
		// Pixel (0,0) must match the crop colour, so a placeholder drawable or another photo's
		// bitmap keeps the wait going.
		waitFor("picture", () -> v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0) == color);
	}
}
