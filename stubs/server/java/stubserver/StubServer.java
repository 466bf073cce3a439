// Stand-in replacement server for the app's backend (which can't be had). It answers the app's
// requests from a small data set (stubs/server/data, on the class path under /stubserver/) and keeps
// what the app changes in memory while it runs.
//
// API (package stubserver):
//   StubServer s = StubServer.start(0);      // 0 = a free port; binds 127.0.0.1 (a small front,
//                                            //   HeaderFront, trims header names for the JDK server)
//   s.url()                                  // "http://127.0.0.1:PORT" (for -Dmfwapp.server / MfwApp)
//   s.stop();
//   java ... stubserver.StubServer [port]    // alone; port: args[0], -Dstubserver.port, else 8089;
//                                            //   prints the URL
// Routes are keyed on the path's LAST TWO segments ("fit/sales", "session.php/login"); a key "img/*"
// matches any last segment after "img". Unknown route: 404 with a short text body.
//   s.route("fit/sales", req -> Response.json(obj));        // Handler: Request -> Response
//   Request: method, path, key, body, header(name) (trimmed, case-insensitive), param(name) (query,
//     urlencoded form, multipart fields), intParam/doubleParam, params(name), files() (FilePart:
//     field, fileName, contentType, data), cookie(name), query()/form()/fields()/headers()/cookies().
//   Response.json(obj|text) / text(status, s) / bytes(type, data) / empty(status) / notFound(what),
//     then .status(n) .header(k, v) .cookie(name, value) .rawCookie("a=b; Path=/") .body(json).
//   s.startedAt                              // ms; the data's relative times (hours) count from here
//   s.img("deal_1")                          // "<url>/img/deal_1.png": a solid-colour PNG served by s
//   s.data("deals.json")                     // the file parsed once per server (JSONObject/JSONArray),
//                                            //   "${server}" in its strings replaced by url(); shared
//                                            //   and mutable: modules change it to keep state
//   s.state                                  // a shared map for other per-server state
//   s.setUserResolver(fn) / s.currentUser(req)   // the login module says who is signed in
//   s.envelope(req, data)                    // {"status":1,"info":"","data":…,"unread_*":n}
//   s.setUnreadCounter(fn)                   // who computes the unread counts (default users.json)
//   new Catalog(s)                           // deals, categories, campaigns, destination tree, cities
// Area modules implement Routes { void register(StubServer s); } and are listed in modules().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServer {

    /** Every area module; each registers its routes on every server started. */
    static List<Routes> modules() {
        return Arrays.asList(
                new FrameworkRoutes(),
                new HomeRoutes()
                , new LoginRoutes()
                , new AccountRoutes()
                , new SearchRoutes()
                , new SaleRoutes()
                , new BookingRoutes()
                , new HotelRoutes()
                , new OldHotelRoutes()
                , new PushRoutes()
                , new NoteRoutes()
                , new PayRoutes()
                , new OrderRoutes()
                , new SocialRoutes()
                , new OldSaleRoutes()
                , new MineRoutes()
                , new EventRoutes()
        );
    }

    private final HttpServer http;
    private final HeaderFront front;
    private final ExecutorService pool;
    private final String url;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Object> data = new ConcurrentHashMap<>();
    /** Shared per-server state for modules (sessions, counters, ...). */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    /** When this server started: the data's relative times (hours) count from here. */
    public final long startedAt = System.currentTimeMillis();
    private volatile Function<Request, JSONObject> userResolver = r -> null;
    private volatile Function<Request, int[]> unreadCounter = this::unreadOfUser;
    private volatile boolean log;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        front = new HeaderFront(port, http.getAddress().getPort(), pool);
        url = "http://127.0.0.1:" + front.port();
        route("img/*", req -> {
            String name = req.key.substring(req.key.indexOf('/') + 1);
            if (name.endsWith(".png")) name = name.substring(0, name.length() - 4);
            return Response.bytes("image/png", png(name, req.intParam("w", 160), req.intParam("h", 120)));
        });
        for (Routes m : modules()) m.register(this);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free one) with every module's routes. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public String url() {
        return url;
    }

    public int port() {
        return front.port();
    }

    public void stop() {
        front.close();
        http.stop(0);
        pool.shutdownNow();
    }

    /** Prints each request to stderr. */
    public StubServer log(boolean on) {
        log = on;
        return this;
    }

    /** Adds (or replaces) the handler of a route key: the path's last two segments, or "first/*". */
    public void route(String key, Handler h) {
        routes.put(key, h);
    }

    /** The URL of a placeholder PNG this server serves (a solid colour picked from the name). */
    public String img(String name) {
        return url + "/img/" + name + ".png";
    }

    /**
     * A data file from /stubserver/ parsed once per server: a JSONObject or JSONArray. "${server}" in
     * the text becomes url(). The same object is handed to every caller, so changes stay while the
     * server runs (synchronize on it when changing it).
     */
    public Object data(String file) {
        return data.computeIfAbsent(file, f -> {
            try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + f)) {
                if (in == null) throw new IllegalStateException("no data file /stubserver/" + f);
                String t = new String(Request.readAll(in), StandardCharsets.UTF_8).replace("${server}", url).trim();
                return t.startsWith("[") ? new JSONArray(t) : new JSONObject(t);
            } catch (Exception e) {
                throw new IllegalStateException("data file " + f + ": " + e, e);
            }
        });
    }

    public JSONObject dataObject(String file) {
        return (JSONObject) data(file);
    }

    public JSONArray dataArray(String file) {
        return (JSONArray) data(file);
    }

    /** The login module sets how a request's signed-in user is found (by its cookies). */
    public void setUserResolver(Function<Request, JSONObject> resolver) {
        userResolver = resolver == null ? r -> null : resolver;
    }

    /** The signed-in user of a request (an entry of users.json), or null. */
    public JSONObject currentUser(Request req) {
        return userResolver.apply(req);
    }

    /**
     * The common envelope the app's parsers read: {"status":1,"info":"","data":data} with the
     * unread counts (unread_sys_notice_num, unread_private_message_num, unread_travel_note_num,
     * unread_weng_num) of the request's user (zeros for a guest).
     */
    public JSONObject envelope(Request req, Object data) {
        try {
            JSONObject o = new JSONObject();
            o.put("status", 1);
            o.put("info", "");
            o.put("data", data == null ? JSONObject.NULL : data);
            int[] n = unreadCounter.apply(req);
            o.put("unread_sys_notice_num", n[0]);
            o.put("unread_private_message_num", n[1]);
            o.put("unread_travel_note_num", n[2]);
            o.put("unread_weng_num", n[3]);
            return o;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A module that keeps notifications/messages sets how the unread counts {sys, private, travel_note, weng} are found. */
    public void setUnreadCounter(Function<Request, int[]> counter) {
        unreadCounter = counter == null ? this::unreadOfUser : counter;
    }

    /** Default: the "unread" object of the signed-in user's record in users.json. */
    private int[] unreadOfUser(Request req) {
        JSONObject u = currentUser(req);
        JSONObject n = u == null ? null : u.optJSONObject("unread");
        if (n == null) return new int[4];
        return new int[]{n.optInt("sys"), n.optInt("private"), n.optInt("travel_note"), n.optInt("weng")};
    }

    // ---- dispatch ----

    private void dispatch(HttpExchange ex) throws IOException {
        Response res;
        Request req = null;
        try {
            req = new Request(ex);
            Handler h = routes.get(req.key);
            if (h == null) {
                int slash = req.key.indexOf('/');
                if (slash > 0) h = routes.get(req.key.substring(0, slash) + "/*");
            }
            res = h == null ? Response.notFound(req.path) : h.handle(req);
            if (res == null) res = Response.notFound(req.path);
        } catch (Throwable t) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            res = Response.text(500, sw.toString());
        }
        if (log) System.err.println("[stubserver] " + (req == null ? ex.getRequestURI() : req) + " -> " + res.status);
        try {
            if (res.contentType != null) ex.getResponseHeaders().add("Content-Type", res.contentType);
            for (String[] h : res.headers) ex.getResponseHeaders().add(h[0], h[1]);
            boolean noBody = res.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
            if (!noBody) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(res.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    // ---- placeholder images ----

    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    /** A w×h PNG of one solid colour derived from the name (stable, mid-tone so either text colour reads). */
    public static byte[] png(String name, int w, int h) {
        int width = Math.max(1, Math.min(w, 2000));
        int height = Math.max(1, Math.min(h, 2000));
        return PNGS.computeIfAbsent(name + "@" + width + "x" + height, k -> {
            int hash = name.hashCode();
            int r = 64 + ((hash >>> 16) & 0x7f);
            int g = 64 + ((hash >>> 8) & 0x7f);
            int b = 64 + (hash & 0x7f);
            try {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) r;
                    row[2 + x * 3] = (byte) g;
                    row[3 + x * 3] = (byte) b;
                }
                for (int y = 0; y < height; y++) raw.write(row);
                Deflater d = new Deflater();
                d.setInput(raw.toByteArray());
                d.finish();
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                while (!d.finished()) z.write(buf, 0, d.deflate(buf));
                d.end();

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
                DataOutputStream dh = new DataOutputStream(ihdr);
                dh.writeInt(width);
                dh.writeInt(height);
                dh.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
                chunk(out, "IHDR", ihdr.toByteArray());
                chunk(out, "IDAT", z.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- alone ----

    public static void main(String[] args) throws Exception {
        // the port: args[0], else -Dstubserver.port (for mvn exec:java, whose -Dexec.args would also
        // reach the pom's other exec executions), else 8089
        String p = args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8089");
        int port = Integer.parseInt(p.trim());
        StubServer s = start(port).log(true);
        System.out.println("stub server: " + s.url());
        System.out.println("start the app with -Dmfwapp.server=" + s.url());
        Thread.currentThread().join();
    }
}
