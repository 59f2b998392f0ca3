// Part of the backend stand-in (see Backend): the paths of the orders tab.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders of a fleet (table "orders": TRAN_USER_ID the fleet, GOODS_USER_ID the cargo owner,
 * ORDER_STATUS DFH to ship, YFH in transit, DHZQR waiting for the owner, WC completed, JYGB closed;
 * a close request is REVOKE_APPLY_ID/STATUS DQR, TY, BTY and REVOKE_APPLY_USER_ID), the tasks it
 * assigns to drivers (table "tasks": ORDER_ID, TRAN_USER_ID the driver, TRAN_BILL_STATUS DQR to
 * confirm, YJS accepted, YJJ refused, PRODUCT_COUNT, PRODUCT_PRICE; an accepted task is an order of
 * that driver; what is left to assign is PRODUCT_COUNT less the tasks not refused), the transport
 * records (table "records": ORDER_ID, USER_ID, TRAN_TYPE FH loaded, DH arrived, DHZQR completed,
 * COUNT, PIC_IDS of table "pictures"), evaluations (table "evaluations") and the time
 * line (table "orderLogs"). The transport records are the transport area's (TransportPaths).
 */
class OrderPaths {

	private static final Map<String, String> STATES = new LinkedHashMap<String, String>();

	static {
		STATES.put("DFH", "待发货");
		STATES.put("YFH", "运输中");
		STATES.put("DHZQR", "待货主确认");
		STATES.put("WC", "已完成");
		STATES.put("JYGB", "交易关闭");
	}

	static void register(final Backend b) {
		b.route("AppOrder/loadOrders_cd", r -> {
			List<Map<String, Object>> mine = orders(b, r.f("TRAN_USER_ID"));
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (Map<String, Object> o : mine) {
				String state = Backend.s(o.get("ORDER_STATUS"));
				counts.put(state, counts.containsKey(state) ? counts.get(state) + 1 : 1);
				if ((empty(r.f("ORDER_STATUS")) || r.f("ORDER_STATUS").equals(state))
						&& (empty(r.f("ORDER_NO")) || r.f("ORDER_NO").equals(o.get("ORDER_NO")))) {
					found.add(o);
				}
			}
			List<Map<String, Object>> tips = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, Integer> e : counts.entrySet()) {
				Map<String, Object> tip = new LinkedHashMap<String, Object>();
				tip.put("ORDER_STATUS", e.getKey());
				tip.put("COUNT", e.getValue());
				tips.add(tip);
			}
			Map<String, Object> answer = page(found, r);
			answer.put("tips", tips);
			answer.put("DFH_AMOUNT", counts.containsKey("DFH") ? counts.get("DFH") : 0);
			return answer;
		});
		b.route("AppOrder/closeOrder", r -> {
			Map<String, Object> o = b.find("orders", "ORDER_ID", r.f("ORDER_ID"));
			if (o == null || !"DFH".equals(o.get("ORDER_STATUS"))) {
				return Backend.fail("该订单不能关闭");
			}
			if ("DQR".equals(o.get("REVOKE_APPLY_STATUS"))) {
				return Backend.fail("已有关闭申请待确认");
			}
			o.put("REVOKE_APPLY_ID", newRevokeId(b));
			o.put("REVOKE_APPLY_STATUS", "DQR");
			o.put("REVOKE_APPLY_STATUS_CN", "待确认");
			o.put("REVOKE_APPLY_USER_ID", r.f("USER_ID"));
			o.put("REVOKE_REASON", r.f("REASON"));
			return Backend.ok("关闭申请已提交，等待对方确认");
		});
		b.route("AppOrder/updateCloseStatus", r -> {
			Map<String, Object> o = b.find("orders", "ORDER_ID", r.f("ORDER_ID"));
			if (o == null || !"DQR".equals(o.get("REVOKE_APPLY_STATUS"))
					|| !Backend.s(o.get("REVOKE_APPLY_ID")).equals(r.f("IDSEQSTR"))) {
				return Backend.fail("没有待确认的关闭申请");
			}
			String answerState = r.f("REVOKE_APPLY_STATUS");
			if (!"TY".equals(answerState) && !"BTY".equals(answerState)) {
				return Backend.fail("请选择是否同意");
			}
			o.put("REVOKE_APPLY_STATUS", answerState);
			o.put("REVOKE_APPLY_STATUS_CN", r.f("REVOKE_APPLY_STATUS_CN"));
			if ("TY".equals(answerState)) {
				setState(o, "JYGB");
				log(b, o, "关闭订单", r.f("OP_USER_CN"));
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("messageInfo", "TY".equals(answerState) ? "订单已关闭" : "已拒绝关闭申请");
			return answer;
		});
		b.route("AppOrder/grabOrderInfo", r -> {
			Map<String, Object> o = b.find("orders", "GRAB_SINGLE_ID", r.f("GRAB_SINGLE_ID"));
			if (o == null) {
				return Backend.fail("找不到该订单");
			}
			Map<String, Object> obj = new LinkedHashMap<String, Object>();
			obj.put("GOODS_NAME", o.get("PRODUCT_NAME"));
			obj.put("TRAN_WEIGHT", o.get("PRODUCT_COUNT"));
			obj.put("TRAN_WEIGHT_UNIT", o.get("PRODUCT_PRICE_UNIT_CN"));
			obj.put("TRAN_WEIGHT_UNIT_CN", o.get("PRODUCT_PRICE_UNIT_CN"));
			obj.put("TRAN_FEE", o.get("PRODUCT_PRICE"));
			obj.put("GOODS_USER_ID", o.get("GOODS_USER_ID"));
			obj.put("GOODS_ENT_NAME", o.get("GOODS_ENT_NAME"));
			obj.put("TRAN_USER_ID", o.get("TRAN_USER_ID"));
			obj.put("TRAN_USER_NAME", o.get("TRAN_USER_NAME"));
			obj.put("LOAD_ADDR", o.get("START_PLACE"));
			obj.put("UNLOAD_ADDR", o.get("ARRIVED_PLACE"));
			obj.put("PRODUCT_ID", o.get("PRODUCT_ID"));
			obj.put("CREATE_TIME", o.get("CREATE_TIME"));
			Map<String, Object> answer = Backend.ok();
			answer.put("obj", obj);
			return answer;
		});
		b.route("AppOrder/loglist", r -> {
			List<Map<String, Object>> logs = b.filter("orderLogs", "ORDER_ID", r.f("ORDER_ID"));
			Collections.sort(logs, (x, y) -> Long.compare(n(x.get("OP_TIME")).longValue(), n(y.get("OP_TIME")).longValue()));
			Map<String, Object> answer = Backend.ok();
			answer.put("list", logs);
			return answer;
		});
		b.route("AppOrder/searchArriving", r -> {
			Map<String, Object> o = b.find("orders", "ORDER_ID", r.f("ORDER_ID"));
			if (o == null) {
				return "<html><body><h3>通行证</h3><p>找不到该订单</p></body></html>";
			}
			StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>通行证</h3>");
			page.append("<p>订单编号：").append(o.get("ORDER_NO")).append("</p><p>货物：").append(o.get("PRODUCT_NAME"))
					.append(' ').append(o.get("PRODUCT_COUNT")).append(o.get("PRODUCT_PRICE_UNIT_CN"))
					.append("</p><p>线路：").append(o.get("START_PLACE")).append(" → ").append(o.get("ARRIVED_PLACE"))
					.append("</p><p>有效期：").append(o.get("START_TIME")).append(" 至 ").append(o.get("ARRIVED_TIME"))
					.append("</p><p>货主：").append(o.get("GOODS_ENT_NAME")).append("</p><ul>");
			for (Map<String, Object> t : b.filter("tasks", "ORDER_ID", o.get("ORDER_ID"))) {
				if ("YJS".equals(t.get("TRAN_BILL_STATUS"))) {
					Map<String, Object> driver = b.find("users", "USER_ID", t.get("TRAN_USER_ID"));
					page.append("<li>").append(t.get("TRAN_USER_NAME")).append(' ').append(driver == null ? "" : plate(driver)).append("</li>");
				}
			}
			return page.append("</ul></body></html>").toString();
		});
		b.route("AppOrder/tranlist", r -> {
			Map<String, Object> answer = Backend.ok();
			List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> rec : b.table("records")) {
				if (Backend.s(rec.get("P_ORDER_ID")).equals(r.f("P_ORDER_ID")) || Backend.s(rec.get("ORDER_ID")).equals(r.f("P_ORDER_ID"))) {
					records.add(rec);
				}
			}
			Map<String, Object> o = b.find("orders", "ORDER_ID", r.f("P_ORDER_ID"));
			Map<String, Map<String, Object>> byUser = new LinkedHashMap<String, Map<String, Object>>();
			BigDecimal[] total = new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO };
			BigDecimal[] my = new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO };
			BigDecimal[] assign = new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO };
			BigDecimal assigned = BigDecimal.ZERO;
			for (Map<String, Object> t : b.filter("tasks", "ORDER_ID", r.f("P_ORDER_ID"))) {
				if ("YJS".equals(t.get("TRAN_BILL_STATUS"))) {
					assigned = assigned.add(n(t.get("PRODUCT_COUNT")));
				}
			}
			for (Map<String, Object> rec : records) {
				int kind = "FH".equals(rec.get("TRAN_TYPE")) ? 0 : "DH".equals(rec.get("TRAN_TYPE")) ? 1 : -1;
				if (kind < 0) {
					continue;
				}
				String user = Backend.s(rec.get("USER_ID"));
				total[kind] = total[kind].add(n(rec.get("COUNT")));
				if (user.equals(r.f("USER_ID"))) {
					my[kind] = my[kind].add(n(rec.get("COUNT")));
				} else {
					assign[kind] = assign[kind].add(n(rec.get("COUNT")));
					Map<String, Object> item = byUser.get(user + "/" + rec.get("ORDER_ID"));
					if (item == null) {
						item = transportItem(b, rec);
						byUser.put(user + "/" + rec.get("ORDER_ID"), item);
					}
					String key = kind == 0 ? "each_send_amount" : "each_arrived_amount";
					item.put(key, ((BigDecimal) item.get(key)).add(n(rec.get("COUNT"))));
					item.put("each_arriving_amount", ((BigDecimal) item.get("each_send_amount")).subtract((BigDecimal) item.get("each_arrived_amount")));
				}
			}
			answer.put("list", new ArrayList<Map<String, Object>>(byUser.values()));
			answer.put("total_traffic_amount", o == null ? BigDecimal.ZERO : n(o.get("PRODUCT_COUNT")));
			answer.put("total_send_amount", total[0]);
			answer.put("total_arrived_amount", total[1]);
			answer.put("total_arriving_amount", total[0].subtract(total[1]));
			answer.put("my_total_amount", my[0]);
			answer.put("my_send_amount", my[0]);
			answer.put("my_arrived_amount", my[1]);
			answer.put("my_arriving_amount", my[0].subtract(my[1]));
			answer.put("assign_traffic_amount", assigned);
			answer.put("assign_send_amount", assign[0]);
			answer.put("assign_arrived_amount", assign[1]);
			answer.put("assign_arriving_amount", assign[0].subtract(assign[1]));
			return answer;
		});
		b.route("AppOrder/detail_tranlist", r -> {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			BigDecimal sent = BigDecimal.ZERO, arrived = BigDecimal.ZERO;
			Map<String, Object> done = null;
			for (Map<String, Object> rec : b.filter("records", "ORDER_ID", r.f("ORDER_ID"))) {
				Object type = rec.get("TRAN_TYPE");
				if ("FH".equals(type)) {
					sent = sent.add(n(rec.get("COUNT")));
				} else if ("DH".equals(type)) {
					arrived = arrived.add(n(rec.get("COUNT")));
				} else if ("DHZQR".equals(type)) {
					done = rec;
				}
			}
			// the completion record's amounts, else what the loading and arrival records add up to
			item.put("ORDER_ID", r.f("ORDER_ID"));
			item.put("TRAN_RECORD_ID", done == null ? null : done.get("TRAN_RECORD_ID"));
			item.put("WC_SEND_COUNT", done == null ? sent : n(done.get("WC_SEND_COUNT")));
			item.put("WC_ARRIVE_COUNT", done == null ? arrived : n(done.get("WC_ARRIVE_COUNT")));
			item.put("PICS", pictures(b, done));
			List<Object> list = new ArrayList<Object>();
			list.add(item);
			Map<String, Object> answer = Backend.ok();
			answer.put("list", list);
			return answer;
		});
		b.route("AppOrder/templistPage_cd", r -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			Map<String, Object> o = b.find("orders", "ORDER_ID", r.f("ORDER_ID"));
			for (Map<String, Object> t : b.filter("tasks", "ORDER_ID", r.f("ORDER_ID"))) {
				if (o != null && (empty(r.f("TRAN_BILL_STATUS")) || r.f("TRAN_BILL_STATUS").equals(t.get("TRAN_BILL_STATUS")))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>(o);
					Map<String, Object> driver = b.find("users", "USER_ID", t.get("TRAN_USER_ID"));
					for (String k : new String[] { "HEAD_URL", "PLATE_TYPE", "PLATE_PROVINCE_CN", "UPPER_CAPITAL", "PLATE_NO" }) {
						item.put(k, driver == null ? null : driver.get(k));
					}
					item.putAll(t);
					found.add(0, item);
				}
			}
			return page(found, r);
		});
		b.route("AppOrder/saveTemp", r -> {
			Map<String, Object> o = b.find("orders", "ORDER_ID", r.f("ORDER_ID"));
			BigDecimal count = number(r.f("PRODUCT_COUNT"));
			BigDecimal price = number(r.f("PRODUCT_PRICE"));
			if (o == null || empty(r.f("IDSEQSTR"))) {
				return Backend.fail("请选择司机");
			}
			if (count == null || count.signum() <= 0 || price == null || price.signum() <= 0) {
				return Backend.fail("请输入正确的数量和运价");
			}
			String[] drivers = r.f("IDSEQSTR").split(",");
			BigDecimal left = leftToAssign(b, o).subtract(count.multiply(new BigDecimal(drivers.length)));
			if (left.signum() < 0) {
				return Backend.fail("指派数量超过剩余数量");
			}
			for (String id : drivers) {
				Map<String, Object> driver = b.find("users", "USER_ID", id.trim());
				if (driver == null || !"SJ".equals(driver.get("USER_TYPE"))) {
					return Backend.fail("只能指派给司机");
				}
			}
			for (String id : drivers) {
				Map<String, Object> driver = b.find("users", "USER_ID", id.trim());
				Map<String, Object> t = new LinkedHashMap<String, Object>();
				t.put("TRAN_BILL_ID", b.newId("tasks", "TRAN_BILL_ID"));
				t.put("TRAN_BILL_STATUS", "DQR");
				t.put("TRAN_BILL_STATUS_CN", "待确认");
				t.put("ORDER_ID", o.get("ORDER_ID"));
				t.put("TRAN_USER_ID", driver.get("USER_ID"));
				t.put("TRAN_USER_NAME", driver.get("NAME"));
				t.put("PRODUCT_COUNT", plain(count));
				t.put("PRODUCT_PRICE", plain(price));
				t.put("NORMAL_LOSS", r.f("NORMAL_LOSS"));
				t.put("NORMAL_LOSS_TYPE", r.f("NORMAL_LOSS_TYPE"));
				t.put("OVER_CLAIMS", r.f("OVER_CLAIMS"));
				t.put("ALLOT_TIME", String.valueOf(System.currentTimeMillis()));
				t.put("STATUS_CHANGE_TIME", t.get("ALLOT_TIME"));
				b.table("tasks").add(t);
			}
			return Backend.ok("指派成功");
		});
		b.route("AppOrder/evaluateOrderlistByOrderId", r -> {
			List<Map<String, Object>> list = b.filter("evaluations", "ORDER_ID", r.f("ORDER_ID"));
			Map<String, Object> answer = Backend.ok();
			answer.put("list", list);
			answer.put("totalPage", 1);
			return answer;
		});
		b.route("AppOrder/saveEvaluateOrder", r -> {
			Map<String, Object> o = b.find("orders", "ORDER_ID", r.f("ORDER_ID"));
			BigDecimal star = number(r.f("STAR_LEVEL"));
			if (o == null || !"WC".equals(o.get("ORDER_STATUS"))) {
				return Backend.fail("订单完成后才能评价");
			}
			if (star == null || star.signum() <= 0 || star.intValue() > 10) {
				return Backend.fail("请选择评价星级");
			}
			if (evaluationBy(b, o.get("ORDER_ID"), r.f("CREATOR")) != null) {
				return Backend.fail("您已评价过该订单");
			}
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("ORDER_EVALUATE_ID", b.newId("evaluations", "ORDER_EVALUATE_ID"));
			e.put("ORDER_ID", o.get("ORDER_ID"));
			e.put("ORDER_NO", o.get("ORDER_NO"));
			e.put("CREATOR", r.f("CREATOR"));
			e.put("CREATOR_CN", r.f("CREATOR_CN"));
			e.put("EVALUATED_USER_ID", r.f("EVALUATED_USER_ID"));
			e.put("EVALUATED_USER_CN", r.f("EVALUATED_USER_CN"));
			e.put("STAR_LEVEL", String.valueOf(star.intValue()));
			e.put("EVA_CONTENT", r.f("EVA_CONTENT"));
			e.put("CREATE_TIME", String.valueOf(System.currentTimeMillis()));
			b.table("evaluations").add(e);
			Map<String, Object> entry = log(b, o, "评价", r.f("CREATOR_CN"));
			entry.put("ORDER_STATUS_CN", "评价");
			return Backend.ok("评价成功");
		});
	}

	/**
	 * The user's orders, newest first: the fleet's own, and for a driver the tasks accepted (an
	 * accepted task is that driver's order, of the same ORDER_ID), with the marks of each.
	 */
	static List<Map<String, Object>> orders(Backend b, String userId) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : b.filter("orders", "TRAN_USER_ID", userId)) {
			Map<String, Object> item = new LinkedHashMap<String, Object>(o);
			item.put("LEAVE_COUNT", plain(leftToAssign(b, o)));
			item.put("ZP_MARK", count(b.filter("tasks", "ORDER_ID", o.get("ORDER_ID")), "TRAN_BILL_STATUS", "YJS"));
			item.put("BTN_MARK", sendsAndArrivals(b, o.get("ORDER_ID"), null));
			mine.add(item);
		}
		for (Map<String, Object> t : b.filter("tasks", "TRAN_USER_ID", userId)) {
			Map<String, Object> o = b.find("orders", "ORDER_ID", t.get("ORDER_ID"));
			if ("YJS".equals(t.get("TRAN_BILL_STATUS")) && o != null) {
				Map<String, Object> item = new LinkedHashMap<String, Object>(o);
				item.putAll(t);
				item.put("LEAVE_COUNT", t.get("PRODUCT_COUNT"));
				item.put("ZP_MARK", 1);
				item.put("BTN_MARK", sendsAndArrivals(b, o.get("ORDER_ID"), userId));
				mine.add(item);
			}
		}
		for (Map<String, Object> item : mine) {
			Map<String, Object> e = evaluationBy(b, item.get("ORDER_ID"), userId);
			item.put("order_evaluate_id", e == null ? null : e.get("ORDER_EVALUATE_ID"));
		}
		Collections.sort(mine, (x, y) -> Long.compare(n(y.get("CREATE_TIME")).longValue(), n(x.get("CREATE_TIME")).longValue()));
		return mine;
	}

	private static Map<String, Object> evaluationBy(Backend b, Object orderId, String creator) {
		for (Map<String, Object> e : b.filter("evaluations", "ORDER_ID", orderId)) {
			if (Backend.s(e.get("CREATOR")).equals(creator)) {
				return e;
			}
		}
		return null;
	}

	/** The number of loading and arrival records of the order (of one user, or of all). */
	private static int sendsAndArrivals(Backend b, Object orderId, String userId) {
		int marks = 0;
		for (Map<String, Object> rec : b.filter("records", "ORDER_ID", orderId)) {
			if (("FH".equals(rec.get("TRAN_TYPE")) || "DH".equals(rec.get("TRAN_TYPE")))
					&& (userId == null || userId.equals(Backend.s(rec.get("USER_ID"))))) {
				marks++;
			}
		}
		return marks;
	}

	/** The order's amount less what its tasks (waiting or accepted) carry. */
	private static BigDecimal leftToAssign(Backend b, Map<String, Object> o) {
		BigDecimal left = n(o.get("PRODUCT_COUNT"));
		for (Map<String, Object> t : b.filter("tasks", "ORDER_ID", o.get("ORDER_ID"))) {
			if (!"YJJ".equals(t.get("TRAN_BILL_STATUS"))) {
				left = left.subtract(n(t.get("PRODUCT_COUNT")));
			}
		}
		return left;
	}

	/** The pictures of a record (PIC_IDS), as TransportItem.PICS reads them. */
	private static List<Map<String, Object>> pictures(Backend b, Map<String, Object> rec) {
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		if (rec != null) {
			for (String id : String.valueOf(rec.get("PIC_IDS")).split(",")) {
				Map<String, Object> pic = b.find("pictures", "PICTURES_ID", id.trim());
				if (pic != null) {
					pics.add(pic);
				}
			}
		}
		return pics;
	}

	private static Map<String, Object> transportItem(Backend b, Map<String, Object> rec) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("USER_ID", rec.get("USER_ID"));
		item.put("ORDER_ID", rec.get("ORDER_ID"));
		BigDecimal assigned = BigDecimal.ZERO;
		for (Map<String, Object> t : b.filter("tasks", "ORDER_ID", rec.get("ORDER_ID"))) {
			if (Backend.s(t.get("TRAN_USER_ID")).equals(Backend.s(rec.get("USER_ID"))) && "YJS".equals(t.get("TRAN_BILL_STATUS"))) {
				assigned = assigned.add(n(t.get("PRODUCT_COUNT")));
			}
		}
		item.put("each_traffic_amount", assigned);
		item.put("each_send_amount", BigDecimal.ZERO);
		item.put("each_arrived_amount", BigDecimal.ZERO);
		item.put("each_arriving_amount", BigDecimal.ZERO);
		Map<String, Object> user = b.find("users", "USER_ID", rec.get("USER_ID"));
		if (user != null) {
			item.put("APPLICANT_NAME", user.get("NAME"));
			item.put("HEAD_URL", user.get("HEAD_URL"));
			item.put("PLATE_TYPE", user.get("PLATE_TYPE"));
			item.put("PLATE_PROVINCE_CN", user.get("PLATE_PROVINCE_CN"));
			item.put("UPPER_CAPITAL", user.get("UPPER_CAPITAL"));
			item.put("PLATE_NO", user.get("PLATE_NO"));
		}
		return item;
	}

	private static void setState(Map<String, Object> o, String state) {
		o.put("ORDER_STATUS", state);
		o.put("ORDER_STATUS_CN", STATES.get(state));
	}

	/** Adds a line to the order's time line, with the order's state at that time. */
	private static Map<String, Object> log(Backend b, Map<String, Object> o, String what, String who) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("ORDER_LOG_ID", b.newId("orderLogs", "ORDER_LOG_ID"));
		entry.put("ORDER_ID", o.get("ORDER_ID"));
		entry.put("OP_TIME", String.valueOf(System.currentTimeMillis()));
		entry.put("OP_TYPE_CN", what);
		entry.put("OP_USER_CN", who);
		entry.put("OP_REMARK", "");
		entry.put("ORDER_STATUS_CN", o.get("ORDER_STATUS_CN"));
		b.table("orderLogs").add(entry);
		return entry;
	}

	private static String newRevokeId(Backend b) {
		long max = 0;
		for (Map<String, Object> o : b.table("orders")) {
			try {
				max = Math.max(max, Long.parseLong(Backend.s(o.get("REVOKE_APPLY_ID"))));
			} catch (NumberFormatException e) {
				// none yet
			}
		}
		return String.valueOf(max + 1);
	}

	private static String plate(Map<String, Object> t) {
		if ("MG".equals(t.get("PLATE_TYPE"))) {
			return t.get("PLATE_NO") + Backend.s(t.get("PLATE_PROVINCE_CN"));
		}
		return Backend.s(t.get("PLATE_PROVINCE_CN")) + t.get("UPPER_CAPITAL") + t.get("PLATE_NO");
	}

	static int count(List<Map<String, Object>> records, String field, String value) {
		int c = 0;
		for (Map<String, Object> rec : records) {
			if (value.equals(rec.get(field))) {
				c++;
			}
		}
		return c;
	}

	/** The page currentPage (from 1) of showCount records, with totalPage. */
	private static Map<String, Object> page(List<Map<String, Object>> all, Req r) {
		int size = Math.max(1, n(r.f("showCount")).intValue());
		int index = Math.max(1, n(r.f("currentPage")).intValue());
		Map<String, Object> answer = Backend.ok();
		answer.put("list", all.subList(Math.min(all.size(), (index - 1) * size), Math.min(all.size(), index * size)));
		answer.put("totalPage", (all.size() + size - 1) / size);
		return answer;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static BigDecimal number(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A value as a number, 0 when absent or not a number. */
	private static BigDecimal n(Object value) {
		BigDecimal d = value == null ? null : number(value.toString());
		return d == null ? BigDecimal.ZERO : d;
	}

	private static String plain(BigDecimal d) {
		return d.stripTrailingZeros().toPlainString();
	}
}
