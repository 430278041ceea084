// Stand-in backend for tests and local runs: purchasing from the wholesale depots of seed.json "depots" (depots near a shop,
// their categories and goods), each shop's purchase cart and purchase orders, with amounts computed from the seed prices.
package stub.backend;

import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stub.backend.Backend.Req;

import static stub.backend.Store.map;

public class Stock {
	/** What the seed leaves out of a goods record. */
	private static final Map<String, Object> GOODS = map("provider_ids", "", "goodsinfo", "", "image", "", "img", "", "fare", "0",
			"ctime", "1420070400", "updatetime", "1420070400", "grade", "0", "buy_num", "0", "limit_num", "500", "goods_num", "1000",
			"return_num", "0", "status", "1", "brand", "", "sort", "0");
	/** Cart rows by shop id; purchase orders, oldest first; order lines by order id. */
	private static final Map<String, List<Map<String, Object>>> carts = new HashMap<>(), lines = new HashMap<>();
	private static final List<Map<String, Object>> orders = new ArrayList<>();

	static void register(Backend b) {
		b.api("department/index", r -> {
			Map<String, Object> s = shop(r), last = map();
			double x = dbl(s.get("longitude")), y = dbl(s.get("latitude"));
			List<Map<String, Object>> near = new ArrayList<>();
			for (Map<String, Object> d : depots(b))
				near.add(supplier(d));
			near.sort(Comparator.comparingDouble(d -> Math.hypot(dbl(d.get("longitude")) - x, dbl(d.get("latitude")) - y)));
			for (Map<String, Object> o : orders)
				if (o.get("sid").equals(s.get("sid")))
					last = supplier(depot(b, o.get("company_id").toString()));
			return map("distance", near, "order_last", last);
		});
		b.api("department_goods/get_category", r -> {
			shop(r);
			return depot(b, r.get("company_id")).get("categories");
		});
		b.api("department_goods/get_goods", r -> {
			shop(r);
			String category = r.get("category_id"), keyword = r.get("keyword");
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> g : goods(depot(b, r.get("company_id"))))
				if ((category.matches("0?") || category.equals(g.get("category_id"))) && g.get("name").toString().contains(keyword))
					found.add(g);
			int start = Math.min(count(r.get("start"), "参数错误"), found.size());
			return new ArrayList<>(found.subList(start, Math.min(start + 20, found.size())));
		});
		b.api("department_cart/add_cart", r -> {
			Map<String, Object> s = shop(r), d = depot(b, r.get("company_id"));
			int n = count(r.get("num"), "请输入正确的购买数量");
			if (n == 0)
				throw new Fail("请输入正确的购买数量");
			add(s, d, good(d, r.get("gid")), n);
			return map("message", "加入购物车成功");
		});
		b.api("department_cart/get_cart", r -> rows(shop(r), depot(b, r.get("company_id"))));
		b.api("department_cart/update_cart", r -> {
			Map<String, Object> row = row(shop(r), r.get("id"));
			if (r.get("status").equals("1")) {
				carts.get(row.get("sid")).remove(row);
				return map("message", "删除成功");
			}
			row.put("num", "" + count(r.get("num"), "请输入正确的购买数量"));
			return map("message", "修改成功");
		});
		b.api("department_cart/clear_cart", r -> {
			Map<String, Object> s = shop(r);
			carts.getOrDefault(s.get("sid"), new ArrayList<>()).removeAll(rows(s, depot(b, r.get("company_id"))));
			return map("message", "购物车已清空");
		});
		b.api("department_cart/update_cart_batch", r -> {
			Map<String, Object> s = shop(r), d = depot(b, r.get("company_id"));
			String[] ids = r.get("ids").split(","), gids = r.get("gids").split(","), nums = r.get("nums").split(",");
			if (ids.length != gids.length || ids.length != nums.length)
				throw new Fail("参数错误");
			Map<Map<String, Object>, Integer> changes = new LinkedHashMap<>();
			for (int i = 0; i < ids.length; i++) {
				Map<String, Object> row = row(s, ids[i]);
				if (!row.get("gid").equals(gids[i]) || !row.get("company_id").equals(d.get("id")))
					throw new Fail("购物车中没有该商品");
				int n = count(nums[i], "请输入正确的购买数量");
				if (n > count(good(d, gids[i]).get("limit_num").toString(), ""))
					throw new Fail(row.get("name") + "超过限购数量");
				changes.put(row, n);
			}
			changes.forEach((row, n) -> row.put("num", "" + n));
			carts.get(s.get("sid")).removeIf(row -> row.get("num").equals("0"));
			return map("message", "购物车已更新");
		});
		b.api("department_order/order", r -> {
			Map<String, Object> s = shop(r), d = depot(b, r.get("company_id"));
			String name = r.need("name", "请填写收货人！"), phone = r.need("phone", "请填写电话号码！"), address = r.need("address", "请填写收货地址！");
			List<Map<String, Object>> rows = rows(s, d), items = new ArrayList<>();
			if (rows.isEmpty())
				throw new Fail("购物车是空的，请先选购商品");
			double sum = 0, fare = dbl(d.get("freight"));
			int n = 0;
			for (Map<String, Object> row : rows) {
				sum += dbl(row.get("price")) * count(row.get("num").toString(), "");
				n += count(row.get("num").toString(), "");
				items.add(map("gid", row.get("gid"), "name", row.get("name"), "num", row.get("num"), "price", row.get("price"), "unit", row.get("unit")));
			}
			String id = "" + Store.nextId(), now = Store.now();
			orders.add(map("id", id, "fare", money(fare), "ordertime", now, "isinvocie", "0", "invoicetitle", "", "remark", r.get("remark"),
					"payable", money(sum + fare), "ispay", "0", "issend", "0", "receipt_time", "", "ctime", now, "num", "" + n,
					"company_id", d.get("id"), "sid", s.get("sid"), "status", "0", "image", rows.get(0).get("image"), "department", supplier(d),
					"name", name, "phone", phone, "address", address));
			lines.put(id, items);
			carts.get(s.get("sid")).removeAll(rows);
			return map("message", "下单成功");
		});
		b.api("department_order/index", r -> {
			Map<String, Object> s = shop(r);
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> o : orders)
				if (o.get("sid").equals(s.get("sid")))
					mine.add(0, o);
			int start = Math.min(count(r.get("start"), "参数错误"), mine.size());
			return new ArrayList<>(mine.subList(start, Math.min(start + 20, mine.size())));
		});
		b.api("department_order/get_detail", r -> lines.get(order(shop(r), r.get("id")).get("id")));
		b.api("department_cart/copy_order", r -> {
			Map<String, Object> s = shop(r), o = order(s, r.get("orderid")), d = depot(b, o.get("company_id").toString());
			for (Map<String, Object> line : lines.get(o.get("id")))
				add(s, d, good(d, line.get("gid").toString()), count(line.get("num").toString(), ""));
			return map("message", "已加入购物车");
		});
		b.stub("stock", r -> {
			Map<String, Object> s = Shops.bySid(r.get("sid"));
			if (s == null)
				throw new Fail("店铺不存在");
			if (!r.get("is_stock").matches("[01]"))
				throw new Fail("进货状态错误");
			s.put("is_stock", r.get("is_stock"));
			return s;
		});
	}

	/** The logged-in account's shop named by sid, which must be open for purchasing. */
	private static Map<String, Object> shop(Req r) throws Fail {
		Map<String, Object> s = Shops.mine(r);
		if (!"1".equals(s.get("is_stock")))
			throw new Fail("该店铺未开通进货");
		return s;
	}

	private static List<Map<String, Object>> depots(Backend b) {
		return Backend.gson.fromJson(b.seed.get("depots"), new TypeToken<List<Map<String, Object>>>() {}.getType());
	}

	private static Map<String, Object> depot(Backend b, String id) throws Fail {
		for (Map<String, Object> d : depots(b))
			if (d.get("id").equals(id))
				return d;
		throw new Fail("供货商不存在");
	}

	/** A depot as the app's supplier record, without its goods. */
	private static Map<String, Object> supplier(Map<String, Object> d) {
		Map<String, Object> s = new LinkedHashMap<>(d);
		s.remove("categories");
		s.remove("goods");
		return s;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> goods(Map<String, Object> d) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> g : (List<Map<String, Object>>) d.get("goods")) {
			Map<String, Object> full = new LinkedHashMap<>(GOODS);
			full.putAll(map("company_id", d.get("id"), "cost_price", g.get("sale_price"), "original_price", g.get("sale_price")));
			full.putAll(g);
			all.add(full);
		}
		return all;
	}

	private static Map<String, Object> good(Map<String, Object> d, String gid) throws Fail {
		for (Map<String, Object> g : goods(d))
			if (g.get("gid").equals(gid))
				return g;
		throw new Fail("商品不存在");
	}

	private static List<Map<String, Object>> rows(Map<String, Object> s, Map<String, Object> d) {
		List<Map<String, Object>> rows = new ArrayList<>(carts.getOrDefault(s.get("sid"), Collections.emptyList()));
		rows.removeIf(row -> !row.get("company_id").equals(d.get("id")));
		return rows;
	}

	private static Map<String, Object> row(Map<String, Object> s, String id) throws Fail {
		for (Map<String, Object> row : carts.getOrDefault(s.get("sid"), Collections.emptyList()))
			if (row.get("id").equals(id))
				return row;
		throw new Fail("购物车中没有该商品");
	}

	/** Puts n of the goods into the shop's cart, adding to a row already there. */
	private static void add(Map<String, Object> s, Map<String, Object> d, Map<String, Object> g, int n) throws Fail {
		List<Map<String, Object>> cart = carts.computeIfAbsent(s.get("sid").toString(), k -> new ArrayList<>());
		Map<String, Object> row = null;
		for (Map<String, Object> c : cart)
			if (c.get("gid").equals(g.get("gid")))
				row = c;
		int total = n + (row == null ? 0 : count(row.get("num").toString(), ""));
		if (total > count(g.get("limit_num").toString(), ""))
			throw new Fail(g.get("name") + "超过限购数量");
		if (row == null)
			cart.add(row = map("id", "" + Store.nextId(), "sid", s.get("sid"), "company_id", d.get("id"), "gid", g.get("gid"), "num", "0",
					"price", g.get("sale_price"), "name", g.get("name"), "image", g.get("image"), "unit", g.get("unit")));
		row.put("num", "" + total);
	}

	private static Map<String, Object> order(Map<String, Object> s, String id) throws Fail {
		for (Map<String, Object> o : orders)
			if (o.get("id").equals(id) && o.get("sid").equals(s.get("sid")))
				return o;
		throw new Fail("订单不存在");
	}

	/** A whole number of at most six digits. */
	private static int count(String v, String failMessage) throws Fail {
		if (!v.matches("\\d{1,6}"))
			throw new Fail(failMessage);
		return Integer.parseInt(v);
	}

	private static double dbl(Object v) {
		try {
			return Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}
}
