// Stand-in replacement server for the app's backend (which can't be had): the social side — a user's
// home page (profile, counts, follow), photos, travel notes, fans and follows, private messages,
// article messages, system notifications with their read marks, the favourites lists and the unread
// counts of the common envelope. Computed from social.json, users.json, notes.json, deals.json and
// hotels.json; what the app changes (follows, messages sent, read marks) is kept in memory while the
// server runs.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Users are users.json's accounts and social.json's people (home pages without an account). A user
 * object in a list is {user_id, user_name, user_avatar}. Times in answers are "yyyy-MM-dd HH:mm".
 *
 * home/info            user_id → data.info {user_id, user_name, user_avatar, user_level (urank),
 *                      travel_notes_num, weng_num, fans_num, follow_num, is_followed (-1 the viewer's
 *                      own page, 1 the viewer follows, else 0), coin (users.json coins), daka_available
 *                      (1 until today's home/daka)}. Unknown user: status 0, data {}.
 * home/follow, home/cancel_follow   POST user_id, signed in: data {success 1}; following oneself or an
 *                      unknown user: success 0; a guest: status 0, need_login 1.
 * home/ww              user_id, next_start (a group index, empty = 0) → data {has_more, next_start,
 *                      list [{year, month, mdd_id, mdd_name, data: rows of 3 [{image, weng_id}]}]}: the
 *                      user's photos grouped by month and place, newest first, WW_PAGE groups a page.
 * home/travel_notes    user_id, offset, size (10) → data {has_more, list [{id, image, title,
 *                      reply_num, pv_num, create_date "yyyy-MM-dd", create_time "HH:mm"}]}: the notes of
 *                      notes.json the user wrote, in its order (newest first); notes.json has no dates,
 *                      so note i of the feed is dated i * 2 days + 1 before the server's start.
 * home/fans_list, home/follow_list   user_id, offset, size (20) → data {has_more, list [{user_id,
 *                      user_name, user_motto, user_avatar}]}.
 * message/private_message_thread    user_id, size (20), offset (a page index), signed in → data
 *                      {has_more, list [{time, content, is_from_myself, user}]}: page 0 = the newest
 *                      size messages, page 1 the size before them, ..., each page oldest first; the
 *                      other user's messages to the viewer count as read from then on.
 * message/send_private_message      POST user_id, content, signed in: keeps the message (unread for
 *                      the receiver) → data {time, content}; empty content, oneself or an unknown user:
 *                      status 0.
 * message/private_message_list, message/trip_message_list   size (20), offset (a page index), signed
 *                      in → data {has_more, list [{user, content, time, unread_num, title, url}]}: one row
 *                      per conversation (its last message and the messages unread in it), or one row
 *                      per article message (title and url = the note's; a listed page counts as read).
 * sales/sys_notification   offset, size (20) → data {has_more, list [{id, hasread, date, content}]}:
 *                      the notices for everyone and for the signed-in user, newest first; content in the
 *                      app's form A[|s|]B[|m|]payload[|m|]type[|e|]C. A guest's are all unread (the app
 *                      keeps a guest's read marks itself).
 * sales/read_notification  POST id (ids comma-joined): marks each read for the signed-in user.
 *                      sales/read_all_message POST type=1: marks all of the user's notices read. Both
 *                      answer status 1 (a guest too: nothing is kept). message/ignore_all, signed in:
 *                      marks the notices, private and article messages read.
 * sales/fav_list       offset, limit (10), signed in → data {has_more, list [{id, ptype, img, title (the
 *                      destination, shown as a label), top_name (the deal's name), price, price_orig,
 *                      tag_img, url, type_image_url, uv, app_special_str, red_str, expired_date (2
 *                      ended, 1 ends within 3 days)}]} from SaleRoutes' favourites, the newest first;
 *                      a guest: status "-1", info. Removing one is SaleRoutes' sales/cancel_fav.
 * The envelope's unread counts (set here for every module): sys = the user's unread notices (a guest:
 * the notices for everyone), private = unread private messages to the user, travel_note = unread
 * article messages, weng = users.json's.
 */
public final class SocialRoutes implements Routes {
    static final int WW_PAGE = 3;

    private StubServer s;
    private Catalog cat;
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> tripMessages = new ArrayList<>();
    private final Map<String, Set<String>> read = new HashMap<>();

    @Override
    public void register(StubServer server) {
        s = server;
        cat = new Catalog(server);
        JSONObject d = s.dataObject("social.json");
        JSONObject f = d.optJSONObject("follows");
        for (Iterator<String> k = f.keys(); k.hasNext(); ) {
            String uid = k.next();
            follows.put(uid, new LinkedHashSet<>(strings(f.optJSONArray(uid))));
        }
        // copies: what the app changes stays with this server
        try {
            for (JSONObject m : Catalog.objects(d.optJSONArray("messages"))) messages.add(new JSONObject(m.toString()));
            for (JSONObject m : Catalog.objects(d.optJSONArray("trip_messages"))) tripMessages.add(new JSONObject(m.toString()));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONObject r = d.optJSONObject("read");
        for (Iterator<String> k = r.keys(); k.hasNext(); ) {
            String uid = k.next();
            read.put(uid, new LinkedHashSet<>(strings(r.optJSONArray(uid))));
        }
        s.setUnreadCounter(this::unread);

        s.route("home/info", this::info);
        s.route("home/follow", req -> follow(req, true));
        s.route("home/cancel_follow", req -> follow(req, false));
        s.route("home/ww", this::ww);
        s.route("home/travel_notes", this::notes);
        s.route("home/fans_list", req -> contacts(req, true));
        s.route("home/follow_list", req -> contacts(req, false));
        s.route("message/private_message_thread", this::thread);
        s.route("message/send_private_message", this::send);
        s.route("message/private_message_list", this::conversations);
        s.route("message/trip_message_list", this::tripList);
        s.route("sales/sys_notification", this::notices);
        s.route("sales/read_notification", req -> markRead(req, req.param("id", "")));
        s.route("sales/read_all_message", req -> markRead(req, null));
        s.route("message/ignore_all", this::ignoreAll);
        s.route("sales/fav_list", this::saleFavs);
    }

    // ---- users ----

    /** An account of users.json or a person of social.json, or null. */
    JSONObject user(String uid) {
        if (uid == null || uid.isEmpty()) return null;
        for (JSONObject u : Catalog.objects(s.dataObject("users.json").optJSONArray("users"))) {
            if (uid.equals(u.optString("uid"))) return u;
        }
        for (JSONObject u : Catalog.objects(s.dataObject("social.json").optJSONArray("people"))) {
            if (uid.equals(u.optString("uid"))) return u;
        }
        return null;
    }

    private static JSONObject brief(JSONObject u) throws Exception {
        return new JSONObject().put("user_id", u.optString("uid")).put("user_name", u.optString("uname"))
                .put("user_avatar", u.optString("ulogo"));
    }

    private String me(Request req) {
        JSONObject u = s.currentUser(req);
        return u == null ? null : u.optString("uid");
    }

    private synchronized List<String> followsOf(String uid) {
        Set<String> set = follows.get(uid);
        return set == null ? new ArrayList<>() : new ArrayList<>(set);
    }

    private synchronized List<String> fansOf(String uid) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) if (e.getValue().contains(uid)) out.add(e.getKey());
        Collections.sort(out);
        return out;
    }

    // ---- home page ----

    private Response info(Request req) throws Exception {
        String uid = req.param("user_id", "");
        JSONObject u = user(uid);
        if (u == null) return Response.json(s.envelope(req, new JSONObject()).put("status", 0).put("info", "用户不存在"));
        String viewer = me(req);
        int followed = uid.equals(viewer) ? -1 : viewer != null && followsOf(viewer).contains(uid) ? 1 : 0;
        JSONObject info = brief(u)
                .put("user_level", u.optInt("urank"))
                .put("travel_notes_num", notesOf(uid).size())
                .put("weng_num", wengOf(uid).size())
                .put("fans_num", fansOf(uid).size())
                .put("follow_num", followsOf(uid).size())
                .put("is_followed", followed)
                .put("coin", u.optInt("coins"))
                .put("daka_available", java.time.LocalDate.now().toString().equals(u.optString("daka_date")) ? 0 : 1);
        return Response.json(s.envelope(req, new JSONObject().put("info", info)));
    }

    private Response follow(Request req, boolean on) throws Exception {
        String viewer = me(req);
        if (viewer == null) return needLogin(req);
        String uid = req.param("user_id", "");
        boolean ok = user(uid) != null && !uid.equals(viewer);
        if (ok) {
            synchronized (this) {
                Set<String> mine = follows.computeIfAbsent(viewer, k -> new LinkedHashSet<>());
                if (on) mine.add(uid);
                else mine.remove(uid);
            }
        }
        return Response.json(s.envelope(req, new JSONObject().put("success", ok ? 1 : 0)));
    }

    private List<JSONObject> wengOf(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : Catalog.objects(s.dataObject("social.json").optJSONArray("weng"))) {
            if (uid.equals(w.optString("uid"))) out.add(w);
        }
        out.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        return out;
    }

    private Response ww(Request req) throws Exception {
        // groups by year, month and place, newest first (the sort keeps a group's photos together)
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject w : wengOf(req.param("user_id", ""))) {
            groups.computeIfAbsent(w.optString("date").substring(0, 7) + "|" + w.optString("mdd"), k -> new ArrayList<>()).add(w);
        }
        List<List<JSONObject>> all = new ArrayList<>(groups.values());
        int start = req.intParam("next_start", 0);
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, start); i < Math.min(all.size(), start + WW_PAGE); i++) {
            List<JSONObject> g = all.get(i);
            JSONObject first = g.get(0);
            JSONObject city = cat.city(first.optString("mdd"));
            JSONArray rows = new JSONArray();
            for (int j = 0; j < g.size(); j += 3) {
                JSONArray row = new JSONArray();
                for (JSONObject w : g.subList(j, Math.min(g.size(), j + 3))) {
                    row.put(new JSONObject().put("image", s.img("weng_" + w.optLong("id"))).put("weng_id", w.optString("id")));
                }
                rows.put(row);
            }
            String date = first.optString("date");
            list.put(new JSONObject().put("year", Integer.parseInt(date.substring(0, 4)))
                    .put("month", Integer.parseInt(date.substring(5, 7)))
                    .put("mdd_id", city == null ? 0 : city.optInt("id"))
                    .put("mdd_name", city == null ? "" : city.optString("name"))
                    .put("data", rows));
        }
        int next = Math.max(0, start) + WW_PAGE;
        return Response.json(s.envelope(req, new JSONObject().put("has_more", next < all.size() ? 1 : 0)
                .put("next_start", String.valueOf(next)).put("list", list)));
    }

    private List<JSONObject> notesOf(String uid) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = Catalog.objects(s.dataObject("notes.json").optJSONArray("notes"));
        for (int i = 0; i < all.size(); i++) {
            JSONObject n = all.get(i);
            if (uid.equals(n.optString("author"))) out.add(new JSONObject(n.toString()).put("feed_index", i));
        }
        return out;
    }

    private Response notes(Request req) throws Exception {
        List<JSONObject> all = notesOf(req.param("user_id", ""));
        int offset = Math.max(0, req.intParam("offset", 0));
        int size = Math.max(1, req.intParam("size", 10));
        JSONArray list = new JSONArray();
        for (JSONObject n : page(all, offset, size)) {
            Date at = new Date(s.startedAt - (n.optInt("feed_index") * 2L + 1) * 86_400_000L);
            list.put(new JSONObject().put("id", n.optString("id")).put("image", s.img("note_" + n.optLong("id")))
                    .put("title", n.optString("title")).put("reply_num", n.optInt("reply_num")).put("pv_num", n.optInt("pv"))
                    .put("create_date", new SimpleDateFormat("yyyy-MM-dd").format(at))
                    .put("create_time", new SimpleDateFormat("HH:mm").format(at)));
        }
        return Response.json(s.envelope(req, new JSONObject().put("has_more", offset + size < all.size() ? 1 : 0).put("list", list)));
    }

    private Response contacts(Request req, boolean fans) throws Exception {
        String uid = req.param("user_id", "");
        List<String> ids = fans ? fansOf(uid) : followsOf(uid);
        int offset = Math.max(0, req.intParam("offset", 0));
        int size = Math.max(1, req.intParam("size", 20));
        JSONArray list = new JSONArray();
        for (String id : page(ids, offset, size)) {
            JSONObject u = user(id);
            if (u != null) list.put(brief(u).put("user_motto", u.optString("uintro")));
        }
        return Response.json(s.envelope(req, new JSONObject().put("has_more", offset + size < ids.size() ? 1 : 0).put("list", list)));
    }

    // ---- private and article messages ----

    private String time(JSONObject m) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s.startedAt + Math.round(m.optDouble("hours") * 3600_000L)));
    }

    private static boolean between(JSONObject m, String a, String b) {
        String from = m.optString("from"), to = m.optString("to");
        return from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a);
    }

    private Response thread(Request req) throws Exception {
        String viewer = me(req);
        if (viewer == null) return needLogin(req);
        String other = req.param("user_id", "");
        List<JSONObject> all = new ArrayList<>();
        synchronized (messages) {
            for (JSONObject m : messages) {
                if (!between(m, viewer, other)) continue;
                all.add(new JSONObject(m.toString()));
                if (m.optString("to").equals(viewer)) m.put("read", true);
            }
        }
        all.sort((a, b) -> Double.compare(a.optDouble("hours"), b.optDouble("hours")));
        int size = Math.max(1, req.intParam("size", 20));
        int pageIndex = Math.max(0, req.intParam("offset", 0));
        // page 0 is the newest messages (the screen loads only its first page), each page oldest first
        int end = all.size() - pageIndex * size;
        JSONArray list = new JSONArray();
        for (JSONObject m : page(all, Math.max(0, end - size), Math.max(0, Math.min(size, end)))) {
            JSONObject from = user(m.optString("from"));
            list.put(new JSONObject().put("time", time(m)).put("content", m.optString("content"))
                    .put("is_from_myself", m.optString("from").equals(viewer) ? 1 : 0)
                    .put("user", from == null ? new JSONObject() : brief(from)));
        }
        return Response.json(s.envelope(req, new JSONObject().put("has_more", end - size > 0 ? 1 : 0).put("list", list)));
    }

    private Response send(Request req) throws Exception {
        String viewer = me(req);
        if (viewer == null) return needLogin(req);
        String to = req.param("user_id", "");
        String content = req.param("content", "");
        if (content.trim().isEmpty() || to.equals(viewer) || user(to) == null) {
            return Response.json(s.envelope(req, null).put("status", 0).put("info", content.trim().isEmpty() ? "内容不能为空" : "无法发送给该用户"));
        }
        double hours = (System.currentTimeMillis() - s.startedAt) / 3600_000.0;
        JSONObject m = new JSONObject().put("from", viewer).put("to", to).put("content", content).put("hours", hours).put("read", false);
        synchronized (messages) {
            messages.add(m);
        }
        return Response.json(s.envelope(req, new JSONObject().put("time", time(m)).put("content", content)));
    }

    private Response conversations(Request req) throws Exception {
        String viewer = me(req);
        if (viewer == null) return needLogin(req);
        Map<String, JSONObject> last = new HashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        synchronized (messages) {
            for (JSONObject m : messages) {
                String other = m.optString("from").equals(viewer) ? m.optString("to") : m.optString("to").equals(viewer) ? m.optString("from") : null;
                if (other == null) continue;
                JSONObject l = last.get(other);
                if (l == null || m.optDouble("hours") >= l.optDouble("hours")) last.put(other, m);
                if (m.optString("to").equals(viewer) && !m.optBoolean("read")) unread.merge(other, 1, Integer::sum);
            }
        }
        List<Map.Entry<String, JSONObject>> rows = new ArrayList<>(last.entrySet());
        rows.sort((a, b) -> Double.compare(b.getValue().optDouble("hours"), a.getValue().optDouble("hours")));
        int size = Math.max(1, req.intParam("size", 20));
        int offset = Math.max(0, req.intParam("offset", 0)) * size;
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONObject> e : page(rows, offset, size)) {
            JSONObject u = user(e.getKey());
            list.put(new JSONObject().put("user", u == null ? new JSONObject().put("user_id", e.getKey()) : brief(u))
                    .put("content", e.getValue().optString("content")).put("time", time(e.getValue()))
                    .put("unread_num", unread.getOrDefault(e.getKey(), 0)).put("title", "").put("url", ""));
        }
        return Response.json(s.envelope(req, new JSONObject().put("has_more", offset + size < rows.size() ? 1 : 0).put("list", list)));
    }

    private Response tripList(Request req) throws Exception {
        String viewer = me(req);
        if (viewer == null) return needLogin(req);
        List<JSONObject> mine = new ArrayList<>();
        synchronized (tripMessages) {
            for (JSONObject m : tripMessages) if (m.optString("to").equals(viewer)) mine.add(m);
        }
        mine.sort((a, b) -> Double.compare(b.optDouble("hours"), a.optDouble("hours")));
        int size = Math.max(1, req.intParam("size", 20));
        int offset = Math.max(0, req.intParam("offset", 0)) * size;
        JSONArray list = new JSONArray();
        for (JSONObject m : page(mine, offset, size)) {
            JSONObject u = user(m.optString("from"));
            JSONObject note = null;
            for (JSONObject n : Catalog.objects(s.dataObject("notes.json").optJSONArray("notes"))) {
                if (n.optLong("id") == m.optLong("note")) note = n;
            }
            list.put(new JSONObject().put("user", u == null ? new JSONObject() : brief(u))
                    .put("content", m.optString("content")).put("time", time(m))
                    .put("unread_num", m.optBoolean("read") ? 0 : 1)
                    .put("title", note == null ? "" : note.optString("title"))
                    .put("url", s.url() + "/i/" + m.optLong("note") + ".html"));
            synchronized (tripMessages) {
                m.put("read", true);
            }
        }
        return Response.json(s.envelope(req, new JSONObject().put("has_more", offset + size < mine.size() ? 1 : 0).put("list", list)));
    }

    // ---- system notifications ----

    /** The notices a user (null = a guest) gets, newest first. */
    private List<JSONObject> noticesFor(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : Catalog.objects(s.dataObject("social.json").optJSONArray("notifications"))) {
            if (n.isNull("to") || n.optString("to").equals(uid)) out.add(n);
        }
        out.sort((a, b) -> Double.compare(b.optDouble("hours"), a.optDouble("hours")));
        return out;
    }

    private synchronized boolean hasRead(String uid, String id) {
        return uid != null && read.getOrDefault(uid, Collections.emptySet()).contains(id);
    }

    /** The notice's text in the app's form, or null when what it names is missing (an order). */
    private String content(JSONObject n, String uid) throws Exception {
        Object text = n.opt("text");
        if (!(text instanceof JSONArray)) return String.valueOf(text);
        JSONArray t = (JSONArray) text;
        Object payload = n.opt("payload");
        String p = payload == null ? "" : payload.toString();
        if ("latest_order".equals(payload)) {
            List<JSONObject> orders = uid == null ? new ArrayList<>() : Orders.of(s).ofUser(uid);
            JSONObject latest = null;
            for (JSONObject o : orders) if (latest == null || o.optLong("created") > latest.optLong("created")) latest = o;
            if (latest == null) return null;
            p = latest.optString("trade_id");
        }
        return t.optString(0) + "[|s|]" + t.optString(1) + "[|m|]" + p + "[|m|]" + n.optInt("type") + "[|e|]" + t.optString(2);
    }

    private Response notices(Request req) throws Exception {
        String uid = me(req);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : noticesFor(uid)) {
            String c = content(n, uid);
            if (c == null) continue;
            rows.add(new JSONObject().put("id", n.optString("id")).put("hasread", hasRead(uid, n.optString("id")) ? 1 : 0)
                    .put("date", time(n)).put("content", c));
        }
        int offset = Math.max(0, req.intParam("offset", 0));
        int size = Math.max(1, req.intParam("size", 20));
        return Response.json(s.envelope(req, new JSONObject().put("has_more", offset + size < rows.size() ? 1 : 0)
                .put("list", new JSONArray(page(rows, offset, size)))));
    }

    /** Marks the notices listed in id (comma-joined) or all of them (null) read for the signed-in user. */
    private Response markRead(Request req, String id) throws Exception {
        String uid = me(req);
        if (uid != null) {
            synchronized (this) {
                Set<String> r = read.computeIfAbsent(uid, k -> new LinkedHashSet<>());
                for (JSONObject n : noticesFor(uid)) if (id == null || List.of(id.split(",")).contains(n.optString("id"))) r.add(n.optString("id"));
            }
        }
        return Response.json(s.envelope(req, null));
    }

    private Response ignoreAll(Request req) throws Exception {
        String uid = me(req);
        if (uid == null) return needLogin(req);
        markRead(req, null);
        for (List<JSONObject> list : List.of(messages, tripMessages)) {
            synchronized (list) {
                for (JSONObject m : list) if (m.optString("to").equals(uid)) m.put("read", true);
            }
        }
        return Response.json(s.envelope(req, null));
    }

    private int[] unread(Request req) {
        String uid = me(req);
        // a guest: the notices for everyone (the app takes off those it has marked read itself)
        if (uid == null) return new int[]{noticesFor(null).size(), 0, 0, 0};
        int sys = 0, priv = 0, trip = 0;
        try {
            for (JSONObject n : noticesFor(uid)) if (!hasRead(uid, n.optString("id")) && content(n, uid) != null) sys++;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        synchronized (messages) {
            for (JSONObject m : messages) if (m.optString("to").equals(uid) && !m.optBoolean("read")) priv++;
        }
        synchronized (tripMessages) {
            for (JSONObject m : tripMessages) if (m.optString("to").equals(uid) && !m.optBoolean("read")) trip++;
        }
        JSONObject u = user(uid);
        JSONObject n = u == null ? null : u.optJSONObject("unread");
        return new int[]{sys, priv, trip, n == null ? 0 : n.optInt("weng")};
    }

    // ---- favourites ----

    private Response saleFavs(Request req) throws Exception {
        String uid = me(req);
        if (uid == null) return Response.json(s.envelope(req, null).put("status", "-1").put("info", "请先登录"));
        List<JSONObject> deals = new ArrayList<>();
        for (long id : SaleRoutes.favourites(s, uid)) {
            JSONObject d = cat.deal(id);
            if (d != null) deals.add(d);
        }
        int offset = Math.max(0, req.intParam("offset", 0));
        int limit = Math.max(1, req.intParam("limit", 10));
        List<JSONObject> cats = cat.categories();
        JSONArray list = new JSONArray();
        for (JSONObject d : page(deals, offset, limit)) {
            JSONObject c = cat.category(d.optString("category"));
            long left = cat.secondsTo(d, "sale_end");
            list.put(new JSONObject().put("id", d.optLong("id")).put("ptype", cats.indexOf(c) + 1)
                    .put("img", cat.dealImg(d)).put("title", cat.destinationName(d)).put("top_name", d.optString("top_name"))
                    .put("price", Catalog.num(cat.price(d))).put("price_orig", Catalog.num(cat.priceOrig(d)))
                    .put("tag_img", c == null ? "" : s.img("tag_" + c.optString("key")))
                    .put("type_image_url", c == null ? "" : s.img("tag_" + c.optString("key")))
                    .put("url", cat.dealUrl(d)).put("uv", d.optLong("uv"))
                    .put("app_special_str", d.optString("app_special_str")).put("red_str", d.optString("red_str"))
                    .put("expired_date", cat.ended(d) ? 2 : !d.isNull("sale_end") && left < 3 * 86400 ? 1 : 0));
        }
        return Response.json(s.envelope(req, new JSONObject().put("has_more", offset + limit < deals.size() ? 1 : 0).put("list", list)));
    }

    // ---- helpers ----

    private Response needLogin(Request req) throws Exception {
        return Response.json(s.envelope(req, null).put("status", 0).put("info", "请先登录").put("need_login", 1));
    }

    private static <T> List<T> page(List<T> all, int offset, int size) {
        return offset >= all.size() ? new ArrayList<>() : all.subList(offset, Math.min(all.size(), offset + size));
    }

    private static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }
}
