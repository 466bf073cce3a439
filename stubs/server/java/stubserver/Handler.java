// Stand-in replacement server for the app's backend (which can't be had): one route's handler.
package stubserver;

/** Answers one request; an exception becomes a 500 reply with the stack trace as text. */
public interface Handler {
    Response handle(Request req) throws Exception;
}
