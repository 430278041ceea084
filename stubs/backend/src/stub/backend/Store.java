// Stand-in backend for tests and local runs: shared in-memory state (accounts, tokens, sms codes, ids).
package stub.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	static class Account extends LinkedHashMap<String, Object> {
		String pwd, appid = "";
		Map<String, Object> apply;
		List<Map<String, Object>> shops = new ArrayList<>();

		String s(String k) {
			Object v = get(k);
			return v == null ? "" : v.toString();
		}
	}

	static final List<Account> accounts = new ArrayList<>();
	static final Map<String, Account> tokens = new HashMap<>();
	static final Map<String, String> codes = new HashMap<>();
	private static int ids;

	static int nextId() {
		return ++ids;
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Account byToken(String token) throws Fail {
		Account a = tokens.get(token);
		if (a == null)
			throw new Fail("请先登录");
		return a;
	}

	static Account byMobile(String mobile) {
		for (Account a : accounts)
			if (!mobile.isEmpty() && mobile.equals(a.get("mobile")))
				return a;
		return null;
	}
}
