// Stand-in replacement server for the app's backend (which can't be had): one reply.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A reply: status, headers (Set-Cookie may repeat), body. Built with the static makers, then chained setters. */
public final class Response {
    int status = 200;
    String contentType;
    byte[] body = new byte[0];
    final List<String[]> headers = new ArrayList<>();

    private Response() {
    }

    /** 200 with a JSON body (a JSONObject, JSONArray or JSON text). */
    public static Response json(Object json) {
        Response r = new Response();
        r.contentType = "application/json; charset=utf-8";
        String text = json instanceof JSONObject || json instanceof JSONArray ? json.toString() : String.valueOf(json);
        r.body = text.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    /** A plain-text reply with the given status. */
    public static Response text(int status, String text) {
        Response r = new Response();
        r.status = status;
        r.contentType = "text/plain; charset=utf-8";
        r.body = text.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    /** A reply with the given bytes and content type. */
    public static Response bytes(String contentType, byte[] data) {
        Response r = new Response();
        r.contentType = contentType;
        r.body = data;
        return r;
    }

    /** A reply with no body (the app's HttpDataTask treats an empty 2xx body as a failure). */
    public static Response empty(int status) {
        Response r = new Response();
        r.status = status;
        return r;
    }

    /** 404 with a short text body. */
    public static Response notFound(String what) {
        return text(404, "not found: " + what);
    }

    /** Replaces the body with JSON (as json(...) makes it), keeping status and headers. */
    public Response body(Object json) {
        Response j = json(json);
        contentType = j.contentType;
        body = j.body;
        return this;
    }

    public Response status(int status) {
        this.status = status;
        return this;
    }

    public Response header(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }

    /** Set-Cookie: name=value; Path=/ */
    public Response cookie(String name, String value) {
        return header("Set-Cookie", name + "=" + value + "; Path=/");
    }

    /** Set-Cookie with the caller's whole value (attributes included). */
    public Response rawCookie(String setCookieValue) {
        return header("Set-Cookie", setCookieValue);
    }

    public int status() {
        return status;
    }

    public byte[] body() {
        return body;
    }
}
