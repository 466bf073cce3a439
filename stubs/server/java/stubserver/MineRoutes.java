// Stand-in replacement server for the app's backend (which can't be had): the older home's trip plan
// (fragment.MfwFragment), computed from tripplan.json and destinations.json. The older my-home's
// check-in (home/daka) is PushRoutes'; its profile and lists are the personal home's routes.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * home/welcome         → data: hot [{id, name}] (the cities of destinations.json marked hot, in tree
 *                        order), modules [{text, type, url, icon, alert}] (tripplan.json; a module's
 *                        alert is "" once the requester has removed it), bg_image.
 * assist/remove_alert  POST type: the requester (the signed-in user, or all guests together) has seen
 *                        that module's alert → data {type}; no type: status 0.
 */
public final class MineRoutes implements Routes {

    private StubServer server;
    /** Per requester (uid, "" for guests): the module types whose alert is removed. */
    private final Map<String, Set<String>> removed = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer s) {
        server = s;
        s.state.put("mine.removedAlerts", removed);
        s.route("home/welcome", this::welcome);
        s.route("assist/remove_alert", this::removeAlert);
    }

    private String requester(Request req) {
        JSONObject user = server.currentUser(req);
        return user == null ? "" : user.optString("uid");
    }

    private Response welcome(Request req) throws Exception {
        JSONObject plan = server.dataObject("tripplan.json");
        Set<String> seen = removed.getOrDefault(requester(req), Set.of());
        JSONArray modules = new JSONArray();
        JSONArray given = plan.getJSONArray("modules");
        for (int i = 0; i < given.length(); i++) {
            JSONObject m = new JSONObject(given.getJSONObject(i).toString());
            if (seen.contains(m.optString("type"))) m.put("alert", "");
            modules.put(m);
        }
        JSONArray hot = new JSONArray();
        hotCities(server.dataObject("destinations.json").getJSONArray("tree"), hot);
        return Response.json(server.envelope(req, new JSONObject()
                .put("hot", hot).put("modules", modules).put("bg_image", plan.optString("bg_image"))));
    }

    private static void hotCities(JSONArray nodes, JSONArray out) throws Exception {
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject n = nodes.getJSONObject(i);
            if (n.has("id") && n.optBoolean("hot")) {
                out.put(new JSONObject().put("id", n.getInt("id")).put("name", n.getString("name")));
            }
            JSONArray sub = n.optJSONArray("sub_type");
            if (sub != null) hotCities(sub, out);
        }
    }

    private Response removeAlert(Request req) throws Exception {
        String type = req.param("type");
        if (type == null || type.trim().isEmpty()) {
            return Response.json(new JSONObject().put("status", 0).put("info", "缺少参数"));
        }
        removed.computeIfAbsent(requester(req), k -> ConcurrentHashMap.newKeySet()).add(type);
        return Response.json(server.envelope(req, new JSONObject().put("type", type)));
    }
}
