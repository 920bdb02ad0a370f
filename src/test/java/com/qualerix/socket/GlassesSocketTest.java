package com.qualerix.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qualerix.socket.udp.SocketManager;
import com.qualerix.socket.udp.callback.IClientCallback;
import com.qualerix.socket.udp.message.ConnectionMessage;
import com.qualerix.socket.udp.message.base.IMessage;
import com.qualerix.socket.websocket.interfaces.SimpleListener;
import com.qualerix.socket.websocket.response.ErrorResponse;
import com.qualerix.socket.websocket.response.entity.CommonResponseEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import glasses.GlassesStandIn;

/**
 * The phone's socket side as Home joins it, against the glasses stand-in: the UDP announcement,
 * then the WebSocket to the glasses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlassesSocketTest {

    private static final String PHONE_SERIAL = "PHONE0001";

    private final GlassesStandIn glasses = new GlassesStandIn(PHONE_SERIAL, 1000L);
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final SimpleListener listener = new SimpleListener() {
        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onConnectFailed(Throwable cause) {
            events.add("connect failed");
        }

        @Override
        public void onDisconnect() {
            events.add("disconnected");
        }

        @Override
        public <T> void onMessage(String message, T data) {
            events.add(data);
        }

        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            events.add(errorResponse);
        }
    };

    @Before
    public void setUp() throws Exception {
        glasses.start();
    }

    @After
    public void tearDown() throws Exception {
        SocketManager.getInstance().stop();
        // the unbind, which closes the UDP socket, runs on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        QualerixWebSocketClientManager.getInstance().destroy();
        glasses.stop();
    }

    @Test
    public void udpClientReportsTheGlassesAnnouncement() throws Exception {
        List<IMessage> received = new CopyOnWriteArrayList<>();
        SocketManager.getInstance().setClientCallback(new IClientCallback() {
            @Override
            public void onStatusChange(SocketManager.SocketStatus status) {
            }

            @Override
            public void onReceive(IMessage message) {
                received.add(message);
            }
        });

        SocketManager.getInstance().start(RuntimeEnvironment.getApplication(), SocketManager.SocketMode.CLIENT);

        waitFor(() -> !received.isEmpty());
        ConnectionMessage message = (ConnectionMessage) received.get(0);
        assertEquals(PHONE_SERIAL, message.getUniqueId());
        assertEquals("127.0.0.1", message.getHttpServer());
        assertEquals(glasses.getWsPort(), message.getPort());
        assertEquals(1000L, message.getTimestamp());
        assertEquals(glasses.sn, message.getSn());
        assertEquals(1, message.getGeneration());
        assertEquals(glasses.appInfo, message.getAppInfo());
    }

    @Test
    public void webSocketSendsAndTheAnswerComesThroughTheDispatcher() throws Exception {
        connect(glasses.getWsPort());

        QualerixWebSocketClientManager.getInstance().send("{\"code\": 1500, \"wake\": true}");

        waitFor(() -> events.size() == 2);
        assertEquals(MessageCode.CODE_CONNECTION_STATUS, ((CommonResponseEntity) events.get(1)).getCode());
    }

    @Test
    public void glassesGoingAwayIsReportedAsDisconnect() throws Exception {
        connect(glasses.getWsPort());

        glasses.stop();

        waitFor(() -> events.contains("disconnected"));
    }

    @Test
    public void answersWithACodeOutsideTheRangeOrNoJsonComeAsErrors() throws Exception {
        connect(glasses.getWsPort());

        glasses.push("{\"code\": 2000}");
        glasses.push("not json");

        waitFor(() -> events.size() == 3);
        assertEquals(AppResponseDispatcher.CODE_ERROR, ((ErrorResponse) events.get(1)).getErrorCode());
        assertEquals(AppResponseDispatcher.JSON_ERROR, ((ErrorResponse) events.get(2)).getErrorCode());
    }

    @Test
    public void noGlassesListeningIsReportedAsConnectFailed() throws Exception {
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }

        QualerixWebSocketClientManager.getInstance().initWebSocket(RuntimeEnvironment.getApplication(), "ws://127.0.0.1:" + freePort);
        QualerixWebSocketClientManager.getInstance().addListener(listener);

        waitFor(() -> events.contains("connect failed"));
    }

    private void connect(int port) throws InterruptedException {
        QualerixWebSocketClientManager.getInstance().initWebSocket(RuntimeEnvironment.getApplication(), "ws://127.0.0.1:" + port);
        QualerixWebSocketClientManager.getInstance().addListener(listener);
        waitFor(() -> events.contains("connected"));
    }

    /**
     * Runs the main looper, where the socket side reports, until the condition holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
