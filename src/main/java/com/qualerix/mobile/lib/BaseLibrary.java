/*
 * Starts and tears down the shared library modules. initialize stores the Application and sets up
 * the HTTP stack: first the core, then three interceptors, then the default adapters. It then
 * starts the push channel, and outside debug mode it also sets up crash handling and image loading
 * and saves the ROM type. Last, it silences logging for a fixed list of classes. release closes
 * runtime connections and clears module state. A lazily created singleton holds the Application
 * weakly, and getContext refills it from AppUtils when it is empty.
 */
package com.qualerix.mobile.lib;

import android.app.Application;

import com.qualerix.glass.mobileapp.lib.base.http.DNS;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.adapter.HttpAdapter;
import com.qualerix.glass.mobileapp.lib.base.imageload.ImageLoad;
import com.qualerix.mobile.lib.base.util.AppUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.event.EventRelease;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.adapter.AppServerHttpAdapter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.cloudservices.adapter.CloudServicesAdapter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.httpgw.adapter.HttpGWAdapter2;
import com.qualerix.mobile.lib.xbase.log.CrashHandler;
import com.qualerix.mobile.lib.xbase.media.RKMediaManager;
import com.qualerix.mobile.lib.xbase.media.interceptor.MediaCacheInterceptor;
import com.qualerix.mobile.lib.xbase.push.RKPushManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;
import com.qualerix.mobile.lib.xbase.ut.RKUTCenter;
import com.qualerix.mobile.lib.xbase.ut.UTInterceptor;
import com.qualerix.mobile.lib.xbase.ut.UTUmenDelegate;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Base模块抽象
 * 主要用于管理各种模块的初始化及销毁
 */
public class BaseLibrary {

    /**
     * The weak reference keeps this singleton from pinning the Application; getContext re-resolves
     * it whenever it is unset or cleared.
     */
    private WeakReference<Application> applicationWeak;

    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly constructed instance.
     */
    private static volatile BaseLibrary mInstance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static BaseLibrary getInstance() {
        if (mInstance == null) {
            synchronized (BaseLibrary.class) {
                if (mInstance == null) {
                    mInstance = new BaseLibrary();
                }
            }
        }
        return mInstance;
    }

    public static void initialize(Application application, boolean debug) {
        Logger.d("Start to init the XBase lib.");
        // This has to happen before initHttp, because MediaCacheInterceptor is built with
        // getContext(); without it the context would come from AppUtils instead.
        getInstance().applicationWeak = new WeakReference<>(application);

        //初始化http请求框架
        initHttp();

        // 初始化推送通道: the phone's push device id, which registerPushChannel sends once signed in
        RKPushManager.initCloudChannel(application);

        // When debug is true, the crash handler, image loader and ROM type save are all skipped;
        // only HTTP, push and log filtering run.
        if (!debug) {
            //初始化崩溃日志处理
            CrashHandler.Companion.getInstance().install();
            //初始化图片库
            ImageLoad.initialize(application);
            //保存ROM类型
            RKStorageCenter.getInstance().saveRomType();
        }

        //初始化需要忽略日志的类
        ignoreLog();

    }

    /**
     * Passes the resolver straight to HttpRequest; nothing here enforces when it is called
     * relative to initialize.
     */
    public static void registerDNS(DNS dns) {
        HttpRequest.registerDNS(dns);
    }

    /**
     * 初始化网络请求的模块
     */
    private static void initHttp() {
        Logger.d("Start to init the Http lib.");
        // The core must be initialized before the interceptors and adapters below are added to it;
        // the interceptors go in as UT, media cache, then environment.
        HttpRequest.initialize();
        // 添加Http请求的拦截器
        HttpRequest.addInterceptor(new UTInterceptor());
        HttpRequest.addInterceptor(new MediaCacheInterceptor(getInstance().getContext()));
        HttpRequest.addInterceptor(RKEnvManager.interceptor());

        // 注册默认的http请求适配器
        registerDefaultHttpAdapter();
    }

    /**
     * initHttp calls this once; because it is public, other callers can register the three
     * defaults again.
     */
    public static void registerDefaultHttpAdapter() {
        HttpRequest.registerAdapter(new AppServerHttpAdapter());
        HttpRequest.registerAdapter(new HttpGWAdapter2());
        HttpRequest.registerAdapter(new CloudServicesAdapter());
    }

    /**
     * 扩展http请求的适配器
     *
     * @param adapter 适配器
     */
    public void registerHttpRequestAdapter(HttpAdapter adapter) {
        // Unlike the static registrations, this is an instance method and is reached through
        // getInstance().
        HttpRequest.registerAdapter(adapter);
    }

    /**
     * 初始化友盟统计模块
     *
     * @param delegate 统计代理
     */
    public static void initUT(UTUmenDelegate delegate) {
        // initialize never calls this, so analytics start only if the caller invokes it
        // separately.
        RKUTCenter.initialize(delegate);
    }

    /**
     * 忽略内部的日志输出
     */
    private static void ignoreLog() {
        // Each entry is a fully qualified class name passed as a string, so renaming or moving one
        // of these classes needs the matching string changed here.
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.base.imageload.ImageLoadBuilder");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.base.imageload.BitmapMemoryCacheSupplier");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.base.json.JSONHelper");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.entity.BaseBean");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.base.util.TimeUtils");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.xbase.ut.RKUTCenter");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.xbase.storage.ConfigFileHelper");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.xbase.storage.CardHelper");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.recyclerview.adapter.BaseRVAdapter");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.recyclerview.adapter.SectionList");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.recyclerview.item.BaseHead");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.mvp.BaseStatusView");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.widget.IconTextView");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.widget.TitleBar");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.widget.BottomBar");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.widget.SwitchDeviceView");
        Logger.addIgnoreClazz("com.qualerix.mobile.appbase.manager.RKActivityManagerCallbacks");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.updater.UpdaterService");
        Logger.addIgnoreClazz("com.qualerix.mobile.config.widget.banner.CommonBannerAdapter");
        Logger.addIgnoreClazz("com.qualerix.mobile.lib.xbase.media.v3.activity.MediaPlayV3Activity");

    }

    /**
     * 释放xbase模块连接的一些资源
     */
    public static void release() {
        // The order is: close the channel, unregister push, post EventRelease to EventBus
        // subscribers, then clear account, device and media state. It does not reset mInstance or
        // the stored Application.
        Logger.d("Start to release XBase resource.");
        // 断开通道的连接
        ChannelCenter.getInstance().release();
        // 取消推送
        RKPushManager.getInstance().unregisterPushChannel();
        // 通知需要释放的模块
        EventBus.getDefault().post(new EventRelease());
        // 清除账号相关信息
        RKAccountCenter.getInstance().release();
        // 清除设备信息相关信息
        RKDeviceCenter.getInstance().release();
        // 释放音频播放的资源
        RKMediaManager.getInstance().release();
    }

    public Application getContext() {
        // Both a field that is still null (getContext called before initialize) and a referent
        // cleared by the garbage collector lead to the AppUtils fallback.
        if (applicationWeak == null || applicationWeak.get() == null) {
            applicationWeak = new WeakReference<>(AppUtils.getApplicationContext());
        }
        return applicationWeak.get();
    }
}
