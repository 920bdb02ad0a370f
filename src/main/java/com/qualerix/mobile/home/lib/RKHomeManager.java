/*
 * Home-screen voice features use two paths: text and messages go to a device as channel publishes,
 * and cards and ASR corrections are read and changed through JSON POSTs. Each server method builds
 * its parameter map, picks a path constant and hands an adapter callback to post. post resolves
 * the URL from the current environment and delivers results on the UI thread. The adapters only
 * forward, so callers get the service's JSON text unparsed. The singleton holds no state besides
 * itself, so the methods can be called in any order.
 */
package com.qualerix.mobile.home.lib;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorListCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorManageCallback;
import com.qualerix.mobile.home.lib.callback.IGetCardsCallback;

/**
 * 首页（语音交互）: text and messages go to a device over the device channel; the user's cards and
 * ASR corrections are kept by the app service.
 */
public class RKHomeManager {

    /**
     * Paths appended to the app service base URL in post; each operation has its own endpoint.
     */
    private static final String CARD_LIST = "/v2/card/list";
    private static final String ASR_ERROR_CREATE = "/v2/asrError/create";
    private static final String ASR_ERROR_FIND = "/v2/asrError/find";
    private static final String ASR_ERROR_UPDATE = "/v2/asrError/update";
    private static final String ASR_ERROR_DELETE = "/v2/asrError/delete";
    private static final String ASR_ERROR_LIST = "/v2/asrError/list";

    /**
     * Volatile so the double-checked lazy init in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RKHomeManager mInstance;

    private RKHomeManager() {
    }

    public static RKHomeManager getInstance() {
        if (mInstance == null) {
            synchronized (RKHomeManager.class) {
                // The second null check, taken under the lock, stops two racing threads from each
                // creating an instance.
                if (mInstance == null) {
                    mInstance = new RKHomeManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sends text (ASR, or TTS when it starts with "tts") to the device, topic "asr".
     */
    public void sendAsr(String deviceId, String asr, IChannelPublishCallback callback) {
        sendMessage(deviceId, "asr", asr, callback);
    }

    /**
     * Sends a message with its topic and text to the device.
     */
    public void sendMessage(String deviceId, String topic, String text, IChannelPublishCallback callback) {
        // The topic goes into the action field and the text into data; the outcome comes back only
        // through the caller's publish callback.
        ChannelCenter.getInstance().publish(ChannelPublishBean.builder()
                .deviceId(deviceId)
                .action(topic)
                .data(text)
                .build(), callback);
    }

    public void getCardListFromServer(int offset, int limit, final IGetCardsCallback callback) {
        // Card paging uses offset and limit, while getAsrErrorList uses page number and size; keep
        // the keys each endpoint expects.
        post(CARD_LIST, KVMapParamsUtils.buildKvMap()
                .addObjectParams("offset", offset)
                .addObjectParams("limit", limit)
                .build(), new HttpCallback<String>() {
            @Override
            public void onSucceed(String cards) {
                // Forwards the card JSON text as received.
                callback.onSucceed(cards);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Create and find share asrErrorCallback, so both hand back the service's correction JSON
     * unchanged.
     */
    public void createAsrError(String from, String to, IGetAsrErrorCallback callback) {
        post(ASR_ERROR_CREATE, KVMapParamsUtils.buildKvMap()
                .addStringParams("originText", from)
                .addStringParams("targetText", to)
                .build(), asrErrorCallback(callback));
    }

    public void findAsrError(String from, IGetAsrErrorCallback callback) {
        post(ASR_ERROR_FIND, KVMapParamsUtils.buildKvMap()
                .addStringParams("originText", from)
                .build(), asrErrorCallback(callback));
    }

    /**
     * The id goes out under asrId; update sends both texts with it, and delete sends only the id.
     */
    public void updateAsrError(long id, String from, String to, IGetAsrErrorManageCallback callback) {
        post(ASR_ERROR_UPDATE, KVMapParamsUtils.buildKvMap()
                .addObjectParams("asrId", id)
                .addStringParams("originText", from)
                .addStringParams("targetText", to)
                .build(), manageCallback(callback));
    }

    public void deleteAsrError(long id, IGetAsrErrorManageCallback callback) {
        post(ASR_ERROR_DELETE, KVMapParamsUtils.buildKvMap()
                .addObjectParams("asrId", id)
                .build(), manageCallback(callback));
    }

    public void getAsrErrorList(int page, int size, final IGetAsrErrorListCallback callback) {
        // Unlike card paging, this endpoint takes a page number and a page size rather than an
        // offset.
        post(ASR_ERROR_LIST, KVMapParamsUtils.buildKvMap()
                .addObjectParams("pageNumber", page)
                .addObjectParams("pageSize", size)
                .build(), new HttpCallback<String>() {
            @Override
            public void onSucceed(String asrErrors) {
                callback.onSucceed(asrErrors);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Shared adapter for create and find, forwarding the returned correction JSON as it is.
     */
    private static HttpCallback<String> asrErrorCallback(final IGetAsrErrorCallback callback) {
        return new HttpCallback<String>() {
            @Override
            public void onSucceed(String asrError) {
                callback.onSucceed(asrError);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        };
    }

    /**
     * Adapter for update and delete: the response body is dropped, and only success, or the error
     * code and message, reaches the caller.
     */
    private static HttpCallback<String> manageCallback(final IGetAsrErrorManageCallback callback) {
        return new HttpCallback<String>() {
            @Override
            public void onSucceed(String data) {
                callback.onSucceed();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        };
    }

    /**
     * Posts to the app service; results come on the UI thread.
     */
    private static void post(String path, String json, HttpCallback<String> callback) {
        // The base URL is read from the environment on every call, so an environment switch
        // affects later requests; enqueue returns at once and the result arrives later.
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + path)
                .jsonStr(json)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, callback);
    }
}
