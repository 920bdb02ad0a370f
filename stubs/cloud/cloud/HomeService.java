/*
 * Stands in for the voice home part of the vendor's app service (the SDK's RKHomeManager calls it),
 * part of the cloud stand-in; AppService hands these paths on once the call's signature and session
 * hold. It answers an account's cards, the card messages its devices sent on the channel (the
 * channel service keeps them), newest first, and keeps the account's ASR corrections (the text
 * recognised, the text meant, an id each). Answers are AppService's envelopes; all stays in memory.
 */
package cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class HomeService {

    private final CloudStandIn cloud;
    /** Per user id, the ASR corrections {id, originText, targetText}, in the order created. */
    public final Map<String, List<Map<String, Object>>> asrErrors = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    HomeService(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    @SuppressWarnings("unchecked")
    CloudStandIn.Answer answer(String userId, CloudStandIn.Call call) {
        Map<String, Object> args = call.body.startsWith("{") ? call.json(LinkedHashMap.class) : new LinkedHashMap<>();
        List<Map<String, Object>> corrections = asrErrors.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
        Object origin = args.get("originText");
        Object target = args.get("targetText");
        switch (call.path) {
            case "/v2/card/list": {
                List<Map<String, Object>> cards = new ArrayList<>(cloud.channel.cards.getOrDefault(userId, Collections.emptyList()));
                Collections.reverse(cards);
                return AppService.envelope("SUCCESS", "success", page(cards, number(args, "offset"), number(args, "limit")));
            }
            case "/v2/asrError/create": {
                if (AppService.isEmpty(origin) || AppService.isEmpty(target)) {
                    return AppService.envelope("MISS_ARGUMENT", "miss argument: originText, targetText", null);
                }
                Map<String, Object> correction = CloudStandIn.object("id", ids.incrementAndGet(),
                        "originText", origin, "targetText", target);
                corrections.add(correction);
                return AppService.envelope("SUCCESS", "success", correction);
            }
            case "/v2/asrError/find":
                // the latest correction of that text
                for (int i = corrections.size() - 1; i >= 0; i--) {
                    if (corrections.get(i).get("originText").equals(origin)) {
                        return AppService.envelope("SUCCESS", "success", corrections.get(i));
                    }
                }
                return AppService.envelope("ASR_ERROR_NOT_FOUND", "No correction of this text.", null);
            case "/v2/asrError/update":
            case "/v2/asrError/delete": {
                Map<String, Object> correction = null;
                for (Map<String, Object> kept : corrections) {
                    if (((Number) kept.get("id")).longValue() == number(args, "asrId")) {
                        correction = kept;
                    }
                }
                if (correction == null) {
                    return AppService.envelope("ASR_ERROR_NOT_FOUND", "No correction has this id.", null);
                }
                if (call.path.endsWith("/delete")) {
                    corrections.remove(correction);
                } else if (AppService.isEmpty(origin) || AppService.isEmpty(target)) {
                    return AppService.envelope("MISS_ARGUMENT", "miss argument: originText, targetText", null);
                } else {
                    correction.put("originText", origin);
                    correction.put("targetText", target);
                }
                return AppService.envelope("SUCCESS", "success", null);
            }
            case "/v2/asrError/list": {
                long size = number(args, "pageSize");
                // pages count from 1
                return AppService.envelope("SUCCESS", "success", page(corrections, (number(args, "pageNumber") - 1) * size, size));
            }
            default:
                return CloudStandIn.Answer.status(404, "no such path");
        }
    }

    /** At most limit items from offset on. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> items, long offset, long limit) {
        int from = (int) Math.max(0, Math.min(offset, items.size()));
        return new ArrayList<>(items.subList(from, (int) Math.max(from, Math.min(from + limit, items.size()))));
    }

    private static long number(Map<String, Object> args, String name) {
        Object value = args.get(name);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}
