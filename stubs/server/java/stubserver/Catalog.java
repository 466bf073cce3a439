// Stand-in replacement server for the app's backend (which can't be had): read-side view of the deal
// and destination data (deals.json, destinations.json) shared by the routes that list or sell deals.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deals, categories, campaigns and the destination tree of one server. Times in the data are hours
 * relative to the server's start (StubServer.startedAt), so countdowns run down while it runs.
 */
public final class Catalog {
    private final StubServer s;

    public Catalog(StubServer s) {
        this.s = s;
    }

    // ---- deals ----

    public List<JSONObject> deals() {
        return objects(s.dataObject("deals.json").optJSONArray("deals"));
    }

    public JSONObject deal(long id) {
        for (JSONObject d : deals()) if (d.optLong("id") == id) return d;
        return null;
    }

    public List<JSONObject> categories() {
        return objects(s.dataObject("deals.json").optJSONArray("categories"));
    }

    public JSONObject category(String key) {
        for (JSONObject c : categories()) if (c.optString("key").equals(key)) return c;
        return null;
    }

    public List<JSONObject> campaigns() {
        return objects(s.dataObject("deals.json").optJSONArray("campaigns"));
    }

    /** Seconds from now to an hour offset of the data (relative to the server's start); 0 when null. */
    public long secondsTo(JSONObject o, String field) {
        if (o.isNull(field)) return 0;
        long at = s.startedAt + Math.round(o.optDouble(field) * 3600_000L);
        return (at - System.currentTimeMillis()) / 1000;
    }

    public boolean ended(JSONObject deal) {
        return !deal.isNull("sale_end") && secondsTo(deal, "sale_end") <= 0;
    }

    public boolean started(JSONObject deal) {
        return deal.isNull("sale_start") || secondsTo(deal, "sale_start") <= 0;
    }

    /** A campaign or other record with start/end offsets is running now. */
    public boolean running(JSONObject o) {
        return secondsTo(o, "start") <= 0 && (o.isNull("end") || secondsTo(o, "end") > 0);
    }

    /** Stock left over all packages. */
    public int stock(JSONObject deal) {
        int n = 0;
        for (JSONObject p : objects(deal.optJSONArray("packages"))) n += Math.max(0, p.optInt("stock"));
        return n;
    }

    /** Listed to buyers: not ended and stock left (it may not have started yet: it then counts down). */
    public boolean listed(JSONObject deal) {
        return !ended(deal) && stock(deal) > 0;
    }

    /** The cheapest package with stock (the deal's "from" price), else the cheapest package. */
    public JSONObject cheapestPackage(JSONObject deal) {
        JSONObject best = null;
        boolean bestInStock = false;
        for (JSONObject p : objects(deal.optJSONArray("packages"))) {
            boolean inStock = p.optInt("stock") > 0;
            if (best == null || (inStock && !bestInStock)
                    || (inStock == bestInStock && p.optDouble("price") < best.optDouble("price"))) {
                best = p;
                bestInStock = inStock;
            }
        }
        return best;
    }

    public double price(JSONObject deal) {
        JSONObject p = cheapestPackage(deal);
        return p == null ? 0 : p.optDouble("price");
    }

    public double priceOrig(JSONObject deal) {
        JSONObject p = cheapestPackage(deal);
        return p == null ? 0 : p.optDouble("price_orig");
    }

    /** The sale detail page of a deal (on this server; the app's UrlUtils matches /sales/info.php). */
    public String dealUrl(JSONObject deal) {
        return s.url() + "/sales/info.php?id=" + deal.optLong("id");
    }

    public String dealImg(JSONObject deal) {
        return s.img("deal_" + deal.optLong("id"));
    }

    /** The city name a deal goes to. */
    public String destinationName(JSONObject deal) {
        JSONObject c = city(deal.optString("dest"));
        return c == null ? "" : c.optString("name");
    }

    /** Deals sorted by popularity (uv), most first. */
    public List<JSONObject> byUv(List<JSONObject> deals) {
        List<JSONObject> out = new ArrayList<>(deals);
        out.sort((a, b) -> Long.compare(b.optLong("uv"), a.optLong("uv")));
        return out;
    }

    // ---- destinations ----

    public JSONArray tree() {
        return s.dataObject("destinations.json").optJSONArray("tree");
    }

    public String destinationsVersion() {
        return s.dataObject("destinations.json").optString("version");
    }

    /** Every city (tree node with an id), in tree order. */
    public List<JSONObject> cities() {
        List<JSONObject> out = new ArrayList<>();
        collectCities(tree(), out);
        return out;
    }

    private static void collectCities(JSONArray nodes, List<JSONObject> out) {
        for (JSONObject n : objects(nodes)) {
            if (n.has("id")) out.add(n);
            collectCities(n.optJSONArray("sub_type"), out);
        }
    }

    public JSONObject city(String key) {
        for (JSONObject c : cities()) if (c.optString("key").equals(key)) return c;
        return null;
    }

    public JSONObject cityById(long id) {
        for (JSONObject c : cities()) if (c.optLong("id") == id) return c;
        return null;
    }

    /** Keys from the root down to the node with this key ("china","huanan","sanya"); empty if none. */
    public List<String> path(String key) {
        List<String> out = new ArrayList<>();
        return findPath(tree(), key, out) ? out : Collections.emptyList();
    }

    private static boolean findPath(JSONArray nodes, String key, List<String> path) {
        for (JSONObject n : objects(nodes)) {
            path.add(n.optString("key"));
            if (n.optString("key").equals(key) && !"全部".equals(n.optString("name"))) return true;
            if (findPath(n.optJSONArray("sub_type"), key, path)) return true;
            path.remove(path.size() - 1);
        }
        return false;
    }

    /** Great-circle distance in km. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Cities sorted by distance from a point, nearest first. */
    public List<JSONObject> citiesByDistance(double lat, double lng) {
        List<JSONObject> out = cities();
        out.sort((a, b) -> Double.compare(km(lat, lng, a.optDouble("lat"), a.optDouble("lng")),
                km(lat, lng, b.optDouble("lat"), b.optDouble("lng"))));
        return out;
    }

    // ---- helpers ----

    /** The objects of a JSON array (an empty list for null). */
    public static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a == null) return out;
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) out.add(o);
        }
        return out;
    }

    /** A number as the app's string fields carry it: "2999", "2999.5". */
    public static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    public static String enc(String v) {
        return URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    /** A deal's list row (search results, the older deal list): numbers as numbers, as
     * parseSaleListItemModel and parseSaleModel read them. */
    public JSONObject row(JSONObject d) throws Exception {
        JSONObject c = category(d.optString("category"));
        boolean from = false;
        for (JSONObject p : Catalog.objects(d.optJSONArray("packages"))) from |= p.optDouble("price") != price(d);
        return new JSONObject()
                .put("id", d.optLong("id"))
                .put("top_name", d.optString("top_name"))
                .put("destination", destinationName(d))
                .put("img", dealImg(d))
                .put("price", price(d))
                .put("price_orig", priceOrig(d))
                .put("price_suffix", from ? "起" : "")
                .put("tag_name", c == null ? "" : c.optString("name"))
                .put("tag_color", c == null ? "999999" : c.optString("color"))
                .put("tag_img", c == null ? "" : s.img("tag_" + c.optString("key")))
                .put("mark", d.optInt("mark"))
                .put("mark_text", d.optString("mark_text"))
                .put("red_str", d.optString("red_str"))
                .put("uv", d.optLong("uv"))
                .put("share", d.optInt("share"))
                .put("app_special_str", d.optString("app_special_str"))
                .put("url", dealUrl(d));
    }
}
