/*
 * Exercises the shop order screens, the new-order polling of GetMsgService, Bluetooth receipt
 * printing and the logout that follows a login on another device. Each test builds a merchant with
 * the shop 鲜果铺 and its goods 苹果 through the API, places customer orders through the order stub,
 * logs in through AppStartTest and then starts GetMsgService by hand from the intent the app asked
 * for, because Robolectric only records startService calls. Service and printer-screen objects go
 * into timed, and after every test their timers are cancelled, System.out is restored and the
 * global MyApplication state is reset. Receipts are checked by redirecting System.out into a
 * buffer and decoding it as GBK.
 */
package com.mirotec.songcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import com.mirotec.songcai.model.BluetoothPrintConfigner;
import com.mirotec.songcai.model.UserOrderList;
import com.mirotec.songcai.model.ServiceBroadcast;
import com.mirotec.songcai.model.UserShop;
import com.mirotec.songcai.services.GetMsgService;
import com.mirotec.songcai.services.MyService;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.view.bluetooth.BTDeviceListActivity;
import com.mirotec.songcai.view.bluetooth.BluetoothPrintActivity;
import com.mirotec.songcai.view.shops.ShopMyShopsActivity;
import com.mirotec.songcai.view.shops.ShopOrderDetailActivity;
import com.mirotec.songcai.view.shops.ShopOrderManageActivity;
import com.mirotec.songcai.view.shops.ShopShopManage;
import com.mirotec.songcai.view.usercenter.UserCenterActivity;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** Shop orders, new-order alerts, Bluetooth printing and the one-device guard (issue #7). */
public class OrdersTest extends AppTestBase {
	/**
	 * MAC is the address given to the bonded shadow device and written into the saved printer
	 * settings, so every printer check compares against it.
	 */
	private static final String PWD = "123456", MAC = "00:11:22:AA:BB:CC";
	/**
	 * These are the services and print screens whose timers stopTimers cancels after each test.
	 */
	private final List<Object> timed = new ArrayList<>();
	/**
	 * The real System.out is kept so stopTimers can put it back after capture() redirects it.
	 */
	private final PrintStream stdout = System.out;
	/**
	 * Every receipt byte written since capture() builds up here, so receipt() always returns the
	 * whole print history of the test.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * shop() fills these fields. The two-shop test points sid at the second shop so order()
	 * targets it.
	 */
	private String mobile, sid, gid;

	@After
	public void stopTimers() throws Exception {
		// GetMsgService and BluetoothPrintActivity cancel their timers only when destroyed, which these tests don't do; stop them so they do not poll into the next test.
		cancelTimers(timed);
		System.setOut(stdout);
		// The online flag and the shared printer configuration are static, so resetting them stops
		// a connection or a logout from carrying into the next test.
		MyApplication.setOnline(false);
		MyApplication.bluetoothPrintConfigner = new BluetoothPrintConfigner();
	}

	@Test
	public void orderListShowsEachStatusTwentyAPageAndMoreOnScroll() {
		shop();
		List<String> ids = new ArrayList<>();
		// 25 orders make one full page of 20 plus 5 more on scroll.
		for (int i = 0; i < 25; i++)
			ids.add(order(gid + ":1"));
		// The five oldest orders are cancelled (status 4). They sort last, which is why row 24
		// reads 已取消 while row 0 is unshipped.
		for (String id : ids.subList(0, 5))
			api("order/update_order", "login_token", token(mobile, PWD), "sid", sid, "orderid", id, "status", "4");
		UserCenterActivity centre = login();
		service();
		ShopOrderManageActivity manage = orderList(centre);
		ListView list = manage.findViewById(R.id.list_shop_order_manage_order);
		waitFor("first page", () -> rows(list).size() == 20);
		assertTrue(rows(list).get(0).contains("状态：未发货"));
		scrollToEnd(list);
		waitFor("next page", () -> rows(list).size() == 25);
		assertTrue(rows(list).get(24).contains("状态：已取消"));

		click(manage, R.id.tv_shop_order_manage_no_send_order);
		// The unshipped tab holds exactly 20 orders, one full page, so its next page comes back
		// empty.
		waitFor("unshipped tab", () -> rows(list).size() == 20 && rows(list).stream().allMatch(r -> r.contains("未发货")));
		// 20 unshipped orders: the next page comes back empty, and the loaded list stays
		waitFor("end of the list", () -> {
			scrollToEnd(list);
			return "数据读取完毕".equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(20, rows(list).size());

		click(manage, R.id.tv_shop_order_manage_has_cancel_order);
		// The cancelled tab holds the five orders cancelled above.
		waitFor("cancelled tab", () -> rows(list).size() == 5 && rows(list).stream().allMatch(r -> r.contains("已取消")));
	}

	@Test
	public void orderDetailShowsTheAmountsAndShipsOrCancels() {
		shop();
		// The delivery fee is 5 and the free-delivery threshold is 50 (freight_set), and the
		// amounts below follow from them.
		api("supplier_info/update_detail", "login_token", token(mobile, PWD), "sid", sid, "step", "10", "freight", "5", "freight_set", "50");
		// 2 × 12.50 = 25, below 50, so the fee of 5 applies. 4 × 12.50 = 50 reaches the threshold,
		// so the fee is 0.
		String shipped = order(gid + ":2"), cancelled = order(gid + ":4");
		UserCenterActivity centre = login();
		service();
		ShopOrderManageActivity manage = orderList(centre);
		ListView list = manage.findViewById(R.id.list_shop_order_manage_order);

		// Row 1 is the older order, the one for 2 apples, with a total of 25 + 5 = 30.
		ShopOrderDetailActivity detail = row(manage, R.id.list_shop_order_manage_order, 1, ShopOrderDetailActivity.class);
		assertEquals(shipped, text(detail, R.id.tv_shop_order_detail_order_number));
		assertEquals("配送费：￥5.00", text(detail, R.id.tv_shop_order_detail_send_money));
		assertEquals("总价：￥30.00", text(detail, R.id.tv_shop_order_detail_all_money));
		waitFor("items", () -> rows(detail.findViewById(R.id.list_shop_order_detail_order)).equals(List.of("[苹果] [12.50*2元] [￥25.00] ")));
		click(detail, R.id.bt_shop_order_detail_send_goods);
		waitForToast("发货成功");
		assertTrue(detail.isFinishing());

		// Row 0 is the newer order for 4 apples, with a total of 50 and no fee.
		ShopOrderDetailActivity other = row(manage, R.id.list_shop_order_manage_order, 0, ShopOrderDetailActivity.class);
		assertEquals(cancelled, text(other, R.id.tv_shop_order_detail_order_number));
		assertEquals("配送费：￥0.00", text(other, R.id.tv_shop_order_detail_send_money));
		assertEquals("总价：￥50.00", text(other, R.id.tv_shop_order_detail_all_money));
		click(other, R.id.bt_shop_order_detail_cancel_order);
		waitForToast("订单已取消");

		click(manage, R.id.tv_shop_order_manage_has_send_order);
		waitFor("shipped tab", () -> rows(list).size() == 1 && rows(list).get(0).contains("状态：已发货"));
		click(manage, R.id.tv_shop_order_manage_all_order);
		// The all tab lists both orders, and the cancelled one is newer, so it comes first.
		waitFor("all tab", () -> rows(list).size() == 2 && rows(list).get(0).contains("状态：已取消") && rows(list).get(1).contains("状态：已发货"));
	}

	@Test
	public void aNewOrderIsAnnouncedOnTheBadgesAndOpeningTheOrderListClearsThem() {
		shop();
		UserCenterActivity centre = login();
		service();
		// Waiting until the first poll has counted this shop sets a baseline, so the order placed
		// next shows up as new.
		waitFor("first count", () -> MyApplication.getInstance().getShopOrders().stream().anyMatch(o -> o.getSid().equals(sid)));
		String orderid = order(gid + ":1");
		View badge = centre.findViewById(R.id.tv_user_center_shops_count);
		await("the next count (every 10 s)", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", text(centre, R.id.tv_user_center_shops_count));
		// The first notification's tap intent must open the order list for this very shop.
		Notification n = shadowOf((NotificationManager) centre.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ShopOrderManageActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(sid, ((UserShop) tap.getSerializableExtra("Shop")).getSid());

		ShopMyShopsActivity shops = myShops(centre);
		ListView shopList = shops.findViewById(R.id.list_my_shops_shop);
		// The shops list row carries the shop name and its new-order count.
		waitFor("shop badge", () -> rows(shopList).equals(List.of("[鲜果铺] [1] ")));
		ShopShopManage dashboard = row(shops, R.id.list_my_shops_shop, 0, ShopShopManage.class);
		assertEquals("1", text(dashboard, R.id.tv_shop_shop_manage_order_count));
		click(dashboard, R.id.tv_shop_shop_manage_order_info);
		ShopOrderManageActivity manage = next(dashboard, ShopOrderManageActivity.class);
		waitFor("the new order", () -> rows(manage.findViewById(R.id.list_shop_order_manage_order)).size() == 1);
		// Opening the order list sets the global new-order count back to zero.
		assertEquals(0, MyApplication.newMsgNum);
		// The dashboard and the centre stayed beneath the order list, so onResume is called on
		// them directly to see them drop their badges.
		resume(dashboard);
		assertEquals(View.GONE, dashboard.findViewById(R.id.tv_shop_shop_manage_order_count).getVisibility());
		resume(centre);
		assertEquals(View.GONE, badge.getVisibility());
		// The list holds the order placed above, read through the adapter's item.
		assertEquals(orderid, ((UserOrderList) manage.<ListView>findViewById(R.id.list_shop_order_manage_order)
				.getAdapter().getItem(0)).getOrderid());
	}

	@Test
	public void ordersOfTwoShopsInOnePollAreEachAnnouncedWithTheirShopAndCount() {
		shop();
		String first = sid, second = newShop(mobile, PWD, "二号店");
		String gid2 = api("goods/update_goods", "login_token", token(mobile, PWD), "sid", second, "gid", "0", "title", "梨", "sale_price", "5",
				"unit", "斤", "@image", "").optJSONObject("data").optString("gid");
		UserCenterActivity centre = login();
		service();
		// Both shops have a baseline count before any order is placed.
		waitFor("first counts", () -> MyApplication.getInstance().getShopOrders().size() == 2);
		order(gid + ":1");
		// order() reads sid, so switching it makes the next two orders go to the second shop.
		sid = second;
		order(gid2 + ":1");
		order(gid2 + ":1");
		List<String> announced = new ArrayList<>();
		await("the next count (every 10 s)", () -> {
			// Robolectric keeps every broadcast sent, so the list is rebuilt from scratch on each
			// check.
			announced.clear();
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
				if (i.getAction().equals("com.broadcast.message"))
					announced.add(((ServiceBroadcast) i.getSerializableExtra("order")).getShopOrder().getSid());
			// Exactly one broadcast per shop is expected even though the second shop got two
			// orders.
			return announced.size() == 2;
		});
		assertEquals(Set.of(first, second), Set.copyOf(announced));
		Notification n = shadowOf((NotificationManager) centre.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		String tapped = ((UserShop) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("Shop")).getSid();
		// Notification 0 belongs to the last announced shop.
		assertEquals(announced.get(1), tapped);
		// The title carries that shop's count, for example " (2个新订单)" when the second shop was
		// announced last.
		assertEquals(" (" + (tapped.equals(second) ? 2 : 1) + "个新订单)", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void printerSettingPicksAPairedDeviceConnectsAndIsKeptForTheShop() {
		shop();
		String second = newShop(mobile, PWD, "二号店");
		// Without this permission the app cannot list bonded devices or connect.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		android.bluetooth.BluetoothDevice device = ShadowBluetoothDevice.newInstance(MAC);
		shadowOf(device).setName("小票打印机");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(device));
		UserCenterActivity centre = login();
		service();
		BluetoothPrintActivity print = printSetting(dashboard(centre, 0));
		click(print, R.id.bt_bluetooth_print_set_select);
		Intent pick = shadowOf(print).getNextStartedActivityForResult().intent;
		BTDeviceListActivity devices = start(BTDeviceListActivity.class, pick);
		ListView list = devices.findViewById(R.id.ListView01);
		// The device list row shows the name, a line break and the MAC.
		assertEquals(List.of("[小票打印机\n" + MAC + "] "), rows(list));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(devices.isFinishing());
		// Robolectric does not hand a finished activity's result back on its own, so the picker's
		// result code and intent are passed to the print screen here.
		shadowOf(print).receiveResult(pick, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		assertEquals(MAC, text(print, R.id.et_bluetooth_print_set_mac));
		type(print, R.id.et_bluetooth_set_print_number, "2");
		click(print, R.id.radio_bluetooth_print_auto);
		waitForToast("已设置为自动打印");
		click(print, R.id.bt_bluetooth_print_set_connect);
		waitForToast("打印机连接成功");
		SharedPreferences sp = centre.getSharedPreferences("bluetoothSP", Context.MODE_PRIVATE);
		// Connecting saves the MAC, print count, auto flag, shop id and shop name in bluetoothSP.
		assertEquals(List.of(MAC, 2, true, sid, "鲜果铺"), List.of(sp.getString("mac", ""), sp.getInt("printCount", 0), sp.getBoolean("isAuto", false),
				sp.getString("sid", ""), sp.getString("company", "")));
		waitFor("connected", () -> text(print, R.id.tv_bluetooth_print_state).equals("已连接"));

		// the connected printer taken over by the second shop is kept under that shop
		BluetoothPrintActivity print2 = printSetting(dashboard(centre, 1));
		// The printer configuration is shared, so the second shop's setting already shows the MAC.
		assertEquals(MAC, text(print2, R.id.et_bluetooth_print_set_mac));
		click(print2, R.id.bt_bluetooth_print_set_connect);
		// Connecting from the second shop rewrites the saved shop id straight away.
		assertEquals(second, sp.getString("sid", ""));
		waitFor("connected for the second shop", () -> text(print2, R.id.tv_bluetooth_print_state).equals("已连接"));
	}

	@Test
	public void anOrderIsPrintedByHandFromItsDetailAndMarkedPrinted() throws Exception {
		shop();
		String orderid = order(gid + ":2");
		// The setting is saved before login, so starting the app reconnects the printer from
		// bluetoothSP without any screen.
		savedPrinter(false);
		UserCenterActivity centre = login();
		service();
		waitFor("printer connected from the saved setting", () -> MyApplication.bluetoothPrintConfigner.isConnect());
		ShopOrderDetailActivity detail = row(orderList(centre), R.id.list_shop_order_manage_order, 0, ShopOrderDetailActivity.class);
		waitFor("items", () -> rows(detail.findViewById(R.id.list_shop_order_detail_order)).size() == 1);
		// Capturing starts only now, so the receipt holds just this hand-printed order.
		capture();
		click(detail, R.id.bt_shop_order_detail_print_order);
		waitFor("receipt", () -> receipt().contains("打印时间"));
		String receipt = receipt();
		// 2*12.50 with unit 斤 makes the line total 25.00. The customer name and address come from
		// order().
		for (String line : new String[] { "鲜果铺", "订单编号：" + orderid, "1.苹果", "2*12.50     斤     25.00", "总价：25.00", "收货人：李四", "买家地址：幸福路8号" })
			assertTrue(line + " in\n" + receipt, receipt.contains(line));
		// Once the order has been printed it no longer appears in the print queue that
		// order_print/get_order returns.
		waitFor("marked printed", () -> api("order_print/get_order", "login_token", token(mobile, PWD), "sid", sid).optJSONArray("data").length() == 0);
	}

	@Test
	public void newOrdersArePrintedAutomaticallyEachOnce() throws Exception {
		shop();
		String first = order(gid + ":1");
		savedPrinter(true);
		login();
		// Capture starts before the service, so the first automatic print at the first poll is
		// recorded.
		capture();
		service();
		await("the first order printed", () -> receipt().contains("订单编号：" + first));
		String second = order(gid + ":3");
		await("the second order printed at the next count", () -> {
			String r = receipt();
			// Finding 打印时间 after the second order's number shows that receipt was fully written,
			// not merely begun.
			return r.contains("订单编号：" + second + "\n") && r.indexOf("打印时间", r.indexOf("订单编号：" + second + "\n")) > 0;
		});
		String receipt = receipt();
		// Split with limit -1 keeps trailing pieces, so pieces − 1 equals the number of matches.
		// The trailing line break stops one id matching as the prefix of another.
		assertEquals(1, receipt.split("订单编号：" + first + "\n", -1).length - 1);
		assertEquals(1, receipt.split("订单编号：" + second + "\n", -1).length - 1);
		// The second order was 3 × 12.50 = 37.50.
		assertTrue(receipt.contains("3*12.50     斤     37.50"));
	}

	@Test
	public void loggingInOnAnotherDeviceTakesThisAppOffline() {
		mobile = newMerchant(PWD, "shopmode=1&shopmaxnum=3");
		UserCenterActivity centre = login();
		// Logging the same account in under another appid ends this app's session. The next poll
		// of the service notices it.
		api("authority/index", "name", mobile, "pwd", PWD, "appid", "另一台手机");
		service();
		waitFor("offline", () -> !MyApplication.isOnline());
		waitForToast("其他设备登陆");
		assertTrue(centre.isFinishing());
	}

	@Test
	public void thePrinterNotConnectedNotificationOpensThePrinterSettingOfTheShop() {
		shop();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(ShadowBluetoothDevice.newInstance(MAC)));
		UserCenterActivity centre = login();
		BluetoothPrintActivity print = printSetting(dashboard(centre, 0));
		click(print, R.id.radio_bluetooth_print_auto);
		click(print, R.id.bt_bluetooth_print_set_connect);
		// Auto printing was chosen without a printer being picked, so connecting is refused.
		waitForToast("请选择蓝牙打印机");
		service();
		NotificationManager nm = (NotificationManager) centre.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("notification", () -> shadowOf(nm).getNotification(0) != null);
		// Ticker text 打印机未连接 marks the printer-not-connected notification.
		assertEquals("打印机未连接", shadowOf(nm).getNotification(0).tickerText.toString());
		BluetoothPrintActivity opened = start(BluetoothPrintActivity.class, shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent());
		timed.add(opened);
		// The notification opens the printer setting of this shop, and its title shows the shop
		// name.
		assertEquals("鲜果铺", text(opened, R.id.tv_titlebar_center));
		pickAndConnect(opened);
		// After connecting from the notification, the shared configuration belongs to this shop.
		assertEquals(sid, MyApplication.bluetoothPrintConfigner.getSid());
	}

	@Test
	public void autoPrintChosenWithoutConnectingThenConnectedFromTheNotificationShowsConnected() {
		shop();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(ShadowBluetoothDevice.newInstance(MAC)));
		UserCenterActivity centre = login();
		// Only auto printing is chosen here, and no connect attempt is made before the service
		// starts.
		click(printSetting(dashboard(centre, 0)), R.id.radio_bluetooth_print_auto);
		service();
		NotificationManager nm = (NotificationManager) centre.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("notification", () -> shadowOf(nm).getNotification(0) != null);
		BluetoothPrintActivity opened = start(BluetoothPrintActivity.class, shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent());
		timed.add(opened);
		pickAndConnect(opened);
	}

	@Test
	public void theServicesAndThePrinterSettingStopTheirTimersWhenDestroyed() throws Exception {
		List<Object> destroyed = List.of(Robolectric.buildService(GetMsgService.class).create().destroy().get(),
				Robolectric.buildService(MyService.class).create().destroy().get(),
				Robolectric.buildActivity(BluetoothPrintActivity.class).setup().destroy().get());
		// They are added to timed as well, so stopTimers still cancels their timers if an
		// assertion below fails.
		timed.addAll(destroyed);
		for (Object o : destroyed)
			for (Timer t : timers(o))
				assertThrows(o.getClass().getSimpleName() + " still runs a timer", IllegalStateException.class, () -> t.schedule(new TimerTask() {
					public void run() {
					}
				}, 0));
	}

	/** On a printer setting opened from the notification: picks the bonded printer, connects it and waits until it shows as connected. */
	private static void pickAndConnect(BluetoothPrintActivity opened) {
		click(opened, R.id.bt_bluetooth_print_set_select);
		Intent pick = shadowOf(opened).getNextStartedActivityForResult().intent;
		BTDeviceListActivity devices = start(BTDeviceListActivity.class, pick);
		ListView list = devices.findViewById(R.id.ListView01);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The picker's result is handed back by hand, as in the printer-setting test.
		shadowOf(opened).receiveResult(pick, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		click(opened, R.id.bt_bluetooth_print_set_connect);
		waitForToast("打印机连接成功");
		waitFor("connected", () -> text(opened, R.id.tv_bluetooth_print_state).equals("已连接"));
	}

	/** A merchant with the shop 鲜果铺 and its goods 苹果 at 12.50 a 斤, added as another client would. */
	private void shop() {
		// The two-shop tests depend on these options letting newShop run a second time for this
		// merchant.
		mobile = newMerchant(PWD, "shopmode=1&shopmaxnum=3");
		sid = newShop(mobile, PWD, "鲜果铺");
		gid = api("goods/update_goods", "login_token", token(mobile, PWD), "sid", sid, "gid", "0", "title", "苹果", "sale_price", "12.50",
				"unit", "斤", "@image", "").optJSONObject("data").optString("gid");
	}

	/** A customer orders the shop's goods (gid:quantity,...); answers the orderid. */
	private String order(String goods) {
		try {
			// The customer name and address are URL-encoded because they are Chinese text in a
			// query string. The receipt test looks for them.
			return stub("order?sid=" + sid + "&goods=" + goods + "&realname=" + URLEncoder.encode("李四", "UTF-8") + "&mobile=13900001111&address="
					+ URLEncoder.encode("幸福路8号", "UTF-8")).getString("orderid");
		} catch (Exception e) {
			// The checked exception from encoding or parsing is rethrown unchecked so callers need
			// no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** The printer setting a previous session kept in the preferences bluetoothSP. */
	private void savedPrinter(boolean auto) {
		RuntimeEnvironment.getApplication().getSharedPreferences("bluetoothSP", Context.MODE_PRIVATE).edit().putString("mac", MAC)
				.putString("sid", sid).putBoolean("isAuto", auto).putInt("printCount", 1).commit();
	}

	private UserCenterActivity login() {
		return AppStartTest.login(AppStartTest.launch(), mobile, PWD);
	}

	/** Builds and starts GetMsgService from the intent MyApplication started it with. */
	private void service() {
		Intent started;
		// The loop drains the recorded service starts until it reaches the GetMsgService one,
		// skipping any other service the app started first.
		while (!(started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName()
				.equals(GetMsgService.class.getName()))
			;
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1, which starts the
		// polling timers.
		timed.add(Robolectric.buildService(GetMsgService.class, started).create().startCommand(0, 1).get());
	}

	private ShopMyShopsActivity myShops(UserCenterActivity centre) {
		click(centre, R.id.tv_user_center_shops);
		return next(centre, ShopMyShopsActivity.class);
	}

	private ShopShopManage dashboard(UserCenterActivity centre, int row) {
		return row(myShops(centre), R.id.list_my_shops_shop, row, ShopShopManage.class);
	}

	private ShopOrderManageActivity orderList(UserCenterActivity centre) {
		ShopShopManage dashboard = dashboard(centre, 0);
		click(dashboard, R.id.tv_shop_shop_manage_order_info);
		return next(dashboard, ShopOrderManageActivity.class);
	}

	private BluetoothPrintActivity printSetting(ShopShopManage dashboard) {
		click(dashboard, R.id.tv_shop_shop_manage_print_set);
		BluetoothPrintActivity print = next(dashboard, BluetoothPrintActivity.class);
		timed.add(print);
		return print;
	}

	/** Clicks a row of a list once it has loaded and follows the activity it starts. */
	private static <T extends Activity> T row(Activity from, int listId, int row, Class<T> expected) {
		ListView list = from.findViewById(listId);
		waitFor("row " + row, () -> rows(list).size() > row);
		// The row view comes from the adapter, so the click works even when the row is not laid
		// out on screen.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return next(from, expected);
	}

	/** The texts of each row a visible list shows. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// A hidden list, or one with no adapter, counts as having no rows, so waits for a row
		// count also wait for the list to appear.
		for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(screenText(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	private static void resume(Activity a) {
		// Instrumentation resumes an activity that is not driven by a controller. The idle then
		// runs any work its onResume posted.
		new android.app.Instrumentation().callActivityOnResume(a);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The printer stand-in writes what it prints to System.out, as GBK. */
	private void capture() {
		// Auto-flush pushes each write into the buffer at once, so polls see receipts as soon as
		// they are printed.
		System.setOut(new PrintStream(printed, true));
	}

	private String receipt() {
		// The whole buffer is decoded each time, so checks see all receipts printed so far.
		return new String(printed.toByteArray(), Charset.forName("GBK"));
	}

	/** Like waitFor, for what GetMsgService's timers bring (its order count runs every 10 s). */
	private static void await(String what, BooleanSupplier condition) {
		// Up to three full waitFor rounds are allowed, and only the last failure is rethrown. This
		// gives conditions that depend on the 10-second poll more time than a single waitFor.
		for (int i = 0; i < 3 && !condition.getAsBoolean(); i++) {
			try {
				waitFor(what, condition);
			} catch (AssertionError e) {
				if (i == 2)
					throw e;
			}
		}
	}
}
