/*
 * Exercises the purchasing screens under Robolectric from a merchant's shop dashboard: depot list,
 * a depot's goods, the cart, the order form and the order history with its detail. Before each
 * test a fresh merchant gets one shop plus a supplier record, and the test's token then drives api
 * calls that seed carts and orders as another phone would and read server state back. The screens
 * load data asynchronously, so each helper waits on an adapter, a count or a total before
 * returning. orders hands back an ActivityController so a test can pause and resume the history
 * screen to make it reload.
 */
package com.mirotec.songcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.mirotec.songcai.view.shops.ShopShopManage;
import com.mirotec.songcai.view.stock.StockCheckActivity;
import com.mirotec.songcai.view.stock.StockCheckDetailActivity;
import com.mirotec.songcai.view.stock.StockGoodsListActivity;
import com.mirotec.songcai.view.stock.StockManageActivity;
import com.mirotec.songcai.view.stock.StockOrderMessageActivity;
import com.mirotec.songcai.view.stock.StockShoppingcartActivity;
import com.mirotec.songcai.view.usercenter.UserCenterActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Purchasing from the wholesale depots, from the shop dashboard of a merchant whose shop lies next to the 城南 depot. */
public class StockTest extends AppTestBase {
	/**
	 * CHENGNAN is sent as company_id; it is the depot listed first and the one opened by
	 * depot(stock, 0) in these tests.
	 */
	private static final String PWD = "secret1", CHENGNAN = "501";
	private String mobile, sid, token;

	@Before
	public void merchantWithAShop() {
		mobile = newMerchant(PWD, "shopmode=0&shopmaxnum=1");
		sid = newShop(mobile, PWD, "鲜果铺");
		token = token(mobile, PWD);
		// The address and shop name set here are what the order form later shows prefilled
		// ("人民路1号", "鲜果铺").
		api("supplier_info/update_supplier", "login_token", token, "sid", sid, "company", "鲜果铺", "address", "人民路1号",
				"tel", "02088886666", "longitude", "113.31", "latitude", "23.10");
	}

	/** Logs in and opens the shop's dashboard (user centre → 我的店铺). */
	private ShopShopManage dashboard() {
		UserCenterActivity centre = AppStartTest.login(AppStartTest.launch(), mobile, PWD);
		click(centre, R.id.tv_user_center_shops);
		return next(centre, ShopShopManage.class);
	}

	/** Opens 进货 on the dashboard and waits for the depots. */
	static StockManageActivity stock(ShopShopManage dashboard) {
		click(dashboard, R.id.ll_shop_shop_manage_stock);
		StockManageActivity stock = next(dashboard, StockManageActivity.class);
		// Exactly three depots are expected; any other count makes the wait time out.
		waitFor("depots", () -> list(stock, R.id.list_stock_manage_list).getCount() == 3);
		return stock;
	}

	/** Opens a depot from the list and waits for its goods and the cart total. */
	private static StockGoodsListActivity depot(StockManageActivity stock, int row) {
		shadowOf(list(stock, R.id.list_stock_manage_list)).performItemClick(row);
		return goods(next(stock, StockGoodsListActivity.class));
	}

	private static StockGoodsListActivity goods(StockGoodsListActivity goods) {
		// The total starts as "0" and becomes "0.00" or a sum once the cart total has loaded, so
		// the second condition waits for that answer as well as the rows.
		waitFor("goods", () -> list(goods, R.id.list_stock_goods_list_goods).getCount() > 0
				&& !text(goods, R.id.tv_stock_goods_list_goods_price).equals("0"));
		return goods;
	}

	private static StockShoppingcartActivity cart(Activity from) {
		StockShoppingcartActivity cart = next(from, StockShoppingcartActivity.class);
		// A non-null adapter marks that the cart's rows have loaded.
		waitFor("cart", () -> list(cart, R.id.list_stock_shopping_cart_goods).getAdapter() != null);
		return cart;
	}

	/** 账单 from the purchasing screen; the controller lets the user leave it and come back. */
	private static ActivityController<StockCheckActivity> orders(StockManageActivity stock) {
		click(stock, R.id.tv_titlebar_right);
		// Built from the intent the purchasing screen started, not through next, so the test keeps
		// the controller; setup takes it through create, start and resume.
		ActivityController<StockCheckActivity> orders = Robolectric.buildActivity(StockCheckActivity.class, shadowOf(stock).getNextStartedActivity()).setup();
		// An empty history hides the list instead of setting an adapter, so either state ends the
		// wait.
		waitFor("orders", () -> list(orders.get(), R.id.list_stock_check_check).getAdapter() != null
				|| list(orders.get(), R.id.list_stock_check_check).getVisibility() == View.GONE);
		return orders;
	}

	/** Opens an order of the list and waits for its lines. */
	private static StockCheckDetailActivity detail(StockCheckActivity orders, int row) {
		shadowOf(list(orders, R.id.list_stock_check_check)).performItemClick(row);
		StockCheckDetailActivity detail = next(orders, StockCheckDetailActivity.class);
		waitFor("lines", () -> list(detail, R.id.list_stock_check_detail_check).getAdapter() != null);
		return detail;
	}

	/** Puts goods "gid:num" of a depot into the shop's cart, as the merchant's other phone would. */
	private void addElsewhere(String depot, String... goods) {
		// Each entry is split on ':' into gid and quantity, e.g. "1002:3" adds three of goods
		// 1002; an entry without ':' throws ArrayIndexOutOfBoundsException.
		for (String g : goods)
			api("department_cart/add_cart", "login_token", token, "sid", sid, "company_id", depot, "gid", g.split(":")[0], "num", g.split(":")[1]);
	}

	/** Buys goods "gid:num" of a depot from the merchant's other phone. */
	private void buyElsewhere(String depot, String... goods) {
		addElsewhere(depot, goods);
		// Orders the depot's current cart with these delivery details; the remark "早上送" is what
		// the order detail shows later.
		api("department_order/order", "login_token", token, "sid", sid, "company_id", depot, "name", "李四", "phone", mobile,
				"address", "人民路1号", "remark", "早上送");
	}

	private static ListView list(Activity a, int id) {
		return a.findViewById(id);
	}

	/** The texts of these views in a shown row, joined by spaces. */
	static String row(ListView list, int position, int... ids) {
		View row = shownRow(list, position);
		StringBuilder sb = new StringBuilder();
		// Texts are joined with single spaces and no leading or trailing one, e.g. ids for "小葱"
		// and "2" give "小葱 2".
		for (int id : ids)
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
		return sb.toString();
	}

	@Test
	public void depotsNearTheShopComeFirstAndTheLastOneBoughtFromIsOffered() {
		ShopShopManage dashboard = dashboard();
		StockManageActivity stock = stock(dashboard);
		assertEquals("进货管理（鲜果铺）", text(stock, R.id.tv_titlebar_center));
		ListView depots = list(stock, R.id.list_stock_manage_list);
		int[] cells = { R.id.item_list_stock_shop_company, R.id.item_list_stock_shop_business_time, R.id.item_list_stock_shop_business_phone,
				R.id.item_list_stock_shop_business_deliver_range };
		// Row 0 is the 城南 depot that CHENGNAN refers to in the other tests.
		assertEquals("城南蔬果批发仓 营业时间:5:30-19:00 02086660501 配送范围:城南区及周边5公里", row(depots, 0, cells));
		assertEquals("东山粮油批发仓 营业时间:6:00-18:00 02086660503 配送范围:越秀区、天河区", row(depots, 1, cells));
		assertEquals("北郊农贸批发仓 营业时间:5:00-20:00 02086660502 配送范围:白云区", row(depots, 2, cells));
		// With no past purchase the recent-depot block stays hidden.
		assertEquals(View.GONE, stock.findViewById(R.id.ll_stock_manage_recent_stock).getVisibility());

		buyElsewhere("502", "2001:2");
		// Reopening from the same dashboard makes a new purchasing screen, which now offers the
		// depot just bought from.
		stock = stock(dashboard);
		assertEquals(View.VISIBLE, stock.findViewById(R.id.ll_stock_manage_recent_stock).getVisibility());
		assertEquals("北郊农贸批发仓", text(stock, R.id.tv_stock_manage_stock_company));
		assertEquals("营业时间:5:00-20:00", text(stock, R.id.tv_stock_manage_business_time));
		assertEquals("配送范围:白云区", text(stock, R.id.tv_stock_manage_deliver_range));
		click(stock, R.id.ll_stock_manage_recent_stock);
		StockGoodsListActivity goods = goods(next(stock, StockGoodsListActivity.class));
		assertEquals("北郊农贸批发仓", text(goods, R.id.tv_titlebar_center));
		assertEquals("鲜鸡蛋 5.20 500", row(list(goods, R.id.list_stock_goods_list_goods), 0, R.id.tv_item_list_stock_goods_title,
				R.id.tv_item_list_stock_goods_price, R.id.tv_item_list_stock_goods_max_number));
	}

	@Test
	public void aDepotsGoodsComeTwentyAPageByCategoryAndBySearch() {
		StockManageActivity stock = stock(dashboard());
		shadowOf(list(stock, R.id.list_stock_manage_list)).performItemClick(0);
		ActivityController<StockGoodsListActivity> screen = open(stock, StockGoodsListActivity.class);
		StockGoodsListActivity goods = goods(screen.get());
		assertEquals("城南蔬果批发仓", text(goods, R.id.tv_titlebar_center));
		Spinner categories = goods.findViewById(R.id.spinner_stock_goods_list_class_id);
		assertEquals(3, categories.getCount());
		assertEquals("全部分类 蔬菜 水果", categories.getItemAtPosition(0) + " " + categories.getItemAtPosition(1) + " " + categories.getItemAtPosition(2));
		ListView list = list(goods, R.id.list_stock_goods_list_goods);
		// The first page holds 20 goods; scrolling to the end loads the next page, which brings
		// the 3 remaining, for 23.
		assertEquals(20, list.getCount());
		scrollToEnd(list);
		waitFor("page 2", () -> list.getCount() == 23);
		assertEquals("青苹果", row(list, 22, R.id.tv_item_list_stock_goods_title));
		scrollToEnd(list);
		// A further scroll finds no more goods and reports "数据读取完毕".
		waitForToast("数据读取完毕");

		// Position 2 narrows the list to that category's 8 goods.
		categories.setSelection(2);
		waitFor("fruit only", () -> list.getCount() == 8);
		assertEquals("红富士苹果 5.80", row(list, 0, R.id.tv_item_list_stock_goods_title, R.id.tv_item_list_stock_goods_price));
		// Back from the cart the spinner shows 全部分类 again, and so does the first list loaded.
		ListAdapter fruit = list.getAdapter();
		click(goods, R.id.ll_stock_goods_list_shopping_cart);
		screen.pause().resume();
		// Resuming sets a new adapter, so waiting for one other than the fruit list detects the
		// reload.
		waitFor("reload", () -> list.getAdapter() != fruit);
		assertEquals("全部分类 20", categories.getSelectedItem() + " " + list.getCount());
		categories.setSelection(2);
		waitFor("fruit only", () -> list.getCount() == 8);
		// The search applies within the selected category, leaving 2 of the 8.
		type(goods, R.id.et_stock_goods_list_search, "苹果");
		click(goods, R.id.image_stock_goods_list_search);
		waitFor("search", () -> list.getCount() == 2);
		assertEquals("青苹果", row(list, 1, R.id.tv_item_list_stock_goods_title));
		// Switching category keeps the search term; no goods match, so both the list and the price
		// bar are hidden.
		categories.setSelection(1);
		waitFor("no vegetable apples", () -> list.getVisibility() == View.GONE);
		assertEquals(View.GONE, goods.findViewById(R.id.ll_stock_goods_list_goods_price).getVisibility());
	}

	@Test
	public void addingGoodsWithTheQuantityTypedUpdatesTheCartBadgeAndTotal() {
		StockGoodsListActivity goods = depot(stock(dashboard()), 0);
		ListView list = list(goods, R.id.list_stock_goods_list_goods);
		assertEquals("0.00", text(goods, R.id.tv_stock_goods_list_goods_price));
		// Idling lays out the list so getChildAt returns rows below.
		shadowOf(Looper.getMainLooper()).idle();
		// Each entry is {row, quantity typed, expected toast, expected total}. Quantity 0 is
		// refused and the total stays 0.00; row 1 ×3 gives 2.40 (0.80 each), row 0 ×5 adds 6.00
		// for 8.40, and row 1 ×2 adds 1.60 for 10.00.
		String[][] adds = { { "1", "0", "请输入正确的购买数量", "0.00" }, { "1", "3", "加入购物车成功", "2.40" }, { "0", "5", "加入购物车成功", "8.40" },
				{ "1", "2", "加入购物车成功", "10.00" } };
		for (String[] add : adds) {
			View row = list.getChildAt(Integer.parseInt(add[0]));
			ShadowToast.reset();
			((TextView) row.findViewById(R.id.et_item_list_stock_goods_number)).setText(add[1]);
			row.findViewById(R.id.bt_item_list_stock_goods_add_shopping_cart).performClick();
			waitForToast(add[2]);
			waitFor("total " + add[3], () -> text(goods, R.id.tv_stock_goods_list_goods_price).equals(add[3]));
		}
		// The badge counts distinct goods in the cart (2), not the quantity of 10 pieces.
		assertEquals("2", text(goods, R.id.tv_stock_goods_list_count));
		assertEquals(View.VISIBLE, goods.findViewById(R.id.tv_stock_goods_list_count).getVisibility());
	}


	@Test
	public void theCartChangesAQuantityRemovesARowAndIsCleared() {
		// Three lines in the 城南 cart, totalling 14.20, with row 2 the single 红富士苹果 at 5.80.
		addElsewhere(CHENGNAN, "1002:3", "1001:5", "1101:1");
		StockGoodsListActivity goods = depot(stock(dashboard()), 0);
		assertEquals("3", text(goods, R.id.tv_stock_goods_list_count));
		click(goods, R.id.ll_stock_goods_list_shopping_cart);
		StockShoppingcartActivity cart = cart(goods);
		ListView rows = list(cart, R.id.list_stock_shopping_cart_goods);
		assertEquals("结算(3)", text(cart, R.id.bt_stock_shopping_cart_settlement));
		assertEquals("14.20", text(cart, R.id.list_stock_shopping_cart_money));
		int[] cells = { R.id.tv_item_list_stock_shopping_cart_title, R.id.tv_item_list_stock_shopping_price, R.id.tv_item_list_stock_shopping_cart_unit,
				R.id.et_item_list_stock_shopping_cart_goods_num };
		assertEquals("红富士苹果 5.80 斤 1", row(rows, 2, cells));

		rows.getChildAt(2).findViewById(R.id.image_item_list_stock_shopping_cart_delete).performClick();
		waitForToast("删除成功");
		waitFor("two rows", () -> text(cart, R.id.bt_stock_shopping_cart_settlement).equals("结算(2)"));
		// Deleting row 2 takes 5.80 off: 14.20 − 5.80 = 8.40.
		assertEquals("8.40", text(cart, R.id.list_stock_shopping_cart_money));
		// The total is recomputed on the screen as the quantity changes, so no wait is needed: row
		// 0 at 0.80 ×10 gives 8.00 + 6.00 = 14.00.
		type(cart, R.id.et_item_list_stock_shopping_cart_goods_num, "10");
		assertEquals("14.00", text(cart, R.id.list_stock_shopping_cart_money));
		// An empty quantity counts as 0, leaving only the other line's 6.00.
		type(cart, R.id.et_item_list_stock_shopping_cart_goods_num, "");
		assertEquals("6.00", text(cart, R.id.list_stock_shopping_cart_money));

		click(cart, R.id.tv_titlebar_right);
		waitForToast("购物车已清空");
		waitFor("empty", () -> text(cart, R.id.bt_stock_shopping_cart_settlement).equals("结算"));
		assertEquals("", text(cart, R.id.list_stock_shopping_cart_money));
		assertEquals(0, rows.getCount());
		// With an empty cart, settling is refused.
		click(cart, R.id.bt_stock_shopping_cart_settlement);
		waitForToast("请先选购商品");
	}

	@Test
	public void settlingTheCartPlacesTheOrderWithTheDeliveryDetailsAndEmptiesIt() {
		addElsewhere(CHENGNAN, "1002:3");
		StockGoodsListActivity goods = depot(stock(dashboard()), 0);
		click(goods, R.id.ll_stock_goods_list_shopping_cart);
		StockShoppingcartActivity cart = cart(goods);
		shadowOf(Looper.getMainLooper()).idle();
		// The quantity is lowered from 3 to 1, and settling first saves the cart ("购物车已更新") before
		// opening the form.
		type(cart, R.id.et_item_list_stock_shopping_cart_goods_num, "1");
		click(cart, R.id.bt_stock_shopping_cart_settlement);
		waitForToast("购物车已更新");
		StockOrderMessageActivity form = next(cart, StockOrderMessageActivity.class);
		assertEquals("鲜果铺", text(form, R.id.tv_stock_order_info_shop_name));
		assertEquals(mobile, text(form, R.id.et_stock_order_info_phone));
		assertEquals("人民路1号", text(form, R.id.et_stock_order_info_address));
		// Goods 0.80 (one at 0.80) plus delivery 0.50 gives 1.30 payable.
		assertEquals("0.80 0.50 1.30", text(form, R.id.tv_stock_order_info_goods_money) + " " + text(form, R.id.tv_stock_order_info_send_goods_money)
				+ " " + text(form, R.id.tv_stock_order_info_payable_money));

		// Online payment is refused, leaving payment on delivery checked.
		click(form, R.id.radio_stock_order_info_pay_online);
		waitForToast("在线支付暂未开通");
		assertTrue(((RadioButton) form.findViewById(R.id.radio_stock_order_info_pay_delivery)).isChecked());
		click(form, R.id.bt_stock_order_info_submit_order);
		// Submission checks consignee, then phone, then address, refusing at the first empty one.
		waitForToast("请填写收货人！");
		type(form, R.id.et_stock_order_info_consignee, "王五");
		type(form, R.id.et_stock_order_info_phone, "");
		click(form, R.id.bt_stock_order_info_submit_order);
		waitForToast("请填写电话号码！");
		type(form, R.id.et_stock_order_info_phone, "13900001111");
		type(form, R.id.et_stock_order_info_address, "");
		click(form, R.id.bt_stock_order_info_submit_order);
		waitForToast("请填写收货地址！");
		type(form, R.id.et_stock_order_info_address, "人民路2号");
		type(form, R.id.et_stock_order_info_remark, "放门口");
		click(form, R.id.bt_stock_order_info_submit_order);
		waitForToast("下单成功");
		StockCheckActivity orders = next(form, StockCheckActivity.class);
		assertTrue(form.isFinishing());
		ListView list = list(orders, R.id.list_stock_check_check);
		waitFor("order", () -> list.getCount() == 1);
		assertEquals("1.30 城南蔬果批发仓", row(list, 0, R.id.tv_item_list_stock_check_order_money, R.id.tv_item_list_stock_check_stock_name));
		// After the order the server's cart for that depot is an empty array.
		assertEquals("[]", api("department_cart/get_cart", "login_token", token, "sid", sid, "company_id", CHENGNAN).optString("data"));
	}

	@Test
	public void theOrderHistoryPagesAndShowsAnOrdersLines() {
		StockManageActivity stock = stock(dashboard());
		ActivityController<StockCheckActivity> orders = orders(stock);
		ListView list = list(orders.get(), R.id.list_stock_check_check);
		// An empty history hides the list.
		assertEquals(View.GONE, list.getVisibility());
		for (int i = 0; i < 20; i++)
			buyElsewhere("503", "3003:1");
		// Ordered last, this 7.90 order (2 × 0.80 + 5.80 = 7.40 goods + 0.50 delivery) appears
		// first, so the list is newest first.
		buyElsewhere(CHENGNAN, "1002:2", "1101:1");
		orders.pause().resume();
		// 21 orders make a first page of 20.
		waitFor("page 1", () -> list.getVisibility() == View.VISIBLE && list.getCount() == 20);
		assertEquals("账单(鲜果铺)", text(orders.get(), R.id.tv_titlebar_center));
		assertEquals("7.90 城南蔬果批发仓", row(list, 0, R.id.tv_item_list_stock_check_order_money, R.id.tv_item_list_stock_check_stock_name));
		// Order time shows as date and time separated by two spaces.
		assertTrue(row(list, 0, R.id.tv_item_list_stock_check_order_time).matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d:\\d\\d"));
		scrollToEnd(list);
		waitFor("page 2", () -> list.getCount() == 21);
		// The second page holds the one remaining order.
		assertEquals("2.00 东山粮油批发仓", row(list, 20, R.id.tv_item_list_stock_check_order_money, R.id.tv_item_list_stock_check_stock_name));
		scrollToEnd(list);
		waitForToast("数据读取完毕");

		StockCheckDetailActivity detail = detail(orders.get(), 0);
		int[] money = { R.id.tv_stock_check_detail_money, R.id.tv_stock_check_detail_send_money, R.id.tv_stock_check_detail_payable_money,
				R.id.tv_stock_check_detail_stock_name, R.id.tv_stock_check_detail_stock_phone, R.id.tv_stock_check_detail_stock_address,
				R.id.tv_stock_check_detail_shop_name, R.id.tv_stock_check_detail_remark };
		StringBuilder shown = new StringBuilder();
		for (int id : money)
			shown.append(text(detail, id)).append(' ');
		assertEquals("7.40 0.50 7.90 城南蔬果批发仓 02086660501 城南大道88号 鲜果铺 早上送 ", shown.toString());
		ListView lines = list(detail, R.id.list_stock_check_detail_check);
		shadowOf(Looper.getMainLooper()).idle();
		int[] cells = { R.id.tv_item_list_stock_check_detail_name, R.id.tv_item_list_stock_check_detail_number, R.id.tv_item_list_stock_check_detail_price };
		assertEquals("小葱 2 0.80", row(lines, 0, cells));
		assertEquals("红富士苹果 1 5.80", row(lines, 1, cells));
	}

	@Test
	public void buyingAgainPutsTheOrdersLinesBackIntoTheCart() {
		buyElsewhere(CHENGNAN, "1002:2", "1101:1");
		// The cart already holds one 1002, so buying the order again merges to 3 of it: 3 × 0.80 +
		// 5.80 = 8.20.
		addElsewhere(CHENGNAN, "1002:1");
		StockCheckDetailActivity detail = detail(orders(stock(dashboard())).get(), 0);
		click(detail, R.id.bt_stock_check_detail_click_and_shoping);
		waitForToast("已加入购物车");
		StockShoppingcartActivity cart = cart(detail);
		assertEquals("结算(2)", text(cart, R.id.bt_stock_shopping_cart_settlement));
		assertEquals("8.20", text(cart, R.id.list_stock_shopping_cart_money));
		ListView rows = list(cart, R.id.list_stock_shopping_cart_goods);
		assertEquals("小葱 3", row(rows, 0, R.id.tv_item_list_stock_shopping_cart_title, R.id.et_item_list_stock_shopping_cart_goods_num));
		assertEquals("红富士苹果 1", row(rows, 1, R.id.tv_item_list_stock_shopping_cart_title, R.id.et_item_list_stock_shopping_cart_goods_num));
	}

	@Test
	public void whenPurchasingIsClosedTheScreensShowTheRefusalAndCannotSettle() {
		buyElsewhere(CHENGNAN, "1002:2");
		StockManageActivity stock = stock(dashboard());
		StockGoodsListActivity goods = depot(stock, 0);
		StockCheckActivity orders = orders(stock).get();
		// Called after the screens are open, so the screens' later requests see purchasing closed.
		stub("stock?sid=" + sid + "&is_stock=0");

		click(goods, R.id.ll_stock_goods_list_shopping_cart);
		StockShoppingcartActivity cart = next(goods, StockShoppingcartActivity.class);
		// The cart screen reports the refusal on opening and shows no goods, so settling then
		// reports an empty cart.
		waitForToast("该店铺未开通进货");
		ShadowToast.reset();
		click(cart, R.id.bt_stock_shopping_cart_settlement);
		waitForToast("请先选购商品");

		ShadowToast.reset();
		shadowOf(list(orders, R.id.list_stock_check_check)).performItemClick(0);
		StockCheckDetailActivity detail = next(orders, StockCheckDetailActivity.class);
		waitForToast("该店铺未开通进货");
		ShadowToast.reset();
		click(detail, R.id.bt_stock_check_detail_click_and_shoping);
		waitForToast("该店铺未开通进货");
		// Buying again is refused without starting the cart screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
