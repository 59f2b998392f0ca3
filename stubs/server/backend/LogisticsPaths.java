// Part of the backend stand-in (see Backend): the paths of the logistics circle.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The logistics circle's posts (table "posts"): the circle and a user's own posts by type (MSG_TYPE
 * ZP, QZ, QG, ZR; empty for all), newest first and paged; a post's details; posting, editing and
 * deleting one's own posts.
 */
class LogisticsPaths {

	private static final String[] ITEM = { "MSG_PULISH_ID", "MSG_TITLE", "MSG_CONTENT", "CREATE_TIME", "USER_CN",
			"USER_MOBILE" };
	private static final String[] EDITED = { "MSG_TYPE", "MSG_TITLE", "MSG_CONTENT", "USER_CN", "USER_MOBILE" };

	static void register(final Backend b) {
		b.route("rzhtApp_common/logisticsCircle_list", r -> page(r, b.table("posts")));
		b.route("rzhtApp_common/my_logisticsCircle", r -> page(r, b.filter("posts", "USER_ID", r.f("USER_ID"))));
		b.route("rzhtApp_common/logisticsCircleInfo", r -> {
			Map<String, Object> post = b.find("posts", "MSG_PULISH_ID", r.f("MSG_PULISH_ID"));
			if (post == null) {
				return Backend.fail("信息不存在");
			}
			Map<String, Object> answer = Backend.ok();
			answer.putAll(post);
			answer.remove("USER_ID");
			return answer;
		});
		b.route("rzhtApp_common/release_logisticsCircle", r -> {
			if (b.find("users", "USER_ID", r.f("USER_ID")) == null) {
				return Backend.fail("请先登录");
			}
			Map<String, Object> post = new LinkedHashMap<String, Object>();
			post.put("MSG_PULISH_ID", b.newId("posts", "MSG_PULISH_ID"));
			post.put("USER_ID", r.f("USER_ID"));
			post.put("CREATE_TIME", String.valueOf(System.currentTimeMillis()));
			String missing = copy(r, post);
			if (missing != null) {
				return Backend.fail("缺少" + missing);
			}
			b.table("posts").add(post);
			return done("发布成功");
		});
		b.route("rzhtApp_common/edit_logisticsCircle", r -> {
			Map<String, Object> post = own(b, r);
			if (post == null) {
				return Backend.fail("无权修改该信息");
			}
			Map<String, Object> edited = new LinkedHashMap<String, Object>(post);
			String missing = copy(r, edited);
			if (missing != null) {
				return Backend.fail("缺少" + missing);
			}
			post.putAll(edited);
			return done("修改成功");
		});
		b.route("rzhtApp_common/delete_logisticsCircle", r -> {
			Map<String, Object> post = own(b, r);
			if (post == null) {
				return Backend.fail("无权删除该信息");
			}
			b.table("posts").remove(post);
			return done("删除成功");
		});
	}

	/** The post named by MSG_PULISH_ID if USER_ID wrote it, else null. */
	private static Map<String, Object> own(Backend b, Req r) {
		Map<String, Object> post = b.find("posts", "MSG_PULISH_ID", r.f("MSG_PULISH_ID"));
		return post != null && Backend.s(post.get("USER_ID")).equals(r.f("USER_ID")) ? post : null;
	}

	/** Copies the posted fields of a post; the name of the first one empty, or null. */
	private static String copy(Req r, Map<String, Object> post) {
		for (String field : EDITED) {
			if (r.f(field) == null || r.f(field).isEmpty()) {
				return field;
			}
			post.put(field, r.f(field));
		}
		return null;
	}

	private static Map<String, Object> done(String msg) {
		Map<String, Object> answer = Backend.ok();
		answer.put("messageInfo", msg);
		return answer;
	}

	/** The posts of the type MSG_TYPE (all if empty), newest first: page currentPage of showCount. */
	private static Map<String, Object> page(Req r, List<Map<String, Object>> posts) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		String type = r.f("MSG_TYPE");
		for (Map<String, Object> post : posts) {
			if (type == null || type.isEmpty() || type.equals(Backend.s(post.get("MSG_TYPE")))) {
				found.add(post);
			}
		}
		found.sort(Comparator.comparing((Map<String, Object> p) -> Long.parseLong(Backend.s(p.get("CREATE_TIME"))))
				.reversed());
		int current = Integer.parseInt(r.f("currentPage"));
		int show = Integer.parseInt(r.f("showCount"));
		int from = Math.min(found.size(), (current - 1) * show);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> post : found.subList(from, Math.min(found.size(), from + show))) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			for (String field : ITEM) {
				item.put(field, post.get(field));
			}
			list.add(item);
		}
		Map<String, Object> answer = Backend.ok();
		answer.put("currentPage", current);
		answer.put("showCount", show);
		answer.put("totalResult", found.size());
		answer.put("totalPage", (found.size() + show - 1) / show);
		answer.put("currentResult", from);
		answer.put("entityOrField", false);
		answer.put("lcList", list);
		return answer;
	}
}
