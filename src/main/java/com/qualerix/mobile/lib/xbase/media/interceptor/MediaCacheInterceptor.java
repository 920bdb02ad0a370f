/*
 * An OkHttp interceptor that reads cache settings from the request's tag and then either passes
 * the call through, stores a successful body on disk, or replays the stored body when the call
 * throws. A successful body is read fully into memory so it can both be written to the file and
 * handed on in a fresh ResponseBody.
 */
package com.qualerix.mobile.lib.xbase.media.interceptor;

import android.content.Context;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.xbase.httpcache.CacheBaseBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 媒体数据缓存: a request whose tag is a CacheBaseBean with isCache keeps its last successful answer
 * in the app's cache folder (per type, under the MD5 of its params); when the network fails, that
 * answer is given instead. Other requests pass untouched.
 */
public class MediaCacheInterceptor implements Interceptor {

    /**
     * Content type given to every replayed answer.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Used only to find the app's cache directory.
     */
    private final Context context;

    public MediaCacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object tag = request.tag();
        // Only a String tag starting with "{" is parsed, such as the text from
        // CacheBaseBean.toJsonStr(); a tag of any other type, even a CacheBaseBean object, means
        // no caching.
        CacheBaseBean cacheBean = tag instanceof String && ((String) tag).startsWith("{")
                ? JSONHelper.fromJson((String) tag, CacheBaseBean.class) : null;
        if (cacheBean == null || !cacheBean.isCache()) {
            return chain.proceed(request);
        }
        // The path is cacheDir/http_<type>/<MD5 of params>; null params hashes the text "null",
        // and requests with equal type and params share one file.
        File file = new File(new File(context.getCacheDir(), "http_" + cacheBean.getType()),
                MD5Utils.getMD5String(String.valueOf(cacheBean.getParams())));
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // Only an IOException falls back to the cache; with no cached file the same exception
            // is rethrown.
            if (!file.isFile()) {
                throw e;
            }
            Logger.w("The network failed, so answer from the cache: " + file.getName());
            // The whole file is read into one array whose size is the file length cast to int.
            byte[] cached = new byte[(int) file.length()];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.readFully(cached);
            }
            // The replay is a synthetic 200 OK with a JSON content type, whatever type the stored
            // answer first had.
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body(ResponseBody.create(JSON, cached)).build();
        }
        // Failed HTTP statuses and missing bodies go to the caller as they are and never overwrite
        // the stored copy.
        if (!response.isSuccessful() || response.body() == null) {
            return response;
        }
        MediaType contentType = response.body().contentType();
        // bytes() consumes the original body, so a new body is built from the same bytes before
        // returning.
        byte[] body = response.body().bytes();
        // Creates http_<type> on the first save; its result is not checked, and a failure surfaces
        // as an IOException on the write below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body);
        } catch (IOException e) {
            // A failed write deletes the partial file, so a truncated body is never replayed; the
            // caller still gets the network answer.
            file.delete();
            Logger.w("The cache could not be written: " + file.getName());
        }
        // The rebuilt body keeps the content type the server sent.
        return response.newBuilder().body(ResponseBody.create(contentType, body)).build();
    }
}
