// Part of the backend stand-in (see Backend): the paths of my team (friends and friend requests).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Friendships are kept in the table "friends", one record a direction (USER_ID has FRD_ID);
 * requests in "friendRequests" (USER_ID asks FRD_ID; AUDIT_STATUS 0 waiting, 1 ignored, 2 added,
 * 3 added and deleted since).
 */
class TeamPaths {

	static void register(Backend b) {
		b.route("rzhtApp_common/friend/friend_list", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> f : b.filter("friends", "USER_ID", r.f("user_id"))) {
				Map<String, Object> u = b.find("users", "USER_ID", f.get("FRD_ID"));
				if (u == null) {
					continue;
				}
				Map<String, Object> item = copy(u, "NAME", "USERNAME", "USER_TYPE", "ENT_NAME", "HEAD_URL", "PLATE_NO",
						"PLATE_TYPE", "PLATE_PROVINCE_CN", "UPPER_CAPITAL");
				item.putAll(f);
				item.put("FRD_TYPE", u.get("USER_TYPE"));
				item.put("DEL_FLAG", "0");
				item.put("FRD_DEL_FLAG", "N");
				list.add(item);
			}
			int waiting = 0;
			for (Map<String, Object> q : b.filter("friendRequests", "FRD_ID", r.f("user_id"))) {
				waiting += "0".equals(Backend.s(q.get("AUDIT_STATUS"))) ? 1 : 0;
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("NEW_AMOUNT", waiting);
			answer.put("friendList", list);
			return answer;
		});
		b.route("rzhtApp_common/friend/searchDriver", r -> search(b, r, "SJ"));
		b.route("rzhtApp_common/friend/searchCZ", r -> search(b, r, "CZ"));
		b.route("rzhtApp_common/friend/requestAddFriend", r -> {
			String me = r.f("USER_ID"), other = r.f("FRD_ID");
			if (b.find("users", "USER_ID", me) == null || b.find("users", "USER_ID", other) == null || me.equals(other)) {
				return Backend.fail("用户不存在");
			}
			if (friendship(b, me, other) != null) {
				return Backend.fail("对方已经是您的好友");
			}
			for (Map<String, Object> q : b.filter("friendRequests", "USER_ID", me)) {
				if (other.equals(Backend.s(q.get("FRD_ID"))) && "0".equals(Backend.s(q.get("AUDIT_STATUS")))) {
					return Backend.fail("已发送过好友请求，请等待对方同意");
				}
			}
			Map<String, Object> q = new LinkedHashMap<String, Object>();
			q.put("APPLY_ID", b.newId("friendRequests", "APPLY_ID"));
			q.put("USER_ID", me);
			q.put("FRD_ID", other);
			q.put("AUDIT_STATUS", "0");
			q.put("CREATE_TIME", String.valueOf(System.currentTimeMillis()));
			b.table("friendRequests").add(0, q);
			return Backend.ok("好友请求已发送");
		});
		b.route("rzhtApp_common/friend/searchNewFriend", r -> {
			Map<String, Object> me = b.find("users", "USER_ID", r.f("USER_ID"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> q : b.filter("friendRequests", "FRD_ID", r.f("USER_ID"))) {
				Map<String, Object> u = b.find("users", "USER_ID", q.get("USER_ID"));
				if (u == null || me == null) {
					continue;
				}
				Map<String, Object> item = copy(q, "USER_ID", "APPLY_ID", "AUDIT_STATUS", "FRD_ID");
				item.put("APPLY_NAME", name(u));
				item.put("APPLY_PHONE", u.get("PHONE"));
				item.put("HEAD_URL", u.get("HEAD_URL"));
				item.put("DEL_FLAG", "0");
				item.put("RESPONSE_NAME", name(me));
				item.put("RESPONSE_PHONE", me.get("PHONE"));
				list.add(item);
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("newFriendList", list);
			return answer;
		});
		b.route("rzhtApp_common/friend/agreeAddFriend", r -> {
			Map<String, Object> q = b.find("friendRequests", "APPLY_ID", r.f("APPLY_ID"));
			if (q == null || !Backend.s(q.get("FRD_ID")).equals(r.f("USER_ID"))
					|| !Backend.s(q.get("USER_ID")).equals(r.f("FRD_ID"))) {
				return Backend.fail("好友请求不存在");
			}
			q.put("AUDIT_STATUS", "2");
			if (friendship(b, r.f("USER_ID"), r.f("FRD_ID")) == null) {
				befriend(b, r.f("USER_ID"), r.f("FRD_ID"));
				befriend(b, r.f("FRD_ID"), r.f("USER_ID"));
			}
			return Backend.ok("已添加");
		});
		b.route("rzhtApp_common/friend/refuseAddFriend", r -> {
			Map<String, Object> q = b.find("friendRequests", "APPLY_ID", r.f("APPLY_ID"));
			if (q == null || !"0".equals(Backend.s(q.get("AUDIT_STATUS")))) {
				return Backend.fail("好友请求不存在");
			}
			q.put("AUDIT_STATUS", "1");
			return Backend.ok();
		});
		b.route("rzhtApp_common/friend/deleteFriend", r -> {
			String me = r.f("USER_ID"), other = r.f("FRD_ID");
			Map<String, Object> mine = friendship(b, me, other);
			if (mine == null) {
				return Backend.fail("对方不是您的好友");
			}
			b.table("friends").remove(mine);
			b.table("friends").remove(friendship(b, other, me));
			for (Map<String, Object> q : b.table("friendRequests")) {
				String from = Backend.s(q.get("USER_ID")), to = Backend.s(q.get("FRD_ID"));
				if ((me.equals(from) && other.equals(to) || me.equals(to) && other.equals(from))
						&& "2".equals(Backend.s(q.get("AUDIT_STATUS")))) {
					q.put("AUDIT_STATUS", "3");
				}
			}
			return Backend.ok("删除成功");
		});
	}

	/** Users of the type (other than the asker) whose name, company or phone holds the keyword. */
	private static Object search(Backend b, Req r, String type) {
		String keyword = r.f("keyword") == null ? "" : r.f("keyword").trim();
		if (keyword.isEmpty()) {
			return Backend.fail("请输入搜索条件");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : b.filter("users", "USER_TYPE", type)) {
			if (Backend.s(u.get("USER_ID")).equals(r.f("USER_ID"))) {
				continue;
			}
			String text = u.get("NAME") + " " + u.get("ENT_NAME") + " " + u.get("PHONE");
			if (text.contains(keyword)) {
				Map<String, Object> item = copy(u, "ENT_NAME", "HEAD_URL", "NAME", "PHONE", "USERNAME", "USER_ID", "USER_TYPE");
				Map<String, Object> f = friendship(b, r.f("USER_ID"), u.get("USER_ID"));
				if (f != null) {
					item.put("FRIENDS_ID", f.get("FRIENDS_ID"));
				}
				item.put("BZ", "SJ".equals(type) ? "" + u.get("PLATE_PROVINCE_CN") + u.get("UPPER_CAPITAL")
						+ u.get("PLATE_NO") + " " + u.get("CAR_TYPE_CN") : u.get("NAME"));
				list.add(item);
			}
		}
		Map<String, Object> answer = Backend.ok();
		answer.put("searchList", list);
		return answer;
	}

	/** The record of "friends" by which me has other as a friend, or null. */
	private static Map<String, Object> friendship(Backend b, Object me, Object other) {
		for (Map<String, Object> f : b.filter("friends", "USER_ID", me)) {
			if (Backend.s(f.get("FRD_ID")).equals(Backend.s(other))) {
				return f;
			}
		}
		return null;
	}

	private static void befriend(Backend b, String me, String other) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("FRIENDS_ID", b.newId("friends", "FRIENDS_ID"));
		f.put("USER_ID", me);
		f.put("FRD_ID", other);
		f.put("CREATE_TIME", String.valueOf(System.currentTimeMillis()));
		b.table("friends").add(f);
	}

	/** A company by its company name, anyone else by the person's name. */
	private static Object name(Map<String, Object> u) {
		return "CZ".equals(u.get("USER_TYPE")) ? u.get("ENT_NAME") : u.get("NAME");
	}

	private static Map<String, Object> copy(Map<String, Object> from, String... fields) {
		Map<String, Object> to = new LinkedHashMap<String, Object>();
		for (String field : fields) {
			to.put(field, from.get(field));
		}
		return to;
	}
}
