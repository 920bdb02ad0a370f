/*
 * Stands in for the smart glasses, the device the phone app's Home screen finds on its LAN. It does
 * for the phone what the glasses do: announces itself over UDP with a ConnectionMessage once paired
 * with a phone, serves the WebSocket the phone connects to, answers the phone's HTTP calls to the
 * glasses and takes the binding data of a QR code it scans (GlassesBinding). It runs beside
 * the app (started by tests and by the start command), never inside it: on loopback, on free ports
 * unless given others.
 */
package glasses;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualerix.socket.udp.SocketManager;
import com.qualerix.socket.udp.message.ConnectionMessage;
import com.qualerix.socket.udp.message.base.MessageType;
import com.qualerix.socket.udp.message.base.UDPPackage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class GlassesStandIn {

    /**
     * The HTTP paths the glasses answer, as the phone's QualerixConstant names them.
     */
    public static final String PATH_HTTP_VERSION = "/checkHttpVersion";
    public static final String PATH_CHECK_STATUS = "/checkStatus";
    public static final String PATH_BIND_MASTER_ID = "/bindMasterId";
    public static final String PARAM_MASTER_ID = "masterId";
    public static final String PATH_UNBIND_MASTER_ID = "/unbindMasterId";
    public static final String PATH_UNBIND_UNIQUE_ID = "/unbindUniqueId";

    /**
     * The phone's wake message, and the code of the glasses' answer (the connection status).
     */
    public static final int CODE_WAKE = 1500;
    public static final int CODE_CONNECTION_STATUS = 1001;

    /**
     * Settings, read by start(). host is the address announced and listened on; port 0 is a free
     * port; udpPort is where the phone listens.
     */
    public String host = "127.0.0.1";
    public int udpPort = SocketManager.UDP_PORT;
    public int wsPort = 0;
    public int httpPort = 0;
    public long announcePeriodMs = 1000;
    public String sn = "GLS00000000000001";
    public String mac = "02:00:00:00:00:01";
    public String otaVersion = "1.0.0";
    public String deviceTypeId = "87EB530938A74472BF1A954EFB218EB3";
    public int generation = 1;
    public String appInfo = "cameradeploy;remotecooperation;";
    public int httpVersion = 4;
    /** The folder of the glasses' files (DCIM/, Documents/); null: a new empty one. */
    public File filesDir;

    /** Remote assistance: the glasses' side of calls (its number is a setting there). */
    public final GlassesCall call = new GlassesCall();

    /**
     * The pairing: the serial of the phone the glasses belong to (none: out of the box), and when
     * they were paired. Binding data (GlassesBinding) sets them.
     */
    volatile String uniqueId;
    volatile long pairTimestamp;

    /** The glasses' face service: the people they know and their faces. */
    public final GlassesFaces faces = new GlassesFaces();

    volatile String ownerId;
    private volatile boolean awake;
    private final AtomicInteger wakeCount = new AtomicInteger();

    /** Their side of the device channel (GlassesChannel): join(cloud, account) puts them on it. */
    public final GlassesChannel channel = new GlassesChannel(this);
    /** Their Bluetooth (GlassesBluetooth): advertise() lets the phone find and link to them over LE. */
    public final GlassesBluetooth bluetooth = new GlassesBluetooth(this);

    private WebSocketServer webSocketServer;
    private HttpServer httpServer;
    private DatagramSocket udpSocket;
    private ScheduledExecutorService announcer;
    private GlassesFiles files;

    /** What the glasses do with binding data: a QR code they scan, or the same data otherwise. */
    public final GlassesBinding binding = new GlassesBinding(this);

    public GlassesStandIn(String phoneSerial, long pairTimestamp) {
        this.uniqueId = phoneSerial;
        this.pairTimestamp = pairTimestamp;
    }

    public synchronized void start() throws Exception {
        if (filesDir == null) {
            filesDir = Files.createTempDirectory("glasses-files").toFile();
        }
        files = new GlassesFiles(filesDir);
        InetAddress address = InetAddress.getByName(host);
        httpServer = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
        httpServer.createContext("/", this::answerHttp);
        faces.serve(httpServer);
        httpServer.start();

        CountDownLatch started = new CountDownLatch(1);
        Exception[] startError = new Exception[1];
        webSocketServer = new WebSocketServer(new InetSocketAddress(address, wsPort)) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                answerWebSocket(conn, message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                if (conn == null) {
                    startError[0] = ex;
                    started.countDown();
                }
            }
        };
        webSocketServer.start();
        if (!started.await(10, TimeUnit.SECONDS) || startError[0] != null) {
            stop();
            throw new IllegalStateException("glasses WebSocket did not start", startError[0]);
        }

        udpSocket = new DatagramSocket();
        announcer = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "glasses-announce");
            thread.setDaemon(true);
            return thread;
        });
        announcer.scheduleAtFixedRate(this::announce, 0, announcePeriodMs, TimeUnit.MILLISECONDS);
        call.goOnline(sn);
    }

    /**
     * Stops announcing and closes the servers; the phone's WebSocket is closed with them.
     */
    public synchronized void stop() throws Exception {
        channel.leave();
        call.goOffline();
        if (announcer != null) {
            announcer.shutdownNow();
            announcer = null;
        }
        if (udpSocket != null) {
            udpSocket.close();
            udpSocket = null;
        }
        if (webSocketServer != null) {
            webSocketServer.stop(1000);
            webSocketServer = null;
        }
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
    }

    public int getWsPort() {
        return webSocketServer.getPort();
    }

    public int getHttpPort() {
        return httpServer.getAddress().getPort();
    }

    /**
     * The serial of the phone the glasses are paired with, or null once unpaired.
     */
    public String getPairedPhone() {
        return uniqueId;
    }

    /**
     * The owner id the phone bound, or null.
     */
    public String getOwnerId() {
        return ownerId;
    }

    /**
     * Reads a QR code in a picture of the phone's screen (ARGB pixels, row by row), as the
     * glasses' camera does, and takes its binding data; says what it read and did.
     */
    public String scan(int[] pixels, int width, int height) {
        return binding.scan(pixels, width, height);
    }

    public long getPairTimestamp() {
        return pairTimestamp;
    }

    public int getWakeCount() {
        return wakeCount.get();
    }

    /**
     * Sends a message to every connected phone, as the glasses do on their own.
     */
    public void push(String message) {
        webSocketServer.broadcast(message);
    }

    private void announce() {
        if (uniqueId == null) {
            return;
        }
        try {
            ConnectionMessage message = new ConnectionMessage(host, getWsPort(), uniqueId, pairTimestamp,
                    sn, mac, otaVersion, deviceTypeId, generation, appInfo);
            byte[] data = UDPPackage.obtainMessage(MessageType.CONNECTION, message).parse();
            udpSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), udpPort));
        } catch (Exception e) {
            System.err.println("glasses: announce failed: " + e);
        }
    }

    /**
     * A wake message keeps the glasses awake (or lets them sleep); they answer with their status.
     */
    private void answerWebSocket(WebSocket conn, String message) {
        JSONObject request;
        try {
            request = JSON.parseObject(message);
        } catch (Exception e) {
            return;
        }
        if (request != null && request.getIntValue("code") == CODE_WAKE) {
            awake = request.getBooleanValue("wake");
            wakeCount.incrementAndGet();
            JSONObject answer = new JSONObject();
            answer.put("code", CODE_CONNECTION_STATUS);
            answer.put("wake", awake);
            conn.send(answer.toJSONString());
        }
    }

    private void answerHttp(HttpExchange exchange) throws IOException {
        if (files.answer(exchange)) {
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        if (PATH_HTTP_VERSION.equals(path)) {
            answer = String.valueOf(httpVersion);
        } else if (PATH_CHECK_STATUS.equals(path)) {
            answer = "online";
        } else if (PATH_BIND_MASTER_ID.equals(path)) {
            String masterId = queryParam(exchange.getRequestURI().getRawQuery(), PARAM_MASTER_ID);
            if (masterId == null || masterId.isEmpty()) {
                answer = "fail";
            } else {
                ownerId = masterId;
                answer = "success";
            }
        } else if (PATH_UNBIND_MASTER_ID.equals(path)) {
            ownerId = null;
            answer = "success";
        } else if (PATH_UNBIND_UNIQUE_ID.equals(path)) {
            uniqueId = null;
            ownerId = null;
            answer = "success";
        } else {
            status = 404;
            answer = "not found";
        }
        send(exchange, status, answer.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String queryParam(String query, String name) throws IOException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
