// Stand-in replacement server for the app's backend (which can't be had): the login SDK's sign-in
// endpoints, as a plain stand-in. Accounts come from users.json and the ones registered while it runs
// are kept in memory; passwords are checked; every answer carries the envelope the SDK reads.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * oauth/access_token  POST x_auth_username (email), x_auth_password (Base64 of the password, as
 *                     UniLoginSDKBaseRequestModel.encryptPassword sends it). Both empty: a guest token
 *                     (account with uid "0"). Otherwise the account of that email if the password
 *                     matches, with a new user token; else status 0.
 * oauth/register      POST name, email, pass (Base64): keeps a new account in memory and answers it
 *                     signed in; an empty field or a known email gives status 0.
 * Answers: {"status":1,"info":"...","data":{"baseinfo":{uid,uname,ulogo,urank,oauth_token,
 * oauth_token_secret,ucity,uintro,ugender},"extinfo":{mddid,mddname,total,used,bang,m_bg_img}}} or
 * {"status":0,"info":"<why>"}. A request without an mfw_uuid cookie gets one (the SDK keeps it).
 * The signed-in user of any request is the one whose token it sends as oauth_token.
 * Signatures are not checked (the app has no consumer secret here).
 */
public final class LoginRoutes implements Routes {

    /** A token handed out: its secret and the uid it signs in ("0" for a guest). */
    private static final class Token {
        final String secret;
        final String uid;

        Token(String secret, String uid) {
            this.secret = secret;
            this.uid = uid;
        }
    }

    private StubServer server;
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer s) {
        server = s;
        s.setUserResolver(req -> {
            Token t = tokens.get(req.param("oauth_token", ""));
            return t == null || "0".equals(t.uid) ? null : findUser("uid", t.uid);
        });
        s.route("oauth/access_token", req -> withUuid(req, login(req)));
        s.route("oauth/register", req -> withUuid(req, register(req)));
    }

    private JSONObject login(Request req) throws Exception {
        String email = req.param("x_auth_username", "").trim();
        String password = decodePassword(req.param("x_auth_password", ""));
        if (email.isEmpty() && password.isEmpty()) {
            JSONObject guest = new JSONObject().put("uid", "0");
            return ok("游客", account(guest, newToken("0")));
        }
        JSONObject user = findUser("email", email);
        if (user == null || password == null || !password.equals(user.optString("password"))) {
            return error("邮箱或密码错误");
        }
        return ok("登录成功", account(user, newToken(user.getString("uid"))));
    }

    private JSONObject register(Request req) throws Exception {
        String name = req.param("name", "").trim();
        String email = req.param("email", "").trim();
        String password = decodePassword(req.param("pass", ""));
        if (name.isEmpty()) return error("用户名不能为空");
        if (email.isEmpty() || email.indexOf('@') <= 0) return error("邮箱格式不正确");
        if (password == null || password.isEmpty()) return error("密码不能为空");
        JSONArray users = users();
        JSONObject user;
        synchronized (users) {
            if (findUser("email", email) != null) return error("该邮箱已注册");
            long max = 10000;
            for (int i = 0; i < users.length(); i++) {
                max = Math.max(max, users.optJSONObject(i).optLong("uid"));
            }
            String uid = String.valueOf(max + 1);
            user = new JSONObject().put("uid", uid).put("uname", name).put("email", email)
                    .put("password", password).put("ulogo", server.img("user_" + uid)).put("urank", 1)
                    .put("ucity", "").put("uintro", "").put("ugender", 2);
            users.put(user);
        }
        return ok("注册成功", account(user, newToken(user.getString("uid"))));
    }

    /** The account as the SDK's UniLoginAccountModelItem reads it, signed in with the given token. */
    private JSONObject account(JSONObject user, String token) throws Exception {
        String uid = user.getString("uid");
        JSONObject base = new JSONObject()
                .put("uid", uid)
                .put("uname", user.optString("uname"))
                .put("ulogo", user.optString("ulogo"))
                .put("urank", user.optString("urank"))
                .put("oauth_token", token)
                .put("oauth_token_secret", tokens.get(token).secret)
                .put("ucity", user.optString("ucity"))
                .put("uintro", user.optString("uintro"))
                .put("ugender", user.optInt("ugender", 2));
        JSONObject ext = new JSONObject()
                .put("mddid", user.optString("mddid"))
                .put("mddname", user.optString("mddname"))
                .put("total", user.optString("total", "0"))
                .put("used", user.optString("used", "0"))
                .put("bang", "0".equals(uid) ? 0 : 1)
                .put("m_bg_img", "0".equals(uid) ? "" : server.img("bg_" + uid));
        return new JSONObject().put("baseinfo", base).put("extinfo", ext);
    }

    private String newToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(UUID.randomUUID().toString().replace("-", ""), uid));
        return token;
    }

    private JSONArray users() {
        return server.dataObject("users.json").optJSONArray("users");
    }

    /** The user whose field equals value (emails compared without case), or null. */
    private JSONObject findUser(String field, String value) {
        JSONArray users = users();
        synchronized (users) {
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.optJSONObject(i);
                String v = u.optString(field);
                if ("email".equals(field) ? v.equalsIgnoreCase(value) : v.equals(value)) return u;
            }
        }
        return null;
    }

    /** The password from its Base64 form; null when it is not Base64. */
    private static String decodePassword(String sent) {
        try {
            return new String(Base64.getDecoder().decode(sent.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static JSONObject ok(String info, JSONObject data) throws Exception {
        return new JSONObject().put("status", 1).put("info", info).put("data", data);
    }

    private static JSONObject error(String info) throws Exception {
        return new JSONObject().put("status", 0).put("info", info);
    }

    private static Response withUuid(Request req, JSONObject body) {
        Response r = Response.json(body);
        if (req.cookie("mfw_uuid") == null) {
            r.cookie("mfw_uuid", UUID.randomUUID().toString());
        }
        return r;
    }
}
