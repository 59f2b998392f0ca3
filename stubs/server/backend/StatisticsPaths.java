// Part of the backend stand-in (see Backend): the paths of the statistics of fleets and drivers.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sums the completed trips of the table "statistics" (one record a trip: its order, the fleet
 * TRAN_USER_ID, the driver DRIVER_ID, tons sent FH and arrived DH, dates FHDATE/DHDATE). Per trip:
 * settlement YF = DH x the order's PRICE; loss KD = FH - DH; a loss over 3 per mille of FH is
 * the excess CK, charged at the goods' GOODS_PRICE (CKPC); payable YFYF = YF - CKPC.
 */
class StatisticsPaths {

	private static final double ALLOWED_LOSS = 0.003;

	static void register(Backend b) {
		b.route("AppTotal/totalCd_title", r -> {
			List<Map<String, Object>> trips = b.filter("statistics", "TRAN_USER_ID", r.f("TRAN_USER_ID"));
			Map<String, Object> obj = new LinkedHashMap<String, Object>();
			obj.put("ORDERS", String.valueOf(byOrder(trips).size()));
			obj.put("FHCARS", String.valueOf(trips.size()));
			obj.put("WCTOTALS", money(sum(trips, "DH")));
			obj.put("YF", money(sum(trips, "YFYF")));
			Map<String, Object> answer = Backend.ok();
			answer.put("obj", obj);
			return answer;
		});
		b.route("AppTotal/totalSj_title", r -> {
			List<Map<String, Object>> trips = b.filter("statistics", "DRIVER_ID", r.f("TRAN_USER_ID"));
			Map<String, Object> obj = new LinkedHashMap<String, Object>();
			obj.put("ORDERS", String.valueOf(byOrder(trips).size()));
			obj.put("FHCARS", String.valueOf(trips.size()));
			obj.put("WCTOTALS", money(sum(trips, "DH")));
			obj.put("YF", money(sum(trips, "YFYF")));
			Map<String, Object> answer = Backend.ok();
			answer.put("obj", obj);
			return answer;
		});
		b.route("AppTotal/totalCd", r -> {
			String wrong = checkDates(r.f("S_DATE"), r.f("E_DATE"));
			if (wrong != null) {
				return Backend.fail(wrong);
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (List<Map<String, Object>> trips : byOrder(b.filter("statistics", "TRAN_USER_ID", r.f("TRAN_USER_ID"))).values()) {
				Map<String, Object> first = trips.get(0);
				String created = Backend.s(first.get("CREATE_TIME"));
				if (!matches(Backend.s(first.get("ORDER_NO")), r.f("KEYWORDS"))
						|| !inDates(created.substring(0, 10), r.f("S_DATE"), r.f("E_DATE"))) {
					continue;
				}
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("MAIN_ORDER_ID", first.get("ORDER_ID"));
				item.put("ORDER_ID", first.get("ORDER_ID"));
				item.put("ORDER_NO", first.get("ORDER_NO"));
				item.put("CREATE_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(created).getTime());
				item.put("GOODS_USER_ID", first.get("GOODS_USER_ID"));
				item.put("GOODS_ENT_NAME", first.get("GOODS_ENT_NAME"));
				item.put("ORDER_STATUS_CN", first.get("ORDER_STATUS_CN"));
				item.put("PJ", money(num(first, "PRICE")));
				for (String field : new String[] { "FH", "DH", "YF", "KD", "CK", "CKPC", "YFYF" }) {
					item.put(field, money(sum(trips, field)));
				}
				item.put("SH", item.get("DH"));
				list.add(item);
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("list", list);
			return answer;
		});
		b.route("AppTotal/totalCd_detail_cd", r -> {
			String wrong = checkDates(r.f("S_DATE"), r.f("E_DATE"));
			if (wrong != null) {
				return Backend.fail(wrong);
			}
			String dateField = "DH".equals(r.f("TYPE")) ? "DHDATE" : "FHDATE";
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : b.filter("statistics", "TRAN_USER_ID", r.f("TRAN_USER_ID"))) {
				if (Backend.s(t.get("ORDER_ID")).equals(r.f("ORDER_ID"))
						&& matches("" + t.get("PLATE_PROVINCE_CN") + t.get("UPPER_CAPITAL") + t.get("PLATE_NO"), r.f("KEYWORDS"))
						&& inDates(Backend.s(t.get(dateField)), r.f("S_DATE"), r.f("E_DATE"))) {
					list.add(trip(t));
				}
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("list", list);
			return answer;
		});
		b.route("AppTotal/totalCd_detail_sj", r -> {
			String wrong = checkDates(r.f("WC_S_DATE"), r.f("WC_E_DATE"));
			if (wrong != null) {
				return Backend.fail(wrong);
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : b.filter("statistics", "DRIVER_ID", r.f("TRAN_USER_ID"))) {
				if (matches(Backend.s(t.get("ORDER_NO")), r.f("ORDER_NO"))
						&& inDates(Backend.s(t.get("DHDATE")), r.f("WC_S_DATE"), r.f("WC_E_DATE"))) {
					list.add(trip(t));
				}
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("list", list);
			return answer;
		});
	}

	/** One trip as the screens parse it (TeamScreenEntity.TeamScreen), with its computed sums. */
	private static Map<String, Object> trip(Map<String, Object> t) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		for (String field : new String[] { "ORDER_ID", "ORDER_NO", "GOODS_USER_ID", "GOODS_ENT_NAME", "ORDER_STATUS_CN",
				"FHDATE", "DHDATE", "PLATE_NO", "PLATE_TYPE", "PLATE_PROVINCE_CN", "UPPER_CAPITAL" }) {
			item.put(field, t.get(field));
		}
		item.put("PJ", money(num(t, "PRICE")));
		for (String field : new String[] { "FH", "DH", "YF", "KD", "CK", "CKPC", "YFYF" }) {
			item.put(field, money(num(t, field)));
		}
		item.put("SH", item.get("DH"));
		return item;
	}

	/** A field of a trip, the computed ones included. */
	private static double num(Map<String, Object> t, String field) {
		double fh = Double.parseDouble(Backend.s(t.get("FH")));
		double dh = Double.parseDouble(Backend.s(t.get("DH")));
		double loss = Math.max(0, fh - dh);
		double excess = Math.max(0, loss - fh * ALLOWED_LOSS);
		double yf = dh * Double.parseDouble(Backend.s(t.get("PRICE")));
		double ckpc = excess * Double.parseDouble(Backend.s(t.get("GOODS_PRICE")));
		switch (field) {
		case "KD":
			return loss;
		case "CK":
			return excess;
		case "YF":
			return yf;
		case "CKPC":
			return ckpc;
		case "YFYF":
			return yf - ckpc;
		default:
			return Double.parseDouble(Backend.s(t.get(field)));
		}
	}

	private static double sum(List<Map<String, Object>> trips, String field) {
		double total = 0;
		for (Map<String, Object> t : trips) {
			total += num(t, field);
		}
		return total;
	}

	private static Map<String, List<Map<String, Object>>> byOrder(List<Map<String, Object>> trips) {
		Map<String, List<Map<String, Object>>> orders = new LinkedHashMap<String, List<Map<String, Object>>>();
		for (Map<String, Object> t : trips) {
			String id = Backend.s(t.get("ORDER_ID"));
			if (!orders.containsKey(id)) {
				orders.put(id, new ArrayList<Map<String, Object>>());
			}
			orders.get(id).add(t);
		}
		return orders;
	}

	private static String money(double value) {
		return String.format("%.2f", value);
	}

	private static boolean matches(String text, String keyword) {
		return keyword == null || keyword.isEmpty() || text.toUpperCase().contains(keyword.trim().toUpperCase());
	}

	/** Whether the day (yyyy-MM-dd) lies from start to end, both included; an absent bound holds. */
	private static boolean inDates(String day, String start, String end) {
		day = day.substring(0, 10);
		return (start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0);
	}

	/** The message for dates that are no days (yyyy-MM-dd) or an end before the start, else null. */
	private static String checkDates(String start, String end) {
		for (String day : new String[] { start, end }) {
			if (day != null && !day.matches("\\d{4}-\\d{2}-\\d{2}")) {
				return "日期格式错误";
			}
		}
		if (start != null && end != null && end.compareTo(start) < 0) {
			return "结束日期不能早于开始日期";
		}
		return null;
	}
}
