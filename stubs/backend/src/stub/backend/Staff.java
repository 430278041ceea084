// Stand-in backend for tests and local runs: a merchant's staff (list, add/edit with photo, delete), each belonging to one of the merchant's shops.
package stub.backend;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import stub.backend.Backend.Req;
import stub.backend.Store.Account;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stub.backend.Store.map;

public class Staff {
	/** Staff rows by the merchant's uid; supplier_name is filled from the shop on each answer. */
	private static final Map<String, List<Map<String, Object>>> byMerchant = new HashMap<>();

	static void register(Backend b) {
		b.api("employee/get_employee", r -> {
			List<Map<String, Object>> list = list(r.account());
			for (Map<String, Object> s : list)
				named(s);
			return list.isEmpty() ? null : list;
		});
		b.api("employee/update_employee", r -> {
			Account a = r.account();
			boolean add = r.need("suid", "缺少员工编号").equals("0");
			Map<String, Object> s = add ? null : find(r);
			String realname = r.need("realname", "请输入员工姓名"), pwd = r.need("pwd", "请输入密码"), sex = r.get("sex");
			if (!sex.equals("1") && !sex.equals("2"))
				throw new Fail("请选择性别");
			r.need("sid", "请选择所属店铺");
			String sid = Shops.mine(r).get("sid").toString();
			if (add) {
				String wsc = "" + (80000000 + Store.nextId());
				s = map("suid", "" + Store.nextId(), "pwd", "", "mobile", "", "email", "", "realname", "", "idcardno", "", "image", "",
						"sex", "", "description", "", "name", wsc, "ip", "", "ctime", Store.now(), "lasttime", "0", "status", "0", "sid", "",
						"muid", a.s("uid"), "wsc_num", wsc, "parent_uid", a.s("uid"), "type", "b1", "supplier_name", "");
				list(a).add(s);
			}
			s.putAll(map("realname", realname, "pwd", md5(pwd), "sex", sex, "sid", sid));
			if (r.files.containsKey("image"))
				s.put("image", r.files.get("image"));
			r.message = add ? "添加员工成功" : "修改员工成功";
			return named(s);
		});
		b.api("employee/del_employee", r -> {
			list(r.account()).remove(find(r));
			r.message = "删除成功";
			return null;
		});
	}

	private static List<Map<String, Object>> list(Account a) {
		return byMerchant.computeIfAbsent(a.s("uid"), k -> new ArrayList<>());
	}

	/** The logged-in merchant's staff member named by the request's suid. */
	private static Map<String, Object> find(Req r) throws Fail {
		String suid = r.need("suid", "缺少员工编号");
		for (Map<String, Object> s : list(r.account()))
			if (s.get("suid").equals(suid))
				return s;
		throw new Fail("员工不存在");
	}

	private static Map<String, Object> named(Map<String, Object> s) {
		Map<String, Object> shop = Shops.bySid(s.get("sid").toString());
		s.put("supplier_name", shop == null ? "" : shop.get("company"));
		return s;
	}

	private static String md5(String pwd) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(pwd.getBytes(UTF_8)));
	}
}
