// Stand-in for the app server's shop API (/v0.2/customer/<id>/order|order/<id>|purchased, /v0.2/order/<id>/payment,
// /v0.2/payment/<id>/verifyreceipt): orders, Alipay payments and bought tickets made by the calls.
package com.welrazo.comicpi.server;

import com.welrazo.comicpi.server.Accounts.User;
import com.welrazo.comicpi.server.Catalog.Product;
import com.welrazo.comicpi.server.StubServer.ApiError;
import com.welrazo.comicpi.server.StubServer.Reply;
import com.welrazo.comicpi.server.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.welrazo.comicpi.server.StubServer.arr;
import static com.welrazo.comicpi.server.StubServer.iso;
import static com.welrazo.comicpi.server.StubServer.local;
import static com.welrazo.comicpi.server.StubServer.obj;

class Shop {

	static class Order {
		int id;
		User user;
		String no, status = "waiting-for-payment";
		long created, updated;
		BigDecimal subtotal = BigDecimal.ZERO;
		final List<Item> items = new ArrayList<Item>();
	}

	static class Item {
		int id, quantity;
		Product product;
	}

	static class Payment {
		int id;
		Order order;
		String amount, method, status = "waiting-for-submission", signature;
	}

	/** A bought ticket: one parent per order item, one child (with its serial) per unit. */
	static class Bought {
		int id, parent;
		Order order;
		Item item;
		String entitlement;
		long created;
	}

	private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{?(\\d+)\\}?");
	private final StubServer server;
	final List<Order> orders = new ArrayList<Order>();
	final List<Payment> payments = new ArrayList<Payment>();
	final List<Bought> bought = new ArrayList<Bought>();
	private int itemIds;

	Shop(StubServer server) {
		this.server = server;
	}

	Reply handle(Req r, String[] segments, User user) throws Exception {
		if ("customer".equals(segments[0]) && segments.length == 3 && "order".equals(segments[2])) {
			if ("POST".equals(r.method)) {
				return new Reply(201, orderJson(createOrder(r.json(), user), r.base));
			}
			r.require("GET");
			List<String> statuses = Arrays.asList(r.param("status__code").split(","));
			String category = r.param("items__product__category__code");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = orders.size() - 1; i >= 0; i--) {
				Order o = orders.get(i);
				if (o.user == user && (r.param("status__code").length() == 0 || statuses.contains(o.status))
						&& (category.length() == 0 || "ticket-alipay".equals(category))) {
					list.add(orderJson(o, r.base));
				}
			}
			return new Reply(200, StubServer.page(r, list, 10));
		} else if ("customer".equals(segments[0]) && segments.length == 3 && "purchased".equals(segments[2])) {
			r.require("GET");
			long since = r.param("since").length() == 0 ? Long.MIN_VALUE : local(r.param("since"));
			long before = r.param("before").length() == 0 ? Long.MAX_VALUE : local(r.param("before"));
			String parentNull = r.param("parent__isnull");
			String category = r.param("product__category__code");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Bought b : bought) {
				boolean isChild = b.parent != 0;
				if (b.order.user == user && b.created >= since && b.created <= before
						&& (parentNull.length() == 0 || "true".equalsIgnoreCase(parentNull) != isChild)
						&& (category.length() == 0 || "ticket-alipay".equals(category))) {
					list.add(boughtJson(b, r.base));
				}
			}
			return new Reply(200, StubServer.page(r, list, 10));
		} else if ("order".equals(segments[0]) && segments.length == 3 && "payment".equals(segments[2])) {
			Order o = order(segments[1], user);
			if ("POST".equals(r.method)) {
				return new Reply(201, paymentJson(createPayment(r, o)));
			}
			r.require("GET");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = payments.size() - 1; i >= 0; i--) {
				Payment p = payments.get(i);
				if (p.order == o && (r.param("method__code").length() == 0 || r.param("method__code").equals(p.method))
						&& (r.param("status__code").length() == 0 || r.param("status__code").equals(p.status))) {
					list.add(paymentJson(p));
				}
			}
			return new Reply(200, StubServer.page(r, list, 10));
		} else if ("payment".equals(segments[0]) && segments.length == 3 && "verifyreceipt".equals(segments[2])) {
			r.require("POST");
			for (Payment p : payments) {
				if (String.valueOf(p.id).equals(segments[1]) && p.order.user == user) {
					return new Reply(200, obj("status", verify(p, r.formField("receipt-data"))));
				}
			}
			throw new ApiError(404, "not_found", "支付不存在");
		} else if ("customer".equals(segments[0]) && segments.length == 4 && "order".equals(segments[2])) {
			// DELETE cancels an order not yet paid; it stays in the store as "canceled".
			r.require("DELETE");
			Order o = order(segments[3], user);
			if (!o.status.startsWith("waiting-for-")) {
				throw new ApiError(400, "invalid_status", "该订单不能取消");
			}
			o.status = "canceled";
			o.updated = System.currentTimeMillis();
			return new Reply(204, new byte[0]);
		}
		throw new ApiError(404, "not_found", "未找到");
	}

	private Order createOrder(JSONObject body, User user) throws Exception {
		JSONArray items = body.optJSONArray("items");
		if (items == null || items.length() == 0) {
			throw new ApiError(400, "invalid", "订单中没有商品");
		}
		Order o = new Order();
		for (int i = 0; i < items.length(); i++) {
			JSONObject in = items.getJSONObject(i);
			Product p = server.catalog.products.get(in.optInt("product"));
			int quantity = in.optInt("quantity");
			if (p == null) {
				throw new ApiError(400, "invalid_product", "商品不存在");
			} else if (quantity < 1 || quantity > p.limit) {
				throw new ApiError(400, "invalid_quantity", "每单限购" + p.limit + "张");
			} else if (quantity > p.stock) {
				throw new ApiError(400, "out_of_stock", "门票库存不足");
			} else if (System.currentTimeMillis() > p.event.end) {
				throw new ApiError(400, "expired", "已过售票期");
			}
			Item item = new Item();
			item.id = ++itemIds;
			item.product = p;
			item.quantity = quantity;
			o.items.add(item);
			o.subtotal = o.subtotal.add(p.price.multiply(new BigDecimal(quantity)));
		}
		o.id = orders.size() + 1;
		o.user = user;
		o.created = o.updated = System.currentTimeMillis();
		o.no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(o.created)) + String.format("%04d", o.id);
		orders.add(o);
		return o;
	}

	private Payment createPayment(Req r, Order o) throws Exception {
		if (!"waiting-for-payment".equals(o.status)) {
			throw new ApiError(400, "invalid_status", "该订单不能支付");
		} else if (!"alipay-ticket".equals(r.formField("method"))) {
			throw new ApiError(400, "invalid_method", "不支持的支付方式");
		} else if (r.formField("amount").length() == 0 || new BigDecimal(r.formField("amount")).compareTo(o.subtotal) != 0) {
			throw new ApiError(400, "invalid_amount", "支付金额与订单不符");
		}
		Payment p = new Payment();
		p.id = payments.size() + 1;
		p.order = o;
		p.amount = o.subtotal.setScale(2).toPlainString();
		p.method = "alipay-ticket";
		// An Alipay order string, signed with an MD5 digest of its fields.
		String info = "out_trade_no=\"" + o.no + "\"&subject=\"" + o.items.get(0).product.title
				+ "\"&total_fee=\"" + p.amount + "\"";
		StringBuilder sign = new StringBuilder();
		// The sign is worked out here as the MD5 hex of the order string followed by the payment
		// id. No Alipay call takes part in making it.
		for (byte b : MessageDigest.getInstance("MD5").digest((info + p.id).getBytes("UTF-8"))) {
			sign.append(String.format("%02x", b));
		}
		p.signature = info + "&sign=\"" + sign + "\"&sign_type=\"MD5\"";
		payments.add(p);
		return p;
	}

	/** Marks the order paid and issues its tickets only for a receipt whose resultStatus is 9000. */
	private String verify(Payment p, String receipt) {
		if ("succeeded".equals(p.status)) {
			return p.status;
		}
		// Only the resultStatus number in the receipt text is read; nothing else in the receipt is
		// looked at.
		Matcher m = RESULT_STATUS.matcher(receipt);
		if (!m.find() || !"9000".equals(m.group(1)) || !"waiting-for-payment".equals(p.order.status)) {
			p.status = "failed";
			return p.status;
		}
		Order o = p.order;
		p.status = "succeeded";
		o.status = "succeeded";
		o.updated = System.currentTimeMillis();
		for (Item item : o.items) {
			// Stock drops only when a payment succeeds, not when the order is made, and it stops
			// at 0.
			item.product.stock = Math.max(0, item.product.stock - item.quantity);
			Bought parent = issue(o, item, 0);
			for (int i = 0; i < item.quantity; i++) {
				issue(o, item, parent.id);
			}
		}
		return p.status;
	}

	private Bought issue(Order o, Item item, int parent) {
		Bought b = new Bought();
		b.id = bought.size() + 1;
		b.order = o;
		b.item = item;
		b.parent = parent;
		b.created = o.updated;
		b.entitlement = parent == 0 ? "" : String.format("CP%06d%s", b.id,
				UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT));
		bought.add(b);
		return b;
	}

	private Order order(String id, User user) {
		for (Order o : orders) {
			if (String.valueOf(o.id).equals(id) && o.user == user) {
				return o;
			}
		}
		throw new ApiError(404, "not_found", "订单不存在");
	}

	private JSONObject objects(Product p, String base) {
		return obj("id", p.ticketId, "event", p.event.id, "title", p.event.seed.optString("title"),
				"dt_valid", iso(p.event.start), "dt_expire", iso(p.event.end),
				"image", arr(obj("url", server.catalog.imageUrl(base, p.event))));
	}

	private JSONObject orderJson(Order o, String base) {
		JSONArray items = new JSONArray();
		for (Item i : o.items) {
			items.put(obj("id", i.id, "product", i.product.id, "product_title", i.product.title, "order", o.id,
					"dt_created", iso(o.created), "dt_updated", iso(o.updated), "parent", "", "quantity", i.quantity,
					"unit_price", i.product.price.setScale(2).toPlainString(), "currency", "CNY",
					"product_detail", obj("objects", objects(i.product, base))));
		}
		return obj("id", o.id, "status", o.status, "dt_created", iso(o.created), "dt_updated", iso(o.updated),
				"subtotal", o.subtotal.setScale(2).toPlainString(), "customer", o.user.id, "order_no", o.no,
				"currency", "CNY", "items", items);
	}

	private static JSONObject paymentJson(Payment p) {
		return obj("id", p.id, "order", p.order.id, "currency", "CNY", "status", p.status, "signature", p.signature);
	}

	private JSONObject boughtJson(Bought b, String base) {
		Product p = b.item.product;
		boolean expired = System.currentTimeMillis() > p.event.end;
		return obj("id", b.id, "order_item", b.item.id, "order", b.order.id, "product", p.id,
				"product_title", p.title, "unit_price", p.price.setScale(2).toPlainString(), "currency", "CNY",
				"quantity", b.parent == 0 ? b.item.quantity : 1, "category", "ticket-alipay", "content_type", "ticket",
				"dt_created", iso(b.created), "dt_updated", iso(b.created), "parent", b.parent,
				"is_directly_purchased", true, "entitlement", b.entitlement, "ref", p.ticketId, "is_deleted", false,
				"detail", obj("status", expired ? "EXPIRED" : "VALID"), "objects", objects(p, base));
	}
}
