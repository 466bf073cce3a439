// Stand-in replacement server for the app's backend (which can't be had): one parsed request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A request as the server's routes see it, parsed leniently: header names are trimmed and compared
 * case-insensitively (a trailing space in a name is dropped), a missing or odd
 * Content-Type is guessed from the body, multipart bodies need no closing "--B--" (the app's
 * HttpDataTask never writes one), an empty POST body is just empty.
 */
public final class Request {

    /** One multipart file part. */
    public static final class FilePart {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        FilePart(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    /** Decoded path, e.g. "/mfwapp2/fit/sales". */
    public final String path;
    /** Raw query string without '?', or "". */
    public final String rawQuery;
    /** The route key: the path's last two segments ("fit/sales", "session.php/login"). */
    public final String key;
    public final byte[] body;

    private final Map<String, List<String>> headers = new LinkedHashMap<>();
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final Map<String, List<String>> form = new LinkedHashMap<>();
    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    private final List<FilePart> files = new ArrayList<>();
    private final Map<String, String> cookies = new LinkedHashMap<>();

    Request(HttpExchange ex) throws IOException {
        this(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                ex.getRequestHeaders(), readAll(ex.getRequestBody()));
    }

    /** Builds a request from its parts (the header names as they came on the wire). */
    public Request(String method, String rawPath, String rawQuery, Map<String, List<String>> rawHeaders, byte[] body) {
        this.method = method == null ? "GET" : method.toUpperCase(Locale.ROOT);
        this.path = rawPath == null ? "/" : decode(rawPath.replace("+", "%2B"));
        this.rawQuery = rawQuery == null ? "" : rawQuery;
        this.key = keyOf(this.path);
        this.body = body == null ? new byte[0] : body;
        if (rawHeaders != null) {
            for (Map.Entry<String, List<String>> e : rawHeaders.entrySet()) {
                if (e.getKey() == null) continue;
                String name = e.getKey().trim().toLowerCase(Locale.ROOT);
                headers.computeIfAbsent(name, k -> new ArrayList<>()).addAll(e.getValue());
            }
        }
        parseUrlEncoded(this.rawQuery, query);
        for (String c : headers("cookie")) {
            for (String pair : c.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        parseBody();
    }

    /** "a/b/c.php/d" → "c.php/d"; "/x" → "x"; trailing slashes ignored. */
    public static String keyOf(String path) {
        String p = path == null ? "" : path;
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        int last = p.lastIndexOf('/');
        if (last < 0) return p;
        int prev = p.lastIndexOf('/', last - 1);
        return p.substring(prev + 1);
    }

    // ---- look-ups ----

    /** First value of a header; the name is trimmed and case-insensitive. */
    public String header(String name) {
        List<String> v = headers(name);
        return v.isEmpty() ? null : v.get(0);
    }

    public List<String> headers(String name) {
        List<String> v = headers.get(name.trim().toLowerCase(Locale.ROOT));
        return v == null ? Collections.emptyList() : v;
    }

    /** All headers, names trimmed and lower-cased. */
    public Map<String, List<String>> headers() {
        return Collections.unmodifiableMap(headers);
    }

    /** A parameter from the query, the urlencoded form or the multipart fields (in that order). */
    public String param(String name) {
        for (Map<String, List<String>> m : List.of(query, form, fields)) {
            List<String> v = m.get(name);
            if (v != null && !v.isEmpty()) return v.get(0);
        }
        return null;
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** An integer parameter; def when absent or not a number. */
    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double doubleParam(String name, double def) {
        String v = param(name);
        if (v == null) return def;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Every value of a parameter from all three places. */
    public List<String> params(String name) {
        List<String> out = new ArrayList<>();
        for (Map<String, List<String>> m : List.of(query, form, fields)) {
            List<String> v = m.get(name);
            if (v != null) out.addAll(v);
        }
        return out;
    }

    public Map<String, List<String>> query() {
        return Collections.unmodifiableMap(query);
    }

    public Map<String, List<String>> form() {
        return Collections.unmodifiableMap(form);
    }

    /** Multipart text fields. */
    public Map<String, List<String>> fields() {
        return Collections.unmodifiableMap(fields);
    }

    /** Multipart file parts. */
    public List<FilePart> files() {
        return Collections.unmodifiableList(files);
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    public Map<String, String> cookies() {
        return Collections.unmodifiableMap(cookies);
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return method + " " + path + (rawQuery.isEmpty() ? "" : "?" + rawQuery);
    }

    // ---- parsing ----

    private void parseBody() {
        if (body.length == 0) return;
        String ct = header("content-type");
        String lct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
        if (lct.startsWith("multipart/")) {
            String boundary = null;
            for (String part : ct.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = p.substring(9).trim();
                    if (boundary.length() >= 2 && boundary.startsWith("\"") && boundary.endsWith("\""))
                        boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
            if (boundary == null) boundary = boundaryFromBody();
            if (boundary != null) parseMultipart(boundary);
        } else if (lct.contains("x-www-form-urlencoded")) {
            parseUrlEncoded(bodyText(), form);
        } else if (lct.isEmpty()) {
            String b = boundaryFromBody();
            if (b != null) {
                parseMultipart(b);
            } else {
                String text = bodyText().trim();
                if (!text.startsWith("{") && !text.startsWith("[") && text.indexOf('\n') < 0) {
                    parseUrlEncoded(text, form);
                }
            }
        }
    }

    /** The boundary named by a body that begins "--B\r\n", or null. */
    private String boundaryFromBody() {
        if (body.length < 4 || body[0] != '-' || body[1] != '-') return null;
        int end = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (end <= 2 || end > 200) return null;
        return new String(body, 2, end - 2, StandardCharsets.ISO_8859_1).trim();
    }

    /**
     * Splits on "--B" at the start of the body or after CRLF. A part ends where the next delimiter
     * begins (its CRLF belongs to the delimiter); "--B--" ends the body, and so does the body's end.
     */
    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlfDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos;
        if (startsWith(body, delim, 0)) {
            pos = delim.length;
        } else {
            int first = indexOf(body, crlfDelim, 0);
            if (first < 0) return;
            pos = first + crlfDelim.length;
        }
        while (pos <= body.length) {
            if (startsWith(body, "--".getBytes(StandardCharsets.ISO_8859_1), pos)) return; // closing delimiter
            // skip the rest of the delimiter line (transport padding, then CRLF)
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (eol < 0) return;
            int start = eol + 2;
            int next = indexOf(body, crlfDelim, start);
            int end;
            int after;
            if (next >= 0) {
                end = next;
                after = next + crlfDelim.length;
            } else if (startsWith(body, delim, start)) {
                // an empty part: "--B\r\n--B\r\n" (the app writes this when it has no fields)
                end = start;
                after = start + delim.length;
            } else {
                end = body.length;
                while (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
                after = body.length + 1;
            }
            if (end > start) addPart(start, end);
            pos = after;
        }
    }

    private void addPart(int start, int end) {
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int hEnd = indexOf(body, sep, start);
        if (hEnd < 0 || hEnd > end) {
            // headers with no blank line after them: a field with an empty value
            hEnd = end;
        }
        String head = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
        int dataStart = Math.min(hEnd + sep.length, end);
        byte[] data = new byte[end - dataStart];
        System.arraycopy(body, dataStart, data, 0, data.length);
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String hn = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String hv = line.substring(colon + 1).trim();
            if (hn.equals("content-disposition")) {
                name = dispositionParam(hv, "name");
                fileName = dispositionParam(hv, "filename");
            } else if (hn.equals("content-type")) {
                type = hv;
            }
        }
        if (name == null) return;
        if (fileName != null) {
            files.add(new FilePart(name, fileName, type, data));
        } else {
            fields.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
        }
    }

    /** name="x" or name=x from a Content-Disposition value; parts may be split by ';' with or without spaces. */
    private static String dispositionParam(String value, String param) {
        for (String p : value.split(";")) {
            String t = p.trim();
            int eq = t.indexOf('=');
            if (eq < 0) continue;
            if (!t.substring(0, eq).trim().equalsIgnoreCase(param)) continue;
            String v = t.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static void parseUrlEncoded(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%': keep the text as it came
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static boolean startsWith(byte[] a, byte[] p, int at) {
        if (at < 0 || at + p.length > a.length) return false;
        for (int i = 0; i < p.length; i++) if (a[at + i] != p[i]) return false;
        return true;
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
