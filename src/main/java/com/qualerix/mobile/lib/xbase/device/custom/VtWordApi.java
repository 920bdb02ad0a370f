/*
 * Handles entries of the device's vt_words list. checkActiveWord asks the app service to check a
 * word and return its py list. setVtWord and deleteVtWord send add, update or delete entries
 * straight to the device over the channel, without a server save. All channel payloads come from
 * one text template whose action field is "add", "update" or "delete". Both channel paths stop
 * early when RKAccountCenter has no user id.
 */
package com.qualerix.mobile.lib.xbase.device.custom;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.ActiveWordBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IVtWordCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IVtWordSpellCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

public class VtWordApi {

    /**
     * The four positions are action, txt, py and oldTxt, and oldTxt is filled only for updates.
     * For "update" with word "A", py "a" and previous word "B", the data reads { "vt_words": [{
     * "action": "update", "txt": "A", "py": "a", "oldTxt": "B"}] }.
     */
    private static final String vtWordTemplate = "{ \"vt_words\": [{ \"action\": \"%1$s\", \"txt\": \"%2$s\", \"py\": \"%3$s\", \"oldTxt\": \"%4$s\"}] }";

    /**
     * 检查唤醒词并获取其拼音
     * app-------------------> rapi
     */
    void checkActiveWord(String vtWord, final IVtWordSpellCallback callback) {
        Logger.d("Start to check the word: " + vtWord);
        // The GET to check_active_word parses the body straight into ActiveWordBean, and its
        // callbacks run on the UI thread.
        HttpRequest.get().url(RKEnvManager.app().getAPPServiceUrl()
                + "/v2.1/device/check_active_word")
                .param("activeWord", vtWord)
                .callbackOnUiThread()
                .build()
                .enqueue(ActiveWordBean.class, new HttpCallback<ActiveWordBean>() {

                    @Override
                    public void onSucceed(ActiveWordBean response) {
                        handleActiveWordResponse(response);
                    }

                    public void handleActiveWordResponse(ActiveWordBean response) {
                        // A null bean fails with the fixed save-failed message. An empty py list
                        // fails with an empty message. Only a bean with at least one py entry
                        // reaches onSucceed.
                        if (response == null) {
                            Logger.d("The result bean is empty.");
                            callback.onFailed("-1", "保存失败，请稍候重试");
                            return;
                        }

                        if (CollectionUtils.isEmpty(response.getPy())) {
                            Logger.d("The result pinyin list is empty.");
                            callback.onFailed("-1", "");
                            return;
                        }

                        callback.onSucceed(response);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("The request is failed, ErrorCode: " + errorCode + " ;ErrorMsg: " + errorMsg);
                        callback.onFailed(errorCode, errorMsg);
                    }
                });
    }


    /**
     * 通过设备通道向 RC 设置唤醒词
     */
    void setVtWord(String deviceId, final String finalVtWord, String preVtWord, String py, final IVtWordCallback callback) {
        // A missing user id is reported through the callback with code "-1".
        if (TextUtils.isEmpty(RKAccountCenter.getInstance().getUserId())) {
            Logger.e("The parameter is empty, so do nothing.");
            callback.onFailed("-1", "The parameter is empty, so do nothing.");
            return;
        }
        if(TextUtils.isEmpty(deviceId)){
            return;
        }

        // 开始发送设备通道，通知 RC 端进行唤醒词设置
        Logger.d("Start to set the vtWords for RC.");
        ChannelPublishBean.Builder builder = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .action("custom_config");

        // An empty previous word makes this an add with an empty oldTxt. Otherwise it is an update
        // that carries the previous word as oldTxt.
        if (TextUtils.isEmpty(preVtWord)) {
            builder.data(String.format(vtWordTemplate, "add", finalVtWord, py, ""));
        } else {
            builder.data(String.format(vtWordTemplate, "update", finalVtWord, py, preVtWord));
        }

        // On success the caller gets back the new word text it passed in. On failure the channel
        // gives no detail, so a fixed message with code "-1" is used.
        ChannelCenter.getInstance().publish(builder.build(), new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send the vt words is succeed.");
                callback.onSucceed(finalVtWord);
            }

            @Override
            public void onFailed() {
                Logger.w("Send the vt words is failed.");
                callback.onFailed("-1", "保存失败，请稍候重试");
            }
        });
    }

    /**
     * 删除对应的词条
     */
    void deleteVtWord(String deviceId, final String word, String py, final IChannelPublishCallback callback) {
        // Both the user id and the device id are required here. The callback may be null and is
        // checked before use, then handed to publish as it is.
        if (TextUtils.isEmpty(RKAccountCenter.getInstance().getUserId())
                || TextUtils.isEmpty(deviceId)) {
            Logger.e("The parameter is empty, so do nothing.");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        Logger.d("Start to cancel the vt word.");
        // 开始发送设备通道，通知 RC 端进行唤醒词删除
        final ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .action("custom_config")
                .data(String.format(vtWordTemplate, "delete", word, py, ""))
                .build();
        // The delete entry carries the word and py with an empty oldTxt, and the caller's callback
        // receives publish's outcome directly.
        ChannelCenter.getInstance().publish(publishBean, callback);
    }
}
