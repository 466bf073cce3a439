// Stand-in replacement server for the app's backend (which can't be had): the requests of the older
// hotel screens (hotel search, city and keyword pickers, 'around me', 'I am at' switches), computed
// from hotels.json, destinations.json and pois.json. The older detail, comments, selector, city
// suggestions (HotelRoutes) and LBS/locate (HomeRoutes) are answered by their modules.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keyword values (keyword_list, keyword_suggest, search_new keyword_value): "a<area id>" an area,
 * "h<hotel id>" a hotel, anything else a word looked for in the hotels' name, address and summary.
 * hotel/search_new      city_id (or lat, lng: the hotels within HotelRoutes.NEARBY_KM), keyword_value,
 *                       date (check-in yyyy-MM-dd, default today), night_num (default 1), order_by
 *                       judge (comments) | order (orders), order DESC | ASC, min_price, max_price (per
 *                       night for the stay; 0 = no bound), size (default 20), offset (the page index:
 *                       the app counts pages) → data {to_h5 0, has_more, list [{id, name, price,
 *                       area (its area's name), lat, lng, judge_num, order_num, level_desc (by the
 *                       base price: 经济型 under 200, 舒适型 under 500, else 高档型), summary, has_wifi (a
 *                       facility about the network), is_full (no channel sells the stay's nights)}]};
 *                       a city without hotels: to_h5 1 and url (its hotel guide page).
 * hotel/city_list       → data {city_version (destinations.json's), inland [{category (region name),
 *                       list [{id, name}] (its cities)}] (hotels.json regions of type 1), foreign [the
 *                       same for type 2]}.
 * hotel/keyword_list    city_id → data [{category 区域, child [{text, value}] (its areas)}, {category
 *                       热门酒店, child (its best sellers, then by orders, at most HOT)}]; no city: [].
 * hotel/keyword_suggest city_id (empty = every city), keyword, size → data [{text, value}]: the areas,
 *                       then the hotels, whose name holds the keyword.
 * poi/all               lat, lng → status 1, data {mdd_id (the nearest city), list {scenic, food,
 *                       shopping, entertainment [P: id, name, summary, image, lat, lng, comment_amount 0,
 *                       is_recommend (essential), url (its page), is_fav 0, ext_exclude_hotel {star,
 *                       is_essential}], hotel [HotelRoutes' P]}}: each within NEARBY_KM, nearest first,
 *                       at most NEARBY; a bad point status -1.
 * poi/page.php          id → an HTML page of the place.
 * LBS/switch_location,  POST mdd_id (a city id) → status 1 and data {mdd_id}: kept as the requester's
 * LBS/switch_wish       current place or wished-for place (state SWITCHES); an unknown city status 0.
 */
public final class OldHotelRoutes implements Routes {
    /** s.state key: "location:<requester>" / "wish:<requester>" → city id. */
    public static final String SWITCHES = "oldhotel.switches";
    static final int HOT = 5;

    private StubServer s;
    private Catalog cat;

    @Override
    public void register(StubServer server) {
        s = server;
        cat = new Catalog(server);
        s.state.putIfAbsent(SWITCHES, new ConcurrentHashMap<String, Long>());
        s.route("hotel/search_new", this::search);
        s.route("hotel/city_list", req -> Response.json(s.envelope(req, cityList())));
        s.route("hotel/keyword_list", req -> Response.json(s.envelope(req, keywordList(req))));
        s.route("hotel/keyword_suggest", req -> Response.json(s.envelope(req, keywordSuggest(req))));
        s.route("poi/all", this::around);
        s.route("poi/page.php", this::poiPage);
        s.route("LBS/switch_location", req -> switchTo(req, "location"));
        s.route("LBS/switch_wish", req -> switchTo(req, "wish"));
    }

    private HotelRoutes hotels() {
        return (HotelRoutes) s.state.get(HotelRoutes.class.getName());
    }

    private Response status(Request req, int status, String info) throws Exception {
        return Response.json(s.envelope(req, null).put("status", status).put("info", info));
    }

    // ---- hotel search ----

    private Response search(Request req) throws Exception {
        HotelRoutes h = hotels();
        List<JSONObject> rows = new ArrayList<>();
        String cityId = req.param("city_id");
        if (!HotelRoutes.blank(cityId)) {
            JSONObject city = cat.cityById(HotelRoutes.longOf(cityId, -1));
            List<JSONObject> in = city == null ? new ArrayList<>() : h.hotelsIn(city.optString("key"));
            if (in.isEmpty()) {
                JSONObject data = new JSONObject().put("to_h5", 1).put("url", s.url() + "/hotel/gl.php?mddid=" + cityId.trim())
                        .put("has_more", 0).put("list", new JSONArray());
                return Response.json(s.envelope(req, data));
            }
            rows.addAll(in);
        } else {
            double lat = req.doubleParam("lat", Double.NaN), lng = req.doubleParam("lng", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lng)) return status(req, -1, "请选择城市");
            for (JSONObject x : h.hotels()) {
                if (Catalog.km(lat, lng, x.optDouble("lat"), x.optDouble("lng")) <= HotelRoutes.NEARBY_KM) rows.add(x);
            }
        }
        String key = req.param("keyword_value", "").trim();
        if (!key.isEmpty()) {
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject x : rows) if (matches(x, key)) kept.add(x);
            rows = kept;
        }
        java.time.LocalDate in;
        try {
            in = HotelRoutes.blank(req.param("date")) ? java.time.LocalDate.now() : java.time.LocalDate.parse(req.param("date").trim());
        } catch (java.time.format.DateTimeParseException e) {
            return status(req, -1, "日期格式不正确");
        }
        long nights = Math.max(1, HotelRoutes.longOf(req.param("night_num"), 1));
        HotelRoutes.Stay stay = HotelRoutes.stay(in.toString(), in.plusDays(nights).toString());
        long min = Math.max(0, HotelRoutes.longOf(req.param("min_price"), 0)), max = HotelRoutes.longOf(req.param("max_price"), 0);
        List<JSONObject> priced = new ArrayList<>();
        Map<Long, Long> prices = new ConcurrentHashMap<>();
        for (JSONObject x : rows) {
            long p = h.listPrice(x, stay);
            if (p < min || (max > 0 && p > max)) continue;
            prices.put(x.optLong("id"), p);
            priced.add(x);
        }
        boolean byOrders = "order".equals(req.param("order_by", "judge"));
        Comparator<JSONObject> by = byOrders ? Comparator.comparingLong((JSONObject x) -> x.optLong("order_num"))
                : Comparator.comparingInt(OldHotelRoutes::commentCount);
        if (!"ASC".equalsIgnoreCase(req.param("order", "DESC"))) by = by.reversed();
        priced.sort(by.thenComparingLong(x -> x.optLong("id")));
        int size = (int) Math.max(1, HotelRoutes.longOf(req.param("size"), 20));
        int from = (int) Math.max(0, HotelRoutes.longOf(req.param("offset"), 0)) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(priced.size(), from + size); i++) {
            JSONObject x = priced.get(i);
            JSONObject area = h.area(x.optLong("area"));
            double base = x.optDouble("price");
            list.put(new JSONObject().put("id", x.optLong("id")).put("name", x.optString("name"))
                    .put("price", String.valueOf(prices.get(x.optLong("id"))))
                    .put("area", area == null ? "" : area.optString("name"))
                    .put("lat", x.optDouble("lat")).put("lng", x.optDouble("lng"))
                    .put("judge_num", commentCount(x)).put("order_num", x.optInt("order_num"))
                    .put("level_desc", base < 200 ? "经济型" : base < 500 ? "舒适型" : "高档型")
                    .put("summary", x.optString("summary")).put("has_wifi", hasWifi(x) ? 1 : 0)
                    .put("is_full", full(x, stay) ? 1 : 0));
        }
        JSONObject data = new JSONObject().put("to_h5", 0).put("has_more", from + size < priced.size() ? 1 : 0).put("list", list);
        return Response.json(s.envelope(req, data));
    }

    private boolean matches(JSONObject hotel, String key) {
        if (key.matches("a\\d+")) return hotel.optLong("area") == Long.parseLong(key.substring(1));
        if (key.matches("h\\d+")) return hotel.optLong("id") == Long.parseLong(key.substring(1));
        return hotel.optString("name").contains(key) || hotel.optString("address").contains(key)
                || hotel.optString("summary").contains(key);
    }

    private static int commentCount(JSONObject hotel) {
        JSONArray c = hotel.optJSONArray("comments");
        return c == null ? 0 : c.length();
    }

    private static boolean hasWifi(JSONObject hotel) {
        for (JSONObject f : Catalog.objects(hotel.optJSONArray("facility"))) {
            if (f.optString("title").contains("网络")) return true;
        }
        return false;
    }

    /** No channel of the hotel sells that many nights. */
    private boolean full(JSONObject hotel, HotelRoutes.Stay stay) {
        JSONArray keys = hotel.optJSONArray("channels");
        for (JSONObject c : Catalog.objects(s.dataObject("hotels.json").optJSONArray("channels"))) {
            boolean sells = false;
            for (int i = 0; keys != null && i < keys.length(); i++) sells |= keys.optString(i).equals(c.optString("key"));
            if (sells && stay.nights() <= c.optInt("max_nights", Integer.MAX_VALUE)) return false;
        }
        return true;
    }

    // ---- pickers ----

    private JSONObject cityList() throws Exception {
        JSONArray inland = new JSONArray(), foreign = new JSONArray();
        for (JSONObject region : Catalog.objects(s.dataObject("hotels.json").optJSONArray("regions"))) {
            JSONArray list = new JSONArray();
            JSONArray keys = region.optJSONArray("cities");
            for (int i = 0; keys != null && i < keys.length(); i++) {
                JSONObject city = cat.city(keys.optString(i));
                if (city != null) list.put(new JSONObject().put("id", city.optLong("id")).put("name", city.optString("name")));
            }
            (region.optInt("type") == 2 ? foreign : inland).put(new JSONObject().put("category", region.optString("name")).put("list", list));
        }
        return new JSONObject().put("city_version", cat.destinationsVersion()).put("inland", inland).put("foreign", foreign);
    }

    private JSONArray keywordList(Request req) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject city = cat.cityById(HotelRoutes.longOf(req.param("city_id"), -1));
        if (city == null) return out;
        HotelRoutes h = hotels();
        JSONArray areas = new JSONArray();
        for (JSONObject a : h.areas(city.optString("key"))) areas.put(keyword(a.optString("name"), "a" + a.optLong("id")));
        List<JSONObject> hot = h.hotelsIn(city.optString("key"));
        hot.sort(Comparator.comparing((JSONObject x) -> !x.optBoolean("best")).thenComparing(x -> -x.optLong("order_num"))
                .thenComparingLong(x -> x.optLong("id")));
        JSONArray hotels = new JSONArray();
        for (int i = 0; i < Math.min(HOT, hot.size()); i++) hotels.put(keyword(hot.get(i).optString("name"), "h" + hot.get(i).optLong("id")));
        if (areas.length() > 0) out.put(new JSONObject().put("category", "区域").put("child", areas));
        if (hotels.length() > 0) out.put(new JSONObject().put("category", "热门酒店").put("child", hotels));
        return out;
    }

    private JSONArray keywordSuggest(Request req) throws Exception {
        JSONArray out = new JSONArray();
        String word = req.param("keyword", "").trim();
        if (word.isEmpty()) return out;
        int size = (int) Math.max(1, HotelRoutes.longOf(req.param("size"), 20));
        HotelRoutes h = hotels();
        JSONObject city = cat.cityById(HotelRoutes.longOf(req.param("city_id"), -1));
        List<JSONObject> inCity = city == null ? h.hotels() : h.hotelsIn(city.optString("key"));
        List<JSONObject> areas = new ArrayList<>();
        for (JSONObject x : inCity) {
            JSONObject a = h.area(x.optLong("area"));
            if (a != null && !areas.contains(a)) areas.add(a);
        }
        for (JSONObject a : areas) if (out.length() < size && a.optString("name").contains(word)) out.put(keyword(a.optString("name"), "a" + a.optLong("id")));
        for (JSONObject x : inCity) if (out.length() < size && x.optString("name").contains(word)) out.put(keyword(x.optString("name"), "h" + x.optLong("id")));
        return out;
    }

    private static JSONObject keyword(String text, String value) throws Exception {
        return new JSONObject().put("text", text).put("value", value);
    }

    // ---- around me ----

    private Response around(Request req) throws Exception {
        double lat = req.doubleParam("lat", Double.NaN), lng = req.doubleParam("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) return status(req, -1, "位置不对");
        JSONObject list = new JSONObject();
        for (String category : new String[] {"scenic", "food", "shopping", "entertainment"}) {
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject p : Catalog.objects(s.dataObject("pois.json").optJSONArray("pois"))) {
                if (p.optString("category").equals(category) && Catalog.km(lat, lng, p.optDouble("lat"), p.optDouble("lng")) <= HotelRoutes.NEARBY_KM) near.add(p);
            }
            JSONArray rows = new JSONArray();
            for (JSONObject p : nearest(near, lat, lng)) {
                rows.put(new JSONObject().put("id", p.optLong("id")).put("name", p.optString("name")).put("summary", p.optString("summary"))
                        .put("image", s.img("poi_" + p.optLong("id"))).put("lat", p.optDouble("lat")).put("lng", p.optDouble("lng"))
                        .put("comment_amount", 0).put("is_recommend", p.optBoolean("essential") ? 1 : 0)
                        .put("url", s.url() + "/poi/page.php?id=" + p.optLong("id")).put("is_fav", 0)
                        .put("ext_exclude_hotel", new JSONObject().put("star", p.optInt("star")).put("is_essential", p.optBoolean("essential") ? 1 : 0)));
            }
            list.put(category, rows);
        }
        HotelRoutes h = hotels();
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject x : h.hotels()) if (Catalog.km(lat, lng, x.optDouble("lat"), x.optDouble("lng")) <= HotelRoutes.NEARBY_KM) near.add(x);
        list.put("hotel", h.pois(req, nearest(near, lat, lng)));
        List<JSONObject> cities = cat.citiesByDistance(lat, lng);
        JSONObject data = new JSONObject().put("mdd_id", cities.isEmpty() ? 0 : cities.get(0).optLong("id")).put("list", list);
        return Response.json(s.envelope(req, data));
    }

    private static List<JSONObject> nearest(List<JSONObject> places, double lat, double lng) {
        places.sort(Comparator.comparingDouble((JSONObject p) -> Catalog.km(lat, lng, p.optDouble("lat"), p.optDouble("lng")))
                .thenComparingLong(p -> p.optLong("id")));
        return places.size() > HotelRoutes.NEARBY ? places.subList(0, HotelRoutes.NEARBY) : places;
    }

    private Response poiPage(Request req) throws Exception {
        for (JSONObject p : Catalog.objects(s.dataObject("pois.json").optJSONArray("pois"))) {
            if (p.optLong("id") == HotelRoutes.longOf(req.param("id"), -1)) {
                String name = p.optString("name").replace("&", "&amp;").replace("<", "&lt;");
                String summary = p.optString("summary").replace("&", "&amp;").replace("<", "&lt;");
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                        + name + "</h1><p>" + summary + "</p></body></html>";
                return Response.bytes("text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return Response.notFound("poi");
    }

    // ---- 'I am at' ----

    @SuppressWarnings("unchecked")
    private Response switchTo(Request req, String what) throws Exception {
        JSONObject city = cat.cityById(HotelRoutes.longOf(req.param("mdd_id"), -1));
        if (city == null) return status(req, 0, "目的地不存在");
        JSONObject user = s.currentUser(req);
        String who = user != null ? "u" + user.optString("uid") : "d" + req.param("device_id", req.param("open_udid", "guest"));
        ((Map<String, Long>) s.state.get(SWITCHES)).put(what + ":" + who, city.optLong("id"));
        return Response.json(s.envelope(req, new JSONObject().put("mdd_id", city.optLong("id"))));
    }
}
