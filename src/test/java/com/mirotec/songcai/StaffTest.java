/*
 * Exercises the staff screens end to end under Robolectric: a merchant with shops and, in some
 * tests, staff is seeded through api calls, then the user centre opens the staff list, the
 * add/edit form and the delete screen. openStaff logs in and taps the staff row. pickFrom,
 * galleryPhoto and crop feed results back into the form in request-code order: gallery 2 or camera
 * 1, then crop 3. save types name and both passwords and taps save. staffOf reads the server's
 * list afterwards to check what the form sent, and toasts are read through the shadow that save
 * resets.
 */
package com.mirotec.songcai;

import static com.mirotec.songcai.AppStartTest.launch;
import static com.mirotec.songcai.AppStartTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import com.mirotec.songcai.model.UserStaff;
import com.mirotec.songcai.view.staff.StaffChangeActivity;
import com.mirotec.songcai.view.staff.StaffDeleteActivity;
import com.mirotec.songcai.view.staff.StaffManageActivity;
import com.mirotec.songcai.view.usercenter.UserCenterActivity;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class StaffTest extends AppTestBase {
	/**
	 * Used for the merchant's login and for every token lookup; staff created by addStaff get
	 * their own password "123456".
	 */
	private static final String PWD = "secret1";

	/** A merchant allowed several shops (so the user centre shows the staff row). */
	private static String merchant() {
		return newMerchant(PWD, "type=b&shopmode=1&shopmaxnum=3");
	}

	/** A staff member added as another client would (the merchant's web page), with a photo. */
	private static void addStaff(String mobile, String name, String sid) {
		// A state other than "1" fails here, so a seeding error shows at setup rather than as a
		// missing row later; sid ties the member to a shop id returned by newShop.
		assertEquals("1", api("employee/update_employee", "login_token", token(mobile, PWD), "suid", "0", "realname", name,
				"pwd", "123456", "sex", "1", "sid", sid, "@image", "").optString("state"));
	}

	private static JSONArray staffOf(String mobile) {
		// optJSONArray returns null when "data" is missing or not an array, and the validation
		// test relies on that to prove no member was created.
		return api("employee/get_employee", "login_token", token(mobile, PWD)).optJSONArray("data");
	}

	private static StaffManageActivity openStaff(String mobile) {
		UserCenterActivity centre = login(launch(), mobile, PWD);
		// Checked before the click so an account whose flags hide the staff row fails with a clear
		// assertion instead of a click on a hidden view.
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_user_center_staff_manage).getVisibility());
		click(centre, R.id.ll_user_center_staff_manage);
		return next(centre, StaffManageActivity.class);
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.list_staff_manage);
	}

	private static int rows(Activity a) {
		// -1 marks "no adapter yet" apart from an empty list (0), so a wait for zero rows cannot
		// pass before the first load has set an adapter.
		return list(a).getAdapter() == null ? -1 : list(a).getAdapter().getCount();
	}

	private static View row(Activity a, int i) {
		// Passing null as the reusable view makes the adapter build a fresh row from its current
		// data rather than returning a recycled child.
		return list(a).getAdapter().getView(i, null, list(a));
	}

	/** Comes back to a screen from the one it started (onPause, then onResume). */
	private static void resume(Activity a) {
		// The pause/resume pair makes the screen run its resume logic again, as after a child
		// screen finishes; the tests call it to make the list reflect server changes.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	private static void settle() {
		// Advances the main looper by 200 ms so posted and delayed tasks, such as spinner
		// selection callbacks, run before the next assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static void select(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		settle();
	}

	/** Taps the photo and chooses 相册 (negative) or 拍照 (positive) in the dialog. */
	private static IntentForResult pickFrom(Activity a, int which) {
		click(a, R.id.image_staff_change_pic);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// which is BUTTON_NEGATIVE or BUTTON_POSITIVE; the idle that follows lets the click
		// handler start the picker before it is read back.
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// This call consumes the recorded start, so a later call sees only activities started
		// afterwards; crop depends on that to find the crop request.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Answers the crop screen the way the system cropper does with return-data: a 200x200 bitmap. */
	private static void crop(Activity a, Uri expected) {
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Request code 3 is the crop; its data must be the exact uri chosen in the gallery or
		// written by the camera.
		assertEquals(3, crop.requestCode);
		assertEquals(expected, crop.intent.getData());
		// The bitmap travels under the "data" extra, the form of result this helper imitates from
		// the system cropper.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
	}

	private static void galleryPhoto(Activity a) {
		IntentForResult gallery = pickFrom(a, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(2, gallery.requestCode);
		// Any content uri works here; crop then checks it is passed on to the cropper unchanged.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop(a, picked);
	}

	private static void save(Activity a, String name, String pwd, String confirm) {
		type(a, R.id.et_staff_change_name, name);
		type(a, R.id.et_staff_change_password, pwd);
		type(a, R.id.et_staff_change_password_confirm, confirm);
		// Cleared so the toast checks after the click see only what this save raised.
		ShadowToast.reset();
		click(a, R.id.bt_staff_change_save);
	}

	@Test
	public void theListShowsEachStaffMembersPhotoNameNumberAndShop() {
		String mobile = merchant();
		String east = newShop(mobile, PWD, "东门店"), west = newShop(mobile, PWD, "西门店");
		addStaff(mobile, "李四", east);
		addStaff(mobile, "王五", west);
		StaffManageActivity staff = openStaff(mobile);
		assertEquals("员工管理", text(staff, R.id.tv_titlebar_center));
		// Rows arrive asynchronously after the screen opens, hence the wait rather than a direct
		// count.
		waitFor("two rows", () -> rows(staff) == 2);
		JSONArray server = staffOf(mobile);
		for (int i = 0; i < 2; i++) {
			View row = row(staff, i);
			// Each row renders as "[name] [wsc_num] [shop] "; row 0 belongs to 东门店 because 李四 was
			// added first with that shop and the list follows server order.
			assertEquals("[" + server.optJSONObject(i).optString("realname") + "] [" + server.optJSONObject(i).optString("wsc_num") + "] ["
					+ (i == 0 ? "东门店" : "西门店") + "] ", screenText(row));
			assertEquals(View.VISIBLE, row.findViewById(R.id.image_item_list_staff_logo).getVisibility());
			UserStaff s = (UserStaff) list(staff).getAdapter().getItem(i);
			assertTrue(s.getImage().startsWith(HOST + "files/"));
		}
		// Confirms the server returns members in insertion order, which the shop names expected in
		// the loop assume.
		assertEquals("李四", server.optJSONObject(0).optString("realname"));
	}

	@Test
	public void addingAndEditingAStaffMemberSendsNameSexShopPasswordAndACroppedPhoto() throws Exception {
		String mobile = merchant();
		newShop(mobile, PWD, "东门店");
		newShop(mobile, PWD, "西门店");
		StaffManageActivity staff = openStaff(mobile);
		// With no staff the list screen reports "没有员工" instead of showing rows.
		waitForToast("没有员工");
		click(staff, R.id.bt_staff_manage_add);
		StaffChangeActivity add = next(staff, StaffChangeActivity.class);
		Spinner shops = add.findViewById(R.id.spinner_staff_change_shop);
		waitFor("shops", () -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
		// The mobile row stays hidden while adding a member.
		assertEquals(View.GONE, add.findViewById(R.id.ll_staff_change_staff_mobile).getVisibility());
		// Sex position 1 is stored by the server as "2" (checked below), and position 0 as "1";
		// shop position 1 is 西门店.
		select(add, R.id.spinner_staff_change_sex, 1);
		select(add, R.id.spinner_staff_change_shop, 1);
		galleryPhoto(add);
		save(add, "赵六", "654321", "654321");
		waitForToast("添加员工成功");
		assertTrue(add.isFinishing());
		JSONArray server = staffOf(mobile);
		String photo = server.optJSONObject(0).optString("image");
		assertTrue(photo.startsWith(HOST + "files/"));
		assertEquals("2", server.optJSONObject(0).optString("sex"));

		// The form has finished, so resuming the list makes it load the new member.
		resume(staff);
		waitFor("new row", () -> rows(staff) == 1);
		assertTrue(screenText(row(staff, 0)).startsWith("[赵六] [" + server.optJSONObject(0).optString("wsc_num") + "] [西门店]"));
		list(staff).performItemClick(row(staff, 0), 0, 0);
		StaffChangeActivity edit = next(staff, StaffChangeActivity.class);
		Spinner editShops = edit.findViewById(R.id.spinner_staff_change_shop);
		waitFor("shops", () -> editShops.getAdapter() != null);
		// Settling lets the form's preselection of sex and shop, applied after the shops load,
		// reach the spinners before they are read.
		settle();
		assertEquals("赵六", text(edit, R.id.et_staff_change_name));
		assertEquals(1, ((Spinner) edit.findViewById(R.id.spinner_staff_change_sex)).getSelectedItemPosition());
		assertEquals(1, editShops.getSelectedItemPosition());
		select(edit, R.id.spinner_staff_change_sex, 0);
		select(edit, R.id.spinner_staff_change_shop, 0);
		IntentForResult camera = pickFrom(edit, DialogInterface.BUTTON_POSITIVE);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		// The camera request carries the file uri it is expected to write to under "output"; its
		// path contains "/wsc/wsc".
		Uri shot = camera.intent.getParcelableExtra("output");
		assertTrue(shot.getPath().contains("/wsc/wsc"));
		// Writing PICTURE to that path and returning RESULT_OK with no data mimics a camera that
		// saved its shot to the given output file.
		Files.write(new File(shot.getPath()).toPath(), PICTURE);
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(edit, shot);
		save(edit, "赵小六", "777777", "777777");
		waitForToast("修改员工成功");
		server = staffOf(mobile);
		assertEquals(1, server.length());
		assertEquals("1", server.optJSONObject(0).optString("sex"));
		// A new upload must yield a different stored image url than the first photo.
		assertFalse(photo.equals(server.optJSONObject(0).optString("image")));

		resume(staff);
		waitFor("edited row", () -> screenText(row(staff, 0)).startsWith("[赵小六]"));
		// Shop position 0 chosen in the edit is 东门店.
		assertTrue(screenText(row(staff, 0)).endsWith("[东门店] "));
	}

	@Test
	public void saveNeedsANameAndTwoEqualPasswordsBeforeItSendsAnything() {
		String mobile = merchant();
		newShop(mobile, PWD, "东门店");
		StaffManageActivity staff = openStaff(mobile);
		click(staff, R.id.bt_staff_manage_add);
		StaffChangeActivity add = next(staff, StaffChangeActivity.class);
		waitFor("shops", () -> ((Spinner) add.findViewById(R.id.spinner_staff_change_shop)).getAdapter() != null);
		settle();
		// The checks run in order: empty name, then empty password, then differing passwords, each
		// raising its own toast.
		save(add, "", "654321", "654321");
		assertEquals("员工姓名不能为空！", ShadowToast.getTextOfLatestToast());
		save(add, "赵六", "", "");
		assertEquals("输入的密码不能为空", ShadowToast.getTextOfLatestToast());
		save(add, "赵六", "654321", "654322");
		assertEquals("输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		// A mismatch clears both password fields so the user must type them again.
		assertEquals("", text(add, R.id.et_staff_change_password));
		assertEquals("", text(add, R.id.et_staff_change_password_confirm));
		settle();
		assertNull(staffOf(mobile));
		assertFalse(add.isFinishing());
	}

	@Test
	public void afterARefusedSaveAPhotoCanStillBePickedAndACancelledCameraCropsNothing() {
		String mobile = merchant();
		StaffManageActivity staff = openStaff(mobile);
		click(staff, R.id.bt_staff_manage_add);
		StaffChangeActivity add = next(staff, StaffChangeActivity.class);
		waitFor("shops", () -> ((Spinner) add.findViewById(R.id.spinner_staff_change_shop)).getAdapter() != null);
		settle();
		// This merchant has no shops, so save is refused with "请选择所属店铺" before anything is sent.
		save(add, "赵六", "654321", "654321");
		waitForToast("请选择所属店铺");
		galleryPhoto(add);
		IntentForResult camera = pickFrom(add, DialogInterface.BUTTON_POSITIVE);
		// A cancelled camera result must not lead to a crop request (code 3); the next start may
		// be null or some other request.
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		IntentForResult after = shadowOf(add).getNextStartedActivityForResult();
		assertFalse(after != null && after.requestCode == 3);
		save(add, "赵六", "654321", "654321");
		waitForToast("请选择所属店铺");
		assertFalse(add.isFinishing());
	}

	@Test
	public void deletingStaffUpdatesTheListUntilNoneAreLeft() {
		String mobile = merchant();
		String sid = newShop(mobile, PWD, "东门店");
		addStaff(mobile, "李四", sid);
		addStaff(mobile, "王五", sid);
		StaffManageActivity staff = openStaff(mobile);
		waitFor("rows", () -> rows(staff) == 2);
		click(staff, R.id.bt_staff_manage_delete);
		StaffDeleteActivity delete = next(staff, StaffDeleteActivity.class);
		// The delete screen hides the bottom bar and each row's logo, unlike the list screen.
		assertEquals(View.GONE, delete.findViewById(R.id.ll_staff_bottom_bar).getVisibility());
		waitFor("rows", () -> rows(delete) == 2);
		assertEquals(View.GONE, row(delete, 0).findViewById(R.id.image_item_list_staff_logo).getVisibility());
		// Deleting row 0 removes 李四, leaving 王五 as the only row.
		row(delete, 0).findViewById(R.id.bt_staff_item_delete).performClick();
		waitForToast("删除成功");
		waitFor("one row left", () -> rows(delete) == 1 && screenText(row(delete, 0)).startsWith("[王五]"));
		assertEquals(1, staffOf(mobile).length());
		row(delete, 0).findViewById(R.id.bt_staff_item_delete).performClick();
		waitForToast("没有员工");
		waitFor("no rows", () -> rows(delete) == 0);
		click(delete, R.id.ib_titlebar_left);
		assertTrue(delete.isFinishing());
		// Cleared so the wait below matches the toast the list raises on resume, not the one the
		// delete screen already showed.
		ShadowToast.reset();
		resume(staff);
		waitForToast("没有员工");
		waitFor("no rows", () -> rows(staff) == 0);
	}
}
