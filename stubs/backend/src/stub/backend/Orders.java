// Stand-in backend for tests and local runs: customers' orders of a shop's goods, amounts from the stored prices and the shop's freight settings, shipping/cancelling, new-order counts and printing.
package stub.backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stub.backend.Backend.Req;

import static stub.backend.Store.map;

public class Orders {
	/** Every order, oldest first; an order's item lines are kept apart under its orderid. */
	static final List<Map<String, Object>> orders = new ArrayList<>();
	static final Map<String, List<Map<String, Object>>> items = new LinkedHashMap<>();

	static void register(Backend b) {
		b.api("order/get_order", r -> {
			String sid = Shops.mine(r).get("sid").toString(), status = r.get("status"), key = r.get("keyword");
			int before = r.get("orderid").matches("[1-9]\\d*") ? Integer.parseInt(r.get("orderid")) : Integer.MAX_VALUE;
			List<Map<String, Object>> page = new ArrayList<>();
			for (int i = orders.size() - 1; i >= 0 && page.size() < 20; i--) {
				Map<String, Object> o = orders.get(i);
				if (o.get("sid").equals(sid) && Integer.parseInt(o.get("orderid").toString()) < before
						&& (status.isEmpty() || status.equals("-1") || status.equals(o.get("status")))
						&& (key.isEmpty() || (o.get("realname") + " " + o.get("mobile") + " " + o.get("tradeno")).contains(key)))
					page.add(o);
			}
			return page;
		});
		b.api("order/get_detail", r -> items.get(order(r).get("orderid")));
		b.api("order/update_order", r -> {
			Map<String, Object> o = order(r);
			String status = r.get("status");
			if (!status.equals("2") && !status.equals("4"))
				throw new Fail("订单状态错误");
			if (!o.get("status").equals("0"))
				throw new Fail("该订单已处理");
			o.put("status", status);
			if (status.equals("2"))
				o.putAll(map("issend", "1", "sendtime", Store.now()));
			for (Map<String, Object> item : items.get(o.get("orderid")))
				item.putAll(map("status", status, "issend", o.get("issend")));
			return map("message", status.equals("2") ? "发货成功" : "订单已取消");
		});
		b.api("order/order_count", r -> {
			List<Map<String, Object>> counts = new ArrayList<>();
			for (Map<String, Object> s : r.account().shops)
				counts.add(map("sid", s.get("sid"), "company", s.get("company"),
						"count", "" + orders.stream().filter(o -> o.get("sid").equals(s.get("sid"))).count()));
			return counts;
		});
		b.api("order_print/get_order", r -> {
			String sid = Shops.mine(r).get("sid").toString();
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> o : orders)
				if (o.get("sid").equals(sid) && o.get("isprint").equals("0")) {
					Map<String, Object> p = new LinkedHashMap<>(o);
					p.put("order_sub", items.get(o.get("orderid")));
					list.add(p);
				}
			return list;
		});
		b.api("order_print/update_order", r -> {
			order(r).put("isprint", "1");
			return map("message", "已标记为已打印");
		});
		// A customer orders a shop's goods: goods=gid:qty,gid:qty plus realname, mobile, address and an optional remark.
		b.stub("order", r -> {
			Map<String, Object> shop = Shops.bySid(r.get("sid"));
			if (shop == null)
				throw new Fail("店铺不存在");
			if (!"0".equals(shop.get("status")))
				throw new Fail("店铺已停业");
			String realname = r.need("realname", "请填写收货人"), mobile = r.need("mobile", "请填写联系电话"), address = r.need("address", "请填写收货地址");
			String orderid = "" + Store.nextId(), now = Store.now(), sid = shop.get("sid").toString();
			List<Map<String, Object>> lines = new ArrayList<>();
			BigDecimal goodsmoney = BigDecimal.ZERO;
			int num = 0;
			for (String line : r.need("goods", "请选择商品").split(",")) {
				String[] gq = line.split(":");
				Map<String, Object> g = Goods.byGid(gq[0]);
				if (g == null || !sid.equals(g.get("sid")) || !"0".equals(g.get("status")))
					throw new Fail("商品不存在或已下架");
				if (gq.length != 2 || !gq[1].matches("[1-9]\\d{0,3}"))
					throw new Fail("请填写正确的数量");
				int qty = Integer.parseInt(gq[1]);
				BigDecimal price = new BigDecimal(g.get("sale_price").toString()), money = price.multiply(BigDecimal.valueOf(qty));
				goodsmoney = goodsmoney.add(money);
				num += qty;
				lines.add(map("suborderid", "" + Store.nextId(), "orderid", orderid, "uid", "0", "suid", shop.get("uid"), "sid", sid,
						"gid", g.get("gid"), "type", "0", "isconversion", "0", "title", g.get("title"), "goodsmoney", yuan(money),
						"saleprice", g.get("sale_price"), "image", g.get("image"), "remark", "", "order_time", now, "buy_num", "" + qty,
						"return_num", "0", "use_num", "0", "paytime", now, "ispay", "1", "issend", "0", "isevaluate", "0",
						"issettlement", "0", "code", "", "validstarttime", "0", "validendtime", "0", "unit", g.get("unit"),
						"unit_info", "", "status", "0", "ext", ""));
			}
			BigDecimal step = money(shop.get("step")), freight = money(shop.get("freight"));
			String freeAbove = shop.get("freight_set").toString();
			if (goodsmoney.compareTo(step) < 0)
				throw new Fail("未达到起送价" + yuan(step) + "元");
			// freight_set: "-1" the delivery fee always applies, "0" delivery is free, otherwise free from that amount on
			if (freeAbove.equals("0") || !freeAbove.equals("-1") && goodsmoney.compareTo(money(freeAbove)) >= 0)
				freight = BigDecimal.ZERO;
			for (Map<String, Object> line : lines) {
				Map<String, Object> g = Goods.byGid(line.get("gid").toString());
				g.put("buy_num", "" + (Integer.parseInt(g.get("buy_num").toString()) + Integer.parseInt(line.get("buy_num").toString())));
			}
			shop.put("ordernum", "" + (Integer.parseInt(shop.get("ordernum").toString()) + 1));
			String payable = yuan(goodsmoney.add(freight));
			Map<String, Object> o = map("orderid", orderid, "uid", "0", "suid", shop.get("uid"), "sid", sid, "sname", shop.get("company"),
					"type", "0", "isconversion", "0", "fare", "0", "freight", yuan(freight), "step", yuan(step), "ordertime", now,
					"isinvocie", "0", "invoicetitle", "", "remark", r.get("remark"), "paytime", now, "goodsmoney", yuan(goodsmoney),
					"payable", payable, "moneypay", payable, "walletpay", "0.00", "otherpay", "0.00", "payway", "1", "bank", "",
					"buyer", mobile, "tradeno", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", Integer.parseInt(orderid)),
					"orderfrom", "1", "ispay", "1", "issend", "0", "addressid", "0", "realname", realname, "mobile", mobile,
					"address", address, "postcode", "", "code", "", "validstarttime", "0", "validendtime", "0", "sendtime", "0",
					"expressno", "", "expressname", "", "receipttime", "0", "status", "0", "locktime", "0", "ext", "", "num", "" + num,
					"isevaluate", "0", "isprint", "0", "image", lines.get(0).get("image"));
			orders.add(o);
			items.put(orderid, lines);
			return o;
		});
	}

	/** The order named by the request's orderid, in the request's shop, which must be the logged-in account's. */
	private static Map<String, Object> order(Req r) throws Fail {
		Object sid = Shops.mine(r).get("sid");
		for (Map<String, Object> o : orders)
			if (o.get("sid").equals(sid) && o.get("orderid").equals(r.get("orderid")))
				return o;
		throw new Fail("订单不存在");
	}

	private static BigDecimal money(Object v) {
		try {
			return new BigDecimal(v.toString());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String yuan(BigDecimal v) {
		return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}
}
