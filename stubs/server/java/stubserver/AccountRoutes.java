// Stand-in replacement server for the app's backend (which can't be had): the signed-in user's
// account requests of the settings screens (sign out, profile edit, feedback). What they change is
// kept in memory while the server runs.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * account/logout             POST: forgets the request's user token (LoginRoutes' "login.signOut"),
 *                            answers {status 1, data{uid}}; without a signed-in user status 0.
 * assist/update_user_info    multipart POST, signed-in user only: field name (trimmed, not empty)
 *                            and file part avatar. Keeps the new uname and, when a file came, the
 *                            image (served at avatar/<uid>_<n>.<ext>) as the user's ulogo; answers
 *                            data{name, logo} (the user's values after the change).
 * assist/report_suggestion   POST content (not blank): kept in the user's (or the guests') list
 *                            "suggestions" of users.json records / state "account.guestSuggestions";
 *                            answers data{response{id, create_time "yyyy-MM-dd HH:mm", content}}.
 * avatar/*                   the kept avatar images.
 * Errors: {"status":0,"info":"<why>"}.
 */
public final class AccountRoutes implements Routes {

    private StubServer server;
    /** Kept avatars: file name → {content type, bytes}. */
    private final Map<String, Object[]> avatars = new ConcurrentHashMap<>();
    private final JSONArray guestSuggestions = new JSONArray();

    @Override
    public void register(StubServer s) {
        server = s;
        s.state.put("account.guestSuggestions", guestSuggestions);
        s.route("account/logout", this::logout);
        s.route("assist/update_user_info", this::updateUserInfo);
        s.route("assist/report_suggestion", this::reportSuggestion);
        s.route("avatar/*", req -> {
            Object[] a = avatars.get(req.key.substring(req.key.indexOf('/') + 1));
            return a == null ? Response.notFound(req.path) : Response.bytes((String) a[0], (byte[]) a[1]);
        });
    }

    @SuppressWarnings("unchecked")
    private Response logout(Request req) throws Exception {
        JSONObject user = server.currentUser(req);
        if (user == null) return error("未登录");
        JSONObject answer = server.envelope(req, new JSONObject().put("uid", user.optString("uid")));
        Consumer<String> signOut = (Consumer<String>) server.state.get("login.signOut");
        if (signOut != null) signOut.accept(req.param("oauth_token"));
        return Response.json(answer);
    }

    private Response updateUserInfo(Request req) throws Exception {
        JSONObject user = server.currentUser(req);
        if (user == null) return error("请先登录");
        String name = req.param("name", "").trim();
        if (name.isEmpty()) return error("昵称不能为空");
        Request.FilePart avatar = null;
        for (Request.FilePart f : req.files()) {
            if ("avatar".equals(f.field) && f.data.length > 0) avatar = f;
        }
        synchronized (user) {
            user.put("uname", name);
            if (avatar != null) {
                String type = avatar.contentType == null ? "image/jpeg" : avatar.contentType;
                String file = user.optString("uid") + "_" + (avatars.size() + 1) + (type.contains("png") ? ".png" : ".jpg");
                avatars.put(file, new Object[]{type, avatar.data});
                user.put("ulogo", server.url() + "/avatar/" + file);
            }
        }
        JSONObject data = new JSONObject().put("name", user.optString("uname")).put("logo", user.optString("ulogo"));
        return Response.json(server.envelope(req, data));
    }

    private Response reportSuggestion(Request req) throws Exception {
        String content = req.param("content", "");
        if (content.trim().isEmpty()) return error("内容不能为空");
        JSONObject user = server.currentUser(req);
        JSONArray list;
        if (user == null) {
            list = guestSuggestions;
        } else {
            synchronized (user) {
                list = user.optJSONArray("suggestions");
                if (list == null) user.put("suggestions", list = new JSONArray());
            }
        }
        JSONObject row;
        synchronized (list) {
            row = new JSONObject()
                    .put("id", list.length() + 1)
                    .put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()))
                    .put("content", content);
            list.put(row);
        }
        return Response.json(server.envelope(req, new JSONObject().put("response", row)));
    }

    private static Response error(String info) throws Exception {
        return Response.json(new JSONObject().put("status", 0).put("info", info));
    }
}
