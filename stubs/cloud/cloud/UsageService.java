/*
 * Stands in for the vendor's usage collector (the env's UT server, where UTRequest uploads), part
 * of the cloud stand-in: POST with JSON {"qualerixId", "utData": [event, ...]}; each event needs
 * its eventId, else the upload gets 400. The events it took stay in memory.
 */
package cloud;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UsageService implements CloudStandIn.Service {

    /** Every event taken, in order, with the upload's qualerixId added when it had one. */
    public final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public CloudStandIn.Answer answer(CloudStandIn.Call call) {
        if (!"POST".equals(call.method) || !"/das-tracing-collection".equals(call.path)) {
            return CloudStandIn.Answer.status(404, "no such path");
        }
        Map<String, Object> upload = call.json(Map.class);
        List<Map<String, Object>> utData = upload == null ? null : (List<Map<String, Object>>) upload.get("utData");
        if (utData == null || utData.isEmpty()) {
            return CloudStandIn.Answer.status(400, "no utData");
        }
        for (Map<String, Object> event : utData) {
            if (event.get("eventId") == null) {
                return CloudStandIn.Answer.status(400, "an event has no eventId");
            }
        }
        for (Map<String, Object> event : utData) {
            if (upload.get("qualerixId") != null) {
                event.put("qualerixId", upload.get("qualerixId"));
            }
            events.add(event);
        }
        return CloudStandIn.Answer.json(CloudStandIn.object("success", true, "received", utData.size()));
    }
}
