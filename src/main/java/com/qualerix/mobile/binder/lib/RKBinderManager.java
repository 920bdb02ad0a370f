/*
 * Singleton that sends JSON requests to a connected device over Bluetooth and routes the replies
 * back to the callers. executeRequest gets a message id from BTMsgIdFactory, splits the request
 * into packets with BTPackageCenter, registers a wrapping callback and a message type under that
 * id, schedules an 8-second TimeoutTask, and only then sends the packets through BTMirror. A reply
 * comes back through handleCompleteResponse, a failure through handleCharacteristicFailed or
 * onBleException, or the timeout fires; the first three take the callback out of the shared maps
 * while holding this manager's lock before they call it. Bind and Wi-Fi-list calls first wait up
 * to 5 seconds for the handshake to set the protocol version. checkBinderConfig is a separate HTTP
 * request that does not use Bluetooth.
 */
package com.qualerix.mobile.binder.lib;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.qualerix.mobile.binder.lib.bean.BdfRequestBean;
import com.qualerix.mobile.binder.lib.bean.BdfResponseBean;
import com.qualerix.mobile.binder.lib.bean.BinderConfigResult;
import com.qualerix.mobile.binder.lib.bluetooth.BTAdapterHolder;
import com.qualerix.mobile.binder.lib.bluetooth.BTMirror;
import com.qualerix.mobile.binder.lib.bluetooth.BTMsgIdFactory;
import com.qualerix.mobile.binder.lib.bluetooth.BTPackageCenter;
import com.qualerix.mobile.binder.lib.bluetooth.BTScanner;
import com.qualerix.mobile.binder.lib.bluetooth.BTStateManager;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTSendCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTStateChangeListener;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBinderCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IGetWifiListCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.binder.lib.callback.IBinderConfigCallback;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.glass.mobileapp.lib.entity.bean.DeviceBinderData;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;
import com.qualerix.mobile.lib.entity.event.binder.EventAuthStatus;
import com.qualerix.mobile.lib.entity.event.binder.EventBinderStatus;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderConfig;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * business control center
 */
public class RKBinderManager {

    /**
     * Milliseconds a registered request may wait for a reply before its TimeoutTask fails it with
     * "request time out".
     */
    private static final int REQUEST_TIMEOUT = 8 * 1000;
    /**
     * Longest wait, in milliseconds, for the handshake to finish. After that, bind and the
     * version-checked Wi-Fi list go on with whatever version BTStateManager reports, which may
     * still be 0.
     */
    private static final int WAIT_SHAKING_TIME = 5 * 1000;

    /**
     * Pending timeout futures keyed by message id. startTimeoutTask, removeTimeoutTask and
     * TimeoutTask change it under this manager's monitor, so a reply or failure can cancel the
     * matching timeout.
     */
    private Map<Integer,FutureTask> mTimeOutTaskMap = new HashMap<>();

    //default is 1
    private CountDownLatch versionCountDown = new CountDownLatch(1);
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private volatile static RKBinderManager instance;

    private AlexaHelper alexaHelper = new AlexaHelper();
    private BTMirror mBTMirror = new BTMirror();
    private BTScanner mBTScanner = new BTScanner();
    private BTMsgIdFactory msgIdFactory = new BTMsgIdFactory();
    //response call back
    private SparseArray<IBTSendCallBack<String>> mBtSendCallbackMap = new SparseArray<>();
    //msg type
    private SparseArray<String> mMsgTypeMap = new SparseArray<>();

    /**
     * A single thread runs every timeout, so timeouts that fire close together are handled one
     * after another.
     */
    private ScheduledExecutorService mTimeoutExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Wrapped in a FutureTask by startTimeoutTask, so removeTimeoutTask can cancel it before it
     * runs.
     */
    private class TimeoutTask implements Callable{
        private int msgId;
        private TimeoutTask(int msgId){
            this.msgId = msgId;
        }

        @Override
        public Object call() throws Exception {
            return onTimeout();
        }

        //time out so just callBack onFailed and release msgId
        public String onTimeout() throws Exception{
            // No cancel is needed here because this task is the one already running; only the map
            // entry is dropped.
            IBTSendCallBack<String> callBackChild;
            // Locks the outer manager, the same monitor used by the synchronized methods. A reply
            // and a timeout for the same id therefore cannot both take the callback.
            synchronized (RKBinderManager.this) {
                if(mTimeOutTaskMap.containsKey(msgId)){
                    Logger.d("removeTimeoutTask is called msgId: "+ msgId);
                    mTimeOutTaskMap.remove(msgId);
                }
                Logger.e("time out task is running  msgId="+msgId);
                callBackChild =  mBtSendCallbackMap.get(msgId);
                // A missing callback means a reply or failure has already released this id, so the
                // timeout reports nothing.
                if(callBackChild!= null){
                    releaseMsgId(msgId);
                }
            }
            // The callback runs after the lock is released, so client code never runs while
            // holding the manager's monitor.
            if(callBackChild!= null){
                callBackChild.onSendFailed(generateCurrentBtDevice(),new BleException("request time out"));
            }
            return null;
        }
    }

    /**
     * The future is stored before it is scheduled, so a fast reply can already find it and cancel
     * it.
     */
    private synchronized void startTimeoutTask(int msgId){
        Logger.i("startTimeoutTask is called msgId: "+ msgId);
        TimeoutTask timeoutTask = new TimeoutTask(msgId);
        FutureTask futureTask = new FutureTask<String>(timeoutTask);
        mTimeOutTaskMap.put(msgId,futureTask);
        // Runs once, REQUEST_TIMEOUT (8000 ms) after the request is registered.
        mTimeoutExecutorService.schedule(futureTask,REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
    }


    private synchronized void removeTimeoutTask(int msgId){
        Logger.i("removeTimeoutTask is called msgId: "+ msgId);
        if(mTimeOutTaskMap.containsKey(msgId)){
            FutureTask futureTask = mTimeOutTaskMap.remove(msgId);
            Logger.i("removeTimeoutTask cancel is real call is called msgId="+msgId);
            // If the timeout task is already running and waiting for the manager lock, this cancel
            // cannot stop it. Because the caller has already released the id, the task later finds
            // no callback and reports nothing.
            futureTask.cancel(true);
        }
    }

    /**
     * True only for requests registered with msgType "broadcast", which both bind paths use. Once
     * the id is released its map entry is removed, so the result turns false.
     */
    public boolean isBroadcastType(int msgId){
        String msgType = mMsgTypeMap.get(msgId);
        return "broadcast".equals(msgType);
    }


    private RKBinderManager(){
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * null check is repeated inside it.
     */
    public static RKBinderManager getInstance(){
        if(instance == null){
            synchronized (RKBinderManager.class){
                if(instance == null){
                    instance = new RKBinderManager();
                }
            }
        }
        return instance;
    }

    /**
     * The helper is created when the object is built, so the null check only matters if the field
     * is later set to null.
     */
    public AlexaHelper alexa(){
        if(alexaHelper == null){
            alexaHelper = new AlexaHelper();
        }
        return alexaHelper;
    }

    /**
     * add bluetooth state change listener
     * @param stateChangeListener stateChangeListener
     */
    public void registerBTStateChangeListener(IBTStateChangeListener stateChangeListener){
        Logger.i("registerBTStateChangeListener is called");
        // The shared adapter holder keeps this listener; releaseBT later unregisters it through
        // unRegisterBTStateChangeListener.
        BTAdapterHolder.getInstance().registerReceiver(stateChangeListener);
    }

    private void unRegisterBTStateChangeListener(){
        Logger.i("unRegisterBTStateChangeListener is called");
        BTAdapterHolder.getInstance().unRegisterReceiver();
    }

    /**
     * return bluetooth search to help class
     * @return BTScanner
     */
    public static BTScanner btScanner(){
        // The static accessors create the singleton if needed and always return its single scanner
        // or mirror.
        return getInstance().mBTScanner;
    }

    public static BTMirror btMirror(){
        return getInstance().mBTMirror;
    }

    /**
     * open bluetooth connect Setting activity
     */
    public void goSysBTSetting(){
        Logger.i("openBTSetting is called");
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseLibrary.getInstance().getContext().startActivity(intent);
    }

    /**
     * send get sn command
     */
    public void getSn(){
        // Sent at once, without waiting for the handshake. Failures are ignored, so the device id
        // stays unchanged if the request fails or times out.
        final String requestStr = BdfRequestBean.newBuilder().topic("getSn")
                .toJson();
        // executeRequest uses this type to decode the data field of the reply, so the data is read
        // as a plain string.
        final Type type = new TypeToken<String>(){}.getType();
        Logger.d("getSn is called json="+requestStr);
        executeRequest(requestStr, new IBTSendCallBack<String>(){
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, String data) {
                saveSn(btDeviceBean,data);
            }

            //save current bluetooth connect's device sn
            public void saveSn(BTDeviceBean btDeviceBean, String data) {
                Logger.d("getSn success data="+data);
                // The decoded data string becomes the device id that later bind status events
                // report.
                BTStateManager.getInstance().setDeviceId(data);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                //do nothing so far
            }

        },type,"response");
    }

    /**
     * send get wifi list command request
     * call back result whether success or false
     */
    public void getWifiList( final IGetWifiListCallBack callBack){
        //await handShaking complete
        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread because awaitHandShaking may block for up to 5 seconds.
                awaitHandShaking();
                int version = BTStateManager.getInstance().getCurrentVersion();
                // Only protocol version 2 supports this request. Version 1, or version 0 when the
                // handshake did not finish in time, fails with "ble_version_error" on the pool
                // thread.
                if(version == 2){
                    final String requestStr = BdfRequestBean.newBuilder().topic("getWifiList")
                            .toJson();
                    Logger.d("getWifiList is called json="+requestStr);
                    requestWifiList(requestStr,callBack);
                }else {
                    BTDeviceBean btDeviceBean = generateCurrentBtDevice();
                    BleException exception = new BleException("ble_version_error");
                    callBack.onGetFailed(btDeviceBean,exception);
                }
            }
        });
    }

    /**
     * request wifi list
     * @param vendor indicate which vendor's wifi list
     * @param callBack callBack result whether success or false
     */
    public void getWifiList(String vendor ,final IGetWifiListCallBack callBack){
        // The vendor variant neither waits for the handshake nor checks the version; it sends
        // immediately on the caller's thread.
        final String requestStr = BdfRequestBean.newBuilder().topic("getWifiList")
                .vendor(vendor).toJson();
        Logger.d("getWifiList is called json="+requestStr);
        requestWifiList(requestStr,callBack);
    }

    private void requestWifiList(String requestStr ,final IGetWifiListCallBack callback){
        // The TypeToken keeps the generic List<WifiBean> type, so the reply data is decoded as a
        // list rather than as raw maps.
        Type type = new TypeToken<List<WifiBean>>(){}.getType();
        executeRequest(requestStr, new IBTSendCallBack<List<WifiBean>>() {
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, List<WifiBean> data) {
                handleWifiList(btDeviceBean,data);
            }

            public void handleWifiList(BTDeviceBean btDeviceBean, List<WifiBean> data) {
                callback.onGetSuccess(btDeviceBean, data);

            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                callback.onGetFailed(btDeviceBean, exception);
            }
        },type,"response");
    }

    /**
     * bind device intf
     * @param binderData binderData
     * @param callBack callBack result
     */
    public void bind(DeviceBinderData binderData, IBinderCallBack callBack){
        // These checks report failure right away on the caller's thread. Later failures arrive on
        // a pool thread or from the timeout thread.
        if(binderData == null){
            Logger.w("bind is called but  data is null");
            BTDeviceBean btDeviceBean = generateCurrentBtDevice();
            BleException exception = new BleException("bind_data_illegal");
            callBack.onSendFailed(btDeviceBean,exception);
            return;
        }

        // A missing user id is filled from the account center, or with an empty string when that
        // returns nothing.
        if(TextUtils.isEmpty(binderData.getU())){
            Logger.d("bind is called but userId empty auto completion");
            String userId = RKAccountCenter.getInstance().getUserId();
            binderData.setU(TextUtils.isEmpty(userId) ? "" : userId);
        }

        // The request is rejected only when getS() and getP() are both empty; if just one of them
        // is empty, it passes.
        if(TextUtils.isEmpty(binderData.getS()) && TextUtils.isEmpty(binderData.getP())){
            Logger.w("bind is called but wifiName and pwd both empty");
            BTDeviceBean btDeviceBean = generateCurrentBtDevice();
            BleException exception = new BleException("bind_data_illegal");
            callBack.onSendFailed(btDeviceBean,exception);
            return;
        }
        // The handshake wait and version switch run on a pool thread, so bind returns before any
        // result arrives.
        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                awaitHandShaking();
                int version = BTStateManager.getInstance().getCurrentVersion();
                // The version picks the wire format: 1 sends the raw JSON of binderData through
                // bindV1, and 2 wraps it in a "bind" request through bindV2. Any other value
                // fails, including 0 when the handshake did not finish within 5 seconds.
                switch (version){
                    case 1:
                        //old device
                        String requestStr = JSONHelper.toJson(binderData);
                        bindV1(requestStr,callBack);
                        break;
                    case 2:
                        bindV2(binderData,callBack);
                        break;
                     default:
                        Logger.w("bind version not support verison="+version);
                        BTDeviceBean btDeviceBean = generateCurrentBtDevice();
                        BleException exception = new BleException("ble_version_error");
                        callBack.onSendFailed(btDeviceBean,exception);
                }
            }
        });


    }

    /**
     * honor old version binder
     */
    private void bindV1(String requestStr , IBinderCallBack callBack){
        Logger.d("bindV1 is called old version ");
        // The legacy path gives the callback directly to BTMirror.sendOldData. No message id,
        // timeout or entry in the callback map is created, so none of this manager's reply or
        // failure handlers ever see it.
        mBTMirror.sendOldData(BTPackageCenter.getOldBinderData(requestStr),callBack);
        LogCenter.Companion.getInstance().upload(LogTopic.BINDER, "ble/send",requestStr);
    }


    /**
     * Success is reported for any reply whose sCode is not negative, and the returned
     * DeviceBinderData is ignored. The request is registered as "broadcast".
     */
    private void bindV2( DeviceBinderData binderData, final IBinderCallBack callBack){
        final String requestStr = BdfRequestBean.newBuilder().topic("bind")
                .data(binderData).toJson();
        Logger.d("bindV2 is called json="+requestStr);
        Type type = new TypeToken<DeviceBinderData>(){}.getType();
        executeRequest(requestStr, new IBTSendCallBack<DeviceBinderData>() {
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, DeviceBinderData data) {
                handleBindResult(btDeviceBean,data);
            }

            public void handleBindResult(BTDeviceBean btDeviceBean, DeviceBinderData data) {
               callBack.onSendSucceed(btDeviceBean);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                callBack.onSendFailed(btDeviceBean,exception);
            }
        },type,"broadcast");
    }

    /**
     * connect wifi
     * @param vendor indicate which vendor's call back
     * @param data connect wifi info
     * @param callBack callBack result when failed or success failed list
     */
    public void bind(String vendor, DeviceBinderData data, final IBinderCallBack callBack){
        // Unlike the other bind, this one does not wait for the handshake, check the version, or
        // fill in a missing user id.
        if(data == null){
            Logger.w("connectWifi is called but  data is null");
            BTDeviceBean btDeviceBean = generateCurrentBtDevice();
            BleException exception = new BleException("bind_data_illegal");
            callBack.onSendFailed(btDeviceBean,exception);
            return;
        }

        if(TextUtils.isEmpty(data.getS()) && TextUtils.isEmpty(data.getP())){
            Logger.w("connectWifi is called but wifiName and pwd both empty");
            BTDeviceBean btDeviceBean = generateCurrentBtDevice();
            BleException exception = new BleException("bind_data_illegal");
            callBack.onSendFailed(btDeviceBean,exception);
            return;
        }
        // The vendor is added to the request so the device can tell which vendor's flow it belongs
        // to.
        final String requestStr = BdfRequestBean.newBuilder().topic("bind")
                .vendor(vendor).data(data).toJson();
        Logger.d("bindV2 is called json="+requestStr);
        Type type = new TypeToken<DeviceBinderData>(){}.getType();
        executeRequest(requestStr, new IBTSendCallBack<DeviceBinderData>() {
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, DeviceBinderData data) {
                handleBindResult(btDeviceBean,data);
            }

            public void handleBindResult(BTDeviceBean btDeviceBean, DeviceBinderData data) {
                callBack.onSendSucceed(btDeviceBean);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                callBack.onSendFailed(btDeviceBean,exception);
            }
        },type,"broadcast");
    }


    /**
     * bluetooth send normal request
     * @param requestStr request json str cmd
     * @param callBack call back result
     * @param responseType respose type, like List<wifiBean> , String
     * @param msgType request type , feed back or broadcast
     * @param <D> type of the response data
     */
    public <D> void executeRequest(String requestStr, IBTSendCallBack<D> callBack, Type responseType, String msgType) {
        // The request text is uploaded to the log before any id is assigned, so it is logged even
        // if packet splitting fails.
        LogCenter.Companion.getInstance().upload(LogTopic.BINDER, "ble/send",requestStr);
        int msgId = msgIdFactory.generateMsgId();
        final List<byte[]> byteList =  BTPackageCenter.subPackage(msgId,requestStr);
        // If splitting produces no packets, the id is recycled at once and the failure reported on
        // the caller's thread. Nothing is registered and no timeout is scheduled.
        if(CollectionUtils.isEmpty(byteList)){
            //sub byte array empty so return false
            BTDeviceBean btDeviceBean = generateCurrentBtDevice();
            BleException bleException = new BleException("-1","sub pkg byteList empty");
            callBack.onSendFailed(btDeviceBean,bleException);
            msgIdFactory.recyclingMsgId(msgId);
            return;
        }
        Logger.d("-------requestStr="+requestStr+" msgId="+msgId);
        // The raw reply string is decoded inside this wrapper, so the reply, failure and timeout
        // paths only deal with IBTSendCallBack<String>.
        mBtSendCallbackMap.put(msgId,new IBTSendCallBack<String>() {
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, String data) {
                handleResponse(btDeviceBean,data);
            }

            public void handleResponse(BTDeviceBean btDeviceBean, String data) {
                Logger.d("--------onResponse btDeviceBean= "+btDeviceBean+" ;data="+data);
                // An empty reply is reported as a failure with code "-1" rather than being passed
                // on.
                if(TextUtils.isEmpty(data)){
                    Logger.e("onResponse data str empty  ");
                    callBack.onSendFailed(btDeviceBean,new BleException("-1","data str is empty"));
                    return ;
                }

                BdfResponseBean bdfResponseBean ;
                // Parses the reply envelope, using responseType as the generic type of its data
                // field; a null result is treated as a format error.
                bdfResponseBean = JSONHelper.fromJson(data,BdfResponseBean.class,responseType);
                if(bdfResponseBean == null){
                    Logger.e("onResponse BdfResponseBean format error");
                    callBack.onSendFailed(btDeviceBean,new BleException("-1","bdfResponseBean is empty"));
                    return;
                }

                // A missing or non-numeric sCode counts as 0 and therefore as success. For
                // example, "-3" fails with BleException("-3", sMsg), while "200" and "abc" both
                // succeed.
                int scode = 0;
                if(!TextUtils.isEmpty(bdfResponseBean.getSCode())){
                    try {
                        scode = Integer.parseInt(bdfResponseBean.getSCode());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if(scode< 0) {
                    Logger.e("onResponse BdfResponseBean format error");
                    callBack.onSendFailed(btDeviceBean,new BleException(bdfResponseBean.getSCode(),bdfResponseBean.getSMsg()));
                }else {
                    // Unchecked cast: it relies on responseType describing the same type as D,
                    // otherwise the error appears inside the caller's onResponse.
                    callBack.onResponse(btDeviceBean,(D) bdfResponseBean.getData());
                }
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                Logger.e("------onResponse failed  btDeviceBean="+btDeviceBean+" bleException"+exception);
                callBack.onSendFailed(btDeviceBean,exception);
            }
        });
        // The callback, message type and timeout are all registered before the packets are sent,
        // so even an immediate reply finds its entries.
        mMsgTypeMap.put(msgId,msgType);
        startTimeoutTask(msgId);
        mBTMirror.sendData(byteList);
    }


    //when handShaking is not complete so await
    private void awaitHandShaking(){
        // A version of 0 means the handshake has not finished yet.
        int currentVersion = BTStateManager.getInstance().getCurrentVersion();
        if(currentVersion == 0){
            Logger.w("handShaking is not completed so await ......");
            //await
            CountDownLatch latch = versionCountDown;
            // A null latch means an earlier handshake has already finished; a new latch is created
            // so this caller waits for the next one.
            if(latch == null){
                latch = new CountDownLatch(1);
                versionCountDown = latch;
            }
            try {
                // The timeout result is ignored; callers read the version again afterwards and
                // handle 0 themselves.
                latch.await(WAIT_SHAKING_TIME,TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public BTDeviceBean generateCurrentBtDevice(){
        // The device is built from the current connection name, and its address is looked up by
        // that name in the scanner's results.
        BTDeviceBean btDeviceBean = new BTDeviceBean();
        String name = BTStateManager.getInstance().getCurrentBtName();
        btDeviceBean.setName(name);
        btDeviceBean.setAddress(mBTScanner.getAddressByName(name));
        return btDeviceBean;
    }


    //bt connect success ,so countDown versionCountDown
    public void onHandShakingComplete() {
        Logger.d(" onHandShakingComplete  😁 BT version= "+ BTStateManager.getInstance().getCurrentVersion());
        // Counting down wakes every thread waiting in awaitHandShaking. Setting the field to null
        // then makes a later wait at version 0 create a fresh latch.
        if(versionCountDown != null){
            versionCountDown.countDown();
            versionCountDown = null;
        }
        LogCenter.Companion.getInstance().upload(LogTopic.BINDER, "ble/shakeHandSuccess","");
    }

    /**
     * Follows the same steps as the timeout: under the lock, take the callback, release the id and
     * cancel its timeout; then fail the callback outside the lock. An unknown or already-released
     * id does nothing.
     */
    public void handleCharacteristicFailed(int schedId, BleException bleException) {
        Logger.e("handleCharacteristicFailed msgId="+schedId+ "bleErrorCode= "+ bleException);
        IBTSendCallBack<String> callBackChild;
        synchronized (this) {
            callBackChild =  mBtSendCallbackMap.get(schedId);
            if(callBackChild!= null){
                releaseMsgId(schedId);
                removeTimeoutTask(schedId);
            }
        }
        if(callBackChild!= null){
            callBackChild.onSendFailed(generateCurrentBtDevice(),bleException);
        }
    }

    /**
     * Synchronized and reentrant, so callers that already hold the lock can use it. It removes
     * everything kept for the id: the id itself, its type, its callback and its stored packets.
     */
    private synchronized void releaseMsgId(int msgId){
        Logger.d("releaseMsgId is called msgId="+msgId);
        msgIdFactory.recyclingMsgId(msgId);
        mMsgTypeMap.remove(msgId);
        mBtSendCallbackMap.remove(msgId);
        BTPackageCenter.removePkgList(msgId);
    }

    public void handleCompleteResponse(int msgId, String completeStr ,boolean isReConnect) {
        Logger.d("handleCompleteResponse msgId="+msgId+" response="+completeStr);
        // Empty replies are dropped without touching the pending request, so that request can only
        // end by failure or timeout.
        if(TextUtils.isEmpty(completeStr)){
            return ;
        }

        // When not reconnecting, any reply whose text contains "bind" becomes a sticky
        // EventBinderStatus carrying the stored device id. It returns before the callback lookup,
        // so the matching callback is not called from this branch.
        if(completeStr.contains("bind") && !isReConnect){
            BdfResponseBean responseBean = JSONHelper.fromJson(completeStr,BdfResponseBean.class);
            if(responseBean == null){
                return ;
            }

            EventBinderStatus eventBinderStatus = EventBinderStatus.builder()
                    .deviceId(BTStateManager.getInstance().getDeviceId())
                    .sCode(responseBean.getSCode())
                    .sMsg(responseBean.getSMsg())
                    .build();
            Logger.d("RKBinderManager post event bind status ="+eventBinderStatus);
            // Sticky posting keeps the latest status, so a subscriber that registers later still
            // receives it.
            EventBus.getDefault().postSticky(eventBinderStatus);
            return ;
        }

        // "auth" replies are handled the same way as bind replies and become a sticky
        // EventAuthStatus with the topic and vendor from the reply.
        if(completeStr.contains("auth") && !isReConnect){
            Logger.d("auth response is received");
            BdfResponseBean responseBean = JSONHelper.fromJson(completeStr,BdfResponseBean.class);
            if(responseBean == null){
                return ;
            }
            EventAuthStatus eventAuthStatus = EventAuthStatus.builder()
                    .topic(responseBean.getTopic())
                    .sCode(responseBean.getSCode())
                    .sMsg(responseBean.getSMsg())
                    .vendor(responseBean.getVendor())
                    .build();
            Logger.d("RKBinderManager post event auth status ="+eventAuthStatus);
            EventBus.getDefault().postSticky(eventAuthStatus);
            return ;
        }

        // Taking and releasing the callback under the lock ensures a timeout racing with this
        // reply finds nothing to fail.
        IBTSendCallBack<String> callBackChild;
        synchronized (this) {
            callBackChild =  mBtSendCallbackMap.get(msgId);
            if(callBackChild!= null){
                releaseMsgId(msgId);
                removeTimeoutTask(msgId);
            }
        }
        if(callBackChild!= null){
            // The wrapper from executeRequest decodes this string and calls the caller's
            // onResponse or onSendFailed.
            callBackChild.onResponse(generateCurrentBtDevice(),completeStr);
        }
    }


    /**
     * Fails every pending request with the same exception, cancels their timeouts, then clears
     * both maps and resets the id factory and packet store.
     */
    public void onBleException(BleException exception) {
        Logger.e("onBleException so callback pending request all failed and clear map 😭😭😭");
        //callback pending request all failed
        for(int i = 0;i<mBtSendCallbackMap.size();i++){
            // Each key is read by index, and its callback is then fetched by key from the sparse
            // array.
            int key = mBtSendCallbackMap.keyAt(i);
            IBTSendCallBack<String> callBack = mBtSendCallbackMap.get(key);
            Logger.e("msgId = "+key+" handleCharacteristicFailed");
            callBack.onSendFailed(generateCurrentBtDevice(),exception);
            removeTimeoutTask(key);
        }
        // The maps are cleared after the loop, so no removal changes the indexes during iteration.
        mBtSendCallbackMap.clear();
        mMsgTypeMap.clear();
        msgIdFactory.release();
        BTPackageCenter.release();
    }


    public int getBTVersion(){
        return BTStateManager.getInstance().getCurrentVersion();
    }

    public void releaseBT() {
        Logger.d("releaseBT is called --------");
        // Stops the mirror and scanner, then cancels every scheduled timeout before resetting id
        // allocation and packet storage.
        mBTMirror.releaseBT();
        mBTScanner.release();
        for(Map.Entry<Integer,FutureTask> entry : mTimeOutTaskMap.entrySet()){
            entry.getValue().cancel(true);
        }
        mTimeOutTaskMap.clear();
        // Resetting the factory may let new requests reuse ids from before the release.
        msgIdFactory.release();
        BTPackageCenter.release();
        unRegisterBTStateChangeListener();
    }

    /**
     * 云配网 Api
     *
     * @param binderConfig         参数 {@link BinderConfig}
     * @param iBinderConfigCallback 结果返回 {@link IBinderConfigCallback}
     */
    public void checkBinderConfig(BinderConfig binderConfig, IBinderConfigCallback iBinderConfigCallback) {
        // With no callback there is nowhere to report a result, so the call returns without
        // sending anything.
        if (iBinderConfigCallback == null) {
            return;
        }
        // A null or invalid config fails right away with "PARAMS_INVALID".
        if (binderConfig == null || !binderConfig.isValid()) {
            iBinderConfigCallback.onFailed("PARAMS_INVALID", "The binder config is empty.");
            return;
        }
        // The body is built from the config's intent and domain plus common parameters, signed,
        // then turned into JSON. The version is sent separately as a request parameter.
        String postParams = new CloudRequestHelper.Builder()
                .setIntent(binderConfig.getRequestIntent())
                .setDomain(binderConfig.getRequestDomain())
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr();

        HttpRequest.post().url(binderConfig.getRequestUrl())
                .param("version", binderConfig.getRequestVersion())
                .jsonStr(postParams)
                .build()
                .enqueue(BinderConfigResult.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object o) {
                        // The HTTP layer is asked to decode into BinderConfigResult; a null result
                        // is reported as "RESULT_DATA_INVALID".
                        BinderConfigResult binderConfigResult = (BinderConfigResult) o;
                        if (binderConfigResult == null) {
                            iBinderConfigCallback.onFailed("RESULT_DATA_INVALID", "The result data is empty.");
                            return;
                        }
                        Logger.d("The request binder onSucceed. ");
                        iBinderConfigCallback.onSucceed(binderConfigResult);
                    }

                    @Override
                    public void onFailed(String config, String errorMsg) {
                        Logger.e("The request binder onFailed. " +
                                "config: ", config, " ;ErrorMsg: ", errorMsg);
                        // HTTP failures are passed through with their original code and message.
                        iBinderConfigCallback.onFailed(config, errorMsg);
                    }
                });

    }

}
