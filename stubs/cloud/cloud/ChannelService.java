/*
 * Stands in for the vendor's device channel, part of the cloud stand-in: its registry
 * (/api/registryByToken, /api/getAccountClients) and its MQTT broker, a served
 * broker (Moquette) run in this JVM on loopback at the port after the stand-in's. The registry gives
 * a client of a signed-in account (the account service's access token), or a device the app service
 * lists for an account (account_id, device_id), a client id and broker credentials; the
 * broker admits only those, and an account's clients only to the account's topics "u/ACCOUNT/...".
 * Registered clients, and the cards the devices publish on their account's app topic, live in
 * memory.
 */
package cloud;

import io.moquette.BrokerConstants;
import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelService implements CloudStandIn.Service, IAuthenticator, IAuthorizatorPolicy {

    /** A client the registry admitted: its account, the device it said it is, its broker password. */
    public static class Client {
        public final String clientId;
        public final String accountId;
        public final String deviceId;
        public final String password = UUID.randomUUID().toString();

        Client(String accountId, String deviceId) {
            this.clientId = accountId + ":" + UUID.randomUUID();
            this.accountId = accountId;
            this.deviceId = deviceId;
        }
    }

    /** The body of /api/getAccountClients. */
    static class StatusRequest {
        String token;
        List<Map<String, String>> clients;
    }

    private final CloudStandIn cloud;
    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final Server broker = new Server();

    ChannelService(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    /** Starts the broker on 127.0.0.1 at this port, in memory, no telemetry, registered clients only. */
    public void startBroker(int port) throws IOException {
        Properties config = new Properties();
        config.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        config.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
        config.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        config.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
        config.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "false");
        broker.startServer(new MemoryConfig(config), Collections.singletonList(new CardKeeper()), null, this, this);
    }

    /** Admits a client of the account whose access token this is; null for a token not signed in. */
    public Client register(String accessToken, String deviceId) {
        AccountService.Session session = cloud.account.session(accessToken);
        if (session == null) {
            return null;
        }
        Client client = new Client(session.userId, deviceId == null ? "" : deviceId);
        clients.put(client.clientId, client);
        return client;
    }

    /** Admits a device (the glasses stand-in's call) as the account's, if the app service lists it there; else null. */
    public Client registerDevice(String accountId, String deviceId) {
        List<Map<String, Object>> bound = accountId == null ? null : cloud.app.devices.get(accountId);
        if (bound == null || bound.stream().noneMatch(device -> device.get("id").equals(deviceId))) {
            return null;
        }
        Client client = new Client(accountId, deviceId);
        clients.put(client.clientId, client);
        return client;
    }

    /** Whether a client registered as this device of this account is connected to the broker now. */
    public boolean online(String accountId, String deviceId) {
        for (ClientDescriptor connected : broker.listConnectedClients()) {
            Client client = clients.get(connected.getClientID());
            if (client != null && client.accountId.equals(accountId) && client.deviceId.equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CloudStandIn.Answer answer(CloudStandIn.Call call) {
        switch (call.path) {
            case "/api/registryByToken": {
                Map<String, String> form = call.form();
                Client client = register(form.get("token"), form.get("device_id"));
                if (client == null) {
                    return CloudStandIn.Answer.status(401, "not admitted");
                }
                return CloudStandIn.Answer.json(CloudStandIn.object("client_id", client.clientId,
                        "username", client.accountId, "password", client.password));
            }
            case "/api/getAccountClients": {
                StatusRequest request = call.json(StatusRequest.class);
                AccountService.Session session = request == null ? null : cloud.account.session(request.token);
                if (session == null) {
                    return CloudStandIn.Answer.status(401, "invalid token");
                }
                List<Object> answer = new ArrayList<>();
                for (Map<String, String> asked : request.clients) {
                    // only the caller's own account is told
                    if (session.userId.equals(asked.get("accountId"))) {
                        answer.add(CloudStandIn.object("accountId", session.userId, "deviceId", asked.get("deviceId"),
                                "deviceTypeId", asked.get("deviceTypeId"), "online", online(session.userId, asked.get("deviceId"))));
                    }
                }
                return CloudStandIn.Answer.json(answer);
            }
            default:
                return CloudStandIn.Answer.status(404, "no such path");
        }
    }

    /**
     * Per account, the cards its devices sent: each message of topic "card" the broker passed on
     * "u/ACCOUNT/app", oldest first, as {from, to, topic, date, content} (the sender's device id, the
     * account, the topic, when it came in milliseconds, the message's text).
     */
    public final Map<String, List<Map<String, Object>>> cards = new ConcurrentHashMap<>();

    /** Keeps the card messages the broker passes. */
    private class CardKeeper extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "cards";
        }

        @Override
        public void onSessionLoopError(Throwable error) {
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onPublish(InterceptPublishMessage published) {
            String[] topic = published.getTopicName().split("/");
            if (topic.length != 3 || !topic[0].equals("u") || !topic[2].equals("app")) {
                return;
            }
            Map<String, Object> message = CloudStandIn.GSON.fromJson(
                    published.getPayload().toString(StandardCharsets.UTF_8), LinkedHashMap.class);
            if ("card".equalsIgnoreCase(String.valueOf(message.get("topic")))) {
                Map<String, Object> source = (Map<String, Object>) message.get("sourceDevice");
                cards.computeIfAbsent(topic[1], account -> new CopyOnWriteArrayList<>()).add(CloudStandIn.object(
                        "from", source == null ? null : source.get("deviceId"), "to", topic[1],
                        "topic", message.get("topic"), "date", System.currentTimeMillis(), "content", message.get("text")));
            }
        }
    }

    @Override
    public boolean checkValid(String clientId, String username, byte[] password) {
        Client client = clientId == null ? null : clients.get(clientId);
        return client != null && client.accountId.equals(username) && password != null
                && client.password.equals(new String(password, StandardCharsets.UTF_8));
    }

    @Override
    public boolean canWrite(Topic topic, String user, String client) {
        return user != null && topic.toString().startsWith("u/" + user + "/");
    }

    @Override
    public boolean canRead(Topic topic, String user, String client) {
        return canWrite(topic, user, client);
    }
}
