/*
 * Stands in for the vendor's third-party authorisation, part of the cloud stand-in: the app
 * service's third-party paths (AppService hands them here with the signed-in account) and the
 * partners' OAuth callback, on a partner host of the stand-in's own (PARTNER_HOST; the redirect URI
 * of the OAuth info it registers), which answers {"success": true|false}. The OAuth info per type,
 * and per account the tokens saved and the bindings the callback recorded, stay in memory.
 */
package cloud;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThirdPartyService implements CloudStandIn.Service {

    public static final String PARTNER_HOST = "oauth.partner.example";
    public static final String CALLBACK = "/oauth/callback";
    /** The app service's paths this service answers. */
    static final List<String> APP_PATHS = Arrays.asList("/v2.1/thirdParty/token/save", "/accesstoken",
            "/v2.1/thirdParty/oauth/info", "/v2.1/thirdParty/unbind");

    private final CloudStandIn cloud;
    /** Per type (QQ, WX, KUGOU...), the OAuth info the vendor registered for it. */
    public final Map<String, Map<String, Object>> oauthInfos = new ConcurrentHashMap<>();
    /** Per user id, per type, per "deviceTypeId/deviceId", the token saved. */
    private final Map<String, Map<String, Map<String, String>>> tokens = new ConcurrentHashMap<>();
    /** Per user id, per type, what the partner's callback was told when it bound the account. */
    private final Map<String, Map<String, Map<String, String>>> bindings = new ConcurrentHashMap<>();

    ThirdPartyService(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    /** Registers a type's OAuth info, as the vendor does; returns it. */
    public Map<String, Object> register(String type, String appId, String appSecret) {
        Map<String, Object> info = CloudStandIn.object("baseAppId", appId, "baseAppSecret", appSecret,
                "baseRedirectUri", "https://" + PARTNER_HOST + CALLBACK);
        oauthInfos.put(type, info);
        return info;
    }

    /** The account's bindings, per type. */
    public Map<String, Map<String, String>> bindings(String userId) {
        return bindings.computeIfAbsent(userId, id -> new ConcurrentHashMap<>());
    }

    private Map<String, Map<String, String>> tokens(String userId) {
        return tokens.computeIfAbsent(userId, id -> new ConcurrentHashMap<>());
    }

    /** A third-party path of the app service, for the signed-in account. */
    @SuppressWarnings("unchecked")
    CloudStandIn.Answer answerApp(String userId, CloudStandIn.Call call) {
        Map<String, String> args = call.json(LinkedHashMap.class);
        String type = args.get("type");
        if (type == null || type.isEmpty()) {
            return AppService.envelope("MISS_ARGUMENT", "miss argument: type", null);
        }
        String device = args.get("deviceTypeId") + "/" + args.get("deviceId");
        switch (call.path) {
            case "/v2.1/thirdParty/token/save":
                tokens(userId).computeIfAbsent(type, kind -> new ConcurrentHashMap<>()).put(device, args.get("tokenInfo"));
                return AppService.envelope("SUCCESS", "success", null);
            case "/accesstoken":
                String token = tokens(userId).getOrDefault(type, new LinkedHashMap<>()).get(device);
                return token == null ? AppService.envelope("TOKEN_NOT_FOUND", "No token is saved for this device and type.", null)
                        : AppService.envelope("SUCCESS", "success", CloudStandIn.object("tokenInfo", token));
            case "/v2.1/thirdParty/oauth/info":
                Map<String, Object> info = oauthInfos.get(type);
                return info == null ? AppService.envelope("THIRD_TYPE_NOT_REGISTERED", "No OAuth info for " + type, null)
                        : AppService.envelope("SUCCESS", "success", info);
            default: // unbind
                bindings(userId).remove(type);
                tokens(userId).remove(type);
                return AppService.envelope("SUCCESS", "success", null);
        }
    }

    /**
     * The partner's callback: token, type, info and deviceTypeId, or code and state (Base64 of
     * "TOKEN,TYPE,SOURCE,CODE"); a live sign-in's token binds its account for that type.
     */
    @Override
    public CloudStandIn.Answer answer(CloudStandIn.Call call) {
        if (!CALLBACK.equals(call.path)) {
            return CloudStandIn.Answer.status(404, "no such path");
        }
        Map<String, String> binding = new LinkedHashMap<>(call.query);
        String token = binding.remove("token");
        String type = binding.get("type");
        String state = binding.remove("state");
        if (state != null) {
            String[] fields;
            try {
                // put into the URL unescaped: a '+' is Base64's, which the query's decoding made a space
                fields = new String(Base64.getDecoder().decode(state.replace(' ', '+')), StandardCharsets.UTF_8).split(",", -1);
            } catch (IllegalArgumentException e) {
                fields = new String[0];
            }
            if (fields.length == 4) {
                token = fields[0];
                type = fields[1];
                binding.put("type", type);
                binding.put("source", fields[2]);
                binding.put("stateCode", fields[3]);
            }
        }
        AccountService.Session session = cloud.account.session(token);
        if (session == null || type == null || type.isEmpty()) {
            return CloudStandIn.Answer.json(CloudStandIn.object("success", false));
        }
        bindings(session.userId).put(type, binding);
        return CloudStandIn.Answer.json(CloudStandIn.object("success", true));
    }
}
