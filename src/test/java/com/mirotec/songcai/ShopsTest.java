/*
 * Robolectric tests drive a merchant's shop screens end to end: a fresh launch and login, the shop
 * list opened from the user centre, then a shop's dashboard, the add and edit form, business
 * settings and the QR screen. The static helpers create merchants and shops through the test base,
 * then move between activities by clicking views and picking up the next started activity; several
 * are also used by other tests. Saved state is checked by querying the supplier API with the login
 * token the app holds, so assertions cover both the screen and the server. The two @After hooks
 * reset the shared order list and the position property, so badges and a fixed location do not
 * carry into the next test.
 */
package com.mirotec.songcai;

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
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mirotec.songcai.config.UrlConfig;
import com.mirotec.songcai.model.ServiceBroadcast;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.model.UserShopOrder;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.view.bluetooth.BluetoothPrintActivity;
import com.mirotec.songcai.view.shops.ShopAddShopActivity;
import com.mirotec.songcai.view.shops.ShopBusinessInfoActivity;
import com.mirotec.songcai.view.shops.ShopGoodManageActivity;
import com.mirotec.songcai.view.shops.ShopMyShopsActivity;
import com.mirotec.songcai.view.shops.ShopOrderManageActivity;
import com.mirotec.songcai.view.shops.ShopQRCodeActivity;
import com.mirotec.songcai.view.shops.ShopShopManage;
import com.mirotec.songcai.view.stock.StockManageActivity;
import com.mirotec.songcai.view.usercenter.UserCenterActivity;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue #5: a merchant's shops, their dashboard, status, business settings and QR code. */
public class ShopsTest extends AppTestBase {
	/**
	 * Every merchant here is created and logged in with this one password, so newMerchant, newShop
	 * and myShopsScreen must all receive the same value.
	 */
	static final String PWD = "pw1234";

	@After
	public void noNewOrders() {
		// newOrders stores its order on the application singleton, so without this reset a badge
		// from one test would still show in the next.
		MyApplication.getInstance().setShopOrders(new ArrayList<UserShopOrder>());
	}

	@After
	public void noPosition() {
		// Only the add-shop test sets this position, but it is cleared after every test so no
		// later test starts from that location.
		System.clearProperty("baidu.location");
	}

	static ShopMyShopsActivity myShops(String mobile) {
		// Returns just the activity, for tests that never need to pause or resume the list.
		return myShopsScreen(mobile).get();
	}

	/** 我的店铺 from the user centre; the controller lets the merchant leave the list and come back. */
	static ActivityController<ShopMyShopsActivity> myShopsScreen(String mobile) {
		// Logs in from a fresh launch, so UserInfoBean.login_token, which stored() reads, belongs
		// to this merchant.
		UserCenterActivity centre = AppStartTest.login(AppStartTest.launch(), mobile, PWD);
		click(centre, R.id.tv_user_center_shops);
		return open(centre, ShopMyShopsActivity.class);
	}

	static ListView shopList(ShopMyShopsActivity a, int n) {
		ListView lv = a.findViewById(R.id.list_my_shops_shop);
		// Waits until the list is visible and its adapter holds exactly n rows; passing 0 waits
		// for a loaded but empty list, as the add-shop test does.
		waitFor("shops", () -> lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		return lv;
	}

	/** An approved merchant with one shop, at that shop's dashboard. */
	static ShopShopManage dashboard(String company) {
		// The query sets the shop limit to 1, so this merchant cannot add a second shop from the
		// dashboard.
		String mobile = newMerchant(PWD, "shopmode=1&shopmaxnum=1");
		newShop(mobile, PWD, company);
		ShopMyShopsActivity list = myShops(mobile);
		// With one shop, row 0 is that shop, and clicking it starts the dashboard that next() then
		// picks up.
		shadowOf(shopList(list, 1)).performItemClick(0);
		return next(list, ShopShopManage.class);
	}

	static UserShop shopOf(Activity a) {
		// The shop screens here all carry their shop in the "Shop" extra, and the dashboard test
		// checks that each screen it opens gets the same sid.
		return (UserShop) a.getIntent().getSerializableExtra("Shop");
	}

	/**
	 * Fetches every supplier for the current login token and returns the entry whose sid matches
	 * the activity's shop; it throws AssertionError, so a shop missing from the server fails the
	 * test instead of returning null.
	 */
	static JSONObject stored(Activity a) throws Exception {
		UserShop s = shopOf(a);
		JSONArray all = api("supplier/get_supplier", "login_token", UserInfoBean.login_token)
				.getJSONObject("data").getJSONArray("supplier");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("sid").equals(s.getSid())) {
				return all.getJSONObject(i);
			}
		}
		throw new AssertionError("no shop " + s.getSid());
	}

	static void newOrders(Activity a, String sid, int n) {
		UserShopOrder o = new UserShopOrder();
		o.setSid(sid);
		o.setOrderNumber(n);
		// Replaces the whole order list with this one order, so an earlier call's orders do not
		// add to the count.
		MyApplication.getInstance().setShopOrders(new ArrayList<UserShopOrder>(Arrays.asList(o)));
		ServiceBroadcast b = new ServiceBroadcast();
		b.setShopOrder(o);
		// The broadcast carries the same order, so a screen can update its badge from the
		// broadcast or from the shared list.
		a.sendBroadcast(new Intent("com.broadcast.message").putExtra("order", b));
		waitFor("broadcast", () -> true);
	}

	static int toastAfter(Runnable r, String expected) {
		// Counts toasts from just before the action, so toasts left over from earlier steps are
		// not included.
		int before = ShadowToast.shownToastCount();
		r.run();
		waitForToast(expected);
		waitFor("more toasts", () -> true);
		// A result of 1 means the action showed only the expected toast; a second toast, such as a
		// failure followed by a success, would make it 2.
		return ShadowToast.shownToastCount() - before;
	}

	static Bitmap shown(ImageView v, int placeholder) {
		// The one-element array lets the lambda hand back the bitmap it found.
		Bitmap[] b = new Bitmap[1];
		// A bitmap whose height equals the placeholder height is treated as still loading; callers
		// pass 32, so only a picture of any other height counts as shown.
		waitFor("picture", () -> v.getDrawable() instanceof BitmapDrawable
				&& (b[0] = ((BitmapDrawable) v.getDrawable()).getBitmap()).getHeight() != placeholder);
		return b[0];
	}

	static String qr(Bitmap b) throws Exception {
		// One int per pixel, so a 200 by 200 image needs 40000 ints, filled row by row with a
		// stride of the width.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// Binarizes the pixels and decodes them with ZXing's QR reader; if no code is found the
		// reader throws, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/** Answers the logo dialog as the gallery (or camera) and then the crop screen would. */
	static void pickLogo(Activity a, boolean camera) throws Exception {
		click(a, R.id.image_add_shop_pic);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The positive button answers as the camera and the negative as the gallery, and each path
		// must start a different activity, which the next assert checks.
		d.getButton(camera ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("dialog", () -> true);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The camera writes to the file named in EXTRA_OUTPUT, while the gallery returns a content
		// URI as the result data.
		Uri picture = camera ? (Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.parse("content://media/external/images/media/7");
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, pick.intent.getAction());
		if (camera) {
			// The file must exist before the capture result arrives, because that result carries
			// no data and the screen has only this file to pass on.
			Files.write(new File(picture.getPath()).toPath(), PICTURE);
		}
		// After either result the screen must start the crop with the same picture URI, which the
		// next two asserts check.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(picture));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		// The crop result is a 200 by 120 bitmap in "data"; the add test later finds these sizes
		// on the uploaded logo.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888)));
	}

	static void save(Activity a, String toast) {
		click(a, R.id.bt_shop_add_shop_save);
		waitForToast(toast);
	}

	@Test
	public void myShopsListsEachShopWithLogoAndNewOrderBadgeAndNoAddAtTheLimit() {
		String mobile = newMerchant(PWD, "shopmode=1&shopmaxnum=2");
		newShop(mobile, PWD, "鲜果店");
		String sid2 = newShop(mobile, PWD, "菜篮子");
		ShopMyShopsActivity list = myShops(mobile);
		ListView lv = shopList(list, 2);
		// Two shops at a limit of 2 leave no room, so the add entry stays hidden.
		assertEquals(View.GONE, list.findViewById(R.id.tv_my_shops_add).getVisibility());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("鲜果店", ((TextView) row.findViewById(R.id.tv_item_list_shop)).getText().toString());
		// Pixel (0,0) of the uploaded picture must match pixel (0,0) of the row's logo, which
		// shows the logo came from the server and not from the placeholder.
		int logoColour = BitmapFactory.decodeByteArray(PICTURE, 0, PICTURE.length).getPixel(0, 0);
		assertEquals(logoColour, shown((ImageView) row.findViewById(R.id.image_item_list_shop_pic), 32).getPixel(0, 0));

		// The orders go to the second shop, so only row 1 may show a badge, and it shows the order
		// count 3.
		newOrders(list, sid2, 3);
		View badge1 = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_item_list_shop_order_count);
		TextView badge2 = lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_item_list_shop_order_count);
		assertEquals(View.GONE, badge1.getVisibility());
		assertEquals(View.VISIBLE, badge2.getVisibility());
		assertEquals("3", badge2.getText().toString());

		shadowOf(lv).performItemClick(1);
		ShopShopManage dash = next(list, ShopShopManage.class);
		assertEquals("菜篮子", text(dash, R.id.tv_titlebar_center));
	}

	@Test
	public void withNoShopsTheMerchantAddsOneAfterTheChecksAndAFailedSave() throws Exception {
		String mobile = newMerchant(PWD, "shopmode=1&shopmaxnum=1");
		System.setProperty("baidu.location", "23.19,113.27"); // the phone's position, next to the 北郊 depot
		ActivityController<ShopMyShopsActivity> listScreen = myShopsScreen(mobile);
		ShopMyShopsActivity list = listScreen.get();
		// Both a JSON null and an empty string for supplier must count as no shops and show the
		// add entry.
		for (String none : new String[] { "null", "\"\"" }) {
			list.findViewById(R.id.tv_my_shops_add).setVisibility(View.GONE); // as setListener leaves it, whenever the real reply comes
			list.fillData(reply(UrlConfig.WSC_SUPPLIER_GET_SUPPLIER,
					"{\"state\":\"1\",\"message\":\"\",\"data\":{\"shopmaxnum\":\"1\",\"supplier\":" + none + "}}"));
			assertEquals(View.VISIBLE, list.findViewById(R.id.tv_my_shops_add).getVisibility());
		}
		// The real reply is then awaited: zero rows, and the entry is still visible.
		shopList(list, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_my_shops_add).getVisibility());
		click(list, R.id.tv_my_shops_add);
		ShopAddShopActivity add = next(list, ShopAddShopActivity.class);
		// Stopping the list, as it would be behind the add screen, lets the later restart and
		// resume reload it.
		listScreen.pause().stop();
		assertEquals("添加店铺", text(add, R.id.tv_titlebar_center));
		assertTrue(add.findViewById(R.id.map_add_shop_baidumap).performLongClick()); // the map is centred on the phone
		// The lookup from the phone's position shows this toast, which the edit test also sees
		// when its form opens.
		waitForToast("抱歉，未能找到结果");

		// Each save lacks one more field, so the toasts come in a fixed order: logo, name,
		// address, phone.
		save(add, "请上传店铺标志！");
		pickLogo(add, false);
		save(add, "请输入店铺名称！");
		type(add, R.id.et_add_shop_name, "绿叶菜铺");
		save(add, "请输入店铺地址！");
		type(add, R.id.et_add_shop_address, "解放路8号");
		save(add, "请输入营业电话！");
		type(add, R.id.et_add_shop_phone, "02012345678");

		// A shop created elsewhere uses up the limit of 1, so the complete form is refused and the
		// screen stays open.
		newShop(mobile, PWD, "别处开的店");
		save(add, "店铺数量已达上限");
		assertFalse(add.isFinishing());
		// A second logo taken with the camera replaces the gallery one before the retry.
		pickLogo(add, true);
		// Raising the limit to 2 lets the same form save on the next try.
		stub("approve?mobile=" + mobile + "&shopmode=1&shopmaxnum=2");
		save(add, "添加店铺成功");
		ShopShopManage dash = next(add, ShopShopManage.class);
		assertEquals("绿叶菜铺", text(dash, R.id.tv_titlebar_center));
		JSONObject s = stored(dash);
		assertEquals("解放路8号", s.getString("address"));
		assertEquals("02012345678", s.getString("tel"));
		Bitmap logo = BitmapFactory.decodeStream(new URL(s.getString("logo")).openStream());
		assertEquals(200, logo.getWidth());
		assertEquals(120, logo.getHeight());
		// The property holds latitude then longitude, so "23.19,113.27" is stored as longitude
		// 113.27 and latitude 23.19.
		assertEquals(List.of("113.27", "23.19"), List.of(s.getString("longitude"), s.getString("latitude")));
		ListView depots = StockTest.stock(dash).findViewById(R.id.list_stock_manage_list);
		// Row 0 is the depot that the position was set next to.
		assertEquals("北郊农贸批发仓", StockTest.row(depots, 0, R.id.item_list_stock_shop_company));
		assertEquals("城南蔬果批发仓", StockTest.row(depots, 1, R.id.item_list_stock_shop_company));

		// back on the list: the last allowed shop hides the add entry, a higher limit shows it again
		listScreen.restart().resume();
		// Resuming reloads the list: 2 shops at a limit of 2, so the entry is hidden.
		shopList(list, 2);
		assertEquals(View.GONE, list.findViewById(R.id.tv_my_shops_add).getVisibility());
		stub("approve?mobile=" + mobile + "&shopmode=1&shopmaxnum=3");
		// Another pause and resume reloads with the limit of 3, so the entry comes back.
		listScreen.pause().resume();
		waitFor("add entry", () -> list.findViewById(R.id.tv_my_shops_add).getVisibility() == View.VISIBLE);
	}

	@Test
	public void editingAShopSavesItAndReturnsToItsDashboard() throws Exception {
		ShopShopManage dash = dashboard("老街菜店");
		// The logo is kept to show that an edit with no new picture keeps the stored one.
		String logo = stored(dash).getString("logo");
		click(dash, R.id.tv_shop_shop_manage_shop_info);
		// Opening shop info finishes the dashboard, and the save then starts a new one.
		assertTrue(dash.isFinishing());
		ShopAddShopActivity edit = next(dash, ShopAddShopActivity.class);
		assertEquals("店铺信息", text(edit, R.id.tv_titlebar_center));
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
		assertEquals("老街菜店", text(edit, R.id.et_add_shop_name));
		assertEquals("人民路1号", text(edit, R.id.et_add_shop_address));
		type(edit, R.id.et_add_shop_name, "新街菜店");
		// Clearing the phone shows that the edit form runs the same checks as the add form.
		type(edit, R.id.et_add_shop_phone, "");
		save(edit, "请输入营业电话！");
		type(edit, R.id.et_add_shop_phone, "02099990000");
		save(edit, "修改店铺成功");
		ShopShopManage again = next(edit, ShopShopManage.class);
		assertEquals("新街菜店", text(again, R.id.tv_titlebar_center));
		JSONObject s = stored(again);
		assertEquals("02099990000", s.getString("tel"));
		assertEquals(logo, s.getString("logo"));
	}

	@Test
	public void dashboardShowsFavouritesCreditsOrderBadgeAndOpensEachShopScreen() {
		String mobile = newMerchant(PWD, "shopmode=1&shopmaxnum=1");
		String sid = newShop(mobile, PWD, "果园");
		// Two stubbed favourites make the count shown on the dashboard 2.
		stub("favorite?sid=" + sid);
		stub("favorite?sid=" + sid);
		ShopMyShopsActivity list = myShops(mobile);
		shadowOf(shopList(list, 1)).performItemClick(0);
		ShopShopManage dash = next(list, ShopShopManage.class);
		waitFor("favourites", () -> text(dash, R.id.tv_shop_favorites_num).equals("2"));
		assertEquals("0", text(dash, R.id.tv_shop_credits));
		// The badge stays hidden until newOrders sends orders for this shop, then shows 4.
		assertEquals(View.GONE, dash.findViewById(R.id.tv_shop_shop_manage_order_count).getVisibility());
		newOrders(dash, sid, 4);
		assertEquals(View.VISIBLE, dash.findViewById(R.id.tv_shop_shop_manage_order_count).getVisibility());
		assertEquals("4", text(dash, R.id.tv_shop_shop_manage_order_count));

		int[] ids = { R.id.tv_shop_shop_manage_goods_info, R.id.tv_shop_shop_manage_order_info, R.id.ll_shop_shop_manage_stock,
				R.id.tv_shop_shop_manage_print_set, R.id.ll_shop_shop_manage_qr_code, R.id.tv_shop_shop_manage_business_info };
		Class<?>[] screens = { ShopGoodManageActivity.class, ShopOrderManageActivity.class, StockManageActivity.class,
				BluetoothPrintActivity.class, ShopQRCodeActivity.class, ShopBusinessInfoActivity.class };
		// Each entry must start its own screen and pass it the same shop, matched by sid.
		for (int i = 0; i < ids.length; i++) {
			click(dash, ids[i]);
			Intent started = shadowOf(dash).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(sid, ((UserShop) started.getSerializableExtra("Shop")).getSid());
		}
		assertTrue(dash.isFinishing());
	}

	@Test
	public void closingAndOpeningTheShopFlipsItsStoredStatusAndTheButton() throws Exception {
		ShopShopManage dash = dashboard("早市摊");
		// The button shows the opposite of the current state: an open shop, stored as status "0",
		// offers to close, and a closed one, stored as "1", offers to open.
		assertEquals("停业", text(dash, R.id.bt_shop_shop_manage_change_state));
		click(dash, R.id.bt_shop_shop_manage_change_state);
		waitForToast("店铺已停业");
		assertEquals("开业", text(dash, R.id.bt_shop_shop_manage_change_state));
		assertEquals("1", stored(dash).getString("status"));
		click(dash, R.id.bt_shop_shop_manage_change_state);
		waitForToast("店铺已开业");
		assertEquals("停业", text(dash, R.id.bt_shop_shop_manage_change_state));
		assertEquals("0", stored(dash).getString("status"));
	}

	static ShopBusinessInfoActivity businessInfo(ShopShopManage dash) {
		click(dash, R.id.tv_shop_shop_manage_business_info);
		ShopBusinessInfoActivity a = next(dash, ShopBusinessInfoActivity.class);
		// The tenth box turns visible only once the categories have loaded.
		waitFor("categories", () -> a.findViewById(R.id.cb_shop_business_info_type10).getVisibility() == View.VISIBLE);
		return a;
	}

	static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	@Test
	public void businessSettingsAreSavedOnceAndShownAgainAndAServerRefusalKeepsTheEdits() throws Exception {
		ShopBusinessInfoActivity a = businessInfo(dashboard("晚市"));
		assertEquals("蔬菜", text(a, R.id.cb_shop_business_info_type1));
		// an eleventh category from the server: the ten boxes keep the first ten
		JSONArray types = api("supplier/get_category", "login_token", UserInfoBean.login_token).getJSONArray("data");
		// Copies the first category with id 11 and a new name as an eleventh entry, which must not
		// push aside the first ten boxes.
		types.put(new JSONObject(types.getJSONObject(0).toString()).put("id", "11").put("name", "鲜花绿植"));
		a.fillData(reply(UrlConfig.WSC_SUPPLIER_GET_CATEGORY, "{\"state\":\"1\",\"message\":\"\",\"data\":" + types + "}"));
		assertEquals("日用百货", text(a, R.id.cb_shop_business_info_type10));
		// The defaults before any edit: open all day, no invoice, normal freight.
		assertTrue(checked(a, R.id.radio_shop_business_allday));
		assertTrue(checked(a, R.id.radio_shop_business_no_invocie));
		assertTrue(checked(a, R.id.radio_shop_business_freight_normal));
		click(a, R.id.cb_shop_business_info_type2);
		click(a, R.id.cb_shop_business_info_type5);
		click(a, R.id.radio_shop_business_time_section);
		int[] spinners = { R.id.spinner_breakfast_start, R.id.spinner_breakfast_end, R.id.spinner_lunch_start, R.id.spinner_lunch_end,
				R.id.spinner_dinner_start, R.id.spinner_dinner_end, R.id.spinner_xiaoye_start, R.id.spinner_xiaoye_end };
		// Spinner position h stands for h:00, so 6 and 9 are saved as "06:00-09:00".
		int[] hours = { 6, 9, 11, 13, 17, 20, 21, 23 };
		for (int i = 0; i < spinners.length; i++) {
			((Spinner) a.findViewById(spinners[i])).setSelection(hours[i]);
		}
		click(a, R.id.radio_shop_business_invocie);
		type(a, R.id.et_shop_business_deliver_start_price, "20");
		type(a, R.id.et_shop_business_deliver_price, "5");
		type(a, R.id.et_shop_business_shop_notice, "满50免配送费");
		click(a, R.id.radio_shop_business_freight_free_max);
		// Choosing free delivery above an amount shows the block that holds the amount field.
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_shop).getVisibility());

		// Saving with that amount empty shows exactly one error toast, keeps the screen open and
		// starts nothing.
		assertEquals(1, toastAfter(() -> click(a, R.id.tv_bottombar_center), "请输入正确的满额包邮金额"));
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		type(a, R.id.et_shop_business_deliver_free_price, "99");
		assertEquals(1, toastAfter(() -> click(a, R.id.tv_bottombar_center), "保存成功"));
		ShopShopManage dash = next(a, ShopShopManage.class);
		// A successful save starts only the one dashboard.
		assertNull(shadowOf(a).getNextStartedActivity());
		JSONObject s = stored(dash);
		// Checking boxes 2 and 5 saves their category ids joined by a comma.
		assertEquals("2,5", s.getString("categoryid"));
		assertEquals("06:00-09:00,11:00-13:00,17:00-20:00,21:00-23:00", s.getString("opentime"));

		ShopBusinessInfoActivity b = businessInfo(dash);
		for (int i = 1; i <= 10; i++) {
			// Looks up box ids by name, type1 to type10, to check that only 2 and 5 are ticked on
			// reopening.
			int id = b.getResources().getIdentifier("cb_shop_business_info_type" + i, "id", b.getPackageName());
			assertEquals(i == 2 || i == 5, ((CheckBox) b.findViewById(id)).isChecked());
		}
		assertTrue(checked(b, R.id.radio_shop_business_time_section));
		for (int i = 0; i < spinners.length; i++) {
			assertEquals(hours[i], ((Spinner) b.findViewById(spinners[i])).getSelectedItemPosition());
		}
		assertTrue(checked(b, R.id.radio_shop_business_invocie));
		assertTrue(checked(b, R.id.radio_shop_business_freight_free_max));
		assertEquals("99", text(b, R.id.et_shop_business_deliver_free_price));
		assertEquals("20", text(b, R.id.et_shop_business_deliver_start_price));
		assertEquals("5", text(b, R.id.et_shop_business_deliver_price));
		assertEquals("满50免配送费", text(b, R.id.et_shop_business_shop_notice));
	}

	@Test
	public void qrCodeScreenShowsTheShopsCodeAndSavesAPictureOfIt() throws Exception {
		ShopShopManage dash = dashboard("二维码店");
		String sid = shopOf(dash).getSid();
		click(dash, R.id.ll_shop_shop_manage_qr_code);
		ShopQRCodeActivity qr = next(dash, ShopQRCodeActivity.class);
		assertEquals("店铺二维码", text(qr, R.id.tv_titlebar_center));
		// The code on screen must decode to the shop's sid.
		assertEquals(sid, qr(shown((ImageView) qr.findViewById(R.id.image_shop_qr_code), 32)));
		File dir = new File(Environment.getExternalStorageDirectory(), "wsc");
		click(qr, R.id.tv_titlebar_right);
		assertEquals("已保存至file/sdcard/wsc", ShadowToast.getTextOfLatestToast());
		// Saved files are named wsc followed by digits and ending in .png; exactly one must
		// appear, and it must decode to the same sid.
		File[] saved = dir.listFiles((d, n) -> n.matches("wsc\\d+\\.png"));
		assertEquals(1, saved.length);
		byte[] png = Files.readAllBytes(saved[0].toPath());
		assertEquals(sid, qr(BitmapFactory.decodeByteArray(png, 0, png.length)));
	}
}
