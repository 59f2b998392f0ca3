// Part of the backend stand-in (see Backend): the paths of the Me tab.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Me tab: picture upload, editing the user, the authentication choice lists ("dictionaries",
 * by P_BM), the documents' audit state, submitting authentication (the user's AUTH_STATUS becomes
 * "TJ"), point records ("points"), the mall's gifts ("gifts", exchanged for points: a spent
 * record LPDH and one less in GIFT_STORE), evaluations sent and received ("evaluations") and the
 * user's messages ("messages": read or not by READ_FLAG).
 */
class MePaths {

	/** The authentication documents, each answered with its audit result under URL + "_AUDIT_RERULT". */
	private static final String[] DOCUMENTS = { "CAR_URL", "ID_URL", "LICENSE_URL", "DRIVING_LICENCE_URL",
			"RALD_TRAN_LICENCE_URL", "RUN_LICENCE_URL" };

	static void register(Backend b) {
		b.route("rzhtApp_common/uploadoneImg", r -> {
			String url = r.upload("img");
			if (url == null) {
				return Backend.fail("没有上传图片");
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("IMG_URL", url);
			answer.put("PIC_ID", url.substring(url.lastIndexOf('/') + 1));
			return answer;
		});
		b.route("rzhtApp_common/editUser", r -> {
			Map<String, Object> user = b.find("users", "USER_ID", r.f("USER_ID"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			store(user, r);
			return Backend.ok("修改成功");
		});
		b.route("rzhtApp_common/dictionariesForPerfectUser", r -> {
			Map<String, Object> answer = Backend.ok();
			for (String kind : new String[] { "CC", "CX", "DXZM", "MGCP", "SJC", "ZZDW" }) {
				answer.put("list" + kind, b.filter("dictionaries", "P_BM", kind));
			}
			return answer;
		});
		b.route("rzhtApp_common/findUserInfoByAuthId", r -> {
			Map<String, Object> user = b.find("users", "AUTH_ID", r.f("AUTH_ID"));
			if (user == null) {
				return Backend.fail("认证信息不存在");
			}
			String status = Backend.s(user.get("AUTH_STATUS"));
			String result = "YTG".equals(status) ? "TG" : "WTG".equals(status) ? "WTG" : "WAIT_AUDIT";
			Map<String, Object> answer = Backend.ok();
			for (String doc : DOCUMENTS) {
				String url = Backend.s(user.get(doc));
				answer.put(doc, url);
				answer.put(doc + "_AUDIT_RERULT", url == null || url.isEmpty() ? null : result);
			}
			return answer;
		});
		b.route("rzhtApp_common/sj_perfect_user", r -> perfect(b, r, "SJ"));
		b.route("rzhtApp_common/cz_perfect_user", r -> perfect(b, r, "CZ"));
		b.route("rzhtApp_common/pointDetailList", r -> {
			// ROLE_TYPE "LPDH" (gift exchange) asks for the points spent, none for those earned
			boolean spent = "LPDH".equals(r.f("ROLE_TYPE"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> rec : b.filter("points", "USER_ID", r.f("USER_ID"))) {
				if ("LPDH".equals(rec.get("SCENE_CODE")) == spent) {
					list.add(rec);
				}
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("list", newestFirst(list, "CHANGE_TIME"));
			return answer;
		});
		b.route("rzhtApp_common/gList", r -> page(r, b.table("gifts"), "list"));
		b.route("AppOrder/myEvaluateOrderlist_sd",
				r -> page(r, newestFirst(b.filter("evaluations", "EVALUATED_USER_ID", r.f("EVALUATED_USER_ID")), "CREATE_TIME"), "list"));
		b.route("AppOrder/myEvaluateOrderlist_fc",
				r -> page(r, newestFirst(b.filter("evaluations", "CREATOR", r.f("CREATOR")), "CREATE_TIME"), "list"));
		b.route("rzhtApp_common/message_list", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> rec : b.filter("messages", "USER_ID", r.f("USER_ID"))) {
				if (!"Y".equals(rec.get("DEL_FLAG"))) {
					list.add(rec);
				}
			}
			return page(r, newestFirst(list, "RECEIVE_TIME"), "messageList");
		});
		b.route("rzhtApp_common/messageInfo", r -> {
			Map<String, Object> msg = b.find("messages", "MY_MSG_ID", r.f("MY_MSG_ID"));
			if (msg == null) {
				return Backend.fail("消息不存在");
			}
			Map<String, Object> answer = Backend.ok();
			answer.putAll(msg);
			answer.remove("USER_ID");
			return answer;
		});
		b.route("rzhtApp_common/setReadFlags", r -> {
			Map<String, Object> msg = b.find("messages", "MY_MSG_ID", r.f("MY_MSG_ID"));
			if (msg == null) {
				return Backend.fail("消息不存在");
			}
			msg.put("READ_FLAG", "Y");
			return Backend.ok();
		});
		b.route("rzhtApp_common/findGiftById", r -> {
			Map<String, Object> gift = b.find("gifts", "POINT_GIFT_ID", r.f("POINT_GIFT_ID"));
			if (gift == null) {
				return Backend.fail("礼品不存在");
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("obj", gift);
			return answer;
		});
		b.route("rzhtApp_common/saveGift", r -> {
			Map<String, Object> user = b.find("users", "USER_ID", r.f("USER_ID"));
			Map<String, Object> gift = b.find("gifts", "POINT_GIFT_ID", r.f("POINT_GIFT_ID"));
			if (user == null || gift == null) {
				return Backend.fail("礼品不存在");
			}
			int need = Integer.parseInt(Backend.s(gift.get("NEED_POINT")));
			int store = Integer.parseInt(Backend.s(gift.get("GIFT_STORE")));
			if (points(b, user.get("USER_ID")) < need) {
				return Backend.fail("积分不足");
			}
			if (store <= 0) {
				return Backend.fail("库存不足");
			}
			Map<String, Object> spent = new LinkedHashMap<String, Object>();
			spent.put("POINT_DETAIL_ID", b.newId("points", "POINT_DETAIL_ID"));
			spent.put("USER_ID", user.get("USER_ID"));
			spent.put("USER_MOBILE", user.get("PHONE"));
			spent.put("SCENE_CODE", "LPDH");
			spent.put("SCENE_NAME", "礼品兑换");
			spent.put("CHANGE_SCORE", String.valueOf(-need));
			spent.put("CHANGE_TIME", String.valueOf(System.currentTimeMillis()));
			b.table("points").add(spent);
			gift.put("GIFT_STORE", String.valueOf(store - 1));
			return Backend.ok("兑换成功");
		});
	}

	/**
	 * The Me tab's figures of the user, from the tables: points (the sum of the point records),
	 * unread messages, orders taken and completed (a cargo owner's: the orders of its goods) and
	 * the average of the stars received.
	 */
	static void figures(Backend b, Map<String, Object> user) {
		Object id = user.get("USER_ID");
		user.put("USER_POINT", points(b, id));
		int unread = 0;
		for (Map<String, Object> msg : b.filter("messages", "USER_ID", id)) {
			if ("N".equals(msg.get("READ_FLAG")) && !"Y".equals(msg.get("DEL_FLAG"))) {
				unread++;
			}
		}
		user.put("UN_READ_MESSAGE", unread);
		List<Map<String, Object>> orders = "HZ".equals(user.get("USER_TYPE")) ? b.filter("orders", "GOODS_USER_ID", id)
				: OrderPaths.orders(b, Backend.s(id));
		user.put("RECEIVE_ORDER_AMOUNT", orders.size());
		user.put("COMPLETE_ORDER_AMOUNT", OrderPaths.count(orders, "ORDER_STATUS", "WC"));
		List<Map<String, Object>> evaluations = b.filter("evaluations", "EVALUATED_USER_ID", id);
		double stars = 0;
		for (Map<String, Object> e : evaluations) {
			stars += Double.parseDouble(Backend.s(e.get("STAR_LEVEL")));
		}
		user.put("AVERAGE_STAR_LEVEL", evaluations.isEmpty() ? 0 : stars / evaluations.size());
	}

	/** The user's points: the sum of the user's point records. */
	private static long points(Backend b, Object userId) {
		long sum = 0;
		for (Map<String, Object> rec : b.filter("points", "USER_ID", userId)) {
			sum += Long.parseLong(Backend.s(rec.get("CHANGE_SCORE")));
		}
		return sum;
	}

	/** Authentication submitted: keeps the fields, and the user waits for the audit ("TJ"). */
	private static Map<String, Object> perfect(Backend b, Req r, String userType) {
		Map<String, Object> user = b.find("users", "USER_ID", r.f("USER_ID"));
		if (user == null) {
			return Backend.fail("用户不存在");
		}
		store(user, r);
		user.put("USER_TYPE", userType);
		user.put("AUTH_STATUS", "TJ");
		names(b, user, "CAR_LONG", "CC");
		names(b, user, "UPPER_CAPITAL", "DXZM");
		return Backend.ok("提交成功，请等待审核");
	}

	/** Keeps the posted fields that have a value on the user (not the id or the password). */
	private static void store(Map<String, Object> user, Req r) {
		for (Map.Entry<String, String> e : r.fields.entrySet()) {
			if (!e.getKey().equals("USER_ID") && !e.getKey().equals("PASSWORD") && !e.getValue().isEmpty()) {
				user.put(e.getKey(), e.getValue());
			}
		}
	}

	/** Sets field + "_CN" to the name of the choice of that kind whose code the field holds. */
	private static void names(Backend b, Map<String, Object> user, String field, String kind) {
		for (Map<String, Object> choice : b.filter("dictionaries", "P_BM", kind)) {
			if (choice.get("BIANMA").equals(Backend.s(user.get(field)))) {
				user.put(field + "_CN", choice.get("NAME"));
			}
		}
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list, String timeField) {
		list.sort(Comparator.comparing((Map<String, Object> rec) -> Long.parseLong(Backend.s(rec.get(timeField)))).reversed());
		return list;
	}

	/** One page (currentPage from 1, showCount rows) of the records under the name, with the counts. */
	private static Map<String, Object> page(Req r, List<Map<String, Object>> all, String name) {
		int current = r.f("currentPage") == null ? 1 : Integer.parseInt(r.f("currentPage"));
		int count = r.f("showCount") == null ? 10 : Integer.parseInt(r.f("showCount"));
		int from = Math.min((current - 1) * count, all.size());
		Map<String, Object> answer = Backend.ok();
		answer.put(name, new ArrayList<Map<String, Object>>(all.subList(from, Math.min(from + count, all.size()))));
		answer.put("currentPage", current);
		answer.put("showCount", count);
		answer.put("currentResult", from);
		answer.put("totalResult", all.size());
		answer.put("totalPage", (all.size() + count - 1) / count);
		return answer;
	}
}
