// Stand-in replacement server for the app's backend (which can't be had): searching and browsing the
// deals (hot words, search with filters and paging, lists from links, the destination tree) and the
// user's discount privileges, computed from deals.json, destinations.json and discounts.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The deals searched are the listed ones (Catalog.listed), most visited (uv) first.
 *
 * sales/search_hot     → data: up to HOT words: the keywords searched most on this server (first
 *                      pages without a filter that found deals; ties: the latest first), then the
 *                      "search_hot" defaults of deals.json.
 * sales/search_result  keyword, key (a destination key of the tree: deals under it; the keyword is
 *                      then only its name), offset, limit (default 10), type (the app always sends
 *                      "0"; a category key restricts to it), and the filters main_type (category
 *                      key), main_dept (departure city), s_dept_time (a departure month yyyyMM) →
 *                      total (after the filters), title (the destination's name, with key), data
 *                      (rows as parseSaleSearchResult reads them), filter: the three groups
 *                      type / start place / start time, each with the "all" row first and a row
 *                      per value with its count among the matches under the other groups' filters.
 *                      Without key the keyword matches (every word, any case) the deal's name,
 *                      category, city or the regions above it.
 * fit/sales_list       the same for a link's params (type = a category key; title and other
 *                      unknown params ignored).
 * fit/destination      destinations_version → destinations_version and destinations: the tree of
 *                      destinations.json cut to the cities with listed deals (a region's "全部"
 *                      entry stays while the region does); data null when the version sent is the
 *                      current one (the app keeps its copy).
 * sales/listdiscount   status (0 not used, 1 used, else all), offset, limit (default 20) → has_more,
 *                      list [{id, name, type (1 yuan off, 2/3 a rate), value, used}]: the signed-in
 *                      user's privileges in discounts.json. A guest: status 0 and why.
 */
public final class SearchRoutes implements Routes {
    static final int HOT = 10;
    static final String[] FILTERS = {"main_type", "main_dept", "s_dept_time"};

    private StubServer s;
    private Catalog cat;
    /** keyword → {times searched, sequence of the latest search}. */
    private final Map<String, long[]> searched = new HashMap<>();
    private long seq;

    @Override
    public void register(StubServer server) {
        s = server;
        cat = new Catalog(server);
        s.route("sales/search_hot", req -> Response.json(s.envelope(req, hotWords())));
        s.route("sales/search_result", req -> Response.json(s.envelope(req, search(req, true))));
        s.route("fit/sales_list", req -> Response.json(s.envelope(req, search(req, false))));
        s.route("fit/destination", req -> Response.json(s.envelope(req, destinations(req))));
        s.route("sales/listdiscount", req -> discounts(req));
    }

    // ---- sales/search_hot ----

    synchronized JSONArray hotWords() {
        List<Map.Entry<String, long[]>> words = new ArrayList<>(searched.entrySet());
        words.sort((a, b) -> a.getValue()[0] != b.getValue()[0] ? Long.compare(b.getValue()[0], a.getValue()[0])
                : Long.compare(b.getValue()[1], a.getValue()[1]));
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, long[]> e : words) if (out.size() < HOT) out.add(e.getKey());
        JSONArray defaults = s.dataObject("deals.json").optJSONArray("search_hot");
        for (int i = 0; defaults != null && i < defaults.length() && out.size() < HOT; i++) {
            if (!out.contains(defaults.optString(i))) out.add(defaults.optString(i));
        }
        return new JSONArray(out);
    }

    private synchronized void countSearch(String keyword) {
        long[] v = searched.computeIfAbsent(keyword, k -> new long[2]);
        v[0]++;
        v[1] = ++seq;
    }

    // ---- sales/search_result, fit/sales_list ----

    JSONObject search(Request req, boolean counted) throws Exception {
        String key = req.param("key", "").trim();
        String keyword = req.param("keyword", "").trim();
        String type = req.param("type", "");
        JSONObject place = key.isEmpty() ? null : node(cat.tree(), key);

        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject d : cat.byUv(cat.deals())) {
            if (!cat.listed(d)) continue;
            if (cat.category(type) != null && !d.optString("category").equals(type)) continue;
            if (!key.isEmpty() ? !cat.path(d.optString("dest")).contains(key) : !matchesWords(d, keyword)) continue;
            matches.add(d);
        }
        String[] chosen = new String[FILTERS.length];
        for (int g = 0; g < FILTERS.length; g++) chosen[g] = req.param(FILTERS[g], "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : matches) if (passes(d, chosen, -1)) found.add(d);

        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 10)));
        JSONArray rows = new JSONArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) rows.put(cat.row(found.get(i)));

        JSONObject data = new JSONObject();
        data.put("total", found.size());
        if (place != null) data.put("title", place.optString("name"));
        data.put("data", rows);
        data.put("filter", filters(matches, chosen));
        boolean filtered = !String.join("", chosen).isEmpty();
        if (counted && !keyword.isEmpty() && offset == 0 && !filtered && !found.isEmpty()) countSearch(keyword);
        return data;
    }

    /** Every word of the keyword is in the deal's name, category, city or a region above it. */
    private boolean matchesWords(JSONObject d, String keyword) {
        StringBuilder text = new StringBuilder(d.optString("top_name"));
        JSONObject c = cat.category(d.optString("category"));
        if (c != null) text.append(' ').append(c.optString("name"));
        for (String k : cat.path(d.optString("dest"))) {
            JSONObject n = node(cat.tree(), k);
            if (n != null) text.append(' ').append(n.optString("name"));
        }
        String t = text.toString().toLowerCase(Locale.ROOT);
        for (String w : keyword.toLowerCase(Locale.ROOT).split("\\s+")) if (!t.contains(w)) return false;
        return true;
    }

    /** The deal passes the chosen filters of every group but skip ("" = none chosen). */
    private boolean passes(JSONObject d, String[] chosen, int skip) {
        for (int g = 0; g < FILTERS.length; g++) {
            if (g != skip && !chosen[g].isEmpty() && !values(d, g).containsKey(chosen[g])) return false;
        }
        return true;
    }

    /** The deal's values in filter group g: key → name. */
    private Map<String, String> values(JSONObject d, int g) {
        Map<String, String> out = new LinkedHashMap<>();
        if (g == 0) {
            JSONObject c = cat.category(d.optString("category"));
            if (c != null) out.put(c.optString("key"), c.optString("name"));
        } else if (g == 1) {
            if (!d.optString("dept").isEmpty()) out.put(d.optString("dept"), d.optString("dept"));
        } else {
            LocalDate today = LocalDate.now();
            for (JSONObject p : Catalog.objects(d.optJSONArray("packages"))) {
                if (p.optInt("stock") <= 0) continue;
                JSONArray wd = p.optJSONArray("weekdays");
                for (int i = p.optInt("first_day"); i <= p.optInt("last_day"); i++) {
                    LocalDate day = today.plusDays(i);
                    boolean sold = wd == null;
                    for (int w = 0; wd != null && w < wd.length(); w++) sold |= wd.optInt(w) == day.getDayOfWeek().getValue();
                    if (sold) out.put(String.format("%d%02d", day.getYear(), day.getMonthValue()),
                            day.getYear() + "年" + day.getMonthValue() + "月");
                }
            }
        }
        return out;
    }

    private JSONArray filters(List<JSONObject> matches, String[] chosen) throws Exception {
        String[] names = {"产品类型", "出发地", "出发时间"};
        JSONArray groups = new JSONArray();
        for (int g = 0; g < FILTERS.length; g++) {
            Map<String, String> name = new LinkedHashMap<>();
            Map<String, Integer> count = new HashMap<>();
            int all = 0;
            if (g == 0) for (JSONObject c : cat.categories()) name.put(c.optString("key"), c.optString("name"));
            Map<String, String> found = new TreeMap<>();
            for (JSONObject d : matches) {
                if (!passes(d, chosen, g)) continue;
                all++;
                for (Map.Entry<String, String> v : values(d, g).entrySet()) {
                    found.put(v.getKey(), v.getValue());
                    count.merge(v.getKey(), 1, Integer::sum);
                }
            }
            name.putAll(found);
            JSONArray list = new JSONArray();
            list.put(new JSONObject().put("key", "").put("name", "全部").put("value", all));
            for (Map.Entry<String, String> e : name.entrySet()) {
                Integer n = count.get(e.getKey());
                if (n != null) list.put(new JSONObject().put("key", e.getKey()).put("name", e.getValue()).put("value", n));
            }
            groups.put(new JSONObject().put("name", names[g]).put("key", FILTERS[g]).put("list", list));
        }
        return groups;
    }

    /** The node with this key (a region rather than its "全部" entry), or null. */
    static JSONObject node(JSONArray nodes, String key) {
        for (JSONObject n : Catalog.objects(nodes)) {
            if (n.optString("key").equals(key) && !"全部".equals(n.optString("name"))) return n;
            JSONObject in = node(n.optJSONArray("sub_type"), key);
            if (in != null) return in;
        }
        return null;
    }

    // ---- fit/destination ----

    Object destinations(Request req) throws Exception {
        Set<String> withDeals = new HashSet<>();
        for (JSONObject d : cat.deals()) if (cat.listed(d)) withDeals.add(d.optString("dest"));
        JSONArray tree = cut(cat.tree(), withDeals);
        String version = cat.destinationsVersion() + "." + Integer.toHexString(tree.toString().hashCode());
        if (version.equals(req.param("destinations_version"))) return null;
        return new JSONObject().put("destinations_version", version).put("destinations", tree);
    }

    /** The nodes that lead to a city with deals, with the fields the app reads; "全部" entries stay beside them. */
    private static JSONArray cut(JSONArray nodes, Set<String> withDeals) throws Exception {
        JSONArray out = new JSONArray();
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject n : Catalog.objects(nodes)) {
            JSONObject o = new JSONObject().put("key", n.optString("key")).put("name", n.optString("name"));
            if (n.has("search_name")) o.put("search_name", n.optString("search_name"));
            if (n.has("img")) o.put("img", n.optString("img"));
            if (n.has("sub_type")) {
                JSONArray sub = cut(n.optJSONArray("sub_type"), withDeals);
                if (sub.length() == 0) continue;
                o.put("sub_type", sub);
                out.put(o);
            } else if (withDeals.contains(n.optString("key"))) {
                out.put(o);
            } else if ("全部".equals(n.optString("name"))) {
                all.add(o);
            }
        }
        if (out.length() == 0) return out;
        JSONArray withAll = new JSONArray();
        for (JSONObject o : all) withAll.put(o);
        for (int i = 0; i < out.length(); i++) withAll.put(out.get(i));
        return withAll;
    }

    // ---- sales/listdiscount ----

    Response discounts(Request req) throws Exception {
        JSONObject user = s.currentUser(req);
        if (user == null) {
            return Response.json(s.envelope(req, null).put("status", 0).put("info", "请先登录后查看折扣特权"));
        }
        int status = req.intParam("status", -1);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject d : Catalog.objects(s.dataObject("discounts.json").optJSONArray("discounts"))) {
            if (!d.optString("uid").equals(user.optString("uid"))) continue;
            if ((status == 0 || status == 1) && d.optInt("used") != status) continue;
            mine.add(d);
        }
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, req.intParam("limit", 20));
        JSONArray list = new JSONArray();
        for (int i = offset; i < mine.size() && i < offset + limit; i++) {
            JSONObject d = mine.get(i);
            list.put(new JSONObject().put("id", d.optString("id")).put("name", d.optString("name"))
                    .put("type", d.optInt("type")).put("value", d.optString("value")).put("used", d.optInt("used")));
        }
        JSONObject data = new JSONObject().put("has_more", offset + limit < mine.size() ? 1 : 0).put("list", list);
        return Response.json(s.envelope(req, data));
    }
}
