// Stand-in replacement server for the app's backend (which can't be had): the hotel screens' requests
// (destination picker, hotel list, hotel detail, booking prices for dates, comments and their 'useful'
// marks, favourites) and the hotel web pages they open, computed from hotels.json and destinations.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Destination picker (rows {id, name, type, mdd_id, p_name, num}):
 * hotel/selector              data {china_amount, foreign_amount (cities with hotels of the domestic /
 *                             abroad regions), hot [hot cities with hotels], history [the cities this
 *                             requester listed hotels of, newest first, at most HISTORY]}.
 * hotel/root_destination_list type 1 domestic | 2 abroad: data [the regions of that type (type "region")].
 * hotel/destination_list      p_mdd_id (a region id): data [its cities that have hotels (type "city")].
 * hotel/city_suggest          word: data [cities, areas and hotels whose name holds the word (type city |
 *                             area | hotel; mdd_id = the city id, p_name = the city name)], at most SUGGEST.
 * Hotel list (status "-1" with info for an unknown city or check-out not after check-in):
 * hotel/list_page             city_id, area_id, check_in_date, check_out_date (yyyy-MM-dd; check-in
 *                             defaults to today, check-out to the next day), min_price, max_price (empty =
 *                             no bound), order comment_d (most comments first) | order_d (most orders
 *                             first), offset, size: data {mdd {id, name, summary, hotel_num (the city's
 *                             hotels), area_amount}, areas {name, summary, hotel_num} (with area_id),
 *                             list {has_more, total, list [H]}, map_url, guide_url}. H = {id, name, image,
 *                             price (the cheapest channel's price per night for the dates), posts_num,
 *                             ext_image (best-seller badge or ""), iscol (1 = the signed-in user keeps
 *                             it), comment {amount, last_post_user_id, _name, _avatar, last_post_content}}.
 *                             The price range filters on that price. Records the city in the history.
 * hotel/list                  the same request: data {has_more, total, list [H]} (the next page).
 * Hotel detail:
 * hotel/hotel_info            hotel_id, check_in_date, check_out_date: data {id, name, address, lat, lng,
 *                             summary, map_url, url (share page), judge_num, is_fav, image [{url}],
 *                             booking [{name, link (booking page with checkin_date/checkout_date), price
 *                             (realtime channels: the stay's price; others ""), notice, is_full (the stay
 *                             is longer than the channel's max_nights), is_realtime_price,
 *                             fetch_realtime_price_url (with checkIn/checkOut)}], judge_list {list [the
 *                             first DETAIL_COMMENTS comments]}, ext_info {brief, facility [{title,
 *                             content}]}}.
 * hotel/realtime_price.php    hotel_id, channel, checkIn, checkOut (the query is read leniently: the app
 *                             appends its own "?..." to this URL): {status 1, data {price, is_full}, price
 *                             (the same, for the older detail's rows)}.
 * hotel/judge_list            hotel_id, offset, size: data {has_more, total, list [{id, content,
 *                             praise_num (string), has_praised, user {user_id, user_name, user_avatar,
 *                             user_level}}]}, newest first.
 * hotel/praise_judge          POST judge_id: counts one up once per requester (the signed-in user, else
 *                             the device): data {praise_num, has_praised}; unknown comment status 0.
 * hotel/fav, hotel/cancel_fav POST id: keeps / drops the hotel in the signed-in user's favourites
 *                             (status 1, also when nothing changed); a guest gets status 0 with
 *                             need_login 1; an unknown hotel status 0.
 * /connect.php                url (the share page, not encoded): {qq_title, qq_content, qq_pic,
 *                             weibo_title, weibo_pic, weibo_url} of the hotel it names.
 * Pages (HTML): hotel/info.php?id (share page), hotel/booking.php?hotel_id&channel&checkin_date&
 * checkout_date (the stay's price), hotel/gl.php?mddid (the city's hotel guide: areas and counts),
 * hotel/map.php?mddid|id (the areas or the hotel with coordinates).
 * Area guide and hotel map:
 * hotel/hotel_map            mddid (a city id): data {count, list [{area_id, area_name, hotel_num, hot_percent
 *                             (the area's share of the city's orders, whole per cent), lat, lng}]}, ranked
 *                             by the orders of the area's hotels (most first; ties by id); an unknown city
 *                             status -1.
 * poi/hotel_nearby            lat, lng: status 1, data {mdd_id (the nearest hotel's city), list {hotel [P]}}:
 *                             the hotels within NEARBY_KM, nearest first (at most NEARBY); a bad point -1.
 * poi/hotel_area              mddid, area_id: status 1, data {mdd_id, area {areaname}, list {hotel [P]}}: the
 *                             area's hotels in id order; an area not of that city -1.
 *                             P = {id, name, summary, image, lat, lng, comment_amount, is_recommend (best
 *                             seller), url (share page), is_fav, ext_hotel {price (tonight's list price),
 *                             is_best_seller, posts_num, last_post_user_id, _name, _avatar, last_post_content}}.
 * For other modules: hotels(), hotel(id), city(hotel), areas(cityKey), area(id), listPrice(...),
 * isFav(s, req, id); state lives in StubServer.state under FAVOURITES, HISTORY_STATE
 * and PRAISED.
 */
public final class HotelRoutes implements Routes {
    /** s.state key: uid → (hotel id → when it was added, ms), insertion ordered. */
    public static final String FAVOURITES = "hotel.favourites";
    /** s.state key: requester → city keys, newest first. */
    public static final String HISTORY_STATE = "hotel.history";
    /** s.state key: comment id → the requesters who marked it useful. */
    public static final String PRAISED = "hotel.praised";
    static final int HISTORY = 5;
    static final int SUGGEST = 10;
    static final int DETAIL_COMMENTS = 3;

    private StubServer s;
    private Catalog cat;

    @Override
    public void register(StubServer server) {
        s = server;
        cat = new Catalog(server);
        s.state.put(HotelRoutes.class.getName(), this);   // OldHotelRoutes answers from the same hotels
        s.state.putIfAbsent(FAVOURITES, new ConcurrentHashMap<String, Map<Long, Long>>());
        s.state.putIfAbsent(HISTORY_STATE, new ConcurrentHashMap<String, LinkedList<String>>());
        s.state.putIfAbsent(PRAISED, new ConcurrentHashMap<Long, Set<String>>());
        s.route("hotel/selector", req -> Response.json(s.envelope(req, selector(req))));
        s.route("hotel/root_destination_list", req -> Response.json(s.envelope(req, regions(req.intParam("type", 1)))));
        s.route("hotel/destination_list", req -> Response.json(s.envelope(req, regionCities(req.intParam("p_mdd_id", -1)))));
        s.route("hotel/city_suggest", req -> Response.json(s.envelope(req, suggest(req.param("word", "")))));
        s.route("hotel/list_page", req -> list(req, true));
        s.route("hotel/list", req -> list(req, false));
        s.route("hotel/hotel_info", this::info);
        s.route("hotel/realtime_price.php", this::realtimePrice);
        s.route("hotel/judge_list", this::judgeList);
        s.route("hotel/praise_judge", this::praise);
        s.route("hotel/fav", req -> fav(req, true));
        s.route("hotel/cancel_fav", req -> fav(req, false));
        s.route(Request.keyOf("/connect.php"), this::share);
        s.route("hotel/info.php", this::infoPage);
        s.route("hotel/booking.php", this::bookingPage);
        s.route("hotel/gl.php", this::guidePage);
        s.route("hotel/map.php", this::mapPage);
        s.route("hotel/hotel_map", this::areaMap);
        s.route("poi/hotel_nearby", this::nearby);
        s.route("poi/hotel_area", this::inArea);
    }

    // ---- data ----

    private JSONObject data() {
        return s.dataObject("hotels.json");
    }

    public List<JSONObject> hotels() {
        return Catalog.objects(data().optJSONArray("hotels"));
    }

    public JSONObject hotel(long id) {
        for (JSONObject h : hotels()) if (h.optLong("id") == id) return h;
        return null;
    }

    /** The destinations.json city of a hotel. */
    public JSONObject city(JSONObject hotel) {
        return cat.city(hotel.optString("city"));
    }

    public List<JSONObject> hotelsIn(String cityKey) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject h : hotels()) if (h.optString("city").equals(cityKey)) out.add(h);
        return out;
    }

    public List<JSONObject> areas(String cityKey) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : Catalog.objects(data().optJSONArray("areas"))) {
            if (a.optString("city").equals(cityKey)) out.add(a);
        }
        return out;
    }

    public JSONObject area(long id) {
        for (JSONObject a : Catalog.objects(data().optJSONArray("areas"))) if (a.optLong("id") == id) return a;
        return null;
    }

    private JSONObject channel(String key) {
        for (JSONObject c : Catalog.objects(data().optJSONArray("channels"))) if (c.optString("key").equals(key)) return c;
        return null;
    }

    private List<JSONObject> channels(JSONObject hotel) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray keys = hotel.optJSONArray("channels");
        for (int i = 0; keys != null && i < keys.length(); i++) {
            JSONObject c = channel(keys.optString(i));
            if (c != null) out.add(c);
        }
        return out;
    }

    private JSONObject reviewer(long id) {
        for (JSONObject r : Catalog.objects(data().optJSONArray("reviewers"))) if (r.optLong("id") == id) return r;
        return null;
    }

    /** Comments, newest (highest id) first. */
    private List<JSONObject> comments(JSONObject hotel) {
        List<JSONObject> out = Catalog.objects(hotel.optJSONArray("comments"));
        out.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        return out;
    }

    // ---- prices ----

    /** A stay: check-in and check-out, or an error text. */
    static final class Stay {
        final LocalDate in;
        final LocalDate out;
        final String error;

        Stay(LocalDate in, LocalDate out, String error) {
            this.in = in;
            this.out = out;
            this.error = error;
        }

        int nights() {
            return (int) (out.toEpochDay() - in.toEpochDay());
        }
    }

    /** The stay a request names (check-in today and one night when left out). */
    static Stay stay(String checkIn, String checkOut) {
        LocalDate in;
        LocalDate out;
        try {
            in = blank(checkIn) ? LocalDate.now() : LocalDate.parse(checkIn.trim());
            out = blank(checkOut) ? in.plusDays(1) : LocalDate.parse(checkOut.trim());
        } catch (DateTimeParseException e) {
            return new Stay(null, null, "日期格式不正确");
        }
        if (!out.isAfter(in)) return new Stay(in, out, "离店日期须晚于入住日期");
        return new Stay(in, out, null);
    }

    /** The price of one night: the base price, weekend_factor times it on Friday and Saturday nights. */
    private double nightly(JSONObject hotel, LocalDate night) {
        double base = hotel.optDouble("price");
        DayOfWeek d = night.getDayOfWeek();
        return d == DayOfWeek.FRIDAY || d == DayOfWeek.SATURDAY ? base * data().optDouble("weekend_factor", 1) : base;
    }

    /** What a channel asks for the whole stay. */
    public long stayPrice(JSONObject hotel, JSONObject channel, Stay stay) {
        double sum = 0;
        for (LocalDate d = stay.in; d.isBefore(stay.out); d = d.plusDays(1)) sum += nightly(hotel, d);
        return Math.round(sum * channel.optDouble("factor", 1));
    }

    private boolean full(JSONObject channel, Stay stay) {
        return stay.nights() > channel.optInt("max_nights", Integer.MAX_VALUE);
    }

    /** The hotel's price per night for the stay: the cheapest channel with rooms (else the cheapest). */
    public long listPrice(JSONObject hotel, Stay stay) {
        long best = -1;
        boolean bestOpen = false;
        for (JSONObject c : channels(hotel)) {
            long p = Math.round((double) stayPrice(hotel, c, stay) / stay.nights());
            boolean open = !full(c, stay);
            if (best < 0 || (open && !bestOpen) || (open == bestOpen && p < best)) {
                best = p;
                bestOpen = open;
            }
        }
        return Math.max(best, 0);
    }

    private static String stayText(long total, Stay stay) {
        return "￥" + total + "/" + stay.nights() + "晚";
    }

    // ---- who asks ----

    /** The signed-in user's uid, else the device, else "guest". */
    private String requester(Request req) {
        JSONObject u = s.currentUser(req);
        if (u != null) return "u" + u.optString("uid");
        String dev = req.param("device_id", req.param("open_udid", ""));
        return dev.isEmpty() ? "guest" : "d" + dev;
    }

    private static Map<Long, Long> favs(StubServer s, String uid) {
        return Favourites.of(s, FAVOURITES, uid);
    }

    /** The request's signed-in user keeps this hotel. */
    public static boolean isFav(StubServer s, Request req, long id) {
        JSONObject user = s.currentUser(req);
        return user != null && favs(s, user.optString("uid")).containsKey(id);
    }

    @SuppressWarnings("unchecked")
    private LinkedList<String> history(String requester) {
        Map<String, LinkedList<String>> all = (Map<String, LinkedList<String>>) s.state.get(HISTORY_STATE);
        return all.computeIfAbsent(requester, k -> new LinkedList<>());
    }

    @SuppressWarnings("unchecked")
    private Set<String> praisedBy(long commentId) {
        Map<Long, Set<String>> all = (Map<Long, Set<String>>) s.state.get(PRAISED);
        return all.computeIfAbsent(commentId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    // ---- destination picker ----

    private List<JSONObject> regionList(int type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Catalog.objects(data().optJSONArray("regions"))) if (r.optInt("type") == type) out.add(r);
        return out;
    }

    /** The cities of a region that have hotels, in the region's order. */
    private List<JSONObject> citiesOf(JSONObject region) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray keys = region.optJSONArray("cities");
        for (int i = 0; keys != null && i < keys.length(); i++) {
            JSONObject c = cat.city(keys.optString(i));
            if (c != null && !hotelsIn(c.optString("key")).isEmpty()) out.add(c);
        }
        return out;
    }

    private JSONObject cityRow(JSONObject c) throws Exception {
        return new JSONObject().put("id", c.optLong("id")).put("name", c.optString("name")).put("type", "city")
                .put("mdd_id", c.optLong("id")).put("p_name", "").put("num", hotelsIn(c.optString("key")).size());
    }

    private JSONObject selector(Request req) throws Exception {
        int china = 0;
        int foreign = 0;
        for (int type = 1; type <= 2; type++) {
            int n = 0;
            for (JSONObject r : regionList(type)) n += citiesOf(r).size();
            if (type == 1) china = n;
            else foreign = n;
        }
        JSONArray hot = new JSONArray();
        for (JSONObject c : cat.cities()) {
            if (c.optBoolean("hot") && !hotelsIn(c.optString("key")).isEmpty()) hot.put(cityRow(c));
        }
        JSONArray history = new JSONArray();
        LinkedList<String> h = history(requester(req));
        synchronized (h) {
            for (String key : h) {
                JSONObject c = cat.city(key);
                if (c != null) history.put(cityRow(c));
            }
        }
        return new JSONObject().put("china_amount", china).put("foreign_amount", foreign).put("hot", hot).put("history", history);
    }

    private JSONArray regions(int type) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : regionList(type)) {
            out.put(new JSONObject().put("id", r.optLong("id")).put("name", r.optString("name")).put("type", "region")
                    .put("mdd_id", r.optLong("id")).put("p_name", "").put("num", citiesOf(r).size()));
        }
        return out;
    }

    private JSONArray regionCities(long regionId) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : Catalog.objects(data().optJSONArray("regions"))) {
            if (r.optLong("id") != regionId) continue;
            for (JSONObject c : citiesOf(r)) out.put(cityRow(c));
        }
        return out;
    }

    private JSONArray suggest(String word) throws Exception {
        JSONArray out = new JSONArray();
        String w = word.trim().toLowerCase(Locale.ROOT);
        if (w.isEmpty()) return out;
        for (JSONObject c : cat.cities()) {
            if (out.length() >= SUGGEST) return out;
            if (!hotelsIn(c.optString("key")).isEmpty() && (c.optString("name").toLowerCase(Locale.ROOT).contains(w)
                    || c.optString("key").contains(w))) {
                out.put(cityRow(c));
            }
        }
        for (JSONObject a : Catalog.objects(data().optJSONArray("areas"))) {
            if (out.length() >= SUGGEST) return out;
            JSONObject c = cat.city(a.optString("city"));
            if (c != null && a.optString("name").toLowerCase(Locale.ROOT).contains(w)) {
                out.put(new JSONObject().put("id", a.optLong("id")).put("name", a.optString("name")).put("type", "area")
                        .put("mdd_id", c.optLong("id")).put("p_name", c.optString("name")));
            }
        }
        for (JSONObject h : hotels()) {
            if (out.length() >= SUGGEST) return out;
            JSONObject c = city(h);
            if (c != null && h.optString("name").toLowerCase(Locale.ROOT).contains(w)) {
                out.put(new JSONObject().put("id", h.optLong("id")).put("name", h.optString("name")).put("type", "hotel")
                        .put("mdd_id", c.optLong("id")).put("p_name", c.optString("name")));
            }
        }
        return out;
    }

    // ---- hotel list ----

    private Response status(Request req, int status, String info) throws Exception {
        return Response.json(s.envelope(req, null).put("status", status).put("info", info));
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty() || "null".equals(v.trim());
    }

    static long longOf(String v, long def) {
        if (blank(v)) return def;
        try {
            return Math.round(Double.parseDouble(v.trim()));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private Response list(Request req, boolean page) throws Exception {
        JSONObject city = cat.cityById(req.intParam("city_id", -1));
        if (city == null) return status(req, -1, "没有找到这个城市的酒店");
        Stay stay = stay(req.param("check_in_date"), req.param("check_out_date"));
        if (stay.error != null) return status(req, -1, stay.error);
        String key = city.optString("key");
        String areaParam = req.param("area_id");
        JSONObject area = blank(areaParam) ? null : area(longOf(areaParam, -1));
        if (!blank(areaParam) && (area == null || !area.optString("city").equals(key))) {
            return status(req, -1, "没有找到这个区域");
        }
        long min = longOf(req.param("min_price"), 0);
        long max = longOf(req.param("max_price"), Long.MAX_VALUE);

        List<JSONObject> all = hotelsIn(key);
        List<JSONObject> rows = new ArrayList<>();
        Map<JSONObject, Long> prices = new LinkedHashMap<>();
        for (JSONObject h : all) {
            if (area != null && h.optLong("area") != area.optLong("id")) continue;
            long p = listPrice(h, stay);
            if (p < min || p > max) continue;
            prices.put(h, p);
            rows.add(h);
        }
        Comparator<JSONObject> order = "order_d".equals(req.param("order"))
                ? Comparator.comparingInt((JSONObject h) -> h.optInt("order_num")).reversed()
                : Comparator.comparingInt((JSONObject h) -> Catalog.objects(h.optJSONArray("comments")).size()).reversed();
        rows.sort(order.thenComparingLong(h -> h.optLong("id")));

        int offset = Math.max(0, req.intParam("offset", 0));
        int size = Math.max(1, req.intParam("size", 20));
        JSONArray items = new JSONArray();
        for (int i = offset; i < rows.size() && i < offset + size; i++) {
            items.put(row(req, rows.get(i), prices.get(rows.get(i))));
        }
        JSONObject list = new JSONObject().put("has_more", offset + size < rows.size() ? 1 : 0)
                .put("total", rows.size()).put("list", items);

        LinkedList<String> h = history(requester(req));
        synchronized (h) {
            h.remove(key);
            h.addFirst(key);
            while (h.size() > HISTORY) h.removeLast();
        }
        if (!page) return Response.json(s.envelope(req, list));

        JSONObject info = data().optJSONObject("cities").optJSONObject(key);
        JSONObject data = new JSONObject()
                .put("mdd", new JSONObject().put("id", city.optLong("id")).put("name", city.optString("name"))
                        .put("summary", info == null ? "" : info.optString("summary"))
                        .put("hotel_num", all.size()).put("area_amount", areas(key).size()))
                .put("list", list)
                .put("map_url", s.url() + "/hotel/map.php?mddid=" + city.optLong("id"))
                .put("guide_url", s.url() + "/hotel/gl.php?mddid=" + city.optLong("id"));
        if (area != null) {
            int n = 0;
            for (JSONObject x : all) if (x.optLong("area") == area.optLong("id")) n++;
            data.put("areas", new JSONObject().put("id", area.optLong("id")).put("name", area.optString("name"))
                    .put("summary", area.optString("summary")).put("hotel_num", n));
        }
        return Response.json(s.envelope(req, data));
    }

    private JSONObject row(Request req, JSONObject h, long price) throws Exception {
        List<JSONObject> comments = comments(h);
        JSONObject last = new JSONObject().put("amount", comments.size());
        if (!comments.isEmpty()) {
            JSONObject c = comments.get(0);
            JSONObject u = user(c);
            last.put("last_post_user_id", u.optString("user_id")).put("last_post_user_name", u.optString("user_name"))
                    .put("last_post_user_avatar", u.optString("user_avatar")).put("last_post_content", c.optString("content"));
        }
        long id = h.optLong("id");
        return new JSONObject().put("id", String.valueOf(id)).put("name", h.optString("name"))
                .put("image", firstImage(h)).put("price", String.valueOf(price)).put("posts_num", h.optInt("posts_num"))
                .put("ext_image", h.optBoolean("best") ? s.img("hotel_best") : "")
                .put("iscol", isFav(s, req, id) ? 1 : 0).put("comment", last);
    }

    private static String firstImage(JSONObject h) {
        JSONArray imgs = h.optJSONArray("images");
        return imgs == null || imgs.length() == 0 ? "" : imgs.optString(0);
    }

    // ---- hotel detail ----

    private Response info(Request req) throws Exception {
        JSONObject h = hotel(longOf(req.param("hotel_id"), -1));
        if (h == null) return status(req, -1, "酒店不存在");
        Stay stay = stay(req.param("check_in_date"), req.param("check_out_date"));
        if (stay.error != null) return status(req, -1, stay.error);
        long id = h.optLong("id");
        JSONArray booking = new JSONArray();
        for (JSONObject c : channels(h)) {
            boolean realtime = c.optBoolean("realtime");
            booking.put(new JSONObject().put("name", c.optString("name"))
                    .put("link", s.url() + "/hotel/booking.php?hotel_id=" + id + "&channel=" + c.optString("key")
                            + "&checkin_date=" + stay.in + "&checkout_date=" + stay.out)
                    .put("price", realtime ? stayText(stayPrice(h, c, stay), stay) : "")
                    .put("notice", c.optString("notice"))
                    .put("is_full", full(c, stay) ? 1 : 0)
                    .put("is_realtime_price", realtime ? 1 : 0)
                    .put("fetch_realtime_price_url", s.url() + "/hotel/realtime_price.php?hotel_id=" + id
                            + "&channel=" + c.optString("key") + "&checkIn=" + stay.in + "&checkOut=" + stay.out));
        }
        JSONArray images = new JSONArray();
        JSONArray imgs = h.optJSONArray("images");
        for (int i = 0; imgs != null && i < imgs.length(); i++) images.put(new JSONObject().put("url", imgs.optString(i)));
        List<JSONObject> comments = comments(h);
        JSONArray judges = new JSONArray();
        String who = requester(req);
        for (int i = 0; i < comments.size() && i < DETAIL_COMMENTS; i++) judges.put(comment(comments.get(i), who));
        JSONObject data = new JSONObject().put("id", String.valueOf(id)).put("name", h.optString("name"))
                .put("address", h.optString("address")).put("lat", h.optDouble("lat")).put("lng", h.optDouble("lng"))
                .put("summary", h.optString("summary"))
                .put("map_url", s.url() + "/hotel/map.php?id=" + id)
                .put("url", s.url() + "/hotel/info.php?id=" + id)
                .put("judge_num", comments.size())
                .put("is_fav", isFav(s, req, id) ? 1 : 0)
                .put("image", images).put("booking", booking)
                .put("judge_list", new JSONObject().put("list", judges))
                .put("ext_info", new JSONObject().put("brief", h.optString("brief"))
                        .put("facility", h.optJSONArray("facility") == null ? new JSONArray() : h.optJSONArray("facility")));
        return Response.json(s.envelope(req, data));
    }

    /** A query parameter, reading '?' as another '&' (the app appends "?params" to a URL with a query). */
    private static String lenient(Request req, String name) {
        for (String pair : req.rawQuery.split("[&?]")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(k, StandardCharsets.UTF_8).equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return req.param(name);
    }

    private Response realtimePrice(Request req) throws Exception {
        JSONObject h = hotel(longOf(lenient(req, "hotel_id"), -1));
        JSONObject c = channel(String.valueOf(lenient(req, "channel")));
        if (h == null || c == null || !channels(h).contains(c)) return status(req, 0, "没有这个报价");
        Stay stay = stay(lenient(req, "checkIn"), lenient(req, "checkOut"));
        if (stay.error != null) return status(req, 0, stay.error);
        String price = stayText(stayPrice(h, c, stay), stay);
        return Response.json(s.envelope(req, new JSONObject().put("price", price)
                .put("is_full", full(c, stay) ? 1 : 0)).put("price", price));     // the older HotelView reads it here
    }

    // ---- comments ----

    private JSONObject user(JSONObject comment) throws Exception {
        JSONObject r = reviewer(comment.optLong("by"));
        JSONObject u = new JSONObject().put("user_id", String.valueOf(comment.optLong("by")));
        if (r == null) return u.put("user_name", "").put("user_avatar", "").put("user_level", "1");
        return u.put("user_name", r.optString("name")).put("user_avatar", r.optString("avatar"))
                .put("user_level", String.valueOf(r.optInt("level")));
    }

    private JSONObject comment(JSONObject c, String who) throws Exception {
        Set<String> praised = praisedBy(c.optLong("id"));
        return new JSONObject().put("id", String.valueOf(c.optLong("id"))).put("content", c.optString("content"))
                .put("praise_num", String.valueOf(c.optInt("praise_num") + praised.size()))
                .put("has_praised", praised.contains(who) ? 1 : 0).put("user", user(c));
    }

    private Response judgeList(Request req) throws Exception {
        JSONObject h = hotel(longOf(req.param("hotel_id"), -1));
        if (h == null) return status(req, -1, "酒店不存在");
        List<JSONObject> comments = comments(h);
        int offset = Math.max(0, req.intParam("offset", 0));
        int size = Math.max(1, req.intParam("size", 20));
        String who = requester(req);
        JSONArray list = new JSONArray();
        for (int i = offset; i < comments.size() && i < offset + size; i++) list.put(comment(comments.get(i), who));
        return Response.json(s.envelope(req, new JSONObject().put("has_more", offset + size < comments.size() ? 1 : 0)
                .put("total", comments.size()).put("list", list)));
    }

    private Response praise(Request req) throws Exception {
        long id = longOf(req.param("judge_id"), -1);
        for (JSONObject h : hotels()) {
            for (JSONObject c : Catalog.objects(h.optJSONArray("comments"))) {
                if (c.optLong("id") != id) continue;
                String who = requester(req);
                praisedBy(id).add(who);
                JSONObject shown = comment(c, who);
                return Response.json(s.envelope(req, new JSONObject().put("praise_num", shown.getString("praise_num"))
                        .put("has_praised", 1)));
            }
        }
        return status(req, 0, "评论不存在");
    }

    // ---- favourites ----

    private Response fav(Request req, boolean add) throws Exception {
        JSONObject user = s.currentUser(req);
        if (user == null) {
            return Response.json(s.envelope(req, null).put("status", 0).put("info", "请先登录").put("need_login", 1));
        }
        JSONObject h = hotel(longOf(req.param("id"), -1));
        if (h == null) return status(req, 0, "酒店不存在");
        Map<Long, Long> f = favs(s, user.optString("uid"));
        long id = h.optLong("id");
        if (add) {
            f.putIfAbsent(id, System.currentTimeMillis());
        } else {
            f.remove(id);
        }
        return Response.json(s.envelope(req, null).put("info", add ? "收藏成功" : "已取消收藏"));
    }

    // ---- share and pages ----

    /** The hotel a share page URL names (…/hotel/info.php?id=N). */
    private JSONObject sharedHotel(Request req) {
        String url = req.rawQuery.startsWith("url=") ? req.rawQuery.substring(4) : String.valueOf(req.param("url"));
        url = URLDecoder.decode(url, StandardCharsets.UTF_8);
        int at = url.indexOf("info.php?id=");
        if (at < 0) return null;
        String id = url.substring(at + "info.php?id=".length()).replaceAll("[^0-9].*$", "");
        return hotel(longOf(id, -1));
    }

    private Response share(Request req) throws Exception {
        JSONObject h = sharedHotel(req);
        if (h == null) return Response.json(new JSONObject().put("status", 0).put("info", "无法分享这个页面"));
        JSONObject city = city(h);
        String title = h.optString("name") + (city == null ? "" : " - " + city.optString("name") + "酒店");
        String url = s.url() + "/hotel/info.php?id=" + h.optLong("id");
        return Response.json(new JSONObject().put("qq_title", title).put("qq_content", h.optString("summary"))
                .put("qq_pic", firstImage(h)).put("weibo_title", title).put("weibo_pic", firstImage(h)).put("weibo_url", url));
    }

    private Response infoPage(Request req) throws Exception {
        JSONObject h = hotel(longOf(req.param("id"), -1));
        if (h == null) return Response.notFound("hotel " + req.param("id"));
        StringBuilder b = new StringBuilder("<p>").append(esc(h.optString("address"))).append("</p><p>")
                .append(esc(h.optString("summary"))).append("</p><img src=\"").append(esc(firstImage(h)))
                .append("\" width=\"160\" height=\"120\"><p>").append(Catalog.objects(h.optJSONArray("comments")).size())
                .append("条点评</p>");
        return html(h.optString("name"), b.toString());
    }

    private Response bookingPage(Request req) throws Exception {
        JSONObject h = hotel(longOf(req.param("hotel_id"), -1));
        JSONObject c = channel(req.param("channel", ""));
        if (h == null || c == null) return Response.notFound("booking " + req.rawQuery);
        Stay stay = stay(req.param("checkin_date"), req.param("checkout_date"));
        if (stay.error != null) return html("预订酒店", "<p>" + esc(stay.error) + "</p>");
        StringBuilder b = new StringBuilder("<p>").append(esc(c.optString("name"))).append("</p><p>入住 ").append(stay.in)
                .append(" 离店 ").append(stay.out).append("，共").append(stay.nights()).append("晚</p><p>")
                .append(full(c, stay) ? "已满" : "房费 " + esc(stayText(stayPrice(h, c, stay), stay))).append("</p>");
        return html(h.optString("name"), b.toString());
    }

    private Response guidePage(Request req) throws Exception {
        JSONObject city = cat.cityById(req.intParam("mddid", -1));
        if (city == null) return Response.notFound("city " + req.param("mddid"));
        String key = city.optString("key");
        JSONObject info = data().optJSONObject("cities").optJSONObject(key);
        StringBuilder b = new StringBuilder("<p>").append(esc(info == null ? "" : info.optString("summary"))).append("</p><ul>");
        for (JSONObject a : areas(key)) {
            int n = 0;
            for (JSONObject h : hotelsIn(key)) if (h.optLong("area") == a.optLong("id")) n++;
            b.append("<li>").append(esc(a.optString("name"))).append("（").append(n).append("家酒店）：")
                    .append(esc(a.optString("summary"))).append("</li>");
        }
        return html(city.optString("name") + "酒店攻略", b.append("</ul>").toString());
    }

    private Response mapPage(Request req) throws Exception {
        JSONObject h = hotel(req.intParam("id", -1));
        if (h != null) {
            return html(h.optString("name") + "地图", "<p>" + esc(h.optString("address")) + "</p><p>"
                    + h.optDouble("lat") + "," + h.optDouble("lng") + "</p>");
        }
        JSONObject city = cat.cityById(req.intParam("mddid", -1));
        if (city == null) return Response.notFound("map " + req.rawQuery);
        StringBuilder b = new StringBuilder("<ul>");
        for (JSONObject a : areas(city.optString("key"))) {
            b.append("<li>").append(esc(a.optString("name"))).append(" ").append(a.optDouble("lat")).append(",")
                    .append(a.optDouble("lng")).append("</li>");
        }
        return html(city.optString("name") + "酒店地图", b.append("</ul>").toString());
    }

    private static Response html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
        return Response.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- area guide and hotel map ----

    static final int NEARBY = 20;
    static final double NEARBY_KM = 50;

    private Response areaMap(Request req) throws Exception {
        JSONObject city = cat.cityById(req.intParam("mddid", -1));
        if (city == null) return status(req, -1, "没有找到这个城市");
        List<JSONObject> all = hotelsIn(city.optString("key"));
        long cityOrders = 0;
        for (JSONObject h : all) cityOrders += h.optLong("order_num");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : areas(city.optString("key"))) {
            int n = 0;
            long orders = 0;
            for (JSONObject h : all) {
                if (h.optLong("area") == a.optLong("id")) {
                    n++;
                    orders += h.optLong("order_num");
                }
            }
            rows.add(new JSONObject().put("area_id", a.optLong("id")).put("area_name", a.optString("name"))
                    .put("hotel_num", n).put("orders", orders)
                    .put("hot_percent", String.valueOf(cityOrders == 0 ? 0 : Math.round(100.0 * orders / cityOrders)))
                    .put("lat", a.optDouble("lat")).put("lng", a.optDouble("lng")));
        }
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.optLong("orders")).reversed()
                .thenComparingLong(r -> r.optLong("area_id")));
        JSONArray list = new JSONArray();
        for (JSONObject r : rows) {
            r.remove("orders");
            list.put(r);
        }
        return Response.json(s.envelope(req, new JSONObject().put("count", rows.size()).put("list", list)));
    }

    private Response nearby(Request req) throws Exception {
        double lat, lng;
        try {
            lat = Double.parseDouble(req.param("lat", "").trim());
            lng = Double.parseDouble(req.param("lng", "").trim());
        } catch (NumberFormatException e) {
            return status(req, -1, "位置不对");
        }
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject h : hotels()) if (km(lat, lng, h) <= NEARBY_KM) near.add(h);
        near.sort(Comparator.comparingDouble((JSONObject h) -> km(lat, lng, h)).thenComparingLong(h -> h.optLong("id")));
        if (near.size() > NEARBY) near = near.subList(0, NEARBY);
        JSONObject data = new JSONObject().put("mdd_id", near.isEmpty() ? 0 : city(near.get(0)).optLong("id"))
                .put("list", new JSONObject().put("hotel", pois(req, near)));
        return Response.json(s.envelope(req, data));
    }

    private Response inArea(Request req) throws Exception {
        JSONObject city = cat.cityById(req.intParam("mddid", -1));
        JSONObject area = area(longOf(req.param("area_id"), -1));
        if (city == null || area == null || !area.optString("city").equals(city.optString("key"))) {
            return status(req, -1, "没有找到这个区域");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject h : hotelsIn(city.optString("key"))) if (h.optLong("area") == area.optLong("id")) rows.add(h);
        rows.sort(Comparator.comparingLong(h -> h.optLong("id")));
        JSONObject data = new JSONObject().put("mdd_id", city.optLong("id"))
                .put("area", new JSONObject().put("areaname", area.optString("name")))
                .put("list", new JSONObject().put("hotel", pois(req, rows)));
        return Response.json(s.envelope(req, data));
    }

    /** Great-circle distance in km from the point to the hotel's coordinates. */
    private static double km(double lat, double lng, JSONObject h) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(h.optDouble("lat"));
        double dp = p2 - p1, dl = Math.toRadians(h.optDouble("lng") - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    JSONArray pois(Request req, List<JSONObject> hotels) throws Exception {
        Stay tonight = stay(null, null);
        JSONArray out = new JSONArray();
        for (JSONObject h : hotels) {
            List<JSONObject> comments = comments(h);
            JSONObject ext = new JSONObject().put("price", listPrice(h, tonight)).put("is_best_seller", h.optBoolean("best") ? 1 : 0)
                    .put("posts_num", h.optInt("posts_num"));
            if (!comments.isEmpty()) {
                JSONObject c = comments.get(0);
                JSONObject u = user(c);
                ext.put("last_post_user_id", u.optString("user_id")).put("last_post_user_name", u.optString("user_name"))
                        .put("last_post_user_avatar", u.optString("user_avatar")).put("last_post_content", c.optString("content"));
            }
            long id = h.optLong("id");
            out.put(new JSONObject().put("id", id).put("name", h.optString("name")).put("summary", h.optString("summary"))
                    .put("image", firstImage(h)).put("lat", h.optDouble("lat")).put("lng", h.optDouble("lng"))
                    .put("comment_amount", comments.size()).put("is_recommend", h.optBoolean("best") ? 1 : 0)
                    .put("url", s.url() + "/hotel/info.php?id=" + id).put("is_fav", isFav(s, req, id) ? 1 : 0)
                    .put("ext_hotel", ext));
        }
        return out;
    }
}
