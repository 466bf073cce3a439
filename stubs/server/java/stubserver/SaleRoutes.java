// Stand-in replacement server for the app's backend (which can't be had): the sale detail screen's
// requests (a deal's details, favourites kept per user while the server runs) and the deal's own page,
// computed from deals.json (through Catalog) and services.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * sales/info        id: data {is_fav (1 when the signed-in user keeps it), auto_start_time (unix seconds the
 *                   sale starts, 0 = always on), auto_sales_time / auto_end_time (seconds from now to the
 *                   sale's start / end; negative once passed, 0 = none), ptype (1-based category index), tag
 *                   (mark), is_bargain (mark 2), mdd_name, pop_text / pop_url (a running campaign holding the
 *                   deal, opened in the app's browser), share_title, share_img, btn {title, back_color,
 *                   text_color, url: the booking link while it can be bought, else "" with why it can't},
 *                   service [{name, channels [{icon, name, value, remark, url: tel:// or QQ chat}]}] (the desks
 *                   of services.json serving the deal's category)}. Unknown id: status 0, data null.
 * sales/fav         POST id: keeps the deal in the signed-in user's favourites. sales/cancel_fav POST id:
 *                   drops it. Both answer status 1 (also when nothing changed); a guest gets status 0 with
 *                   need_login 1; an unknown deal status 0.
 * sales/info.php    id: the deal's page (HTML): name, destination, prices, sale state, packages with stock and
 *                   departure days, its campaigns, and a booking link (mfwapp://page/product/submit?id=N)
 *                   while it can be bought.
 * Favourites live in StubServer.state under FAVOURITES; favourites(s, uid) lists a user's, newest first.
 */
public final class SaleRoutes implements Routes {
    /** s.state key: uid → (deal id → when it was added, ms), insertion ordered. */
    public static final String FAVOURITES = "sales.favourites";

    private StubServer s;
    private Catalog cat;

    @Override
    public void register(StubServer server) {
        s = server;
        cat = new Catalog(server);
        s.state.putIfAbsent(FAVOURITES, new ConcurrentHashMap<String, Map<Long, Long>>());
        s.route("sales/info", req -> {
            JSONObject deal = cat.deal(req.intParam("id", -1));
            if (deal == null) return Response.json(s.envelope(req, null).put("status", 0).put("info", "产品不存在"));
            return Response.json(s.envelope(req, info(req, deal)));
        });
        s.route("sales/fav", req -> fav(req, true));
        s.route("sales/cancel_fav", req -> fav(req, false));
        s.route("sales/info.php", req -> {
            JSONObject deal = cat.deal(req.intParam("id", -1));
            return deal == null ? Response.notFound("deal " + req.param("id")) : page(deal);
        });
    }

    // ---- favourites ----

    private static Map<Long, Long> favs(StubServer s, String uid) {
        return Favourites.of(s, FAVOURITES, uid);
    }

    /** The deal ids a user keeps, the newest first. */
    public static List<Long> favourites(StubServer s, String uid) {
        return Favourites.list(s, FAVOURITES, uid);
    }

    private Response fav(Request req, boolean add) throws Exception {
        JSONObject user = s.currentUser(req);
        if (user == null) {
            return Response.json(s.envelope(req, null).put("status", 0).put("info", "请先登录").put("need_login", 1));
        }
        JSONObject deal = cat.deal(req.intParam("id", -1));
        if (deal == null) return Response.json(s.envelope(req, null).put("status", 0).put("info", "产品不存在"));
        Map<Long, Long> f = favs(s, user.optString("uid"));
        long id = deal.optLong("id");
        if (add) {
            f.putIfAbsent(id, System.currentTimeMillis());
        } else {
            f.remove(id);
        }
        return Response.json(s.envelope(req, null).put("info", add ? "收藏成功" : "已取消收藏"));
    }

    private boolean isFav(Request req, long id) {
        JSONObject user = s.currentUser(req);
        return user != null && favs(s, user.optString("uid")).containsKey(id);
    }

    // ---- sales/info ----

    JSONObject info(Request req, JSONObject deal) throws Exception {
        long id = deal.optLong("id");
        JSONObject data = new JSONObject();
        data.put("is_fav", isFav(req, id) ? 1 : 0);
        data.put("auto_start_time", deal.isNull("sale_start") ? 0
                : (s.startedAt + Math.round(deal.optDouble("sale_start") * 3600_000L)) / 1000);
        data.put("auto_sales_time", cat.secondsTo(deal, "sale_start"));
        data.put("auto_end_time", cat.secondsTo(deal, "sale_end"));
        data.put("ptype", categoryIndex(deal) + 1);
        data.put("tag", deal.optInt("mark"));
        data.put("is_bargain", deal.optInt("mark") == 2 ? 1 : 0);
        data.put("mdd_name", cat.destinationName(deal));
        JSONObject campaign = runningCampaign(id);
        data.put("pop_text", campaign == null ? "" : campaign.optString("title"));
        data.put("pop_url", campaign == null ? ""
                : "mfwapp://page/browser?url=" + Catalog.enc(s.url() + "/sales/campaign?id=" + campaign.optInt("id")));
        data.put("share_title", deal.optString("top_name") + " ￥" + Catalog.num(cat.price(deal)) + "起");
        data.put("share_img", cat.dealImg(deal));
        String why = whyNotBuyable(deal);
        data.put("btn", new JSONObject()
                .put("title", why == null ? "立即购买" : why)
                .put("back_color", why == null ? "FF9D00" : "BBBBBB")
                .put("text_color", "FFFFFF")
                .put("url", why == null ? "mfwapp://page/product/submit?id=" + id : ""));
        data.put("service", services(deal));
        return data;
    }

    private int categoryIndex(JSONObject deal) {
        List<JSONObject> cats = cat.categories();
        for (int i = 0; i < cats.size(); i++) {
            if (cats.get(i).optString("key").equals(deal.optString("category"))) return i;
        }
        return -1;
    }

    /** Why the deal can't be bought now, or null when it can. */
    private String whyNotBuyable(JSONObject deal) {
        if (cat.ended(deal)) return "已结束";
        if (!cat.started(deal)) return "即将开抢";
        if (cat.stock(deal) <= 0) return "已售罄";
        return null;
    }

    private JSONObject runningCampaign(long dealId) {
        for (JSONObject c : cat.campaigns()) {
            if (!cat.running(c)) continue;
            JSONArray ids = c.optJSONArray("deals");
            for (int i = 0; ids != null && i < ids.length(); i++) if (ids.optLong(i) == dealId) return c;
        }
        return null;
    }

    private JSONArray services(JSONObject deal) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject desk : Catalog.objects(s.dataObject("services.json").optJSONArray("desks"))) {
            JSONArray cats = desk.optJSONArray("categories");
            boolean serves = false;
            for (int i = 0; cats != null && i < cats.length(); i++) serves |= cats.optString(i).equals(deal.optString("category"));
            if (!serves) continue;
            JSONArray channels = new JSONArray();
            for (JSONObject ch : Catalog.objects(desk.optJSONArray("channels"))) {
                String value = ch.optString("value");
                boolean qq = "qq".equals(ch.optString("type"));
                String url = value.isEmpty() ? ""
                        : qq ? "mqqwpa://im/chat?chat_type=wpa&uin=" + value : "tel://" + value.replace("-", "");
                channels.put(new JSONObject()
                        .put("icon", s.img(qq ? "channel_qq" : "channel_tel"))
                        .put("name", ch.optString("name"))
                        .put("value", value)
                        .put("remark", ch.optString("remark"))
                        .put("url", url));
            }
            out.put(new JSONObject().put("name", desk.optString("name")).put("channels", channels));
        }
        return out;
    }

    // ---- sales/info.php ----

    private Response page(JSONObject deal) {
        long id = deal.optLong("id");
        JSONObject category = cat.category(deal.optString("category"));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(deal.optString("top_name"))).append("</title></head><body>")
                .append("<img src=\"").append(esc(cat.dealImg(deal))).append("\" width=\"320\" height=\"200\">")
                .append("<h1>").append(esc(deal.optString("top_name"))).append("</h1><p>")
                .append(esc(cat.destinationName(deal)));
        if (category != null) b.append(" · ").append(esc(category.optString("name")));
        if (!deal.optString("dept").isEmpty()) b.append(" · ").append(esc(deal.optString("dept"))).append("出发");
        b.append("</p><p class=\"price\">￥").append(Catalog.num(cat.price(deal))).append("起 <del>￥")
                .append(Catalog.num(cat.priceOrig(deal))).append("</del>");
        if (!deal.optString("red_str").isEmpty()) b.append(" ").append(esc(deal.optString("red_str")));
        if (!deal.optString("app_special_str").isEmpty()) b.append(" ").append(esc(deal.optString("app_special_str")));
        b.append("</p><p class=\"state\">").append(esc(saleState(deal))).append("</p><h2>套餐</h2><ul>");
        for (JSONObject p : Catalog.objects(deal.optJSONArray("packages"))) {
            b.append("<li>").append(esc(p.optString("name"))).append(" ￥").append(Catalog.num(p.optDouble("price")))
                    .append(" <del>￥").append(Catalog.num(p.optDouble("price_orig"))).append("</del> ")
                    .append(p.optInt("stock") > 0 ? "余" + p.optInt("stock") + "份" : "售罄")
                    .append(" · 出发日：").append(p.optInt("first_day")).append("-").append(p.optInt("last_day"))
                    .append("天后的").append(weekdays(p.optJSONArray("weekdays"))).append("</li>");
        }
        b.append("</ul>");
        for (JSONObject c : cat.campaigns()) {
            JSONArray ids = c.optJSONArray("deals");
            boolean in = false;
            for (int i = 0; ids != null && i < ids.length(); i++) in |= ids.optLong(i) == id;
            if (in && cat.running(c)) {
                b.append("<p><a href=\"").append(esc(s.url() + "/sales/campaign?id=" + c.optInt("id"))).append("\">")
                        .append(esc(c.optString("title"))).append("</a></p>");
            }
        }
        if (whyNotBuyable(deal) == null) {
            b.append("<p><a href=\"mfwapp://page/product/submit?id=").append(id).append("\">立即预订</a></p>");
        }
        b.append("</body></html>");
        return Response.bytes("text/html; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String saleState(JSONObject deal) {
        String why = whyNotBuyable(deal);
        if (why != null && !cat.started(deal) && !cat.ended(deal)) {
            return why + "：" + hours(cat.secondsTo(deal, "sale_start")) + "后开售";
        }
        if (why != null) return why;
        if (deal.isNull("sale_end")) return "在售，共" + cat.stock(deal) + "份";
        return "在售，共" + cat.stock(deal) + "份，" + hours(cat.secondsTo(deal, "sale_end")) + "后结束";
    }

    private static String hours(long seconds) {
        long h = Math.max(0, seconds) / 3600;
        return h >= 24 ? h / 24 + "天" + h % 24 + "小时" : h + "小时" + Math.max(0, seconds) % 3600 / 60 + "分";
    }

    private static String weekdays(JSONArray days) {
        if (days == null || days.length() == 7) return "每天";
        String names = "一二三四五六日";
        StringBuilder b = new StringBuilder("周");
        for (int i = 0; i < days.length(); i++) {
            int d = days.optInt(i);
            if (d >= 1 && d <= 7) b.append(names.charAt(d - 1));
        }
        return b.toString();
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
