/*
 * Stands in for the vendor's cloud that the SDK calls (account service, app service, HTTP gateway,
 * channel registry and broker, usage collector, log endpoint), which can't be had here. It runs
 * beside the app in the same JVM (started by tests and by the start command) on loopback: an HTTP
 * server on a free port P, and the channel broker on P+1. With the setting qualerix.cloud=127.0.0.1:P
 * (RKEnvManager) the SDK sends a request for https://HOST/PATH?QUERY here as /HOST/PATH?QUERY; the
 * first path segment (the original host) picks the service, the rest is the service's own path.
 * What it is told stays in memory; tests read it through the services and requests().
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class CloudStandIn {

    /** The setting's name (RKEnvManager.CLOUD). */
    public static final String PROPERTY = "qualerix.cloud";

    /** One service of the cloud: answers the requests sent to its hosts. */
    public interface Service {
        Answer answer(Call call) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static CloudStandIn shared;

    private final Map<String, Service> services = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private HttpServer server;

    // The services, each registered for the hosts the SDK names for it (every env), one line each.
    public final AccountService account = on(new AccountService(),
            "account.vendor.example", "account-dev.vendor.example");
    public final AppService app = on(new AppService(this),
            "mobile-service-pro.vendor.example", "mobile-service-pre.vendor.example",
            "mobile-service-test.vendor.example", "10.88.32.148");
    public final GatewayService gateway = on(new GatewayService(this),
            "apigwrest.open.vendor.example", "apigwrest-pre.open.vendor.example",
            "apigwrest-dev.open.vendor.example");
    public final ChannelService channel = on(new ChannelService(this),
            "wormhole-registry.vendor.example", "mqtt-dev-registry.vendor.example");
    public final LogService log = on(new LogService(this), "mobile-sdk.cn-hangzhou.log.aliyuncs.com");
    public final UsageService usage = on(new UsageService(), "das-tc-service-pro.vendor.example");
    /** The app service's voice home paths, which AppService hands on. */
    public final HomeService home = new HomeService(this);
    public final ThirdPartyService thirdParty = on(new ThirdPartyService(this), ThirdPartyService.PARTNER_HOST);
    public final AlarmService alarm = on(new AlarmService(this),
            "cas-alarm-pro.vendor.example", "cas-music-recommend-partner-test.vendor.example");
    public final HomeBaseService homeBase = on(new HomeBaseService(this), "homebase.vendor.example",
            "homebase-pre.vendor.example", "homebase-dev-test.vendor.example", "homebase.vendor-inc.example");

    /**
     * The one stand-in of this JVM (the SDK's clients and channel live as long as the JVM), started
     * on first use, with the setting pointed at it.
     */
    public static synchronized CloudStandIn shared() throws IOException {
        if (shared == null) {
            shared = new CloudStandIn().start();
            System.setProperty(PROPERTY, shared.address());
        }
        return shared;
    }

    public <S extends Service> S on(S service, String... hosts) {
        for (String host : hosts) {
            services.put(host, service);
        }
        return service;
    }

    /** Starts on a free port P whose next port (the broker's) is free too. */
    public CloudStandIn start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        while (server == null) {
            int port;
            try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
                port = probe.getLocalPort();
            }
            try (ServerSocket next = new ServerSocket(port + 1, 1, loopback)) {
                next.getLocalPort();
            } catch (IOException busy) {
                continue;
            }
            server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "cloud-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        channel.startBroker(port() + 1);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The setting's value: "127.0.0.1:P". */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** Every request received, in order. */
    public List<Call> requests() {
        return Collections.unmodifiableList(calls);
    }

    /** The last request received for a host (as the SDK named it) and path, or null. */
    public Call last(String host, String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).host.equals(host) && calls.get(i).path.equals(path)) {
                return calls.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Call call = new Call(exchange);
            calls.add(call);
            Service service = services.get(call.host);
            answer = service == null ? Answer.status(404, "no service at " + call.host) : service.answer(call);
        } catch (Exception e) {
            answer = Answer.status(500, String.valueOf(e));
        }
        byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request as the SDK sent it. */
    public static class Call {
        public final String method;
        /** The host the SDK named (the first path segment). */
        public final String host;
        /** The path on that host, from "/". */
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final String body;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String raw = exchange.getRequestURI().getRawPath();
            int slash = raw.indexOf('/', 1);
            host = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
            path = slash < 0 ? "/" : decode(raw.substring(slash));
            query = form(exchange.getRequestURI().getRawQuery());
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
            body = read(exchange.getRequestBody());
        }

        public String header(String name) {
            return headers.get(name);
        }

        /** The fields of a form body (application/x-www-form-urlencoded). */
        public Map<String, String> form() {
            return form(body);
        }

        /** The body as JSON, read into the given type. */
        public <T> T json(Class<T> type) {
            return GSON.fromJson(body, type);
        }

        private static Map<String, String> form(String text) {
            Map<String, String> fields = new LinkedHashMap<>();
            if (text == null || text.isEmpty()) {
                return fields;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            return fields;
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** An HTTP answer. */
    public static class Answer {
        public final int status;
        public final String contentType;
        public final String body;

        public Answer(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** 200 with the value as JSON. */
        public static Answer json(Object value) {
            return new Answer(200, "application/json; charset=utf-8", GSON.toJson(value));
        }

        public static Answer status(int status, String text) {
            return new Answer(status, "text/plain; charset=utf-8", text);
        }
    }

    /** A JSON object in the order given: key, value, key, value... */
    public static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** MD5 (hex) of the fields sorted by name as "k1=v1&k2=v2&", then "secret=" and the secret. */
    public static String sign(Map<String, String> fields, String secret) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        text.append("secret=").append(secret);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
