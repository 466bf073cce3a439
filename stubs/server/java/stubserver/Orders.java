// Stand-in replacement server for the app's backend (which can't be had): the orders made while it
// runs, kept in memory and shared by the routes that create, pay, list and refund them.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One store per server: Orders.of(server). Each order is a JSONObject (modules may add fields):
 *   trade_id   "yyyyMMdd" + 5 digits, unique per server
 *   uid        the buyer (a uid of users.json)
 *   sales_id   the deal's id (long); title: the deal's top_name
 *   kind       "normal" (fit/submitorder) or "bargain" (fit/submitbargainorder)
 *   status     UNPAID or BARGAINING when made, later PAID, CANCELLED, REFUNDED (one numbering for all routes:
 *              the detail page colours 2 green, 3 and 4 grey, others pink)
 *   created    ms since the epoch
 *   booker     {booker_name, booker_tel, booker_email, booker_wechat}
 *   goods      [{c_id (the booked leaf), pkg (the package's c_id in deals.json), date ("yyyy-MM-dd",
 *              "" for an undated package), category [names, as the app shows them],
 *              items [{type, name, amount, single_price}] (type 0 = rooms, its amount the rooms),
 *              amount (units of the types other than 0), price (those units' sum),
 *              room_amount, room_balance, total (price + room_balance)}]
 *   total_fee  the sum of the goods' totals
 *   bargain    (kind "bargain" only) {use_honey 0/1, honey_count, honey_price (what the honey is
 *              worth on this order), discount_id and discount (the privilege of discounts.json it
 *              spent, or "" and null), coupon_code (as the app chose it; "" = none), total_times,
 *              times, cut (how many friends may cut, have cut, and by how much)}
 * Stock: an order's units are taken from its packages' stock when it is made (BookingRoutes);
 * restock(order) gives them back (a cancel or refund).
 */
public final class Orders {
    public static final int UNPAID = 1;
    public static final int PAID = 2;
    /** Closed unpaid (orders.json); REFUNDED: every unit refunded (OrderRoutes). */
    public static final int CANCELLED = 3;
    public static final int REFUNDED = 4;
    public static final int BARGAINING = 8;

    private final StubServer s;
    private final List<JSONObject> orders = new ArrayList<>();
    private final AtomicInteger counter = new AtomicInteger();

    private Orders(StubServer s) {
        this.s = s;
    }

    /** The store of a server. */
    public static Orders of(StubServer s) {
        return (Orders) s.state.computeIfAbsent("orders", k -> new Orders(s));
    }

    /** Keeps a new order (trade_id, created, status filled in) and returns it. */
    public JSONObject create(String uid, JSONObject deal, String kind, int status, JSONObject booker,
                             JSONArray goods, double totalFee) throws Exception {
        String tradeId = new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%05d", counter.incrementAndGet());
        JSONObject o = new JSONObject()
                .put("trade_id", tradeId)
                .put("uid", uid)
                .put("sales_id", deal.optLong("id"))
                .put("title", deal.optString("top_name"))
                .put("kind", kind)
                .put("status", status)
                .put("created", System.currentTimeMillis())
                .put("booker", booker)
                .put("goods", goods)
                .put("total_fee", totalFee);
        synchronized (orders) {
            orders.add(o);
        }
        return o;
    }

    public JSONObject get(String tradeId) {
        synchronized (orders) {
            for (JSONObject o : orders) if (o.optString("trade_id").equals(tradeId)) return o;
        }
        return null;
    }

    /** Forgets an order (sales/del_order); false when there is none of that trade_id. */
    public boolean remove(String tradeId) {
        synchronized (orders) {
            return orders.removeIf(o -> o.optString("trade_id").equals(tradeId));
        }
    }

    /** A user's orders, newest first. */
    public List<JSONObject> ofUser(String uid) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (orders) {
            for (JSONObject o : orders) if (o.optString("uid").equals(uid)) out.add(0, o);
        }
        return out;
    }

    /** Every order, oldest first. */
    public List<JSONObject> all() {
        synchronized (orders) {
            return new ArrayList<>(orders);
        }
    }

    /** Gives the order's units back to its packages' stock. */
    public void restock(JSONObject order) throws Exception {
        JSONObject deal = new Catalog(s).deal(order.optLong("sales_id"));
        if (deal == null) return;
        synchronized (s.dataObject("deals.json")) {
            for (JSONObject g : Catalog.objects(order.optJSONArray("goods"))) {
                for (JSONObject p : Catalog.objects(deal.optJSONArray("packages"))) {
                    if (p.optString("c_id").equals(g.optString("pkg"))) {
                        p.put("stock", p.optInt("stock") + g.optInt("amount"));
                    }
                }
            }
        }
    }
}
