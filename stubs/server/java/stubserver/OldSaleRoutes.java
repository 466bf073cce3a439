// Stand-in replacement server for the app's backend (which can't be had): the older deal home (its list,
// headers and filter navigation), the destination selector, suggestions and catalogue, and the global
// search of destinations, travel notes and users, computed from deals.json, destinations.json,
// users.json, notes.json and oldsales.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Deals shown are the listed ones (Catalog.listed), most visited first.
 *
 * sales/sales          tag, main_type (category key), sub_type (a destination key: deals under it),
 *                      main_dept (departure city), s_dept_time (a departure month yyyyMM), top_name (words
 *                      of the name), offset, limit (default 20) → total, data (rows), headimgs (top deals and
 *                      running banner campaigns), fengqiangInfo (the bee-grab: deals with a sale window,
 *                      ending soonest first, with seconds to start and to end), weihuoInfo (the tail cargo:
 *                      deals with at most TAIL_STOCK left), activity_img/url (the first running campaign),
 *                      popup_url (the running popup campaign), subtitles, popular_review (the most read
 *                      travel note, its page i/<id>.html). An unknown tag finds nothing.
 * sales/sales_nav      the filter navigation: main_dept, main_type (each with the destinations it has as
 *                      sub_type) and s_dept_time, each value with its count of listed deals.
 * destination/selector china_amount, foreign_amount (cities in and outside 国内), history (cities among the
 *                      words searched on this server, newest first), hot (the hot cities).
 * destination/suggest  word → cities whose name, key or region name holds it: id, name, p_name (the region), pic.
 * destination/root_destination_list  type (1 国内: its regions; 2 the other top-level nodes; 0 all) →
 *                      regions with id, name, key, py, num (cities under it), tree, p_mddid.
 * destination/destination_list  p_mdd_id → the cities under that region: id, name, pic.
 * destination/guide_recommend  one group per top-level node with its hot cities.
 * destination/history  the words searched with search/matches on this server, newest first.
 * search/matches       word, type (mdd, travel_note, user), offset (page index), size (default 30) →
 *                      data.<type>.total and .data (that page of the matches).
 * search/search        word → types (one row per matching city: its deals, linked to their list) and
 *                      others (users and travel notes matching the word).
 */
public final class OldSaleRoutes implements Routes {
    static final int TAIL_STOCK = 10;
    static final int HISTORY = 10;

    private StubServer s;
    private Catalog cat;
    /** Words searched with search/matches, newest first. */
    private final LinkedList<String> history = new LinkedList<>();

    @Override
    public void register(StubServer server) {
        s = server;
        cat = new Catalog(server);
        s.route("sales/sales", req -> Response.json(s.envelope(req, sales(req))));
        s.route("sales/sales_nav", req -> Response.json(s.envelope(req, nav())));
        s.route("destination/selector", req -> Response.json(s.envelope(req, selector())));
        s.route("destination/suggest", req -> Response.json(s.envelope(req, suggest(req.param("word", "")))));
        s.route("destination/root_destination_list", req -> Response.json(s.envelope(req, roots(req.intParam("type", 0)))));
        s.route("destination/destination_list", req -> Response.json(s.envelope(req, children(req.intParam("p_mdd_id", 0)))));
        s.route("destination/guide_recommend", req -> Response.json(s.envelope(req, recommend())));
        s.route("destination/history", req -> Response.json(s.envelope(req, historyNames())));
        s.route("search/matches", req -> Response.json(s.envelope(req, matches(req))));
        s.route("search/search", req -> Response.json(s.envelope(req, search(req.param("word", "").trim()))));
    }

    // ---- sales/sales ----

    JSONObject sales(Request req) throws Exception {
        List<JSONObject> listed = new ArrayList<>();
        for (JSONObject d : cat.byUv(cat.deals())) if (cat.listed(d)) listed.add(d);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : listed) if (passes(d, req)) found.add(d);

        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, req.intParam("limit", 20));
        JSONArray rows = new JSONArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) rows.put(cat.row(found.get(i)));

        JSONArray grab = new JSONArray();
        List<JSONObject> windowed = new ArrayList<>();
        for (JSONObject d : listed) if (!d.isNull("sale_end")) windowed.add(d);
        windowed.sort((a, b) -> Long.compare(cat.secondsTo(a, "sale_end"), cat.secondsTo(b, "sale_end")));
        for (JSONObject d : windowed) {
            grab.put(cat.row(d).put("title", d.optString("top_name"))
                    .put("auto_sales_time", cat.secondsTo(d, "sale_start")).put("auto_end_time", cat.secondsTo(d, "sale_end")));
        }
        JSONArray tail = new JSONArray();
        for (JSONObject d : listed) {
            if (cat.started(d) && cat.stock(d) <= TAIL_STOCK) tail.put(cat.row(d).put("recommend_title", "仅剩" + cat.stock(d) + "份"));
        }

        JSONObject data = new JSONObject();
        data.put("total", found.size());
        data.put("data", rows);
        data.put("headimgs", banners(listed));
        data.put("fengqiangInfo", grab);
        data.put("fengqiang_subtitle", grab.length() > 0 ? "限时蜂抢" : "");
        data.put("weihuoInfo", tail);
        data.put("weihuo_subtitle", tail.length() > 0 ? "尾货清仓" : "");
        String activityImg = "", activityUrl = "", popup = "";
        for (JSONObject c : cat.campaigns()) {
            if (!cat.running(c)) continue;
            if (activityUrl.isEmpty()) {
                activityUrl = campaignUrl(c);
                activityImg = s.img("activity_campaign_" + c.optInt("id"));
            }
            if (popup.isEmpty() && c.optBoolean("popup")) popup = campaignUrl(c);
        }
        data.put("activity_img", activityImg).put("activity_url", activityUrl).put("popup_url", popup);
        JSONObject note = null;
        for (JSONObject n : notes()) if (note == null || n.optInt("pv") > note.optInt("pv")) note = n;
        if (note != null) {
            data.put("popular_review", new JSONObject().put("title", "热门游记：" + note.optString("title"))
                    .put("url", s.url() + "/i/" + note.optLong("id") + ".html"));
        }
        return data;
    }

    /** The deal passes the request's filters (an empty value filters nothing). */
    private boolean passes(JSONObject d, Request req) {
        String tag = req.param("tag", "");
        if (!tag.isEmpty() && !d.optString("category").equals(tag)) return false;
        String type = req.param("main_type", "");
        if (!type.isEmpty() && !d.optString("category").equals(type)) return false;
        String sub = req.param("sub_type", "");
        if (!sub.isEmpty() && !cat.path(d.optString("dest")).contains(sub)) return false;
        String dept = req.param("main_dept", "");
        if (!dept.isEmpty() && !d.optString("dept").equals(dept)) return false;
        String month = req.param("s_dept_time", "");
        if (!month.isEmpty() && !months(d).containsKey(month)) return false;
        String words = req.param("top_name", "").trim().toLowerCase(Locale.ROOT);
        for (String w : words.isEmpty() ? new String[0] : words.split("\\s+")) {
            if (!d.optString("top_name").toLowerCase(Locale.ROOT).contains(w)) return false;
        }
        return true;
    }

    /** The months (yyyyMM → name) the deal has departures with stock in. */
    private static Map<String, String> months(JSONObject d) {
        Map<String, String> out = new LinkedHashMap<>();
        LocalDate today = LocalDate.now();
        for (JSONObject p : Catalog.objects(d.optJSONArray("packages"))) {
            if (p.optInt("stock") <= 0) continue;
            JSONArray wd = p.optJSONArray("weekdays");
            for (int i = p.optInt("first_day"); i <= p.optInt("last_day"); i++) {
                LocalDate day = today.plusDays(i);
                boolean sold = wd == null;
                for (int w = 0; wd != null && w < wd.length(); w++) sold |= wd.optInt(w) == day.getDayOfWeek().getValue();
                if (sold) out.put(String.format("%d%02d", day.getYear(), day.getMonthValue()), day.getYear() + "年" + day.getMonthValue() + "月");
            }
        }
        return out;
    }

    /** Top deals (mark 1) open their detail (type 1); running banner campaigns their page (type 2). */
    private JSONArray banners(List<JSONObject> listed) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject d : listed) {
            if (d.optInt("mark") != 1) continue;
            out.put(new JSONObject().put("type", 1).put("id", String.valueOf(d.optLong("id")))
                    .put("src", s.img("banner_deal_" + d.optLong("id"))).put("href", cat.dealUrl(d)).put("full_href", cat.dealUrl(d)));
        }
        for (JSONObject c : cat.campaigns()) {
            if (!c.optBoolean("banner") || !cat.running(c)) continue;
            out.put(new JSONObject().put("type", 2).put("id", String.valueOf(c.optInt("id")))
                    .put("src", s.img("banner_campaign_" + c.optInt("id"))).put("href", campaignUrl(c)).put("full_href", campaignUrl(c)));
        }
        return out;
    }

    private String campaignUrl(JSONObject c) {
        return s.url() + "/sales/campaign?id=" + c.optInt("id");
    }

    // ---- sales/sales_nav ----

    JSONObject nav() throws Exception {
        Map<String, Integer> depts = new LinkedHashMap<>();
        Map<String, Integer> types = new LinkedHashMap<>();
        Map<String, Map<String, Integer>> typeDests = new LinkedHashMap<>();
        Map<String, String> monthNames = new java.util.TreeMap<>();
        Map<String, Integer> monthCounts = new LinkedHashMap<>();
        for (JSONObject d : cat.deals()) {
            if (!cat.listed(d)) continue;
            if (!d.optString("dept").isEmpty()) depts.merge(d.optString("dept"), 1, Integer::sum);
            String type = d.optString("category");
            types.merge(type, 1, Integer::sum);
            List<String> path = cat.path(d.optString("dest"));
            if (!path.isEmpty()) typeDests.computeIfAbsent(type, k -> new LinkedHashMap<>()).merge(path.get(0), 1, Integer::sum);
            for (Map.Entry<String, String> m : months(d).entrySet()) {
                monthNames.put(m.getKey(), m.getValue());
                monthCounts.merge(m.getKey(), 1, Integer::sum);
            }
        }
        JSONArray dept = new JSONArray();
        for (Map.Entry<String, Integer> e : depts.entrySet()) {
            dept.put(new JSONObject().put("key", e.getKey()).put("name", e.getKey()).put("value", e.getValue()));
        }
        JSONArray type = new JSONArray();
        int position = 0;
        for (JSONObject c : cat.categories()) {
            Integer n = types.get(c.optString("key"));
            if (n == null) continue;
            JSONArray sub = new JSONArray();
            for (Map.Entry<String, Integer> e : typeDests.getOrDefault(c.optString("key"), Map.of()).entrySet()) {
                JSONObject node = SearchRoutes.node(cat.tree(), e.getKey());
                sub.put(new JSONObject().put("key", e.getKey()).put("name", node == null ? e.getKey() : node.optString("name")).put("value", e.getValue()));
            }
            type.put(new JSONObject().put("key", c.optString("key")).put("name", c.optString("name")).put("value", n)
                    .put("position", position++).put("sub_type", sub));
        }
        JSONArray time = new JSONArray();
        for (Map.Entry<String, String> e : monthNames.entrySet()) {
            time.put(new JSONObject().put("key", Integer.parseInt(e.getKey())).put("name", e.getValue()).put("value", monthCounts.get(e.getKey())));
        }
        return new JSONObject().put("tag", "").put("main_dept", dept).put("main_type", type).put("s_dept_time", time);
    }

    // ---- destinations ----

    private JSONObject regions() {
        return s.dataObject("oldsales.json").optJSONObject("regions");
    }

    private boolean domestic(JSONObject city) {
        List<String> path = cat.path(city.optString("key"));
        return !path.isEmpty() && path.get(0).equals("china");
    }

    /** The region a city lies in (the node just above it). */
    private JSONObject regionOf(JSONObject city) {
        List<String> path = cat.path(city.optString("key"));
        return path.size() < 2 ? null : SearchRoutes.node(cat.tree(), path.get(path.size() - 2));
    }

    JSONObject selector() throws Exception {
        int china = 0, foreign = 0;
        JSONArray hot = new JSONArray();
        for (JSONObject c : cat.cities()) {
            if (domestic(c)) china++;
            else foreign++;
            if (c.optBoolean("hot")) hot.put(new JSONObject().put("id", c.optLong("id")).put("name", c.optString("name")));
        }
        JSONArray hist = new JSONArray();
        for (String w : historyWords()) {
            for (JSONObject c : cat.cities()) {
                if (c.optString("name").equals(w)) hist.put(new JSONObject().put("id", c.optLong("id")).put("name", c.optString("name")));
            }
        }
        return new JSONObject().put("china_amount", china).put("foreign_amount", foreign).put("history", hist).put("hot", hot);
    }

    private List<JSONObject> citiesMatching(String word) {
        List<JSONObject> out = new ArrayList<>();
        String w = word.trim().toLowerCase(Locale.ROOT);
        if (w.isEmpty()) return out;
        for (JSONObject c : cat.cities()) {
            JSONObject region = regionOf(c);
            if (c.optString("name").toLowerCase(Locale.ROOT).contains(w) || c.optString("key").startsWith(w)
                    || (region != null && region.optString("name").contains(w))) out.add(c);
        }
        return out;
    }

    private JSONObject cityRow(JSONObject c) throws Exception {
        return new JSONObject().put("id", c.optLong("id")).put("name", c.optString("name")).put("pic", s.img("mdd_" + c.optString("key")));
    }

    JSONArray suggest(String word) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : citiesMatching(word)) {
            JSONObject region = regionOf(c);
            out.put(cityRow(c).put("p_name", region == null ? "" : region.optString("name")));
        }
        return out;
    }

    /** The region nodes: 国内's regions (1), the other top-level nodes (2), or both (0). */
    private List<JSONObject> regionNodes(int type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject top : Catalog.objects(cat.tree())) {
            if (top.optString("key").equals("china")) {
                if (type != 2) out.addAll(Catalog.objects(top.optJSONArray("sub_type")));
            } else if (type != 1) {
                out.add(top);
            }
        }
        return out;
    }

    private List<JSONObject> citiesUnder(JSONObject node) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : Catalog.objects(node.optJSONArray("sub_type"))) {
            if (n.has("id")) out.add(n);
            out.addAll(citiesUnder(n));
        }
        return out;
    }

    JSONArray roots(int type) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : regionNodes(type)) {
            List<String> path = cat.path(r.optString("key"));
            int parent = path.size() < 2 ? 0 : regions().optInt(path.get(path.size() - 2));
            out.put(new JSONObject().put("id", regions().optInt(r.optString("key"))).put("name", r.optString("name"))
                    .put("key", r.optString("key")).put("py", r.optString("key")).put("num", citiesUnder(r).size())
                    .put("tree", path.size()).put("p_mddid", parent));
        }
        return out;
    }

    JSONArray children(int regionId) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : regionNodes(0)) {
            if (regions().optInt(r.optString("key")) != regionId) continue;
            for (JSONObject c : citiesUnder(r)) out.put(cityRow(c));
        }
        return out;
    }

    JSONArray recommend() throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject top : Catalog.objects(cat.tree())) {
            JSONArray kids = new JSONArray();
            for (JSONObject c : citiesUnder(top)) {
                if (!c.optBoolean("hot")) continue;
                kids.put(new JSONObject().put("id", c.optLong("id")).put("name", c.optString("name"))
                        .put("thumbnail", s.img("mdd_" + c.optString("key"))).put("desc", c.optString("name")));
            }
            if (kids.length() == 0) continue;
            out.put(new JSONObject().put("name", top.optString("name")).put("icon", s.img("mdd_" + top.optString("key")))
                    .put("summary", citiesUnder(top).size() + "个目的地").put("children", kids));
        }
        return out;
    }

    // ---- search ----

    private synchronized List<String> historyWords() {
        return new ArrayList<>(history);
    }

    private synchronized void remember(String word) {
        history.remove(word);
        history.addFirst(word);
        while (history.size() > HISTORY) history.removeLast();
    }

    JSONArray historyNames() throws Exception {
        JSONArray out = new JSONArray();
        for (String w : historyWords()) out.put(new JSONObject().put("name", w));
        return out;
    }

    private List<JSONObject> notes() {
        return Catalog.objects(s.dataObject("notes.json").optJSONArray("notes"));
    }

    private JSONObject user(String uid) {
        for (JSONObject u : Catalog.objects(s.dataObject("users.json").optJSONArray("users"))) {
            if (u.optString("uid").equals(uid)) return u;
        }
        return null;
    }

    private List<JSONObject> notesMatching(String word) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : notes()) {
            JSONObject city = cat.city(n.optString("mdd"));
            if (!word.isEmpty() && (n.optString("title").contains(word) || (city != null && city.optString("name").contains(word)))) out.add(n);
        }
        return out;
    }

    private List<JSONObject> usersMatching(String word) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : Catalog.objects(s.dataObject("users.json").optJSONArray("users"))) {
            if (!word.isEmpty() && (u.optString("uname").contains(word) || u.optString("ucity").contains(word))) out.add(u);
        }
        return out;
    }

    private JSONObject userRow(JSONObject u) throws Exception {
        int notes = 0;
        for (JSONObject n : notes()) if (n.optString("author").equals(u.optString("uid"))) notes++;
        return new JSONObject().put("user_id", u.optString("uid")).put("user_name", u.optString("uname"))
                .put("user_avatar", u.optString("ulogo")).put("user_level", u.optInt("urank")).put("travel_notes_num", notes);
    }

    private JSONObject noteRow(JSONObject n) throws Exception {
        JSONObject u = user(n.optString("author"));
        JSONObject info = new JSONObject().put("user_id", n.optString("author"))
                .put("user_name", u == null ? "" : u.optString("uname")).put("user_avatar", u == null ? "" : u.optString("ulogo"));
        return new JSONObject().put("id", n.optLong("id")).put("title", n.optString("title")).put("image", s.img("note_" + n.optLong("id")))
                .put("reply_num", n.optInt("reply_num")).put("pv_num", n.optInt("pv")).put("is_essential", n.optInt("is_essential"))
                .put("is_treasure", n.optInt("is_treasure")).put("user_info", info);
    }

    JSONObject matches(Request req) throws Exception {
        String word = req.param("word", "").trim();
        String type = req.param("type", "mdd");
        int page = Math.max(0, req.intParam("offset", 0));
        int size = Math.max(1, req.intParam("size", 30));
        if (!word.isEmpty() && page == 0) remember(word);
        List<JSONObject> rows = new ArrayList<>();
        if (type.equals("mdd")) for (JSONObject c : citiesMatching(word)) rows.add(cityRow(c));
        else if (type.equals("travel_note")) for (JSONObject n : notesMatching(word)) rows.add(noteRow(n));
        else if (type.equals("user")) for (JSONObject u : usersMatching(word)) rows.add(userRow(u));
        JSONArray data = new JSONArray();
        for (int i = page * size; i < rows.size() && i < (page + 1) * size; i++) data.put(rows.get(i));
        return new JSONObject().put(type, new JSONObject().put("total", rows.size()).put("data", data));
    }

    JSONObject search(String word) throws Exception {
        JSONArray types = new JSONArray();
        for (JSONObject c : citiesMatching(word)) {
            int deals = 0;
            for (JSONObject d : cat.deals()) if (cat.listed(d) && cat.path(d.optString("dest")).contains(c.optString("key"))) deals++;
            if (deals == 0) continue;
            types.put(new JSONObject().put("type", "mdd").put("p_name", c.optString("name")).put("name", c.optString("name") + "-特价")
                    .put("number", String.valueOf(deals)).put("url", "mfwapp://page/saleslist?key=" + Catalog.enc(c.optString("key"))));
        }
        JSONObject others = new JSONObject().put("user_num", usersMatching(word).size()).put("posts_num", notesMatching(word).size());
        JSONObject data = new JSONObject().put("types", types);
        if (others.optInt("user_num") + others.optInt("posts_num") > 0) data.put("others", others);
        return data;
    }
}
