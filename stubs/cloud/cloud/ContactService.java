/*
 * Stands in for the vendor's phone contacts service (common-phone.vendor.example), part of the cloud
 * stand-in: each user's contacts of a channel (remote assistance's "GLASS"), the people they call.
 * GET /phone/nick/list?masterId=&channel= answers {code, success, msg, data: [{friendName,
 * friendContactNo, channel}]}; POST /glass/contact/update {masterId, channel, friends} replaces
 * that list and answers {code, success, msg}. No masterId, or a friend whose number is not a phone
 * number (digits, an optional leading +), gets success false and a message. Tests read contacts().
 */
package cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContactService implements CloudStandIn.Service {

    /** A contact as the service keeps and answers it. */
    public static class Friend {
        public String friendName;
        public String friendContactNo;
        public String channel;
    }

    /** The body of an update. */
    private static class Update {
        String masterId;
        String channel;
        List<Friend> friends;
    }

    private final Map<String, List<Friend>> contacts = new ConcurrentHashMap<>();

    /** The user's contacts of the channel, in the order last given. */
    public List<Friend> contacts(String masterId, String channel) {
        return contacts.getOrDefault(masterId + "/" + channel, Collections.emptyList());
    }

    @Override
    public CloudStandIn.Answer answer(CloudStandIn.Call call) {
        if ("GET".equals(call.method) && "/phone/nick/list".equals(call.path)) {
            String masterId = call.query.get("masterId");
            if (masterId == null || masterId.isEmpty()) {
                return fail("masterId is required");
            }
            return CloudStandIn.Answer.json(CloudStandIn.object("code", "0", "success", true, "msg", "ok",
                    "data", contacts(masterId, call.query.get("channel"))));
        }
        if ("POST".equals(call.method) && "/glass/contact/update".equals(call.path)) {
            Update update = call.json(Update.class);
            if (update == null || update.masterId == null || update.masterId.isEmpty()) {
                return fail("masterId is required");
            }
            List<Friend> friends = update.friends == null ? new ArrayList<>() : update.friends;
            for (Friend friend : friends) {
                if (friend.friendContactNo == null || !friend.friendContactNo.matches("\\+?\\d+")) {
                    return fail("Not a phone number: " + friend.friendContactNo);
                }
            }
            contacts.put(update.masterId + "/" + update.channel, new ArrayList<>(friends));
            return CloudStandIn.Answer.json(CloudStandIn.object("code", "0", "success", true, "msg", "ok"));
        }
        return CloudStandIn.Answer.status(404, "no such path");
    }

    private static CloudStandIn.Answer fail(String message) {
        return CloudStandIn.Answer.json(CloudStandIn.object("code", "400", "success", false, "msg", message));
    }
}
