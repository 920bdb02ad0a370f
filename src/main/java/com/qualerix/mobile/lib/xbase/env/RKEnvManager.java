package com.qualerix.mobile.lib.xbase.env;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 环境管理: app() gives the AppEnvHelper that names each backend for the current env.
 * <p>
 * The setting {@link #CLOUD}: the system property "qualerix.cloud", "HOST:PORT" of a stand-in for
 * those backends on this machine. Unset (as on a phone) nothing changes. Set, every HTTP(S) URL
 * whose host is not this machine's loopback goes to http://HOST:PORT/&lt;its host&gt;&lt;its path
 * and query&gt;, and every channel (tcp/ssl) URL to tcp://HOST:PORT+1.
 */
public class RKEnvManager {

    public static final String CLOUD = "qualerix.cloud";

    public static AppEnvHelper app() {
        return AppEnvHelper.getInstance();
    }

    /**
     * @return the URL to call for a URL the code names: itself unless the setting says otherwise
     */
    public static String url(String url) {
        String cloud = System.getProperty(CLOUD);
        if (cloud == null || cloud.isEmpty()) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // a channel (broker) URL: the broker beside the stand-in, on the next port
            int colon = cloud.lastIndexOf(':');
            return "tcp://" + cloud.substring(0, colon) + ":" + (Integer.parseInt(cloud.substring(colon + 1)) + 1);
        }
        String host = httpUrl.host();
        if (host.equals("localhost") || host.startsWith("127.") || host.equals("::1")) {
            return url;
        }
        String query = httpUrl.encodedQuery();
        return "http://" + cloud + "/" + host + httpUrl.encodedPath() + (query == null ? "" : "?" + query);
    }

    /**
     * @return an interceptor that sends each request where {@link #url(String)} says
     */
    public static Interceptor interceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String url = url(request.url().toString());
                return chain.proceed(url.equals(request.url().toString()) ? request : request.newBuilder().url(url).build());
            }
        };
    }
}
