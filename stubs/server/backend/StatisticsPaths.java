// Part of the backend stand-in (see Backend): the paths of the statistics of fleets and drivers.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sums completed trips. A trip is a driver's n-th loading record (table "records", TRAN_TYPE FH)
 * on an order of the table "orders" with their n-th arrival record (DH); the table "statistics"
 * holds a few older trips in the same shape (order, fleet TRAN_USER_ID, driver DRIVER_ID, tons
 * sent FH and arrived DH, dates FHDATE/DHDATE). Per trip: settlement YF = DH x the order's PRICE;
 * loss KD = FH - DH; a loss over 3 per mille of FH is the excess CK, charged at OVER_CLAIMS a ton
 * (the order's, else its goods') (CKPC); payable YFYF = YF - CKPC.
 */
class StatisticsPaths {

	private static final double ALLOWED_LOSS = 0.003;

	static void register(Backend b) {
		b.route("AppTotal/totalCd_title", r -> title(with(trips(b), "TRAN_USER_ID", r.f("TRAN_USER_ID"))));
		b.route("AppTotal/totalSj_title", r -> title(with(trips(b), "DRIVER_ID", r.f("TRAN_USER_ID"))));
		b.route("AppTotal/totalCd", r -> {
			String wrong = checkDates(r.f("S_DATE"), r.f("E_DATE"));
			if (wrong != null) {
				return Backend.fail(wrong);
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (List<Map<String, Object>> trips : byOrder(with(trips(b), "TRAN_USER_ID", r.f("TRAN_USER_ID"))).values()) {
				Map<String, Object> first = trips.get(0);
				if (!matches(Backend.s(first.get("ORDER_NO")), r.f("KEYWORDS"))
						|| !inDates(day(first.get("CREATE_TIME")), r.f("S_DATE"), r.f("E_DATE"))) {
					continue;
				}
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("MAIN_ORDER_ID", first.get("ORDER_ID"));
				for (String field : new String[] { "ORDER_ID", "ORDER_NO", "CREATE_TIME", "GOODS_USER_ID", "GOODS_ENT_NAME",
						"ORDER_STATUS_CN" }) {
					item.put(field, first.get(field));
				}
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
			for (Map<String, Object> t : with(with(trips(b), "TRAN_USER_ID", r.f("TRAN_USER_ID")), "ORDER_ID", r.f("ORDER_ID"))) {
				if (matches("" + t.get("PLATE_PROVINCE_CN") + t.get("UPPER_CAPITAL") + t.get("PLATE_NO"), r.f("KEYWORDS"))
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
			for (Map<String, Object> t : with(trips(b), "DRIVER_ID", r.f("TRAN_USER_ID"))) {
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

	/** The trips of the table "statistics", then those of the orders' loading and arrival records. */
	private static List<Map<String, Object>> trips(Backend b) {
		List<Map<String, Object>> trips = new ArrayList<Map<String, Object>>(b.table("statistics"));
		for (Map<String, Object> order : b.table("orders")) {
			Map<String, List<Map<String, Object>>> sent = new LinkedHashMap<String, List<Map<String, Object>>>();
			Map<String, List<Map<String, Object>>> arrived = new LinkedHashMap<String, List<Map<String, Object>>>();
			for (Map<String, Object> rec : b.filter("records", "ORDER_ID", order.get("ORDER_ID"))) {
				Map<String, List<Map<String, Object>>> by = "FH".equals(rec.get("TRAN_TYPE")) ? sent
						: "DH".equals(rec.get("TRAN_TYPE")) ? arrived : null;
				if (by != null) {
					String user = Backend.s(rec.get("USER_ID"));
					if (!by.containsKey(user)) {
						by.put(user, new ArrayList<Map<String, Object>>());
					}
					by.get(user).add(rec);
				}
			}
			Map<String, Object> goods = b.find("goods", "PROD_ID", order.get("PROD_ID"));
			for (String user : arrived.keySet()) {
				Map<String, Object> driver = b.find("users", "USER_ID", user);
				List<Map<String, Object>> loads = sent.containsKey(user) ? sent.get(user) : new ArrayList<Map<String, Object>>();
				for (int i = 0; i < arrived.get(user).size() && i < loads.size(); i++) {
					Map<String, Object> t = new LinkedHashMap<String, Object>();
					for (String field : new String[] { "ORDER_ID", "ORDER_NO", "CREATE_TIME", "GOODS_USER_ID", "GOODS_ENT_NAME",
							"ORDER_STATUS_CN" }) {
						t.put(field, order.get(field));
					}
					t.put("TRAN_USER_ID", order.get("CZ_ID"));
					t.put("DRIVER_ID", user);
					t.put("PRICE", order.get("PRODUCT_PRICE"));
					Object claims = order.get("OVER_CLAIMS") != null ? order.get("OVER_CLAIMS") : goods == null ? null : goods.get("OVER_CLAIMS");
					t.put("OVER_CLAIMS", claims == null ? "0" : claims);
					for (String field : new String[] { "PLATE_TYPE", "PLATE_PROVINCE_CN", "UPPER_CAPITAL", "PLATE_NO" }) {
						t.put(field, driver == null ? "" : driver.get(field));
					}
					t.put("FH", loads.get(i).get("COUNT"));
					t.put("DH", arrived.get(user).get(i).get("COUNT"));
					t.put("FHDATE", date(loads.get(i)));
					t.put("DHDATE", date(arrived.get(user).get(i)));
					trips.add(t);
				}
			}
		}
		return trips;
	}

	/** A record's date as given (yyyy-MM-dd...), else the day it was written. */
	private static String date(Map<String, Object> rec) {
		String given = Backend.s(rec.get("SEND_DATE"));
		return given != null && given.matches("\\d{4}-\\d{2}-\\d{2}.*") ? given : day(rec.get("CREATE_TIME"));
	}

	private static String day(Object millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(Backend.s(millis))));
	}

	private static List<Map<String, Object>> with(List<Map<String, Object>> trips, String field, String value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : trips) {
			if (value != null && value.equals(Backend.s(t.get(field)))) {
				found.add(t);
			}
		}
		return found;
	}

	private static Map<String, Object> title(List<Map<String, Object>> trips) {
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("ORDERS", String.valueOf(byOrder(trips).size()));
		obj.put("FHCARS", String.valueOf(trips.size()));
		obj.put("WCTOTALS", money(sum(trips, "DH")));
		obj.put("YF", money(sum(trips, "YFYF")));
		Map<String, Object> answer = Backend.ok();
		answer.put("obj", obj);
		return answer;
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
		double ckpc = excess * Double.parseDouble(Backend.s(t.get("OVER_CLAIMS")));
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

	/** Whether the day (yyyy-MM-dd...) lies from start to end, both included; an absent bound holds. */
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
