// Stand-in replacement server for the app's backend (which can't be had): what each user keeps as a
// favourite, one kind per state key (deals in SaleRoutes, hotels in HotelRoutes), in memory.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Favourites {
    private Favourites() {
    }

    /** The ids a user keeps under key (id → when kept), in the order kept. */
    @SuppressWarnings("unchecked")
    static Map<Long, Long> of(StubServer s, String key, String uid) {
        Map<String, Map<Long, Long>> all = (Map<String, Map<Long, Long>>)
                s.state.computeIfAbsent(key, k -> new ConcurrentHashMap<String, Map<Long, Long>>());
        return all.computeIfAbsent(uid, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** The ids a user keeps under key, the newest first. */
    static List<Long> list(StubServer s, String key, String uid) {
        Map<Long, Long> f = of(s, key, uid);
        List<Long> out;
        synchronized (f) {
            out = new ArrayList<>(f.keySet());
        }
        Collections.reverse(out);
        return out;
    }
}
