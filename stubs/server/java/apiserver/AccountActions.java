// Part of the API replacement server, written from the app's calls.
package apiserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Accounts (login, sendVerifyCode, checkVerifyCode, edit_display_name, setavatar) and misc (apps, newversion, feedback).
 * State, read by tests: users (id -> User, seeded from account.json), codes (mobile -> last SMS code),
 * avatars (path -> uploaded JPEG, served at that path), feedbacks (each {uid, telOrEmail, feedback}),
 * version (what newversion answers: versionCode, versionSize, releaseNotes, downUrl).
 */
public class AccountActions {

	public static class User {
		public String id, user_login, display_name, mobile, password, share_avatar;
	}

	static class Data {
		List<User> users;
		Map<String, Object> version;
		List<Map<String, Object>> apps;
	}

	public static Map<String, User> users;
	public static Map<String, String> codes;
	public static Map<String, byte[]> avatars = new LinkedHashMap<String, byte[]>();
	public static List<Map<String, String>> feedbacks;
	public static Map<String, Object> version;
	static Data seed;
	static int nextId;
	static final Random random = new Random();

	public static User user(String id) {
		return id == null ? null : users.get(id);
	}

	static User byMobile(String mobile) {
		for (User u : users.values()) {
			if (mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	static User me(Req req) throws ApiError {
		User u = user(req.userId());
		if (u == null) {
			throw new ApiError("请先登录");
		}
		return u;
	}

	static void register(ApiServer s) {
		seed = Seed.load("account", Data.class);
		users = new LinkedHashMap<String, User>();
		for (User u : seed.users) {
			users.put(u.id, u);
		}
		nextId = 100;
		codes = new LinkedHashMap<String, String>();
		avatars.clear();
		feedbacks = new ArrayList<Map<String, String>>();
		version = seed.version;

		s.on("login", req -> {
			String name = req.need("username");
			for (User u : users.values()) {
				if ((name.equals(u.user_login) || name.equals(u.mobile)) && req.need("password").equals(u.password)) {
					return ApiServer.map("ID", u.id, "id", u.id, "user_login", u.user_login, "display_name", u.display_name,
							"share_avatar", u.share_avatar, "mobile", u.mobile);
				}
			}
			throw new ApiError("用户名或密码错误");
		});
		s.on("sendVerifyCode", req -> {
			String mobile = req.need("mobile");
			String code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(mobile, code);
			// The code is only printed to standard output and kept in codes, never sent by SMS, so
			// a test reads it from there; smsId, returnstatus and taskID are made up from the
			// mobile and the code.
			System.out.println("[sms] " + mobile + " 验证码 " + code);
			return ApiServer.map("smsId", "sms" + mobile, "returnstatus", "Success", "message", "ok", "taskID", "t" + code.hashCode());
		});
		s.on("checkVerifyCode", req -> {
			String mobile = req.need("mobile");
			String code = codes.get(mobile);
			if (code == null || !code.equals(req.get("VerifyCode"))) {
				throw new ApiError("验证码错误");
			}
			String type = req.need("VerifyType");
			User other = byMobile(mobile);
			if (type.equals("reg")) {
				String name = req.need("username");
				String password = req.need("password");
				if (other != null) {
					throw new ApiError("该手机号已注册");
				}
				for (User u : users.values()) {
					if (name.equals(u.user_login)) {
						throw new ApiError("用户名已存在");
					}
				}
				User u = new User();
				u.id = String.valueOf(nextId++);
				u.user_login = name;
				u.display_name = name;
				u.mobile = mobile;
				u.password = password;
				u.share_avatar = "";
				users.put(u.id, u);
			} else if (type.equals("findpass")) {
				if (other == null) {
					throw new ApiError("该手机号未注册");
				}
				other.password = req.need("password");
			} else if (type.equals("bindmobile") || type.equals("changemobile")) {
				User u = me(req);
				if (other != null && other != u) {
					throw new ApiError("该手机号已被其他账号绑定");
				}
				u.mobile = mobile;
			} else {
				throw new ApiError("未知的验证类型");
			}
			codes.remove(mobile);
			return null;
		});
		s.on("edit_display_name", req -> {
			me(req).display_name = req.need("display_name");
			return null;
		});
		s.on("setavatar", req -> {
			User u = me(req);
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(req.need("avatar_base64"));
			} catch (IllegalArgumentException e) {
				throw new ApiError("图片格式错误");
			}
			String path = "/avatar/" + u.id + "-" + (avatars.size() + 1) + ".jpg";
			avatars.put(path, img);
			u.share_avatar = "http://" + req.get("Host", "api.example") + path;
			return ApiServer.map("share_avatar", u.share_avatar);
		});
		s.on("apps", req -> {
			ApiServer.Whole w = new ApiServer.Whole();
			w.put("apps_list", ApiServer.page(seed.apps, req));
			w.put("recommend_list", new ArrayList<Object>());
			return w;
		});
		s.on("newversion", req -> version);
		s.on("feedback", req -> {
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("uid", req.userId());
			f.put("telOrEmail", req.get("telOrEmail"));
			f.put("feedback", req.need("feedback"));
			feedbacks.add(f);
			return "success";
		});
	}
}
