/*
 * Turns media commands into channel messages for a media app on the current device. Each public
 * command only picks an action string, plus a data map for play, and hands it to send(). send()
 * looks up the current device, builds a ForwardMessage with the user id, device id and the app's
 * package, and publishes it. Nothing here returns or awaits a result; callers learn the outcome
 * only from later channel events.
 */
package com.qualerix.mobile.lib.xbase.media.control;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ForwardMessage;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备本地媒体应用的控制: each command goes to the media app on the current device (its package is
 * the app bean's native app id) as a "forward" message on the device channel; the app answers with
 * its media events, which ChannelMessageDispatcher posts.
 */
public class RKMediaNativeControl {

    /**
     * The only topic send() publishes on; every command, play included, goes out on it.
     */
    private static final String TOPIC_FORWARD = "forward";

    /**
     * volatile so the double-checked lock in getInstance() hands other threads a fully built
     * instance.
     */
    private static volatile RKMediaNativeControl instance;

    private RKMediaNativeControl() {
    }

    public static RKMediaNativeControl getInstance() {
        // The unlocked check keeps later calls cheap; the second check inside the lock stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (RKMediaNativeControl.class) {
                if (instance == null) {
                    instance = new RKMediaNativeControl();
                }
            }
        }
        return instance;
    }

    /**
     * Asks every native media app of the app config for its play info.
     */
    public void getInitialInfo() {
        // A null list means no media apps are configured, so no message is sent.
        List<InternalAppBean> mediaList = RKAppServerManager.appConfig().getMediaList();
        if (mediaList == null) {
            return;
        }
        for (InternalAppBean appBean : mediaList) {
            // Null entries and apps without a native app id are skipped, as send() would reject
            // them anyway; e.g. with three apps of which one lacks an id, two getPlayInfo messages
            // go out.
            if (appBean != null && !TextUtils.isEmpty(appBean.getNativeAppId())) {
                getPlayInfoByAppId(appBean);
            }
        }
    }

    public void getPlayInfoByAppId(InternalAppBean appBean) {
        send(appBean, "getPlayInfo", null);
    }

    /**
     * Like the other plain commands, this sends only an action name with null data; what the
     * action does is up to the app on the device.
     */
    public void pause(InternalAppBean appBean) {
        send(appBean, "pause", null);
    }

    public void resume(InternalAppBean appBean) {
        send(appBean, "resume", null);
    }

    public void playNext(InternalAppBean appBean) {
        send(appBean, "next", null);
    }

    public void playPrevious(InternalAppBean appBean) {
        send(appBean, "previous", null);
    }

    public void loop(InternalAppBean appBean) {
        send(appBean, "loop", null);
    }

    public void cancelLoop(InternalAppBean appBean) {
        send(appBean, "cancelLoop", null);
    }

    public void like(InternalAppBean appBean) {
        send(appBean, "like", null);
    }

    public void cancelLike(InternalAppBean appBean) {
        send(appBean, "cancelLike", null);
    }

    public void disLikeSong(InternalAppBean appBean) {
        send(appBean, "dislike", null);
    }

    /**
     * Plays tracks on the device, starting at index.
     */
    public void playByRemoteV3(InternalAppBean appBean, int index, List<MediaItem> tracks) {
        // A LinkedHashMap keeps index before tracks when the map is iterated; index is passed as
        // given and is not checked against the size of tracks.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("index", index);
        data.put("tracks", tracks);
        send(appBean, "play", data);
    }

    private void send(InternalAppBean appBean, String action, Object data) {
        // The device is read at send time, so a command goes to whichever device is current then,
        // not when the app bean was picked.
        String deviceId = RKDeviceCenter.getInstance().getCurrentDeviceId();
        // A missing app, app id or current device drops the command after an error log; the caller
        // gets no other signal.
        if (appBean == null || TextUtils.isEmpty(appBean.getNativeAppId()) || TextUtils.isEmpty(deviceId)) {
            Logger.e("RKMediaNativeControl " + action + ": no native app or no current device");
            return;
        }
        // The native app id goes in as the package name; data stays null for every action except
        // play.
        ForwardMessage<Object> message = ForwardMessage.builder()
                .userId(RKAccountCenter.getInstance().getUserId())
                .deviceId(deviceId)
                .packageName(appBean.getNativeAppId())
                .action(action)
                .data(data)
                .build();
        // The device id serves both as the publish target and inside the message itself.
        ChannelCenter.getInstance().publish(deviceId, TOPIC_FORWARD, message, null);
    }
}
