/*
 * Sets up shared app libraries at startup. initialize stores the Application in a lazily created
 * singleton, then sets up HTTP with a default adapter, the image loader and the ARouter router.
 * release posts a release event and then destroys the router. getContext serves the stored
 * Application and, when the weak reference is missing or cleared, refills it from AppUtils.
 */
package com.qualerix.glass.mobileapp.lib;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.adapter.HttpGWAdapter;
import com.qualerix.glass.mobileapp.lib.base.imageload.ImageLoad;
import com.qualerix.mobile.lib.base.util.AppUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.event.EventRelease;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 基础库的初始化
 */
public class BaseLibrary {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BaseLibrary mInstance;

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

    private WeakReference<Application> applicationWeak;

    public Application getContext() {
        // Covers calls made before initialize, or after the held Application was collected.
        if (applicationWeak == null || applicationWeak.get() == null) {
            applicationWeak = new WeakReference<>(AppUtils.getApplicationContext());
        }

        return applicationWeak.get();
    }

    public static void initialize(Application application, boolean isDebug) {
        Logger.d("Start to init the XBase lib.  isDebug=" + isDebug);
        getInstance().applicationWeak = new WeakReference<>(application);
        initHttp();
        //初始化图片加载库
        ImageLoad.initialize(application);

        //初始化路由框架
        initRouter(application, isDebug);
    }

    private static void initHttp() {
        Logger.d("Start to init the Http lib.");
        HttpRequest.initialize();
        registerDefaultHttpAdapter();
    }

    /**
     * 注册默认的Http适配器。
     * 如果想要改变Http请求最终互动的目标，请自行配置并实现适配器。
     * <p>
     * {@link HttpGWAdapter}
     */
    public static void registerDefaultHttpAdapter() {
        HttpRequest.registerAdapter(new HttpGWAdapter());
    }

    private static void initRouter(Application application, boolean isDebug) {
        // The log and debug switches are set before ARouter.init, which is the order the router
        // expects.
        if (isDebug) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式
        }
        ARouter.init(application);
    }

    public static void release() {
        // Subscribers to EventRelease are notified before the router is destroyed.
        EventBus.getDefault().post(new EventRelease());
        ARouter.getInstance().destroy();
    }
}
