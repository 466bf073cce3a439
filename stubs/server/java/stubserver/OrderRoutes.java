// Stand-in replacement server for the app's backend (which can't be had): the user's orders and
// coupons. It lists and deletes orders (Orders, seeded from orders.json), issues the serial codes of
// paid goods, takes refund applications and moves them through their states, and lists and adds the
// user's coupons (Coupons). The order detail is PayRoutes' sales/orderinfo, which takes its serial
// codes, refund states, change list and provider from here.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every route answers only the signed-in user, about his own orders (else status -1 and why).
 *
 * sales/order_list       type (0 all, 1 unpaid, 2 paid), offset, limit → {total, data [{trade_id,
 *                        sales_id, title, status, amount (units), total_fee, provider {name, tel,
 *                        ota_id}, goods [{type_desc, price, amount, room_balance}], status_info
 *                        (PayRoutes.statusInfo)}]}, newest first.
 * sales/del_order        POST trade_id → removes an unpaid, bargaining (their stock goes back),
 *                        cancelled or refunded order; a paid one is refused (refund it instead).
 * sales/order_refund_info POST trade_id, c_id [, refund_num, refund_explain] → the refund of one good
 *                        of a paid order, at the top level: title, payed_num, payed_price,
 *                        min/max_refund_num, refund_num_default, refund_title, refund_description,
 *                        refund_result, refund_deadline (seconds left), state [3 × {state_ok,
 *                        state_text}], refund_handle [{timestamp, description}]. With refund_num it
 *                        applies: 1..the paid units, a non-blank explanation, once a good. The
 *                        stages: 0 none, 1 waiting for the provider (REFUND_HOURS), 2 answered
 *                        (agreed, refused, or agreed by itself when the time ran out). An agreed
 *                        refund voids that many unused serial codes; once every unit is refunded
 *                        the order is REFUNDED and its stock goes back.
 * sales/listcoupons      coupon_status (0 usable, 1 used, 2 expired), offset, limit → {honey_price,
 *                        honey_amount (the user's honey and its worth), has_more, list [{amount,
 *                        coupon_code, coupon_title, coupon_status, valide_period (its end,
 *                        "yyyy-MM-dd HH:mm"), end_time, used_scope, used_condition_price,
 *                        used_condition_sales_type, used_condition_sales_id, honey_amount,
 *                        honey_price}]}.
 * sales/addcoupon        POST coupon_code → adds a known code once (Coupons.add); else status 0 and
 *                        why.
 * Serial codes: a paid good gets one a unit (12 digits) the first time it is shown; a code is usable
 * until the end of its travel day (90 days after payment for an undated good), used once used.
 */
public final class OrderRoutes implements Routes {
    /** Hours a provider has to answer a refund before it is agreed by itself. */
    static final int REFUND_HOURS = 72;
    static final int UNDATED_DAYS = 90;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        try {
            seed();
        } catch (Exception e) {
            throw new IllegalStateException("orders.json: " + e, e);
        }
        s.route("sales/order_list", req -> answer(req, () -> list(req)));
        s.route("sales/del_order", req -> answer(req, () -> delete(req)));
        s.route("sales/order_refund_info", req -> refund(req));
        s.route("sales/listcoupons", req -> answer(req, () -> coupons(req)));
        s.route("sales/addcoupon", req -> answer(req, () -> addCoupon(req)));
    }

    // ---- answers ----

    private Response answer(Request req, Refusal.Body body) throws Exception {
        return Refusal.answer(s, req, body);
    }

    private JSONObject user(Request req) throws Refusal {
        JSONObject user = s.currentUser(req);
        if (user == null) throw new Refusal(-1, "请先登录");
        return user;
    }

    private JSONObject order(Request req) throws Exception {
        JSONObject user = user(req);
        JSONObject order = Orders.of(s).get(req.param("trade_id", ""));
        if (order == null || !order.optString("uid").equals(user.optString("uid"))) throw new Refusal(-1, "订单不存在");
        settle(s, order);
        return order;
    }

    // ---- the seed ----

    private long at(double hours) {
        return s.startedAt + Math.round(hours * 3600_000L);
    }

    private void seed() throws Exception {
        Catalog cat = new Catalog(s);
        JSONArray users = s.dataObject("users.json").optJSONArray("users");
        for (JSONObject o : Catalog.objects(s.dataObject("orders.json").optJSONArray("orders"))) {
            JSONObject deal = cat.deal(o.optLong("sales_id"));
            JSONObject user = null;
            for (JSONObject u : Catalog.objects(users)) if (u.optString("uid").equals(o.optString("uid"))) user = u;
            JSONArray goods = new JSONArray();
            double total = 0;
            for (JSONObject g : Catalog.objects(o.optJSONArray("goods"))) {
                JSONObject pkg = null;
                for (JSONObject p : Catalog.objects(deal.optJSONArray("packages"))) if (p.optInt("c_id") == g.optInt("pkg")) pkg = p;
                LocalDate day = LocalDate.now().plusDays(g.optInt("day"));
                int n = g.optInt("amount");
                double price = Math.round(n * pkg.optDouble("price") * 100) / 100.0;
                JSONObject good = new JSONObject()
                        .put("c_id", pkg.optString("c_id") + "-" + day.format(DAY))
                        .put("pkg", pkg.optString("c_id"))
                        .put("date", day.toString())
                        .put("category", new JSONArray().put(pkg.optString("name")).put(day.toString()))
                        .put("items", new JSONArray().put(new JSONObject().put("type", 1).put("name", "份数")
                                .put("amount", n).put("single_price", Catalog.num(pkg.optDouble("price")))))
                        .put("amount", n)
                        .put("price", price)
                        .put("room_amount", 0)
                        .put("room_balance", 0)
                        .put("total", price)
                        .put("price_list", new JSONArray().put(new JSONObject().put("name", "份数 ×" + n)
                                .put("price", "￥" + Catalog.num(price))));
                JSONArray serials = new JSONArray();
                for (JSONObject c : Catalog.objects(g.optJSONArray("serials"))) {
                    JSONObject code = new JSONObject().put("code", c.optString("code"));
                    if (c.has("used")) code.put("used", at(c.optDouble("used")));
                    serials.put(code);
                }
                if (g.has("serials")) good.put("serials", serials);
                JSONObject r = g.optJSONObject("refund");
                if (r != null) {
                    JSONObject refund = new JSONObject().put("num", r.optInt("num")).put("explain", r.optString("explain"))
                            .put("applied", at(r.optDouble("applied")));
                    if (r.has("handled")) {
                        refund.put("handled", at(r.optDouble("handled"))).put("result", r.optInt("result"))
                                .put("reply", r.optString("reply"));
                    }
                    good.put("refund", refund);
                }
                goods.put(good);
                total = Math.round((total + price) * 100) / 100.0;
            }
            JSONObject booker = new JSONObject().put("booker_name", user.optString("uname"))
                    .put("booker_tel", user.optString("phone")).put("booker_email", user.optString("email"))
                    .put("booker_wechat", "");
            JSONObject order = Orders.of(s).create(o.optString("uid"), deal, "normal", o.optInt("status"), booker, goods, total);
            long created = at(o.optDouble("created"));
            order.put("created", created)
                    .put("trade_id", new SimpleDateFormat("yyyyMMdd").format(new Date(created))
                            + order.optString("trade_id").substring(8));
            if (o.has("paid_at")) order.put("paid_at", at(o.optDouble("paid_at")));
            if (o.has("honey")) order.put("honey", o.optInt("honey"));
        }
    }

    // ---- what the order detail shows too (PayRoutes' sales/orderinfo) ----

    /**
     * Brings a stored order up to now: a paid good gets its serial codes; a refund left unanswered
     * for REFUND_HOURS is agreed; an agreed refund voids its codes, and an order refunded whole
     * becomes REFUNDED (its stock goes back).
     */
    static void settle(StubServer s, JSONObject order) throws Exception {
        synchronized (order) {
            int st = order.optInt("status");
            if (st != Orders.PAID && st != Orders.REFUNDED) return;
            int units = 0;
            int refunded = 0;
            for (JSONObject g : Catalog.objects(order.optJSONArray("goods"))) {
                units += g.optInt("amount");
                if (!g.has("serials")) {
                    JSONArray codes = new JSONArray();
                    for (int i = 0; i < g.optInt("amount"); i++) {
                        codes.put(new JSONObject().put("code", String.format("%06d%06d", RANDOM.nextInt(1_000_000), RANDOM.nextInt(1_000_000))));
                    }
                    g.put("serials", codes);
                }
                JSONObject r = g.optJSONObject("refund");
                if (r == null) continue;
                if (!r.has("handled") && System.currentTimeMillis() >= r.optLong("applied") + REFUND_HOURS * 3600_000L) {
                    r.put("handled", r.optLong("applied") + REFUND_HOURS * 3600_000L).put("result", 1)
                            .put("reply", "供应商逾期未处理，系统自动同意退款");
                }
                if (r.has("handled") && r.optInt("result") == 1) {
                    if (!r.optBoolean("voided")) {
                        int left = r.optInt("num");
                        for (JSONObject c : Catalog.objects(g.optJSONArray("serials"))) {
                            if (left > 0 && !c.has("used") && !c.optBoolean("void")) {
                                c.put("void", true);
                                left--;
                            }
                        }
                        r.put("voided", true);
                    }
                    refunded += r.optInt("num");
                }
            }
            if (st == Orders.PAID && units > 0 && refunded >= units) {
                order.put("status", Orders.REFUNDED);
                Orders.of(s).restock(order);
            }
        }
    }

    /** A good's refund stage: 0 none, 1 waiting for the provider, 2 answered. */
    private static int stage(JSONObject good) {
        JSONObject r = good.optJSONObject("refund");
        return r == null ? 0 : r.has("handled") ? 2 : 1;
    }

    /** The detail's refund_status of a good: 0 none, 1 may apply, 2 refunding, 3 refunded, 4 refused. */
    static int refundStatus(JSONObject order, JSONObject good) {
        int st = order.optInt("status");
        if (st != Orders.PAID && st != Orders.REFUNDED) return 0;
        switch (stage(good)) {
            case 0:
                return st == Orders.PAID ? 1 : 0;
            case 1:
                return 2;
            default:
                return good.optJSONObject("refund").optInt("result") == 1 ? 3 : 4;
        }
    }

    /** When a good's refund was applied for ("" for none). */
    static String refundTime(JSONObject good) {
        JSONObject r = good.optJSONObject("refund");
        return r == null ? "" : time(r.optLong("applied"));
    }

    /** A good's serial codes as the app shows them: {code, flag 1 usable / 2 used / 3 expired, used_time, out_time}. */
    static JSONArray serials(JSONObject order, JSONObject good) throws Exception {
        JSONArray out = new JSONArray();
        long end = good.optString("date").isEmpty()
                ? order.optLong("paid_at", order.optLong("created")) + UNDATED_DAYS * 86_400_000L
                : LocalDate.parse(good.optString("date")).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (JSONObject c : Catalog.objects(good.optJSONArray("serials"))) {
            int flag = c.has("used") ? 2 : c.optBoolean("void") || System.currentTimeMillis() >= end ? 3 : 1;
            out.put(new JSONObject().put("code", c.optString("code")).put("flag", flag)
                    .put("used_time", c.has("used") ? time(c.optLong("used")) : "")
                    .put("out_time", time(end - 60_000)));
        }
        return out;
    }

    /** What changed the order's price: a bargain's cut, its coupon and privilege, the honey spent. */
    static JSONArray changes(StubServer s, JSONObject order) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject b = order.optJSONObject("bargain");
        if (b != null) {
            if (b.optDouble("cut", 0) > 0) out.put(change("砍价优惠", b.optDouble("cut")));
            JSONObject c = b.optString("coupon_code").isEmpty() ? null : Coupons.of(s).get(order.optString("uid"), b.optString("coupon_code"));
            if (c != null) out.put(change("优惠券 " + c.optString("code"), c.optInt("amount")));
            JSONObject d = b.optJSONObject("discount");
            if (d != null) out.put(new JSONObject().put("name", "特权").put("price", d.optString("name")));
            if (b.optInt("use_honey") == 1) out.put(change("蜂蜜抵扣(" + b.optInt("honey_count") + "个)", b.optDouble("honey_price", 0)));
        }
        if (order.optInt("honey") > 0) {
            out.put(change("蜂蜜抵扣(" + order.optInt("honey") + "个)", order.optInt("honey") * BookingRoutes.HONEY_VALUE));
        }
        return out;
    }

    private static JSONObject change(String name, double minus) throws Exception {
        return new JSONObject().put("name", name).put("price", "-￥" + Catalog.num(Math.round(minus * 100) / 100.0));
    }

    /** Who supplies a deal (orders.json providers; the one without deals supplies the rest): {name, tel, phone, ota_id}. */
    static JSONObject provider(StubServer s, long salesId) throws Exception {
        JSONObject found = null;
        for (JSONObject p : Catalog.objects(s.dataObject("orders.json").optJSONArray("providers"))) {
            JSONArray deals = p.optJSONArray("deals");
            if (deals == null && found == null) found = p;
            for (int i = 0; deals != null && i < deals.length(); i++) {
                if (deals.optLong(i) == salesId) found = p;
            }
        }
        return new JSONObject().put("name", found.optString("name")).put("tel", found.optString("tel"))
                .put("phone", found.optString("tel")).put("ota_id", found.optString("ota_id"));
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    // ---- the list ----

    private JSONObject list(Request req) throws Exception {
        JSONObject user = user(req);
        int type = req.intParam("type", 0);
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject o : Orders.of(s).ofUser(user.optString("uid"))) {
            settle(s, o);
            int st = o.optInt("status");
            if (type == 0 || (type == 1 && st == Orders.UNPAID) || (type == 2 && st == Orders.PAID)) shown.add(o);
        }
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, req.intParam("limit", 20));
        JSONArray rows = new JSONArray();
        for (int i = offset; i < Math.min(shown.size(), offset + limit); i++) {
            JSONObject o = shown.get(i);
            JSONArray goods = new JSONArray();
            int units = 0;
            for (JSONObject g : Catalog.objects(o.optJSONArray("goods"))) {
                StringBuilder desc = new StringBuilder();
                JSONArray cat = g.optJSONArray("category");
                for (int j = 0; cat != null && j < cat.length(); j++) desc.append(j == 0 ? "" : " ").append(cat.optString(j));
                goods.put(new JSONObject().put("type_desc", desc.toString()).put("price", g.optDouble("price"))
                        .put("amount", g.optInt("amount")).put("room_balance", g.optDouble("room_balance")));
                units += g.optInt("amount");
            }
            JSONObject row = new JSONObject()
                    .put("trade_id", o.optString("trade_id"))
                    .put("sales_id", o.optLong("sales_id"))
                    .put("title", o.optString("title"))
                    .put("status", o.optInt("status"))
                    .put("amount", units)
                    .put("total_fee", Catalog.num(o.optDouble("total_fee")))
                    .put("goods", goods)
                    .put("status_info", PayRoutes.statusInfo(o));
            rows.put(row.put("provider", provider(s, o.optLong("sales_id"))));
        }
        return new JSONObject().put("total", shown.size()).put("data", rows);
    }

    private Object delete(Request req) throws Exception {
        JSONObject order = order(req);
        int st = order.optInt("status");
        if (st == Orders.PAID) throw new Refusal(-1, "已支付的订单不能删除，如需退款请申请退款");
        if (!Orders.of(s).remove(order.optString("trade_id"))) throw new Refusal(-1, "订单不存在");
        if (st == Orders.UNPAID || st == Orders.BARGAINING) Orders.of(s).restock(order);
        return null;
    }

    // ---- a refund ----

    private Response refund(Request req) throws Exception {
        try {
            JSONObject order = order(req);
            int st = order.optInt("status");
            if (st != Orders.PAID && st != Orders.REFUNDED) throw new Refusal(-1, "该订单未支付，不能申请退款");
            JSONObject good = null;
            for (JSONObject g : Catalog.objects(order.optJSONArray("goods"))) {
                if (g.optString("c_id").equals(req.param("c_id"))) good = g;
            }
            if (good == null) throw new Refusal(-1, "订单中没有该商品");
            if (req.param("refund_num") != null) {
                synchronized (order) {
                    if (stage(good) != 0 || st != Orders.PAID) throw new Refusal(-1, "该商品已申请过退款");
                    int n = req.intParam("refund_num", 0);
                    if (n < 1 || n > good.optInt("amount")) {
                        throw new Refusal(-1, "退款数量应为1至" + good.optInt("amount") + "份");
                    }
                    String explain = req.param("refund_explain", "").trim();
                    if (explain.isEmpty()) throw new Refusal(-1, "请填写退款说明");
                    good.put("refund", new JSONObject().put("num", n).put("explain", explain)
                            .put("applied", System.currentTimeMillis()));
                }
            }
            return Response.json(refundInfo(req, order, good));
        } catch (Refusal r) {
            return Response.json(new JSONObject().put("status", r.status).put("info", r.getMessage()));
        }
    }

    /** The refund of one good, at the top level of the envelope (as the refund screen reads it). */
    private JSONObject refundInfo(Request req, JSONObject order, JSONObject good) throws Exception {
        int stage = stage(good);
        JSONObject r = good.optJSONObject("refund");
        int paid = good.optInt("amount");
        String price = Catalog.num(good.optDouble("total"));
        JSONObject o = s.envelope(req, null);
        o.remove("data");
        o.put("title", order.optString("title"))
                .put("payed_num", paid)
                .put("payed_price", price)
                .put("min_refund_num", r == null ? 1 : r.optInt("num"))
                .put("max_refund_num", r == null ? paid : r.optInt("num"))
                .put("refund_num_default", r == null ? paid : r.optInt("num"))
                .put("refund_deadline", "")
                .put("refund_result", r == null ? 0 : r.optInt("result"))
                .put("state", new JSONArray()
                        .put(new JSONObject().put("state_ok", 1).put("state_text", "申请退款"))
                        .put(new JSONObject().put("state_ok", stage >= 1 ? 1 : 0).put("state_text", "等待处理"))
                        .put(new JSONObject().put("state_ok", stage >= 2 ? 1 : 0).put("state_text", "退款完成")));
        JSONArray handle = new JSONArray();
        if (r == null) {
            o.put("refund_title", "").put("refund_description", "退款申请提交后，供应商将在" + REFUND_HOURS + "小时内处理");
        } else {
            double amount = Math.round(good.optDouble("total") / paid * r.optInt("num") * 100) / 100.0;
            handle.put(new JSONObject().put("timestamp", String.valueOf(r.optLong("applied") / 1000))
                    .put("description", "提交退款申请：退款" + r.optInt("num") + "份，" + r.optString("explain")));
            if (stage == 1) {
                long left = (r.optLong("applied") + REFUND_HOURS * 3600_000L - System.currentTimeMillis()) / 1000;
                o.put("refund_title", "退款申请已提交，等待供应商处理")
                        .put("refund_description", "供应商将在" + REFUND_HOURS + "小时内处理您的退款")
                        .put("refund_deadline", String.valueOf(Math.max(0, left)));
            } else if (r.optInt("result") == 1) {
                o.put("refund_title", "退款成功")
                        .put("refund_description", "￥" + Catalog.num(amount) + "将在3-7个工作日内退回原支付账户");
                handle.put(new JSONObject().put("timestamp", String.valueOf(r.optLong("handled") / 1000))
                        .put("description", r.optString("reply", "供应商同意退款")));
            } else {
                o.put("refund_title", "退款被驳回").put("refund_description", "驳回原因：" + r.optString("reply"));
                handle.put(new JSONObject().put("timestamp", String.valueOf(r.optLong("handled") / 1000))
                        .put("description", "供应商驳回退款：" + r.optString("reply")));
            }
        }
        return o.put("refund_handle", handle);
    }

    // ---- my coupons ----

    private JSONObject coupons(Request req) throws Exception {
        JSONObject user = user(req);
        List<JSONObject> all = Coupons.of(s).ofUser(user.optString("uid"), req.intParam("coupon_status", 0));
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, req.intParam("limit", 20));
        int honey = Math.max(0, user.optInt("honey"));
        String honeyPrice = Catalog.num(Math.round(honey * BookingRoutes.HONEY_VALUE * 100) / 100.0);
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JSONArray list = new JSONArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            JSONObject c = all.get(i);
            double min = c.optDouble("min_total", 0);
            list.put(new JSONObject()
                    .put("amount", c.optInt("amount"))
                    .put("coupon_code", c.optString("code"))
                    .put("coupon_title", c.optString("title"))
                    .put("coupon_status", c.optInt("status"))
                    .put("valide_period", minute.format(new Date(c.optLong("end_time") * 1000)))
                    .put("end_time", String.valueOf(c.optLong("end_time")))
                    .put("used_scope", c.optString("scope"))
                    .put("used_condition_price", min > 0 ? "满" + Catalog.num(min) + "元可用" : "")
                    .put("used_condition_sales_type", "")
                    .put("used_condition_sales_id", "")
                    .put("honey_amount", honey)
                    .put("honey_price", honeyPrice));
        }
        return new JSONObject().put("honey_price", honeyPrice).put("honey_amount", honey)
                .put("has_more", offset + limit < all.size() ? 1 : 0).put("list", list);
    }

    private Object addCoupon(Request req) throws Exception {
        JSONObject user = user(req);
        String code = req.param("coupon_code", "").trim();
        if (code.isEmpty()) throw new Refusal(0, "请输入优惠码");
        String why = Coupons.of(s).add(user.optString("uid"), code);
        if (why != null) throw new Refusal(0, why);
        return null;
    }
}
