/*
 * Stand-in for the aliyun log service (sls) Android SDK's LOGClient, which can't be had (not
 * served). asyncPostLog posts a log group as JSON to https://PROJECT.ENDPOINT_HOST/logstores/STORE/shards/lb
 * on a pool of maxConcurrentRequest threads, retrying maxErrorRetry times, signed with the STS
 * credentials: headers x-acs-security-token (the token), Content-MD5 (hex MD5 of the body), Date,
 * and Authorization "LOG ACCESS_KEY_ID:SIGNATURE", SIGNATURE being the Base64 HMAC-SHA1, keyed with
 * the access key secret, of "POST\nCONTENT_MD5\napplication/json\nDATE\n/logstores/STORE/shards/lb".
 * The setting (RKEnvManager.url) points the URL at the cloud stand-in on this machine.
 */
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.util.Base64;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LOGClient {

    private static final MediaType JSON = MediaType.parse("application/json");

    private final String endpointHost;
    private final StsTokenCredentialProvider credentials;
    private final ClientConfiguration config;
    private final OkHttpClient client;
    private final ExecutorService executor;

    public LOGClient(Context context, String endpoint, StsTokenCredentialProvider credentials, ClientConfiguration config) {
        this.endpointHost = HttpUrl.parse(endpoint).host();
        this.credentials = credentials;
        this.config = config;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
        this.executor = Executors.newFixedThreadPool(config.getMaxConcurrentRequest());
    }

    public void asyncPostLog(final PostLogRequest request, final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogException failure = null;
                for (int attempt = 0; attempt <= config.getMaxErrorRetry(); attempt++) {
                    try {
                        callback.onSuccess(request, post(request));
                        return;
                    } catch (LogException e) {
                        failure = e;
                    }
                }
                callback.onFailure(request, failure);
            }
        });
    }

    private PostLogResult post(PostLogRequest request) throws LogException {
        String resource = "/logstores/" + request.mLogStoreName + "/shards/lb";
        byte[] body = request.mLogGroup.LogGroupToJsonString().getBytes(StandardCharsets.UTF_8);
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        try {
            String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentials.getAccessKeySecret().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The string signed here leaves out the canonicalized x-log- and x-acs- headers,
            // including the x-acs-security-token sent below, which the log service's own signature
            // scheme places between the date and the resource. The real client also sends
            // x-log-apiversion, x-log-signaturemethod and x-log-bodyrawsize, which this stub does
            // not.
            String signature = Base64.encodeToString(mac.doFinal(("POST\n" + md5 + "\napplication/json\n" + date + "\n" + resource)
                    .getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            Request post = new Request.Builder()
                    .url(RKEnvManager.url("https://" + request.mProject + "." + endpointHost + resource))
                    .header("x-acs-security-token", credentials.getSecurityToken())
                    .header("Content-MD5", md5)
                    .header("Date", date)
                    .header("Authorization", "LOG " + credentials.getAccessKeyId() + ":" + signature)
                    .post(RequestBody.create(JSON, body))
                    .build();
            try (Response response = client.newCall(post).execute()) {
                if (!response.isSuccessful()) {
                    throw new LogException(String.valueOf(response.code()), response.body() == null ? "" : response.body().string(), null);
                }
                return new PostLogResult(response.code(), response.header("x-log-requestid"));
            }
        } catch (IOException e) {
            throw new LogException("ClientError", String.valueOf(e), e);
        } catch (java.security.GeneralSecurityException e) {
            throw new LogException("ClientError", String.valueOf(e), e);
        }
    }
}
