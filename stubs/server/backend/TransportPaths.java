// Part of the backend stand-in (see Backend): transport records with photos, GPS points and a driver's waybills.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploaded pictures (table "pictures"), transport records of an order (table "records": TRAN_TYPE
 * FH loading, DH arrival, DHZQR completion; COUNT, or WC_SEND_COUNT/WC_ARRIVE_COUNT for a
 * completion; PIC_IDS the pictures' ids joined by commas), GPS points (table "gps"), and the
 * driver's side of the tasks a fleet assigns (table "tasks" of the orders, on table "orders").
 */
class TransportPaths {

	static void register(final Backend b) {
		b.route("AppRPublish/rzhtApp_common/uploadImg", r -> {
			String url = r.upload("img");
			if (url == null) {
				return Backend.fail("请选择图片");
			}
			Map<String, Object> pic = new LinkedHashMap<String, Object>();
			pic.put("PICTURES_ID", b.newId("pictures", "PICTURES_ID"));
			pic.put("PATH", url.substring(0, url.lastIndexOf('/') + 1));
			pic.put("NAME", url.substring(url.lastIndexOf('/') + 1));
			b.table("pictures").add(pic);
			Map<String, Object> answer = Backend.ok();
			answer.put("IMG_URL", url);
			answer.put("PIC_ID", pic.get("PICTURES_ID"));
			return answer;
		});
		b.route("rzhtApp_common/saveGPRS", r -> {
			if (b.find("users", "USER_ID", r.f("USER_ID")) == null || num(r.f("LATITUDE")) == null || num(r.f("LONGITUDE")) == null) {
				return Backend.fail("位置信息有误");
			}
			Map<String, Object> point = new LinkedHashMap<String, Object>();
			point.put("USER_ID", r.f("USER_ID"));
			point.put("MOBILE", r.f("MOBILE"));
			point.put("LATITUDE", r.f("LATITUDE"));
			point.put("LONGITUDE", r.f("LONGITUDE"));
			point.put("TIME", now());
			b.table("gps").add(point);
			return Backend.ok();
		});
		b.route("AppOrder/saveTranRecord", r -> {
			Map<String, Object> order = b.find("orders", "ORDER_ID", r.f("ORDER_ID"));
			Double count = num(r.f("SEND_COUNT"));
			String type = r.f("TRAN_TYPE");
			if (order == null) {
				return Backend.fail("订单不存在");
			}
			if (count == null || count <= 0) {
				return Backend.fail("请输入正确的数量");
			}
			if ("FH".equals(type)) {
				if (count > num(order.get("LEAVE_COUNT"))) {
					return Backend.fail("发货数量不能大于剩余量");
				}
				order.put("LEAVE_COUNT", fmt(num(order.get("LEAVE_COUNT")) - count));
				if ("DFH".equals(order.get("ORDER_STATUS"))) {
					order.put("ORDER_STATUS", "YFH");
					order.put("ORDER_STATUS_CN", "运输中");
				}
			} else if ("DH".equals(type)) {
				if (count > arriving(b, r.f("ORDER_ID"), null)) {
					return Backend.fail("到货数量不能大于在途数量");
				}
			} else {
				return Backend.fail("类型有误");
			}
			Map<String, Object> rec = addRecord(b, r, type);
			rec.put("COUNT", fmt(count));
			rec.put("SEND_DATE", r.f("SEND_DATE"));
			return Backend.ok("提交成功");
		});
		b.route("AppOrder/updateTranRecord", r -> {
			Map<String, Object> rec = b.find("records", "TRAN_RECORD_ID", r.f("TRAN_RECORD_ID"));
			Double count = num(r.f("SEND_COUNT"));
			if (rec == null) {
				return Backend.fail("记录不存在");
			}
			if (count == null || count <= 0) {
				return Backend.fail("请输入正确的数量");
			}
			Map<String, Object> order = b.find("orders", "ORDER_ID", rec.get("ORDER_ID"));
			double change = count - num(rec.get("COUNT"));
			if ("FH".equals(rec.get("TRAN_TYPE"))) {
				if (change > num(order.get("LEAVE_COUNT"))) {
					return Backend.fail("发货数量不能大于剩余量");
				}
				order.put("LEAVE_COUNT", fmt(num(order.get("LEAVE_COUNT")) - change));
			} else if (count > arriving(b, Backend.s(rec.get("ORDER_ID")), rec)) {
				return Backend.fail("到货数量不能大于在途数量");
			}
			rec.put("COUNT", fmt(count));
			rec.put("SEND_DATE", r.f("SEND_DATE"));
			rec.put("PIC_IDS", r.f("IDSEQSTR") == null ? "" : r.f("IDSEQSTR"));
			return Backend.ok("修改成功");
		});
		b.route("AppOrder/searchArrivingAmount", r -> {
			Map<String, Object> order = b.find("orders", "ORDER_ID", r.f("ORDER_ID"));
			if (order == null) {
				return Backend.fail("订单不存在");
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("SEND_COUNT", fmt(sum(b, r.f("ORDER_ID"), null, "FH")));
			answer.put("ARRIVIED_COUNT", fmt(sum(b, r.f("ORDER_ID"), null, "DH")));
			answer.put("ARRIVING_COUNT", fmt(arriving(b, r.f("ORDER_ID"), null)));
			answer.put("TOTAL_AMOUNT", order.get("PRODUCT_COUNT"));
			return answer;
		});
		b.route("AppOrder/saveCompleteTranRecord", r -> {
			Map<String, Object> order = b.find("orders", "ORDER_ID", r.f("ORDER_ID"));
			if (order == null) {
				return Backend.fail("订单不存在");
			}
			if ("DHZQR".equals(order.get("ORDER_STATUS")) || "WC".equals(order.get("ORDER_STATUS"))) {
				return Backend.fail("该订单已完成运输");
			}
			Map<String, Object> rec = addRecord(b, r, "DHZQR");
			rec.put("WC_SEND_COUNT", r.f("SEND_COUNT"));
			rec.put("WC_ARRIVE_COUNT", r.f("ARRIVE_COUNT"));
			order.put("ORDER_STATUS", "DHZQR");
			order.put("ORDER_STATUS_CN", "待货主确认");
			return Backend.ok("提交成功");
		});
		b.route("AppOrder/updateWCTranRecord", r -> {
			Map<String, Object> rec = b.find("records", "TRAN_RECORD_ID", r.f("TRAN_RECORD_ID"));
			if (rec == null || !"DHZQR".equals(rec.get("TRAN_TYPE"))) {
				return Backend.fail("记录不存在");
			}
			rec.put("WC_SEND_COUNT", r.f("SEND_COUNT"));
			rec.put("WC_ARRIVE_COUNT", r.f("ARRIVE_COUNT"));
			rec.put("PIC_IDS", r.f("IDSEQSTR") == null ? "" : r.f("IDSEQSTR"));
			return Backend.ok("修改成功");
		});
		b.route("AppOrder/assignInfo", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> rec : b.filter("records", "ORDER_ID", r.f("ORDER_ID"))) {
				if (Backend.s(rec.get("USER_ID")).equals(r.f("USER_ID")) && !"DHZQR".equals(rec.get("TRAN_TYPE"))) {
					list.add(0, item(b, rec));
				}
			}
			double sent = sum(b, r.f("ORDER_ID"), r.f("USER_ID"), "FH");
			double arrived = sum(b, r.f("ORDER_ID"), r.f("USER_ID"), "DH");
			Map<String, Object> answer = Backend.ok();
			answer.put("list", list);
			answer.put("total_send_amount", fmt(sent));
			answer.put("total_arrived_amount", fmt(arrived));
			answer.put("total_arriving_amount", fmt(sent - arrived));
			return answer;
		});
		b.route("AppOrder/templistPage_sj", r -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> task : b.filter("tasks", "TRAN_USER_ID", r.f("TRAN_USER_ID"))) {
				Map<String, Object> order = b.find("orders", "ORDER_ID", task.get("ORDER_ID"));
				if (order != null && Backend.s(task.get("TRAN_BILL_STATUS")).equals(r.f("TRAN_BILL_STATUS"))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>(order);
					item.putAll(task);
					// the driver's list shows the task's state in the order's place
					item.put("ORDER_STATUS", task.get("TRAN_BILL_STATUS"));
					item.put("ORDER_STATUS_CN", task.get("TRAN_BILL_STATUS_CN"));
					double sent = sum(b, Backend.s(order.get("ORDER_ID")), r.f("TRAN_USER_ID"), "FH");
					double arrived = sum(b, Backend.s(order.get("ORDER_ID")), r.f("TRAN_USER_ID"), "DH");
					// what is left of this waybill: its amount less what the driver has loaded on it
					item.put("LEAVE_COUNT", fmt(num(task.get("PRODUCT_COUNT")) - sent));
					// 0: to load, 1: under way, 2: all that was loaded has arrived
					item.put("FH_COUNT", sent == 0 ? "0" : arrived < sent ? "1" : "2");
					found.add(item);
				}
			}
			int show = Integer.parseInt(r.f("showCount"));
			int from = Math.min(found.size(), (Integer.parseInt(r.f("currentPage")) - 1) * show);
			Map<String, Object> answer = Backend.ok();
			answer.put("list", found.subList(from, Math.min(found.size(), from + show)));
			answer.put("totalPage", (found.size() + show - 1) / show);
			return answer;
		});
		b.route("AppOrder/updateTempStatus", r -> {
			String status = r.f("TRAN_BILL_STATUS");
			if (!"YJS".equals(status) && !"YJJ".equals(status)) {
				return Backend.fail("状态有误");
			}
			List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
			for (String id : String.valueOf(r.f("IDSEQSTR")).split(",")) {
				Map<String, Object> task = b.find("tasks", "TRAN_BILL_ID", id);
				if (task == null || !Backend.s(task.get("ORDER_ID")).equals(r.f("ORDER_ID"))) {
					return Backend.fail("运单不存在");
				}
				if (!"DQR".equals(task.get("TRAN_BILL_STATUS"))) {
					return Backend.fail("该运单已处理");
				}
				tasks.add(task);
			}
			for (Map<String, Object> task : tasks) {
				task.put("TRAN_BILL_STATUS", status);
				task.put("TRAN_BILL_STATUS_CN", "YJS".equals(status) ? "已接受" : "已拒绝");
				task.put("STATUS_CHANGE_TIME", now());
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("messageInfo", "YJS".equals(status) ? "已接受运单" : "已拒绝运单");
			return answer;
		});
		b.route("AppRPublish/findResPublish_arc2", r -> {
			Map<String, Object> order = b.find("orders", "ORDER_ID", r.f("ORDER_ID"));
			Map<String, Object> goods = order == null ? null : b.find("goods", "PROD_ID", order.get("PROD_ID"));
			if (goods == null) {
				return Backend.fail("货源不存在");
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("obj", goods);
			return answer;
		});
	}

	/** A record as TransportEntity.TransportItem reads it, with its pictures. */
	private static Map<String, Object> item(Backend b, Map<String, Object> rec) {
		Map<String, Object> item = new LinkedHashMap<String, Object>(rec);
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		for (String id : Backend.s(rec.get("PIC_IDS")).split(",")) {
			Map<String, Object> pic = b.find("pictures", "PICTURES_ID", id);
			if (pic != null) {
				pics.add(pic);
			}
		}
		item.put("PICS", pics);
		return item;
	}

	/** The amount of the order's records of that type (of that user, or of all when null). */
	private static double sum(Backend b, String orderId, String userId, String type) {
		double total = 0;
		for (Map<String, Object> rec : b.filter("records", "ORDER_ID", orderId)) {
			if (type.equals(rec.get("TRAN_TYPE")) && (userId == null || userId.equals(Backend.s(rec.get("USER_ID"))))) {
				total += num(rec.get("COUNT"));
			}
		}
		return total;
	}

	/** Loaded but not yet arrived on the order, leaving out the arrival record being changed. */
	private static double arriving(Backend b, String orderId, Map<String, Object> without) {
		double left = sum(b, orderId, null, "FH") - sum(b, orderId, null, "DH");
		return without == null ? left : left + num(without.get("COUNT"));
	}

	private static Double num(Object value) {
		try {
			return Double.valueOf(Backend.s(value));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String fmt(double value) {
		return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** A new transport record of the posting user on the order, with the posted photo ids. */
	private static Map<String, Object> addRecord(Backend b, Req r, String type) {
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		rec.put("TRAN_RECORD_ID", b.newId("records", "TRAN_RECORD_ID"));
		rec.put("ORDER_ID", r.f("ORDER_ID"));
		rec.put("P_ORDER_ID", r.f("P_ORDER_ID"));
		rec.put("USER_ID", r.f("USER_ID"));
		rec.put("APPLICANT_NAME", r.f("OP_USER_CN"));
		rec.put("TRAN_TYPE", type);
		rec.put("SEND_COUNT_UNIT", r.f("SEND_COUNT_UNIT"));
		rec.put("CREATE_TIME", now());
		rec.put("PIC_IDS", r.f("IDSEQSTR") == null ? "" : r.f("IDSEQSTR"));
		b.table("records").add(rec);
		return rec;
	}
}
