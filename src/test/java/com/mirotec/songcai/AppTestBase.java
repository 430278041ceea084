package com.mirotec.songcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stub.backend.Backend;

/** Runs the app's own screens under Robolectric against the stand-in backend on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final int PORT = Integer.getInteger("backend.port", 18680);
	public static final String HOST = "http://127.0.0.1:" + PORT + "/";

	@Before
	public void startBackend() throws Exception {
		Backend.start(PORT);
	}

	/** Runs the main looper until the condition holds (replies arrive on Volley's threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for {@code from} to start an activity and builds it from that very intent. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		return open(from, expected).get();
	}

	/** Like next(), keeping the controller so the test can pause and resume the screen as the system would. */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName(), () -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), found[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, found[0]).setup();
	}

	/** Scrolls the list to its last row and lets it come to rest. */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The row at a position of a list, scrolled into view. */
	public static View shownRow(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Cancels the java.util.Timers of services and screens the tests leave running (not destroyed), so they do not run into the next test. */
	public static void cancelTimers(Collection<Object> owners) throws Exception {
		for (Object o : owners)
			for (Timer t : timers(o))
				t.cancel();
	}

	/** The java.util.Timers a service or screen holds in its fields. */
	public static List<Timer> timers(Object owner) throws Exception {
		List<Timer> timers = new ArrayList<>();
		for (Field f : owner.getClass().getDeclaredFields())
			if (f.getType() == Timer.class) {
				f.setAccessible(true);
				timers.add((Timer) f.get(owner));
			}
		return timers;
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A server reply as ConnectThread hands it to a screen's fillData, for answers the stand-in does not give. */
	public static Message reply(String url, String json) {
		Message m = new Message();
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("json", json);
		m.setData(b);
		return m;
	}

	public static void waitForToast(String expected) {
		waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Calls the stand-in's /stub/ side (what other people do: a phone receiving a code, the operator, a customer). */
	public static JSONObject stub(String pathAndQuery) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(HOST + "stub/" + pathAndQuery).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Posts to the stand-in's /apisj/ side directly, as another client would; a key "@name" sends a small picture file. */
	public static JSONObject api(String path, String... keyValues) {
		try {
			String boundary = "----test" + System.identityHashCode(keyValues);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < keyValues.length; i += 2) {
				boolean file = keyValues[i].startsWith("@");
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + keyValues[i].substring(file ? 1 : 0)
						+ (file ? "\"; filename=\"p.png\"\r\nContent-Type: image/png" : "\"") + "\r\n\r\n";
				body.write(head.getBytes("UTF-8"));
				body.write(file ? PICTURE : keyValues[i + 1].getBytes("UTF-8"));
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(HOST + "apisj/" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			c.getOutputStream().write(body.toByteArray());
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A 1x1 PNG. */
	public static final byte[] PICTURE = android.util.Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC", 0);

	public static String token(String mobile, String pwd) {
		return api("authority/index", "name", mobile, "pwd", pwd, "appid", android.os.Build.SERIAL)
				.optJSONObject("data").optString("login_token");
	}

	/** A new account that applied as a person and was approved by the operator (approve: the /stub/approve query, e.g. "shopmode=1&shopmaxnum=3"). */
	public static String newMerchant(String pwd, String approve) {
		String mobile = newAccount(pwd);
		assertEquals("1", api("supplier_apply/apply_person", "login_token", token(mobile, pwd), "realname", "张三", "mobile", mobile,
				"idcardno", "11010519491231002X", "referral", "", "@idcardimg1", "", "@idcardimg2", "").optString("state"));
		stub("approve?mobile=" + mobile + "&" + approve);
		return mobile;
	}

	/** Adds a shop for the account as another client would; answers its sid. */
	public static String newShop(String mobile, String pwd, String company) {
		return api("supplier_info/update_supplier", "login_token", token(mobile, pwd), "sid", "0", "company", company,
				"address", "人民路1号", "tel", "02088886666", "@logo", "").optJSONObject("data").optString("sid");
	}

	/** A new account made through the stand-in (code sent, read off the phone, then registered); answers its mobile. */
	public static String newAccount(String pwd) {
		String mobile = "13" + String.format("%09d", (long) (Math.random() * 1e9));
		api("authority/register_send_authod", "mobile", mobile);
		String code = stub("code?mobile=" + mobile).optString("code");
		assertEquals("1", api("authority/register", "mobile", mobile, "pwd", pwd, "authcode", code).optString("state"));
		return mobile;
	}

	/** All visible texts under a view, for printing what a screen holds. */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append('[').append(((TextView) v).getText()).append("] ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(screenText(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
