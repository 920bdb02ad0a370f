/*
 * Stands in for the aliyun log service (sls) endpoint that LogCenter's log client posts to, part of
 * the cloud stand-in: POST /logstores/STORE/shards/lb with a JSON log group, signed with STS
 * credentials the gateway issued (headers as the stand-in LOGClient sends them: x-acs-security-token,
 * Content-MD5, Date, Authorization "LOG KEY_ID:SIGNATURE"). Unsigned or wrongly signed posts get
 * 401; the logs it took stay in memory.
 */
package cloud;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LogService implements CloudStandIn.Service {

    /** One log as taken: its project (host), store, topic and fields. */
    public static class Log {
        public final String project;
        public final String store;
        public final String topic;
        public final Map<String, String> fields;

        Log(String project, String store, String topic, Map<String, String> fields) {
            this.project = project;
            this.store = store;
            this.topic = topic;
            this.fields = fields;
        }
    }

    private final CloudStandIn cloud;
    /** Every log taken, in order. */
    public final List<Log> logs = new CopyOnWriteArrayList<>();

    LogService(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    @Override
    @SuppressWarnings("unchecked")
    public CloudStandIn.Answer answer(CloudStandIn.Call call) throws Exception {
        String[] parts = call.path.split("/");
        if (!"POST".equals(call.method) || parts.length != 5 || !"logstores".equals(parts[1]) || !"shards".equals(parts[3])) {
            return CloudStandIn.Answer.status(404, "no such path");
        }
        if (!signed(call)) {
            return new CloudStandIn.Answer(401, "application/json; charset=utf-8", CloudStandIn.GSON.toJson(
                    CloudStandIn.object("errorCode", "Unauthorized", "errorMessage", "The signature or the STS token is invalid.")));
        }
        Map<String, Object> group = call.json(Map.class);
        for (Map<String, String> fields : (List<Map<String, String>>) group.get("__logs__")) {
            logs.add(new Log(call.host, parts[2], (String) group.get("__topic__"), fields));
        }
        return CloudStandIn.Answer.status(200, "");
    }

    private boolean signed(CloudStandIn.Call call) throws Exception {
        String token = call.header("x-acs-security-token");
        String authorization = call.header("Authorization");
        Object[] credentials = token == null ? null : cloud.gateway.stsTokens.get(token);
        if (credentials == null || authorization == null || !authorization.startsWith("LOG ")
                || !cloud.gateway.isStsValid(authorization.substring(4, authorization.lastIndexOf(':')), token)) {
            return false;
        }
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(call.body.getBytes(StandardCharsets.UTF_8))));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(((String) credentials[1]).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(("POST\n" + md5 + "\napplication/json\n"
                + call.header("Date") + "\n" + call.path).getBytes(StandardCharsets.UTF_8)));
        return md5.equals(call.header("Content-MD5")) && authorization.endsWith(":" + signature);
    }
}
