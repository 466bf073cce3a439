// Stand-in replacement server for the app's backend (which can't be had): what the app's start asks
// for (home deals page, local deals near the user, city lookup, version check), computed from
// deals.json, destinations.json and versions.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * fit/sales       home page: banners (top deals, running campaigns), category icons, hot-city boards,
 *                 popup (running popup campaign), footer, one table per category of the deals on sale.
 * sales/common    lat, lng: the nearest city (within NEAR_KM) that has deals on sale → id, loc, alert;
 *                 else data.id 0 (no alert).
 * LBS/locate      lat, lng: data.location {id,name} of the nearest city within NEAR_KM, nearby cities,
 *                 hot cities.
 * assist/version  the newest record of versions.json.
 * sales/local     mdd=<city id>: an HTML page of that city's deals (the url of sales/common's loc).
 * sales/campaign  id=<campaign id>: an HTML page of a campaign's deals (banner and popup urls).
 */
public final class HomeRoutes implements Routes {
    /** How far from a city a point still counts as being there. */
    static final double NEAR_KM = 300;
    static final int BANNERS = 5;
    static final int ROWS_PER_TABLE = 4;
    static final int BOARDS = 2;
    static final int NEARBY = 5;

    private StubServer s;
    private Catalog cat;

    @Override
    public void register(StubServer server) {
        s = server;
        cat = new Catalog(server);
        s.route("fit/sales", req -> Response.json(s.envelope(req, homePage())));
        s.route("sales/common", req -> Response.json(s.envelope(req, common(req))));
        s.route("LBS/locate", req -> Response.json(s.envelope(req, locate(req))));
        s.route("assist/version", req -> Response.json(s.envelope(req, newestVersion())));
        s.route("sales/local", req -> {
            JSONObject city = cat.cityById(req.intParam("mdd", 0));
            if (city == null) return Response.notFound("city " + req.param("mdd"));
            return html(city.optString("name") + "当地特价", dealsAt(city.optString("key")));
        });
        s.route("sales/campaign", req -> {
            for (JSONObject c : cat.campaigns()) {
                if (c.optInt("id") == req.intParam("id", -1)) {
                    List<JSONObject> deals = new ArrayList<>();
                    for (JSONObject deal : idObjects(c.optJSONArray("deals"))) deals.add(deal);
                    return html(c.optString("title"), listedOnly(deals));
                }
            }
            return Response.notFound("campaign " + req.param("id"));
        });
    }

    // ---- fit/sales ----

    JSONObject homePage() throws Exception {
        List<JSONObject> listed = new ArrayList<>();
        for (JSONObject d : cat.deals()) if (cat.listed(d)) listed.add(d);

        JSONObject data = new JSONObject();
        data.put("headimgs", banners(listed));
        data.put("icons", icons(listed));
        data.put("boards", boards(listed));
        String popup = "";
        for (JSONObject c : cat.campaigns()) {
            if (c.optBoolean("popup") && cat.running(c)) {
                popup = campaignUrl(c);
                break;
            }
        }
        data.put("popup_url", popup);
        data.put("footer", new JSONObject()
                .put("title", "查看全部" + listed.size() + "款特价")
                .put("url", "mfwapp://page/saleslist?title=" + Catalog.enc("全部特价")));
        JSONArray tables = new JSONArray();
        for (JSONObject c : cat.categories()) {
            List<JSONObject> inCat = new ArrayList<>();
            for (JSONObject d : listed) if (d.optString("category").equals(c.optString("key"))) inCat.add(d);
            if (inCat.isEmpty()) continue;
            JSONArray rows = new JSONArray();
            List<JSONObject> sorted = cat.byUv(inCat);
            for (int i = 0; i < sorted.size() && i < ROWS_PER_TABLE; i++) rows.put(row(sorted.get(i)));
            tables.put(new JSONObject()
                    .put("title", c.optString("name"))
                    .put("sub_title", "共" + inCat.size() + "款在售")
                    .put("url", categoryListUrl(c))
                    .put("content", rows));
        }
        data.put("tables", tables);
        return data;
    }

    /** Top deals (mark 1) by popularity, then running banner campaigns; at most BANNERS. */
    private JSONArray banners(List<JSONObject> listed) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject d : cat.byUv(listed)) {
            if (out.length() >= BANNERS) break;
            if (d.optInt("mark") != 1) continue;
            String url = cat.dealUrl(d);
            out.put(new JSONObject().put("type", 1).put("id", String.valueOf(d.optLong("id")))
                    .put("src", s.img("banner_deal_" + d.optLong("id"))).put("href", url).put("full_href", url));
        }
        for (JSONObject c : cat.campaigns()) {
            if (out.length() >= BANNERS) break;
            if (!c.optBoolean("banner") || !cat.running(c)) continue;
            String url = campaignUrl(c);
            out.put(new JSONObject().put("type", 2).put("id", String.valueOf(c.optInt("id")))
                    .put("src", s.img("banner_campaign_" + c.optInt("id"))).put("href", url).put("full_href", url));
        }
        return out;
    }

    /** One icon per category that has deals on sale, then the destination browser. */
    private JSONObject icons(List<JSONObject> listed) throws Exception {
        JSONArray content = new JSONArray();
        for (JSONObject c : cat.categories()) {
            boolean any = false;
            for (JSONObject d : listed) any |= d.optString("category").equals(c.optString("key"));
            if (!any) continue;
            content.put(new JSONObject().put("name", c.optString("name"))
                    .put("icon", s.img("icon_" + c.optString("key"))).put("url", categoryListUrl(c)));
        }
        content.put(new JSONObject().put("name", "目的地").put("icon", s.img("icon_destination"))
                .put("url", "mfwapp://page/destination"));
        int col = content.length() <= 3 ? content.length() : content.length() % 4 == 0 || content.length() > 6 ? 4 : 3;
        return new JSONObject().put("style", new JSONObject().put("col", col)).put("content", content);
    }

    /** The hot cities with the most deals on sale (then the most visited) → a search by destination. */
    private JSONObject boards(List<JSONObject> listed) throws Exception {
        Map<String, long[]> score = new LinkedHashMap<>(); // city key → {deals, uv}
        for (JSONObject d : listed) {
            long[] v = score.computeIfAbsent(d.optString("dest"), k -> new long[2]);
            v[0]++;
            v[1] += d.optLong("uv");
        }
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject c : cat.cities()) if (c.optBoolean("hot") && score.containsKey(c.optString("key"))) hot.add(c);
        hot.sort((a, b) -> {
            long[] x = score.get(a.optString("key"));
            long[] y = score.get(b.optString("key"));
            return x[0] != y[0] ? Long.compare(y[0], x[0]) : Long.compare(y[1], x[1]);
        });
        JSONArray content = new JSONArray();
        for (int i = 0; i < hot.size() && i < BOARDS; i++) {
            JSONObject c = hot.get(i);
            content.put(new JSONObject().put("icon", s.img("board_" + c.optString("key")))
                    .put("url", "mfwapp://page/searchresult?keyword=" + Catalog.enc(c.optString("name"))
                            + "&key=" + Catalog.enc(c.optString("key")) + "&hide_search=1"));
        }
        return new JSONObject().put("style", new JSONObject().put("col", Math.max(1, content.length()))).put("content", content);
    }

    /** A table row: every field a string, as parseFitSaleModel and FitSaleListAdapter read them. */
    JSONObject row(JSONObject d) throws Exception {
        JSONObject c = cat.category(d.optString("category"));
        long toStart = cat.secondsTo(d, "sale_start");
        long toEnd = cat.secondsTo(d, "sale_end");
        String start;
        String end;
        if (d.isNull("sale_start") && d.isNull("sale_end")) {
            start = "0"; // no countdown: the adapter hides it
            end = "0";
        } else {
            // never 0 on one side only: the adapter would show "starts in 0" or "ended"
            start = String.valueOf(cat.started(d) ? Math.min(-1, toStart) : Math.max(1, toStart));
            end = String.valueOf(d.isNull("sale_end") ? Integer.MAX_VALUE / 2 : Math.max(1, toEnd));
        }
        return new JSONObject()
                .put("id", String.valueOf(d.optLong("id")))
                .put("top_name", d.optString("top_name"))
                .put("destination", cat.destinationName(d))
                .put("img", cat.dealImg(d))
                .put("price", Catalog.num(cat.price(d)))
                .put("price_orig", Catalog.num(cat.priceOrig(d)))
                .put("tag_name", c == null ? "" : c.optString("name"))
                .put("tag_color", c == null ? "999999" : c.optString("color"))
                .put("tag_img", c == null ? "" : s.img("tag_" + c.optString("key")))
                .put("mark", String.valueOf(d.optInt("mark")))
                .put("url", cat.dealUrl(d))
                .put("share", String.valueOf(d.optInt("share")))
                .put("red_str", d.optString("red_str"))
                .put("uv", String.valueOf(d.optLong("uv")))
                .put("app_special", String.valueOf(d.optInt("app_special")))
                .put("app_special_str", d.optString("app_special_str"))
                .put("auto_sales_time", start)
                .put("auto_end_time", end);
    }

    private static String categoryListUrl(JSONObject c) {
        return "mfwapp://page/saleslist?title=" + Catalog.enc(c.optString("name")) + "&type=" + Catalog.enc(c.optString("key"));
    }

    private String campaignUrl(JSONObject c) {
        return s.url() + "/sales/campaign?id=" + c.optInt("id");
    }

    // ---- sales/common, LBS/locate ----

    /** The nearest city within NEAR_KM of the request's lat/lng, or null (no or bad coordinates). */
    private JSONObject nearestCity(Request req) {
        double lat = req.doubleParam("lat", Double.NaN);
        double lng = req.doubleParam("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) return null;
        List<JSONObject> cities = cat.citiesByDistance(lat, lng);
        if (cities.isEmpty()) return null;
        JSONObject c = cities.get(0);
        return Catalog.km(lat, lng, c.optDouble("lat"), c.optDouble("lng")) <= NEAR_KM ? c : null;
    }

    JSONObject common(Request req) throws Exception {
        JSONObject data = new JSONObject();
        JSONObject city = nearestCity(req);
        List<JSONObject> local = city == null ? new ArrayList<>() : dealsAt(city.optString("key"));
        if (local.isEmpty()) {
            data.put("id", 0); // nothing local: the app shows no alert
            return data;
        }
        String name = city.optString("name");
        data.put("id", city.optLong("id"));
        data.put("loc", new JSONObject()
                .put("image_url", s.img("local_" + city.optString("key")))
                .put("url", s.url() + "/sales/local?mdd=" + city.optLong("id")));
        data.put("alert", new JSONObject()
                .put("msg", "您现在在" + name + "附近，" + name + "有" + local.size() + "款特价正在出售，去看看吗？")
                .put("left_button", "不用了")
                .put("right_button", "去看看"));
        return data;
    }

    JSONObject locate(Request req) throws Exception {
        JSONObject data = new JSONObject();
        JSONObject city = nearestCity(req);
        if (city != null) data.put("location", idName(city));
        JSONArray nearby = new JSONArray();
        if (city != null) {
            for (JSONObject c : cat.citiesByDistance(city.optDouble("lat"), city.optDouble("lng"))) {
                if (c == city) continue;
                if (nearby.length() >= NEARBY) break;
                nearby.put(idName(c));
            }
        }
        data.put("nearby", nearby);
        JSONArray hot = new JSONArray();
        for (JSONObject c : cat.cities()) if (c.optBoolean("hot")) hot.put(idName(c));
        data.put("hot", hot);
        return data;
    }

    private static JSONObject idName(JSONObject city) throws Exception {
        return new JSONObject().put("id", city.optLong("id")).put("name", city.optString("name"));
    }

    // ---- assist/version ----

    JSONObject newestVersion() throws Exception {
        JSONObject best = null;
        for (JSONObject v : Catalog.objects(s.dataObject("versions.json").optJSONArray("versions"))) {
            if (best == null || v.optInt("version_code") > best.optInt("version_code")) best = v;
        }
        if (best == null) return new JSONObject();
        return new JSONObject()
                .put("version", best.optString("version"))
                .put("version_code", best.optInt("version_code"))
                .put("link", best.optString("link"))
                .put("introduce", best.optString("introduce"))
                .put("force_update", best.optInt("force_update"));
    }

    // ---- pages ----

    private List<JSONObject> dealsAt(String cityKey) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : cat.deals()) if (d.optString("dest").equals(cityKey) && cat.listed(d)) out.add(d);
        return cat.byUv(out);
    }

    private List<JSONObject> listedOnly(List<JSONObject> deals) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : deals) if (cat.listed(d)) out.add(d);
        return out;
    }

    private List<JSONObject> idObjects(JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        if (ids == null) return out;
        for (int i = 0; i < ids.length(); i++) {
            JSONObject d = cat.deal(ids.optLong(i));
            if (d != null) out.add(d);
        }
        return out;
    }

    private Response html(String title, List<JSONObject> deals) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1><ul>");
        for (JSONObject d : deals) {
            b.append("<li><a href=\"").append(esc(cat.dealUrl(d))).append("\"><img src=\"").append(esc(cat.dealImg(d)))
                    .append("\" width=\"80\" height=\"60\"> ").append(esc(d.optString("top_name"))).append(" ￥")
                    .append(Catalog.num(cat.price(d))).append("</a></li>");
        }
        if (deals.isEmpty()) b.append("<li>暂无在售特价</li>");
        b.append("</ul></body></html>");
        return Response.bytes("text/html; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
