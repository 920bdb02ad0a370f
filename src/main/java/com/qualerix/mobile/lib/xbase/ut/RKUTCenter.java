/*
 * Collects the app's analytics calls behind one static API with two separate ways of sending. Most
 * scene, media, wakeup, push and alliance events build a UTRequestData through UTDataBuilder,
 * filling up to five key/value slot pairs (k0..k4 with v0..v4), and hand it to
 * UTRequest.newBuilder().addUTData(data).upload(). cloudEvent lets a caller fill those same slots
 * from a map, and setData does the per-key routing. The other events, and the activity and page
 * lifecycle hooks, build a String map and pass it to the UTUmenDelegate kept in the static
 * mDelegate field. That field is set by initialize, and until it is non-null every delegate-path
 * call only logs and drops the event, while the upload path never reads mDelegate.
 */
package com.qualerix.mobile.lib.xbase.ut;

import android.content.Context;
import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.UUIDUtils;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.ut.bean.UTRequest;
import com.qualerix.mobile.lib.xbase.ut.bean.UTRequestData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so the delegate stored by initialize is shared by all callers in the
 * process, and no instance is ever needed.
 */
public class RKUTCenter {

    /**
     * Receives each map-based event and the resume, pause and page callbacks. It stays null until
     * initialize is given a non-null argument. Every method that uses it checks for null first, so
     * a missing delegate turns those calls into log-only no-ops. A later initialize call replaces
     * it for all subsequent events.
     */
    private static UTUmenDelegate mDelegate;

    /**
     * Sends one upload-path event with a single slot pair, k0 set to "sceneName".
     * TextUtils.isEmpty is true for both null and "", so either input is sent as "" and v0 is
     * never null here.
     */
    public static void sceneCenterComponentClick(String sceneName) {

        // eventId is the identifier the event is grouped by, eventName is its display label, and
        // build() produces the UTRequestData that the following statement uploads. The same chain
        // shape repeats in every upload-path method below.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.scene.center.component")
                                          .eventName("\u70b9\u51fb\u573a\u666f\u4e2d\u5fc3\u5361\u7247")
                                          .k0("sceneName")
                                          .v0(TextUtils.isEmpty(sceneName) ? "" : sceneName)
                                          .build();
        // 2. 执行打点
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Fills two slot pairs. Note the key is spelled "sceneId" with a lower-case d even though the
     * parameter is sceneID. Each value is normalised separately, so a missing id still sends the
     * name. For example, ("Home", null) yields v0 "Home" and v1 "".
     */
    public static void sceneMineComponentClick(String sceneName, String sceneID) {

        // k0/v0 and k1/v1 are written in pairs; keeping each key next to its value in the chain is
        // what lets the receiving side pair them.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.scene.mine.component")
                                          .eventName("\u70b9\u51fb\u6211\u7684\u573a\u666f\u5361\u7247")
                                          .k0("sceneName")
                                          .v0(TextUtils.isEmpty(sceneName) ? "" : sceneName)
                                          .k1("sceneId")
                                          .v1(TextUtils.isEmpty(sceneID) ? "" : sceneID)
                                          .build();
        // 2. 执行打点
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Records the attempt to fetch a preset scene. It shares the single "sceneName" slot layout
     * with the success and failure events below, so the three can be compared by eventId alone.
     */
    public static void presetSceneAdd(String sceneName) {

        // Only the eventId suffix differs between the attempt, succeed and failed variants; the
        // slot content is the same scene name.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.scene.preset.add")
                                          .eventName("\u70b9\u51fb\u83b7\u53d6\u9884\u5b9a\u4e49\u573a\u666f")
                                          .k0("sceneName")
                                          .v0(TextUtils.isEmpty(sceneName) ? "" : sceneName)
                                          .build();
        // 2. 执行打点
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Success counterpart of presetSceneAdd, with an identical payload shape and an empty-to-""
     * rule on the name.
     */
    public static void presetSceneAddSucceed(String sceneName) {

        // Sent under the ".succeed" id, so it is counted apart from the attempt event even when
        // the scene name is the same.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.scene.preset.add.succeed")
                                          .eventName("\u83b7\u53d6\u9884\u5b9a\u4e49\u573a\u666f\u6210\u529f")
                                          .k0("sceneName")
                                          .v0(TextUtils.isEmpty(sceneName) ? "" : sceneName)
                                          .build();
        // 2. 执行打点
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Failure counterpart of presetSceneAdd. It carries no error detail, only the normalised scene
     * name under k0.
     */
    public static void presetSceneAddFailed(String sceneName) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.scene.preset.add.failed")
                                          .eventName("\u83b7\u53d6\u9884\u5b9a\u4e49\u573a\u666f\u5931\u8d25")
                                          .k0("sceneName")
                                          .v0(TextUtils.isEmpty(sceneName) ? "" : sceneName)
                                          .build();
        // 2. 执行打点
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Sends the authorisation type and the operation type as two slot pairs. Each value is
     * defaulted to "" on its own, so one missing value does not blank the other.
     */
    public static void thirdPartyOperate(String authType, String operateType) {

        // k0 holds "authType" and k1 holds "operateType"; swapping the order here would swap which
        // value the receiver reads under each key.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.thirdAuth.operate")
                                          .eventName("\u4e09\u65b9\u6388\u6743")
                                          .k0("authType")
                                          .v0(TextUtils.isEmpty(authType) ? "" : authType)
                                          .k1("operateType")
                                          .v1(TextUtils.isEmpty(operateType) ? "" : operateType)
                                          .build();
        // 2. 执行打点
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * This is the only upload-path method here that picks a builder variant and attaches a caller
     * callback. It uses all five slot pairs for appId, tts, asr, content and msgStamp, so this
     * event has no spare slot for a sixth field. Each value is defaulted to "" on its own.
     */
    public static void vuiSkillWrong(String type, String appId, String tts, String asr, String content, String msgStamp, HttpCallback callback) {

        // UTDataBuilder.create(type) receives the caller's type, unlike the no-argument create()
        // used everywhere else. The callback is passed only to this request's builder, so other
        // events are never reported to it.
        UTRequestData data = UTDataBuilder.create(type).eventId("mobile.vui.skill.wrong")
                                          .eventName("\u82e5\u742a\u505a\u9519\u4e86")
                                          .k0("appId")
                                          .v0(TextUtils.isEmpty(appId) ? "" : appId)
                                          .k1("tts")
                                          .v1(TextUtils.isEmpty(tts) ? "" : tts)
                                          .k2("asr")
                                          .v2(TextUtils.isEmpty(asr) ? "" : asr)
                                          .k3("content")
                                          .v3(TextUtils.isEmpty(content) ? "" : content)
                                          .k4("msgStamp")
                                          .v4(TextUtils.isEmpty(msgStamp) ? "" : msgStamp)
                                          .build();
        // 2. 执行打点
        UTRequest.newBuilder().addUTData(data).callback(callback).upload();
    }

    /**
     * Sends an event with only an id and a name and no slot pairs, because the search button press
     * carries no extra data.
     */
    public static void discoveryHomeSearch() {
        // No k or v calls are made, so the payload's slot fields keep whatever build() leaves in
        // them.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.discovery.index.search")
                                          .eventName("\u70b9\u51fb\u53d1\u73b0\u641c\u7d22\u6309\u94ae")
                                          .build();
        // 2. 执行打点
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Generic upload-path entry where the caller supplies the id, the name and optional slot
     * values. Map keys must be exactly "k0".."k4" or "v0".."v4" to have any effect; setData routes
     * each one.
     */
    public static void cloudEvent(String eventId, String eventName, Map<String, String> map) {
        // Plain string concatenation is used here, so a null eventId or eventName is logged as the
        // text "null" and does not throw.
        Logger.d("UT,eventId: " + eventId + ";eventName:" + eventName);

        // The object is built with no slots first; setData then writes slot fields straight onto
        // it, so the map can change only the ten slot fields and never the id or name.
        UTRequestData data = UTDataBuilder.create().eventId(eventId).eventName(eventName).build();

        // A null or empty map skips routing entirely and uploads just the id and name.
        if (map != null && map.size() > 0) {
            //处理map逻辑
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            // The iteration order of a general Map is not fixed, but each accepted key writes a
            // different field, so order does not change the result. For example, {k0="sceneName",
            // v0=null} yields k0 "sceneName" and v0 "".
            for (Map.Entry<String, String> entry : entrySet) {
                // Each entry is handled on its own; a bad entry is logged or ignored inside
                // setData and does not stop the remaining entries.
                setData(data, entry);
            }
        }

        // 2. 执行打点
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Copies one map entry onto the matching slot setter of data. The match is exact and
     * case-sensitive, so "K0" or "key0" fall through to default and are dropped.
     */
    private static void setData(UTRequestData data, Map.Entry<String, String> entry) {
        // A null entry or an empty key stops here with an error log. This guard also keeps a null
        // key away from the switch below, because switching on a null String throws
        // NullPointerException.
        if (entry == null || TextUtils.isEmpty(entry.getKey())) {
            Logger.e("entry is empty do nothing");
            return;
        }
        // String switch compares with equals, so only the ten literal names below are routed.
        switch (entry.getKey()) {
            // Key-name slots k0..k4 are set from the entry value, so in this map the value, not
            // the key, is what ends up as the slot's key text.
            case "k0":
                // Every case applies the same null-or-empty to "" rule, so slot fields set from a
                // map are never null.
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                data.setK0(value);
                break;
            case "k1":
                String value1 = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                data.setK1(value1);
                break;
            case "k2":
                String value2 = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                data.setK2(value2);
                break;
            case "k3":
                String value3 = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                data.setK3(value3);
                break;
            case "k4":
                String value4 = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                data.setK4(value4);
                break;
            // Value slots v0..v4 are independent of their key slots; setting v2 without k2 leaves
            // k2 as the builder left it.
            case "v0":
                String value5 = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                data.setV0(value5);
                break;
            case "v1":
                String value6 = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                data.setV1(value6);
                break;
            case "v2":
                String value7 = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                data.setV2(value7);
                break;
            case "v3":
                String value8 = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                data.setV3(value8);
                break;
            case "v4":
                String value9 = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                data.setV4(value9);
                break;
            // Unknown keys are ignored without a log line, unlike the empty-key case above, so a
            // typo in a key gives no trace.
            default:
                break;
        }
    }

    /**
     * Tab-press event with one pair. pageName is passed without the empty check the other methods
     * use, so a null reaches v0 unchanged.
     */
    public static void homeTabClickCount(String pageName) {
        // The eventName here is plain ASCII ("tapTab"), unlike the escaped labels used by most
        // other events.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.tab")
                                          .eventName("tapTab")
                                          .k0("pageName")
                                          .v0(pageName)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();

    }

    /**
     * Sends account and device info as two pairs. Neither value is defaulted, so nulls go to v0
     * and v1 as given.
     */
    public static void userLogin(String accountInfo, String deviceInfo) {
        // k0 "accountInfo" and k1 "deviceInfo" hold whatever strings the caller prepared; this
        // method does not read or format them.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.account.device.info")
                                          .eventName("\u8d26\u6237\u548c\u8bbe\u5907\u4fe1\u606f")
                                          .k0("accountInfo")
                                          .v0(accountInfo)
                                          .k1("deviceInfo")
                                          .v1(deviceInfo)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * 音乐收藏
     */
    public static void collectGuideAppear() {
        // Marks the music-collect guide being shown, with no slots, so only the id and name reach
        // upload.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.collectGuide.appear")
                                          .eventName("\u8fdb\u5165\u97f3\u4e50\u6536\u85cf\u5f15\u5bfc\u9875")
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Reports a song chosen in the collect guide. songId and name are not run through the empty
     * check, so null values are passed to v0 and v1 as they are.
     */
    public static void collectGuideClick(String songId, String name) {
        // Key "name" in k1 is the song name argument, not an event name.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.collectGuide.click")
                                          .eventName("\u70b9\u51fb\u6536\u85cf\u6b4c\u66f2")
                                          .k0("songId")
                                          .v0(songId)
                                          .k1("name")
                                          .v1(name)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Converts the flag with String.valueOf, so true is sent as "true" and false as "false" under
     * "isSkip".
     */
    public static void collectGuideSkip(boolean skip) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.collectGuide.skip")
                                          .eventName("\u70b9\u51fb\u5b8c\u6210")
                                          .k0("isSkip")
                                          .v0(String.valueOf(skip))
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Media bar tap with three pairs: uri, appId and url, each defaulted to "" on its own.
     */
    public static void cloudMediaBar(String uri, String appId, String url) {
        // The third pair is keyed "url" here, whereas the row, list and switch-source events put
        // "title" in that slot.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.component.bar")
                                          .eventName("\u70b9\u51fb\u901a\u680f\u7ec4\u4ef6")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .k2("url")
                                          .v2(TextUtils.isEmpty(url) ? "" : url)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();

    }

    /**
     * Same three-slot layout as cloudMediaBar; only the eventId and label differ, so the receiver
     * tells bar and banner taps apart by id.
     */
    public static void cloudMediaBanner(String uri, String appId, String url) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.component.banner")
                                          .eventName("\u70b9\u51fbBanner\u7ec4\u4ef6item")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .k2("url")
                                          .v2(TextUtils.isEmpty(url) ? "" : url)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Row item tap; the third slot carries "title" instead of "url", so rows report what was shown
     * rather than where it links.
     */
    public static void cloudMediaRow(String uri, String appId, String title) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.component.row")
                                          .eventName("\u70b9\u51fbrow\u7ec4\u4ef6item")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .k2("title")
                                          .v2(TextUtils.isEmpty(title) ? "" : title)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Item tap on the media "more" list, with the same uri/appId/title layout as cloudMediaRow.
     */
    public static void cloudMediaMoreListItem(String uri, String appId, String title) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.more.list.item")
                                          .eventName("\u70b9\u51fb\u591a\u5a92\u4f53\u9875\u9762\u5217\u8868item")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .k2("title")
                                          .v2(TextUtils.isEmpty(title) ? "" : title)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * List-page item tap, sent under the "mobile.media.list.list.item" id, with the
     * uri/appId/title layout.
     */
    public static void cloudMediaListClick(String uri, String appId, String title) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.list.list.item")
                                          .eventName("\u70b9\u51fbmeidiaList\u9875\u9762\u5217\u8868item")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .k2("title")
                                          .v2(TextUtils.isEmpty(title) ? "" : title)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Uses four pairs: uri, appId, groupTitle and then title. The group title sits in slot 2 and
     * the item title in slot 3.
     */
    public static void cloudMediaComponentList(String uri, String appId, String groupTitle, String title) {
        // Keeping groupTitle before title matches cloudMediaCategory, so both events share slot
        // positions on the receiving side.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.component.list")
                                          .eventName("\u70b9\u51fblist\u7ec4\u4ef6item")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .k2("groupTitle")
                                          .v2(TextUtils.isEmpty(groupTitle) ? "" : groupTitle)
                                          .k3("title")
                                          .v3(TextUtils.isEmpty(title) ? "" : title)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Category item tap with the same four-slot order as cloudMediaComponentList; only the id and
     * label differ.
     */
    public static void cloudMediaCategory(String uri, String appId, String groupTitle, String title) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.component.category.item")
                                          .eventName("\u70b9\u51fb\u5206\u680f\u4e2d\u7684\u5185\u5bb9")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .k2("groupTitle")
                                          .v2(TextUtils.isEmpty(groupTitle) ? "" : groupTitle)
                                          .k3("title")
                                          .v3(TextUtils.isEmpty(title) ? "" : title)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Category "more" tap. It stops at groupTitle because no single item was chosen, so k3/v3 stay
     * unset.
     */
    public static void cloudMediaCategoryMore(String uri, String appId, String groupTitle) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.component.category.more")
                                          .eventName("\u70b9\u51fb\u5206\u680f\u4e2d\u66f4\u591a\u6309\u94ae")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .k2("groupTitle")
                                          .v2(TextUtils.isEmpty(groupTitle) ? "" : groupTitle)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Search button with four pairs; the type goes in slot 2 and the url in slot 3, each defaulted
     * to "" on its own.
     */
    public static void cloudMediaSearch(String uri, String appId, String type, String url) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.component.search")
                                          .eventName("\u70b9\u51fb\u641c\u7d22\u6309\u94ae")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .k2("type")
                                          .v2(TextUtils.isEmpty(type) ? "" : type)
                                          .k3("url")
                                          .v3(TextUtils.isEmpty(url) ? "" : url)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Source switch in the media player, with the uri/appId/title layout; the title names what was
     * playing when the source changed.
     */
    public static void cloudMediaSwitchSource(String uri, String appId, String title) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.switchSource")
                                          .eventName("\u70b9\u51fb\u5207\u6362\u64ad\u653e\u6e90")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .k2("title")
                                          .v2(TextUtils.isEmpty(title) ? "" : title)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Player icon tap with one pair, uri. No appId is sent, unlike the other player events below.
     */
    public static void cloudMediaPlayerIcon(String uri) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.player")
                                          .eventName("\u70b9\u51fb\u64ad\u653e\u5668")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Play press in the player. The next several player events share this exact uri/appId two-pair
     * layout and differ only in eventId and label.
     */
    public static void cloudMediaPlayerPlay(String uri, String appId) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.player.play")
                                          .eventName("\u70b9\u51fb\u64ad\u653e\u5668\u7ee7\u7eed\u64ad\u653e")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Pause press; same payload as cloudMediaPlayerPlay, so play/pause ratios come only from
     * comparing the two ids.
     */
    public static void cloudMediaPlayerPause(String uri, String appId) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.player.pause")
                                          .eventName("\u70b9\u51fb\u64ad\u653e\u5668\u6682\u505c")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Remove-from-favourites press in the player, with the two-pair uri/appId layout.
     */
    public static void cloudMediaPlayerCancelLike(String uri, String appId) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.player.cancelLike")
                                          .eventName("\u70b9\u51fb\u64ad\u653e\u5668\u53d6\u6d88\u6536\u85cf")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Add-to-favourites press; it pairs with cloudMediaPlayerCancelLike under ids ending ".like"
     * and ".cancelLike".
     */
    public static void cloudMediaPlayerLike(String uri, String appId) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.player.like")
                                          .eventName("\u70b9\u51fb\u64ad\u653e\u5668\u6536\u85cf")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Upload-path dislike event, even though the method name lacks the "cloud" prefix. It is
     * separate from the delegate-path mediaPlayerBlack further down.
     */
    public static void mediaPlayerDislike(String uri, String appId) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.player.dislike")
                                          .eventName("\u70b9\u51fb\u64ad\u653e\u5668\u62c9\u9ed1")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Repeat-on press in the player, with uri and appId defaulted to "" when empty.
     */
    public static void cloudMediaPlayerRepeat(String uri, String appId) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.player.repeat")
                                          .eventName("\u70b9\u51fb\u64ad\u653e\u5668\u5faa\u73af")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Repeat-off press; the id ends in ".cancelRepeat" so it can be matched against
     * cloudMediaPlayerRepeat.
     */
    public static void cloudMediaPlayerCancelRepeat(String uri, String appId) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.player.cancelRepeat")
                                          .eventName("\u70b9\u51fb\u53d6\u6d88\u64ad\u653e\u5668\u5faa\u73af")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Volume control press. Only the uri/appId context is sent, not the volume level.
     */
    public static void cloudMediaPlayerVolume(String uri, String appId) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.player.volume")
                                          .eventName("\u70b9\u51fb\u64ad\u653e\u5668\u97f3\u91cf\u63a7\u5236")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Previous-track press, uri/appId pair.
     */
    public static void cloudMediaPlayerPrevious(String uri, String appId) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.player.previous")
                                          .eventName("\u70b9\u51fb\u64ad\u653e\u5668\u64ad\u653e\u4e0a\u4e00\u9996")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Next-track press, sent under ".next" with the uri/appId pair.
     */
    public static void cloudMediaPlayerNext(String uri, String appId) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.media.player.next")
                                          .eventName("\u70b9\u51fb\u64ad\u653e\u5668\u5355\u66f2\u5faa\u73af")
                                          .k0("uri")
                                          .v0(TextUtils.isEmpty(uri) ? "" : uri)
                                          .k1("appId")
                                          .v1(TextUtils.isEmpty(appId) ? "" : appId)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * 推送埋点
     */

    public static void notificationArrived(String title, String url) {
        // Push-received event on the upload path. The delegate-path notification method further
        // down reports the same title/url pair under its own id, so a push may be counted by both
        // channels if both are called.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.push.arrived")
                                          .eventName("\u6536\u5230push")
                                          .k0("title")
                                          .v0(TextUtils.isEmpty(title) ? "" : title)
                                          .k1("url")
                                          .v1(TextUtils.isEmpty(url) ? "" : url)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    public static void notificationClicked(String title, String url) {
        // Push-clicked event on the upload path; notificationOpened is its delegate-path
        // counterpart with the same two values.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.push.clicked")
                                          .eventName("\u70b9\u51fbpush")
                                          .k0("title")
                                          .v0(TextUtils.isEmpty(title) ? "" : title)
                                          .k1("url")
                                          .v1(TextUtils.isEmpty(url) ? "" : url)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * 设备切换控制 点击前
     */
    public static void switchDevice(String uri) {
        // Device-switch entry tap, carrying only the page uri.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.vui.switchdevice")
                .eventName("\u70b9\u51fb\u8bbe\u5907\u5207\u6362")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .build();

        // The chain is split over three lines here but is the same build-add-upload call used in
        // the one-line form elsewhere.
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * 设备切换控制 选中某个设备
     */
    public static void switchDeviceItemClicked(String uri, String deviceId, String deviceName) {
        // Device picked from the switch list. Three pairs are sent: uri, deviceId and deviceName,
        // each defaulted to "" on its own.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.vui.switchdevice.itemClick")
                .eventName("\u70b9\u51fb\u9009\u62e9\u67d0\u4e2a\u8bbe\u5907")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("deviceId")
                .v1(TextUtils.isEmpty(deviceId) ? "" : deviceId)
                .k2("deviceName")
                .v2(TextUtils.isEmpty(deviceName) ? "" : deviceName)
                .build();

        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * 点击开关
     */
    public static void wakeupIndexSwithBtn(String deviceType, String action) {
        // Wake-reply switch toggle with deviceType and action. The caller decides the action text;
        // no mapping from a boolean happens here.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.wakeup.index.switchBtn")
                .eventName("\u70b9\u51fb\u5524\u9192\u5e94\u7b54\u9996\u9875\u5f00\u5173")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .k1("action")
                .v1(TextUtils.isEmpty(action) ? "" : action)
                .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * 切换回应的语音
     */
    public static void wakeupIndexSwitchVoice(String deviceType, String type) {
        // Wake-reply voice choice with deviceType and type. The "type" key holds the chosen voice
        // value passed by the caller.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.wakeup.index.switchVoice")
                .eventName("\u9009\u62e9\u5524\u9192\u5e94\u7b54\u9009\u62e9\u58f0\u97f3")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .k1("type")
                .v1(TextUtils.isEmpty(type) ? "" : type)
                .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * 添加按钮
     */
    public static void wakeupIndexAdd(String deviceType) {
        // Add-button tap on the wake-reply page, with the single deviceType pair.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.wakeup.index.add")
                .eventName("\u70b9\u51fb\u5524\u9192\u5e94\u7b54\u70b9\u6269\u5c55\u6309\u94ae")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * 点击按钮
     */
    public static void wakeupIndexExtend(String deviceType) {
        // Extend-button tap. It carries the same single deviceType pair as the add, play, rerecord
        // and delete events that follow, which differ only by eventId.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.wakeup.index.extend")
                                          .eventName("\u70b9\u51fb\u5524\u9192\u5e94\u7b54\u70b9\u6269\u5c55\u6309\u94ae")
                                          .k0("deviceType")
                                          .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();

    }

    /**
     * 点击试听
     */
    public static void wakeupIndexExtendPlay(String deviceType) {
        // Preview-play tap inside the extend area, with deviceType only.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.wakeup.index.extend.play")
                                          .eventName("\u70b9\u51fb\u5524\u9192\u5e94\u7b54\u70b9\u6269\u5c55\u6309\u94ae\u8bd5\u542c")
                                          .k0("deviceType")
                                          .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * 点击重新录制
     */
    public static void wakeupIndexExtendRerecord(String deviceType) {
        // Re-record tap on the extend area. The id ends ".extend.rerecord", which keeps it apart
        // from wakeupDoneRerecord's ".done.rerecord".
        UTRequestData data = UTDataBuilder.create().eventId("mobile.wakeup.index.extend.rerecord")
                                          .eventName("\u70b9\u51fb\u5524\u9192\u5e94\u7b54\u70b9\u6269\u5c55\u6309\u94ae\u91cd\u65b0\u5f55\u5236")
                                          .k0("deviceType")
                                          .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * 点击删除
     */
    public static void wakeupIndexExtendDelete(String deviceType) {
        // Delete tap on the extend area; the confirmation popup is reported separately by
        // wakeupIndexPopwindow.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.wakeup.index.extend.delete")
                                          .eventName("\u70b9\u51fb\u5524\u9192\u5e94\u7b54\u70b9\u6269\u5c55\u6309\u94ae\u5220\u9664")
                                          .k0("deviceType")
                                          .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * 弹窗
     */
    public static void wakeupIndexPopwindow(String deviceType, String action) {
        // Delete popup event. action carries the caller's choice as text, and deviceType is
        // defaulted to "" when empty.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.wakeup.index.popwindow")
                                          .eventName("\u70b9\u51fb\u5524\u9192\u5e94\u7b54\u70b9\u6269\u5c55\u6309\u94ae\u5220\u9664\u5f39\u7a97")
                                          .k0("deviceType")
                                          .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                                          .k1("action")
                                          .v1(TextUtils.isEmpty(action) ? "" : action)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * 开始录音
     */
    public static void wakeupEditRecord(String deviceType) {
        // Record-start event on the edit page, with deviceType only.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.wakeup.edit.record")
                                          .eventName("\u70b9\u51fb\u5f00\u59cb\u5f55\u97f3\u957f\u6309\u5f00\u59cb\u5f55\u97f3\u6309\u94ae")
                                          .k0("deviceType")
                                          .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * 点击保存
     */
    public static void wakeupDoneSave(String deviceType) {
        // Save tap after recording finishes.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.wakeup.done.save")
                                          .eventName("\u70b9\u51fb\u5f55\u5236\u5b8c\u6210\u4fdd\u5b58\u6309\u94ae")
                                          .k0("deviceType")
                                          .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * 点击重新录制
     */
    public static void wakeupDoneRerecord(String deviceType) {
        // Re-record tap on the finished page, distinct from the extend-area re-record by its
        // ".done" id segment.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.wakeup.done.rerecord")
                                          .eventName("\u70b9\u51fb\u5f55\u5236\u5b8c\u6210\u91cd\u65b0\u5f55\u5236\u6309\u94ae")
                                          .k0("deviceType")
                                          .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Alliance tab tap. pageType is passed without the empty check, so null goes through to v0.
     */
    public static void allianceTabClickCount(String pageType) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.alliance.tab.click")
                                          .eventName("\u70b9\u51fbtab")
                                          .k0("pageType")
                                          .v0(pageType)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    public static void deviceListEmpty() {
        // Marks an empty device list being shown; no slots are sent.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.alliance.deviceListEmpty")
                                          .eventName("\u8bbe\u5907\u5217\u8868\u4e3a\u7a7a")
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    public static void bleConnectFail() {
        // Bluetooth connect failure with no detail slots; the device-specific failures go through
        // deviceBleConnectFailed on the delegate path.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.alliance.bleConnectFail")
                                          .eventName("\u84dd\u7259\u8fde\u63a5\u5931\u8d25")
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    public static void bleBindFail() {
        // Network-setup failure with no slots.
        UTRequestData data = UTDataBuilder.create().eventId("mobile.alliance.bleBindFail")
                                          .eventName("\u8bbe\u5907\u914d\u7f51\u5931\u8d25")
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Login event with phone and account id. Neither value is defaulted, so nulls reach v0 and v1.
     */
    public static void login(String phone, String accountID) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.alliance.login")
                                          .eventName("\u767b\u5f55")
                                          .k0("phone")
                                          .v0(phone)
                                          .k1("accountId")
                                          .v1(accountID)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Register event. The second pair is keyed "source" and holds the accountID argument; the
     * receiver sees this value under "source", not "accountId" as in login.
     */
    public static void register(String phone, String accountID) {
        UTRequestData data = UTDataBuilder.create().eventId("mobile.alliance.register")
                                          .eventName("\u6ce8\u518c")
                                          .k0("phone")
                                          .v0(phone)
                                          .k1("source")
                                          .v1(accountID)
                                          .build();
        UTRequest.newBuilder().addUTData(data).upload();
    }

    /**
     * Installs the delegate that all map-based events and lifecycle hooks use. Passing null clears
     * it, so those calls go back to log-only. Calling it again replaces the previous delegate.
     */
    public static void initialize(UTUmenDelegate delegate) {

        Logger.d("Start to initialize the UT.");

        // The field is assigned before delegate.initialize runs, so any RKUTCenter call made
        // during the delegate's own setup already reaches it.
        mDelegate = delegate;

        // Re-reads the field rather than the parameter; with a null argument nothing is
        // initialised and the method only logs.
        if (mDelegate != null) {
            mDelegate.initialize();
        }

    }

    /**
     * Forwards an activity resume to the delegate. context must be non-null even without a
     * delegate, because the log line calls getClass on it before the null check.
     */
    public static void onResume(Context context) {

        // Logs the concrete class name so resume and pause lines can be matched per screen.
        Logger.d("UT :" + context.getClass().getName());

        if (mDelegate != null) {

            mDelegate.onResume(context);

        }

    }

    /**
     * Pause counterpart of onResume, with the same non-null context requirement coming from the
     * log statement.
     */
    public static void onPause(Context context) {

        // Same class-name log as onResume, so a resume line and a pause line for one screen show
        // the same name.
        Logger.d("UT :" + context.getClass().getName());

        if (mDelegate != null) {

            mDelegate.onPause(context);

        }

    }

    /**
     * Forwards the start of a named page. A null page is logged as "UT :null" and handed to the
     * delegate as null.
     */
    public static void onPageStart(String page) {

        Logger.d("UT :" + page);
        if (mDelegate != null) {

            mDelegate.onPageStart(page);

        }

    }

    /**
     * End of a named page. It should follow onPageStart with the same page string if the delegate
     * pairs them by name.
     */
    public static void onPageEnd(String page) {

        Logger.d("UT :" + page);
        if (mDelegate != null) {

            mDelegate.onPageEnd(page);

        }

    }

    /**
     * Launch-ad impression on the delegate path. title is stored under "name" and url under
     * "linkUrl"; HashMap accepts null values, so missing fields are passed as null rather than "".
     */
    public static void launchAdShow(String title, String imageUrl, String url) {
        Logger.d("UT: launchAdShow");
        // The map is allocated before the delegate check, so it is built even when the event will
        // be dropped.
        Map<String, String> params = new HashMap<>();
        params.put("name", title);
        params.put("imageUrl", imageUrl);
        params.put("linkUrl", url);
        if (mDelegate != null) {
            // BaseLibrary's context is fetched only after the null check, so without a delegate
            // the library instance is never touched here.
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "launchAdShow",
                              params);
        }
    }

    /**
     * Launch-ad click with the same three keys as launchAdShow; only the event id differs.
     */
    public static void launchAdClick(String name, String imageUrl, String url) {
        Logger.d("UT: launchAdClick");
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("imageUrl", imageUrl);
        params.put("linkUrl", url);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "launchAdClick",
                              params);
        }
    }

    /**
     * Login button press, reporting the page uri under "page". The log uses positional format
     * specifiers, so a null uri prints as "null" instead of throwing.
     */
    public static void accountLoginClick(String uri) {
        // %1$s and %2$s pick arguments by position, so ("accountLogin", "a/b") logs "UT:
        // accountLogin ;Uri: a/b".
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "accountLogin", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "accountLogin",
                              params);
        }
    }

    /**
     * Register button press, with the page uri under "page".
     */
    public static void accountRegisterClick(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "accountRegister", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "accountRegister",
                              params);
        }
    }

    /**
     * Forgot-password press. The event id is "accountForgotPassword", which is not derived from
     * the method name, so search logs by that id.
     */
    public static void accountLoginForgetPasswordClick(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "accountForgotPassword", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "accountForgotPassword",
                              params);
        }
    }

    /**
     * Add-device choice for the Alien type, reporting the page under "page".
     */
    public static void deviceAddAlienClick(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceAddAlien", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceAddAlien",
                              params);
        }
    }

    /**
     * Add-device choice for the Pebble type.
     */
    public static void deviceAddPebbleClick(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceAddPebble", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceAddPebble",
                              params);
        }
    }

    /**
     * Add-device choice for the Mini type, sent as "deviceAddMini" although the method is
     * deviceMiniClick.
     */
    public static void deviceMiniClick(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceAddMini", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceAddMini",
                              params);
        }
    }

    /**
     * Add-device choice for the dev kit, sent as "deviceAddDevKit".
     */
    public static void deviceDevkitClick(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceAddDevKit", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceAddDevKit",
                              params);
        }
    }

    /**
     * Buy-device link press. The event id is the method name without its Click suffix, and the
     * page uri goes under "page".
     */
    public static void deviceBuyQualerixClick(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceBuyQualerix", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceBuyQualerix",
                              params);
        }
    }

    /**
     * Help press during setup. isReconnect becomes "yes" or "no" through getReconnect, so the
     * receiver gets text, not a boolean.
     */
    public static void deviceHelpClick(String uri, boolean isReconnect) {
        // getReconnect is called twice, once for the log and once for the map; it is pure, so both
        // give the same text.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;reconnect: %3$s", "deviceHelp", uri,
                               getReconnect(isReconnect)));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceHelp",
                              params);
        }
    }

    /**
     * Bluetooth list refresh, sent as "deviceBTRefresh" with page and reconnect keys.
     */
    public static void deviceBThRefreshClick(String uri, boolean isReconnect) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;reconnect: %3$s", "deviceBTRefresh",
                               uri, getReconnect(isReconnect)));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceBTRefresh",
                              params);
        }
    }

    /**
     * Alien device start-up confirmation with only the page key.
     */
    public static void alienStartedUpClick(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "alienStartup", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "alienStartup",
                              params);
        }
    }

    /**
     * Pebble start-up confirmation with only the page key.
     */
    public static void pebbleStartedUpClick(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "pebbleStartup", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "pebbleStartup",
                              params);
        }
    }

    /**
     * Uses the same "pebbleStartup" event id as pebbleStartedUpClick, so in the data the two are
     * told apart only by the extra "reconnect" key this one adds.
     */
    public static void pebbleLightClick(String uri, boolean isReconnect) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;reconnect: %3$s", "pebbleStartup",
                               uri, getReconnect(isReconnect)));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "pebbleStartup",
                              params);
        }
    }

    /**
     * Mini start-up confirmation with only the page key.
     */
    public static void miniStartedUpClick(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "miniStartup", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "miniStartup",
                              params);
        }
    }

    /**
     * Blue-light step for the Mini, sent as "miniBlueLightShine" with only the page key.
     */
    public static void miniBlueLightClick(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "miniBlueLightShine", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "miniBlueLightShine",
                              params);
        }
    }

    /**
     * Orange-light step for the Mini, sent as "miniOrangeLightRotate" with page and reconnect
     * keys.
     */
    public static void miniOrangeLightClick(String uri, boolean isReconnect) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;reconnect: %3$s", "miniOrangeLightRotate",
                               uri, getReconnect(isReconnect)));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "miniOrangeLightRotate",
                              params);
        }
    }

    /**
     * Wi-Fi connect press with three keys: page, deviceType and reconnect. For example, ("p",
     * "mini", true) sends page="p", deviceType="mini", reconnect="yes".
     */
    public static void deviceWifiConnectClick(String uri, String deviceType, boolean isReconnect) {
        Logger.d(String
                         .format("UT: %1$s ;Uri: %2$s;deviceType: %3$s;reconnect: %4$s", "deviceWiFiConnect",
                                 uri, deviceType, getReconnect(isReconnect)));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("deviceType", deviceType);
        params.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceWiFiConnect",
                              params);
        }
    }

    /**
     * Wi-Fi list refresh with page and reconnect keys; the reconnect flag is rendered as "yes" or
     * "no".
     */
    public static void deviceWifiRefreshClick(String uri, boolean isReconnect) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;reconnect:%3$s;", "deviceWiFiRefresh", uri,
                               getReconnect(isReconnect)));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceWiFiRefresh",
                              params);
        }
    }

    /**
     * Wi-Fi credential send failure, with only the page key and no error text.
     */
    public static void deviceSendWifiFail(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceSendWifiFail", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceSendWifiFail",
                              params);
        }
    }

    /**
     * Setup guide finished, with only the page key.
     */
    public static void deviceGuideFinishClick(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceGuideFinish", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceGuideFinish",
                              params);
        }
    }

    /**
     * Guide skipped at a given step. The index goes in the map under "index", but the log line
     * shows only the uri.
     */
    public static void deviceGuideSkipClick(String uri, String index) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceGuideSkip", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceGuideSkip",
                              params);
        }
    }

    /**
     * Pebble add timeout, with the page key only.
     */
    public static void deviceAddPebbleTimeout(String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;", "deviceAddPebbleTimeout", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceAddPebbleTimeout",
                              params);
        }
    }

    /**
     * @param action    true: completed, false: readd
     * @param deviceId  要添加设备的id
     * @param emptyList 是否是添加设备数量为0
     */
    public static void addDeviceTimeoutDialog(String uri, boolean action, String deviceId, boolean emptyList, boolean isReconnect) {
        // Logs the same derived values that go into the map, so the log line matches the sent data
        // field by field.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s; hasDone:%3$s;;deviceType: %4$s; emptyList: %5$s;reconnect: %6$s", "deviceTimeoutDialog", uri, action ? "completed" : "readd", deviceId, emptyList, getReconnect(isReconnect)));
        // action true becomes "completed" and false becomes "readd"; deviceId is stored under
        // "deviceType". For example, (p, false, "x", true, false) sends action="readd",
        // deviceType="x", emptyList="true", reconnect="no".
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("action", action ? "completed" : "readd");
        params.put("deviceType", deviceId);
        params.put("emptyList", emptyList ? "true" : "false");
        params.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceTimeoutDialog",
                              params);
        }
    }

    /**
     * Go-home press after binding succeeds, sent as "bindSuccessGoHome" with page and reconnect
     * keys.
     */
    public static void deviceBindSuccessGoHome(String uri, boolean isReconnect) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;reconnect: %3$s", "bindSuccessGoHome",
                               uri, getReconnect(isReconnect)));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindSuccessGoHome", params);
        }
    }

    /**
     * BLE connect failure for a device. The deviceId argument is stored under "deviceType", the
     * same key naming used by the timeout events.
     */
    public static void deviceBleConnectFailed(String uri, String deviceId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; deviceType: %3$s;", "bleConnectFailed", uri, deviceId));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("deviceType", deviceId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bleConnectFailed", params);
        }
    }

    /**
     * BLE connect timeout, with the same page and deviceType keys as deviceBleConnectFailed.
     */
    public static void deviceBleConnectTimeout(String uri, String deviceId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; deviceType: %3$s;", "bleConnectTimeout", uri, deviceId));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("deviceType", deviceId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bleConnectTimeout", params);
        }
    }

    /**
     * BLE list cell press, with page and reconnect.
     */
    public static void deviceBleCellClick(String uri, boolean isReconnect) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;reconnect: %3$s", "bleCellClick", uri, getReconnect(isReconnect)));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bleCellClick", params);
        }
    }

    /**
     * Bluetooth dialog dismissed, with page and reconnect.
     */
    public static void deviceBTDismiss(String uri, boolean isReconnect) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;reconnect: %3$s;", "btDismiss", uri, getReconnect(isReconnect)));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "btDismiss", params);
        }
    }

    /**
     * Card list item tap with seven keys. itemUrl is stored as "url", and indexes arrive as
     * strings, so the caller decides their format, such as "0" or "1".
     */
    public static void cardItemListClick(String uri, String cardTitle, String cardIndex,
                                         String templateType, String itemTitle, String itemIndex, String itemUrl) {
        // The two format pieces are joined with + into one pattern holding eight positional slots,
        // in the same order as the map keys.
        Logger.d(String.format("UT: %1$s; Uri: %2$s; cardTitle: %3$s; cardIndex: %4$s; templateType: %5$s; " +
                                       "itemTitle: %6$s; itemIndex: %7$s; url: %8$s;",
                               "cardItemList", uri, cardTitle, cardIndex,
                               templateType, itemTitle, itemIndex, itemUrl));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("cardTitle", cardTitle);
        params.put("cardIndex", cardIndex);
        params.put("templateType", templateType);
        params.put("itemTitle", itemTitle);
        params.put("itemIndex", itemIndex);
        params.put("url", itemUrl);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "cardItemList",
                              params);
        }
    }

    /**
     * Card button tap with six keys; buttonUrl is stored under "url", matching the item event's
     * key.
     */
    public static void cardButtonListClick(String uri, String cardTitle, String cardIndex,
                                           String buttonTitle, String buttonIndex, String buttonUrl) {
        // The format string is split across two literals; note there is no space between
        // "buttonTitle: %5$s;" and "buttonIndex", which affects only the log text.
        Logger.d(String
                         .format("UT: %1$s; Uri: %2$s; cardTitle: %3$s; cardIndex: %4$s; buttonTitle: %5$s;" +
                                         "buttonIndex: %6$s; url: %7$s", "cardButtonList", uri,
                                 cardTitle, cardIndex, buttonTitle, buttonIndex, buttonUrl));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("cardTitle", cardTitle);
        params.put("cardIndex", cardIndex);
        params.put("buttonTitle", buttonTitle);
        params.put("buttonIndex", buttonIndex);
        params.put("url", buttonUrl);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "cardButtonList",
                              params);
        }
    }

    /**
     * Banner card tap with page, index and url; itemIndex is sent under "index".
     */
    public static void cardBannerList(String uri, String itemIndex, String itemUrl) {
        Logger.d(String
                         .format("UT: %1$s; Uri: %2$s; index: %3$s; url: %4$s", "cardBannerList",
                                 uri, itemIndex, itemUrl));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", itemIndex);
        params.put("url", itemUrl);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "cardBannerList",
                              params);
        }
    }

    /**
     * Voice input opened on a page, with the page key only.
     */
    public static void openASR(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "openASR", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "openASR", params);
        }
    }

    /**
     * Voice input text sent; the recognised text goes under "text" unchanged, so it may be null or
     * long.
     */
    public static void sendASR(String uri, String text) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;text: %3$s;", "sendASR", uri, text));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("text", text);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sendASR", params);
        }
    }

    /**
     * Speech output opened, with the page key only.
     */
    public static void openTTS(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "openTTS", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "openTTS", params);
        }
    }

    /**
     * Speech text sent, stored under "text" together with the page.
     */
    public static void sendTTS(String uri, String text) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; text: %3$s; ", "sendTTS", uri, text));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("text", text);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sendTTS", params);
        }
    }

    /**
     * Home shortcut command tap, sent as "homeShortcutCmd".
     */
    public static void shortcutCmd(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homeShortcutCmd", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homeShortcutCmd",
                              params);
        }
    }

    /**
     * Home text-box tap, with the page key only.
     */
    public static void homeEditTextClick(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homeEditTextClick", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homeEditTextClick",
                              params);
        }
    }

    /**
     * Home change-button tap, sent as "homeChangeBtnClick".
     */
    public static void changeButtonClick(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homeChangeBtnClick", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homeChangeBtnClick",
                              params);
        }
    }

    /**
     * Media list item tap with page, index, title and url. None of the values is defaulted.
     */
    public static void mediaList(String uri, String index, String title,
                                 String itemUrl) {
        Logger.d(String.format("UT - %1$s ; uri: %2$s; index: %3$s; title: %4$s; url: %5$s",
                               "mediaList", uri, index, title, itemUrl));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        params.put("title", title);
        params.put("url", itemUrl);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaList",
                              params);
        }
    }

    /**
     * appId and dataType go through getDefaultStr, so null becomes ""; the uri argument is stored
     * under "type", and itemUrl under "url" is left as given.
     */
    public static void mediaV3Search(String appId, String dataType, String uri,
                                     String itemUrl) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; type: %4$s; url: %5$s",
                               "mediaV3Search", appId, dataType, uri, itemUrl));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("type", uri);
        params.put("url", itemUrl);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3Search",
                              params);
        }
    }

    /**
     * The int index is turned into text with String.valueOf, so 2 becomes "2"; the uri argument
     * goes under "page" and url under "url".
     */
    public static void mediaV3Banner(String appId, String dataType, int index,
                                     String url, String uri) {
        // The pattern labels both %5$s and %6$s as "url", so in the log the second one is the page
        // uri.
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; url: %5$s;url: %6$s",
                               "mediaV3Banner", appId, dataType, index, url, uri));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("index", String.valueOf(index));
        params.put("url", url);
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3Banner",
                              params);
        }
    }

    /**
     * Row tap with appId, dataType, index, title and page. The log line leaves out the page uri
     * even though the map carries it.
     */
    public static void mediaV3Row(String appId, String dataType, int index,
                                  String title, String uri) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title: %5$s",
                               "mediaV3Row", appId, dataType, index, title));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("index", String.valueOf(index));
        params.put("title", title);
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3Row",
                              params);
        }
    }

    /**
     * index is already a String here, so String.valueOf resolves to the Object overload and a null
     * index becomes the text "null", while a null appId becomes "" through getDefaultStr.
     */
    public static void mediaV3Category(String appId, String dataType, String index,
                                       String title, String groupTitle) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title: %5$s; groupTitle: %6$s",
                               "mediaV3Category", appId, dataType, index, title, groupTitle));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("index", String.valueOf(index));
        params.put("title", title);
        params.put("groupTitle", groupTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3Category",
                              params);
        }
    }

    /**
     * Category "more" tap with appId, dataType and groupTitle. Only the first two are defaulted.
     */
    public static void mediaV3CategoryMore(String appId, String dataType,
                                           String groupTitle) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; groupTitle: %4$s",
                               "mediaV3CategoryMore", appId, dataType, groupTitle));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("groupTitle", groupTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3CategoryMore",
                              params);
        }
    }

    /**
     * 全音乐搜索
     */
    public static void mediaAllInSearch(String uri) {
        // All-music search entry tap, with the page key only.
        Logger.d(String.format("UT - %1$s ; Uri: %2$s;", "mediaAllInSearch", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllInSearch", params);
        }
    }

    /**
     * Play icon tap on a media page, with the page key only.
     */
    public static void mediaPlayIcon(String uri) {
        Logger.d(String.format("UT - %1$s ; uri: %2$s;", "mediaPlayIcon", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayIcon", params);
        }
    }

    /**
     * Whole-music category item. The uri argument is stored as "groupTitle", and String.valueOf
     * turns a null index into "null".
     */
    public static void mediaAllInCategory(String index, String title,
                                          String uri) {
        Logger.d(String.format("UT - %1$s ; index: %2$s; title: %3$s; groupTitle: %4$s",
                               "mediaAllInCategory", index, title, uri));
        Map<String, String> params = new HashMap<>();
        params.put("index", String.valueOf(index));
        params.put("title", title);
        params.put("groupTitle", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllInCategory",
                              params);
        }
    }

    /**
     * Category "more" in the whole-music view. The single argument is stored under "groupTitle".
     */
    public static void mediaAllInCategoryMore(String uri) {
        Logger.d(String.format("UT - %1$s ; groupTitle: %2$s; ", "mediaAllInCategoryMore",
                               uri));
        Map<String, String> params = new HashMap<>();
        params.put("groupTitle", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllInCategoryMore",
                              params);
        }
    }

    /**
     * Whole-music bar tap. The argument named uri is stored under "url".
     */
    public static void mediaAllInBar(String uri) {
        Logger.d(String.format("UT - %1$s ; url: %2$s; ", "mediaAllInBar",
                               uri));
        Map<String, String> params = new HashMap<>();
        params.put("url", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllInBar",
                              params);
        }
    }

    /**
     * Media list item with index, title and groupTitle. As in mediaAllInCategory, a null index is
     * sent as "null".
     */
    public static void mediaListClick(String index, String title, String uri) {
        Logger.d(String.format("UT - %1$s ; index: %2$s; title: %3$s; groupTitle: %4$s",
                               "mediaListClick", index, title, uri));
        Map<String, String> params = new HashMap<>();
        params.put("index", String.valueOf(index));
        params.put("title", title);
        params.put("groupTitle", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaListClick",
                              params);
        }
    }

    /**
     * List "more" tap; the argument is stored as "groupTitle".
     */
    public static void mediaListMore(String uri) {
        Logger.d(String.format("UT - %1$s ; groupTitle: %2$s;", "mediaListMore", uri));
        Map<String, String> params = new HashMap<>();
        params.put("groupTitle", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaListMore",
                              params);
        }
    }

    /**
     * Search-history tap. appId defaults to "" when empty; keyword is sent unchanged.
     */
    public static void mediaAllSearchHistory(String appId, String keyword) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; keyword: %3$s; ", "mediaAllSearchHistory", appId, keyword));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("keyword", keyword);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllSearchHistory",
                              params);
        }
    }

    /**
     * Hot-keyword tap, with the same appId/keyword shape as the history event.
     */
    public static void mediaAllSearchHot(String appId, String keyword) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; keyword: %3$s; ", "mediaAllSearchHot", appId, keyword));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("keyword", keyword);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllSearchHot",
                              params);
        }
    }

    /**
     * Search submitted from the all-music search, with appId and keyword.
     */
    public static void mediaAllSearch(String appId, String keyword) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; keyword: %3$s; ", "mediaAllSearch", appId, keyword));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("keyword", keyword);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllSearch",
                              params);
        }
    }

    /**
     * Search result tap. It adds the result index, which is taken as a string without conversion.
     */
    public static void mediaAllSearchResult(String appId, String keyword,
                                            String index) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; keyword: %3$s;index: %4$s;",
                               "mediaAllSearchResult", appId, keyword, index));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("keyword", keyword);
        params.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllSearchResult",
                              params);
        }
    }

    /**
     * V3 search-history tap. appId and dataType are defaulted to "", and keyword is sent as given.
     */
    public static void mediaV3SearchHistory(String appId, String dataType,
                                            String keyword) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; keyword: %4$s;",
                               "mediaV3SearchHistory", appId, dataType, keyword));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("keyword", keyword);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3SearchHistory",
                              params);
        }
    }

    /**
     * V3 search cancelled. Only appId and dataType are sent, both defaulted.
     */
    public static void mediaV3SearchCancel(String appId, String dataType) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s;",
                               "mediaV3SearchCancel",
                               appId,
                               dataType));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3SearchCancel",
                              params);
        }
    }

    /**
     * V3 search result tap. The uri argument is stored under "groupTitle", and the index is not
     * converted.
     */
    public static void mediaV3SearchResult(String appId, String dataType, String index,
                                           String title, String uri) {
        Logger.d(String
                         .format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title:  %5$s; groupTitle: %6$s",
                                 "mediaV3SearchResult", appId, dataType, index, title, uri));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("index", index);
        params.put("title", title);
        params.put("groupTitle", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3SearchResult",
                              params);
        }
    }

    /**
     * V3 favourite item tap, with the same five keys as mediaV3SearchResult.
     */
    public static void mediaV3FavoriteClick(String appId, String dataType, String index,
                                            String title, String uri) {
        Logger.d(String
                         .format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title:  %5$s; groupTitle: %6$s",
                                 "mediaV3FavoriteClick", appId, dataType, index, title, uri));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("index", index);
        params.put("title", title);
        params.put("groupTitle", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3FavoriteClick",
                              params);
        }
    }

    /**
     * V3 favourite "more" action. The uri argument goes under "intent" and itemTitle adds a sixth
     * key.
     */
    public static void mediaV3FavoriteMore(String appId, String dataType, String index,
                                           String title, String uri, String itemTitle) {
        Logger.d(String
                         .format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title:  %5$s; intent: %6$s; ItemTitle: %7$s",
                                 "mediaV3FavoriteMore", appId, dataType, index, title, uri, itemTitle));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("index", index);
        params.put("title", title);
        params.put("intent", uri);
        params.put("itemTitle", itemTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3FavoriteMore",
                              params);
        }
    }

    /**
     * V3 history item tap with four keys and no uri field.
     */
    public static void mediaV3HistoryClick(String appId, String dataType, String index,
                                           String title) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title:  %5$s", "mediaV3HistoryClick", appId, dataType, index, title));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("index", index);
        params.put("title", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3HistoryClick", params);
        }
    }

    /**
     * V3 detail item tap. The uri is stored as "groupTitle", as in the other V3 click events.
     */
    public static void mediaV3DetailClick(String appId, String dataType, String index,
                                          String title, String uri) {
        Logger.d(String
                         .format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title:  %5$s; groupTitle: %6$s",
                                 "mediaV3DetailClick",
                                 appId,
                                 dataType,
                                 index,
                                 title, uri));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("index", index);
        params.put("title", title);
        params.put("groupTitle", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3DetailClick",
                              params);
        }
    }

    /**
     * V3 detail "more" action, using "intent" for the uri and "itemTitle" for the chosen entry.
     */
    public static void mediaV3DetailMore(String appId, String dataType, String index,
                                         String title, String uri, String itemTitle) {
        Logger.d(String
                         .format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title: %5$s; intent: %6$s; itemTitle: %7$s",
                                 "mediaV3DetailMore", appId, dataType, index, title, uri, itemTitle));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("index", index);
        params.put("title", title);
        params.put("intent", uri);
        params.put("itemTitle", itemTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3DetailMore", params);
        }
    }

    /**
     * V3 detail control tap. The uri goes under "intent", and no item title is sent.
     */
    public static void mediaV3DetailControlClick(String appId, String dataType, String index,
                                                 String title, String uri) {
        Logger.d(String
                         .format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title: %5$s; intent: %6$s;",
                                 "mediaV3DetailControlClick", appId, dataType, index,
                                 title, uri));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("index", index);
        params.put("title", title);
        params.put("intent", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3DetailControlClick", params);
        }
    }

    /**
     * V3 list item tap with appId, dataType, index, title and the uri under "groupTitle".
     */
    public static void mediaV3ListClick(String appId, String dataType, String index,
                                        String title, String uri) {
        Logger.d(String
                         .format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title:  %5$s; groupTitle: %6$s;",
                                 "mediaV3ListClick", appId, dataType, index, title, uri));
        Map<String, String> params = new HashMap<>();
        params.put("appId", getDefaultStr(appId));
        params.put("dataType", getDefaultStr(dataType));
        params.put("index", index);
        params.put("title", title);
        params.put("groupTitle", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3ListClick",
                              params);
        }
    }

    /**
     * Delegate-path media search result. Unlike the V3 events, nothing is defaulted, so a null
     * appId is passed as null.
     */
    public static void mediaSearchResult(String uri, String appId, String type, String index) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s; type: %4$s; index: %5$s", "mediaSearchResult", uri, appId, type, index));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("appId", appId);
        params.put("type", type);
        params.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaSearchResult", params);
        }
    }

    /**
     * Delegate-path play press, with page and appId. It is separate from the upload-path
     * cloudMediaPlayerPlay.
     */
    public static void mediaPlayerPlay(String uri, String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerPlay", uri, appId));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerPlay", params);
        }
    }

    /**
     * Delegate-path pause press, with page and appId.
     */
    public static void mediaPlayerPause(String uri, String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerPause", uri, appId));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerPause", params);
        }
    }

    /**
     * Source switch on the delegate path. The uri argument is stored under "name", not "page".
     */
    public static void mediaSwitchSource(String uri, String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaSwitchSource", uri, appId));
        Map<String, String> params = new HashMap<>();
        params.put("name", uri);
        params.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaSwitchSource", params);
        }
    }

    /**
     * Delegate-path favourite add, with page and appId.
     */
    public static void mediaPlayerLike(String uri, String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerLike", uri, appId));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerLike", params);
        }
    }

    /**
     * Delegate-path favourite removal, with page and appId.
     */
    public static void mediaPlayerUnlike(String uri, String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerUnlike", uri, appId));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerUnlike", params);
        }
    }

    /**
     * Delegate-path block press, sent as "mediaPlayerBlack".
     */
    public static void mediaPlayerBlack(String uri, String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerBlack", uri, appId));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerBlack", params);
        }
    }

    /**
     * Delegate-path next-track press.
     */
    public static void mediaPlayerNext(String uri, String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerNext", uri, appId));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerNext", params);
        }
    }

    /**
     * Delegate-path previous-track press.
     */
    public static void mediaPlayerPrevious(String uri, String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerPrevious", uri, appId));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerPrevious", params);
        }
    }

    /**
     * Artist info tap in the player, with page and appId.
     */
    public static void mediaPlayerArtistInfo(String uri, String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerArtistInfo", uri, appId));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerArtistInfo", params);
        }
    }

    /**
     * Basic player closed, with page and appId.
     */
    public static void mediaBasicPlayerDismiss(String uri, String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaBasicPlayerDismiss", uri, appId));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaBasicPlayerDismiss", params);
        }
    }

    /**
     * Add-device tap on the home base page, with the page key only.
     */
    public static void homebaseAddDevice(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseAddDevice", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseAddDevice", params);
        }
    }

    /**
     * "Know more" tap on the home base page.
     */
    public static void homebaseKnowMore(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseKnowMore", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseKnowMore", params);
        }
    }

    /**
     * Lets callers send any event id with just a page key. A null eventId is logged as "null" and
     * passed to the delegate unchanged.
     */
    public static void commonTrace(String uri, String eventId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", eventId, uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), eventId, params);
        }
    }

    /**
     * Home base device list tap. The title argument is stored as "name" and the index as given.
     */
    public static void homebaseDeviceList(String uri, String index, String title) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; name: %4$s;", "homebaseDeviceList", uri, index, title));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        params.put("name", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseDeviceList", params);
        }
    }

    /**
     * Driver settings entry on the home base page.
     */
    public static void homebaseDriverSettings(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseDriverSettings", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseDriverSettings", params);
        }
    }

    /**
     * Driver list tap with page, index and name, the same shape as homebaseDeviceList.
     */
    public static void homebaseDriverList(String uri, String index, String title) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; name: %4$s;", "homebaseDriverList", uri, index, title));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        params.put("name", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseDriverList", params);
        }
    }

    /**
     * Room switch entry tap, with the page key only.
     */
    public static void homebaseRoomSwitch(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseRoomSwitch", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseRoomSwitch", params);
        }
    }

    /**
     * Room picked from the switch list, with page and index.
     */
    public static void homebaseSwitchRoomList(String uri, String index) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s", "homebaseSwitchRoomList", uri, index));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseSwitchRoomList", params);
        }
    }

    /**
     * Room settings entry.
     */
    public static void homebaseRoomSettings(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseRoomSettings", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseRoomSettings", params);
        }
    }

    /**
     * Add-room tap.
     */
    public static void homebaseAddRoom(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseAddRoom", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseAddRoom", params);
        }
    }

    /**
     * Delete-room tap.
     */
    public static void homebaseDeleteRoom(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseDeleteRoom", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseDeleteRoom", params);
        }
    }

    /**
     * Room list tap with page and index.
     */
    public static void homebaseRoomList(String uri, String index) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s", "homebaseRoomList", uri, index));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseRoomList", params);
        }
    }

    /**
     * Partner driver add, with page and the driver name under "name".
     */
    public static void homebasePartnerAddDriver(String uri, String name) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; name: %3$s", "homebasePartnerAddDriver", uri, name));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("name", name);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebasePartnerAddDriver", params);
        }
    }

    /**
     * Partner "more" tap. The event id is "homebasePartnerMoreDriver", which is longer than the
     * method name.
     */
    public static void homebasePartnerMore(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebasePartnerMoreDriver", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebasePartnerMoreDriver", params);
        }
    }

    /**
     * Partner section hidden, with the page key only.
     */
    public static void homebasePartnerHide(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebasePartnerHide", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebasePartnerHide", params);
        }
    }

    /**
     * Scene "know more" tap.
     */
    public static void sceneKnowMore(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneKnowMore", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneKnowMore", params);
        }
    }

    /**
     * Add-scene tap.
     */
    public static void sceneAddScene(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneAddScene", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneAddScene", params);
        }
    }

    /**
     * Delete-scene tap.
     */
    public static void sceneDeleteScene(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneDeleteScene", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneDeleteScene", params);
        }
    }

    /**
     * Scene list tap; the title goes under "name".
     */
    public static void sceneList(String uri, String index, String title) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; name: %4$s;", "sceneList", uri, index, title));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        params.put("name", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneList", params);
        }
    }

    /**
     * Trigger list tap with page and index.
     */
    public static void sceneTriggerList(String uri, String index) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s;", "sceneTriggerList", uri, index));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneTriggerList", params);
        }
    }

    /**
     * Add-trigger tap.
     */
    public static void sceneAddTrigger(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneAddTrigger", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneAddTrigger", params);
        }
    }

    /**
     * Delete-trigger tap.
     */
    public static void sceneDeleteTrigger(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneDeleteTrigger", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneDeleteTrigger", params);
        }
    }

    /**
     * Command list tap with page and index.
     */
    public static void sceneCmdList(String uri, String index) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s;", "sceneCmdList", uri, index));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneCmdList", params);
        }
    }

    /**
     * Add-command tap.
     */
    public static void sceneAddCmd(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneAddCmd", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneAddCmd", params);
        }
    }

    /**
     * Delete-command tap.
     */
    public static void sceneDeleteCmd(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneDeleteCmd", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneDeleteCmd", params);
        }
    }

    /**
     * Command category tap. The map carries "name" from title, but the log line shows only uri and
     * index.
     */
    public static void sceneCmdCategory(String uri, String index, String title) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s;", "sceneCmdCategory", uri, index));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        params.put("name", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneCmdCategory", params);
        }
    }

    /**
     * App list item with page, index, title and url.
     */
    public static void appList(String uri, String index, String title,
                               String itemUrl) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; title: %4$s; url: %5$s", "appList", uri, index, title, itemUrl));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        params.put("title", title);
        params.put("url", itemUrl);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appList", params);
        }
    }

    /**
     * Alarm list tap with page and index.
     */
    public static void appAlarmList(String uri, String index) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s;", "appAlarmList", uri, index));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appAlarmList", params);
        }
    }

    /**
     * Add-alarm tap.
     */
    public static void appAddAlarm(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s", "appAddAlarm", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appAddAlarm", params);
        }
    }

    /**
     * Delete-alarm tap.
     */
    public static void appDeleteAlarm(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s", "appDeleteAlarm", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appDeleteAlarm", params);
        }
    }

    /**
     * Alarm topic entry tap.
     */
    public static void appAlarmTopic(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s", "appAlarmTopic", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appAlarmTopic", params);
        }
    }

    /**
     * Alarm topic picked; the title goes under "name".
     */
    public static void appAlarmTopicList(String uri, String index, String title) {
        Logger
                .d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; name: %4$s;", "appAlarmTopicList", uri, index, title));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        params.put("name", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appAlarmTopicList", params);
        }
    }

    /**
     * Alarm repeat mode picked, with page, index and name.
     */
    public static void appAlarmRepeatModeList(String uri, String index, String title) {
        Logger.d(String
                         .format("UT: %1$s; Uri: %2$s; index: %3$s; name: %4$s;", "appAlarmRepeatModeList", uri, index, title));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        params.put("name", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appAlarmRepeatModeList", params);
        }
    }

    /**
     * Reminder deleted, with the page key only.
     */
    public static void appDeleteReminder(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "appDeleteReminder", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appDeleteReminder", params);
        }
    }

    /**
     * Settings device list tap. The title argument is stored under "type".
     */
    public static void settingsDeviceList(String uri, String index, String title) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; type: %4$s", "settingsDeviceList", uri, index, title));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        params.put("type", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingsDeviceList", params);
        }
    }

    /**
     * Add-device tap in settings.
     */
    public static void settingsAddDevice(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "settingsAddDevice", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingsAddDevice", params);
        }
    }

    /**
     * Device "more" tap in settings, sent as "settingDeviceMore" (singular "setting").
     */
    public static void settingsMoreDevice(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "settingDeviceMore", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingDeviceMore", params);
        }
    }

    /**
     * Device item tap in settings. The index argument is stored under "title" and type under
     * "deviceType", sent as "deviceSettingAction".
     */
    public static void clickDeviceItem(String uri, String index, String type) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; title: %3$s; deviceType: %4$s", "deviceSettingAction", uri, index, type));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("title", index);
        params.put("deviceType", type);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceSettingAction", params);
        }
    }

    /**
     * Wake word shown on the device settings page, stored under the capitalised key "VtWord".
     */
    public static void settingsDeviceVtWord(String uri, String vtWord) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; VtWord: %3$s", "settingsDeviceVtWord", uri, vtWord));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("VtWord", vtWord);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingsDeviceVtWord", params);
        }
    }

    /**
     * Room settings opened from settings.
     */
    public static void settingsHomebaseRoomSettings(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "settingsHomebaseRoomSettings", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingsHomebaseRoomSettings", params);
        }
    }

    /**
     * Driver settings opened from settings.
     */
    public static void settingsHomebaseDriverSettings(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "settingsHomebaseDriverSettings", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingsHomebaseDriverSettings", params);
        }
    }

    /**
     * Network setup opened from settings, sent as "distributionNetwork".
     */
    public static void settingsNetwork(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "distributionNetwork", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "distributionNetwork", params);
        }
    }

    /**
     * Favourites opened from settings.
     */
    public static void settingsFavorite(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "settingsFavorite", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingsFavorite", params);
        }
    }

    /**
     * Logout press, with the page key.
     */
    public static void logout(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "logout", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "logout", params);
        }
    }

    /**
     * Device switch entry tap on the delegate path, separate from the upload-path switchDevice.
     */
    public static void deviceSwitch(String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "deviceSwitch", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceSwitch", params);
        }
    }

    /**
     * Device picked in the switch list. The title argument is stored under "type".
     */
    public static void switchDeviceList(String uri, String index, String title) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; type: %4$s;", "switchDeviceList", uri, index, title));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        params.put("type", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "switchDeviceList", params);
        }
    }

    /**
     * Delegate-path push receipt with title and url, the counterpart of the upload-path
     * notificationArrived.
     */
    public static void notification(String title, String url) {
        Logger.d("UT: notification");
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("url", url);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "notification", params);
        }
    }

    /**
     * Delegate-path push open, the counterpart of notificationClicked.
     */
    public static void notificationOpened(String title, String url) {
        Logger.d("UT: notificationOpened");
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("url", url);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "notificationOpened", params);
        }
    }

    /**
     * Sends a null parameter map, so the delegate's onEvent must accept null for this event id.
     */
    public static void pushDisabled() {
        Logger.d("UT: pushIsDisabled");
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "pushIsDisabled", null);
        }
    }

    /**
     * Network failure report. Each of the five fields is prefixed with the same per-call value
     * from UUIDUtils.generateUUID(), so the fields of one failure can be grouped on the receiving
     * side.
     */
    public static void networkFailed(String request, String requestHeader, String response,
                                     String responseHeader, String responseBody) {
        Logger.d("UT: networkFailed");
        // One prefix per call. String concatenation turns a null field into "null", so a prefix P
        // sends "P - null" and never a null value.
        String preFix = UUIDUtils.generateUUID() + " - ";
        Map<String, String> params = new HashMap<>();
        params.put("requestHeader", preFix + requestHeader);
        params.put("request", preFix + request);
        params.put("responseHeader", preFix + responseHeader);
        params.put("response", preFix + response);
        params.put("responseBody", preFix + responseBody);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "networkFailed", params);
        }
    }

    /**
     * Network timeout with the request and its headers, both sharing one fresh prefix from
     * UUIDUtils.generateUUID().
     */
    public static void networkTimeout(String request, String requestHeader) {
        Logger.d("UT: networkTimeout");
        String preFix = UUIDUtils.generateUUID() + " - ";
        Map<String, String> params = new HashMap<>();
        params.put("requestHeader", preFix + requestHeader);
        params.put("request", preFix + request);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "networkTimeout", params);
        }
    }

    /**
     * Sends an empty but non-null map under "deviceOffline", unlike pushDisabled's null map.
     */
    public static void deviceOffline(String deviceId) {
        Logger.d("UT: deviceOffline");
        Map<String, String> params = new HashMap<>();
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceOffline", params);
        }
    }

    /**
     * Login failure. The message gets a fresh UUIDUtils.generateUUID() prefix, and a null name
     * becomes "<prefix> - null".
     */
    public static void accountLoginFailed(String name) {
        Logger.d("UT: accountLoginFailed");
        String preFix = UUIDUtils.generateUUID() + " - ";
        Map<String, String> params = new HashMap<>();
        params.put("message", preFix + name);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "accountLoginFailed", params);
        }
    }

    /**
     * Left menu tap with page, index and title.
     */
    public static void leftMenu(String uri, String index, String title) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; title: %4$s;", "leftMenu", uri, index, title));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("index", index);
        params.put("title", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "leftMenu", params);
        }
    }

    /**
     * true is sent as "enter" and false as "dismiss" under "action", and the log shows the same
     * text.
     */
    public static void pushDialog(boolean hasDone) {
        Logger.d(String.format("UT: %1$s; action: %2$s;", "pushDialog", hasDone ? "enter" : "dismiss"));
        Map<String, String> params = new HashMap<>();
        params.put("action", hasDone ? "enter" : "dismiss");
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "pushDialog", params);
        }
    }

    /**
     * Same enter/dismiss mapping as pushDialog, for the update dialog.
     */
    public static void updateDialog(boolean hasDone) {
        Logger.d(String.format("UT: %1$s; action: %2$s;", "updateDialog", hasDone ? "enter" : "dismiss"));
        Map<String, String> params = new HashMap<>();
        params.put("action", hasDone ? "enter" : "dismiss");
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "updateDialog", params);
        }
    }

    /**
     * Choice on the 5 GHz Wi-Fi alert. The action text comes from the caller and is not checked.
     */
    public static void click5GWifi(String action) {
        Logger.d(String.format("UT: %1$s; action: %2$s", "wifi5GAlertAction", action));
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "wifi5GAlertAction", params);
        }
    }

    /**
     * Binder config link press. url is stored as "linkUrl" and reconnect as "yes" or "no".
     */
    public static void clickBinderConfig(String url, boolean isReconnect) {
        Logger.d(String.format("UT: %1$s; linkUrl: %2$s;reconnect: %3$s", "binderConfig", url, getReconnect(isReconnect)));
        Map<String, String> params = new HashMap<>();
        params.put("linkUrl", url);
        params.put("reconnect", getReconnect(isReconnect));

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "binderConfig", params);
        }
    }

    /**
     * ASR correction entry. origin is stored as "originText" and target as "deviceType".
     */
    public static void appHomeAsrCorEntry(String origin, String target) {
        Logger.d(String.format("UT: %1$s; OriginText: %2$s; DeviceType: %3$s", "appHomeAsrCorEntry",
                               origin, target));
        Map<String, String> params = new HashMap<>();
        params.put("originText", origin);
        params.put("deviceType", target);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appHomeAsrCorEntry",
                              params);
        }
    }

    /**
     * Reconnect press in device settings. The log labels the value "action", but the map key is
     * "deviceType".
     */
    public static void clickReconnectDevice(String deviceType) {
        Logger.d(String.format("UT: %1$s; action: %2$s", "settingDeviceReconnect", deviceType));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingDeviceReconnect", params);
        }
    }

    /**
     * Correction touch. The buttonname argument is stored under the camel-case key "buttonName".
     */
    public static void appHomeAsrCorTouch(String targetText, String buttonname) {
        Logger.d(String.format("UT: %1$s; TargetText: %2$s; ButtonName: %3$s", "appHomeAsrCorTouch",
                               targetText, buttonname));
        Map<String, String> params = new HashMap<>();
        params.put("targetText", targetText);
        params.put("buttonName", buttonname);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appHomeAsrCorTouch",
                              params);
        }
    }

    /**
     * "Don't show again" choice on the correction tip, with one buttonName key.
     */
    public static void appHomeAsrCorNoMoreTip(String buttonname) {
        Logger.d(String.format("UT: %1$s; ButtonName: %2$s", "appHomeAsrCorNoMoreTip", buttonname));
        Map<String, String> params = new HashMap<>();
        params.put("buttonName", buttonname);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appHomeAsrCorNoMoreTip",
                              params);
        }
    }

    /**
     * History opened from the home voice input. The page is in the map, but the log shows only the
     * event id.
     */
    public static void appHomeAsrHistory(String page) {
        Logger.d(String.format("UT: %1$s", "appHomeAsrHistory"));
        Map<String, String> params = new HashMap<>();
        params.put("page", page);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appHomeAsrHistory",
                              params);
        }
    }

    /**
     * Device shortcut tap in settings with page, title and deviceType, sent as
     * "settingDeviceShortcut".
     */
    public static void clickDeviceShortcut(String uri, String title, String deviceType) {

        Logger.d(String.format("UT: %1$s; Uri: %2$s;title: %3$s; deviceType: %4$s;", "settingDeviceShortcut", uri, title, deviceType));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("title", title);
        params.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingDeviceShortcut", params);
        }
    }

    /**
     * @param title 设置项的标题显示内容
     */
    public static void clickSettingsItem(String uri, String title) {

        // Settings item tap sent as "settingAction", with page and the item title.
        Logger.d(String.format("UT: %1$s; Uri: %2$s; title: %3$s;", "settingAction", uri, title));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("title", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingAction", params);
        }
    }

    /**
     * home页alert
     */
    public static void appHomeAsrPopAlert(String buttonname) {
        // Home popup alert choice, with the button name under "buttonName".
        Logger.d(String.format("UT: %1$s; ButtonName: %2$s", "appHomeAsrPopAlert", buttonname));
        Map<String, String> params = new HashMap<>();
        params.put("buttonName", buttonname);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appHomeAsrPopAlert",
                              params);
        }
    }

    /**
     * Account entry in settings, sent as "settingAccount".
     */
    public static void clickAccount(String uri) {

        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "settingAccount", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingAccount", params);
        }
    }

    /**
     * Account settings item tap, sent as "accountSettingAction" with page and title.
     */
    public static void clickAccountItem(String uri, String title) {

        Logger.d(String.format("UT: %1$s; Uri: %2$s; title: %3$s;", "accountSettingAction", uri, title));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);
        params.put("title", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "accountSettingAction", params);
        }
    }

    /**
     * Passes the caller's map straight to the delegate without building or defaulting keys, so a
     * null map reaches onEvent as null.
     */
    public static void commonClick(String eventID, Map<String, String> params) {

        Logger.d("UT: " + eventID);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), eventID, params);
        }
    }

    /**
     * Add-device step of binding, with deviceType only.
     */
    public static void bindAddDevice(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindAddDevice", deviceType));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindAddDevice",
                              params);
        }
    }

    /**
     * Connect step. The did argument is stored under "deviceType" and uri under "page".
     */
    public static void bindConnectDevice(String did, String uri) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; page: %3$s;", "bindConnectDevice", did, uri));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", did);
        params.put("page", uri);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindConnectDevice",
                              params);
        }
    }

    /**
     * Connectable-device detection step, with the page key only.
     */
    public static void bindDetectConnectableDevice(String uri) {
        Logger.d(String.format("UT: %1$s; uri: %2$s;", "bindDetectConnectableDevice", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindDetectConnectableDevice",
                              params);
        }
    }

    /**
     * The user confirmed hearing the prompt tone, with deviceType and page.
     */
    public static void bindHeardPromptTone(String deviceType, String page) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; uri: %3$s;", "bindHeardPromptTone", deviceType, page));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);
        params.put("page", page);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindHeardPromptTone",
                              params);
        }
    }

    /**
     * The user did not hear the prompt tone; same keys as bindHeardPromptTone, different id.
     */
    public static void bindUnHeardPromptTone(String deviceType, String page) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; uri: %3$s;", "bindUnHeardPromptTone", deviceType, page));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);
        params.put("page", page);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindUnHeardPromptTone",
                              params);
        }
    }

    /**
     * Wi-Fi account choice during binding, with deviceType only.
     */
    public static void bindChooseWiFiAccount(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindChooseWiFiAccount", deviceType));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindChooseWiFiAccount",
                              params);
        }
    }

    /**
     * Wi-Fi list opened during binding.
     */
    public static void bindChooseWiFiList(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindChooseWiFiList", deviceType));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindChooseWiFiList",
                              params);
        }
    }

    /**
     * Password visibility toggle. The action text goes under "pwdState".
     */
    public static void bindWiFiPasswordVisible(String action) {
        Logger.d(String.format("UT: %1$s; pwdState: %2$s;", "bindWiFiPasswordVisible", action));
        Map<String, String> params = new HashMap<>();
        params.put("pwdState", action);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindWiFiPasswordVisible",
                              params);
        }
    }

    /**
     * Unsupported 5 GHz network notice during binding.
     */
    public static void bindUnsupport5G(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindUnsupport5G", deviceType));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindUnsupport5G",
                              params);
        }
    }

    /**
     * Wi-Fi credentials sent to the device, with deviceType only.
     */
    public static void bindSendWiFi(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindSendWiFi", deviceType));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindSendWiFi",
                              params);
        }
    }

    /**
     * Binding timeout with deviceType and the timeout text. The timeout is passed as a string, so
     * its unit is whatever the caller formats.
     */
    public static void bindTimeout(String deviceType, String timeout) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; timeOut: %3$s;", "bindTimeout", deviceType,
                               timeout));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);
        params.put("timeout", timeout);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindTimeout",
                              params);
        }
    }

    /**
     * Enter-app press after binding succeeds, with deviceType only.
     */
    public static void bindSuccessEnterApp(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindSuccessEnterApp", deviceType));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindSuccessEnterApp",
                              params);
        }
    }

    /**
     * Music service binding step, with deviceType only.
     */
    public static void bindQQMusicService(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindQQMusicService", deviceType));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindQQMusicService",
                              params);
        }
    }

    /**
     * Failure page choice of prompt tone, with deviceType and the tts text.
     */
    public static void bindFailureChoosePromptTone(String deviceType, String tts) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; tts: %3$s;", "bindFailureChoosePromptTone", deviceType, tts));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);
        params.put("tts", tts);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindFailureChoosePromptTone",
                              params);
        }
    }

    /**
     * Next step on the binding failure page.
     */
    public static void bindFailureNextStep(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindFailureNextStep", deviceType));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindFailureNextStep",
                              params);
        }
    }

    /**
     * 5 GHz exception dialog. operate carries the user's choice as text.
     */
    public static void bindExceptionUnsupport5G(String deviceType, String operate) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; operate: %3$s;", "bindExceptionUnsupport5G", deviceType,
                               operate));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);
        params.put("operate", operate);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindExceptionUnsupport5G",
                              params);
        }
    }

    /**
     * Empty-password exception dialog, with deviceType and operate.
     */
    public static void bindExceptionPasswordEmpty(String deviceType, String operate) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; operate: %3$s;", "bindExceptionPasswordEmpty",
                               deviceType, operate));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);
        params.put("operate", operate);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindExceptionPasswordEmpty",
                              params);
        }
    }

    /**
     * Wi-Fi send failure exception, with deviceType only.
     */
    public static void bindExceptionWiFiSendFail(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindExceptionWiFiSendFail", deviceType));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindExceptionWiFiSendFail",
                              params);
        }
    }

    /**
     * Phone network exception dialog, with deviceType and operate.
     */
    public static void bindExceptionPhoneNetwork(String deviceType, String operate) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; operate: %3$s;", "bindExceptionPhoneNetwork", deviceType, operate));
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);
        params.put("operate", operate);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindExceptionPhoneNetwork",
                              params);
        }
    }

    /**
     * Contact banner tap on the device page, with the page key only.
     */
    public static void deviceContactPhoneBanner(String uri) {
        Logger.d(String.format("UT: %1$s; uri: %2$s;", "deviceContactPhoneBanner", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceContactPhoneBanner",
                              params);
        }
    }

    /**
     * Add-contacts action. operate is the only key, with no page.
     */
    public static void deviceContactAddContacts(String operate) {
        Logger.d(String.format("UT: %1$s; operate: %2$s;", "deviceContactAddContacts", operate));
        Map<String, String> params = new HashMap<>();
        params.put("operate", operate);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceContactAddContacts",
                              params);
        }
    }

    /**
     * Contact management expand tap.
     */
    public static void deviceContactExpendManage(String uri) {
        Logger.d(String.format("UT: %1$s; uri: %2$s;", "deviceContactExpendManage", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceContactExpendManage",
                              params);
        }
    }

    /**
     * Modify-contacts tap.
     */
    public static void deviceContactModifyContacts(String uri) {
        Logger.d(String.format("UT: %1$s; uri: %2$s;", "deviceContactModifyContacts", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceContactModifyContacts",
                              params);
        }
    }

    /**
     * Delete-contacts tap.
     */
    public static void deviceContactDeleteContacts(String uri) {
        Logger.d(String.format("UT: %1$s; uri: %2$s;", "deviceContactDeleteContacts", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceContactDeleteContacts",
                              params);
        }
    }

    /**
     * Save-contacts tap.
     */
    public static void deviceContactSaveContacts(String uri) {
        Logger.d(String.format("UT: %1$s; uri: %2$s;", "deviceContactSaveContacts", uri));
        Map<String, String> params = new HashMap<>();
        params.put("page", uri);

        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceContactSaveContacts",
                              params);
        }
    }

    /**
     * Guide shown, with the account user name under "phoneNum". The name is read from
     * RKAccountCenter before the delegate check, so the account lookup runs even when the event is
     * dropped.
     */
    public static void noviceGuideShow() {
        Logger.d("UT noviceGuideShow is called ");
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", RKAccountCenter.getInstance().getUserName());
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "noviceGuideShow",
                              params);
        }

    }

    /**
     * Uses the two-argument onEvent overload, so no parameter map is sent for this guide step.
     */
    public static void noviceGuideOne() {
        Logger.d("UT noviceGuideOne is called ");
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "noviceGuideOne");
        }
    }

    /**
     * Second guide step, sent with the two-argument overload and no parameters.
     */
    public static void noviceGuideTwo() {
        Logger.d("UT noviceGuideTwo is called ");
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "noviceGuideTwo");
        }
    }

    /**
     * Third guide step, with no parameters.
     */
    public static void noviceGuideThird() {
        Logger.d("UT noviceGuideThird is called ");
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "noviceGuideThird");
        }
    }

    /**
     * Fourth guide step, with no parameters.
     */
    public static void noviceGuideFour() {
        Logger.d("UT noviceGuideFour is called ");
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "noviceGuideFour");
        }
    }

    /**
     * Home index shown, sent through the parameterless overload.
     */
    public static void homeIndexShow() {
        Logger.d("UT homeIndexShow is called ");
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homeIndexShow");
        }
    }

    /**
     * Turns null or "" into "" and returns any other value as it is, so the V3 appId and dataType
     * keys never hold null.
     */
    private static String getDefaultStr(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Maps the reconnect flag to the text the events expect: true gives "yes" and false gives
     * "no".
     */
    private static String getReconnect(boolean isReconnect) {
        return isReconnect ? "yes" : "no";
    }

}
