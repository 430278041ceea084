// Stand-in backend for tests and local runs: card vouchers (卡券): a customer's card orders and codes, charge-off, shipping, printing.
package stub.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import stub.backend.Backend.Req;
import stub.backend.Store.Account;

import static stub.backend.Store.map;

class Cards {
	/** Per merchant uid: card orders (newest first), unused codes, charged-off codes (newest first). */
	private static final Map<String, List<Map<String, Object>>> orders = new HashMap<>(), codes = new HashMap<>(), used = new HashMap<>();
	private static final Random random = new Random();

	static void register(Backend b) {
		b.api("wxticket/get_count", r -> map("count", "" + list(orders, r.account()).size()));
		b.api("wxticket/dec_code", r -> {
			Account a = r.account();
			String c = r.need("code", "请输入卡券号码"), type = r.get("type");
			if (!type.equals("0") && !type.equals("1"))
				throw new Fail("核销方式无效");
			for (Map<String, Object> u : list(used, a))
				if (c.equals(u.get("code")))
					throw new Fail("该卡券已核销");
			for (Map<String, Object> k : list(codes, a)) {
				if (c.equals(k.get("code"))) {
					list(codes, a).remove(k);
					k.putAll(map("type", type, "ctime", Store.now()));
					list(used, a).add(0, k);
					return map("message", "卡券核销成功");
				}
			}
			throw new Fail("卡券号码无效");
		});
		b.api("wxticket/get_code", r -> {
			List<Map<String, Object>> u = list(used, r.account());
			int start = Math.min(Math.max(Integer.parseInt(r.need("start", "缺少start")), 0), u.size());
			return new ArrayList<>(u.subList(start, Math.min(start + 20, u.size())));
		});
		b.api("wxticket/get_order", r -> {
			String s = r.need("status", "缺少status");
			if (!s.equals("-1") && !s.equals("0") && !s.equals("3"))
				throw new Fail("订单状态无效");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> o : list(orders, r.account()))
				if (s.equals("-1") || s.equals(o.get("status")))
					out.add(o);
			return out;
		});
		b.api("wxticket/update_status", r -> {
			Map<String, Object> o = order(r);
			if (!r.get("status").equals("3"))
				throw new Fail("订单状态无效");
			if (!o.get("status").equals("0"))
				throw new Fail("该订单已发货");
			o.put("status", "3");
			return map("message", "发货成功");
		});
		b.api("wxticket/get_order_print", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> o : list(orders, r.account()))
				if (o.get("isprint").equals("0"))
					out.add(0, o);
			return out;
		});
		b.api("wxticket/update_print", r -> {
			order(r).put("isprint", "1");
			return map("message", "操作成功");
		});

		// A customer buys a card of the merchant with this mobile: the card order and its code.
		b.stub("card_buy", r -> {
			Account a = Store.byMobile(r.get("mobile"));
			if (a == null)
				throw new Fail("账号不存在");
			int num = Integer.parseInt(r.p.getOrDefault("num", "1"));
			BigDecimal price = new BigDecimal(r.p.getOrDefault("price", "30")), freight = new BigDecimal(r.p.getOrDefault("freight", "0"));
			if (num < 1 || price.signum() <= 0 || freight.signum() < 0)
				throw new Fail("数量或金额无效");
			String title = r.p.getOrDefault("title", "礼品卡"), id = "" + Store.nextId(), now = Store.now();
			Map<String, Object> o = map("id", id, "ctime", now, "name", r.p.getOrDefault("name", "张三"), "phone",
					r.p.getOrDefault("phone", "13900000000"), "address", r.p.getOrDefault("address", "幸福路1号"), "status", "0",
					"goods_name", title, "goods_num", "" + num, "goods_price", price.setScale(2).toPlainString(), "freight",
					freight.setScale(2).toPlainString(), "isprint", "0");
			Map<String, Object> c = map("code", String.format("%012d", (long) (random.nextDouble() * 1e12)), "title", title, "ctime", now,
					"type", "", "orderid", id);
			list(orders, a).add(0, o);
			list(codes, a).add(c);
			return map("order", o, "code", c);
		});
	}

	private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> m, Account a) {
		return m.computeIfAbsent(a.s("uid"), k -> new ArrayList<>());
	}

	private static Map<String, Object> order(Req r) throws Fail {
		String id = r.need("id", "缺少订单id");
		for (Map<String, Object> o : list(orders, r.account()))
			if (id.equals(o.get("id")))
				return o;
		throw new Fail("订单不存在");
	}
}
