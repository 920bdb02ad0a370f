/*
 * Stands in for the vendor's HTTP gateway (the SDK's HttpGWAdapter2 calls it), part of the cloud
 * stand-in: it hands out STS tokens (temporary credentials for the log service) to signed-in
 * accounts. Every call must carry the Authorization value HttpGWRequest.auth() builds,
 * "key=..;account=USER_ID;time=..;sign=..", signed with the account's live token; without it the
 * answer is 401. The STS credentials it issued stay in memory.
 */
package cloud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayService implements CloudStandIn.Service {

    /** Milliseconds an STS token lives. */
    public static final long STS_LIFETIME = 60 * 60 * 1000;

    private final CloudStandIn cloud;
    /** The STS tokens issued: token to {accessKeyId, accessKeySecret, expiration}. */
    public final Map<String, Object[]> stsTokens = new ConcurrentHashMap<>();

    GatewayService(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    @Override
    public CloudStandIn.Answer answer(CloudStandIn.Call call) throws Exception {
        if (account(call) == null) {
            return new CloudStandIn.Answer(401, "application/json; charset=utf-8", CloudStandIn.GSON.toJson(
                    CloudStandIn.object("status", status("UNAUTHORIZED", false, "The authorization is invalid."))));
        }
        if ("/v1/sts/StsService/GetToken".equals(call.path)) {
            String token = UUID.randomUUID().toString().replace("-", "");
            Object[] credentials = {"STS." + UUID.randomUUID().toString().replace("-", ""),
                    UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis() + STS_LIFETIME};
            stsTokens.put(token, credentials);
            return CloudStandIn.Answer.json(CloudStandIn.object("status", status("OK", true, "success"),
                    "message", "success", "stsInfo", CloudStandIn.object("accessKeyId", credentials[0],
                            "accessKeySecret", credentials[1], "token", token, "expiration", credentials[2])));
        }
        return CloudStandIn.Answer.status(404, "no such path");
    }

    /** Whether an STS token was issued here with that key id and is still live. */
    public boolean isStsValid(String accessKeyId, String token) {
        Object[] credentials = token == null ? null : stsTokens.get(token);
        return credentials != null && credentials[0].equals(accessKeyId) && (long) credentials[2] > System.currentTimeMillis();
    }

    /** The user id of a call's Authorization, when it is signed with that user's live token. */
    private String account(CloudStandIn.Call call) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        String authorization = call.header("Authorization");
        for (String pair : authorization == null ? new String[0] : authorization.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String sign = fields.remove("sign");
        for (Map.Entry<String, AccountService.Session> live : cloud.account.sessions().entrySet()) {
            if (live.getValue().userId.equals(fields.get("account")) && cloud.account.session(live.getKey()) != null
                    && CloudStandIn.sign(fields, live.getKey()).equals(sign)) {
                return live.getValue().userId;
            }
        }
        return null;
    }

    static Map<String, Object> status(String code, boolean success, String msg) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("success", success);
        status.put("msg", msg);
        return status;
    }
}
