/*
 * Stands in for the vendor's account service (OAuth-style sign-in at /oauth/token.do, token refresh
 * and revoke; SMS codes, sign-up and password reset by code; a partner app's sign-in of its own
 * users at /thirdCompany/bind.do), part of the cloud stand-in. Accounts, the apps and tokens it
 * issued, the wrong passwords given in a row and the SMS codes sent live in memory.
 */
package cloud;

import java.security.SecureRandom;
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
    /** Per mobile number, the last SMS code sent to it (good until a newer one is sent). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Opens an account (as signing up does); returns its user id. */
    public String addUser(String userName, String password) {
        String userId = newUserId();
        users.put(userName, new String[]{password, userId});
        return userId;
    }

    /** The password an account holds (as the SDK sent it), or null when there is no such account. */
    public String password(String userName) {
        String[] user = users.get(userName);
        return user == null ? null : user[0];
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
            case "/sms/token/mobile.do":
                return sendCode(call.json(Map.class));
            case "/token/verify.do":
                return codeSent(call.query.get("mobile"), call.query.get("token"))
                        ? CloudStandIn.Answer.json(CloudStandIn.object("valid", true)) : wrongCode();
            case "/v2/register.do":
                return register(call.json(Map.class));
            case "/v2/pwd_reset.do":
                return resetPassword(call.json(Map.class));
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

    /**
     * Sends a new random 6-digit code to the mobile: printed as the SMS the person reads, and kept
     * (a newer code replaces it).
     */
    private CloudStandIn.Answer sendCode(Map<?, ?> body) {
        String mobile = String.valueOf(body.get("mobile"));
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("sms to " + body.get("regionCode") + " " + mobile + ": " + code);
        return CloudStandIn.Answer.json(CloudStandIn.object("mobile", mobile));
    }

    private boolean codeSent(String mobile, Object code) {
        return mobile != null && code != null && code.equals(smsCodes.get(mobile));
    }

    private static CloudStandIn.Answer wrongCode() {
        return error(400, "invalid_token", "Wrong verification code");
    }

    /** Opens the account of a mobile that has none, given its code; the user name is the mobile. */
    private CloudStandIn.Answer register(Map<?, ?> body) {
        String mobile = String.valueOf(body.get("mobile"));
        if (!codeSent(mobile, body.get("token"))) {
            return wrongCode();
        }
        if (users.containsKey(mobile)) {
            return error(400, "user_exists", "This number already has an account");
        }
        return CloudStandIn.Answer.json(CloudStandIn.object("user_id",
                addUser(mobile, String.valueOf(body.get("password")))));
    }

    /** Replaces the password of a mobile's account, given its code and the password twice. */
    private CloudStandIn.Answer resetPassword(Map<?, ?> body) {
        String mobile = String.valueOf(body.get("mobile"));
        String[] user = users.get(mobile);
        if (user == null) {
            return error(400, "user_not_found", "This number is not registered");
        }
        if (!codeSent(mobile, body.get("token"))) {
            return wrongCode();
        }
        Object password = body.get("password");
        if (password == null || !password.equals(body.get("confirmPassword"))) {
            return error(400, "invalid_request", "The passwords differ");
        }
        user[0] = (String) password;
        return CloudStandIn.Answer.json(CloudStandIn.object("mobile", mobile));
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
