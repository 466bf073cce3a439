// Stand-in replacement server for the app's backend (which can't be had): the login SDK's sign-in
// endpoints, as a plain stand-in. Accounts come from users.json and the ones registered while it runs
// are kept in memory; passwords are checked; every answer carries the envelope the SDK reads.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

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
 *
 * login/connect.php   third-party sign-in (UniLoginBy3rdRequestModel), step chosen by t. No real
 *                     third party is asked: a platform account is the pair origin+appuid (with a
 *                     non-empty token), bound to a user through that user's "connect" list.
 *   t=vCheck          a bound pair: the user signed in (extinfo.bang 1). An unknown pair: status 1
 *                     with extinfo.bang 0 and the platform's name/logo, so the SDK opens its
 *                     completion screen.
 *   t=vBangCheckMail  email → data{email, exist: 1 when an account has it, else 0}.
 *   t=vCheckMailSend  email of an account → a new 6-digit code "mailed" to it: kept for that email
 *                     and put in the outbox (state "login.outbox": a List of {to, subject, text},
 *                     also printed on stderr), answered with status/info only.
 *   t=vBang           binds the pair to an account and signs it in (bang 1): with pass (plain
 *                     text) the account of email whose password matches; with captcha the account
 *                     of email whose last mailed code it is (used once); with neither a new account
 *                     for an email nobody has, named name (the platform nickname), logo its avatar.
 * Sign-out: state "login.signOut" holds a Consumer<String> that forgets a user token (AccountRoutes
 * calls it for account/logout).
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
    /** The last code mailed to each email (lower case), for vBang with a captcha. */
    private final Map<String, String> mailCodes = new ConcurrentHashMap<>();
    private final List<JSONObject> outbox = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random();

    @Override
    public void register(StubServer s) {
        server = s;
        s.setUserResolver(req -> {
            Token t = tokens.get(req.param("oauth_token", ""));
            return t == null || "0".equals(t.uid) ? null : findUser("uid", t.uid);
        });
        s.route("oauth/access_token", req -> withUuid(req, login(req)));
        s.route("oauth/register", req -> withUuid(req, register(req)));
        s.route("login/connect.php", req -> withUuid(req, connect(req)));
        s.state.put("login.outbox", outbox);
        s.state.put("login.signOut", (Consumer<String>) token -> {
            if (token != null) tokens.remove(token);
        });
    }

    private JSONObject login(Request req) throws Exception {
        String email = req.param("x_auth_username", "").trim();
        String password = decodePassword(req.param("x_auth_password", ""));
        if (email.isEmpty() && password.isEmpty()) {
            JSONObject guest = new JSONObject().put("uid", "0");
            return ok("游客", account(guest, newToken("0")));
        }
        JSONObject user = findUser("email", email);
        if (user == null || password == null || user.optString("password").isEmpty()
                || !password.equals(user.optString("password"))) {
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
            String uid = String.valueOf(maxUid(users) + 1);
            user = new JSONObject().put("uid", uid).put("uname", name).put("email", email)
                    .put("password", password).put("ulogo", server.img("user_" + uid)).put("urank", 1)
                    .put("ucity", "").put("uintro", "").put("ugender", 2);
            users.put(user);
        }
        return ok("注册成功", account(user, newToken(user.getString("uid"))));
    }

    // ---- third-party sign-in (login/connect.php) ----

    private JSONObject connect(Request req) throws Exception {
        String t = req.param("t", "");
        switch (t) {
            case "vBangCheckMail": {
                String email = req.param("email", "").trim();
                if (!isEmail(email)) return error("邮箱格式不正确");
                return ok("", new JSONObject().put("email", email).put("exist", findUser("email", email) == null ? 0 : 1));
            }
            case "vCheckMailSend":
                return sendMailCode(req.param("email", "").trim());
            case "vCheck":
            case "vBang":
                break;
            default:
                return error("未知的操作");
        }
        String origin = req.param("origin", "").trim();
        String appuid = req.param("appuid", "").trim();
        if (origin.isEmpty() || appuid.isEmpty() || req.param("token", "").trim().isEmpty()) {
            return error("第三方帐号信息不完整");
        }
        if (t.equals("vCheck")) {
            JSONObject bound = boundUser(origin, appuid);
            if (bound != null) return ok("登录成功", account(bound, newToken(bound.getString("uid"))));
            JSONObject base = new JSONObject().put("uname", req.param("name", "")).put("ulogo", req.param("logo", ""));
            return ok("请补全信息", new JSONObject().put("baseinfo", base).put("extinfo", new JSONObject().put("bang", 0)));
        }
        return bind(req, origin, appuid);
    }

    private JSONObject sendMailCode(String email) throws Exception {
        if (!isEmail(email)) return error("邮箱格式不正确");
        if (findUser("email", email) == null) return error("该邮箱还没有注册");
        String code = String.format("%06d", random.nextInt(1000000));
        mailCodes.put(email.toLowerCase(), code);
        JSONObject mail = new JSONObject().put("to", email).put("subject", "绑定验证码")
                .put("text", "您的验证码是 " + code);
        outbox.add(mail);
        System.err.println("[stubserver] mail to " + email + ": " + mail.optString("text"));
        return ok("验证码已发送", null);
    }

    private JSONObject bind(Request req, String origin, String appuid) throws Exception {
        String email = req.param("email", "").trim();
        if (!isEmail(email)) return error("邮箱格式不正确");
        String pass = req.param("pass", "");
        String captcha = req.param("captcha", "").trim();
        JSONObject user = findUser("email", email);
        if (!pass.isEmpty()) {
            if (user == null || user.optString("password").isEmpty() || !pass.equals(user.optString("password"))) {
                return error("邮箱或密码错误");
            }
        } else if (!captcha.isEmpty()) {
            if (user == null || !captcha.equals(mailCodes.get(email.toLowerCase()))) return error("验证码错误");
            mailCodes.remove(email.toLowerCase());
        } else {
            if (user != null) return error("该邮箱已注册，请验证后绑定");
            String name = req.param("name", "").trim();
            if (name.isEmpty()) return error("昵称不能为空");
            JSONArray users = users();
            synchronized (users) {
                if (findUser("email", email) != null) return error("该邮箱已注册，请验证后绑定");
                String uid = String.valueOf(maxUid(users) + 1);
                String logo = req.param("logo", "").trim();
                user = new JSONObject().put("uid", uid).put("uname", name).put("email", email)
                        .put("password", "").put("ulogo", logo.isEmpty() ? server.img("user_" + uid) : logo)
                        .put("urank", 1).put("ucity", "").put("uintro", "").put("ugender", 2);
                users.put(user);
            }
        }
        synchronized (users()) {
            JSONObject other = boundUser(origin, appuid);
            if (other != null && other != user) return error("该第三方帐号已绑定其他帐号");
            if (other == null) {
                JSONArray connect = user.optJSONArray("connect");
                if (connect == null) user.put("connect", connect = new JSONArray());
                connect.put(new JSONObject().put("origin", origin).put("appuid", appuid));
            }
        }
        return ok("绑定成功", account(user, newToken(user.getString("uid"))));
    }

    /** The user whose "connect" list holds origin+appuid, or null. */
    private JSONObject boundUser(String origin, String appuid) {
        JSONArray users = users();
        synchronized (users) {
            for (int i = 0; i < users.length(); i++) {
                JSONArray connect = users.optJSONObject(i).optJSONArray("connect");
                for (int j = 0; connect != null && j < connect.length(); j++) {
                    JSONObject c = connect.optJSONObject(j);
                    if (origin.equals(c.optString("origin")) && appuid.equals(c.optString("appuid"))) {
                        return users.optJSONObject(i);
                    }
                }
            }
        }
        return null;
    }

    private static long maxUid(JSONArray users) {
        long max = 10000;
        for (int i = 0; i < users.length(); i++) {
            max = Math.max(max, users.optJSONObject(i).optLong("uid"));
        }
        return max;
    }

    private static boolean isEmail(String email) {
        int at = email.indexOf('@');
        return at > 0 && at < email.length() - 1;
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
        JSONObject o = new JSONObject().put("status", 1).put("info", info);
        return data == null ? o : o.put("data", data);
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
