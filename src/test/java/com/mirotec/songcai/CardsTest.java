/*
 * Tests a merchant's card vouchers end to end: announcing new card orders, charging off typed or
 * scanned codes, paging the charged-off list, handling card orders and printing them. Before each
 * test the app's statics are reset, standard output is teed into a buffer so printed receipts can
 * be read back, and a merchant with one shop is created. Customers' purchases come from the
 * backend's /stub/card_buy call through buy(). Services and printer screens left running are
 * collected in timed, and their java.util.Timers are cancelled after the test.
 */
package com.mirotec.songcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mirotec.songcai.model.BluetoothPrintConfigner;
import com.mirotec.songcai.model.TicketCode;
import com.mirotec.songcai.model.UserInfoBean;
import com.mirotec.songcai.qrcode.view.MipcaActivityCapture;
import com.mirotec.songcai.services.GetMsgService;
import com.mirotec.songcai.util.MyApplication;
import com.mirotec.songcai.view.bluetooth.BTDeviceListActivity;
import com.mirotec.songcai.view.shops.ShopShopManage;
import com.mirotec.songcai.view.bluetooth.BluetoothPrintActivity;
import com.mirotec.songcai.view.card.CardManageAcrivity;
import com.mirotec.songcai.view.card.CardManageChargeOffAcrivity;
import com.mirotec.songcai.view.card.CardManageListAcrivity;
import com.mirotec.songcai.view.card.CardOrderDetailAcrivity;
import com.mirotec.songcai.view.card.CardOrderManageAcrivity;
import com.mirotec.songcai.view.usercenter.UserCenterActivity;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Card vouchers: new card-order alerts, charge-off typed and scanned, charged-off codes, card orders and printing. */
public class CardsTest extends AppTestBase {
	/**
	 * Kept so the tee can still echo to the console and so stopTimers() can restore it.
	 */
	private final PrintStream stdout = System.out;
	/**
	 * Every byte written to System.out during the test; printedText() reads the receipts from it.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Objects whose Timer fields stopTimers() cancels: GetMsgService instances and
	 * printer-settings screens.
	 */
	private final Set<Object> timed = new HashSet<>();
	private String mobile;

	@Before
	public void freshProcess() {
		// Statics outlive a test in Robolectric's sandbox: start each test as a new app process would.
		MyApplication.CardOrderNumber = -1;
		MyApplication.cardMsgNum = 0;
		MyApplication.bluetoothPrintConfigner = new BluetoothPrintConfigner();
		// Autoflush is on so each println reaches the buffer at once; every byte goes both to the
		// console and to printed.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				stdout.write(b);
				printed.write(b);
			}
		}, true));
		mobile = newMerchant("secret1", "shopmode=0&shopmaxnum=1");
		newShop(mobile, "secret1", "卡券店");
	}

	@After
	public void stopTimers() throws Exception {
		// Restores the console first, so it is back even if cancelling a timer throws.
		System.setOut(stdout);
		MyApplication.setOnline(false);
		cancelTimers(timed);
	}

	@Test
	public void newCardOrderIsAnnouncedOnBothBadgesAndByANotification() throws Exception {
		UserCenterActivity centre = AppStartTest.login(AppStartTest.launch(), mobile, "secret1");
		click(centre, R.id.ll_user_center_card_manage);
		ActivityController<CardManageAcrivity> hub = open(centre, CardManageAcrivity.class);
		// The service is created but never destroyed, so it is kept in timed to stop its poll
		// later.
		timed.add(Robolectric.buildService(GetMsgService.class).create().get());
		// The first poll records the order count before any purchase; only a later rise is
		// announced.
		waitPoll("first count", () -> MyApplication.CardOrderNumber == 0);
		buy();
		// The badge appears only after a poll sees more orders than before, which may take more
		// than one poll.
		waitPoll("badge", () -> hub.get().findViewById(R.id.tv_card_manage_order_number).getVisibility() == View.VISIBLE);
		assertEquals("1", text(hub.get(), R.id.tv_card_manage_order_number));
		assertEquals("1", text(centre, R.id.tv_user_center_card_order_count));
		// Notification id 0 is the one the card-order alert is posted under.
		Notification n = shadowOf((NotificationManager) centre.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals(" (1个卡券订单)", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(CardOrderManageAcrivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Leaving the hub unregisters its receiver: only the user centre's is left.
		hub.pause().stop().destroy();
		// One receiver for the card broadcast remains after the hub is destroyed: the user
		// centre's, which is still open.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.wosongcai.card")).size());
	}

	@Test
	public void typedCodeIsUsedUpOnceAndUsedOrUnknownCodesGetTheServersMessage() throws Exception {
		String code = buy().getJSONObject("code").getString("code");
		CardManageChargeOffAcrivity off = chargeOffScreen();
		// An empty field gets a prompt instead of a charge-off.
		click(off, R.id.bt_card_charge_off);
		waitForToast("请输入卡券号码");
		type(off, R.id.et_card_charge_off_card_number, code);
		click(off, R.id.bt_card_charge_off);
		waitForToast("卡券核销成功");
		// The same code a second time: the server now answers that it is already used.
		click(off, R.id.bt_card_charge_off);
		waitForToast("该卡券已核销");
		// A twelve-digit code the backend never issued.
		type(off, R.id.et_card_charge_off_card_number, "000000000000");
		click(off, R.id.bt_card_charge_off);
		waitForToast("卡券号码无效");
	}

	@Test
	public void scannedQrCodeIsDecodedFromACameraFrameAndChargedOff() throws Exception {
		String code = buy().getJSONObject("code").getString("code");
		CardManageChargeOffAcrivity off = chargeOffScreen();
		click(off, R.id.bt_card_charge_off_qr_code);
		ShadowActivity.IntentForResult started = shadowOf(off).getNextStartedActivityForResult();
		// Request code 1 is the scan; the capture screen is built from that intent so its result
		// can be handed back.
		assertEquals(1, started.requestCode);
		Intent scanIntent = started.intent;
		MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class, scanIntent).setup().get();
		// The capture screen's private camera field; its preview size fixes the frame size the
		// decoder expects.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Feeds one preview frame; the decode has to finish the screen with RESULT_OK before this
		// call returns, as the next asserts check.
		shadowOf(camera).invokePreviewCallback(nv21(code, size.width, size.height));
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		shadowOf(off).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
		waitForToast("卡券核销成功");
		assertEquals(code, text(off, R.id.et_card_charge_off_card_number));
		// The newest charged-off code heads the list with type 0, the scanned kind, where
		// chargeOff() sends type 1.
		JSONObject used = api("wxticket/get_code", "login_token", UserInfoBean.login_token, "start", "0").getJSONArray("data").getJSONObject(0);
		assertEquals(code + "/0", used.getString("code") + "/" + used.getString("type"));
	}

	@Test
	public void chargedOffCodesAreListed20APageWithoutRepeatsOrLoss() throws Exception {
		UserCenterActivity centre = AppStartTest.login(AppStartTest.launch(), mobile, "secret1");
		// Twenty codes charged off through the API with type 1, titled 卡0 to 卡19: exactly one full
		// page.
		for (int i = 0; i < 20; i++)
			chargeOff(buy("title", "卡" + i).getJSONObject("code").getString("code"));
		click(centre, R.id.ll_user_center_card_manage);
		CardManageAcrivity hub = next(centre, CardManageAcrivity.class);
		click(hub, R.id.ll_card_manage_list);
		ActivityController<CardManageListAcrivity> screen = open(hub, CardManageListAcrivity.class);
		ListView list = screen.get().findViewById(R.id.listview_card_manage_list);
		waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 is the last code charged off, so the list is newest first, and type 1 shows the
		// hand-entered mode label.
		assertEquals("卡19/手输入核销", text(row, R.id.tv_item_list_card_name) + "/" + text(row, R.id.tv_item_list_card_mode));
		// The empty page after exactly 20 keeps the list; scrolling again tells all is loaded.
		waitFor("empty page 2", () -> {
			scrollToEnd(list);
			return "数据读取完毕".equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(20, list.getAdapter().getCount());
		// A return reloads page 1 (newest first) instead of appending it; page 2 then starts at row 21.
		String newest = buy("title", "卡20").getJSONObject("code").getString("code");
		chargeOff(newest);
		// Pausing and resuming is what the system does on return from another screen.
		screen.pause().resume();
		// Reload rather than append: the new code is at row 0 and the count stays 20.
		waitFor("reloaded page 1", () -> newest.equals(((TicketCode) list.getAdapter().getItem(0)).getCode()));
		assertEquals(20, list.getAdapter().getCount());
		scrollToEnd(list);
		waitFor("page 2", () -> list.getAdapter().getCount() > 20);
		Set<String> codes = new HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			codes.add(((TicketCode) list.getAdapter().getItem(i)).getCode());
		// 21 rows with 21 distinct codes: page 2 started at the 21st code, neither repeating nor
		// skipping one.
		assertEquals(21, list.getAdapter().getCount());
		assertEquals(21, codes.size());
	}

	@Test
	public void cardOrdersByTabDetailShippedAndPrintedByHand() throws Exception {
		// Price 12.5 with freight 3; the row checked below shows ￥12.50, so the price is shown to
		// two decimals.
		String id = buy("price", "12.5", "freight", "3", "name", "李四").getJSONObject("order").getString("id");
		buy("price", "30");
		UserCenterActivity centre = AppStartTest.login(AppStartTest.launch(), mobile, "secret1");
		click(centre, R.id.ll_user_center_card_manage);
		CardManageAcrivity hub = next(centre, CardManageAcrivity.class);
		click(hub, R.id.ll_card_manage_delive_message);
		ActivityController<CardOrderManageAcrivity> manage = open(hub, CardOrderManageAcrivity.class);
		ListView list = manage.get().findViewById(R.id.list_shop_order_manage_order);
		waitFor("all orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Position 1 holds the first purchase, the list being newest first.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("￥12.50/状态：未发货", text(row, R.id.tv_item_list_order_order_price) + "/" + text(row, R.id.tv_item_list_order_order_state));
		// Before shipping: none in the shipped tab, both in the unshipped one.
		tab(manage.get(), R.id.tv_shop_order_manage_has_send_order, 0);
		tab(manage.get(), R.id.tv_shop_order_manage_no_send_order, 2);
		list.performItemClick(row, 1, 1);
		CardOrderDetailAcrivity detail = next(manage.get(), CardOrderDetailAcrivity.class);
		assertEquals(id + "/李四/(未发货)", text(detail, R.id.tv_shop_order_detail_order_number) + "/"
				+ text(detail, R.id.tv_shop_order_detail_real_name) + "/" + text(detail, R.id.tv_shop_order_detail_order_state));
		// No printer is connected yet, so printing is refused.
		click(detail, R.id.bt_shop_order_detail_print_order);
		waitForToast("请检查打印机连接");
		connectPrinter(centre, false);
		click(detail, R.id.bt_shop_order_detail_print_order);
		// The order's isprint flag is read back from the server, showing the app reported the
		// print.
		waitFor("marked printed", () -> "1".equals(order(id).optString("isprint")));
		assertTrue(printedText().contains("订单编号：" + id));
		click(detail, R.id.bt_shop_order_detail_send_goods);
		waitForToast("发货成功");
		assertTrue(detail.isFinishing());
		manage.pause().resume();
		// After the reload on return, the shipped tab holds the one order sent.
		tab(manage.get(), R.id.tv_shop_order_manage_has_send_order, 1);
		// Status 3 is what the server holds for this order after shipping.
		assertEquals("3", order(id).getString("status"));
	}

	@Test
	public void autoPrintPrintsEachNewCardOrderOnceAndMarksItPrinted() throws Exception {
		String a = buy("title", "月饼卡").getJSONObject("order").getString("id");
		String b = buy("title", "茶叶卡").getJSONObject("order").getString("id");
		connectPrinter(AppStartTest.login(AppStartTest.launch(), mobile, "secret1"), true);
		timed.add(Robolectric.buildService(GetMsgService.class).create().get());
		// No print button is pressed here; the service's polls have to print both orders on their
		// own.
		waitPoll("both printed", () -> "1".equals(order(a).optString("isprint")) && "1".equals(order(b).optString("isprint")));
		String out = printedText();
		// Counts occurrences: a split with limit -1 yields one more part than matches, and the
		// trailing non-digit stops id 12 from matching inside 123. For example, one receipt for a
		// gives 2 parts, so 1.
		assertEquals(1, out.split("订单编号：" + a + "\\D", -1).length - 1);
		assertEquals(1, out.split("订单编号：" + b + "\\D", -1).length - 1);
		assertTrue(out.contains("1.月饼卡") && out.contains("1.茶叶卡"));
	}

	/** Waits across several runs of GetMsgService's polls (every 11 s; a slow reply waits for the next one). */
	private static void waitPoll(String what, BooleanSupplier condition) {
		// Up to four waitFor runs of 500 rounds each; only the fourth failure is rethrown.
		for (int i = 0;; i++) {
			try {
				waitFor(what, condition);
				return;
			} catch (AssertionError e) {
				if (i == 3)
					throw e;
			}
		}
	}

	/** A customer buys a card of this merchant (title, price, num, freight, name, phone, address may be given). */
	private JSONObject buy(String... kv) throws Exception {
		// Values are URL-encoded so Chinese titles and names survive; keys go in as given.
		StringBuilder q = new StringBuilder("card_buy?mobile=" + mobile);
		for (int i = 0; i < kv.length; i += 2)
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		return stub(q.toString());
	}

	private void chargeOff(String code) {
		// Type 1 is the hand-entered kind, as the list's mode label shows.
		assertEquals("1", api("wxticket/dec_code", "login_token", UserInfoBean.login_token, "code", code, "type", "1").optString("state"));
	}

	private static JSONObject order(String id) {
		// Status -1 fetches all orders; the one wanted is found by id with a linear search.
		JSONArray all = api("wxticket/get_order", "login_token", UserInfoBean.login_token, "status", "-1").optJSONArray("data");
		for (int i = 0; i < all.length(); i++)
			if (id.equals(all.optJSONObject(i).optString("id")))
				return all.optJSONObject(i);
		throw new AssertionError("no order " + id);
	}

	private CardManageChargeOffAcrivity chargeOffScreen() {
		UserCenterActivity centre = AppStartTest.login(AppStartTest.launch(), mobile, "secret1");
		click(centre, R.id.ll_user_center_card_manage);
		CardManageAcrivity hub = next(centre, CardManageAcrivity.class);
		click(hub, R.id.ll_card_manage_charge_off);
		return next(hub, CardManageChargeOffAcrivity.class);
	}

	/** Clicks a status tab and waits until the list holds the expected number of orders. */
	private static void tab(Activity manage, int id, int expected) {
		click(manage, id);
		ListView list = manage.findViewById(R.id.list_shop_order_manage_order);
		waitFor("tab", () -> list.getAdapter().getCount() == expected);
	}

	/** From the user centre to the shop's printer settings: chooses a printer, connects it and sets the print mode. */
	private void connectPrinter(UserCenterActivity centre, boolean auto) {
		click(centre, R.id.tv_user_center_shops);
		ShopShopManage dashboard = next(centre, ShopShopManage.class);
		click(dashboard, R.id.tv_shop_shop_manage_print_set);
		BluetoothPrintActivity set = next(dashboard, BluetoothPrintActivity.class);
		// The settings screen keeps running, so its Timers are cancelled after the test.
		timed.add(set);
		click(set, R.id.bt_bluetooth_print_set_select);
		// Answers the device picker with a fixed address, as BTDeviceListActivity would.
		shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(BTDeviceListActivity.EXTRA_DEVICE_ADDRESS, "00:11:22:33:44:55"));
		click(set, R.id.bt_bluetooth_print_set_connect);
		waitForToast("打印机连接成功");
		if (auto) {
			click(set, R.id.radio_bluetooth_print_auto);
			waitForToast("已设置为自动打印");
		}
	}

	private String printedText() throws Exception {
		// Receipts are written as GBK bytes, so the Chinese labels only match when decoded the
		// same way.
		return printed.toString("GBK");
	}

	/**
	 * Works on any view, so it reads adapter rows as well as screens.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The code's QR image centred in a white NV21 preview frame, as the camera would deliver it. */
	private static byte[] nv21(String code, int w, int h) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 holds a full luma plane and a half-size interleaved chroma plane, w*h*3/2 bytes;
		// e.g. 640x480 gives 307200 + 153600 = 460800.
		byte[] f = new byte[w * h * 3 / 2];
		// Luma 255 everywhere gives white; setting the chroma bytes to 128 below keeps it
		// colourless.
		Arrays.fill(f, (byte) 255);
		Arrays.fill(f, w * h, f.length, (byte) 128);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y))
					f[(y + (h - m.getHeight()) / 2) * w + x + (w - m.getWidth()) / 2] = 0;
		return f;
	}
}
