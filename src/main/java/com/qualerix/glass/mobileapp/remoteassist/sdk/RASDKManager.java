/*
 * Singleton that creates and holds every cloud SDK module, keeps their settings in the default
 * SharedPreferences, logs in with saved or derived credentials, and turns SDK callbacks into
 * EventBus events. initialize must run first, because login, logout and the callbacks all use the
 * modules and the Context it stores. uninitialize destroys the modules and nulls their fields, so
 * initialize must run again before further use. Classes that need the same SDK event subscribe on
 * the default EventBus and do not register their own SDK callbacks.
 */
package com.qualerix.glass.mobileapp.remoteassist.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenrimex.cloud.JCAccount;
import com.zenrimex.cloud.JCAccountCallback;
import com.zenrimex.cloud.JCAccountItem;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallCallback;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;
import com.zenrimex.cloud.JCConfig;
import com.zenrimex.cloud.JCGroup;
import com.zenrimex.cloud.JCGroupCallback;
import com.zenrimex.cloud.JCGroupItem;
import com.zenrimex.cloud.JCGroupMember;
import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaChannelCallback;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaChannelQueryInfo;
import com.zenrimex.cloud.JCMediaDevice;
import com.zenrimex.cloud.JCMediaDeviceCallback;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.zenrimex.cloud.JCMessageChannel;
import com.zenrimex.cloud.JCMessageChannelCallback;
import com.zenrimex.cloud.JCMessageChannelItem;
import com.zenrimex.cloud.JCPush;
import com.zenrimex.cloud.JCStorage;
import com.zenrimex.cloud.JCStorageCallback;
import com.zenrimex.cloud.JCStorageItem;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.glass.mobileapp.remoteassist.R;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCData.JCGroupData;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCData.JCMessageData;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent.JCAccountQueryStatusEvent;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent.JCCallMessageEvent;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent.JCConfMessageEvent;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent.JCEvent;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent.JCLoginEvent;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent.JCMessageEvent;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 3. 统一收口rokid sdk的帐号体系
 * 5. cloud sdk 的监听的统一，有多个文件需要监听同一事件的使用eventbus
 */

public class RASDKManager implements
        JCClientCallback, JCMediaDeviceCallback, JCMediaChannelCallback, JCAccountCallback,
        JCCallCallback, JCMessageChannelCallback, JCStorageCallback, JCGroupCallback {

    /**
     * Built eagerly when the class loads. initialize sets the Context and modules later, so
     * getInstance never returns null but can return an instance with no modules.
     */
    private static final RASDKManager ourInstance = new RASDKManager();

    /**
     * Public handles used directly by other classes. They are null before initialize and again
     * after uninitialize.
     */
    public JCClient client;
    public JCMediaDevice mediaDevice;
    public JCMediaChannel mediaChannel;
    public JCCall call;
    public JCMessageChannel messageChannel;
    public JCStorage storage;
    public JCPush push;
    public JCGroup group;
    public JCAccount account;
    public JCConfig config;

    public JCMediaDeviceVideoCanvas remoteCanvas;

    private Context mContext;
    /**
     * Only the value 1 is checked. onLogin and onLogout register or unregister MiPush only when
     * the field is 1, and nothing here changes it.
     */
    private int mPushType = 1; // 1 = 小米Push

    public static RASDKManager getInstance() {
        return ourInstance;
    }

    private RASDKManager() {
    }

    /**
     * Creation order matters: every module takes client, and mediaChannel and call also take
     * mediaDevice. The modules must all exist before generateDefaultConfig reads their defaults.
     */
    public void initialize(Context context) {
        mContext = context;

        client = JCClient.create(context, "ZENRIMEX_APP_KEY_PLACEHOLDER", this, null);
        mediaDevice = JCMediaDevice.create(client, this);
        // Requests 1280x720 capture at 30 frames per second.
        mediaDevice.setCameraProperty(1280, 720, 30);
        mediaChannel = JCMediaChannel.create(client, mediaDevice, this);
        call = JCCall.create(client, mediaDevice, this);
        messageChannel = JCMessageChannel.create(client, this);
        storage = JCStorage.create(client, this);
        push = JCPush.create(client);
        group = JCGroup.create(client, this);
        account = JCAccount.create(this);
        config = JCConfig.create();

        // Must run after the modules are created, because it reads defaults from client, call and
        // mediaChannel. It must also run before the reads below, so that an empty max-call
        // preference is filled before it is parsed.
        generateDefaultConfig(context);

        // Uses the stored display name, or the platform user id when the key is absent.
        // generateDefaultConfig removes an empty stored name so this fallback applies.
        client.setDisplayName(
                PreferenceManager.getDefaultSharedPreferences(context).getString(
                        context.getString(R.string.cloud_setting_key_display_name),
                        QualerixMobileSDK.account.getUserId()));

        client.setConfig("config_key_server_address",
                PreferenceManager.getDefaultSharedPreferences(context).getString(
                        context.getString(R.string.cloud_setting_key_server), ""));

        // Integer.valueOf throws NumberFormatException on a non-numeric string. The stored value
        // must therefore be a number, which generateDefaultConfig ensures on first run by writing
        // String.valueOf(call.maxCallNum).
        call.maxCallNum = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.cloud_setting_key_call_max_num), ""));
        call.setConference(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.cloud_setting_key_call_audio_conference), false));
        mediaChannel.setConfig("config_capacity", PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.cloud_setting_key_conference_max_num), ""));

        mediaDevice.autoRotate = false;
    }

    /**
     * Does nothing if client is already null, so a second call is harmless. The static destroy
     * calls run before the fields are cleared.
     */
    public void uninitialize() {
        if (client != null) {
            JCPush.destroy();
            JCGroup.destroy();
            JCStorage.destroy();
            JCMessageChannel.destroy();
            JCCall.destroy();
            JCMediaChannel.destroy();
            JCMediaDevice.destroy();
            JCClient.destroy();
            JCAccount.destroy();
            JCConfig.destory();

            push = null;
            group = null;
            storage = null;
            messageChannel = null;
            call = null;
            mediaChannel = null;
            mediaDevice = null;
            client = null;
            account = null;
            config = null;
        }
    }

    /**
     * Returns false without contacting the SDK when no user id is saved, for example after
     * onLogout has stored an empty one. Otherwise it returns what client.login returns. The login
     * outcome itself arrives later in onLogin.
     */
    public boolean loginIfLastLogined() {
        String userId = PreferenceManager.getDefaultSharedPreferences(mContext).getString(
                mContext.getString(R.string.cloud_setting_last_login_user_id), null);
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        String password = PreferenceManager.getDefaultSharedPreferences(mContext).getString(
                mContext.getString(R.string.cloud_setting_last_login_password), null);
        return client.login(userId, password);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following loginIfLastLogined sees the new values.
     */
    public void saveLastLogined(String userId, String password) {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(mContext.getString(R.string.cloud_setting_last_login_user_id), userId)
                .putString(mContext.getString(R.string.cloud_setting_last_login_password), password)
                .apply();
    }

    /**
     * Example: after a logout the saved id is "", so loginIfLastLogined returns false. If the
     * platform user id is also empty, the method stops. Otherwise it derives credentials, logs in,
     * and saves them for the next start.
     */
    public void doLogin() {
        if (!loginIfLastLogined()) {
            if (TextUtils.isEmpty(QualerixMobileSDK.account.getUserId())) {
                return;
            }

            // The id is the MD5 of the platform user id, and the password is the MD5 of that id.
            // The same platform account therefore always yields the same pair.
            String userId = MD5Utils.getMD5String(QualerixMobileSDK.account.getUserId());
            String password = MD5Utils.getMD5String(userId);
            client.login(userId, password);

            // The pair is saved whatever client.login returns.
            saveLastLogined(userId, password);
        }
    }

    /**
     * Throws NullPointerException if called before initialize or after uninitialize, because
     * client is null then.
     */
    public void doLogout() {
        client.logout();
    }

    /**
     * Fills only keys that are missing or empty, taking defaults from the SDK modules. Values the
     * user already set are kept. All edits are committed together with a single apply.
     */
    private void generateDefaultConfig(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        // An empty display name is removed, not replaced, so that initialize falls back to the
        // platform user id.
        if (TextUtils.isEmpty(shared.getString(context.getString(R.string.cloud_setting_key_display_name), ""))) {
            editor.remove(context.getString(R.string.cloud_setting_key_display_name));
        }
        if (TextUtils.isEmpty(shared.getString(context.getString(R.string.cloud_setting_key_server), ""))) {
            editor.putString(context.getString(R.string.cloud_setting_key_server), client.getConfig("config_key_server_address"));
        }
        if (TextUtils.isEmpty(shared.getString(context.getString(R.string.cloud_setting_key_call_max_num), ""))) {
            editor.putString(context.getString(R.string.cloud_setting_key_call_max_num), String.valueOf(call.maxCallNum));
        }
        if (TextUtils.isEmpty(shared.getString(context.getString(R.string.cloud_setting_key_conference_max_num), ""))) {
            editor.putString(context.getString(R.string.cloud_setting_key_conference_max_num), mediaChannel.getConfig("config_capacity"));
        }
        editor.apply();
    }

    /**
     * The login result is posted before push registration. On success, MiPush is registered only
     * when mPushType is 1.
     */
    @Override
    public void onLogin(boolean result, int reason) {
        EventBus.getDefault().post(new JCLoginEvent(result, reason));
        Logger.d("##### onLogin result: " + result);
        if (result && mPushType == 1) {
            MiPushClient.registerPush(mContext, "MI_PUSH_APP_ID_PLACEHOLDER", "MI_PUSH_APP_KEY_PLACEHOLDER");
        }
    }

    /**
     * Saving an empty id makes the next loginIfLastLogined return false, so doLogin derives the
     * credentials again. The message and group caches are cleared so data from the old account is
     * not shown.
     */
    @Override
    public void onLogout(int i) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.LOGOUT));
        saveLastLogined("", "");
        JCMessageData.clear();
        JCGroupData.clear();
        if (mPushType == 1) {
            MiPushClient.unregisterPush(mContext);
        }
    }

    /**
     * The state values are not passed on. Subscribers only learn that the state changed and must
     * read it from the client themselves.
     */
    @Override
    public void onClientStateChange(int i, int i1) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CLIENT_STATE_CHANGE));
    }

    /**
     * This and the other empty media device and media channel callbacks are no-ops. No event is
     * posted for them.
     */
    @Override
    public void onCameraUpdate() {

    }

    @Override
    public void onAudioOutputTypeChange(boolean b) {

    }

    @Override
    public void onMediaChannelPropertyChange(JCMediaChannel.PropChangeParam propChangeParam) {

    }

    @Override
    public void onMediaChannelStateChange(int i, int i1) {

    }

    @Override
    public void onQuery(int i, boolean b, int i1, JCMediaChannelQueryInfo jcMediaChannelQueryInfo) {

    }

    @Override
    public void onRenderReceived(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {

    }

    @Override
    public void onRenderStart(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {

    }

    @Override
    public void onJoin(boolean b, int i, String s) {

    }

    @Override
    public void onStop(boolean b, int i) {

    }

    @Override
    public void onParticipantJoin(JCMediaChannelParticipant jcMediaChannelParticipant) {

    }

    @Override
    public void onParticipantLeft(JCMediaChannelParticipant jcMediaChannelParticipant) {

    }

    @Override
    public void onParticipantUpdate(JCMediaChannelParticipant jcMediaChannelParticipant, JCMediaChannelParticipant.ChangeParam changeParam) {

    }

    /**
     * Relays the status query result, with its success flag and accounts, to subscribers. The
     * request id is dropped.
     */
    @Override
    public void onQueryUserStatusResult(int reqId, boolean success, List<JCAccountItem> accounts) {
        JCAccountQueryStatusEvent event = new JCAccountQueryStatusEvent(success, accounts);
        EventBus.getDefault().post(event);
    }

    /**
     * This three-string overload comes from the media channel callback. It is posted as a
     * JCConfMessageEvent, while the call overload below is posted as a JCCallMessageEvent.
     */
    @Override
    public void onMessageReceive(String s, String s1, String s2) {
        EventBus.getDefault().post(new JCConfMessageEvent(s, s1, s2));
    }

    /**
     * Each call change posts two events: one specific to the change and a shared CALL_UI event.
     * Screens that only redraw can then subscribe to CALL_UI alone.
     */
    @Override
    public void onCallItemAdd(JCCallItem jcCallItem) {
        Logger.d("##### sdk manager onCallItemAdd: ");
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_ADD));
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI));
    }

    @Override
    public void onCallItemRemove(JCCallItem jcCallItem, int i, String s) {
        Logger.d("##### sdk manager onCallItemRemove: " + i);
        // The integer reason is attached to both events, so CALL_UI subscribers can also see why
        // the call ended.
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_REMOVE).setReason(i));
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI).setReason(i));
    }

    @Override
    public void onCallItemUpdate(JCCallItem jcCallItem, JCCallItem.ChangeParam changeParam) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UPDATE));
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI));
    }

    @Override
    public void onMessageReceive(String s, String s1, JCCallItem jcCallItem) {
        EventBus.getDefault().post(new JCCallMessageEvent(s, s1, jcCallItem));
    }

    /**
     * The true flag marks a status update for a message this side sent. onMessageRecv posts false
     * for a received message.
     */
    @Override
    public void onMessageSendUpdate(JCMessageChannelItem jcChatItem) {
        EventBus.getDefault().post(new JCMessageEvent(true, jcChatItem));
    }

    @Override
    public void onMessageRecv(JCMessageChannelItem jcChatItem) {
        EventBus.getDefault().post(new JCMessageEvent(false, jcChatItem));
    }

    /**
     * The storage file callbacks are no-ops, so file transfer progress is not relayed.
     */
    @Override
    public void onFileResult(JCStorageItem jcStorageItem) {

    }

    @Override
    public void onFileUpdate(JCStorageItem jcStorageItem) {

    }

    /**
     * The group callbacks from here on, and the invite and leave callbacks at the end, are no-ops
     * and post no events.
     */
    @Override
    public void onCreateGroup(int reqId, boolean success, int reason, JCGroupItem group) {

    }

    @Override
    public void onFetchGroups(int reqId, boolean success, int reason, List<JCGroupItem> group, long pageNum, boolean hasNext) {

    }

    @Override
    public void onFetchGroupInfo(final int reqId, final boolean success, final int reason, final JCGroupItem group, final List<JCGroupMember> members, final long pageNum, final boolean hasNext) {

    }

    @Override
    public void onDissolve(int reqId, boolean success, int reason, String groupId) {

    }

    @Override
    public void onDealMembers(int reqId, boolean success, int reason) {

    }

    @Override
    public void onGroupInfoChange(final String groupId) {

    }

    @Override
    public void onGroupListChange() {

    }

    @Override
    public void onUpdateGroup(int reqId, boolean success, int reason, String groupId) {

    }

    @Override
    public void onInviteSipUserResult(int requestId, boolean result, int reason) {

    }

    @Override
    public void onLeave(int leaveRequestId, boolean clearConference, int participantSize, String reason) {

    }

    @Override
    public void onLeave(int type, String managerNumber) {

    }
}
