// Stand-in replacement server for the app's backend (which can't be had): routes that let the app's
// own HTTP clients be checked (what arrived, empty replies, cookies).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * check/echo     JSON of what came: method, path, key, query, form, fields, files [{field,name,type,size}],
 *                headers (names trimmed, lower-cased), cookies, body_length; sets cookie echo_seen=1.
 * check/empty    200 with an empty body.
 * check/status   the status given by ?code= (default 500) with a short text body.
 * check/setcookie  sets each query parameter as a cookie; answers {"set":{...}}.
 * check/cookie   {"cookie": the Cookie header as it came, "cookies": {...}}.
 */
public final class FrameworkRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        s.route("check/echo", req -> {
            JSONObject o = new JSONObject();
            o.put("method", req.method);
            o.put("path", req.path);
            o.put("key", req.key);
            o.put("query", multi(req.query()));
            o.put("form", multi(req.form()));
            o.put("fields", multi(req.fields()));
            JSONArray files = new JSONArray();
            for (Request.FilePart f : req.files()) {
                files.put(new JSONObject().put("field", f.field).put("name", f.fileName)
                        .put("type", f.contentType == null ? JSONObject.NULL : f.contentType).put("size", f.data.length));
            }
            o.put("files", files);
            o.put("headers", multi(req.headers()));
            o.put("cookies", new JSONObject(req.cookies()));
            o.put("body_length", req.body.length);
            return Response.json(o).cookie("echo_seen", "1");
        });
        s.route("check/empty", req -> Response.empty(200));
        s.route("check/status", req -> Response.text(req.intParam("code", 500), "status " + req.intParam("code", 500)));
        s.route("check/setcookie", req -> {
            JSONObject set = new JSONObject();
            Response r = Response.json("");
            for (Map.Entry<String, List<String>> e : req.query().entrySet()) {
                String v = e.getValue().isEmpty() ? "" : e.getValue().get(0);
                set.put(e.getKey(), v);
                r.cookie(e.getKey(), v);
            }
            return r.body(new JSONObject().put("set", set));
        });
        s.route("check/cookie", req -> Response.json(new JSONObject()
                .put("cookie", req.header("cookie") == null ? JSONObject.NULL : req.header("cookie"))
                .put("cookies", new JSONObject(req.cookies()))));
    }

    /** One value → string, several → array. */
    private static JSONObject multi(Map<String, List<String>> m) throws Exception {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, List<String>> e : m.entrySet()) {
            List<String> v = e.getValue();
            o.put(e.getKey(), v.size() == 1 ? v.get(0) : new JSONArray(v));
        }
        return o;
    }
}
