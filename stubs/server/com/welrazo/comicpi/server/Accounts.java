// Stand-in for the app server's member API (/v0.3/member/): register, login, logout, member get and
// update, avatar upload, change_password, recover and device registration (aod), on in-memory users.
package com.welrazo.comicpi.server;

import com.welrazo.comicpi.server.StubServer.ApiError;
import com.welrazo.comicpi.server.StubServer.Reply;
import com.welrazo.comicpi.server.StubServer.Req;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import static com.welrazo.comicpi.server.StubServer.obj;

class Accounts {

	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	static class User {
		int id;
		String email, password, nickName = "", gender = "SECRET", introduction = "", mobile = "", lastLogin = "";
		String avatar;
	}

	final Map<String, User> byEmail = new LinkedHashMap<String, User>();
	final Map<String, User> tokens = new HashMap<String, User>();
	/** Uploaded avatars by their /media/ path. */
	final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	private int uploads;

	/** The member owning the "Authorization: token <t>" header; 401 otherwise. */
	User auth(Req r) {
		String h = r.headers.getFirst("Authorization");
		User u = h != null && h.startsWith("token ") ? tokens.get(h.substring(6).trim()) : null;
		if (u == null) {
			throw new ApiError(401, "not_authenticated", "请先登录");
		}
		return u;
	}

	Reply handle(Req r, String[] segments) throws Exception {
		String op = segments[0];
		if ("register".equals(op)) {
			r.require("POST");
			String email = r.formField("email").trim(), password = r.formField("password");
			if (!EMAIL.matcher(email).matches()) {
				throw new ApiError(400, "invalid_email", "邮箱格式不正确");
			} else if (password.length() < 6) {
				throw new ApiError(400, "invalid_password", "密码至少需要6位");
			} else if (byEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
				throw new ApiError(400, "email_taken", "该邮箱已被注册");
			}
			User u = new User();
			u.id = byEmail.size() + 1;
			u.email = email;
			u.password = password;
			u.avatar = r.base + "/media/avatar/default.png";
			byEmail.put(email.toLowerCase(Locale.ROOT), u);
			JSONObject json = json(u);
			json.put("token", newToken(u));
			return new Reply(201, json);
		} else if ("login".equals(op)) {
			r.require("POST");
			User u = byEmail.get(r.formField("email").trim().toLowerCase(Locale.ROOT));
			if (u == null || !u.password.equals(r.formField("password"))) {
				throw new ApiError(400, "invalid_credentials", "邮箱或密码错误");
			}
			u.lastLogin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			return new Reply(200, obj("token", newToken(u)));
		} else if ("logout".equals(op)) {
			r.require("POST");
			String h = r.headers.getFirst("Authorization");
			if (h == null || !h.startsWith("token ")) {
				throw new ApiError(401, "not_authenticated", "请先登录");
			}
			// A token that is no longer known counts as already logged out.
			tokens.remove(h.substring(6).trim());
			return new Reply(200, obj("detail", "已退出登录"));
		} else if ("recover".equals(op)) {
			r.require("POST");
			String email = r.formField("username_or_email").trim();
			if (!byEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
				throw new ApiError(400, "not_found", "该邮箱未注册");
			}
			// Only checks that the address is registered, then replies; no mail is sent here,
			// whatever the reply text says.
			return new Reply(200, obj("message", "重置密码的邮件已发送至 " + email));
		} else if ("aod".equals(op)) {
			r.require("POST");
			auth(r);
			String device = r.formField("device_identity");
			if (device.length() == 0) {
				throw new ApiError(400, "invalid", "缺少设备标识");
			}
			// The device identity is echoed back but is not stored anywhere, so nothing later
			// reads it.
			return new Reply(201, obj("device_identity", device));
		}
		// <id>/ and <id>/change_password/: the member is the token's owner, whatever the id.
		User u = auth(r);
		if (segments.length > 1 && "change_password".equals(segments[1])) {
			r.require("POST");
			if (!u.password.equals(r.formField("old_password"))) {
				throw new ApiError(400, "wrong_password", "原密码错误");
			} else if (r.formField("new_password").length() < 6) {
				throw new ApiError(400, "invalid_password", "密码至少需要6位");
			}
			u.password = r.formField("new_password");
			return new Reply(200, obj("message", "密码修改成功"));
		} else if ("GET".equals(r.method)) {
			return new Reply(200, json(u));
		} else if (r.contentType.startsWith("multipart/form-data")) {
			byte[] image = part(r, "avatar");
			String path = "/media/avatar/" + u.id + "-" + (++uploads) + ".jpg";
			avatars.put(path, image);
			u.avatar = r.base + path;
			return new Reply(200, obj("avatar", u.avatar));
		}
		String gender = r.formField("gender");
		if (gender.length() != 0) {
			if (!Arrays.asList("MALE", "FEMALE", "SECRET").contains(gender)) {
				throw new ApiError(400, "invalid_gender", "性别无效");
			}
			u.gender = gender;
		}
		u.nickName = r.formField("nick_name").length() != 0 ? r.formField("nick_name") : u.nickName;
		u.introduction = r.formField("introduction").length() != 0 ? r.formField("introduction") : u.introduction;
		return new Reply(200, json(u));
	}

	private String newToken(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return token;
	}

	private static JSONObject json(User u) {
		// is_active and is_valid_email are fixed values here, the same for every member, and
		// mobile stays empty because no call sets it.
		return obj("id", u.id, "email", u.email, "nick_name", u.nickName, "gender", u.gender, "is_active", true,
				"is_valid_email", 0, "avatar", u.avatar, "introduction", u.introduction,
				"last_login", u.lastLogin, "mobile", u.mobile);
	}

	/** The bytes of the multipart part with the given name. */
	private static byte[] part(Req r, String name) {
		int b = r.contentType.indexOf("boundary=");
		if (b < 0) {
			throw new ApiError(400, "invalid", "缺少 boundary");
		}
		byte[] delim = ("--" + r.contentType.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = r.body;
		for (int at = indexOf(body, delim, 0); at >= 0; ) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
			int next = indexOf(body, delim, at + delim.length);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
			if (head.contains("name=\"" + name + "\"")) {
				return Arrays.copyOfRange(body, headEnd + 4, next - 2);
			}
			at = next;
		}
		throw new ApiError(400, "invalid", "缺少字段 " + name);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
