/*
 * Runs the app's HTTP library against a local MockWebServer under Robolectric. It checks that a
 * GET carries its query parameter and its body is parsed into a bean, and that a JSON POST sends
 * its body with a JSON content type. It also checks that non-2xx answers and an unreachable server
 * both reach onFailed. Each test queues canned answers before sending, then blocks on a Result
 * callback, which turns the asynchronous answer into a value or an assertion error within ten
 * seconds.
 */
package com.qualerix.glass.mobileapp.lib.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.glass.mobileapp.remoteassist.data.bean.StatusBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's HTTP library against a local server: requests go out as built, answers come back
 * parsed, and errors reach the failure callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, with its
     * own queue and recorded requests.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Called before every test, so the library is set up before any get() or post() is built.
        HttpRequest.initialize();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getParsesTheAnswerIntoTheRequestedType() throws Exception {
        // The body's keys fill StatusBean: "code_" comes back from getCode() as "0", "success"
        // from isSuccess() and "msg" from getMsg().
        server.enqueue(new MockResponse().setBody("{\"code_\":\"0\",\"success\":true,\"msg\":\"fine\"}"));
        Result<StatusBean> result = new Result<>();

        // For a GET, param("sn", "A1") ends up in the query string, as the recorded path
        // "/v1/version?sn=A1" shows. Passing StatusBean.class picks the type the body is parsed
        // into.
        HttpRequest.get().url(server.url("/v1/version").toString()).param("sn", "A1").build()
                .enqueue(StatusBean.class, result);

        // success() blocks until the callback fires, so the checks below run only after the answer
        // has arrived.
        StatusBean bean = result.success();
        assertEquals("0", bean.getCode());
        assertTrue(bean.isSuccess());
        assertEquals("fine", bean.getMsg());
        // takeRequest gives the request the server actually received, so the method and path are
        // checked as sent, not as built.
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/v1/version?sn=A1", request.getPath());
    }

    @Test
    public void jsonPostSendsTheBodyAndGivesTheTextBack() throws Exception {
        server.enqueue(new MockResponse().setBody("saved"));
        Result<String> result = new Result<>();

        ((PostRequest) HttpRequest.post().url(server.url("/v1/owner").toString()))
                .jsonStr("{\"ownerId\":\"u1\"}").build().enqueue(result);

        // With no class passed to enqueue, the answer text is handed back unparsed.
        assertEquals("saved", result.success());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("{\"ownerId\":\"u1\"}", request.getBody().readUtf8());
        // Only the start is compared, because a charset parameter may follow the media type.
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    public void aNon2xxAnswerReachesTheFailureCallback() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("no such path"));
        // MockWebServer serves queued answers in order, so /missing gets the 404 and /broken gets
        // the 500 with no body.
        server.enqueue(new MockResponse().setResponseCode(500));
        Result<String> withBody = new Result<>();
        Result<String> empty = new Result<>();

        HttpRequest.get().url(server.url("/missing").toString()).build().enqueue(withBody);
        // The failure text is errorCode + " " + errorMessage: here the code "404" and the body as
        // the message.
        assertEquals("404 no such path", withBody.failure());
        HttpRequest.get().url(server.url("/broken").toString()).build().enqueue(empty);
        // With an empty body, the message becomes "The request code error".
        assertEquals("500 The request code error", empty.failure());
    }

    @Test
    public void anUnreachableServerFailsWithMinusOne() throws Exception {
        // The URL is taken before shutdown, so it points at a port where nothing listens any more.
        String url = server.url("/gone").toString();
        server.shutdown();
        Result<String> result = new Result<>();

        HttpRequest.get().url(url).build().enqueue(result);

        // Only the "-1" code is fixed, so only the prefix is checked.
        assertTrue(result.failure().startsWith("-1 "));
    }

    /** Waits for the one answer a request gives. */
    private static class Result<D> implements HttpCallback<D> {
        /**
         * One future holds either the parsed value or a Failure. The first callback completes it,
         * and a later complete call leaves it unchanged.
         */
        private final CompletableFuture<Object> answer = new CompletableFuture<>();

        @Override
        public void onSucceed(D d) {
            answer.complete(d);
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
            // Wrapping the failure keeps it apart from a successful String answer that happens to
            // have the same text.
            answer.complete(new Failure(errorCode + " " + errorMessage));
        }

        @SuppressWarnings("unchecked")
        D success() throws Exception {
            // The bounded get throws TimeoutException if no callback comes within ten seconds, so
            // a lost answer fails the test instead of hanging it.
            Object value = answer.get(10, TimeUnit.SECONDS);
            if (value instanceof Failure) {
                throw new AssertionError("failed: " + value);
            }
            return (D) value;
        }

        String failure() throws Exception {
            Object value = answer.get(10, TimeUnit.SECONDS);
            if (!(value instanceof Failure)) {
                throw new AssertionError("succeeded: " + value);
            }
            return value.toString();
        }
    }

    /**
     * Marker type, so success() and failure() can tell the two outcomes apart with instanceof.
     */
    private static class Failure {
        private final String text;

        Failure(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
