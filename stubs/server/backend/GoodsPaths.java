// Part of the backend stand-in (see Backend): the paths of goods search and grabbing.
package backend;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The goods that cargo owners publish (table "goods", remaining amount LEAVE_COUNT) and the grabs
 * of fleets and drivers (table "grabs": goods PRODUCT_ID, user TRAN_USER_ID, amount TRAN_WEIGHT,
 * fee TRAN_FEE, state GRAB_SINGLE_STATUS: YQD grabbed, QDCG accepted with ORDER_NO, QDSB refused,
 * YCX revoked). A grab takes its amount from what is left; revoking gives it back.
 */
class GoodsPaths {

	static void register(final Backend b) {
		b.route("AppRPublish/loadResPublish_cd", r -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : b.table("goods")) {
				String scope = Backend.s(g.get("SHOW_SCOPE"));
				if (("ALL".equals(scope) || scope.equals(r.f("SHOW_SCOPE")))
						&& contains(g.get("LOAD_ADDR"), r.f("LOAD_ADDR"))
						&& contains(g.get("UNLOAD_ADDR"), r.f("UNLOAD_ADDR"))) {
					found.add(item(b, g));
				}
			}
			return page(newestFirst(found), r);
		});
		b.route("AppRPublish/findResPublish_real", r -> {
			Map<String, Object> answer = Backend.ok();
			Map<String, Object> g = b.find("goods", "PROD_ID", r.f("PROD_ID"));
			if (g != null) {
				answer.put("obj", item(b, g));
			}
			return answer;
		});
		b.route("AppRPublish/findResPublish_arc", r -> {
			Map<String, Object> answer = Backend.ok();
			Map<String, Object> grab = b.find("grabs", "GRAB_SINGLE_ID", r.f("GRAB_SINGLE_ID"));
			Map<String, Object> g = grab == null ? null : b.find("goods", "PROD_ID", grab.get("PRODUCT_ID"));
			if (g != null) {
				answer.put("obj", item(b, g));
			}
			return answer;
		});
		b.route("AppRPublish/addResPublishGrap", r -> {
			Map<String, Object> g = b.find("goods", "PROD_ID", r.f("PROD_ID"));
			if (g == null) {
				return Backend.fail("该货源不存在");
			}
			BigDecimal weight = number(r.f("TRAN_WEIGHT"));
			BigDecimal fee = number(r.f("TRAN_FEE"));
			if (weight == null || weight.signum() <= 0 || fee == null || fee.signum() <= 0) {
				return Backend.fail("请输入正确的数量和运价");
			}
			BigDecimal left = new BigDecimal(Backend.s(g.get("LEAVE_COUNT")));
			if (weight.compareTo(left) > 0) {
				return Backend.fail("抢单数量超过剩余数量" + plain(left) + g.get("GOODS_UNIT_CN"));
			}
			g.put("LEAVE_COUNT", plain(left.subtract(weight)));
			Map<String, Object> grab = new LinkedHashMap<String, Object>();
			grab.put("GRAB_SINGLE_ID", b.newId("grabs", "GRAB_SINGLE_ID"));
			grab.put("PRODUCT_ID", g.get("PROD_ID"));
			grab.put("TRAN_USER_ID", r.f("TRAN_USER_ID"));
			grab.put("TRAN_USER_NAME", r.f("TRAN_USER_NAME"));
			grab.put("GRAB_SINGLE_TYPE", r.f("GRAB_SINGLE_TYPE"));
			grab.put("GRAB_SINGLE_TYPE_CN", r.f("GRAB_SINGLE_TYPE_CN"));
			grab.put("TRAN_WEIGHT", plain(weight));
			grab.put("TRAN_FEE", plain(fee));
			grab.put("GRAB_SINGLE_STATUS", "YQD");
			grab.put("CREATE_TIME", String.valueOf(System.currentTimeMillis()));
			grab.put("CONFIRM_TIME", "0");
			grab.put("ORDER_NO", "");
			grab.put("REMARK", "");
			b.table("grabs").add(grab);
			return Backend.ok("抢单成功，等待货主确认");
		});
		b.route("AppRPublish/loadResPublishByParams_cd", r -> {
			String status = r.f("GRAB_SINGLE_STATUS");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> grab : b.filter("grabs", "TRAN_USER_ID", r.f("TRAN_USER_ID"))) {
				if (status == null || status.isEmpty() || status.equals(grab.get("GRAB_SINGLE_STATUS"))) {
					found.add(grabItem(b, grab));
				}
			}
			return page(newestFirst(found), r);
		});
		b.route("AppRPublish/updateGrabStatus_cd", r -> {
			List<Map<String, Object>> grabs = new ArrayList<Map<String, Object>>();
			for (String id : String.valueOf(r.f("IDSEQSTR")).split(",")) {
				Map<String, Object> grab = b.find("grabs", "GRAB_SINGLE_ID", id.trim());
				if (grab == null || !"YQD".equals(grab.get("GRAB_SINGLE_STATUS"))) {
					return Backend.fail("该抢单已处理，不能撤销");
				}
				grabs.add(grab);
			}
			for (Map<String, Object> grab : grabs) {
				grab.put("GRAB_SINGLE_STATUS", "YCX");
				grab.put("CONFIRM_TIME", String.valueOf(System.currentTimeMillis()));
				Map<String, Object> g = b.find("goods", "PROD_ID", grab.get("PRODUCT_ID"));
				g.put("LEAVE_COUNT", plain(new BigDecimal(Backend.s(g.get("LEAVE_COUNT")))
						.add(new BigDecimal(Backend.s(grab.get("TRAN_WEIGHT"))))));
			}
			return Backend.ok("撤销成功");
		});
		b.route("AppOrder/RobTreasure", r -> {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
			for (Map<String, Object> g : b.table("goods")) {
				String scope = Backend.s(g.get("SHOW_SCOPE"));
				if ("ALL".equals(scope) || scope.equals(scope(b, r.f("USER_ID")))) {
					html.append("<div><p onclick=\"Info.orderDetail('").append(g.get("PROD_ID")).append("')\">")
							.append(g.get("GOODS_CN")).append(' ').append(g.get("LOAD_ADDR")).append(" → ")
							.append(g.get("UNLOAD_ADDR")).append(' ').append(g.get("LEAVE_COUNT"))
							.append(g.get("GOODS_UNIT_CN")).append("</p>");
					if (new BigDecimal(Backend.s(g.get("LEAVE_COUNT"))).signum() > 0) {
						html.append("<button onclick=\"Info.grabOrder('").append(g.get("PROD_ID"))
								.append("')\">抢单</button>");
					}
					html.append("</div>");
				}
			}
			return html.append("</body></html>").toString();
		});
	}

	/** The scope of goods the user sees besides ALL, as SearchGoodsActivity posts it. */
	private static String scope(Backend b, String userId) {
		Map<String, Object> user = b.find("users", "USER_ID", userId);
		return user == null ? "" : "CZ".equals(user.get("USER_TYPE")) ? "CARRIER" : "DRIVER";
	}

	/** The goods as SearchGoodsEntity.GoodsItem reads it, with its owner's name and phone. */
	private static Map<String, Object> item(Backend b, Map<String, Object> g) {
		Map<String, Object> item = new LinkedHashMap<String, Object>(g);
		Map<String, Object> owner = b.find("users", "USER_ID", g.get("CREATOR"));
		if (owner != null) {
			item.put("ENT_NAME", owner.get("ENT_NAME"));
			item.put("NAME", owner.get("NAME"));
			item.put("PHONE", owner.get("PHONE"));
		}
		return item;
	}

	/** The grab as GrabOrderEntity.GrabGoods reads it, with its goods' fields. */
	private static Map<String, Object> grabItem(Backend b, Map<String, Object> grab) throws ParseException {
		Map<String, Object> item = new LinkedHashMap<String, Object>(grab);
		Map<String, Object> g = item(b, b.find("goods", "PROD_ID", grab.get("PRODUCT_ID")));
		item.put("GRAB_SINGLE_STATUS_CN", STATES.get(grab.get("GRAB_SINGLE_STATUS")));
		item.put("GOODS_CODE", g.get("GOODS_CODE"));
		item.put("GOODS_NAME", g.get("GOODS_CN"));
		item.put("GOODS_ENT_NAME", g.get("ENT_NAME"));
		item.put("GOODS_USER_ID", g.get("CREATOR"));
		item.put("LOAD_ADDR", g.get("LOAD_ADDR"));
		item.put("UNLOAD_ADDR", g.get("UNLOAD_ADDR"));
		item.put("TRAN_WEIGHT_UNIT", g.get("GOODS_UNIT"));
		item.put("TRAN_WEIGHT_UNIT_CN", g.get("GOODS_UNIT_CN"));
		item.put("START_TIME", millis(g.get("START_TIME")));
		item.put("END_TIME", millis(g.get("END_TIME")));
		return item;
	}

	private static final Map<String, String> STATES = new LinkedHashMap<String, String>();
	static {
		STATES.put("YQD", "已抢单");
		STATES.put("QDCG", "抢单成功");
		STATES.put("QDSB", "抢单失败");
		STATES.put("YCX", "已撤销");
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records) {
		records.sort((x, y) -> Long.compare(Long.parseLong(Backend.s(y.get("CREATE_TIME"))),
				Long.parseLong(Backend.s(x.get("CREATE_TIME")))));
		return records;
	}

	/** One page (currentPage from 1, showCount a page) of the records, with totalPage. */
	private static Map<String, Object> page(List<Map<String, Object>> all, Req r) {
		int size = Math.max(1, Integer.parseInt(r.f("showCount")));
		int from = (Integer.parseInt(r.f("currentPage")) - 1) * size;
		Map<String, Object> answer = Backend.ok();
		answer.put("totalPage", (all.size() + size - 1) / size);
		answer.put("list", from < all.size() ? all.subList(from, Math.min(all.size(), from + size))
				: new ArrayList<Map<String, Object>>());
		return answer;
	}

	private static boolean contains(Object value, String part) {
		return part == null || part.isEmpty() || (value != null && value.toString().contains(part));
	}

	private static BigDecimal number(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String plain(BigDecimal n) {
		return n.stripTrailingZeros().toPlainString();
	}

	private static String millis(Object date) throws ParseException {
		return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(Backend.s(date)).getTime());
	}
}
