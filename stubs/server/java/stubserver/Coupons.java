// Stand-in replacement server for the app's backend (which can't be had): the coupon wallet of each
// user, kept in memory while it runs, shared by the routes that list, add and apply coupons.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One wallet store per server: Coupons.of(server). Data: coupons.json
 *   "coupons"  the coupons that exist, each added by its code: {code, title, amount (yuan, int),
 *              min_total (the order total it needs, 0 = none), sales_type ("" = any, else a deal
 *              category key of deals.json: fit, group, local, cruise, visa), sales_id (0 = any,
 *              else one deal's id), from, to (hours relative to the server's start, as in
 *              deals.json)}
 *   "wallets"  who holds which at start: [{uid, code, status (0 usable, 1 used)}]
 * A user's coupon, as every method hands it out (a fresh copy; change it through the methods):
 *   {code, title, amount, min_total, sales_type, sales_id,
 *    start, end        "yyyy-MM-dd" of from and to,
 *    end_time          to in seconds since the epoch,
 *    status            0 usable, 1 used, 2 expired (a usable one past its end),
 *    scope             what it may pay for, as text: "全场通用", "限<category name>", "限指定商品"}
 * Methods:
 *   ofUser(uid)                    the user's coupons, the latest added first
 *   ofUser(uid, status)            those of one status (0/1/2)
 *   get(uid, code)                 the user's coupon of that code, or null
 *   add(uid, code)                 adds a known coupon to the user once: null when added, else why
 *                                  not ("优惠券不存在", "该优惠券已添加", "该优惠券已过期")
 *   fits(coupon, salesId, total)   usable, total >= min_total, and the deal is in its scope
 *   fitting(uid, salesId, total)   the user's coupons that fit, the largest amount first
 */
public final class Coupons {
    private final StubServer s;
    /** The wallets: {uid, code, status}, the latest added first. */
    private final List<JSONObject> held = new ArrayList<>();

    private Coupons(StubServer s) {
        this.s = s;
        for (JSONObject w : Catalog.objects(s.dataObject("coupons.json").optJSONArray("wallets"))) {
            held.add(json(w.toString()));
        }
    }

    /** The store of a server. */
    public static Coupons of(StubServer s) {
        return (Coupons) s.state.computeIfAbsent("coupons", k -> new Coupons(s));
    }

    public List<JSONObject> ofUser(String uid) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (held) {
            for (JSONObject w : held) {
                if (w.optString("uid").equals(uid)) out.add(view(w));
            }
        }
        return out;
    }

    public List<JSONObject> ofUser(String uid, int status) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : ofUser(uid)) if (c.optInt("status") == status) out.add(c);
        return out;
    }

    public JSONObject get(String uid, String code) {
        for (JSONObject c : ofUser(uid)) if (c.optString("code").equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    public String add(String uid, String code) {
        JSONObject kind = kind(code == null ? "" : code.trim());
        if (kind == null) return "优惠券不存在";
        synchronized (held) {
            if (get(uid, kind.optString("code")) != null) return "该优惠券已添加";
            if (System.currentTimeMillis() >= at(kind, "to")) return "该优惠券已过期";
            JSONObject w = json("{}");
            put(w, "uid", uid);
            put(w, "code", kind.optString("code"));
            put(w, "status", 0);
            held.add(0, w);
        }
        return null;
    }

    public boolean fits(JSONObject coupon, long salesId, double total) {
        if (coupon.optInt("status") != 0 || total + 1e-9 < coupon.optDouble("min_total", 0)) return false;
        if (coupon.optLong("sales_id") != 0 && coupon.optLong("sales_id") != salesId) return false;
        if (coupon.optString("sales_type").isEmpty()) return true;
        JSONObject deal = new Catalog(s).deal(salesId);
        return deal != null && deal.optString("category").equals(coupon.optString("sales_type"));
    }

    public List<JSONObject> fitting(String uid, long salesId, double total) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : ofUser(uid)) if (fits(c, salesId, total)) out.add(c);
        out.sort((a, b) -> b.optInt("amount") - a.optInt("amount"));
        return out;
    }

    // ---- inside ----

    private JSONObject kind(String code) {
        for (JSONObject k : Catalog.objects(s.dataObject("coupons.json").optJSONArray("coupons"))) {
            if (k.optString("code").equalsIgnoreCase(code)) return k;
        }
        return null;
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private long at(JSONObject kind, String field) {
        return s.startedAt + Math.round(kind.optDouble(field) * 3600_000L);
    }

    private JSONObject view(JSONObject w) {
        JSONObject k = kind(w.optString("code"));
        if (k == null) throw new IllegalStateException("coupons.json: no coupon " + w.optString("code"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        int status = w.optInt("status");
        if (status == 0 && System.currentTimeMillis() >= at(k, "to")) status = 2;
        String type = k.optString("sales_type");
        JSONObject category = type.isEmpty() ? null : new Catalog(s).category(type);
        String scope = k.optLong("sales_id") != 0 ? "限指定商品"
                : category != null ? "限" + category.optString("name") : "全场通用";
        JSONObject c = json("{}");
        put(c, "code", k.optString("code"));
        put(c, "title", k.optString("title"));
        put(c, "amount", k.optInt("amount"));
        put(c, "min_total", k.optDouble("min_total", 0));
        put(c, "sales_type", type);
        put(c, "sales_id", k.optLong("sales_id"));
        put(c, "start", day.format(new Date(at(k, "from"))));
        put(c, "end", day.format(new Date(at(k, "to"))));
        put(c, "end_time", at(k, "to") / 1000);
        put(c, "status", status);
        put(c, "scope", scope);
        return c;
    }
}
