// Stand-in backend for tests and local runs: a merchant's shops, their business settings, open/closed status, business categories and QR image.
package stub.backend;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import stub.backend.Backend.Req;
import stub.backend.Store.Account;

import static stub.backend.Store.map;

public class Shops {
	/** Opening hours keys kept in opt_info: the all-day pair, then breakfast, lunch, dinner and late night. */
	private static final String[] HOURS = { "beginhour", "endhour", "beginhour1", "endhour1", "beginhour2", "endhour2",
			"beginhour3", "endhour3", "beginhour4", "endhour4" };
	private static final String[] DEFAULT_HOURS = { "8", "20", "6", "9", "11", "13", "17", "19", "21", "23" };
	private static final String[] DETAIL = { "opt_flag", "isinvocie", "freight_set", "categoryid", "dispatch", "step", "freight",
			"freight_time", "notice", "ordernum_limit" };

	static void register(Backend b) {
		b.api("supplier/get_supplier", r -> {
			Account a = r.account();
			return map("shopmaxnum", a.s("shopmaxnum"), "supplier", a.shops);
		});
		b.api("supplier_info/update_supplier", r -> {
			Account a = r.account();
			boolean add = r.need("sid", "缺少店铺编号").equals("0");
			Map<String, Object> s = add ? null : mine(r);
			String logo = r.files.get("logo");
			if (add && a.shops.size() >= num(a.s("shopmaxnum")))
				throw new Fail("店铺数量已达上限");
			if (add && logo == null)
				throw new Fail("请上传店铺标志");
			String company = r.need("company", "请输入店铺名称"), address = r.need("address", "请输入店铺地址"), tel = r.need("tel", "请输入营业电话");
			if (add) {
				String sid = "" + Store.nextId();
				Map<String, Object> hours = new LinkedHashMap<>();
				for (int i = 0; i < HOURS.length; i++)
					hours.put(HOURS[i], DEFAULT_HOURS[i]);
				s = map("sid", sid, "msid", a.s("uid"), "uid", a.s("uid"), "ismain", a.shops.isEmpty() ? "1" : "0", "company", "", "logo", "",
						"description", "", "tel", "", "certification", "", "mobile", a.s("mobile"), "contact", a.s("realname"), "categoryid", "",
						"opentime", "00:00-24:00", "selltime", "", "step", "0", "freight", "0", "scope", "", "cityid", "", "province", "",
						"city", "", "area", "", "address", "", "longitude", "0", "latitude", "0", "ordernum", "0", "favoritesnum", "0",
						"qrcode", b.root + "data/goods/" + sid + "/da.jpg", "score", "0", "status", "0", "ext", "", "ctime", Store.now(),
						"isinvocie", "0", "notice", "", "opt_flag", "0", "opt_info", Backend.gson.toJson(hours), "dispatch", "", "email", "",
						"freight_set", "-1", "freight_time", "", "single_mode", "0", "ordernum_limit", "0", "ordernum_day", "0", "is_stock", "1",
						"credits", "0");
				a.shops.add(s);
			}
			s.putAll(map("company", company, "address", address, "tel", tel));
			for (String k : new String[] { "longitude", "latitude", "province", "city", "area" })
				if (r.p.containsKey(k))
					s.put(k, r.get(k));
			if (logo != null)
				s.put("logo", logo);
			r.message = add ? "添加店铺成功" : "修改店铺成功";
			return s;
		});
		b.api("supplier/get_favorites_num", r -> {
			Map<String, Object> s = mine(r);
			r.top.put("favoritesnum", s.get("favoritesnum"));
			r.top.put("credits", s.get("credits"));
			return map("favoritesnum", s.get("favoritesnum"), "credits", s.get("credits"));
		});
		b.api("supplier/upadate_status", r -> {
			Map<String, Object> s = mine(r);
			String status = r.get("status");
			if (!status.equals("0") && !status.equals("1"))
				throw new Fail("店铺状态错误");
			s.put("status", status);
			r.message = status.equals("0") ? "店铺已开业" : "店铺已停业";
			return s;
		});
		b.api("supplier/get_category", r -> {
			r.account();
			return categories(b);
		});
		b.api("supplier_info/update_detail", r -> {
			Map<String, Object> s = mine(r);
			Map<String, String> p = r.p;
			List<Map<String, Object>> cats = categories(b);
			for (String id : p.getOrDefault("categoryid", "").split(","))
				if (!id.isEmpty() && cats.stream().noneMatch(c -> id.equals(c.get("id"))))
					throw new Fail("行业分类不存在");
			if (!p.getOrDefault("opt_flag", "0").matches("[012]"))
				throw new Fail("营业时间设置错误");
			if (!p.getOrDefault("isinvocie", "0").matches("[01]"))
				throw new Fail("发票设置错误");
			for (String k : new String[] { "step", "freight", "ordernum_limit" })
				if (!p.getOrDefault(k, "").matches("|\\d+(\\.\\d+)?"))
					throw new Fail("请输入正确的数字");
			if (!p.getOrDefault("freight_set", "-1").matches("-1|\\d+(\\.\\d+)?"))
				throw new Fail("请输入正确的满额包邮金额");
			Map<String, Object> hours = Backend.gson.fromJson((String) s.get("opt_info"), new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
			for (int i = 0; i < HOURS.length; i++) {
				String h = p.getOrDefault(HOURS[i], hours.get(HOURS[i]).toString());
				if (!h.matches("\\d+") || num(h) > 24)
					throw new Fail("营业时间设置错误");
				hours.put(HOURS[i], h);
				if (i % 2 == 1 && num(h) < num(hours.get(HOURS[i - 1]).toString()))
					throw new Fail("营业结束时间不能早于开始时间");
			}
			for (String k : DETAIL)
				if (p.containsKey(k))
					s.put(k, p.get(k));
			s.put("opt_info", Backend.gson.toJson(hours));
			String flag = s.get("opt_flag").toString();
			List<String> open = new ArrayList<>();
			for (int i = flag.equals("1") ? 0 : 2; i < (flag.equals("0") ? 0 : flag.equals("1") ? 2 : HOURS.length); i += 2)
				if (num(hours.get(HOURS[i]).toString()) < num(hours.get(HOURS[i + 1]).toString()))
					open.add(hh(hours.get(HOURS[i])) + "-" + hh(hours.get(HOURS[i + 1])));
			s.put("opentime", open.isEmpty() ? "00:00-24:00" : String.join(",", open));
			r.message = "保存成功";
			return s;
		});
		b.raw("/data/goods/", rest -> {
			Map<String, Object> s = rest.matches("\\d+/da\\.jpg") ? bySid(rest.substring(0, rest.indexOf('/'))) : null;
			if (s == null)
				return null;
			BitMatrix m = new QRCodeWriter().encode(s.get("sid").toString(), BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++)
				for (int y = 0; y < m.getHeight(); y++)
					img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		});
		b.stub("favorite", r -> {
			Map<String, Object> s = bySid(r.get("sid"));
			if (s == null)
				throw new Fail("店铺不存在");
			s.put("favoritesnum", "" + (num(s.get("favoritesnum").toString()) + 1));
			return s;
		});
	}

	/** The shop with this sid, whoever owns it, or null. */
	public static Map<String, Object> bySid(String sid) {
		for (Account a : Store.accounts)
			for (Map<String, Object> s : a.shops)
				if (s.get("sid").equals(sid))
					return s;
		return null;
	}

	/** The shop named by the request's sid, which must belong to the logged-in account. */
	static Map<String, Object> mine(Req r) throws Fail {
		Account a = r.account();
		String sid = r.get("sid");
		for (Map<String, Object> s : a.shops)
			if (s.get("sid").equals(sid))
				return s;
		throw new Fail("店铺不存在");
	}

	private static List<Map<String, Object>> categories(Backend b) {
		List<Map<String, Object>> all = Backend.gson.fromJson(b.seed.get("categories"), new TypeToken<List<Map<String, Object>>>() {}.getType());
		all.removeIf(c -> !"1".equals(c.get("status")));
		return all;
	}

	private static int num(String s) {
		try {
			return (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String hh(Object hour) {
		return String.format("%02d:00", num(hour.toString()));
	}
}
