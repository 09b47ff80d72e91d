// Stand-in for the backend's account side: SMS codes, register, login, reset password, profile, VIP code, feedback, version, install and activity reports, more apps.
package backend;

import static backend.Backend.*;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AccountApi {
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register() {
		on("/mobile_users/verify_phone", r -> sms(r.p("phone"), false));
		on("/mobile_users/new_verify", r -> sms(r.p("phone"), true));
		on("/mobile_users/verify_code", r -> {
			String phone = r.p("phone"), code = smsCodes.get(phone);
			if (code == null || !code.equals(r.p("verify_code"))) {
				return tip(1, "验证码错误");
			}
			smsCodes.remove(phone);
			verifiedPhones.add(phone);
			return tip(0, "验证成功");
		});
		on("/mobile_users/register", r -> {
			String phone = r.p("phone");
			if (byPhone(phone) != null) {
				return tip(1, "该手机号已注册");
			}
			if (!verifiedPhones.remove(phone) || r.p("password").isEmpty()) {
				return tip(1, "请先验证手机号");
			}
			Rec u = new Rec();
			u.put("id", String.valueOf(nextUser++));
			u.put("kind", "student");
			u.put("role", "1");
			u.put("phone", phone);
			u.put("password", r.p("password"));
			u.put("username", "匿名");
			u.put("avatar", avatar(u.s("id")));
			users.put(u.s("id"), u);
			return tip(0, "注册成功");
		});
		on("/mobile_users/reset_password", r -> {
			Rec u = byPhone(r.p("phone"));
			if (u == null || !verifiedPhones.remove(r.p("phone")) || r.p("password").isEmpty()) {
				return tip(1, "请先验证手机号");
			}
			u.put("password", r.p("password"));
			return tip(0, "密码已重置");
		});
		on("/mobile_users/login", r -> {
			Rec u = byPhone(r.p("phone"));
			if (u == null || !u.s("password").equals(r.p("password"))) {
				return obj("code", 1, "tip", "手机号或密码错误", "role", "");
			}
			// A teacher's reply has teacher_id instead of user_id: that is how the app tells them apart.
			boolean teacher = u.s("kind").equals("teacher");
			return obj("code", 0, "tip", "登录成功", teacher ? "teacher_id" : "user_id", u.s("id"),
					"username", u.s("username"), "avatar", u.s("avatar"), "role", u.s("role"));
		});
		on("/mobile_users/closed_beta", r -> seedList("beta_codes").contains(r.p("code")) ? tip(0, "内测码正确") : tip(1, "内测码错误"));
		on("/mobile_users/trainee_verify", r -> {
			Rec u = users.get(r.p("user_id"));
			JsonElement teacher = seed.getAsJsonObject("trainee_codes").get(r.p("verify_code"));
			if (u == null || teacher == null) {
				return tip(1, "学员号错误");
			}
			u.put("role", "2");
			u.put("trainee_of", teacher.getAsString());
			return tip(0, "验证成功");
		});
		on("/mobile_users/modify_username", r -> set(r, "username"));
		on("/(mobile_users|teachers)/update_avatar", r -> set(r, "avatar"));
		on("/feedbacks", r -> {
			log("feedbacks", r);
			return obj("return", "1");
		});
		on("/api/v1/analyses/create", r -> {
			log("installs", r);
			return obj("status", "1");
		});
		on("/api/v1/activities/create", r -> {
			log("activities", r);
			return obj("status", "1");
		});
		on("/version_manages/version_update\\.json", r -> obj("data", List.of(seed.get("version"))));
		on("/more_apps/category\\.json", r -> obj("total", seed.getAsJsonArray("more_apps").size(), "data", seed.get("more_apps")));
		// The update's download: the apk stored under "app.apk".
		on("/(android|app-android)/app\\.apk", r -> new Raw("application/vnd.android.package-archive", objects.get("app.apk")));
		on("/down\\.html", r -> new Raw("text/html; charset=utf-8",
				("<html><body><a href=\"http://apk.example/android/app.apk\">" + seed.getAsJsonObject("version").get("app_name").getAsString()
						+ "</a></body></html>").getBytes(StandardCharsets.UTF_8)));
	}

	/** Makes an SMS code for the phone and "sends" it: printed on stdout and kept in a system property. */
	private static Map<String, Object> sms(String phone, boolean mustExist) {
		if (phone.isEmpty()) {
			return tip(1, "手机号不能为空");
		}
		if ((byPhone(phone) != null) != mustExist) {
			return tip(1, mustExist ? "该手机号未注册" : "该手机号已注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		smsCodes.put(phone, code);
		System.setProperty("backend.sms." + phone, code);
		System.out.println("SMS to " + phone + ": verify code " + code);
		return tip(0, "验证码已发送");
	}

	private static Map<String, Object> set(Backend.Req r, String field) {
		Rec u = users.get(r.p("id"));
		if (u == null || r.p(field).isEmpty()) {
			return tip(1, "修改失败");
		}
		u.put(field, r.p(field));
		return tip(0, "修改成功");
	}

	private static List<String> seedList(String key) {
		List<String> out = new ArrayList<>();
		seed.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
		return out;
	}
}
