// Part of the backend stand-in (see Backend): the paths of the home tab, and a plain stand-in of the weather service.
package backend;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The home page's counts (from the tables "orders" and "tasks"), the ads (table "ads", each
 * picture a plain banner of its AD_COLOR that this server draws and serves), the industry news
 * (table "information") and the weather of a position.
 */
class HomePaths {

	/** The weather stand-in's cities: name, latitude, longitude. */
	private static final String[][] CITIES = { { "北京", "39.90", "116.40" }, { "天津", "39.08", "117.20" },
			{ "石家庄", "38.04", "114.51" }, { "郑州", "34.75", "113.62" }, { "上海", "31.23", "121.47" },
			{ "广州", "23.13", "113.26" } };
	private static final String[] WEATHER = { "晴", "多云", "阴", "小雨" };
	private static final Color[] WEATHER_COLOR = { Color.ORANGE, Color.LIGHT_GRAY, Color.GRAY, Color.BLUE };

	static void register(final Backend b) {
		final Map<String, String> pictures = new HashMap<String, String>();

		b.route("rzhtApp_common/findForHomePageByUserId", r -> {
			Map<String, Object> user = b.find("users", "USER_ID", r.f("USER_ID"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			// the user's orders as the orders tab lists them: those carried by the user, and the
			// orders of the tasks the user (a driver) accepted
			List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>(b.filter("orders", "TRAN_USER_ID", r.f("USER_ID")));
			List<Map<String, Object>> tasks = b.filter("tasks", "TRAN_USER_ID", r.f("USER_ID"));
			for (Map<String, Object> task : tasks) {
				Map<String, Object> order = b.find("orders", "ORDER_ID", task.get("ORDER_ID"));
				if ("YJS".equals(task.get("TRAN_BILL_STATUS")) && order != null) {
					orders.add(order);
				}
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("DFH_ORDER_AMOUNT", count(orders, "ORDER_STATUS", "DFH"));
			answer.put("YFH_ORDER_AMOUNT", count(orders, "ORDER_STATUS", "YFH"));
			answer.put("DQR_BILL_AMOUNT", count(tasks, "TRAN_BILL_STATUS", "DQR"));
			return answer;
		});

		b.route("rzhtApp_common/ad_list", r -> {
			List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> rec : b.filter("ads", "VALID_STATUS", "1")) {
				if (!"0".equals(Backend.s(rec.get("DEL_FLAG")))) {
					continue;
				}
				Map<String, Object> ad = new LinkedHashMap<String, Object>(rec);
				ad.remove("AD_COLOR");
				ad.put("AD_URL", picture(b, pictures, "ad-" + rec.get("AD_ID"), Color.decode(Backend.s(rec.get("AD_COLOR"))), 720, 300));
				ads.add(ad);
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("adList", ads);
			return answer;
		});

		b.route("rzhtApp_common/industryInformation_list", r -> {
			List<Map<String, Object>> news = new ArrayList<Map<String, Object>>(b.table("information"));
			news.sort((x, y) -> Long.compare(Long.parseLong(Backend.s(y.get("CREATE_TIME"))), Long.parseLong(Backend.s(x.get("CREATE_TIME")))));
			int page = Math.max(1, Integer.parseInt(r.f("currentPage")));
			int show = Integer.parseInt(r.f("showCount"));
			int from = Math.min(news.size(), (page - 1) * show);
			Map<String, Object> answer = Backend.ok();
			answer.put("currentPage", page);
			answer.put("showCount", show);
			answer.put("totalResult", news.size());
			answer.put("totalPage", (news.size() + show - 1) / show);
			answer.put("currentResult", from);
			answer.put("informationList", news.subList(from, Math.min(news.size(), from + show)));
			return answer;
		});

		b.route("rzhtApp_common/information_info", r -> {
			Map<String, Object> news = b.find("information", "NEWS_ID", r.f("NEWS_ID"));
			if (news == null) {
				return Backend.fail("资讯不存在");
			}
			Map<String, Object> answer = Backend.ok();
			for (String field : new String[] { "NEWS_ID", "NEWS_TITLE", "CREATE_TIME", "ARTICLE_FROM", "NEWS_CONTENT" }) {
				answer.put(field, news.get(field));
			}
			return answer;
		});

		b.route("telematics/v3/weather", r -> {
			Calendar now = Calendar.getInstance();
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("date", new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()));
			String[] lngLat = r.f("location") == null ? new String[0] : r.f("location").split(",");
			double lng, lat;
			try {
				lng = Double.parseDouble(lngLat[0]);
				lat = Double.parseDouble(lngLat[1]);
			} catch (RuntimeException e) {
				answer.put("error", -3);
				answer.put("status", "No result available");
				return answer;
			}
			int city = 0;
			for (int i = 1; i < CITIES.length; i++) {
				if (dist2(CITIES[i], lat, lng) < dist2(CITIES[city], lat, lng)) {
					city = i;
				}
			}
			// mean temperature of the latitude and the day of the year, 10 degrees between night and day
			int day = now.get(Calendar.DAY_OF_YEAR);
			double mean = 28 - 0.45 * Math.abs(lat) - 0.4 * Math.abs(lat) * Math.cos(2 * Math.PI * (day - 15) / 365);
			int kind = (day + city) % WEATHER.length;
			String pic = picture(b, pictures, "weather-" + kind, WEATHER_COLOR[kind], 48, 48);
			Map<String, Object> today = new LinkedHashMap<String, Object>();
			today.put("date", new SimpleDateFormat("EEE M月d日", Locale.CHINA).format(now.getTime()));
			today.put("dayPictureUrl", pic);
			today.put("nightPictureUrl", pic);
			today.put("weather", WEATHER[kind]);
			today.put("wind", "微风");
			today.put("temperature", Math.round(mean + 5) + " ~ " + Math.round(mean - 5) + "℃");
			List<Object> days = new ArrayList<Object>();
			days.add(today);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("currentCity", CITIES[city][0]);
			result.put("weather_data", days);
			List<Object> results = new ArrayList<Object>();
			results.add(result);
			answer.put("error", 0);
			answer.put("status", "success");
			answer.put("results", results);
			return answer;
		});
	}

	private static int count(List<Map<String, Object>> records, String field, String value) {
		int n = 0;
		for (Map<String, Object> rec : records) {
			if (value.equals(Backend.s(rec.get(field)))) {
				n++;
			}
		}
		return n;
	}

	private static double dist2(String[] city, double lat, double lng) {
		double dLat = Double.parseDouble(city[1]) - lat, dLng = Double.parseDouble(city[2]) - lng;
		return dLat * dLat + dLng * dLng;
	}

	/** The URL of a plain picture of one colour, drawn and stored once per name. */
	private static String picture(Backend b, Map<String, String> pictures, String name, Color color, int w, int h)
			throws IOException {
		String url = pictures.get(name);
		if (url == null) {
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(color);
			g.fillRect(0, 0, w, h);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			url = b.store(name + ".png", "image/png", png.toByteArray());
			pictures.put(name, url);
		}
		return url;
	}
}
