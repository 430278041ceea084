// Stand-in backend for tests and local runs: accounts, sign-up, login, merchant applications, profile, app version.
package stub.backend;

import com.google.gson.JsonObject;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import stub.backend.Backend.Req;
import stub.backend.Store.Account;

import static stub.backend.Store.map;

class Accounts {
	private static JsonObject version;
	private static final Random random = new Random();

	static void register(Backend b) {
		version = b.seed.getAsJsonObject("version");
		b.api("task/upgrade", r -> version);
		b.api("authority/register_send_authod", r -> {
			String m = mobile(r);
			if (Store.byMobile(m) != null)
				throw new Fail("该手机号已注册");
			return send(m);
		});
		b.api("authority/find_pwd_send_authod", r -> {
			String m = mobile(r);
			if (Store.byMobile(m) == null)
				throw new Fail("该手机号未注册");
			return send(m);
		});
		b.api("authority/register", r -> {
			String m = mobile(r), pwd = r.need("pwd", "请输入密码");
			if (Store.byMobile(m) != null)
				throw new Fail("该手机号已注册");
			code(r, m);
			Account a = new Account();
			int id = Store.nextId();
			a.putAll(map("uid", "" + id, "login_token", UUID.randomUUID().toString().replace("-", ""), "name", m, "image", "",
					"type", "a", "realname", "", "mobile", m, "wsc_num", "" + (80000000 + id), "idcardno", "",
					"shopmaxnum", "0", "shopmode", "0", "count", "0"));
			a.pwd = pwd;
			Store.accounts.add(a);
			Store.tokens.put(a.s("login_token"), a);
			r.message = "注册成功";
			return a;
		});
		b.api("authority/index", r -> {
			String n = r.need("name", "请输入账号"), pwd = r.need("pwd", "请输入密码");
			for (Account a : Store.accounts) {
				if (n.equals(a.get("mobile")) || n.equals(a.get("wsc_num"))) {
					if (!a.pwd.equals(pwd))
						throw new Fail("密码错误");
					a.appid = r.get("appid");
					r.message = "登录成功";
					return a;
				}
			}
			throw new Fail("账号不存在");
		});
		b.api("authority/find_pwd", r -> {
			String m = mobile(r);
			Account a = Store.byMobile(m);
			if (a == null)
				throw new Fail("该手机号未注册");
			String w = r.get("Wsc_num"), pwd = r.need("pwd", "请输入新密码");
			if (!w.isEmpty() && !w.equals(a.get("wsc_num")))
				throw new Fail("松彩号与手机号不匹配");
			code(r, m);
			a.pwd = pwd;
			return map("message", "密码已重置，请重新登录");
		});
		b.api("userinfo/get_user_app_login", r -> {
			Account a = r.account();
			return a.appid.isEmpty() ? "" : map("appid", a.appid);
		});
		b.api("supplier_apply/apply_person", r -> apply(r, false));
		b.api("supplier_apply/apply_company", r -> apply(r, true));
		b.api("supplier_apply/get_supplier_info", r -> {
			Account a = r.account();
			if (a.apply == null)
				throw new Fail("暂无商家信息");
			return a.apply;
		});
		b.api("userinfo/change_info", r -> {
			Account a = r.account();
			String image = r.files.get("image");
			if (image == null)
				throw new Fail("请选择头像");
			a.put("image", image);
			r.message = "头像修改成功";
			return a;
		});
		b.api("userinfo/change_pwd", r -> {
			Account a = r.account();
			String old = r.need("old_pwd", "老密码不能为空"), pwd = r.need("pwd", "新密码不能为空");
			if (!a.pwd.equals(old))
				throw new Fail("老密码错误");
			a.pwd = pwd;
			r.message = "密码修改成功，请重新登录";
			return "";
		});
		b.api("userinfo/bund", r -> {
			Account a = r.account();
			String m = mobile(r);
			if (Store.byMobile(m) != null)
				throw new Fail("该手机号已被绑定");
			code(r, m);
			a.put("mobile", m);
			r.message = "绑定成功";
			return a;
		});
		b.api("userinfo/unbund", r -> {
			Account a = r.account();
			if (a.s("mobile").isEmpty())
				throw new Fail("未绑定手机号");
			a.put("mobile", "");
			r.message = "解绑成功";
			return "";
		});

		b.stub("code", r -> {
			String m = r.get("mobile"), c = Store.codes.get(m);
			if (c == null)
				throw new Fail("没有发给该手机号的验证码");
			return map("mobile", m, "code", c);
		});
		b.stub("publish_version", r -> {
			int n = Integer.parseInt(r.need("version_code", "缺少version_code"));
			JsonObject v = version.deepCopy();
			String now = Store.now();
			v.addProperty("id", "" + (version.get("id").getAsInt() + 1));
			v.addProperty("version_id", "1." + (n - 1));
			v.addProperty("version_code", "" + n);
			v.addProperty("apk_url", b.putFile("PK\3\4stub".getBytes(), "apk"));
			v.addProperty("upgrade_point", r.p.getOrDefault("upgrade_point", "发现新版本，请更新"));
			v.addProperty("ctime", now);
			v.addProperty("utime", now);
			return version = v;
		});
		b.stub("approve", r -> {
			Account a = Store.byMobile(r.get("mobile"));
			if (a == null)
				throw new Fail("账号不存在");
			if (a.apply == null)
				throw new Fail("该账号没有提交申请");
			a.apply.putAll(map("apply_status", "1", "msg", "审核通过", "otime", Store.now()));
			a.putAll(map("type", r.p.getOrDefault("type", "b"), "shopmode", r.p.getOrDefault("shopmode", "0"),
					"shopmaxnum", r.p.getOrDefault("shopmaxnum", "1"), "realname", a.apply.get("realname"), "idcardno", a.apply.get("idcardno")));
			return a;
		});
	}

	private static String mobile(Req r) throws Fail {
		String m = r.need("mobile", "请输入手机号");
		if (!m.matches("1\\d{10}"))
			throw new Fail("请输入正确格式的手机号");
		return m;
	}

	private static Object send(String m) {
		// The six-digit code is only stored in Store.codes, where the /stub/code handler reads it
		// back; despite the "验证码已发送" reply, no message goes to any phone.
		Store.codes.put(m, String.format("%06d", random.nextInt(1000000)));
		return map("message", "验证码已发送");
	}

	private static void code(Req r, String m) throws Fail {
		if (!r.need("authcode", "请输入验证码").equals(Store.codes.get(m)))
			throw new Fail("验证码错误");
		Store.codes.remove(m);
	}

	private static String file(Req r, String k, String failMessage) throws Fail {
		String url = r.files.get(k);
		if (url == null)
			throw new Fail(failMessage);
		return url;
	}

	private static Object apply(Req r, boolean company) throws Fail {
		Account a = r.account();
		if (!a.s("type").equals("a"))
			throw new Fail("您已经是商家，无需重复申请");
		Map<String, Object> p = company
				? map("company_name", r.need("company_name", "请输入公司名称"), "company_license_num", r.need("company_license_num", "请输入营业执照号"),
						"company_mobile", r.need("company_mobile", "请输入联系电话"), "mobile", a.s("mobile"))
				: map("company_name", "", "company_license_num", "", "company_mobile", "", "mobile", r.need("mobile", "请输入手机号"));
		p.putAll(map("realname", r.need("realname", "请输入真实姓名"), "idcardno", r.need("idcardno", "请输入身份证号")));
		p.put("idcardimg", file(r, "idcardimg1", "请上传身份证正面照片") + "," + file(r, "idcardimg2", "请上传身份证背面照片"));
		p.put("company_img", company ? file(r, "company_img", "请上传营业执照照片") : "");
		a.apply = map("id", "" + Store.nextId(), "uid", a.s("uid"), "realname", p.get("realname"), "mobile", p.get("mobile"), "address", "",
				"idcardno", p.get("idcardno"), "idcardimg", p.get("idcardimg"), "company_name", p.get("company_name"),
				"company_license_num", p.get("company_license_num"), "company_address", "", "company_valid_time", "",
				"company_img", p.get("company_img"), "company_mobile", p.get("company_mobile"), "apply_status", "0", "msg", "",
				"referral", r.get("referral"), "did", "", "type", company ? "1" : "0", "otime", "", "ctime", Store.now(),
				"flag", company ? "1" : "0");
		return map("message", "申请已提交，请等待审核");
	}
}
