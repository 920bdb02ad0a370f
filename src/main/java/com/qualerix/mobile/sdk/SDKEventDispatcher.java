/*
 * Converts internal library events from the default EventBus into SDK-facing event objects and
 * re-posts them on the same bus, so SDK consumers subscribe only to the SDK types. Construction
 * registers the instance once. Channel messages, media events and volume changes are handled on a
 * background thread and posted normally. Binder status is received sticky on the main thread and
 * re-posted sticky, so later subscribers still get the latest status. A device reset with status
 * "0" removes the device from the cached device list and then posts an unbind event for it.
 */
package com.qualerix.mobile.sdk;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelMessageBean;
import com.qualerix.mobile.lib.entity.event.binder.EventBinderStatus;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceReset;
import com.qualerix.mobile.lib.entity.event.device.EventUnbind;
import com.qualerix.mobile.lib.entity.event.device.EventVolumeChange;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.sdk.event.SDKBinderStatusEvent;
import com.qualerix.mobile.sdk.event.SDKChannelMessage;
import com.qualerix.mobile.sdk.event.SDKMediaEvent;
import com.qualerix.mobile.sdk.event.SDKVolumeChange;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: Event DISPATCHER
 * <p>
 * Public: EventBus calls its subscriber methods by reflection, which a class outside the package
 * can't reach when it is package-private.
 */
public class SDKEventDispatcher {

    SDKEventDispatcher() {
        // EventBus throws if the same subscriber is registered twice, so the check keeps a second
        // construction from failing.
        if (!EventBus.getDefault().isRegistered(SDKEventDispatcher.this)) {
            EventBus.getDefault().register(SDKEventDispatcher.this);
        }
    }

    /**
     * BACKGROUND delivers on EventBus's background thread when the event was posted from the main
     * thread, and otherwise on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceivedChannelMessage(ChannelMessageBean bean) {
        if (bean == null) {
            Logger.w("The message is invalid.");
            return;
        }
        Logger.d("onReceivedChannelMessage - " + bean.toString());
        SDKChannelMessage sdkMessageBean = SDKChannelMessage.builder()
                .receiveDevice(bean.getReviceDevice())
                .sourceDevice(bean.getSourceDevice())
                .messageId(bean.getMessageId())
                .reqId(bean.getReqId())
                .topic(bean.getTopic())
                .text(bean.getText())
                .expireTime(bean.getExpireTime())
                .build();
        // The re-posted object is a different type from the parameter, so this handler is not
        // triggered again by its own post.
        EventBus.getDefault().post(sdkMessageBean);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceivedMediaEvent(EventMediaV3 bean) {
        if (bean == null) {
            Logger.e("The event is invalid.");
            return;
        }
        Logger.d("onReceivedMediaEvent - " + bean.toString());
        SDKMediaEvent mediaEvent = SDKMediaEvent.builder()
                .appId(bean.getAppid())
                .event(bean.getEvent())
                .version(bean.getVersion())
                .template(bean.getTemplateBean())
                .build();
        EventBus.getDefault().post(mediaEvent);
    }

    /**
     * sticky = true makes EventBus deliver the last sticky EventBinderStatus as soon as this
     * object registers, not just statuses posted afterwards.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBindStatus(EventBinderStatus status) {
        Logger.d("onReceivedBindStatusMessage: " + status);
        SDKBinderStatusEvent bean = SDKBinderStatusEvent.builder()
                .deviceId(status.getDeviceId())
                .sCode(status.getSCode())
                .sMsg(status.getSMsg())
                .build();
        // postSticky keeps this as the latest SDKBinderStatusEvent, so a subscriber that registers
        // later still receives it.
        EventBus.getDefault().postSticky(bean);
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onVolumeChange(EventVolumeChange event) {
        // The log runs before the null check, so a null event is logged as "null" and then
        // dropped.
        Logger.d("onReceivedBindStatusMessage: " + event);
        if (event == null) {
            return;
        }
        SDKVolumeChange sdkVolumeChange = SDKVolumeChange.builder()
                .volumeTemplate(event.getVolumeTemplate())
                .event(event.getEvent())
                .from(event.getFrom())
                .to(event.getTo())
                .build();
        EventBus.getDefault().post(sdkVolumeChange);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetSetting(EventDeviceReset eventDeviceReset) {
        String status = eventDeviceReset.getStatus();
        // A null or empty status ends handling here, before the switch.
        if (TextUtils.isEmpty(status)) {
            return;
        }
        // Only status "0" has an effect; every other value is ignored.
        switch (status) {
            case "0":
                // The device is removed from the cache before EventUnbind is posted, so an unbind
                // subscriber running on this thread already sees the updated list.
                RKDeviceCenter.getInstance().removeDeviceFromCachedDeviceList(eventDeviceReset.getFrom());
                EventBus.getDefault().post(new EventUnbind(eventDeviceReset.getFrom()));
                break;
        }
    }
}
