/*
 * Voice-interaction entry points that forward each call to RKHomeManager and report it to
 * SDKUTCenter. sendTts and sendAsr both publish through RKHomeManager.sendAsr. sendTts first makes
 * sure the text starts with the "tts" prefix and normalizes it, and both methods reject an empty
 * device id through the channel callback. The card-list and ASR-correction methods issue the
 * server request first and report it afterwards, without waiting for the outcome.
 */
package com.qualerix.mobile.sdk;

import android.text.TextUtils;

import com.qualerix.mobile.home.lib.RKHomeManager;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorListCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorManageCallback;
import com.qualerix.mobile.home.lib.callback.IGetCardsCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.StringUtils;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;

/**
 * Description: 语音交互控制接口
 */
public class SDKVuiManager {


    SDKVuiManager() {
    }

    /**
     * 获取用户卡片列表
     */
    public void getCardList(int offset, int limit, IGetCardsCallback callback) {
        RKHomeManager.getInstance().getCardListFromServer(offset, limit, callback);
        SDKUTCenter.vuiCardList();
    }

    /**
     * 发送语音Tts到设备
     * 根据返回是否成功来判断tts语音是否正常发送到设备
     *
     * @param deviceId            设备id
     * @param tts                 语音tts
     * @param channelPublishCallback channel
     */
    public void sendTts(String deviceId, String tts, IChannelPublishCallback channelPublishCallback) {
        // Text that StringUtils.isStartsWithTts rejects gets "tts" added in front, so "hello"
        // becomes "ttshello" before lowerTts runs.
        if (!StringUtils.isStartsWithTts(tts)) {
            tts = "tts" + tts;
        }
        tts = StringUtils.lowerTts(tts);
        // A null or empty device id fails through the callback when one is given, and nothing is
        // reported or sent.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("The device id is empty.");
            if (channelPublishCallback != null) {
                channelPublishCallback.onFailed();
            }
            return;
        }
        SDKUTCenter.vuiTTS(deviceId, tts);
        // TTS text goes through the same sendAsr call as plain ASR. The prefix handling above is
        // the only difference between the two methods.
        RKHomeManager.getInstance().sendAsr(deviceId, tts, channelPublishCallback);
    }

    /**
     * 发送语音Asr到设备
     * 根据返回是否成功来判断asr语音是否正常发送到设备
     *
     * @param deviceId     设备id
     * @param asr          需要发送的asr
     * @param channelPublishCallback channel
     */
    public void sendAsr(String deviceId, String asr, IChannelPublishCallback channelPublishCallback) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("The device id is empty.");
            if (channelPublishCallback != null) {
                channelPublishCallback.onFailed();
            }
            return;
        }
        // The ASR text is sent exactly as given, and only the device id is checked.
        SDKUTCenter.vuiASR(deviceId, asr);
        RKHomeManager.getInstance().sendAsr(deviceId, asr, channelPublishCallback);
    }

    /**
     * 新建 ASR 纠错
     */
    public void asrCorrectCreate(String from, String to, IGetAsrErrorCallback callback) {
        // The report runs right after the request is issued and does not depend on the request's
        // result.
        RKHomeManager.getInstance().createAsrError(from, to, callback);
        SDKUTCenter.asrCorrectCreate(from, to);
    }

    /**
     * 获取 ASR 纠错详情
     */
    public void asrCorrectFind(String from, IGetAsrErrorCallback callback) {
        RKHomeManager.getInstance().findAsrError(from, callback);
        SDKUTCenter.asrCorrectFind(from);
    }

    /**
     * 调整 ASR 纠错
     */
    public void asrCorrectUpdate(long id, String from, String to, IGetAsrErrorManageCallback callback) {
        RKHomeManager.getInstance().updateAsrError(id, from, to, callback);
        SDKUTCenter.asrCorrectUpdate(id, from, to);
    }

    /**
     * 删除 ASR 纠错
     */
    public void asrCorrectDelete(long id, IGetAsrErrorManageCallback callback) {
        RKHomeManager.getInstance().deleteAsrError(id, callback);
        SDKUTCenter.asrCorrectDelete(id);
    }

    /**
     * 获取 ASR 纠错列表
     */
    public void asrCorrectHistory(int page, int size, IGetAsrErrorListCallback callback) {
        RKHomeManager.getInstance().getAsrErrorList(page, size, callback);
        SDKUTCenter.asrCorrectHistory(page, size);
    }



    /**
     * 发送消息到设备
     *
     * @param deviceId    设备id
     * @param channelPublishCallback channel
     */
    public void sendMessage(String deviceId, String nlp, String action, IChannelPublishCallback channelPublishCallback) {
        // Unlike sendTts and sendAsr, this method does not check the device id before forwarding.
        RKHomeManager.getInstance().sendMessage(deviceId, nlp, action, channelPublishCallback);
        SDKUTCenter.sendMessage(deviceId, nlp, action);
    }

}
