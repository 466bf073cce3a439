// Stand-in replacement server for the app's backend (which can't be had): booking a deal. Its
// category tree, price calendar, items, prices and stock come from deals.json; the orders it makes
// go to Orders; the booker is kept on the user; the SMS code that checks the booker's phone is
// kept (and printed to stderr, as the message would be) until the booker is saved.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Data (deals.json): every package of a deal is a category of its booking tree. A package with sale
 * days (first_day..last_day days after today, on its ISO weekdays) has a price calendar whose days
 * are the leaves ("<c_id>-<yyyyMMdd>"); one without is a leaf itself ("<c_id>"). A package's stock
 * is shared by its days and items. Optional package fields: "group" (a level above the packages),
 * "items" [{type (0 room difference, 1 adult, 2 child ...), name, price, min, max}] (default: one
 * item, type 1 "份数", the package's price, 1..DEFAULT_MAX). Optional deal fields: "c_title" (the
 * level titles), "bargain_times", "bargain_max"; a bargain deal is one with mark 2.
 *
 * sales/bookinginfo        sales_id → title, noti (the app-only text), is_show_cart (not for a
 *                          bargain deal), is_bargain, category {c_title, c_items: the packages
 *                          (under their groups) with cal_id (dated) or c_id (undated) and
 *                          inventory}, booker (the user's, only when one is kept). A deal not on
 *                          sale: status -1 and why.
 * sales/calendarinventory  sales_id, c_id (a package's cal_id) → [{mons, days [{date, c_id, price,
 *                          inventory}]}] over its sale days.
 * fit/bookinginventory     sales_id, c_id (a leaf) → price and room_balance at the items' least
 *                          counts, booking_items [{type, name, inventory, min_pieces, max_pieces,
 *                          single_price, is_uploaded}]. With a room difference every row has
 *                          is_uploaded 1 (the server prices each change; the room row's count is
 *                          the rooms), else 0 (the app adds single_price itself).
 * fit/itemsinventory       + json_list [{type, amount}] → the same for those counts (clamped).
 *                          Price, as the app's cart computes it: Σ amount·price over the types
 *                          other than 0, plus the room difference once when the adults (type 1)
 *                          are odd; rooms = ceil(adults / 2).
 * fit/submitorder          POST sales_id, list [{c_id, itemlist [{type, amount}]}] (1..CART_MAX),
 *                          booker_*: checks the user, booker, counts and stock, makes an unpaid
 *                          order (Orders) and lowers the stock → {trade_id}; else status -1 and why.
 * fit/bargainfo            sales_id, list (one entry), booker_* → the bargain preview: title,
 *                          product_*, total_fee, app_special_price, exchange_honey (the user's
 *                          honey, users.json "honey", HONEY_VALUE yuan each, at most the total),
 *                          bargain_rule, goods.
 * fit/submitbargainorder   POST as submitorder + use_honey, discount_id (one of the user's
 *                          unspent privileges in discounts.json, which the order spends; another
 *                          is refused), coupon_code → a bargain order (status BARGAINING, stock
 *                          lowered) → {trade_id, share}.
 * sales/validatecode       tel_number → a new 6-digit code for that phone, valid CODE_MINUTES.
 * sales/update_booker_info POST name, tel, email, wechat, [captcha] → keeps the booker on the user
 *                          (users.json "booker"). A guest, or a phone other than the kept booker's,
 *                          needs the code sent to it; a missing or wrong one is refused (status 0).
 *                          A guest is signed in: the account with that phone, else a new one (made
 *                          through oauth/register) → {uid, uname, ulogo, gender, oauth_token,
 *                          oauth_token_secret}.
 */
public final class BookingRoutes implements Routes {
    static final int DEFAULT_MAX = 5;
    static final int CART_MAX = 5;
    static final double HONEY_VALUE = 0.1;
    static final int CODE_MINUTES = 10;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Pattern PHONE = Pattern.compile("^1[3578]\\d{9}$");
    private static final Pattern MAIL = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
    private static final SecureRandom RANDOM = new SecureRandom();

    private StubServer s;
    private Catalog cat;

    @Override
    public void register(StubServer server) {
        s = server;
        cat = new Catalog(server);
        s.route("sales/bookinginfo", req -> answer(req, () -> bookingInfo(req)));
        s.route("sales/calendarinventory", req -> answer(req, () -> calendar(req)));
        s.route("fit/bookinginventory", req -> answer(req, () -> inventory(req, null)));
        s.route("fit/itemsinventory", req -> answer(req, () -> inventory(req, amounts(req.param("json_list")))));
        s.route("fit/submitorder", req -> answer(req, () -> submit(req, false)));
        s.route("fit/bargainfo", req -> answer(req, () -> bargainInfo(req)));
        s.route("fit/submitbargainorder", req -> answer(req, () -> submit(req, true)));
        s.route("sales/validatecode", req -> answer(req, () -> sendCode(req)));
        s.route("sales/update_booker_info", req -> answer(req, () -> updateBooker(req)));
    }

    /** The code last sent to a phone and not yet used, or null (what the SMS would have carried). */
    public static String codeSentTo(StubServer s, String tel) {
        Code c = codes(s).get(tel);
        return c == null ? null : c.code;
    }

    // ---- answers ----

    private Response answer(Request req, Refusal.Body body) throws Exception {
        return Refusal.answer(s, req, body);
    }

    // ---- the catalog of one deal ----

    private static final class Item {
        final int type;
        final String name;
        final double price;
        final int min;
        final int max;

        Item(int type, String name, double price, int min, int max) {
            this.type = type;
            this.name = name;
            this.price = price;
            this.min = min;
            this.max = max;
        }
    }

    /** A bookable leaf: a package on a day (date null for an undated package). */
    private static final class Leaf {
        final String cId;
        final JSONObject pkg;
        final LocalDate date;

        Leaf(String cId, JSONObject pkg, LocalDate date) {
            this.cId = cId;
            this.pkg = pkg;
            this.date = date;
        }
    }

    /** Counts and price of one leaf. */
    private static final class Quote {
        final Map<Integer, Integer> amounts = new LinkedHashMap<>();
        int units;
        int rooms;
        double price;
        double roomBalance;

        double total() {
            return round(price + roomBalance);
        }
    }

    private JSONObject dealOnSale(Request req) throws Refusal {
        long id;
        try {
            id = Long.parseLong(req.param("sales_id", "").trim());
        } catch (NumberFormatException e) {
            throw new Refusal(-1, "该商品不存在");
        }
        JSONObject deal = cat.deal(id);
        if (deal == null) throw new Refusal(-1, "该商品不存在");
        if (!cat.started(deal)) throw new Refusal(-1, "该商品尚未开售，请稍后再来");
        if (cat.ended(deal)) throw new Refusal(-1, "该商品已结束售卖");
        if (cat.stock(deal) <= 0) throw new Refusal(-1, "该商品已售罄");
        return deal;
    }

    private static boolean bargain(JSONObject deal) {
        return deal.optInt("mark") == 2;
    }

    private static List<JSONObject> packages(JSONObject deal) {
        return Catalog.objects(deal.optJSONArray("packages"));
    }

    private static boolean dated(JSONObject pkg) {
        return pkg.has("first_day") || pkg.has("weekdays");
    }

    private static int stock(JSONObject pkg) {
        return Math.max(0, pkg.optInt("stock"));
    }

    /** The days a dated package is sold on, from today's first_day on. */
    private static List<LocalDate> saleDays(JSONObject pkg) {
        List<LocalDate> out = new ArrayList<>();
        if (!dated(pkg)) return out;
        Set<Integer> weekdays = new HashSet<>();
        JSONArray w = pkg.optJSONArray("weekdays");
        for (int i = 0; w != null && i < w.length(); i++) weekdays.add(w.optInt(i));
        LocalDate today = LocalDate.now();
        int first = Math.max(0, pkg.optInt("first_day", 0));
        for (int d = first; d <= pkg.optInt("last_day", first + 60); d++) {
            LocalDate day = today.plusDays(d);
            if (weekdays.isEmpty() || weekdays.contains(day.getDayOfWeek().getValue())) out.add(day);
        }
        return out;
    }

    private static List<Item> items(JSONObject pkg) {
        List<Item> out = new ArrayList<>();
        JSONArray a = pkg.optJSONArray("items");
        if (a == null) {
            out.add(new Item(1, "份数", pkg.optDouble("price"), 1, DEFAULT_MAX));
            return out;
        }
        for (JSONObject i : Catalog.objects(a)) {
            int type = i.optInt("type");
            out.add(new Item(type, i.optString("name"), i.optDouble("price"),
                    i.optInt("min", type == 1 ? 1 : 0), i.optInt("max", DEFAULT_MAX)));
        }
        return out;
    }

    private static Item roomItem(List<Item> items) {
        for (Item i : items) if (i.type == 0) return i;
        return null;
    }

    private static boolean available(JSONObject pkg) {
        return stock(pkg) > 0 && (!dated(pkg) || !saleDays(pkg).isEmpty());
    }

    private static Leaf leaf(JSONObject deal, String cId) {
        if (cId == null) return null;
        for (JSONObject p : packages(deal)) {
            String pid = p.optString("c_id");
            if (!dated(p)) {
                if (pid.equals(cId)) return new Leaf(cId, p, null);
            } else if (cId.startsWith(pid + "-")) {
                try {
                    LocalDate day = LocalDate.parse(cId.substring(pid.length() + 1), DAY);
                    if (saleDays(p).contains(day)) return new Leaf(cId, p, day);
                } catch (DateTimeParseException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Counts (type → amount; wanted ones clamped into the item's range, else its least) and price. */
    private static Quote quote(List<Item> items, int stock, Map<Integer, Integer> wanted) {
        Quote q = new Quote();
        for (Item it : items) {
            if (it.type == 0) continue;
            int max = Math.max(it.min, Math.min(it.max, stock));
            Integer w = wanted == null ? null : wanted.get(it.type);
            int a = w == null ? it.min : Math.max(it.min, Math.min(w, max));
            q.amounts.put(it.type, a);
            q.units += a;
            q.price = round(q.price + a * it.price);
        }
        Item room = roomItem(items);
        if (room != null) {
            int adults = q.amounts.containsKey(1) ? q.amounts.get(1) : 0;
            q.rooms = (adults + 1) / 2;
            q.roomBalance = adults % 2 == 1 ? room.price : 0;
        }
        return q;
    }

    // ---- the booking tree, its calendar and stock ----

    private JSONObject bookingInfo(Request req) throws Exception {
        JSONObject deal = dealOnSale(req);
        JSONArray nodes = new JSONArray();
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject p : packages(deal)) {
            String group = p.optString("group");
            JSONObject node = new JSONObject()
                    .put("c_id", dated(p) ? "" : p.optString("c_id"))
                    .put("cal_id", dated(p) ? p.optString("c_id") : "")
                    .put("type", "")
                    .put("name", p.optString("name"))
                    .put("inventory", available(p) ? stock(p) : 0);
            if (group.isEmpty()) {
                nodes.put(node);
                continue;
            }
            JSONObject g = groups.get(group);
            if (g == null) {
                g = new JSONObject().put("c_id", "").put("cal_id", "").put("type", "").put("name", group)
                        .put("inventory", 0).put("son", new JSONArray());
                groups.put(group, g);
                nodes.put(g);
            }
            g.getJSONArray("son").put(node);
            g.put("inventory", g.optInt("inventory") + node.optInt("inventory"));
        }
        JSONArray titles = deal.optJSONArray("c_title");
        if (titles == null) {
            titles = groups.isEmpty() ? new JSONArray().put("套餐") : new JSONArray().put("类别").put("套餐");
        }
        JSONObject data = new JSONObject()
                .put("title", deal.optString("top_name"))
                .put("noti", deal.optInt("app_special") == 1 ? deal.optString("app_special_str") : "")
                .put("is_show_cart", bargain(deal) ? 0 : 1)
                .put("is_bargain", bargain(deal) ? 1 : 0)
                .put("category", new JSONObject().put("c_title", titles).put("c_items", nodes));
        JSONObject user = s.currentUser(req);
        JSONObject booker = user == null ? null : user.optJSONObject("booker");
        if (booker != null) data.put("booker", booker);
        return data;
    }

    private JSONArray calendar(Request req) throws Exception {
        JSONObject deal = dealOnSale(req);
        JSONObject pkg = null;
        for (JSONObject p : packages(deal)) {
            if (dated(p) && p.optString("c_id").equals(req.param("c_id"))) pkg = p;
        }
        if (pkg == null) throw new Refusal(-1, "该套餐没有日历");
        JSONArray months = new JSONArray();
        JSONObject month = null;
        for (LocalDate day : saleDays(pkg)) {
            String mons = String.format("%04d-%02d", day.getYear(), day.getMonthValue());
            if (month == null || !month.optString("mons").equals(mons)) {
                month = new JSONObject().put("mons", mons).put("days", new JSONArray());
                months.put(month);
            }
            month.getJSONArray("days").put(new JSONObject()
                    .put("date", day.toString())
                    .put("c_id", pkg.optString("c_id") + "-" + day.format(DAY))
                    .put("price", Catalog.num(pkg.optDouble("price")))
                    .put("inventory", stock(pkg)));
        }
        return months;
    }

    private JSONObject inventory(Request req, Map<Integer, Integer> wanted) throws Exception {
        JSONObject deal = dealOnSale(req);
        Leaf leaf = leaf(deal, req.param("c_id"));
        if (leaf == null) throw new Refusal(-1, "所选日期或套餐不可预订");
        List<Item> items = items(leaf.pkg);
        int stock = stock(leaf.pkg);
        Quote q = quote(items, stock, wanted);
        boolean rooms = roomItem(items) != null;
        JSONArray rows = new JSONArray();
        for (Item it : items) {
            JSONObject r = new JSONObject()
                    .put("type", it.type)
                    .put("name", it.name)
                    .put("single_price", Catalog.num(it.price))
                    .put("is_uploaded", rooms ? 1 : 0);
            if (it.type == 0) {
                r.put("inventory", -1).put("min_pieces", q.rooms).put("max_pieces", q.rooms);
            } else {
                r.put("inventory", stock).put("min_pieces", it.min).put("max_pieces", Math.min(it.max, stock));
            }
            rows.put(r);
        }
        return new JSONObject()
                .put("price", Catalog.num(q.total()))
                .put("room_balance", Catalog.num(q.roomBalance))
                .put("app_special_price", "0")
                .put("booking_items", rows);
    }

    /** json_list / itemlist: [{type, amount}] → type → amount (repeats add up). */
    private static Map<Integer, Integer> amounts(String json) throws Refusal {
        try {
            return amounts(new JSONArray(json == null ? "[]" : json));
        } catch (JSONException e) {
            throw new Refusal(-1, "预订数量有误");
        }
    }

    private static Map<Integer, Integer> amounts(JSONArray a) {
        Map<Integer, Integer> out = new LinkedHashMap<>();
        for (JSONObject o : Catalog.objects(a)) {
            int type = o.optInt("type");
            out.put(type, (out.containsKey(type) ? out.get(type) : 0) + o.optInt("amount"));
        }
        return out;
    }

    // ---- orders and bargain orders ----

    /** One entry of an order: a leaf with its checked counts. */
    private static final class Line {
        final Leaf leaf;
        final Quote quote;

        Line(Leaf leaf, Quote quote) {
            this.leaf = leaf;
            this.quote = quote;
        }
    }

    private static List<Line> lines(JSONObject deal, String list, int most) throws Refusal {
        JSONArray a;
        try {
            a = new JSONArray(list == null ? "" : list);
        } catch (JSONException e) {
            throw new Refusal(-1, "请选择要预订的商品");
        }
        if (a.length() == 0) throw new Refusal(-1, "请选择要预订的商品");
        if (a.length() > most) throw new Refusal(-1, "一次最多预订" + most + "项");
        List<Line> out = new ArrayList<>();
        for (JSONObject e : Catalog.objects(a)) {
            Leaf leaf = leaf(deal, e.optString("c_id"));
            if (leaf == null) throw new Refusal(-1, "所选日期或套餐不可预订");
            Map<Integer, Integer> wanted = amounts(e.optJSONArray("itemlist"));
            List<Item> items = items(leaf.pkg);
            for (int type : wanted.keySet()) {
                boolean known = false;
                for (Item it : items) known |= it.type == type;
                if (!known) throw new Refusal(-1, "预订项有误");
            }
            for (Item it : items) {
                if (it.type == 0) continue;
                int n = wanted.containsKey(it.type) ? wanted.get(it.type) : 0;
                if (n < it.min) throw new Refusal(-1, it.name + "至少预订" + it.min + "份");
                if (n > it.max) throw new Refusal(-1, it.name + "最多可预订" + it.max + "份");
            }
            Quote q = quote(items, Integer.MAX_VALUE, wanted);
            if (q.units == 0) throw new Refusal(-1, "请选择预订数量");
            out.add(new Line(leaf, q));
        }
        return out;
    }

    private static JSONObject booker(Request req) throws Exception {
        String name = req.param("booker_name", "").trim();
        String tel = req.param("booker_tel", "").trim();
        if (name.isEmpty() || tel.isEmpty()) throw new Refusal(-1, "请添加预订人信息");
        return new JSONObject().put("booker_name", name).put("booker_tel", tel)
                .put("booker_email", req.param("booker_email", "")).put("booker_wechat", req.param("booker_wechat", ""));
    }

    /** A good as the app reads it (and as Orders keeps it). */
    private static JSONObject good(JSONObject deal, Line line) throws Exception {
        Leaf leaf = line.leaf;
        Quote q = line.quote;
        JSONArray category = new JSONArray();
        if (!leaf.pkg.optString("group").isEmpty()) category.put(leaf.pkg.optString("group"));
        category.put(leaf.pkg.optString("name"));
        if (leaf.date != null) category.put(leaf.date.toString());
        JSONArray items = new JSONArray();
        JSONArray priceList = new JSONArray();
        for (Item it : items(leaf.pkg)) {
            int n = it.type == 0 ? q.rooms : q.amounts.get(it.type);
            if (n <= 0) continue;
            items.put(new JSONObject().put("type", it.type).put("name", it.name).put("amount", n)
                    .put("single_price", Catalog.num(it.price)));
            if (it.type != 0) {
                priceList.put(new JSONObject().put("name", it.name + " ×" + n)
                        .put("price", "￥" + Catalog.num(round(n * it.price))));
            }
        }
        return new JSONObject()
                .put("c_id", leaf.cId)
                .put("pkg", leaf.pkg.optString("c_id"))
                .put("date", leaf.date == null ? "" : leaf.date.toString())
                .put("category", category)
                .put("items", items)
                .put("amount", q.units)
                .put("price", q.price)
                .put("room_amount", q.rooms)
                .put("room_balance", q.roomBalance)
                .put("total", q.total())
                .put("price_list", priceList);
    }

    private JSONObject submit(Request req, boolean asBargain) throws Exception {
        JSONObject user = s.currentUser(req);
        if (user == null) throw new Refusal(-1, "请先登录");
        JSONObject deal = dealOnSale(req);
        if (asBargain && !bargain(deal)) throw new Refusal(-1, "该商品不支持砍价");
        List<Line> lines = lines(deal, req.param("list"), asBargain ? 1 : CART_MAX);
        JSONObject booker = booker(req);
        JSONArray goods = new JSONArray();
        double total = 0;
        for (Line l : lines) {
            JSONObject g = good(deal, l);
            goods.put(g);
            total = round(total + g.optDouble("total"));
        }
        JSONObject discount = asBargain ? privilege(user, req.param("discount_id", "")) : null;
        JSONObject order;
        synchronized (s.dataObject("deals.json")) {
            if (discount != null && discount.optInt("used") != 0) throw new Refusal(-1, "所选特权不可用");
            Map<JSONObject, Integer> units = new LinkedHashMap<>();
            for (Line l : lines) units.put(l.leaf.pkg, (units.containsKey(l.leaf.pkg) ? units.get(l.leaf.pkg) : 0) + l.quote.units);
            for (Map.Entry<JSONObject, Integer> e : units.entrySet()) {
                if (e.getValue() > stock(e.getKey())) {
                    throw new Refusal(-1, e.getKey().optString("name") + "库存不足，仅剩" + stock(e.getKey()) + "份");
                }
            }
            for (Map.Entry<JSONObject, Integer> e : units.entrySet()) {
                e.getKey().put("stock", stock(e.getKey()) - e.getValue());
            }
            order = Orders.of(s).create(user.optString("uid"), deal, asBargain ? "bargain" : "normal",
                    asBargain ? Orders.BARGAINING : Orders.UNPAID, booker, goods, total);
            if (discount != null) discount.put("used", 1);
        }
        JSONObject data = new JSONObject().put("trade_id", order.optString("trade_id"));
        if (!asBargain) return data;

        boolean useHoney = "1".equals(req.param("use_honey"));
        JSONObject honey = honey(user, total);
        order.put("bargain", new JSONObject()
                .put("use_honey", useHoney ? 1 : 0)
                .put("honey_count", useHoney ? honey.optInt("honey_count") : 0)
                .put("honey_price", useHoney ? honey.optString("honey_price") : "0")
                .put("discount_id", discount == null ? "" : discount.optString("id"))
                .put("discount", discount == null ? JSONObject.NULL : new JSONObject(discount.toString()))
                .put("coupon_code", req.param("coupon_code", ""))
                .put("total_times", deal.optInt("bargain_times", 10))
                .put("times", 0)
                .put("cut", 0));
        String title = deal.optString("top_name");
        return data.put("share", new JSONObject()
                .put("share_des", "帮我砍一刀：" + title)
                .put("content", "我在砍价购买「" + title + "」，快来帮我砍一刀！")
                .put("qq_title", "帮我砍一刀")
                .put("weibo_title", "帮我砍一刀：" + title)
                .put("img", cat.dealImg(deal))
                .put("channel", new JSONArray().put("1").put("2").put("3").put("4"))
                .put("url", s.url() + "/sales/bargain.php?trade_id=" + order.optString("trade_id")));
    }

    /**
     * The user's privilege of that id in discounts.json that is not spent yet (null for none chosen);
     * another one is refused. An order made with it spends it.
     */
    private JSONObject privilege(JSONObject user, String id) throws Exception {
        if (id.isEmpty()) return null;
        for (JSONObject d : Catalog.objects(s.dataObject("discounts.json").optJSONArray("discounts"))) {
            if (d.optString("id").equals(id) && d.optString("uid").equals(user.optString("uid")) && d.optInt("used") == 0) {
                return d;
            }
        }
        throw new Refusal(-1, "所选特权不可用");
    }

    /** The honey a user may spend on a total: {honey_count, honey_price}. */
    private static JSONObject honey(JSONObject user, double total) throws Exception {
        int have = user == null ? 0 : Math.max(0, user.optInt("honey"));
        int usable = (int) Math.min(have, Math.floor(total / HONEY_VALUE + 1e-9));
        return new JSONObject().put("honey_count", usable).put("honey_price", Catalog.num(round(usable * HONEY_VALUE)));
    }

    private JSONObject bargainInfo(Request req) throws Exception {
        JSONObject deal = dealOnSale(req);
        if (!bargain(deal)) throw new Refusal(-1, "该商品不支持砍价");
        Line line = lines(deal, req.param("list"), 1).get(0);
        JSONObject good = good(deal, line);
        int times = deal.optInt("bargain_times", 10);
        JSONObject user = s.currentUser(req);
        // The coupon the server preselects: the user's best that fits (Coupons); {} = none fits.
        List<JSONObject> fit = user == null ? new ArrayList<>()
                : Coupons.of(s).fitting(user.optString("uid"), deal.optLong("id"), line.quote.total());
        return new JSONObject()
                .put("title", deal.optString("top_name"))
                .put("product_bargainfo", "邀请" + times + "位好友帮砍，最多可砍" + Catalog.num(deal.optDouble("bargain_max", 0)) + "元")
                .put("product_icon", cat.dealImg(deal))
                .put("product_url", cat.dealUrl(deal))
                .put("total_fee", Catalog.num(line.quote.total()))
                .put("app_special_price", "0")
                .put("exchange_honey", honey(user, line.quote.total()))
                .put("coupon", fit.isEmpty() ? new JSONObject() : new JSONObject()
                        .put("coupon_code", fit.get(0).optString("code")).put("coupon_price", fit.get(0).optString("amount")))
                .put("bargain_rule", new JSONObject().put("title", "砍价规则").put("content",
                        "<p>1. 提交后订单进入砍价中，分享给好友帮砍；</p><p>2. 最多" + times
                                + "位好友可帮砍，每人随机砍掉一部分；</p><p>3. 砍价结束后按砍后价格付款。</p>"))
                .put("goods", new JSONArray().put(good));
    }

    // ---- the booker ----

    private static final class Code {
        final String code;
        final long at;

        Code(String code, long at) {
            this.code = code;
            this.at = at;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Code> codes(StubServer s) {
        return (Map<String, Code>) s.state.computeIfAbsent("booking.sms_codes", k -> new ConcurrentHashMap<String, Code>());
    }

    private Object sendCode(Request req) throws Exception {
        String tel = req.param("tel_number", "").trim();
        if (!PHONE.matcher(tel).matches()) throw new Refusal(0, "请输入正确的手机号");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes(s).put(tel, new Code(code, System.currentTimeMillis()));
        System.err.println("[stubserver] SMS to " + tel + ": 验证码 " + code);
        return null;
    }

    private JSONObject updateBooker(Request req) throws Exception {
        String name = req.param("name", "").trim();
        String tel = req.param("tel", "").trim();
        String email = req.param("email", "").trim();
        String captcha = req.param("captcha", "").trim();
        if (name.isEmpty()) throw new Refusal(0, "请填写姓名");
        if (!PHONE.matcher(tel).matches()) throw new Refusal(0, "请填写正确的手机号");
        if (!MAIL.matcher(email).matches()) throw new Refusal(0, "请填写正确邮箱");

        JSONObject user = s.currentUser(req);
        JSONObject kept = user == null ? null : user.optJSONObject("booker");
        boolean needCode = user == null || kept == null || !tel.equals(kept.optString("booker_tel"));
        if (needCode || !captcha.isEmpty()) {
            Code c = codes(s).get(tel);
            if (captcha.isEmpty()) throw new Refusal(0, "请输入短信验证码");
            if (c == null || !c.code.equals(captcha)) throw new Refusal(0, "验证码错误");
            if (System.currentTimeMillis() - c.at > CODE_MINUTES * 60_000L) throw new Refusal(0, "验证码已过期，请重新获取");
        }

        JSONObject account;
        if (user == null) {
            account = signIn(name, tel, email);
            user = findUser("uid", account.optString("uid"));
        } else {
            account = new JSONObject()
                    .put("uid", user.optString("uid"))
                    .put("uname", user.optString("uname"))
                    .put("ulogo", user.optString("ulogo"))
                    .put("ugender", user.optInt("ugender", 2))
                    .put("oauth_token", req.param("oauth_token", ""))
                    .put("oauth_token_secret", "");
        }
        JSONObject booker = new JSONObject().put("booker_name", name).put("booker_tel", tel)
                .put("booker_email", email).put("booker_wechat", req.param("wechat", "").trim());
        synchronized (users()) {
            user.put("booker", booker);
        }
        codes(s).remove(tel);
        return new JSONObject()
                .put("uid", Integer.parseInt(account.optString("uid")))
                .put("uname", account.optString("uname"))
                .put("ulogo", account.optString("ulogo"))
                .put("gender", account.optInt("ugender", 2))
                .put("oauth_token", account.optString("oauth_token"))
                .put("oauth_token_secret", account.optString("oauth_token_secret"));
    }

    /**
     * Signs a guest in after the phone was checked: the account with that phone (through
     * oauth/access_token with its own password), else a new account (through oauth/register)
     * that keeps the phone. Returns the login module's baseinfo.
     */
    private JSONObject signIn(String name, String tel, String email) throws Exception {
        JSONObject user = findUser("phone", tel);
        JSONObject reply;
        if (user != null) {
            reply = post("/oauth/access_token", "x_auth_username=" + Catalog.enc(user.optString("email"))
                    + "&x_auth_password=" + Catalog.enc(base64(user.optString("password"))));
        } else {
            byte[] secret = new byte[12];
            RANDOM.nextBytes(secret);
            reply = post("/oauth/register", "name=" + Catalog.enc(name) + "&email=" + Catalog.enc(email)
                    + "&pass=" + Catalog.enc(base64(Base64.getEncoder().encodeToString(secret))));
        }
        if (reply.optInt("status") != 1) {
            throw new Refusal(0, user == null ? reply.optString("info") + "，请先登录" : reply.optString("info"));
        }
        JSONObject base = reply.getJSONObject("data").getJSONObject("baseinfo");
        if (user == null) {
            JSONObject made = findUser("uid", base.optString("uid"));
            synchronized (users()) {
                made.put("phone", tel);
            }
        }
        return base;
    }

    /** users.json's accounts (the login module adds to them; both lock this array). */
    private JSONArray users() {
        return s.dataObject("users.json").optJSONArray("users");
    }

    private JSONObject findUser(String field, String value) {
        JSONArray users = users();
        synchronized (users) {
            for (JSONObject u : Catalog.objects(users)) if (u.optString(field).equals(value)) return u;
        }
        return null;
    }

    /** A form POST to this same server (the login module's routes). */
    private JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.url() + path).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(Request.readAll(in), StandardCharsets.UTF_8));
            }
        } finally {
            c.disconnect();
        }
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
