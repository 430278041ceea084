/*
 * Drives the shop goods screens end to end under Robolectric. Each test first builds a merchant,
 * shop, classes and goods through the server API, then walks the app from login to the goods list,
 * the add and edit screen, the class screen or the sample-shop import. It checks both what the
 * screens show and what the server stores afterwards. merchant() must run first, because it sets
 * the shared fields mobile, token and sid that goods(), stored() and openGoods() read. Screens
 * load asynchronously, so the helpers wait for a new adapter instance rather than trusting a row
 * count alone, and they reset toasts so that later waits see only fresh messages.
 */
package com.mirotec.songcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.mirotec.songcai.config.UrlConfig;
import com.mirotec.songcai.networking.BaseActivity;
import com.mirotec.songcai.view.shops.ShopGoodManageActivity;
import com.mirotec.songcai.view.shops.ShopGoodsAddGoods;
import com.mirotec.songcai.view.shops.ShopGoodsChangeTypeActivity;
import com.mirotec.songcai.view.shops.ShopGoodsShowActivity;
import com.mirotec.songcai.view.shops.ShopShopManage;
import com.mirotec.songcai.view.usercenter.UserCenterActivity;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods of a shop: list and filter, shelf status, add and edit, classes, preview, import from sample shops. */
public class GoodsTest extends AppTestBase {
	/**
	 * The same password creates the account, fetches the API token and logs in through the app, so
	 * all three must agree.
	 */
	private static final String PWD = "secret1";
	/**
	 * These fields are filled by merchant() and by nothing else, so calling goods(), stored() or
	 * openGoods() before it sends null values.
	 */
	private String mobile, token, sid;

	/** A merchant (one shop, opened straight from the user centre) and the given goods classes; answers their ids. */
	private String[] merchant(String... classes) {
		// The option string goes unchanged to newMerchant; the Javadoc's claim that the user
		// centre opens the one shop directly rests on these options.
		mobile = newMerchant(PWD, "shopmode=0&shopmaxnum=1");
		sid = newShop(mobile, PWD, "好菜店");
		// The token is fetched only after the shop exists, and every later api call in this class
		// reuses it.
		token = token(mobile, PWD);
		String[] ids = new String[classes.length];
		// Each class is sent with id "0" and sortnum equal to its index, so merchant("蔬菜", "水果")
		// creates 蔬菜 with sortnum 0 and 水果 with 1, and the returned ids follow the argument order.
		for (int i = 0; i < classes.length; i++)
			ids[i] = api("goods/update_class", "login_token", token, "sid", sid, "id", "0", "name", classes[i], "sortnum", "" + i)
					.optJSONObject("data").optString("id");
		return ids;
	}

	/** Goods added by the merchant on another device; answers the gid. */
	private String goods(String title, String classId, int sortnum) {
		// gid "0" adds new goods with a fixed price 2.5, unit 斤, limit 30 and info 新鲜. The edit
		// test reads these back as "白菜 2.5 斤 3 30 新鲜", where 3 is the sortnum passed in.
		return api("goods/update_goods", "login_token", token, "sid", sid, "gid", "0", "title", title, "sale_price", "2.5", "unit", "斤",
				"class_id", classId, "limit_num", "30", "sortnum", "" + sortnum, "goodsinfo", "新鲜", "@image", "")
				.optJSONObject("data").optString("gid");
	}

	/** The shop's goods as the stand-in keeps them (status, class "0" = all). */
	private JSONArray stored(String status, String classId) {
		// Only the first page (start 0) is read. Status "1" is the value update_goods_status uses
		// to take goods off the shelf, so stored("1", "0") counts the off-shelf goods in every
		// class.
		return api("goods/get_goods", "login_token", token, "sid", sid, "start", "0", "status", status, "order", "2", "class_id", classId)
				.optJSONArray("data");
	}

	/** Follows the app's start to the goods screen: login, user centre → shops → dashboard → goods. */
	private ActivityController<ShopGoodManageActivity> openGoods() {
		// A fresh launch and login means the goods screen builds its lists from the server state
		// that merchant() and goods() created.
		UserCenterActivity centre = AppStartTest.login(AppStartTest.launch(), mobile, PWD);
		click(centre, R.id.tv_user_center_shops);
		ShopShopManage dashboard = next(centre, ShopShopManage.class);
		click(dashboard, R.id.tv_shop_shop_manage_goods_info);
		// The controller is returned, not the activity, so tests can pause the goods screen and
		// resume it after a child screen closes.
		return open(dashboard, ShopGoodManageActivity.class);
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.list_goods_manage_goods);
	}

	/** Waits until the goods list shows n rows in a list built after {@code old}. */
	static void waitRows(Activity a, Object old, int n) {
		// Comparing against old skips a stale adapter that already has n rows. Passing null
		// accepts the first adapter. The visibility check matters because an empty result hides
		// the list instead of emptying it.
		waitFor(n + " rows", () -> list(a).getAdapter() != null && list(a).getAdapter() != old && list(a).getVisibility() == View.VISIBLE
				&& list(a).getAdapter().getCount() == n);
	}

	/** The row at a position, scrolled into view. */
	static View row(Activity a, int position) {
		return shownRow(list(a), position);
	}

	/** The user flings to the bottom of the list and it comes to rest there. */
	static void scrollToEnd(Activity a) {
		scrollToEnd(list(a));
	}

	/**
	 * The spinner's last item equal to item is selected. If no item matches, nothing changes and
	 * the final assertion fails.
	 */
	static void select(Activity a, int spinner, String item) {
		Spinner s = a.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++)
			if (item.equals(s.getItemAtPosition(i)))
				s.setSelection(i);
		// The selection listener runs on the main looper, so a short idle lets the screen react
		// before the test goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(item, s.getSelectedItem());
	}

	static String name(Activity a, int position) {
		// The row is fetched through row(), so it is scrolled into view before its name view is
		// read.
		return ((TextView) row(a, position).findViewById(R.id.tv_goods_item_name)).getText().toString();
	}

	/** Picks a picture as the user does: 相册 (gallery) or 拍照 (camera), then the crop; the screen is away meanwhile and resumes after. */
	static void picture(ActivityController<ShopGoodsAddGoods> c, boolean camera) throws Exception {
		ShopGoodsAddGoods a = c.get();
		click(a, R.id.image_shop_good_add_good_pic);
		// In the chooser dialog the positive button is the camera and the negative button is the
		// gallery.
		ShadowAlertDialog.getLatestAlertDialog().getButton(camera ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		// The screen is paused and stopped while the picker runs, as it would be on a device, so
		// the reload on restart is exercised.
		c.pause().stop();
		// A gallery pick answers with a content URI as its data.
		Intent answer = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		if (camera) {
			// The camera branch writes PICTURE to the file the app named in EXTRA_OUTPUT and
			// answers with no data intent, as a camera that saved to the given file does.
			Files.write(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PICTURE);
			answer = null;
		}
		// This first result makes the screen start the crop activity, which the next lines answer.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, answer);
		asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", asked.intent.getAction());
		// The crop returns a 200×200 bitmap under "data", which the screen uses as the goods
		// picture.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		Spinner s = a.findViewById(R.id.spinner_shop_add_good_type);
		// The adapter is recorded before restart because resuming reloads the class list. Waiting
		// for a different adapter shows the reload finished, and callers then check that the
		// chosen class survived it.
		Object old = s.getAdapter();
		c.restart().resume();
		waitFor("classes again", () -> s.getAdapter() != old);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The add/edit screen opened from the goods screen (which goes to the background), once its classes have come. */
	static ActivityController<ShopGoodsAddGoods> addScreen(ActivityController<ShopGoodManageActivity> m, int classes) {
		// The goods screen is paused first so it sits in the background while the add screen runs,
		// and its later resume triggers a reload.
		m.pause();
		ActivityController<ShopGoodsAddGoods> c = open(m.get(), ShopGoodsAddGoods.class);
		// The spinner holds two more entries than the shop has classes, so one class means waiting
		// for 3 entries. That count is the sign that the class list arrived.
		waitFor("classes", () -> ((Spinner) c.get().findViewById(R.id.spinner_shop_add_good_type)).getCount() == classes + 2);
		return c;
	}

	static String toast() {
		// Robolectric keeps only the text of the latest toast, so this reads whatever was shown
		// last, including one from an earlier step unless ShadowToast was reset.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void listsByStatusClassAndOrderTwentyAPageWithMoreOnScroll() {
		// There are 20 vegetables with sortnum 1..20, then 苹果 (21) and 香蕉 (22). 香蕉 is taken off
		// the shelf, so the default list has 21 goods: a full page of 20 plus one more on scroll.
		String[] cls = merchant("蔬菜", "水果");
		for (int i = 1; i <= 20; i++)
			goods("青菜" + i, cls[0], i);
		goods("苹果", cls[1], 21);
		String off = goods("香蕉", cls[1], 22);
		api("goods/update_goods_status", "login_token", token, "sid", sid, "gid", off, "status", "1");
		ShopGoodManageActivity a = openGoods().get();
		waitRows(a, null, 20);
		// The default order puts the lowest sortnum first, so 青菜1 heads page one and 苹果 (sortnum
		// 21) lands at position 20.
		assertEquals("青菜1", name(a, 0));
		scrollToEnd(a);
		waitFor("page 2", () -> list(a).getAdapter().getCount() == 21);
		assertEquals("苹果", name(a, 20));

		// one class, newest first: exactly 20, so the next page comes back empty and the list stays (E5)
		select(a, R.id.spinner_goods_manage_class_id, "蔬菜");
		select(a, R.id.spinner_goods_manage_order, "最新上架");
		Object old = list(a).getAdapter();
		click(a, R.id.bt_goods_manage_search);
		waitRows(a, old, 20);
		// In newest-first order the last added vegetable, 青菜20, comes first.
		assertEquals("青菜20", name(a, 0));
		// The scroll is repeated inside the wait because a single fling may land before the list
		// is ready to ask for the next page.
		waitFor("end of the list", () -> {
			scrollToEnd(a);
			return "数据读取完毕".equals(toast());
		});
		assertEquals(View.VISIBLE, list(a).getVisibility());
		assertEquals(20, list(a).getAdapter().getCount());
		// The sample-shop import button stays hidden because this shop already has goods; the
		// import test sees it only for an empty shop.
		assertEquals(View.GONE, a.findViewById(R.id.bt_goods_manage_add_model_shop).getVisibility());

		select(a, R.id.spinner_goods_manage_status, "下架商品");
		select(a, R.id.spinner_goods_manage_class_id, "全部分类");
		old = list(a).getAdapter();
		click(a, R.id.bt_goods_manage_search);
		// Only 香蕉 is off the shelf, across all classes.
		waitRows(a, old, 1);
		assertEquals("香蕉", name(a, 0));
	}

	@Test
	public void shelfToggleAfterPagingActsOnTheTappedRowAndTheFilterFollows() throws Exception {
		String[] cls = merchant("蔬菜");
		// 21 goods means the tapped row 20 comes from the second page. This checks that the toggle
		// acts on that row and not on a position counted within page one.
		for (int i = 1; i <= 21; i++)
			goods("青菜" + i, cls[0], i);
		ShopGoodManageActivity a = openGoods().get();
		waitRows(a, null, 20);
		scrollToEnd(a);
		waitFor("page 2", () -> list(a).getAdapter().getCount() == 21);
		Object old = list(a).getAdapter();
		row(a, 20).findViewById(R.id.tv_goods_item_sold_out).performClick();
		waitForToast("修改成功");
		// After the toggle the list reloads to a new adapter holding the 20 remaining on-shelf
		// goods.
		waitRows(a, old, 20);
		assertEquals(1, stored("1", "0").length());
		assertEquals("青菜21", stored("1", "0").getJSONObject(0).getString("title"));

		select(a, R.id.spinner_goods_manage_status, "下架商品");
		old = list(a).getAdapter();
		click(a, R.id.bt_goods_manage_search);
		waitRows(a, old, 1);
		TextView shelf = row(a, 0).findViewById(R.id.tv_goods_item_sold_out);
		// For off-shelf goods the same button reads 上架, so a second tap puts the goods back on the
		// shelf.
		assertEquals("上架", shelf.getText().toString());
		shelf.performClick();
		// The off-shelf filter is still active, so putting the only match back on the shelf leaves
		// nothing, and the list is hidden.
		waitFor("list emptied", () -> list(a).getVisibility() == View.GONE);
		assertEquals(0, stored("1", "0").length());
	}

	@Test
	public void addGoodsChecksItsFieldsKeepsTheClassAcrossThePictureAndSavesAfterAFailedSave() throws Exception {
		String[] cls = merchant("蔬菜");
		goods("白菜", cls[0], 1);
		ActivityController<ShopGoodManageActivity> m = openGoods();
		waitRows(m.get(), null, 1);
		click(m.get(), R.id.tv_titlebar_right);
		ActivityController<ShopGoodsAddGoods> c = addScreen(m, 1);
		ShopGoodsAddGoods a = c.get();
		// The picture check comes before every field check, so a save with nothing filled reports
		// the missing image.
		click(a, R.id.bt_shop_good_add_good_save);
		assertEquals("请上传商品图片！", toast());
		// The class is chosen before the picture round trip so the next assertion shows the
		// restart reload keeps it.
		select(a, R.id.spinner_shop_add_good_type, "蔬菜");
		picture(c, false);
		assertEquals("蔬菜", ((Spinner) a.findViewById(R.id.spinner_shop_add_good_type)).getSelectedItem());
		// The sort-number field is cleared so its empty check can be reached in the loop below.
		type(a, R.id.et_goods_change_goods_sortnum, "");
		String[][] steps = { { "请填写商品名称！", "菠菜" }, { "请填写单价！", "1." }, { "请填写商品单位！", "斤" }, { "请填写排序号！", "2" } };
		int[] fields = { R.id.et_shop_good_add_good_name, R.id.et_shop_good_add_good_price, R.id.et_shop_good_add_good_unit,
				R.id.et_goods_change_goods_sortnum };
		// Each save reports the first empty field in order: name, price, unit, sort number. The
		// loop then fills exactly that field, so the next save moves on to the next message.
		for (int i = 0; i < fields.length; i++) {
			click(a, R.id.bt_shop_good_add_good_save);
			assertEquals(steps[i][0], toast());
			type(a, fields[i], steps[i][1]);
		}
		click(a, R.id.bt_shop_good_add_good_save);
		// "1." passes the empty check but not the number check. This message is awaited instead of
		// being read right after the click as the earlier ones are.
		waitForToast("单价须为数字");
		type(a, R.id.et_shop_good_add_good_price, "1.5");
		type(a, R.id.et_shop_good_add_good_limit_num, "40");
		type(a, R.id.et_shop_good_add_good_goodsinfo, "本地菠菜");
		click(a, R.id.bt_shop_good_add_good_save);
		waitForToast("添加商品成功");
		// A successful add closes the screen.
		assertTrue(a.isFinishing());
		JSONObject g = stored("0", cls[0]).getJSONObject(0);
		assertEquals("菠菜 1.5 斤 40 2 本地菠菜", g.getString("title") + " " + g.getString("sale_price") + " " + g.getString("unit") + " "
				+ g.getString("limit_num") + " " + g.getString("sortnum") + " " + g.getString("goodsinfo"));
		// The cropped bitmap was uploaded, so the stored goods has a non-empty image.
		assertFalse(g.getString("image").isEmpty());
		Object old = list(m.get()).getAdapter();
		m.resume();
		// Resuming the goods screen reloads it, giving the earlier 白菜 plus the new goods.
		waitRows(m.get(), old, 2);
}

	@Test
	public void saveAndContinueKeepsTheClassAndSortNumberForTheNextGoods() throws Exception {
		String[] cls = merchant("蔬菜", "水果");
		goods("白菜", cls[0], 1);
		ActivityController<ShopGoodManageActivity> m = openGoods();
		waitRows(m.get(), null, 1);
		click(m.get(), R.id.tv_titlebar_right);
		ActivityController<ShopGoodsAddGoods> c = addScreen(m, 2);
		ShopGoodsAddGoods a = c.get();
		// The continue button applies the same picture check as save.
		click(a, R.id.bt_shop_good_add_good_continue);
		assertEquals("请上传商品图片！", toast());
		select(a, R.id.spinner_shop_add_good_type, "水果");
		for (String title : new String[] { "苹果", "梨" }) {
			// 苹果 is taken with the camera and 梨 from the gallery, so both picture paths feed a
			// real save.
			picture(c, title.equals("苹果"));
			type(a, R.id.et_shop_good_add_good_name, title);
			type(a, R.id.et_shop_good_add_good_price, "6");
			type(a, R.id.et_shop_good_add_good_unit, "斤");
			type(a, R.id.et_goods_change_goods_sortnum, "5");
			// 苹果 is saved with continue and 梨 with save.
			click(a, title.equals("苹果") ? R.id.bt_shop_good_add_good_continue : R.id.bt_shop_good_add_good_save);
			waitForToast("添加商品成功");
			// The toast is reset so the second pass waits for its own success message and not the
			// first one.
			ShadowToast.reset();
			// After continue the screen stays open with the name cleared, so the expression is
			// false; after the final save the screen finishes, so it is true.
			assertEquals(title.equals("梨"), a.isFinishing() || !text(a, R.id.et_shop_good_add_good_name).isEmpty());
		}
		JSONArray fruit = stored("0", cls[1]);
		// Both goods landed in 水果, so the chosen class carried over to the second goods after
		// continue.
		assertEquals(2, fruit.length());
		for (int i = 0; i < 2; i++)
			assertEquals("5", fruit.getJSONObject(i).getString("sortnum"));
	}

	@Test
	public void editsGoodsFromItsRowAndThePreviewShowsItWithTheShop() throws Exception {
		String[] cls = merchant("蔬菜", "水果");
		String gid = goods("白菜", cls[0], 3);
		ActivityController<ShopGoodManageActivity> m = openGoods();
		waitRows(m.get(), null, 1);
		row(m.get(), 0).findViewById(R.id.tv_goods_item_modification).performClick();
		ShopGoodsAddGoods a = addScreen(m, 2).get();
		// The edit screen is prefilled with everything goods() sent, including the sortnum 3
		// passed in.
		assertEquals("白菜 2.5 斤 3 30 新鲜", text(a, R.id.et_shop_good_add_good_name) + " " + text(a, R.id.et_shop_good_add_good_price) + " "
				+ text(a, R.id.et_shop_good_add_good_unit) + " " + text(a, R.id.et_goods_change_goods_sortnum) + " "
				+ text(a, R.id.et_shop_good_add_good_limit_num) + " " + text(a, R.id.et_shop_good_add_good_goodsinfo));
		// Editing hides the continue button, so only save is offered.
		assertEquals(View.GONE, a.findViewById(R.id.bt_shop_good_add_good_continue).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// The stored class is preselected once the spinner has settled after the short idle above.
		assertEquals("蔬菜", ((Spinner) a.findViewById(R.id.spinner_shop_add_good_type)).getSelectedItem());
		select(a, R.id.spinner_shop_add_good_type, "水果");
		type(a, R.id.et_shop_good_add_good_name, "大白菜");
		type(a, R.id.et_shop_good_add_good_limit_num, "12");
		click(a, R.id.bt_shop_good_add_good_save);
		waitForToast("修改商品成功");
		assertTrue(a.isFinishing());
		// The gid is unchanged and the goods now sits under 水果, so the save edited the same goods
		// rather than adding a copy.
		assertEquals(gid, stored("0", cls[1]).getJSONObject(0).getString("gid"));

		Object old = list(m.get()).getAdapter();
		m.resume();
		waitRows(m.get(), old, 1);
		row(m.get(), 0).findViewById(R.id.tv_goods_item_preview).performClick();
		ShopGoodsShowActivity show = next(m.get(), ShopGoodsShowActivity.class);
		// The preview shows the new name, the unchanged price 2.5, a bought count of 0, the edited
		// limit 12 in the store field, the shop name and the info.
		assertEquals("大白菜 2.5 0 12 好菜店 新鲜", text(show, R.id.tv_shop_goods_show_goods_name) + " " + text(show, R.id.tv_shop_goods_show_goods_price)
				+ " " + text(show, R.id.tv_shop_goods_show_goods_buy_num) + " " + text(show, R.id.tv_shop_goods_show_goods_store) + " "
				+ text(show, R.id.tv_shop_goods_show_shop_name) + " " + text(show, R.id.tv_shop_goods_show_goodsinfo));
	}

	/** The screen {@code from} starts, whose first class list (asked for on resume) the server refuses. */
	static <T extends BaseActivity> ActivityController<T> classesRefused(Activity from, Class<T> cls) {
		Intent[] found = new Intent[1];
		// The one-element array lets the lambda hand back the intent it found.
		waitFor(cls.getSimpleName(), () -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
		ActivityController<T> c = Robolectric.buildActivity(cls, found[0]).create();
		// The refusal (state "0") is delivered between create and start, so the screen handles it
		// before its own resume-time request goes out.
		c.get().fillData(reply(UrlConfig.WSC_GOODS_GET_CLASS, "{\"state\":\"0\",\"message\":\"请先登录\",\"data\":\"\"}"));
		return c.start().postCreate(null).resume().visible();
	}

	@Test
	public void aRefusedClassListOrAnEmptyGoodsReplyLeavesTheGoodsScreensWorking() throws Exception {
		String[] cls = merchant("蔬菜");
		goods("白菜", cls[0], 1);
		UserCenterActivity centre = AppStartTest.login(AppStartTest.launch(), mobile, PWD);
		click(centre, R.id.tv_user_center_shops);
		ShopShopManage dashboard = next(centre, ShopShopManage.class);
		click(dashboard, R.id.tv_shop_shop_manage_goods_info);
		ActivityController<ShopGoodManageActivity> m = classesRefused(dashboard, ShopGoodManageActivity.class);
		ShopGoodManageActivity a = m.get();
		// Even after the refused class list, the goods list still loads its one row.
		waitRows(a, null, 1);
		row(a, 0).findViewById(R.id.tv_goods_item_modification).performClick();
		m.pause();
		ShopGoodsAddGoods edit = classesRefused(a, ShopGoodsAddGoods.class).get();
		Spinner s = edit.findViewById(R.id.spinner_shop_add_good_type);
		// The edit screen still ends up with its class entries (one class plus two) and preselects
		// the goods' class.
		waitFor("classes", () -> s.getCount() == 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals("蔬菜", s.getSelectedItem());

		// the server answers "no goods" with an empty data: the list empties
		select(a, R.id.spinner_goods_manage_status, "下架商品");
		a.findViewById(R.id.bt_goods_manage_search).performClick();
		// The empty-data reply is fed straight to fillData after the search click. It shows the
		// no-goods toast and hides the list instead of leaving old rows.
		a.fillData(reply(UrlConfig.WSC_GOODS_GET_GOODS, "{\"state\":\"1\",\"message\":\"\",\"data\":\"\"}"));
		assertEquals("没有商品", toast());
		assertEquals(View.GONE, list(a).getVisibility());
	}

	/** Opens the class screen from the goods screen's class spinner (its last item). */
	static ActivityController<ShopGoodsChangeTypeActivity> classScreen(ActivityController<ShopGoodManageActivity> m) {
		// 添加分类 is the spinner's last item, and selecting it makes the goods screen start the class
		// screen.
		select(m.get(), R.id.spinner_goods_manage_class_id, "添加分类");
		m.pause();
		return open(m.get(), ShopGoodsChangeTypeActivity.class);
	}

	/** Back on the goods screen once the class screen closed: its class spinner, reloaded. */
	static List<String> classesAfter(ActivityController<ShopGoodManageActivity> m, String toast) {
		// The class screen reports success by toast and closes. The goods screen only reloads its
		// classes on resume, so the toast is awaited first.
		waitForToast(toast);
		Spinner s = m.get().findViewById(R.id.spinner_goods_manage_class_id);
		Object old = s.getAdapter();
		m.resume();
		waitFor("classes", () -> s.getAdapter() != old);
		List<String> names = new ArrayList<>();
		// The returned names include the 全部分类 and 添加分类 entries around the shop's classes.
		for (int i = 0; i < s.getCount(); i++)
			names.add((String) s.getItemAtPosition(i));
		return names;
	}

	@Test
	public void addsRenamesAndDeletesAClassAndACancelledDeleteDeletesNothing() {
		// With no classes and no goods, the sample-shop button appearing shows the goods screen
		// finished its first load.
		merchant();
		ActivityController<ShopGoodManageActivity> m = openGoods();
		waitFor("model shops", () -> m.get().findViewById(R.id.bt_goods_manage_add_model_shop).getVisibility() == View.VISIBLE);
		ShopGoodsChangeTypeActivity a = classScreen(m).get();
		click(a, R.id.bt_goods_change_type_submit);
		assertEquals("请填写分类名！", toast());
		type(a, R.id.et_goods_change_type_name, "蔬菜");
		// The name is checked before the sort number, so the empty sort number is reported only
		// once a name is present.
		type(a, R.id.et_goods_change_type_sortnum, "");
		click(a, R.id.bt_goods_change_type_submit);
		assertEquals("请填写排序号！", toast());
		type(a, R.id.et_goods_change_type_sortnum, "1");
		click(a, R.id.bt_goods_change_type_submit);
		assertEquals(Arrays.asList("全部分类", "蔬菜", "添加分类"), classesAfter(m, "成功"));
		// The reset stops the next classesAfter from matching this success toast.
		ShadowToast.reset();

		a = classScreen(m).get();
		select(a, R.id.spinner_goods_change_type_class_id, "蔬菜");
		// Picking an existing class fills its name and sort number for editing.
		assertEquals("蔬菜 1", text(a, R.id.et_goods_change_type_name) + " " + text(a, R.id.et_goods_change_type_sortnum));
		type(a, R.id.et_goods_change_type_name, "青菜");
		click(a, R.id.bt_goods_change_type_delete);
		// The negative button cancels the delete. The submit that follows still renames the class,
		// which shows that nothing was deleted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		click(a, R.id.bt_goods_change_type_submit);
		assertEquals(Arrays.asList("全部分类", "青菜", "添加分类"), classesAfter(m, "成功"));
		ShadowToast.reset();

		a = classScreen(m).get();
		select(a, R.id.spinner_goods_change_type_class_id, "青菜");
		click(a, R.id.bt_goods_change_type_delete);
		// The positive button confirms the delete, leaving only the two fixed entries.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("全部分类", "添加分类"), classesAfter(m, "成功"));
	}

	@Test
	public void aShopWithoutGoodsImportsTheChosenSampleShopsGoods() throws Exception {
		merchant();
		ActivityController<ShopGoodManageActivity> m = openGoods();
		ShopGoodManageActivity a = m.get();
		waitFor("model shops", () -> a.findViewById(R.id.bt_goods_manage_add_model_shop).getVisibility() == View.VISIBLE);
		int[] boxes = { R.id.cb_shop_goods_models1, R.id.cb_shop_goods_models2, R.id.cb_shop_goods_models3, R.id.cb_shop_goods_models4 };
		// Only three sample shops come from the server, so the fourth box is hidden.
		assertEquals("样板店·社区菜店 样板店·水果铺 样板店·粮油店", text(a, boxes[0]) + " " + text(a, boxes[1]) + " " + text(a, boxes[2]));
		assertEquals(View.GONE, a.findViewById(boxes[3]).getVisibility());
		// eleven sample shops from the server: the ten boxes show the first ten
		JSONArray models = api("goods/get_models", "login_token", token, "sid", sid).getJSONArray("data");
		// Entries with ids 4 to 11 are added after the server's three, giving eleven, and this
		// reply goes straight to fillData.
		for (int i = 4; i <= 11; i++)
			models.put(new JSONObject().put("id", "" + i).put("company", "样板店" + i));
		a.fillData(reply(UrlConfig.WSC_GOODS_GET_MODELS, "{\"state\":\"1\",\"message\":\"\",\"data\":" + models + "}"));
		assertEquals("样板店10", text(a, R.id.cb_shop_goods_models10));
		((CheckBox) a.findViewById(boxes[0])).setChecked(true);
		((CheckBox) a.findViewById(boxes[2])).setChecked(true);
		// The first and third boxes are checked, both among the server's real sample shops.
		click(a, R.id.bt_goods_manage_add_model_shop);
		waitForToast("添加成功请一分钟后进行查询店铺商品,期间请勿重复操作");
		// The import button hides so the import cannot be started twice.
		assertEquals(View.GONE, a.findViewById(R.id.bt_goods_manage_add_model_shop).getVisibility());
		// the screen counts down a minute on a java.util.Timer (real time), then searches again
		waitFor("countdown", () -> text(a, R.id.bt_goods_manage_search).startsWith("加载中请稍后("));
		// leaving and coming back during the countdown does not stop it
		m.pause().stop().restart().start().resume();
		// 800 rounds of 100 ms allow about 80 s, more than the one-minute countdown. Each idle
		// runs the UI work the Timer thread has posted. If the toast never comes, the loop simply
		// ends and the row wait below fails.
		for (int i = 0; i < 800 && !"样板店添加完成".equals(toast()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		waitRows(a, null, 5);
		assertEquals("搜索", text(a, R.id.bt_goods_manage_search));
		// The five rows on screen match the five goods the server now holds for the shop.
		assertEquals(5, stored("0", "0").length());
	}
}
