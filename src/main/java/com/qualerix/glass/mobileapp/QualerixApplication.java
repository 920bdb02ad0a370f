/*
 * Application entry point that stores itself in a static instance for app-wide access. In debug
 * mode it installs LeakCanary, or stops early inside LeakCanary's analyzer process. Only in the
 * main process does it start the SDKs, register activity lifecycle callbacks, preload device data
 * and load the configured modules, in that order. It also keeps the bound device's SN, OTA and
 * type id and a login flag in memory.
 */
package com.qualerix.glass.mobileapp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.qualerix.facelib.QualerixFace;
import com.qualerix.glass.mobileapp.appbase.device.DeviceCenter;
import com.qualerix.glass.mobileapp.appbase.mvp.RKActivityManagerCallbacks;
import com.qualerix.glass.mobileapp.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.AppUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.base.util.PropertiesUtils;
import com.qualerix.glass.mobileapp.lib.module.IModuleInit;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.callback.SDKInitCompletedCallback;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.Bugly;

import java.util.Properties;

public class QualerixApplication extends Application {

    private static QualerixApplication instance;
    /**
     * These values start empty, live only in memory and are lost when the process ends.
     */
    private String bindSN = "";
    private String bindOta = "";
    private String bindDeviceTypeId = "";
    /**
     * This is a boxed Boolean that setIsNeedLogin can set to null, and unboxing a null value
     * throws.
     */
    private Boolean isNeedLogin = false;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        Logger.i("QualerixMobile Start.");
        super.onCreate();

        // instance is set before the debug check, so getInstance works even if onCreate returns
        // early.
        instance = this;

        if (isDebug()) {
            if (LeakCanary.isInAnalyzerProcess(this)) {
                Logger.e("LeakCanary isInAnalyzerProcess ,so can't init Application.");
                return;
            } else {
                LeakCanary.install(this);
            }
        }

        // Android runs onCreate in every process of the app, so comparing the process name with
        // the package name keeps initialization to the main process; an empty name counts as not
        // main.
        String processNameID = AppUtils.getProcessName(this);
        if (!TextUtils.isEmpty(processNameID)
                && processNameID.equals(getPackageName())) {
            Logger.i("This is the Main process，so init some lib.");
            // initCoreLibrary runs first so the SDKs are set up before preloadSomeData and
            // loadModules run.
            initCoreLibrary();
            registerActivityLifecycleCallbacks(new RKActivityManagerCallbacks());
            preloadSomeData();
            loadModules();
        } else {
            Logger.w("This is not the Main process，so can't to init some lib.");
        }
    }

    // 按 modules.properties 中配置的类名逐个初始化模块
    private void loadModules() {
        Properties properties = PropertiesUtils.getProperties(this, "modules.properties");
        String property = properties.getProperty("modules");
        if(!TextUtils.isEmpty(property)) {
            String[] split = property.split(",");
            for (String s : split) {
                try {
                    // Each name needs a class with a public no-argument constructor that
                    // implements IModuleInit; any failure for one name is caught and logged, and
                    // the remaining modules still load.
                    Class<?> aClass = Class.forName(s);
                    ((IModuleInit) aClass.newInstance()).moduleInit(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.d("onTrimMemory, level: " + level);
    }

    /**
     * This returns null until onCreate has run.
     */
    public static QualerixApplication getInstance() {
        return instance;
    }

    public boolean isDebug() {
        return false;
    }

    private void initCoreLibrary() {
        // The environment is set before init is called.
        QualerixMobileSDK.env("release");
        // Success or failure of SDK init is only logged through the callback, and startup goes on
        // either way.
        QualerixMobileSDK.init(this, "YOUR_APP_KEY",
                "YOUR_APP_SECRET","YOUR_ACCESS_KEY",
                new SDKInitCompletedCallback() {
                    @Override
                    public void onInitSuccess() {
                        Logger.d("Qualerix SDK onInitSuccess is called.");
                    }

                    @Override
                    public void onInitFailed(String code, String msg) {
                        Logger.e("Qualerix SDK onInitFailed errorCode=" + code + " errorMsg=" + msg);
                    }
                });
        BaseLibrary.initialize(this, isDebug());
        QualerixFace.Init(this,false);
    }

    private void preloadSomeData() {
        DeviceCenter.getInstance().checkBindDevice();
        // A failure while starting the crash reporter is caught so it does not abort app startup.
        try {
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", isDebug());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getBindSN() {
        return bindSN;
    }

    public void setBindSN(String SN) {
        bindSN = SN;
    }

    public String getBindOta() {
        return bindOta;
    }

    public void setBindOta(String Ota) {
        this.bindOta = Ota;
    }


    public String getBindDeviceTypeId() {
        return bindDeviceTypeId;
    }

    public void setBindDeviceTypeId(String deviceTypeId) {
        this.bindDeviceTypeId = deviceTypeId;
    }

    public Boolean isNeedLogin() {
        return isNeedLogin;
    }

    public void setIsNeedLogin(Boolean needLogin) {
        isNeedLogin = needLogin;
    }
}
