// Stand-in replacement server for the app's backend (which can't be had): a refused request, and the
// answer of a route that may refuse, shared by the modules whose routes check what they are asked.
package stubserver;

import org.json.JSONObject;

/** A request refused: answered {"status":status,"info":info}. */
final class Refusal extends Exception {
    final int status;

    Refusal(int status, String info) {
        super(info);
        this.status = status;
    }

    Refusal(String info) {
        this(-1, info);
    }

    interface Body {
        Object get() throws Exception;
    }

    /** The envelope of what body gives, or the refusal it throws. */
    static Response answer(StubServer s, Request req, Body body) throws Exception {
        try {
            return Response.json(s.envelope(req, body.get()));
        } catch (Refusal r) {
            return Response.json(new JSONObject().put("status", r.status).put("info", r.getMessage()));
        }
    }
}
