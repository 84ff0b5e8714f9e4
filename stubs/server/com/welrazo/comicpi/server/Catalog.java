// Stand-in for the app server's catalogue (/v0.2/utc, event, region, product): events, cities and
// ticket products seeded from events.json, regions.json and products.json beside this file.
package com.welrazo.comicpi.server;

import com.welrazo.comicpi.server.StubServer.ApiError;
import com.welrazo.comicpi.server.StubServer.Reply;
import com.welrazo.comicpi.server.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;

import static com.welrazo.comicpi.server.StubServer.arr;
import static com.welrazo.comicpi.server.StubServer.iso;
import static com.welrazo.comicpi.server.StubServer.local;
import static com.welrazo.comicpi.server.StubServer.obj;

class Catalog {

	/** An 8x8 PNG served for every event image and default avatar. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOIWfMOK2IYWhIA5Rh9gc9jrYoAAAAASUVORK5CYII=");
	private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+8");

	static class Event {
		int id;
		long start, end, created;
		JSONObject seed, region;
	}

	static class Product {
		int id, limit, stock;
		BigDecimal price;
		String title;
		int ticketId;
		Event event;
	}

	final List<JSONObject> regions = new ArrayList<JSONObject>();
	final List<Event> events = new ArrayList<Event>();
	final Map<Integer, Product> products = new LinkedHashMap<Integer, Product>();

	Catalog() {
		try {
			JSONArray r = new JSONArray(read("regions.json"));
			for (int i = 0; i < r.length(); i++) {
				regions.add(r.getJSONObject(i));
			}
			long now = System.currentTimeMillis();
			JSONArray e = new JSONArray(read("events.json"));
			for (int i = 0; i < e.length(); i++) {
				JSONObject s = e.getJSONObject(i);
				Event ev = new Event();
				ev.id = s.getInt("id");
				ev.seed = s;
				ev.region = region(s.getString("city"));
				// Dates are kept relative to now: a month offset and day, or a day offset from today.
				Calendar c = Calendar.getInstance(CHINA);
				if (s.has("today")) {
					c.add(Calendar.DAY_OF_MONTH, s.getInt("today"));
				} else {
					c.set(Calendar.DAY_OF_MONTH, 1);
					c.add(Calendar.MONTH, s.getInt("month"));
					c.set(Calendar.DAY_OF_MONTH, Math.min(s.getInt("day"), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
				}
				c.set(Calendar.HOUR_OF_DAY, 10);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				ev.start = c.getTimeInMillis();
				c.add(Calendar.DAY_OF_MONTH, s.getInt("days") - 1);
				c.set(Calendar.HOUR_OF_DAY, 18);
				ev.end = c.getTimeInMillis();
				// The creation time is made up: 60 days before the start, or 60 days before now
				// once the event has begun.
				ev.created = Math.min(now, ev.start) - 60L * 24 * 3600 * 1000;
				events.add(ev);
			}
			Collections.sort(events, new Comparator<Event>() {
				@Override
				public int compare(Event a, Event b) {
					return Long.compare(a.start, b.start);
				}
			});
			JSONArray p = new JSONArray(read("products.json"));
			for (int i = 0; i < p.length(); i++) {
				JSONObject s = p.getJSONObject(i);
				Product pr = new Product();
				pr.id = s.getInt("id");
				pr.ticketId = s.getInt("meta_id");
				pr.title = s.getString("title");
				pr.price = new BigDecimal(s.getString("unit_price"));
				pr.stock = s.getInt("stock");
				pr.limit = s.getInt("limit");
				for (Event ev : events) {
					JSONArray tickets = ev.seed.getJSONArray("tickets");
					for (int t = 0; t < tickets.length(); t++) {
						if (tickets.getJSONObject(t).getInt("id") == pr.ticketId) {
							pr.event = ev;
						}
					}
				}
				products.put(pr.id, pr);
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad seed data", e);
		}
	}

	private static String read(String name) {
		return new Scanner(Catalog.class.getResourceAsStream(name), "UTF-8").useDelimiter("\\A").next();
	}

	private JSONObject region(String name) {
		for (JSONObject r : regions) {
			if (r.optString("name").equals(name)) {
				return r;
			}
		}
		throw new IllegalStateException("no region " + name);
	}

	Reply handle(Req r, String[] segments) throws Exception {
		r.require("GET");
		if ("utc".equals(segments[0])) {
			// Local wall time of the JVM zone with six fraction digits, as the app expects.
			String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			return new Reply(200, obj("X-Time", t + "000"));
		} else if ("event".equals(segments[0]) && segments.length == 1) {
			Reply reply = new Reply(200, listEvents(r));
			reply.cache = true;
			return reply;
		} else if ("event".equals(segments[0])) {
			for (Event ev : events) {
				if (String.valueOf(ev.id).equals(segments[1])) {
					return new Reply(200, eventJson(ev, r.base));
				}
			}
			throw new ApiError(404, "not_found", "活动不存在");
		} else if ("region".equals(segments[0])) {
			return new Reply(200, listRegions(r));
		} else if ("product".equals(segments[0])) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			String meta = r.param("meta_id");
			String model = r.param("content_type__model");
			for (Product p : products.values()) {
				// Only tickets exist here, so a content_type__model other than "ticket" gives an
				// empty list.
				if ((meta.length() == 0 || meta.equals(String.valueOf(p.ticketId)))
						&& (model.length() == 0 || "ticket".equals(model))) {
					list.add(productJson(p));
				}
			}
			return new Reply(200, StubServer.page(r, list, 20));
		}
		throw new ApiError(404, "not_found", "未找到");
	}

	private JSONObject listEvents(Req r) throws Exception {
		List<String> cities = new ArrayList<String>();
		for (String c : r.param("location__city").split(",")) {
			if (c.trim().length() != 0) {
				cities.add(c.trim());
			}
		}
		String search = r.param("search").trim().toLowerCase(Locale.ROOT);
		long min = r.param("min_date").length() == 0 ? Long.MIN_VALUE : local(r.param("min_date"));
		long max = r.param("max_date").length() == 0 ? Long.MAX_VALUE : local(r.param("max_date"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Event ev : events) {
			JSONObject s = ev.seed;
			String city = s.getString("city");
			boolean cityOk = cities.isEmpty();
			for (String c : cities) {
				cityOk |= city.contains(c) || c.contains(city);
			}
			String text = (s.getString("title") + " " + s.optString("description") + " " + city + " "
					+ s.optString("place")).toLowerCase(Locale.ROOT);
			if (cityOk && text.contains(search) && ev.start <= max && ev.end >= min) {
				list.add(eventJson(ev, r.base));
			}
		}
		return StubServer.page(r, list, 10);
	}

	private JSONObject listRegions(Req r) throws Exception {
		long min = r.param("event__min_date").length() == 0 ? Long.MIN_VALUE : local(r.param("event__min_date"));
		long max = r.param("event__max_date").length() == 0 ? Long.MAX_VALUE
				: local(r.param("event__max_date")) + 24L * 3600 * 1000 - 1;
		String type = r.param("type");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject reg : regions) {
			int count = 0;
			for (Event ev : events) {
				if (ev.region == reg && ev.start <= max && ev.end >= min) {
					count++;
				}
			}
			if ((type.length() == 0 || "city".equals(type)) && (count > 0 || !"true".equals(r.param("has_event")))) {
				list.add(obj("type", "city", "id", reg.getLong("id"), "self", r.base + "/v0.2/region/" + reg.getLong("id") + "/",
						"alias", reg.getString("alias"), "children", "", "name", reg.getString("name"),
						"parent", reg.getString("parent"), "detail", obj("event_count", count)));
			}
		}
		return StubServer.page(r, list, 100);
	}

	static String status(Event ev) {
		long now = System.currentTimeMillis();
		return now < ev.start ? "upcoming" : now <= ev.end ? "ongoing" : "finished";
	}

	String imageUrl(String base, Event ev) {
		return base + "/media/event/" + ev.id + ".png";
	}

	private static JSONObject entity(String cls, String rel, String created, Object... kv) throws Exception {
		JSONObject p = obj(kv);
		// seq and is_master are fixed values here, and dt_updated is always the event's made-up
		// creation time.
		p.put("seq", 0);
		p.put("is_master", 1);
		p.put("dt_created", created);
		p.put("dt_updated", created);
		return obj("class", arr(cls), "rel", arr(rel), "properties", p);
	}

	JSONObject eventJson(Event ev, String base) throws Exception {
		JSONObject s = ev.seed;
		String c = iso(ev.created);
		JSONArray e = new JSONArray();
		e.put(entity("Agenda", "agenda", c, "id", ev.id * 100 + 1, "dt_start", iso(ev.start), "dt_end", iso(ev.end),
				"event", ev.id, "title", s.getString("title")));
		e.put(entity("Location", "location", c, "id", ev.id * 100 + 2, "city", s.getString("city"),
				"state", ev.region.getString("parent"), "title", s.getString("place"), "subtitle", "",
				"address", s.getString("address"), "latitude", s.getString("lat"), "longitude", s.getString("lng")));
		JSONArray tickets = s.getJSONArray("tickets");
		for (int i = 0; i < tickets.length(); i++) {
			JSONObject t = tickets.getJSONObject(i);
			BigDecimal low = null, high = null;
			int stock = 0;
			for (Product p : products.values()) {
				if (p.ticketId == t.getInt("id")) {
					low = low == null || p.price.compareTo(low) < 0 ? p.price : low;
					high = high == null || p.price.compareTo(high) > 0 ? p.price : high;
					stock += p.stock;
				}
			}
			e.put(entity("Ticket", "ticket", c, "id", t.getInt("id"), "event", ev.id, "content_type", "ticket",
					"title", t.getString("title"), "agent", t.getString("agent"),
					"price_start", low == null ? 0 : low.intValue(), "price_end", high == null ? 0 : high.intValue(),
					"dt_valid", iso(ev.start), "dt_expire", iso(ev.end), "onstock", stock > 0 ? 1 : 0));
		}
		// The image is always the 8x8 PNG kept in this class, whatever the event, so its width and
		// height are fixed to match.
		e.put(entity("Image", "logo", c, "id", ev.id * 100 + 3, "url", imageUrl(base, ev), "title", s.getString("title"),
				"category", "logo", "width", 8, "height", 8));
		e.put(entity("Contact", "contact", c, "id", ev.id * 100 + 4, "category", "phone", "title", "咨询电话",
				"value", s.getString("phone"), "description", ""));
		e.put(entity("Arbitrary", "organizer", c, "id", ev.id * 100 + 5, "key", "organizer",
				"value", s.getString("organizer")));
		return obj("properties", obj("id", ev.id, "title", s.getString("title"), "category", s.getString("category"),
				"description", s.getString("description"), "status", status(ev), "is_enabled", 1,
				"dt_created", c, "dt_updated", c), "entities", e);
	}

	JSONObject productJson(Product p) {
		return obj("id", p.id, "title", p.title, "enabled", 1, "unit_price", p.price.setScale(2).toPlainString(),
				"currency", "CNY", "content_type", "ticket", "category", "ticket-alipay",
				"limit", p.limit, "dt_release", iso(p.event.created), "dt_expire", iso(p.event.end), "stock", p.stock);
	}
}
