/*
 * Keeps a cached copy of the current device's playback state and republishes it on EventBus. It is
 * driven by EventMediaV3 messages and by device, channel and session events. onMediaEvent sends
 * each message to the PLAYING, PAUSED or STOPPED handlers, which replace or patch the cached
 * template, and to the display handler, which patches the like, loop and speed fields; each path
 * ends by posting the cached template. While playing, a MediaPositionHelper ticker advances the
 * cached item's offset once a second and reports it to the optional OffsetChangeListener. Seeks
 * pause that ticking, and the helper's queue-finish callback restarts it when the cache still says
 * PLAYING.
 */
package com.qualerix.mobile.lib.xbase.media.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaPlayControlInfo;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.event.EventUserLoginInvalid;
import com.qualerix.glass.mobileapp.lib.event.EventUserLogout;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelConnect;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelDisconnect;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceChange;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceStatus;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.media.RKMediaManager;
import com.qualerix.mobile.lib.xbase.media.RKMediaUtil;
import com.qualerix.mobile.lib.xbase.util.ChannelMsgUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Summary :播放事件管理类主要管理播放事件，缓存  播放进度 seekto等
 **/

public class MediaEventHelper {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object.
     */
    private static volatile MediaEventHelper instance;
    /**
     * Set while a getPlayInfoOld request is outstanding, so repeated requestPlayInfo calls don't
     * send another. Any incoming media event clears it, and so does timeOutTask after TIME_OUT.
     */
    private static AtomicBoolean mLock = new AtomicBoolean(false);
    /**
     * 缓存事件
     */
    private MediaEventTemplate currentStateEvent;
    /**
     * Milliseconds: 5 * 1000 = 5000, so the pending-request flag is released after 5 seconds
     * without a reply.
     */
    private static final int TIME_OUT = 5 * 1000;
    /**
     * Main-looper handler used only to schedule and cancel timeOutTask.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Releases the request flag so a later requestPlayInfo can try again when no media event
     * arrived in time.
     */
    private Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            mLock.set(false);
        }
    };
    /**
     * 播放进度管理类
     */
    private MediaPositionHelper mediaPositionHelper;
    /**
     * Single listener slot: registering replaces any previous listener. It is invoked from the
     * tick runnable built in startPositionTask.
     */
    private OffsetChangeListener mOffsetChangeListener;

    public void registerOffsetChangeListener(OffsetChangeListener listener) {
        this.mOffsetChangeListener = listener;
    }

    public void unregisterOffsetChangeListener() {
        mOffsetChangeListener = null;
    }

    /**
     * Silently skipped when no listener is registered.
     */
    private void callbackOffsetChange(float offset, int duration) {
        if (mOffsetChangeListener != null) {
            mOffsetChangeListener.offsetChange(offset, duration);
        }
    }

    /**
     * Reached only through getInstance. Registering with EventBus here means the instance receives
     * events as soon as it exists. The queue-finish callback is wired to resumePositionTask so the
     * progress ticker restarts after queued seeks drain.
     */
    private MediaEventHelper() {
        Logger.d("MediaEventHelper constructor is called ");
        EventBus.getDefault().register(this);
        mediaPositionHelper = new MediaPositionHelper();
        mediaPositionHelper.setQueueFinishCallback(new MediaPositionHelper.TaskQueueFinishCallback() {
            @Override
            public void queueFinish() {
                resumePositionTask();
            }
        });
    }

    /**
     * Double-checked locking: the outer null check avoids locking once the instance is built, and
     * the inner check under the class lock stops two threads from both constructing it.
     */
    public static MediaEventHelper getInstance() {
        if (instance == null) {
            synchronized (MediaEventHelper.class) {
                if (instance == null) {
                    instance = new MediaEventHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Forces construction, which also subscribes the instance to EventBus.
     */
    public static void init() {
        getInstance();
    }

    /**
     * 第一次启动或者重连的时候主动去获取下播放信息
     * http  rc版本
     */
    public void requestPlayInfo() {
        // With a cached state there is nothing to fetch, so the cache is simply republished.
        if (currentStateEvent == null) {
            RKDevice device = RKDeviceCenter.getInstance().getCurrentDevice();
            // No request is sent for a missing or offline device.
            if (device == null || !device.isOnline()) {
                Logger.w("MediaEventHelper requestPlayInfo but currentDevice offline do nothing");
                return;
            }
            // getAndSet returns the previous value, so only the caller that flips false to true
            // sends the request and arms the timeout. Other callers do nothing while that request
            // is pending.
            if (!mLock.getAndSet(true)) {
                Logger.d("MediaEventHelper requestPlayInfo for http or rc is called ");
                handler.postDelayed(timeOutTask, TIME_OUT);
                // The reply is expected back as an EventMediaV3, handled by onMediaEvent.
                RKMediaManager.control().getPlayInfoOld();
            }
        } else {
            pushEvent();
        }
    }

    /**
     * 事件总入口
     */

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMediaEvent(EventMediaV3 mediaEvent) {
        // Runs on an EventBus background thread.
        Logger.i("mediaEventV3 = " + mediaEvent);
        //如果收到此播放信息释放锁 移除事件
        this.handler.removeCallbacks(timeOutTask);
        // Any media event, even one rejected below, counts as the reply: the timeout is cancelled
        // and the flag is released.
        mLock.set(false);
        //事件from是不是属于当前设备
        if (!ChannelMsgUtil.isCurrentDeviceMsg(mediaEvent.getFrom())) {
            Logger.w("MediaEventHelper received  onMediaEvent is not currentDevice ignore");
            return;
        }
        //事件合法性检测
        if (!RKMediaUtil.checkMediaEvent(mediaEvent)) {
            return;
        }
        // The two checks are independent here. If RKMediaUtil reports an event as both kinds, both
        // handlers run, state first.
        String event = mediaEvent.getEvent();
        if (RKMediaUtil.isStateEvent(event)) {
            //播放状态变化的事件
            handleStateEvent(mediaEvent);
        }
        if (RKMediaUtil.isDisPlayEvent(event)) {
            //喜欢不喜欢变化，顺序播放  随机播放变化,速度变化的事件
            handleDisplayEvent(mediaEvent);
        }
    }

    /**
     * 处理playing paused stopped 播放状态事件
     */
    private void handleStateEvent(EventMediaV3 mediaEvent) {
        // The control info is auto-completed before its state is read; the state string is then
        // matched exactly and case-sensitively.
        RKMediaUtil.autoCompleteControl(mediaEvent);
        String playState = mediaEvent.getTemplateBean().getControlInfo().getState();
        Logger.i("MediaEventHelper received " + playState + " Bind_Status from=" + mediaEvent.getAppid());
        // Any other state value is only logged and leaves the cache, app id and ticker unchanged.
        switch (playState) {
            case "PLAYING":
                //正在播放
                doPlayingState(mediaEvent);
                break;
            case "PAUSED":
                //暂停播放
                doPauseState(mediaEvent);
                break;
            case "STOPPED":
                //停止播放
                doStopState(mediaEvent);
                break;
            default:
                Logger.e("MediaEventHelper handleStateEvent playState no such ");
                break;
        }
    }

    /**
     * 处理display的事件在不影响其他状态的情况下需要覆盖的是
     * 播放loop   cancel_loop
     * 播放喜欢不喜欢数据  like dislike cancel_liked
     * 播放速度 speed
     */
    private synchronized void handleDisplayEvent(EventMediaV3 mediaEvent) {
        // synchronized on the instance, like clearCacheEvent, so a clear cannot interleave with
        // these field updates.
        RKMediaUtil.autoCompleteControl(mediaEvent);
        Logger.i("MediaEventHelper received " + mediaEvent.getEvent() + " from=" + mediaEvent.getAppid());
        // Like, loop and speed only patch an existing cache. The block at the end is the only way
        // a display event creates a cache.
        if (currentStateEvent != null && checkLike(mediaEvent)) {
            Logger.d("MediaEventHelper received event=" + mediaEvent.getEvent() + " update Like");
            //替换喜欢不喜欢的播放模式
            currentStateEvent.getControlInfo().setLike(mediaEvent.getTemplateBean().getControlInfo().isLike());
        }
        if (currentStateEvent != null && checkLoop(mediaEvent)) {
            Logger.d("MediaEventHelper received event=" + mediaEvent.getEvent() + " update loop");
            //替换随机播放，顺序播放的播放模式
            currentStateEvent.getControlInfo().setLoop(mediaEvent.getTemplateBean().getControlInfo().isLoop());
        }
        // Restarting the ticker reschedules it against the cached item, whose new speed sets how
        // much offset each one-second tick adds.
        if (currentStateEvent != null && checkSpeed(mediaEvent)) {
            Logger.d("MediaEventHelper received event=" + mediaEvent.getEvent() + " update speed");
            //替换speed
            currentStateEvent.getItem().setSpeed(mediaEvent.getTemplateBean().getItem().getSpeed());
            //修改速度后需要重新开始新上的任务
            startPositionTask();
        }
        // Fallback: with no cache yet, a display event carrying a valid item seeds the cache so
        // there is something to publish.
        if (currentStateEvent == null && RKMediaUtil.checkMediaItemParam(mediaEvent.getTemplateBean().getItem())) {
            //如果缓存事件为空的时候把带有有效mediaItem的事件缓存起来
            Logger.d("MediaEventHelper cache event is null media version is 2.0 cache Event");
            currentStateEvent = mediaEvent.getTemplateBean();
        }
        //只要缓存存在进行推送Event
        if (currentStateEvent != null) {
            // Posted after every display event while a cache exists, even when none of the fields
            // above changed.
            EventBus.getDefault().post(currentStateEvent);
        }
    }

    /**
     * 检查随机播放 or 顺序播放
     */
    private boolean checkLoop(EventMediaV3 mediaEvent) {
        // Three conditions must hold: the event passes the general check, it comes from the app id
        // currently stored as playing, and it is ON_LOOP or ON_LOOP_CANCELED. The new loop value
        // then comes from the event's control info.
        if (!RKMediaUtil.checkMediaEvent(mediaEvent)) {
            return false;
        }
        //appid是否相同
        if (!mediaEvent.getAppid().equals(RKMediaManager.getInstance().getCurrentPlayAppId())) {
            Logger.i("MediaEventHelper checkLoop AppId is different ");
            return false;
        }
        String event = mediaEvent.getEvent();
        boolean flag = "ON_LOOP".equals(event)
                || "ON_LOOP_CANCELED".equals(event);
        return flag;
    }

    /**
     * checkLike
     */
    private boolean checkLike(EventMediaV3 mediaEvent) {

        // Same app-id rule as checkLoop, plus the event's item id must equal the cached item id. A
        // like or dislike for another track is therefore never applied to the cached one.
        if (!RKMediaUtil.checkMediaEvent(mediaEvent)) {
            return false;
        }
        //appid是否相同
        if (!mediaEvent.getAppid().equals(RKMediaManager.getInstance().getCurrentPlayAppId())) {
            Logger.i("MediaEventHelper checkLike AppId is different ");
            return false;
        }
        MediaItem mediaItem = mediaEvent.getTemplateBean().getItem();
        MediaItem currentItem = getCurrentItem();
        if (mediaItem == null || currentItem == null) {
            Logger.i("MediaEventHelper checkLike mediaItem or currentItem is null");
            return false;
        }
        if (!currentItem.getId().equals(mediaItem.getId())) {
            Logger.i("MediaEventHelper checkLike mediaItem is not same");
            return false;
        }
        String event = mediaEvent.getEvent();
        boolean flag = "ON_LIKED".equals(event)
                || "ON_DISLIKED".equals(event)
                || "ON_LIKE_CANCELED".equals(event);
        return flag;
    }

    /**
     * checkSpeed
     */
    private boolean checkSpeed(EventMediaV3 mediaEvent) {
        // Accepts only ON_SPEED_MODIFIED events that carry a valid item, because the new speed is
        // read from that item.
        if (!RKMediaUtil.checkMediaEvent(mediaEvent)) {
            return false;
        }
        //appid是否相同
        if (!mediaEvent.getAppid().equals(RKMediaManager.getInstance().getCurrentPlayAppId())) {
            Logger.i("MediaEventHelper checkSpeed AppId is different ");
            return false;
        }
        String event = mediaEvent.getEvent();
        // flag is true for every other event name, which returns false.
        boolean flag = !"ON_SPEED_MODIFIED".equals(event);
        if (flag) {
            return false;
        }
        return RKMediaUtil.checkMediaItemParam(mediaEvent.getTemplateBean().getItem());
    }

    /**
     * 处理播放的事件
     */
    private void doPlayingState(EventMediaV3 mediaEvent) {
        //播放事件check
        if (!RKMediaUtil.checkMediaItemParam(mediaEvent.getTemplateBean().getItem())) {
            // An invalid PLAYING event leaves the cache, the app id and the ticker untouched.
            Logger.e("MediaEventHelper handleStateEvent not Conform to the playing event ignore event");
            return;
        }
        updateAppId(mediaEvent.getAppid());
        // PLAYING replaces the whole cache rather than patching it. The ticker then restarts from
        // the new item's offset.
        this.currentStateEvent = mediaEvent.getTemplateBean();
        startPositionTask();
        pushEvent();
    }

    /**
     * 处理暂停的事件
     */
    private void doPauseState(EventMediaV3 mediaEvent) {
        // Example: the cache is PLAYING for app A and a PAUSED event arrives from app B, so it is
        // dropped. If the cache is PAUSED, STOPPED or empty, B's pause continues to the branch
        // below.
        String currentState = getCurrentPlayState();
        if (!TextUtils.isEmpty(currentState)
                && "PLAYING".equals(currentState)) {
            //如果当前是播放状态，收到的暂停是非当前播放的appid，直接忽略掉
            if (!mediaEvent.getAppid().equals(RKMediaManager.getInstance().getCurrentPlayAppId())) {
                Logger.w("MediaEventHelper received PAUSED but  currentPlayState is " + currentState + " so ignore");
                return;
            }
        }
        MediaItem mediaItem = mediaEvent.getTemplateBean().getItem();
        // Same app: only the state and a non-empty offset are patched. The cached item keeps its
        // other fields, such as speed.
        if (mediaEvent.getAppid().equals(RKMediaManager.getInstance().getCurrentPlayAppId())) {
            //当前appid一致的时候，更新下MediaPlayControlInfo和MediaItem的offset即可 不替换其他信息
            if (currentStateEvent != null) {
                //更新当前播放状态
                String state = mediaEvent.getTemplateBean().getControlInfo().getState();
                currentStateEvent.getControlInfo().setState(state);
                String offset = "";
                if (mediaItem != null) {
                    offset = mediaItem.getOffset();
                }
                //更新播放进度
                if (currentStateEvent.getItem() != null && !TextUtils.isEmpty(offset)) {
                    Logger.d("MediaEventHelper doPauseState replace mediaItem offset=" + offset);
                    currentStateEvent.getItem().setOffset(offset);
                }
            }
        } else {
            //如果appid是不相同的时候再去check用于填充初始数据
            if (RKMediaUtil.checkMediaItemParam(mediaItem)) {
                Logger.d("MediaEventHelper doPauseState different appId replace all info");
                this.currentStateEvent = mediaEvent.getTemplateBean();
            }
        }
        // The pausing app becomes the current app even when its template was not cached.
        updateAppId(mediaEvent.getAppid());
        // Covers a pause from the current app while nothing is cached: a valid item seeds the
        // cache.
        if (currentStateEvent == null && RKMediaUtil.checkMediaItemParam(mediaItem)) {
            currentStateEvent = mediaEvent.getTemplateBean();
        }
        // Every pause that gets this far stops the ticker, so the offset freezes at its last
        // value.
        mediaPositionHelper.stopTask();
        pushEvent();
    }

    /**
     * 处理停止的事件
     */
    private void doStopState(EventMediaV3 mediaEvent) {
        // Example: the cache is PAUSED for app A and STOPPED arrives from app B, so it is ignored.
        // With an empty or STOPPED cache, a stop from any app is accepted.
        String currentState = getCurrentPlayState();
        if (!TextUtils.isEmpty(currentState)) {
            //如果当前是播放或暂停状态，收到的停止是非当前播放的appid，直接忽略掉
            if (!mediaEvent.getAppid().equals(RKMediaManager.getInstance().getCurrentPlayAppId())) {
                if ("PLAYING".equals(currentState) ||
                        "PAUSED".equals(currentState)) {
                    Logger.w("MediaEventHelper received STOPPED but currentPlayState is " + currentState + " so ignore");
                    return;
                }
            }
        }
        Logger.d("MediaEventHelper received STOPPED clean appId");
        updateAppId("");
        mediaPositionHelper.stopTask();
        // Unlike PLAYING and PAUSED, the stopped template is cached without checking its item.
        this.currentStateEvent = mediaEvent.getTemplateBean();
        pushEvent();
    }

    /**
     * 跟新自己的appId 目前主要用于区分当前播控事件是不是本地的还是第三方的
     */
    private void updateAppId(String appId) {
        // A null or empty appId leaves the stored id as it was.
        if (!TextUtils.isEmpty(appId)) {
            RKMediaManager.getInstance().setCurrentPlayerAppId(appId);
        }
    }

    /**
     * Returns "" when nothing is cached. The state handlers treat that as no current state via
     * TextUtils.isEmpty.
     */
    private String getCurrentPlayState() {
        if (currentStateEvent == null) {
            return "";
        }
        MediaPlayControlInfo controlInfo = currentStateEvent.getControlInfo();
        if (controlInfo == null) {
            return "";
        }
        return controlInfo.getState();
    }

    /**
     * 清理状态
     */
    private synchronized void clearCacheEvent() {
        // synchronized with handleDisplayEvent. Dropping the cache also stops the ticker so no
        // stale offset keeps advancing.
        Logger.i("MediaEventHelper clearCacheEvent is called ");
        this.currentStateEvent = null;
        mediaPositionHelper.stopTask();
    }

    /**
     * Posts the cached template object itself, so later in-place patches change the same instance
     * subscribers received.
     */
    private void pushEvent() {
        if (this.currentStateEvent != null) {
            Logger.d("MediaEventHelper post Event=" + currentStateEvent.toString());
            EventBus.getDefault().post(currentStateEvent);
        } else {
            Logger.e("MediaEventHelper pushEvent but event is null push failed ");
        }
    }

    /**
     * 开启任务
     */
    private void startPositionTask() {
        Logger.i("MediaEventHelper startPositionTask is called ");
        // The item is captured once. Each tick advances this object until the ticker is restarted
        // or stopped, even if the cache is replaced meanwhile.
        final MediaItem currentMediaItem = getCurrentItem();
        if (currentMediaItem == null) {
            Logger.e("MediaEventHelper mediaItem is null do nothing ");
            return;
        }
        // startTask replaces any running schedule, so repeated calls never stack tickers.
        mediaPositionHelper.startTask(new Runnable() {
            @Override
            public void run() {
                String offset = currentMediaItem.getOffset();
                // An empty offset is normalised to "0", both for parsing and in the item itself.
                if (TextUtils.isEmpty(offset)) {
                    offset = String.valueOf(0);
                    currentMediaItem.setOffset(offset);
                }
                float value = 0;
                int duration = 0;
                // The offset is parsed first, so an unparsable offset skips the duration parse and
                // duration stays 0.
                try {
                    value = Float.valueOf(offset);
                    duration = Integer.valueOf(currentMediaItem.getDuration());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } finally {
                    // finally runs even after a parse failure, so the offset still advances, from
                    // 0. Example: offset "30.0" and speed 1 give 31.0, which is stored as "31.0"
                    // and reported with the parsed duration.
                    float newValue = value + currentMediaItem.getSpeed() * 1.0f;
                    currentMediaItem.setOffset(String.valueOf(newValue));
                    callbackOffsetChange(newValue, duration);

                }

            }
        });
    }

    /**
     * Called by MediaPositionHelper after a successful seek to store the offset the device
     * reported. It is a no-op when nothing is cached.
     */
    public void updateCurrentItemOffset(String offset) {
        MediaItem currentMediaItem = getCurrentItem();
        if (currentMediaItem != null) {
            currentMediaItem.setOffset(offset);
            Logger.d("updateCurrentItemOffset=" + offset);
        }
    }

    /**
     * Ticking stays off while the queued seeks run. When the queue drains, the queue-finish
     * callback resumes ticking if the cache is still PLAYING.
     */
    public void seekTo(String target) {
        if (mediaPositionHelper == null) {
            Logger.e("seekTo is called  but MediaEventHelper mediaPositionHelper is null");
            return;
        }
        mediaPositionHelper.stopTask();
        mediaPositionHelper.handlerSeekToTask(target);
    }

    /**
     * 恢复任务
     */
    private void resumePositionTask() {
        // Reached from the queue-finish callback. It restarts ticking only for a PLAYING cache, so
        // a pause during seeking stays frozen.
        if (currentStateEvent == null) {
            Logger.e("resumePositionTask bug currentStateEvent is null");
            return;
        }
        //如果是播放的状态恢复进度条
        if ("PLAYING".equals(currentStateEvent.getControlInfo().getState())) {
            Logger.d("resumePositionTask is called ");
            startPositionTask();
        }
    }

    /**
     * 获取当前播放的mediaItem
     */
    public MediaItem getCurrentItem() {

        if (currentStateEvent == null) {
            return null;
        }
        return currentStateEvent.getItem();
    }

    /**
     * Parsed as a float and truncated toward zero: "31.9" gives 31. A null or unparsable offset,
     * or no cached item, gives 0.
     */
    public int getCurrentOffset() {
        MediaItem currentItem = getCurrentItem();
        if (currentItem == null) {
            return 0;
        }

        float offset = 0;
        try {
            if (currentItem.getOffset() != null) {
                offset = Float.valueOf(currentItem.getOffset());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return (int) offset;
    }

    /**
     * Integer parse only: "240" gives 240, while "240.5" or an empty value throws and yields 0.
     */
    public int getCurrentDuration() {
        MediaItem currentItem = getCurrentItem();
        if (currentItem == null) {
            return 0;
        }
        int duration = 0;
        try {
            duration = Integer.valueOf(currentItem.getDuration());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return duration;
    }

    /**
     * currentDeviceStatus changed
     *
     * @param event EventCurrentDeviceStatus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void currentDeviceStatusChange(EventCurrentDeviceStatus event) {
        // Delivered on the main thread. Going offline clears the cache; coming online requests
        // play info, which only republishes if a cache survived.
        Logger.i("MediaEventHelper received currentDeviceStatusChange to=" + event.getDeviceId() + " online=" +
                event.isOnline());
        if (!event.isOnline()) {
            clearCacheEvent();
        } else {
            requestPlayInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceChange(EventCurrentDeviceChange currentDeviceChange) {
        Logger.d("MediaEventHelper received cuurentDeviceChange event ");
        clearCacheEvent();
        updateAppId("");
        requestPlayInfo();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChannelConnect(final EventChannelConnect connectEvent) {
        Logger.d("MediaEventHelper Received the connect event.");
        requestPlayInfo();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChannelDisconnect(final EventChannelDisconnect disconnectEvent) {
        Logger.w("MediaEventHelper Received the ChannelDisconnect event.");
        // Cached state is dropped because it can no longer be kept in step with the device.
        clearCacheEvent();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLogOut(EventUserLogout logout) {
        Logger.d("MediaEventHelper received EventUserLogout ");
        // Cached playback state is dropped when the user logs out.
        clearCacheEvent();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUserLoginInvalid(EventUserLoginInvalid event) {
        Logger.d("MediaEventHelper received EventSessionInvalid ");
        // Cached playback state is dropped when the login becomes invalid.
        clearCacheEvent();
    }

    /**
     * Called after every tick with the advanced offset and the parsed duration, which is 0 when it
     * cannot be parsed.
     */
    public interface OffsetChangeListener {
        void offsetChange(float offset, int duration);
    }
}
