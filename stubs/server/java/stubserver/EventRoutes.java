// Stand-in replacement server for the app's backend (which can't be had): the collector of the
// event SDK's click and page events, kept in memory while the server runs.
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * eventsdk/collect   POST events: one JSON event per line, as the SDK writes them. Every line is
 *                    kept in state "events" (a list of the events as sent, oldest first) and the
 *                    answer is the envelope with data{taken: the count}. No lines, or a line that is
 *                    no JSON object: status 0, and none of them is kept.
 */
public final class EventRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
        s.state.put("events", events);
        s.route("eventsdk/collect", req -> Refusal.answer(s, req, () -> {
            List<JSONObject> taken = new ArrayList<>();
            String lines = req.param("events");
            for (String line : lines == null ? new String[0] : lines.split("\n")) {
                if (line.trim().isEmpty()) continue;
                try {
                    taken.add(new JSONObject(line));
                } catch (Exception e) {
                    throw new Refusal(0, "事件格式错误");
                }
            }
            if (taken.isEmpty()) throw new Refusal(0, "没有事件");
            events.addAll(taken);
            return new JSONObject().put("taken", taken.size());
        }));
    }
}
