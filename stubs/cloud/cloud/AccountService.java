/*
 * Stands in for the vendor's account service (OAuth-style sign-in at /oauth/token.do, token refresh
 * and revoke, a partner app's sign-in of its own users at /thirdCompany/bind.do), part of the cloud
 * stand-in. Accounts, the apps and tokens it issued and the wrong passwords given in a row live in
 * memory.
 */
package cloud;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountService implements CloudStandIn.Service {

    /** Seconds an access token lives. */
    public static final long EXPIRES_IN = 7200;

    /** A signed-in session: whose it is, its tokens and when the access token runs out. */
    public static class Session {
        public final String userId;
        public final String accessToken = UUID.randomUUID().toString().replace("-", "");
        public final String refreshToken = UUID.randomUUID().toString().replace("-", "");
        public final long expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;

        Session(String userId) {
            this.userId = userId;
        }
    }

    /** The refusal's description once a user has given a wrong password three times in a row. */
    public static final String CHECK_NEEDED = "100093";

    private final Map<String, String[]> users = new ConcurrentHashMap<>();
    /** Per user name, the wrong passwords given in a row. */
    private final Map<String, Integer> wrongPasswords = new ConcurrentHashMap<>();
    private final Map<String, Session> byAccessToken = new ConcurrentHashMap<>();
    private final Map<String, Session> byRefreshToken = new ConcurrentHashMap<>();

    /** Opens an account (as signing up does); returns its user id. */
    public String addUser(String userName, String password) {
        String userId = newUserId();
        users.put(userName, new String[]{password, userId});
        return userId;
    }

    /** The live session of an access token, or null (unknown, revoked or expired). */
    public Session session(String accessToken) {
        Session session = accessToken == null ? null : byAccessToken.get(accessToken);
        return session == null || session.expiresAt < System.currentTimeMillis() ? null : session;
    }

    /** The sessions issued, by access token (expired ones included). */
    public Map<String, Session> sessions() {
        return byAccessToken;
    }

    @Override
    public CloudStandIn.Answer answer(CloudStandIn.Call call) throws Exception {
        Map<String, String> form = call.form();
        switch (call.path) {
            case "/oauth/token.do":
                if ("password".equals(form.get("grant_type"))) {
                    return signIn(String.valueOf(form.get("username")), form.get("password"));
                }
                if ("refresh_token".equals(form.get("grant_type"))) {
                    Session old = byRefreshToken.remove(String.valueOf(form.get("refresh_token")));
                    if (old == null) {
                        return error(400, "invalid_grant", "Invalid refresh token");
                    }
                    byAccessToken.remove(old.accessToken);
                    return issue(old.userId);
                }
                return error(400, "unsupported_grant_type", "Unsupported grant type");
            case "/oauth/revoke.do":
                Session revoked = byAccessToken.remove(String.valueOf(form.get("token")));
                if (revoked != null) {
                    byRefreshToken.remove(revoked.refreshToken);
                }
                return CloudStandIn.Answer.json(CloudStandIn.object("revoked", revoked != null));
            case "/thirdCompany/bind.do":
                return signInPartnerUser(form);
            default:
                return CloudStandIn.Answer.status(404, "no such path");
        }
    }

    /**
     * The password grant: an unknown user is refused with unauthorized, a wrong password with
     * invalid_grant; from the third wrong password in a row the refusal's description is
     * CHECK_NEEDED (the app then asks for the slider check). A right password resets the count.
     */
    private CloudStandIn.Answer signIn(String userName, String password) {
        String[] user = users.get(userName);
        if (user == null) {
            return error(401, "unauthorized", "No account has this user name");
        }
        if (!user[0].equals(password)) {
            int wrong = wrongPasswords.merge(userName, 1, Integer::sum);
            return error(400, "invalid_grant", wrong >= 3 ? CHECK_NEEDED : "Wrong password");
        }
        wrongPasswords.remove(userName);
        return issue(user[1]);
    }

    /** Replaces the password of the account with this user id, if the old one is its password. */
    public boolean changePassword(String userId, String oldPassword, String newPassword) {
        for (String[] user : users.values()) {
            if (user[1].equals(userId) && user[0].equals(oldPassword)) {
                user[0] = newPassword;
                return true;
            }
        }
        return false;
    }

    // A partner app's sign-in of its own users: the app (a key and secret the service issued) signs
    // its user's id and token; that user gets an account of its own, signed in as a password is.

    /** Per app key, the secret issued with it. */
    private final Map<String, String> apps = new ConcurrentHashMap<>();
    /** Per app key and partner user id, the user id of the account opened for them. */
    private final Map<String, String> partnerUsers = new ConcurrentHashMap<>();

    /** Issues an app its key and secret (as registering the app with the vendor does). */
    public void addApp(String appKey, String appSecret) {
        apps.put(appKey, appSecret);
    }

    /**
     * The bind: an unknown app key is refused with invalid_client, a sign that is not the app's
     * (MD5Utils.sign of app_key, access_key, company_user_id, token, timestamp with the secret) with
     * invalid_sign, a missing user or token with invalid_request.
     */
    private CloudStandIn.Answer signInPartnerUser(Map<String, String> form) throws Exception {
        String appKey = String.valueOf(form.get("client_id"));
        String secret = apps.get(appKey);
        if (secret == null) {
            return error(401, "invalid_client", "Unknown app key");
        }
        Map<String, String> signed = new HashMap<>();
        signed.put("app_key", appKey);
        for (String name : new String[]{"access_key", "company_user_id", "token", "timestamp"}) {
            signed.put(name, form.getOrDefault(name, ""));
        }
        if (!CloudStandIn.sign(signed, secret).equals(form.get("sign"))) {
            return error(400, "invalid_sign", "The sign does not match the request");
        }
        if (signed.get("company_user_id").isEmpty() || signed.get("token").isEmpty()) {
            return error(400, "invalid_request", "Missing company_user_id or token");
        }
        return issue(partnerUsers.computeIfAbsent(appKey + "/" + signed.get("company_user_id"), key -> newUserId()));
    }

    private static String newUserId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    private CloudStandIn.Answer issue(String userId) {
        Session session = new Session(userId);
        byAccessToken.put(session.accessToken, session);
        byRefreshToken.put(session.refreshToken, session);
        return CloudStandIn.Answer.json(CloudStandIn.object("access_token", session.accessToken,
                "refresh_token", session.refreshToken, "expires_in", EXPIRES_IN, "user_id", userId,
                "token_type", "bearer"));
    }

    private static CloudStandIn.Answer error(int status, String error, String description) {
        return new CloudStandIn.Answer(status, "application/json; charset=utf-8",
                CloudStandIn.GSON.toJson(CloudStandIn.object("error", error, "error_description", description)));
    }
}
