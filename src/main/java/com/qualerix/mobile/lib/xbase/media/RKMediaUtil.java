/*
 * Validates V3 media events and maps between their event strings and the play state stored in the
 * event's template. checkMediaEvent accepts ten "ON_*" events. isStateEvent and isDisPlayEvent
 * split those ten into four playback-state events and six display events with no overlap.
 * autoCompleteControl writes an accepted event into the template's control info, creating missing
 * objects on the way. mappingPlayInfoData2Event goes the other way, building an event from a
 * stored state.
 */
package com.qualerix.mobile.lib.xbase.media;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaPlayControlInfo;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;

public class RKMediaUtil {

    public static boolean checkMediaEvent(EventMediaV3 event) {
        if (event == null) {
            Logger.e("RKMediaUtil checkMediaEvent is null");
            return false;
        }

        if (TextUtils.isEmpty(event.getAppid())) {
            Logger.e("RKMediaUtil checkMediaEvent appId is null");
            return false;
        }

        String controlEvent = event.getEvent();
        if (TextUtils.isEmpty(controlEvent)) {
            Logger.e(" RKMediaUtil checkMediaEvent event is null");
            return false;
        }

        // Any other event string, including a lowercase variant, is rejected, since the match is
        // exact and case-sensitive.
        switch (controlEvent) {
            case "ON_PLAYING":
            case "ON_PAUSED":
            case "ON_STOPPED":
            case "ON_RESUMED":
            case "ON_LIKED":
            case "ON_DISLIKED":
            case "ON_LIKE_CANCELED":
            case "ON_LOOP":
            case "ON_LOOP_CANCELED":
            case "ON_SPEED_MODIFIED":
                return true;
        }

        return false;
    }

    public static boolean isStateEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }

        // The numeric state only marks a match; the method is true for exactly ON_PLAYING,
        // ON_PAUSED, ON_STOPPED and ON_RESUMED.
        int state = -1;
        switch (event) {
            case "ON_PLAYING":
                state = 0;
                break;
            case "ON_PAUSED":
                state = 1;
                break;
            case "ON_STOPPED":
                state = 2;
                break;
            case "ON_RESUMED":
                state = 3;
                break;
        }

        return state == 0 || state == 1 || state == 2 || state == 3;
    }

    public static boolean isDisPlayEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }

        // True for exactly the six like, loop and speed events, the part of checkMediaEvent's set
        // that isStateEvent leaves out.
        int state = -1;
        switch (event) {
            case "ON_LIKED":
                state = 0;
                break;
            case "ON_DISLIKED":
                state = 1;
                break;
            case "ON_LIKE_CANCELED":
                state = 2;
                break;
            case "ON_LOOP":
                state = 3;
                break;
            case "ON_LOOP_CANCELED":
                state = 4;
                break;
            case "ON_SPEED_MODIFIED":
                state = 5;
                break;
        }

        return state == 0 || state == 1 || state == 2 || state == 3 || state == 4 || state == 5;
    }

    public static void autoCompleteControl(EventMediaV3 eventMediaV3) {
        // This check also guarantees a non-empty event string, which the switch below needs
        // because a string switch on null throws.
        if (!RKMediaUtil.checkMediaEvent(eventMediaV3)) {
            return;
        }

        MediaEventTemplate mediaEventTemplate = eventMediaV3.getTemplateBean();

        if (mediaEventTemplate == null) {
            Logger.w("RKMediaUtil templateBean is null auto new");
            mediaEventTemplate = new MediaEventTemplate();
            // The new template is attached to the event at once, so the control info set below
            // stays on the event and does not land in a detached object.
            eventMediaV3.setTemplateBean(mediaEventTemplate);
        }

        MediaPlayControlInfo mediaPlayControlInfo = mediaEventTemplate.getControlInfo();

        if (mediaPlayControlInfo == null) {
            Logger.w("RKMediaUtil controlInfo is null auto new");
            mediaPlayControlInfo = new MediaPlayControlInfo();
            mediaEventTemplate.setControlInfo(mediaPlayControlInfo);
        }

        String specEvent = eventMediaV3.getEvent();
        // ON_RESUMED maps to PLAYING, like ON_PLAYING. ON_DISLIKED and ON_LIKE_CANCELED both clear
        // like. ON_SPEED_MODIFIED passes the check but has no case, so it only gets the missing
        // objects created.
        switch (specEvent) {
            case "ON_PLAYING":
                mediaPlayControlInfo.setState("PLAYING");
                break;
            case "ON_PAUSED":
                mediaPlayControlInfo.setState("PAUSED");
                break;
            case "ON_STOPPED":
                mediaPlayControlInfo.setState("STOPPED");
                break;
            case "ON_RESUMED":
                mediaPlayControlInfo.setState("PLAYING");
                break;
            case "ON_LIKED":
                mediaPlayControlInfo.setLike(true);
                break;
            case "ON_DISLIKED":
            case "ON_LIKE_CANCELED":
                mediaPlayControlInfo.setLike(false);
                break;
            case "ON_LOOP":
                mediaPlayControlInfo.setLoop(true);
                break;
            case "ON_LOOP_CANCELED":
                mediaPlayControlInfo.setLoop(false);
                break;
        }
    }

    /**
     * An item is valid only if its id, title and duration are all non-empty; a null or empty value
     * in any of them fails it.
     */
    public static boolean checkMediaItemParam(MediaItem mediaItem) {
        if (mediaItem == null) {
            Logger.e("RKMediaUtil checkMediaItemParam mediaItem is null ");
            return false;
        }

        if (TextUtils.isEmpty(mediaItem.getId()) || TextUtils.isEmpty(mediaItem.getTitle()) ||
                TextUtils.isEmpty(mediaItem.getDuration())) {
            Logger.e("RKMediaUtil checkMediaItemParam duration or title or id is empty");
            return false;
        }

        return true;
    }

    /**
     * Returns null if the template, its control info, its state or appId is missing. The event
     * carries the given template as is, version "3.0.0", and the template's from and to. A round
     * trip loses detail: ON_RESUMED is stored as PLAYING and comes back as ON_PLAYING.
     */
    public static EventMediaV3 mappingPlayInfoData2Event(MediaEventTemplate playInfoData, String appId) {
        if (playInfoData == null) {
            return null;
        }

        MediaPlayControlInfo controlInfo = playInfoData.getControlInfo();

        if (controlInfo == null) {
            return null;
        }
        String state = controlInfo.getState();
        if (TextUtils.isEmpty(state)) {
            return null;
        }

        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        EventMediaV3.Builder builder = new EventMediaV3.Builder()
                .appid(appId)
                .template(playInfoData)
                .version("3.0.0")
                .from(playInfoData.getFrom())
                .to(playInfoData.getTo());

        // Only PLAYING, PAUSED and STOPPED set an event; for any other state the event is built
        // with no event value set.
        switch (state) {
            case "PLAYING":
                builder.event("ON_PLAYING");
                break;
            case "PAUSED":
                builder.event("ON_PAUSED");
                break;
            case "STOPPED":
                builder.event("ON_STOPPED");
                break;
        }
        return builder.build();
    }
}
