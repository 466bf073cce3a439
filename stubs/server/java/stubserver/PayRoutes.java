// Stand-in replacement server for the app's backend (which can't be had): paying an order. It shows
// an order (Orders) to the pay and detail screens, lists and adds the user's coupons that fit it
// (Coupons), checks m-codes, and hands out payment parameters computed from the order's total and
// the choices made. Billing stands in too: nothing here ever marks an order paid (only a test's own
// call may), so a payment's result is the order's real state.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An order is shown only to its buyer (else status -1 "订单不存在"). Amounts: t = the order's total
 * (a bargain order's less what friends cut), c = the coupon, h = the honey (BookingRoutes.HONEY_VALUE
 * yuan each, at most what is left after the coupon), privilege value v of discounts.json: type 1
 * max(t-h-c-v, 0), type 2 t*v-h-c, type 3 (t-h-c)*v, none t-h-c; then times the m-code's discount
 * (the pay screen's own formula). A bargain order's coupon, honey and privilege were chosen when it
 * was made and stay.
 *
 * sales/orderinfo           trade_id, page (orderconfirm: the pay screen, which gets status -1 and
 *                           why for an order that can't be paid; orderdetail) → title, sales_id,
 *                           trade_id, type, status, status_info, lock_time (seconds left to pay),
 *                           create_time, extra_info, hide_*pay, product_*, category, goods (with
 *                           refund_status, serial_list, price_list), change_list, total_fee, pay_type,
 *                           booker, provider, exchange_honey, app_special_price, coupon / discount
 *                           (a bargain order's), bargain and share (bargain orders), mcode (the
 *                           order's checked m-code), full_pay (a paid order).
 * sales/validcoupon         trade_id, offset, limit → the user's coupons that fit the order, with
 *                           the honey usable beside each and without one (honey_price, honey_amount).
 * fit/bargainvalidcoupon    sales_id, list, offset, limit → the same for a bargain preview (its
 *                           total from fit/bargainfo).
 * sales/addvalidcoupon      POST coupon_code, trade_id; fit/addbargainvalidcoupon POST coupon_code,
 *                           sales_id, list → adds the code to the user's wallet (Coupons.add); an
 *                           unknown, held or expired code is refused with why.
 * fit/checkmcode            trade_id, mcode → {mcode {code, discount, des}} for an m-code of
 *                           coupons.json "mcodes" that is valid now and fits the order (kept on it);
 *                           else status -1 and why.
 * sales/request_payment     trade_id, [coupon_code, use_honey, discount_id, mcode] → Alipay's
 *                           {prestr, sign, pid}; sales/wx_request_payment → WeChat's {partner_id,
 *                           prepayId, nonceStr, timeStamp, sign, pid}; sales/ll_request_payment →
 *                           {pay_post_inform} (the LL cashier's form). Each is for the amount due
 *                           and is kept on the order (payments); a choice that isn't the user's or
 *                           doesn't fit is refused. The signs are stand-ins (no merchant key exists).
 * sales/payment_result      trade_id, pid → a paid order: {result 1, info}; one whose time to pay
 *                           ran out: {result 2}; else status -1 "订单尚未支付".
 */
public final class PayRoutes implements Routes {
    /** Minutes an unpaid order holds its stock for payment. */
    static final int LOCK_MINUTES = 30;
    static final String PARTNER = "stub-partner";

    private static final SecureRandom RANDOM = new SecureRandom();

    private StubServer s;
    private Catalog cat;

    @Override
    public void register(StubServer server) {
        s = server;
        cat = new Catalog(server);
        s.route("sales/orderinfo", req -> answer(req, () -> orderInfo(req)));
        s.route("sales/validcoupon", req -> answer(req, () -> validCoupons(req, order(req))));
        s.route("fit/bargainvalidcoupon", req -> answer(req, () -> validCoupons(req, null)));
        s.route("sales/addvalidcoupon", req -> answer(req, () -> addCoupon(req)));
        s.route("fit/addbargainvalidcoupon", req -> answer(req, () -> addCoupon(req)));
        s.route("fit/checkmcode", req -> answer(req, () -> checkMCode(req)));
        s.route("sales/request_payment", req -> answer(req, () -> payment(req, "alipay")));
        s.route("sales/wx_request_payment", req -> answer(req, () -> payment(req, "wechat")));
        s.route("sales/ll_request_payment", req -> answer(req, () -> payment(req, "llpay")));
        s.route("sales/payment_result", req -> answer(req, () -> paymentResult(req)));
    }

    // ---- answers ----

    private Response answer(Request req, Refusal.Body body) throws Exception {
        return Refusal.answer(s, req, body);
    }

    private JSONObject user(Request req) throws Refusal {
        JSONObject user = s.currentUser(req);
        if (user == null) throw new Refusal("请先登录");
        return user;
    }

    /** The request's order (trade_id), its buyer's only. */
    private JSONObject order(Request req) throws Refusal {
        JSONObject user = user(req);
        JSONObject order = Orders.of(s).get(req.param("trade_id", ""));
        if (order == null || !order.optString("uid").equals(user.optString("uid"))) throw new Refusal("订单不存在");
        return order;
    }

    private static boolean payable(JSONObject order) {
        int st = order.optInt("status");
        return st == Orders.UNPAID || st == Orders.BARGAINING;
    }

    /** Seconds left to pay an unpaid order (0 when the time ran out or it is not unpaid). */
    static int lockSeconds(JSONObject order) {
        if (!payable(order)) return 0;
        long left = order.optLong("created") + LOCK_MINUTES * 60_000L - System.currentTimeMillis();
        return (int) Math.max(0, left / 1000);
    }

    // ---- the order ----

    private JSONObject orderInfo(Request req) throws Exception {
        JSONObject order = order(req);
        OrderRoutes.settle(s, order);
        if ("orderconfirm".equals(req.param("page")) && !payable(order)) {
            throw new Refusal(order.optInt("status") == Orders.PAID ? "该订单已支付" : "该订单无法支付");
        }
        if ("orderconfirm".equals(req.param("page")) && lockSeconds(order) == 0) {
            throw new Refusal("订单已超过支付时间，请重新下单");
        }
        JSONObject user = user(req);
        JSONObject deal = cat.deal(order.optLong("sales_id"));
        JSONObject bargain = order.optJSONObject("bargain");
        boolean paid = order.optInt("status") == Orders.PAID;
        JSONArray goods = new JSONArray();
        JSONArray category = new JSONArray();
        for (JSONObject g : Catalog.objects(order.optJSONArray("goods"))) {
            if (category.length() == 0) category = g.optJSONArray("category");
            goods.put(new JSONObject()
                    .put("c_id", g.optString("c_id"))
                    .put("refund_status", OrderRoutes.refundStatus(order, g))
                    .put("refund_time", OrderRoutes.refundTime(g))
                    .put("price", g.optDouble("price"))
                    .put("amount", g.optInt("amount"))
                    .put("room_balance", g.optDouble("room_balance"))
                    .put("room_amount", g.optInt("room_amount"))
                    .put("category", g.optJSONArray("category"))
                    .put("serial_list", OrderRoutes.serials(order, g))
                    .put("price_list", g.optJSONArray("price_list") == null ? new JSONArray() : g.optJSONArray("price_list")));
        }
        double total = total(order);
        JSONObject data = new JSONObject()
                .put("title", order.optString("title"))
                .put("sales_id", order.optLong("sales_id"))
                .put("trade_id", order.optString("trade_id"))
                .put("type", "bargain".equals(order.optString("kind")) ? 1 : 0)
                .put("status", order.optInt("status"))
                .put("status_info", statusInfo(order))
                .put("lock_time", lockSeconds(order))
                .put("create_time", time(order.optLong("created")))
                .put("extra_info", payable(order) ? "请在" + LOCK_MINUTES + "分钟内完成支付，超时订单将自动取消" : "")
                .put("hide_alipay", 0)
                .put("hide_wechatpay", 0)
                .put("hide_llpay", 0)
                .put("product_icon", deal == null ? "" : cat.dealImg(deal))
                .put("product_url", deal == null ? "" : cat.dealUrl(deal))
                .put("category", category)
                .put("goods", goods)
                .put("change_list", OrderRoutes.changes(s, order))
                .put("pay_type", 0)
                .put("total_fee", total)
                .put("booker", order.optJSONObject("booker"))
                .put("provider", OrderRoutes.provider(s, order.optLong("sales_id")))
                .put("app_special_price", "0");
        if (paid && order.has("paid_at")) data.put("full_pay", new JSONObject().put("deal_time", time(order.optLong("paid_at"))));
        if (bargain == null) {
            JSONObject honey = honey(user, total);
            data.put("exchange_honey", new JSONObject().put("honey_price", honey.optString("honey_price"))
                    .put("honey_count", honey.optInt("honey_count")).put("used_honey", 0));
        } else {
            JSONObject coupon = coupon(user, order, bargain.optString("coupon_code"));
            if (coupon != null) {
                data.put("coupon", new JSONObject().put("coupon_price", String.valueOf(coupon.optInt("amount")))
                        .put("coupon_code", coupon.optString("code")).put("used_coupon", 1));
            }
            data.put("exchange_honey", new JSONObject().put("honey_price", bargain.optString("honey_price", "0"))
                    .put("honey_count", bargain.optInt("honey_count")).put("used_honey", bargain.optInt("use_honey")));
            JSONObject d = bargain.optJSONObject("discount");
            if (d != null) data.put("discount", new JSONObject(d.toString()).put("used", 1));
            data.put("bargain", new JSONObject().put("bargain_price", Catalog.num(bargain.optDouble("cut")))
                    .put("bargain_times", bargain.optInt("times")).put("bargain_total_times", bargain.optInt("total_times")));
        }
        JSONObject mcode = mcode(order, order.optString("mcode"));
        if (mcode != null) data.put("mcode", new JSONObject().put("code", mcode.optString("code")).put("des", mcode.optString("des")));
        return data;
    }

    /** The order's state as the list and detail show it. */
    static JSONObject statusInfo(JSONObject order) throws Exception {
        String id = order.optString("trade_id");
        switch (order.optInt("status")) {
            case Orders.UNPAID:
                return lockSeconds(order) > 0
                        ? new JSONObject().put("title", "待付款").put("btn_title", "去支付").put("btn_style", 1)
                                .put("btn_link", "mfwapp://page/product/pay?id=" + id).put("btn_color", "ff7a00")
                        : new JSONObject().put("title", "已超时").put("btn_title", "查看订单").put("btn_style", 0)
                                .put("btn_link", "mfwapp://page/order/detail?id=" + id).put("btn_color", "999999");
            case Orders.PAID:
                return new JSONObject().put("title", "已付款").put("btn_title", "查看订单").put("btn_style", 0)
                        .put("btn_link", "mfwapp://page/order/detail?id=" + id).put("btn_color", "999999");
            case Orders.BARGAINING:
                return new JSONObject().put("title", "砍价中").put("btn_title", "邀请好友砍价").put("btn_style", 1)
                        .put("btn_link", "mfwapp://page/product/pay?id=" + id).put("btn_color", "ff7a00");
            default:
                return new JSONObject().put("title", order.optInt("status") == Orders.REFUNDED ? "已退款" : "已关闭").put("btn_title", "查看订单").put("btn_style", 0)
                        .put("btn_link", "mfwapp://page/order/detail?id=" + id).put("btn_color", "999999");
        }
    }

    /** What the order costs before the choices: its total, less a bargain's cut. */
    private static double total(JSONObject order) {
        JSONObject bargain = order.optJSONObject("bargain");
        return round(order.optDouble("total_fee") - (bargain == null ? 0 : bargain.optDouble("cut", 0)));
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    /** The honey a user may spend on an amount: {honey_count, honey_price}. */
    private static JSONObject honey(JSONObject user, double amount) throws Exception {
        int have = Math.max(0, user.optInt("honey"));
        int usable = (int) Math.min(have, Math.floor(Math.max(0, amount) / BookingRoutes.HONEY_VALUE + 1e-9));
        return new JSONObject().put("honey_count", usable)
                .put("honey_price", Catalog.num(round(usable * BookingRoutes.HONEY_VALUE)));
    }

    // ---- coupons for an order ----

    private JSONObject validCoupons(Request req, JSONObject order) throws Exception {
        JSONObject user = user(req);
        long salesId;
        double total;
        if (order != null) {
            salesId = order.optLong("sales_id");
            total = total(order);
        } else {
            salesId = req.intParam("sales_id", 0);
            total = bargainTotal(req);
        }
        List<JSONObject> fit = Coupons.of(s).fitting(user.optString("uid"), salesId, total);
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, req.intParam("limit", 20));
        JSONArray list = new JSONArray();
        for (int i = offset; i < Math.min(fit.size(), offset + limit); i++) {
            JSONObject c = fit.get(i);
            JSONObject honey = honey(user, total - c.optInt("amount"));
            list.put(new JSONObject()
                    .put("price", c.optInt("amount"))
                    .put("code", c.optString("code"))
                    .put("name", c.optString("title"))
                    .put("valide_time", c.optString("start") + "至" + c.optString("end"))
                    .put("color", color(c.optInt("amount")))
                    .put("used_condition_price", Catalog.num(c.optDouble("min_total")))
                    .put("used_condition_type", c.optString("scope"))
                    .put("honey_price", (int) Math.floor(Double.parseDouble(honey.optString("honey_price"))))
                    .put("honey_amount", honey.optInt("honey_count")));
        }
        JSONObject honey = honey(user, total);
        return new JSONObject()
                .put("honey_price", honey.optString("honey_price"))
                .put("honey_amount", honey.optInt("honey_count"))
                .put("has_more", offset + limit < fit.size() ? 1 : 0)
                .put("list", list);
    }

    /** A coupon's colour band by its amount. */
    private static String color(int amount) {
        return amount >= 300 ? "8e44ad" : amount >= 200 ? "ff7a00" : amount >= 100 ? "e74c3c" : amount >= 50 ? "3a8ee6" : "16a085";
    }

    /** A bargain preview's total, as fit/bargainfo prices the same sales_id and list for this user. */
    private double bargainTotal(Request req) throws Exception {
        StringBuilder q = new StringBuilder();
        for (Map<String, List<String>> m : List.of(req.query(), req.form(), req.fields())) {
            for (Map.Entry<String, List<String>> e : m.entrySet()) {
                for (String v : e.getValue()) q.append(q.length() == 0 ? "?" : "&").append(Catalog.enc(e.getKey())).append('=').append(Catalog.enc(v));
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(s.url() + "/fit/bargainfo" + q).openConnection();
        try (InputStream in = c.getInputStream()) {
            JSONObject o = new JSONObject(new String(Request.readAll(in), StandardCharsets.UTF_8));
            if (o.optInt("status") != 1) throw new Refusal(o.optString("info", "商品信息有误"));
            return o.getJSONObject("data").optDouble("total_fee");
        } finally {
            c.disconnect();
        }
    }

    private Object addCoupon(Request req) throws Exception {
        JSONObject user = user(req);
        if (req.param("trade_id") != null) order(req);
        String why = Coupons.of(s).add(user.optString("uid"), req.param("coupon_code", ""));
        if (why != null) throw new Refusal(why);
        return null;
    }

    /** The user's coupon of that code when it fits the order, else null ("" = none chosen). */
    private JSONObject coupon(JSONObject user, JSONObject order, String code) {
        if (code == null || code.isEmpty()) return null;
        JSONObject c = Coupons.of(s).get(user.optString("uid"), code);
        return c != null && Coupons.of(s).fits(c, order.optLong("sales_id"), total(order)) ? c : null;
    }

    // ---- m-codes ----

    /** The m-code of coupons.json "mcodes" with that code, valid now and fitting the order, or null. */
    private JSONObject mcode(JSONObject order, String code) {
        if (code == null || code.trim().isEmpty()) return null;
        for (JSONObject m : Catalog.objects(s.dataObject("coupons.json").optJSONArray("mcodes"))) {
            if (!m.optString("code").equalsIgnoreCase(code.trim())) continue;
            long now = System.currentTimeMillis();
            if (now < s.startedAt + Math.round(m.optDouble("from") * 3600_000L)
                    || now >= s.startedAt + Math.round(m.optDouble("to") * 3600_000L)) return null;
            if (m.optLong("sales_id") != 0 && m.optLong("sales_id") != order.optLong("sales_id")) return null;
            JSONObject deal = cat.deal(order.optLong("sales_id"));
            if (!m.optString("sales_type").isEmpty()
                    && (deal == null || !deal.optString("category").equals(m.optString("sales_type")))) return null;
            return m;
        }
        return null;
    }

    private JSONObject checkMCode(Request req) throws Exception {
        JSONObject order = order(req);
        JSONObject m = mcode(order, req.param("mcode"));
        if (m == null) throw new Refusal("验证码不存在或已失效");
        order.put("mcode", m.optString("code"));
        return new JSONObject().put("mcode", new JSONObject().put("code", m.optString("code"))
                .put("discount", m.optDouble("discount")).put("des", m.optString("des")));
    }

    // ---- payment parameters ----

    /** The amount due for the order and the request's choices (see the class comment). */
    private double due(Request req, JSONObject user, JSONObject order) throws Exception {
        double t = total(order);
        JSONObject bargain = order.optJSONObject("bargain");
        String couponCode = bargain != null ? bargain.optString("coupon_code") : req.param("coupon_code", "");
        JSONObject coupon = coupon(user, order, couponCode);
        if (!couponCode.isEmpty() && coupon == null) throw new Refusal("所选优惠券不可用");
        double c = coupon == null ? 0 : coupon.optInt("amount");
        double h;
        if (bargain != null) {
            h = bargain.optInt("use_honey") == 1 ? bargain.optDouble("honey_price", 0) : 0;
        } else {
            h = "1".equals(req.param("use_honey")) ? Double.parseDouble(honey(user, t - c).optString("honey_price")) : 0;
        }
        JSONObject discount = bargain != null ? bargain.optJSONObject("discount") : privilege(user, req.param("discount_id", ""));
        int type = discount == null ? 0 : discount.optInt("type");
        double v = discount == null ? 0 : discount.optDouble("value", 0);
        double fee = t - h - c;
        if (type == 1) fee = Math.max(fee - v, 0);
        else if (type == 2 && v > 0) fee = t * v - h - c;
        else if (type == 3 && v > 0) fee = fee * v;
        String code = req.param("mcode", "");
        JSONObject m = mcode(order, code);
        if (!code.isEmpty() && m == null) throw new Refusal("验证码不存在或已失效");
        if (m != null && m.optDouble("discount", 1) > 0) fee = fee * m.optDouble("discount", 1);
        return Math.max(0, round(fee));
    }

    /** The user's unspent privilege of that id in discounts.json (null for none chosen). */
    private JSONObject privilege(JSONObject user, String id) throws Exception {
        if (id.isEmpty()) return null;
        for (JSONObject d : Catalog.objects(s.dataObject("discounts.json").optJSONArray("discounts"))) {
            if (d.optString("id").equals(id) && d.optString("uid").equals(user.optString("uid")) && d.optInt("used") == 0) {
                return d;
            }
        }
        throw new Refusal("所选特权不可用");
    }

    private JSONObject payment(Request req, String method) throws Exception {
        JSONObject user = user(req);
        JSONObject order = order(req);
        if (!payable(order)) throw new Refusal(order.optInt("status") == Orders.PAID ? "该订单已支付" : "该订单无法支付");
        if (lockSeconds(order) == 0) throw new Refusal("订单已超过支付时间，请重新下单");
        double amount = due(req, user, order);
        if (amount <= 0) throw new Refusal("订单金额有误");
        String tradeId = order.optString("trade_id");
        String pid;
        synchronized (order) {
            JSONArray payments = order.optJSONArray("payments");
            if (payments == null) order.put("payments", payments = new JSONArray());
            pid = tradeId + String.format("%03d", payments.length() + 1);
            payments.put(new JSONObject().put("pid", pid).put("method", method).put("amount", amount)
                    .put("at", System.currentTimeMillis()));
        }
        String money = Catalog.num(amount);
        String title = order.optString("title");
        if ("alipay".equals(method)) {
            String prestr = "partner=\"" + PARTNER + "\"&seller_id=\"" + PARTNER + "\"&out_trade_no=\"" + pid
                    + "\"&subject=\"" + title + "\"&body=\"" + tradeId + "\"&total_fee=\"" + money
                    + "\"&notify_url=\"" + s.url() + "/sales/alipay_notify\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"" + LOCK_MINUTES + "m\"";
            return new JSONObject().put("prestr", prestr).put("sign", sign(prestr)).put("pid", pid);
        }
        if ("wechat".equals(method)) {
            String nonce = Long.toHexString(RANDOM.nextLong());
            long ts = System.currentTimeMillis() / 1000;
            String prepayId = "wx" + pid;
            return new JSONObject().put("partner_id", PARTNER).put("prepayId", prepayId).put("nonceStr", nonce)
                    .put("timeStamp", ts).put("pid", pid)
                    .put("sign", sign("noncestr=" + nonce + "&partnerid=" + PARTNER + "&prepayid=" + prepayId
                            + "&timestamp=" + ts + "&total_fee=" + money));
        }
        String form = "oid_partner=" + PARTNER + "&no_order=" + pid + "&money_order=" + money
                + "&name_goods=" + Catalog.enc(title) + "&url_return=" + Catalog.enc("mfwapp://page/payres?trade_id=" + tradeId)
                + "&notify_url=" + Catalog.enc(s.url() + "/sales/llpay_notify");
        return new JSONObject().put("pay_post_inform", "sdk_tiltle=连连支付&" + form + "&sign=" + Catalog.enc(sign(form)));
    }

    /** The stand-in's sign: a digest of the parameters (no merchant key exists to sign with). */
    private static String sign(String text) throws Exception {
        // Alipay and WeChat sign payment parameters with the merchant's key: RSA for Alipay, and
        // MD5 or HMAC-SHA256 over the sorted parameters plus the key for WeChat. This gives an
        // unkeyed Base64 SHA-256 digest instead, so a client that checks the sign against a real
        // key will not accept it.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- the result ----

    private JSONObject paymentResult(Request req) throws Exception {
        JSONObject order = order(req);
        int st = order.optInt("status");
        if (st == Orders.PAID) {
            return new JSONObject().put("result", 1).put("info", "订单" + order.optString("trade_id") + "已支付");
        }
        if (st == Orders.UNPAID && lockSeconds(order) == 0) {
            return new JSONObject().put("result", 2).put("info", "");
        }
        throw new Refusal(payable(order) ? "订单尚未支付，请完成支付后再查看" : "该订单已关闭");
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
