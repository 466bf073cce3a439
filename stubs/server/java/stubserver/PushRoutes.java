// Stand-in replacement server for the app's backend (which can't be had): the push registration
// and the daily punch card. What they change is kept in memory while the server runs.
package stubserver;

import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * assist/update_token   POST channel_id, user_id (the push service's ids) and device_id (both
 *                       receivers' paths, mfwapp2/ and app2/, end in these segments). Keeps them
 *                       per device in state "push.tokens" (device_id → {device_id, channel_id,
 *                       user_id, uid: the signed-in user or ""}); a later call for the same device
 *                       replaces them. Answers the envelope with data = the kept record. Any of
 *                       the three empty: status 0.
 * home/daka             POST, signed-in user only: the first punch of a day (server's date) adds
 *                       DAKA_COINS to the user's "coins" in users.json (kept with "daka_date") and
 *                       answers the envelope with data{coins, coin (the same new total, the name
 *                       the older my-home reads), added}; a second punch that day
 *                       answers status 0.
 * Errors: {"status":0,"info":"<why>"}.
 */
public final class PushRoutes implements Routes {

    /** What one punch adds (the app says "1000大洋入账"). */
    public static final int DAKA_COINS = 1000;

    private StubServer server;
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer s) {
        server = s;
        s.state.put("push.tokens", tokens);
        s.route("assist/update_token", this::updateToken);
        s.route("home/daka", this::daka);
    }

    private Response updateToken(Request req) throws Exception {
        String deviceId = req.param("device_id");
        String channelId = req.param("channel_id");
        String userId = req.param("user_id");
        if (empty(deviceId) || empty(channelId) || empty(userId)) {
            return error("缺少参数");
        }
        JSONObject user = server.currentUser(req);
        JSONObject record = new JSONObject()
                .put("device_id", deviceId)
                .put("channel_id", channelId)
                .put("user_id", userId)
                .put("uid", user == null ? "" : user.optString("uid"));
        tokens.put(deviceId, record);
        return Response.json(server.envelope(req, record));
    }

    private Response daka(Request req) throws Exception {
        JSONObject user = server.currentUser(req);
        if (user == null) return error("未登录");
        String today = LocalDate.now().toString();
        int coins;
        synchronized (user) {
            if (today.equals(user.optString("daka_date"))) return error("今天已经打过卡了");
            coins = user.optInt("coins") + DAKA_COINS;
            user.put("coins", coins);
            user.put("daka_date", today);
        }
        return Response.json(server.envelope(req,
                new JSONObject().put("coins", coins).put("coin", coins).put("added", DAKA_COINS)));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Response error(String info) throws Exception {
        return Response.json(new JSONObject().put("status", 0).put("info", info));
    }
}
