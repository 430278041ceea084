// Stand-in backend for tests and local runs: a shop's goods classes and goods, shelf status, and goods copied from sample ("model") shops.
package stub.backend;

import com.google.gson.JsonElement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stub.backend.Backend.Req;

import static stub.backend.Store.map;

public class Goods {
	private static final String[] KEYS = { "gid", "uid", "sid", "category_id", "class_id", "tag", "cityid", "title", "goodsinfo", "image",
			"img", "sound", "sound_time", "cost_price", "original_price", "sale_price", "unit", "goods_type", "send_type", "fare",
			"appointement", "sendcitylist", "ctime", "updatetime", "begintime", "starttime", "endtime", "selltime", "grade", "affusion",
			"attention", "favorite", "comment_num", "limit_num", "day_num", "buy_num", "goods_num", "return_num", "isrecommend", "ishot",
			"ispromotion", "fromflag", "status", "brand", "isconversion", "credits", "sortnum" };
	private static final String PRICE = "\\d+(\\.\\d+)?";
	static final Map<String, Map<String, Object>> goods = new LinkedHashMap<>();
	static final List<Map<String, Object>> classes = new ArrayList<>();

	static void register(Backend b) {
		b.api("goods/get_class", r -> classesOf(Shops.mine(r).get("sid")));
		b.api("goods/update_class", r -> {
			String sid = Shops.mine(r).get("sid").toString(), id = r.get("id");
			Map<String, Object> c = id.isEmpty() || id.equals("0") ? null : classOf(sid, id);
			if (r.get("status").equals("1")) {
				if (c == null)
					throw new Fail("请选择要删除的分类");
				classes.remove(c);
				goods.values().forEach(g -> {
					if (id.equals(g.get("class_id")) && sid.equals(g.get("sid")))
						g.put("class_id", "0");
				});
				r.message = "删除分类成功";
				return c;
			}
			String name = r.need("name", "请填写分类名"), sortnum = r.need("sortnum", "请填写排序号");
			if (!sortnum.matches("\\d+"))
				throw new Fail("排序号须为数字");
			for (Map<String, Object> o : classesOf(sid))
				if (o != c && name.equals(o.get("name")))
					throw new Fail("分类名已存在");
			if (c == null)
				classes.add(c = map("id", "" + Store.nextId(), "sid", sid, "name", "", "sortnum", "", "status", "0", "ctime", Store.now()));
			c.put("name", name);
			c.put("sortnum", sortnum);
			r.message = "保存分类成功";
			return c;
		});
		b.api("goods/get_goods", r -> {
			String sid = Shops.mine(r).get("sid").toString(), status = r.get("status"), cls = r.get("class_id"), order = r.get("order");
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> g : goods.values())
				if (sid.equals(g.get("sid")) && (status.isEmpty() || status.equals(g.get("status")))
						&& (cls.isEmpty() || cls.equals("0") || cls.equals(g.get("class_id"))))
					list.add(g);
			String key = order.equals("1") ? "sale_price" : order.equals("2") ? "gid" : "buy_num";
			// 销量 and 最新上架 go down, 价格 goes up; then by the merchant's sortnum, newest first
			list.sort(Comparator.comparingDouble((Map<String, Object> g) -> order.equals("1") ? num(g.get(key)) : -num(g.get(key)))
					.thenComparingDouble(g -> num(g.get("sortnum"))).thenComparingDouble(g -> -num(g.get("gid"))));
			int start = (int) Math.max(0, num(r.get("start")));
			return list.subList(Math.min(start, list.size()), Math.min(start + 20, list.size()));
		});
		b.api("goods/update_goods", r -> {
			Map<String, Object> shop = Shops.mine(r);
			String sid = shop.get("sid").toString(), gid = r.need("gid", "缺少商品编号"), image = r.files.get("image");
			boolean add = gid.equals("0");
			Map<String, Object> g = add ? null : byGid(gid);
			if (!add && (g == null || !sid.equals(g.get("sid"))))
				throw new Fail("商品不存在");
			if (add && image == null)
				throw new Fail("请上传商品图片");
			String title = r.need("title", "请填写商品名称"), price = r.need("sale_price", "请填写单价"), unit = r.need("unit", "请填写商品单位");
			if (!price.matches(PRICE))
				throw new Fail("单价须为数字");
			for (String k : new String[] { "limit_num", "sortnum" })
				if (!r.get(k).matches("\\d*"))
					throw new Fail(k.equals("sortnum") ? "排序号须为数字" : "库存须为数字");
			String cls = r.p.getOrDefault("class_id", add ? "0" : g.get("class_id").toString());
			if (!cls.equals("0") && classOf(sid, cls) == null)
				throw new Fail("分类不存在");
			if (add)
				g = add(r.account().s("uid"), shop);
			g.putAll(map("title", title, "sale_price", price, "unit", unit, "class_id", cls, "goodsinfo", r.get("goodsinfo"),
					"updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			for (String k : new String[] { "limit_num", "sortnum" })
				if (!r.get(k).isEmpty())
					g.put(k, r.get(k));
			if (image != null)
				g.put("image", image);
			r.message = add ? "添加商品成功" : "修改商品成功";
			return g;
		});
		b.api("goods/update_goods_status", r -> {
			String sid = Shops.mine(r).get("sid").toString(), status = r.get("status");
			Map<String, Object> g = byGid(r.get("gid"));
			if (g == null || !sid.equals(g.get("sid")))
				throw new Fail("商品不存在");
			if (!status.matches("[01]"))
				throw new Fail("商品状态错误");
			g.put("status", status);
			r.message = status.equals("0") ? "商品已上架" : "商品已下架";
			return g;
		});
		b.api("goods/get_models", r -> {
			Shops.mine(r);
			List<Map<String, Object>> list = new ArrayList<>();
			// The model shops are the fixed "models" array of the seed file rather than stored
			// shops, so the same list comes back for every merchant and never changes during a
			// run.
			for (JsonElement m : b.seed.getAsJsonArray("models"))
				list.add(map("id", m.getAsJsonObject().get("id").getAsString(), "company", m.getAsJsonObject().get("company").getAsString()));
			return list;
		});
		b.api("goods/supplier_models", r -> {
			Map<String, Object> shop = Shops.mine(r);
			String sid = shop.get("sid").toString(), uid = r.account().s("uid");
			List<JsonElement> chosen = new ArrayList<>();
			for (String id : r.need("ids", "请选择样板店").split(",")) {
				if (id.isEmpty())
					continue;
				JsonElement found = null;
				for (JsonElement m : b.seed.getAsJsonArray("models"))
					if (id.equals(m.getAsJsonObject().get("id").getAsString()))
						found = m;
				if (found == null)
					throw new Fail("样板店不存在");
				chosen.add(found);
			}
			int n = 0;
			for (JsonElement m : chosen)
				for (JsonElement e : m.getAsJsonObject().getAsJsonArray("goods")) {
					Map<String, Object> src = Backend.gson.fromJson(e, Map.class), g = add(uid, shop);
					String cname = src.remove("class").toString(), cid = null;
					for (Map<String, Object> c : classesOf(sid))
						if (cname.equals(c.get("name")))
							cid = c.get("id").toString();
					if (cid == null)
						classes.add(map("id", cid = "" + Store.nextId(), "sid", sid, "name", cname, "sortnum", "" + classesOf(sid).size(),
								"status", "0", "ctime", Store.now()));
					src.forEach((k, v) -> g.put(k, v.toString()));
					g.putAll(map("class_id", cid, "fromflag", m.getAsJsonObject().get("id").getAsString(), "sortnum", "" + ++n));
				}
			r.message = "添加成功";
			return map("num", "" + n);
		});
	}

	/** The goods with this gid (all 47 keys, values as strings), or null; other areas read sale_price, title, unit, image and sid, and may raise buy_num. */
	public static Map<String, Object> byGid(String gid) {
		return goods.get(gid);
	}

	private static Map<String, Object> add(String uid, Map<String, Object> shop) {
		Map<String, Object> g = new LinkedHashMap<>();
		for (String k : KEYS)
			g.put(k, "0");
		String gid = "" + Store.nextId(), now = Store.now();
		for (String k : new String[] { "tag", "title", "goodsinfo", "image", "img", "sound", "unit", "sendcitylist", "brand", "begintime",
				"starttime", "endtime", "selltime" })
			g.put(k, "");
		g.putAll(map("gid", gid, "uid", uid, "sid", shop.get("sid"), "cityid", shop.get("cityid"), "category_id", shop.get("categoryid"),
				"ctime", now, "updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "sortnum", "1"));
		goods.put(gid, g);
		return g;
	}

	private static List<Map<String, Object>> classesOf(Object sid) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> c : classes)
			if (c.get("sid").equals(sid))
				list.add(c);
		list.sort(Comparator.comparingDouble((Map<String, Object> c) -> num(c.get("sortnum"))).thenComparingDouble(c -> num(c.get("id"))));
		return list;
	}

	private static Map<String, Object> classOf(String sid, String id) {
		for (Map<String, Object> c : classesOf(sid))
			if (c.get("id").equals(id))
				return c;
		return null;
	}

	private static double num(Object v) {
		try {
			return Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
