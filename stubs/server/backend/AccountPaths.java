// Part of the backend stand-in (see Backend): the paths of logging in and of a forgotten password.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Log in, a user's details (its figures computed from the tables, see MePaths.figures), and the
 * forgotten password: is the phone registered, send a code by SMS (the stand-in prints it and
 * keeps it in the table "captchas"), check it, set the password.
 */
public class AccountPaths {

	private static final Random RANDOM = new Random();

	static void register(final Backend b) {
		b.route("rzhtApp_common/login", r -> {
			Map<String, Object> user = b.find("users", "PHONE", r.f("phone"));
			if (user == null || r.f("password") == null || !r.f("password").equals(Backend.s(user.get("PASSWORD")))) {
				return Backend.fail("用户名或密码错误");
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("USER_ID", user.get("USER_ID"));
			return answer;
		});
		b.route("rzhtApp_common/appUser_info", r -> {
			Map<String, Object> user = b.find("users", "USER_ID", r.f("USER_ID"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			Map<String, Object> answer = Backend.ok();
			answer.putAll(user);
			answer.remove("PASSWORD");
			MePaths.figures(b, answer);
			return answer;
		});
		b.route("rzhtApp_common/checkPhone", r -> {
			Map<String, Object> user = b.find("users", "PHONE", r.f("phone"));
			Map<String, Object> answer = Backend.ok();
			answer.put("childStatus", user == null ? "noUser" : "hasUser");
			if (user != null) {
				answer.put("USER_TYPE", user.get("USER_TYPE"));
			}
			return answer;
		});
		b.route("rzhtApp_common/send", r -> {
			String phone = r.f("phone");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			b.table("captchas").removeAll(b.filter("captchas", "phone", phone));
			Map<String, Object> rec = new LinkedHashMap<String, Object>();
			rec.put("phone", phone);
			rec.put("busType", r.f("busType"));
			rec.put("captcha", code);
			b.table("captchas").add(rec);
			System.out.println("backend: SMS code for " + phone + " (busType " + r.f("busType") + "): " + code);
			return Backend.ok("验证码已发送");
		});
		b.route("rzhtApp_common/checkCaptcha", r -> {
			Map<String, Object> rec = b.find("captchas", "phone", r.f("phone"));
			if (rec == null || !rec.get("captcha").equals(r.f("captcha"))
					|| !String.valueOf(rec.get("busType")).equals(String.valueOf(r.f("busType")))) {
				return Backend.fail("验证码错误");
			}
			return Backend.ok();
		});
		b.route("rzhtApp_common/updatePassword", r -> {
			Map<String, Object> user = b.find("users", "PHONE", r.f("phone"));
			if (user == null) {
				return Backend.fail("该手机号未注册");
			}
			user.put("PASSWORD", r.f("password"));
			return Backend.ok("密码修改成功");
		});
	}

	/** The last code sent by SMS to the phone, null if none. */
	public static String lastCode(Backend b, String phone) {
		Map<String, Object> rec = b.find("captchas", "phone", phone);
		return rec == null ? null : Backend.s(rec.get("captcha"));
	}
}
