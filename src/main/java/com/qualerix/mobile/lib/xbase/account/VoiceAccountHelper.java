/*
 * Keeps a cached list of the user's voiceprint (voice) accounts and talks to the HTTP gateway and
 * the device channel about it. getVoiceAccountInfoList fetches the list, keeps only entries with
 * status "1", and stores them together with the returned user id. isRepeatVoiceAccount, the device
 * lock notification and the cache edits after update or delete all work on that stored list, so
 * their results depend on a prior fetch. Each gateway call first checks RKAccountCenter's user id,
 * then posts a JSON body built with HttpGWRequest. A reply counts as success only when its
 * StatusBean is present and reports success.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.account.GetVoiceAccountInfoListResponse;
import com.qualerix.mobile.lib.entity.bean.account.VoiceAccountInfo;
import com.qualerix.mobile.lib.entity.bean.account.VoiceNameBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.account.callback.IDelVoiceAccountInfoCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetVoiceAccountInfoListCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ISwitchVoiceLockCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IUpdateVoiceNameCallback;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWResponse;
import com.qualerix.glass.mobileapp.remoteassist.data.bean.StatusBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * RKAccountCenter的辅助类
 */
public class VoiceAccountHelper {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile VoiceAccountHelper mInstance;
    /**
     * 当前用户Id
     */
    private String mUserId;

    /**
     * 语音列表
     */
    private List<VoiceAccountInfo> voiceAccountInfoList;

    /**
     * Only stored, read and reset here: release sets it back to false, and nothing else in this
     * class acts on it.
     */
    private boolean pendingLock;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from creating two instances.
     */
    public static VoiceAccountHelper getInstance() {
        if (mInstance == null) {
            synchronized (VoiceAccountHelper.class) {
                if (mInstance == null) {
                    mInstance = new VoiceAccountHelper();
                }
            }
        }
        return mInstance;
    }

    public boolean isPendingLock() {
        return pendingLock;
    }

    public void setPendingLock(boolean pendingLock) {
        this.pendingLock = pendingLock;
    }

    /**
     * 是否是重复的voiceaccount
     *
     * @param voiceName 声纹名称
     */
    public boolean isRepeatVoiceAccount(String voiceName) {
        // Case-sensitive exact match on voice name against the cached list. A null or empty name,
        // or an empty or unfetched cache, gives false. The loop scans the whole list without
        // stopping early.
        boolean result = false;
        if (TextUtils.isEmpty(voiceName)) {
            return result;
        }
        if (CollectionUtils.isEmpty(voiceAccountInfoList)) {
            return result;
        } else {
            Iterator<VoiceAccountInfo> it = voiceAccountInfoList.iterator();
            while (it.hasNext()) {
                VoiceAccountInfo voiceAccountInfo = it.next();
                if (voiceName.equals(voiceAccountInfo.getVoiceName())) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 创建声纹
     *
     * @param voiceAccountInfo 语音列表
     * @param deviceId         设备id
     * @param callback         回调函数
     */
    public void startVoice(VoiceAccountInfo voiceAccountInfo, String deviceId, IChannelPublishCallback callback) {
        // The callback must be non-null, because each of the three guards calls onFailed on it.
        // Only the voice name is sent, as a VoiceNameBean under the "create_voice_account" topic
        // to the one device. The cache is not changed here.
        if (voiceAccountInfo == null) {
            Logger.e("startVoice voiceName is null");
            callback.onFailed();
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("startVoice deviceId is null ");
            callback.onFailed();
            return;
        }
        if (TextUtils.isEmpty(voiceAccountInfo.getVoiceName())) {
            Logger.e("startVoice voiceName is null ");
            callback.onFailed();
            return;
        }
        VoiceNameBean voiceNameBean = new VoiceNameBean();
        voiceNameBean.setName(voiceAccountInfo.getVoiceName());
        ChannelCenter.getInstance().publish(deviceId, "create_voice_account", voiceNameBean, callback);
    }

    /**
     * 通知设备声纹锁 的 状态
     *
     * @param enable true 打开状态、false 关闭状态
     */
    private void notifyDeviceLockAction(boolean enable) {
        // Nothing is sent when there are no cached devices. The payload combines the cached voice
        // list and the user id from the last list fetch with the new lock state as 1 or 0.
        List<RKDevice> deviceList = RKDeviceCenter.getInstance().getCachedDeviceList();
        if (CollectionUtils.isEmpty(deviceList)) {
            return;
        }
        GetVoiceAccountInfoListResponse response = GetVoiceAccountInfoListResponse.builder()
                .voiceAccountInfo(voiceAccountInfoList)
                .lockSwitch(enable ? 1 : 0)
                .userId(mUserId)
                .build();

        for (RKDevice rkDevice : deviceList) {
            if (rkDevice.isOnline()) {
                // Offline devices are skipped, and a null callback is passed, so the result of
                // each publish is not observed.
                ChannelCenter.getInstance().publish(rkDevice.getId(), "voice_account_lock", response, null);
            }
        }
    }

    /**
     * 声纹锁开关切换
     *
     * @param enable   声纹开关的状态
     * @param callback 异步回调
     */
    public void switchVoiceLock(final boolean enable, final ISwitchVoiceLockCallback callback) {
        // A null callback returns silently without sending anything.
        if (callback == null) {
            return;
        }

        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("switchVoiceLock userId  is null");
            callback.onSwitchFailed("-1", "userId is empty");
            return;
        }

        // The gateway receives the lock state as "switch" = 1 for enable and 0 for disable.
        String jsonStr = HttpGWRequest.newBuilder()
                .addParam("switch", enable ? 1 : 0)
                .build()
                .toJson();

        ((PostRequest) HttpRequest.post().url(RKEnvManager.app().getHttpGWUrl() + "/v1/voiceaccount/VoiceAccount/voiceAccountLock"))
                .jsonStr(jsonStr)
                .build().enqueue(GetVoiceAccountInfoListResponse.class, new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                // enqueue with a class lets the HTTP layer deserialize the body, so the data
                // arrives already typed.
                handleSwitchResponse((GetVoiceAccountInfoListResponse) data);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onSwitchFailed(errorCode, errorMsg);
            }

            private void handleSwitchResponse(GetVoiceAccountInfoListResponse response) {
                StatusBean statusBean = response.getStatus();
                if (statusBean == null) {
                    callback.onSwitchFailed("-1", "status null");
                    return;
                }
                if (!statusBean.isSuccess()) {
                    callback.onSwitchFailed(statusBean.getCode(), statusBean.getMsg());
                    return;
                }
                // Devices are notified only after the server confirms the switch, and after the
                // caller has been told of success.
                callback.onSwitchSucceed();
                // 通知设备锁状态发生改变
                notifyDeviceLockAction(enable);
            }
        });
    }

    /**
     * 获取语音列表
     *
     * @param callback 异步回调接口
     */
    public void getVoiceAccountInfoList(final IGetVoiceAccountInfoListCallback callback) {
        // A null callback returns silently. Unlike the other gateway calls, the request body
        // carries no parameters beyond what HttpGWRequest adds itself.
        if (callback == null) {
            return;
        }
        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("startVoice userId  is null");
            callback.onGetFailed("-1", "userId is empty");
            return;
        }

        String jsonStr = HttpGWRequest.newBuilder()
                .build()
                .toJson();

        ((PostRequest) HttpRequest.post().url(RKEnvManager.app().getHttpGWUrl() + "/v1/voiceaccount/VoiceAccount/getVoiceAccountInfoList"))
                .jsonStr(jsonStr)
                .build().enqueue(GetVoiceAccountInfoListResponse.class, new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                handleListResponse((GetVoiceAccountInfoListResponse) data);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onGetFailed(errorCode, errorMsg);
            }

            private void handleListResponse(GetVoiceAccountInfoListResponse response) {
                StatusBean statusBean = response.getStatus();
                if (statusBean == null) {
                    callback.onGetFailed("-1", "status null");
                    return;
                }
                if (!statusBean.isSuccess()) {
                    callback.onGetFailed(statusBean.getCode(), statusBean.getMsg());
                    return;
                }
                Logger.d("getVoiceAccountInfoList success, data = " + response);
                // This user id is kept and later sent to devices in notifyDeviceLockAction.
                mUserId = response.getUserId();

                List<VoiceAccountInfo> responseList = response.getVoiceAccountInfo();

                // 只保留状态正常的数据
                voiceAccountInfoList = new ArrayList<>();
                // The cache is replaced with a new list even when the reply has no entries, so an
                // empty reply clears it. Example: statuses "1", "0", "1" keep two entries.
                if (CollectionUtils.isNotEmpty(responseList)) {
                    for (VoiceAccountInfo voiceAccountInfo : responseList) {
                        // 表示状态正常，
                        if ("1".equals(voiceAccountInfo.getStatus())) {
                            voiceAccountInfoList.add(voiceAccountInfo);
                        }
                    }
                    // The response now holds the same list instance as the cache, so later cache
                    // edits are visible through it.
                    response.setVoiceAccountInfo(voiceAccountInfoList);
                }
                callback.onGetSucceed(response);
            }
        });
    }

    /**
     * 更新声纹信息接口
     *
     * @param voiceAccountInfo 声纹信息
     * @param callback         异步回调
     */
    public void updateVoiceInfo(final VoiceAccountInfo voiceAccountInfo, final IUpdateVoiceNameCallback callback) {
        // Unlike switchVoiceLock and getVoiceAccountInfoList there is no null check on the
        // callback; each guard below calls it.
        Logger.d("updateVoiceInfo is called voiceAccountInfo =" + voiceAccountInfo);
        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("updateVoiceInfo userId  is null");
            callback.onUpdateFailed("-1", "userId is empty");
            return;
        }
        if (voiceAccountInfo == null) {
            Logger.e("updateVoiceInfo voiceAccountInfo is null");
            callback.onUpdateFailed("-1", "voiceAccountInfo is null");
            return;
        }
        // Both the account id and the name are required: the id locates the cache entry to replace
        // after success, and the name is the field being changed.
        if (TextUtils.isEmpty(voiceAccountInfo.getVoiceAccountId()) || TextUtils.isEmpty(voiceAccountInfo.getVoiceName())) {
            Logger.e("updateVoiceInfo voiceAccountId  or voiceName is null");
            callback.onUpdateFailed("-1", "voiceAccountId or voiceName is null");
            return;
        }
        // All listed fields are sent every time, so unset values go to the server as they stand in
        // the bean.
        String jsonStr = HttpGWRequest.newBuilder()
                .addParam("voiceAccountId", voiceAccountInfo.getVoiceAccountId())
                .addParam("voiceName", voiceAccountInfo.getVoiceName())
                .addParam("childMode", voiceAccountInfo.getChildMode())
                .addParam("childVoice", voiceAccountInfo.getChildVoice())
                .addParam("childVoice", voiceAccountInfo.getChildVoice())
                .addParam("birthYear", voiceAccountInfo.getBirthYear())
                .addParam("gender", voiceAccountInfo.getGender())
                .build()
                .toJson();

        ((PostRequest) HttpRequest.post().url(RKEnvManager.app().getHttpGWUrl() + "/v1/voiceaccount/VoiceAccount/updateVoiceName"))
                .jsonStr(jsonStr)
                .build().enqueue(HttpGWResponse.class, new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                handleUpdateResponse((HttpGWResponse) data);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onUpdateFailed(errorCode, errorMsg);
            }

            // The cache is changed only after a successful status, and before the success
            // callback, so the caller reads the updated list inside onUpdateSucceed.
            private void handleUpdateResponse(HttpGWResponse response) {
                StatusBean statusBean = response.getStatus();
                if (statusBean == null) {
                    callback.onUpdateFailed("-1", "status null");
                    return;
                }
                if (!statusBean.isSuccess()) {
                    callback.onUpdateFailed(statusBean.getCode(), statusBean.getMsg());
                    return;
                }
                // 更新本地缓存
                updateCacheVoiceInfo(voiceAccountInfo);
                callback.onUpdateSucceed();
            }
        });
    }

    /*
     删除声纹信息接口
     @param voiceAccountId voiceAccountId
     @param callback 异步回调
     */
    public void delVoiceAccountInfo(final String voiceAccountId, final IDelVoiceAccountInfoCallback callback) {
        // Same flow as updateVoiceInfo, with only the account id sent; the callback must be
        // non-null.
        Logger.d("delVoiceAccountInfo is called voiceAccountId=" + voiceAccountId);
        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("delVoiceAccountInfo userId  is null");
            callback.onDelFailed("-1", "userId is empty");
            return;
        }
        if (TextUtils.isEmpty(voiceAccountId)) {
            Logger.e("updateVoiceInfo voiceAccountId  is null");
            callback.onDelFailed("-1", "voiceAccountId is null");
            return;
        }
        String jsonStr = HttpGWRequest.newBuilder()
                .addParam("voiceAccountId", voiceAccountId)
                .build()
                .toJson();

        ((PostRequest) HttpRequest.post().url(RKEnvManager.app().getHttpGWUrl() + "/v1/voiceaccount/VoiceAccount/delVoiceAccountInfo"))
                .jsonStr(jsonStr)
                .build().enqueue(HttpGWResponse.class, new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                handleDelResponse((HttpGWResponse) data);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onDelFailed(errorCode, errorMsg);
            }

            // On success, every cached entry with that id is removed before the caller is told.
            private void handleDelResponse(HttpGWResponse response) {
                StatusBean statusBean = response.getStatus();
                if (statusBean == null) {
                    callback.onDelFailed("-1", "status null");
                    return;
                }
                if (!statusBean.isSuccess()) {
                    callback.onDelFailed(statusBean.getCode(), statusBean.getMsg());
                    return;
                }
                // 更新本地缓存
                delCacheVoiceAccount(voiceAccountId);
                callback.onDelSucceed();
            }
        });
    }

    /**
     * Package-private; clears the list and the pending-lock flag but keeps mUserId until the next
     * list fetch replaces it.
     */
    void release() {
        Logger.d("VoiceAccountHelper release is called ");
        voiceAccountInfoList = null;
        pendingLock = false;
    }

    /**
     * Replaces the first cached entry whose id matches info's id with the given object itself,
     * then stops. When nothing matches, nothing is added. The caller must pass info with a
     * non-null id, which updateVoiceInfo checks.
     */
    void updateCacheVoiceInfo(VoiceAccountInfo info) {
        if (CollectionUtils.isNotEmpty(voiceAccountInfoList)) {
            ListIterator<VoiceAccountInfo> it = voiceAccountInfoList.listIterator();
            while (it.hasNext()) {
                VoiceAccountInfo voiceAccountInfo = it.next();
                if (info.getVoiceAccountId().equals(voiceAccountInfo.getVoiceAccountId())) {
                    it.set(info);
                    return;
                }
            }
        }
    }

    /**
     * Removes every entry with the id, not just the first. Iterator.remove is used so the list can
     * shrink during the loop without a ConcurrentModificationException.
     */
    void delCacheVoiceAccount(String voiceAccountId) {
        if (TextUtils.isEmpty(voiceAccountId) || voiceAccountInfoList == null) {
            return;
        }
        Iterator<VoiceAccountInfo> it = voiceAccountInfoList.iterator();
        while (it.hasNext()) {
            VoiceAccountInfo voiceAccountInfo = it.next();
            if (voiceAccountId.equals(voiceAccountInfo.getVoiceAccountId())) {
                it.remove();
            }
        }
    }

    /**
     * Duplicates are judged by voice name, not by account id. Example: with "Ann" cached, a new
     * info also named "Ann" but with another id is not added. An empty list, and not only a null
     * one, is replaced with a fresh ArrayList first. The name of info must be non-null whenever
     * the list has entries.
     */
    public void addVoiceInfo(VoiceAccountInfo info) {
        if (info == null) {
            return;
        }
        if (CollectionUtils.isEmpty(voiceAccountInfoList)) {
            voiceAccountInfoList = new ArrayList<>();
        }
        boolean isRepeat = false;
        for (VoiceAccountInfo voiceAccountInfo : voiceAccountInfoList) {
            if (info.getVoiceName().equals(voiceAccountInfo.getVoiceName())) {
                isRepeat = true;
            }
        }
        // 表示没有相同的使用者
        if (!isRepeat) {
            voiceAccountInfoList.add(info);
        }
    }
}
