// Stand-in replacement server for the app's backend (which can't be had): one area's group of routes.
package stubserver;

/** An area module of the replacement server; StubServer.modules() lists every module it starts with. */
public interface Routes {
    /** Adds this module's routes (StubServer.route) and sets up its in-memory state for this server instance. */
    void register(StubServer s);
}
