// Stand-in replacement server for the app's backend (which can't be had): travel notes (the feed with
// its carousel and banner, search), a destination's page (info, modules, its notes, paged) and the
// travel guide groups, computed from notes.json, destinations.json, users.json and hotels.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Notes are listed in the order of notes.json (newest first). A note's author is a users.json user.
 *
 * TravelNote/all            page (0-based), size (default 12) → data: list (that page of every note:
 *                           id, image, title, reply_num, pv_num, is_essential, is_treasure, user_info
 *                           {user_id, user_name, user_avatar}); on page 0 also top (the notes marked
 *                           top, at most 5: id, title, image) and banner {image, link (the banner
 *                           note's page)}.
 * travel_note/search        word, page (0-based), size (default 20) → data: an array [{id, title}] of
 *                           that page of the notes whose title or destination name holds the word (any
 *                           case); an empty word finds none.
 * destination/info          mdd_id (a city id of destinations.json), offset, size (default 20) → data:
 *                           id, name, p_name (country), image, summary, weather{temperature_lowest,
 *                           temperature_highest, image}, modules [{type, amount, url}] (the types of
 *                           notes.json's counts in the order poi, guide, hotel, live, qa, along;
 *                           hotel = the city's hotels in hotels.json, listed when it has any), posts
 *                           {amount, has_more (1/0), list: the city's notes from offset}. An unknown
 *                           id: an empty data object.
 * destination/posts         mdd_id, offset, size (default 20) → data{amount, has_more, list}: the same
 *                           notes as info's posts.
 * destination/destination_guide_list → data{recommend, inland, foreign}: groups {name, children [{id,
 *                           name, thumbnail, desc}]} (a child is a city: its id, name and summary).
 * Pages (HTML): i/&lt;id&gt;.html (a note), mdd/module.php?mdd_id&amp;type (a module of a destination).
 */
public final class NoteRoutes implements Routes {
    static final String[] MODULES = {"poi", "guide", "hotel", "live", "qa", "along"};
    static final int TOP = 5;

    private StubServer s;
    private Catalog cat;

    @Override
    public void register(StubServer server) {
        s = server;
        cat = new Catalog(server);
        s.route("TravelNote/all", req -> Response.json(s.envelope(req, feed(req.intParam("page", 0), req.intParam("size", 12)))));
        s.route("travel_note/search", req -> Response.json(s.envelope(req,
                search(req.param("word", ""), req.intParam("page", 0), req.intParam("size", 20)))));
        s.route("destination/info", req -> Response.json(s.envelope(req, info(req))));
        s.route("destination/posts", req -> {
            JSONObject city = cat.cityById(req.intParam("mdd_id", -1));
            return Response.json(s.envelope(req, city == null ? new JSONObject()
                    : posts(city.optString("key"), req.intParam("offset", 0), req.intParam("size", 20))));
        });
        s.route("destination/destination_guide_list", req -> Response.json(s.envelope(req, guides())));
        s.route("i/*", this::notePage);
        s.route("mdd/module.php", this::modulePage);
    }

    private JSONObject data() {
        return s.dataObject("notes.json");
    }

    private List<JSONObject> notes() {
        return Catalog.objects(data().optJSONArray("notes"));
    }

    private JSONObject note(long id) {
        for (JSONObject n : notes()) if (n.optLong("id") == id) return n;
        return null;
    }

    private JSONObject user(String uid) {
        for (JSONObject u : Catalog.objects(s.dataObject("users.json").optJSONArray("users"))) {
            if (u.optString("uid").equals(uid)) return u;
        }
        return new JSONObject();
    }

    private String noteImage(JSONObject n) {
        return s.img("note_" + n.optLong("id"));
    }

    private String notePageUrl(long id) {
        return s.url() + "/i/" + id + ".html";
    }

    private static <T> List<T> page(List<T> all, int offset, int size) {
        int from = Math.max(0, Math.min(offset, all.size()));
        return all.subList(from, Math.min(all.size(), from + Math.max(0, size)));
    }

    // ---- TravelNote/all ----

    JSONObject feed(int page, int size) throws Exception {
        JSONObject out = new JSONObject();
        JSONArray list = new JSONArray();
        for (JSONObject n : page(notes(), page * size, size)) {
            JSONObject u = user(n.optString("author"));
            list.put(new JSONObject().put("id", n.optLong("id")).put("image", noteImage(n)).put("title", n.optString("title"))
                    .put("reply_num", n.optInt("reply_num")).put("pv_num", n.optInt("pv"))
                    .put("is_essential", n.optInt("is_essential")).put("is_treasure", n.optInt("is_treasure"))
                    .put("user_info", new JSONObject().put("user_id", n.optString("author"))
                            .put("user_name", u.optString("uname")).put("user_avatar", u.optString("ulogo"))));
        }
        out.put("list", list);
        if (page == 0) {
            JSONArray top = new JSONArray();
            for (JSONObject n : notes()) {
                if (n.optBoolean("top") && top.length() < TOP) {
                    top.put(new JSONObject().put("id", n.optLong("id")).put("title", n.optString("title")).put("image", noteImage(n)));
                }
            }
            JSONObject banner = data().optJSONObject("banner");
            out.put("top", top);
            out.put("banner", new JSONObject().put("image", banner.optString("image"))
                    .put("link", notePageUrl(banner.optLong("note"))));
        }
        return out;
    }

    // ---- travel_note/search ----

    JSONArray search(String word, int page, int size) throws Exception {
        String w = word.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject n : notes()) {
            JSONObject city = cat.city(n.optString("mdd"));
            String where = city == null ? "" : city.optString("name");
            if (!w.isEmpty() && (n.optString("title").toLowerCase(Locale.ROOT).contains(w) || where.toLowerCase(Locale.ROOT).contains(w))) {
                found.add(n);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject n : page(found, page * size, size)) {
            out.put(new JSONObject().put("id", n.optLong("id")).put("title", n.optString("title")));
        }
        return out;
    }

    // ---- destination/info and destination/posts ----

    private List<JSONObject> notesOf(String key) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : notes()) if (n.optString("mdd").equals(key)) out.add(n);
        return out;
    }

    JSONObject posts(String key, int offset, int size) throws Exception {
        List<JSONObject> all = notesOf(key);
        JSONArray list = new JSONArray();
        for (JSONObject n : page(all, offset, size)) {
            JSONObject u = user(n.optString("author"));
            list.put(new JSONObject().put("id", n.optLong("id")).put("title", n.optString("title")).put("image", noteImage(n))
                    .put("author_uid", n.optLong("author")).put("author_avatar", u.optString("ulogo"))
                    .put("pv", n.optInt("pv")).put("reply_num", n.optInt("reply_num"))
                    .put("is_essential", n.optInt("is_essential")).put("is_treasure", n.optInt("is_treasure")));
        }
        return new JSONObject().put("amount", all.size()).put("has_more", offset + size < all.size() ? 1 : 0).put("list", list);
    }

    private int hotelCount(String key) {
        int n = 0;
        for (JSONObject h : Catalog.objects(s.dataObject("hotels.json").optJSONArray("hotels"))) {
            if (h.optString("city").equals(key)) n++;
        }
        return n;
    }

    private int moduleAmount(String key, JSONObject counts, String type) {
        return "hotel".equals(type) ? hotelCount(key) : counts.optInt(type);
    }

    private boolean hasModule(String key, JSONObject counts, String type) {
        return "hotel".equals(type) ? hotelCount(key) > 0 : counts.has(type);
    }

    JSONObject info(Request req) throws Exception {
        JSONObject city = cat.cityById(req.intParam("mdd_id", -1));
        if (city == null) return new JSONObject();
        String key = city.optString("key");
        JSONObject d = data().optJSONObject("destinations").optJSONObject(key);
        if (d == null) d = new JSONObject();
        JSONObject counts = d.optJSONObject("modules") == null ? new JSONObject() : d.optJSONObject("modules");
        JSONArray modules = new JSONArray();
        for (String type : MODULES) {
            if (hasModule(key, counts, type)) {
                modules.put(new JSONObject().put("type", type).put("amount", moduleAmount(key, counts, type))
                        .put("url", s.url() + "/mdd/module.php?mdd_id=" + city.optLong("id") + "&type=" + type));
            }
        }
        JSONObject w = d.optJSONObject("weather") == null ? new JSONObject() : d.optJSONObject("weather");
        return new JSONObject().put("id", city.optLong("id")).put("name", city.optString("name"))
                .put("p_name", d.optString("country")).put("summary", d.optString("summary"))
                .put("image", city.has("img") ? city.optString("img") : s.img("mdd_" + key))
                .put("weather", new JSONObject().put("temperature_lowest", w.optInt("low")).put("temperature_highest", w.optInt("high"))
                        .put("image", s.img("weather_" + key)))
                .put("modules", modules)
                .put("posts", posts(key, req.intParam("offset", 0), req.intParam("size", 20)));
    }

    // ---- destination/destination_guide_list ----

    JSONObject guides() throws Exception {
        JSONObject g = data().optJSONObject("guides");
        JSONObject dests = data().optJSONObject("destinations");
        JSONObject out = new JSONObject();
        for (String part : new String[]{"recommend", "inland", "foreign"}) {
            JSONArray groups = new JSONArray();
            for (JSONObject group : Catalog.objects(g.optJSONArray(part))) {
                JSONArray children = new JSONArray();
                JSONArray keys = group.optJSONArray("children");
                for (int i = 0; keys != null && i < keys.length(); i++) {
                    JSONObject city = cat.city(keys.optString(i));
                    if (city == null) continue;
                    JSONObject d = dests.optJSONObject(city.optString("key"));
                    children.put(new JSONObject().put("id", city.optLong("id")).put("name", city.optString("name"))
                            .put("thumbnail", s.img("guide_" + city.optString("key")))
                            .put("desc", d == null ? "" : d.optString("summary")));
                }
                groups.put(new JSONObject().put("name", group.optString("name")).put("children", children));
            }
            out.put(part, groups);
        }
        return out;
    }

    // ---- pages ----

    private Response notePage(Request req) throws Exception {
        String name = req.key.substring(req.key.indexOf('/') + 1);
        JSONObject n = name.endsWith(".html") ? note(parseId(name.substring(0, name.length() - 5))) : null;
        if (n == null) return Response.notFound("note " + name);
        JSONObject city = cat.city(n.optString("mdd"));
        return html(n.optString("title"), "<p>" + esc(user(n.optString("author")).optString("uname")) + " · "
                + esc(city == null ? "" : city.optString("name")) + "</p><p>" + n.optInt("pv") + "阅读 · "
                + n.optInt("reply_num") + "回复</p>");
    }

    private Response modulePage(Request req) throws Exception {
        JSONObject city = cat.cityById(req.intParam("mdd_id", -1));
        String type = req.param("type", "");
        if (city == null) return Response.notFound("destination " + req.param("mdd_id"));
        JSONObject d = data().optJSONObject("destinations").optJSONObject(city.optString("key"));
        JSONObject counts = d == null || d.optJSONObject("modules") == null ? new JSONObject() : d.optJSONObject("modules");
        return html(city.optString("name") + " · " + type, "<p>" + moduleAmount(city.optString("key"), counts, type) + "</p>");
    }

    private static long parseId(String v) {
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Response html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
        return Response.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
