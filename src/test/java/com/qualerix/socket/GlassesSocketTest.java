package com.qualerix.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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
 * The phone's WebSocket to the glasses (their stand-in), as Home opens it: which answers come as
 * messages and which as errors, and glasses not listening (Home's own test takes the working path).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlassesSocketTest {

    private static final String PHONE_SERIAL = "PHONE0001";

    private final GlassesStandIn glasses = new GlassesStandIn(PHONE_SERIAL, 1000L);
    /**
     * Listener callbacks write to this list while waitFor polls it, and a copy-on-write list
     * allows those reads and writes without locking.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Connection events are recorded as fixed strings, while messages and send errors are recorded
     * as their payload objects, so the tests can check both the order and the contents.
     */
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
        // The manager is a singleton, so it is destroyed here to keep one test's connection from
        // carrying over into the next.
        QualerixWebSocketClientManager.getInstance().destroy();
        glasses.stop();
    }

    @Test
    public void onlyAnswersWithACodeInTheRangeComeAsMessages() throws Exception {
        connect(glasses.getWsPort());

        glasses.push("{\"code\": 2000}");
        glasses.push("not json");
        glasses.push("{\"code\": 1999}");

        // Four events are expected: "connected" at index 0, followed by one event for each of the
        // three pushes in the order they were sent.
        waitFor(() -> events.size() == 4);
        // The frame with code 2000 arrives as a CODE_ERROR, the one that is not JSON arrives as a
        // JSON_ERROR, and the frame with code 1999 arrives as a message.
        assertEquals(AppResponseDispatcher.CODE_ERROR, ((ErrorResponse) events.get(1)).getErrorCode());
        assertEquals(AppResponseDispatcher.JSON_ERROR, ((ErrorResponse) events.get(2)).getErrorCode());
        assertEquals(1999, ((CommonResponseEntity) events.get(3)).getCode());
    }

    @Test
    public void noGlassesListeningIsReportedAsConnectFailed() throws Exception {
        int freePort;
        // Opening a server socket on port 0 and closing it again gives a port that has nothing
        // listening on it.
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
        // This allows a deadline of 10 s; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The main looper is idled on each round so that callbacks the socket side posted
            // there can run and update events.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
