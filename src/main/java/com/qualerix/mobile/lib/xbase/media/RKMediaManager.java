/*
 * Keeps the app id of the current media player, a singleton field guarded by a private lock. It
 * also gives static access to the media display, control, volume and middleware helpers. Its
 * static lookups search the app configuration's media lists by group id, by app id, or by app id
 * and data type. getCurrentAppBean joins the two: it reads the stored id and then resolves it
 * through getAppBean.
 */
package com.qualerix.mobile.lib.xbase.media;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.media.control.RKMediaCompatControl;
import com.qualerix.mobile.lib.xbase.media.control.RKMediaMiddlewareControl;
import com.qualerix.mobile.lib.xbase.media.display.RKMediaAllInHelper;
import com.qualerix.mobile.lib.xbase.media.display.RKMediaDisplayV3;
import com.qualerix.mobile.lib.xbase.media.display.RKMediaMiddlewareDisplay;
import com.qualerix.mobile.lib.xbase.media.helper.RKMediaVolumeHelper;

import java.util.ArrayList;
import java.util.List;

public class RKMediaManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile RKMediaManager instance;
    private String currentPlayerAppId;
    /**
     * Guards currentPlayerAppId alone; the static lookups read shared config without it.
     */
    private final Object lock = new Object();

    private RKMediaManager() {
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static RKMediaManager getInstance() {
        if (instance == null) {
            synchronized (RKMediaManager.class) {
                if (instance == null) {
                    instance = new RKMediaManager();
                }
            }
        }
        return instance;
    }

    public static RKMediaDisplayV3 disPlayV3() {
        return RKMediaDisplayV3.getInstance();
    }

    public static RKMediaCompatControl control() {
        return RKMediaCompatControl.getInstance();
    }

    public static RKMediaVolumeHelper volume() {
        return RKMediaVolumeHelper.getInstance();
    }

    public static RKMediaAllInHelper allin() {
        return RKMediaAllInHelper.getInstance();
    }

    public static RKMediaMiddlewareControl middlewareControl() {
        return RKMediaMiddlewareControl.getInstance();
    }

    public static RKMediaMiddlewareDisplay middlewareDisplay() {
        return RKMediaMiddlewareDisplay.getInstance();
    }

    public void setCurrentPlayerAppId(String appId) {
        synchronized (lock) {
            Logger.d("updateCurrentPlayerAppid =" + appId);
            currentPlayerAppId = appId;
        }
    }

    public String getCurrentPlayAppId() {
        synchronized (lock) {
            return currentPlayerAppId;
        }
    }

    /**
     * The id is read once under the lock and the lookup runs outside it, so a concurrent
     * setCurrentPlayerAppId may change the id before the bean is found. Both null and "" give null
     * here.
     */
    public InternalAppBean getCurrentAppBean() {
        String currentAppId = getCurrentPlayAppId();
        if (TextUtils.isEmpty(currentAppId)) {
            return null;
        }

        return getAppBean(currentAppId);
    }

    /**
     * The return values tell cases apart: null for a blank group id or an empty media list, an
     * empty list when nothing matches. For example, group "g1" against beans with groups "g1",
     * null and "g2" returns only the first bean. Null beans and beans without a group are skipped.
     */
    public static List<InternalAppBean> getGroupMediaList(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        List<InternalAppBean> list = RKAppServerManager.appConfig().getMediaList();

        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        List<InternalAppBean> result = new ArrayList<>();
        for (InternalAppBean internalAppBean : list) {
            if (internalAppBean == null) {
                continue;
            }

            String localGroupId = internalAppBean.getGroupId();

            if (!TextUtils.isEmpty(localGroupId) && localGroupId.equals(groupId)) {
                result.add(internalAppBean);
            }
        }
        return result;
    }

    /**
     * Works like getGroupMediaList but filters the default media list of the app configuration.
     */
    public static List<InternalAppBean> getDefaultGroupMediaList(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        List<InternalAppBean> list = RKAppServerManager.appConfig().getDefaultMediaList();

        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        List<InternalAppBean> result = new ArrayList<>();
        for (InternalAppBean internalAppBean : list) {
            if (internalAppBean == null) {
                continue;
            }

            String localGroupId = internalAppBean.getGroupId();

            if (!TextUtils.isEmpty(localGroupId) && localGroupId.equals(groupId)) {
                result.add(internalAppBean);
            }
        }
        return result;
    }

    /**
     * Returns the first bean whose native or cloud app id equals appId, so for "a1" a bean with
     * nativeAppId "a1" comes before a later bean with cloudAppId "a1". Returns null for a blank
     * id, an empty list or no match.
     */
    public static InternalAppBean getAppBean(String appId) {
        if (TextUtils.isEmpty(appId)) {
            Logger.e("getAppBean AppId is null");
            return null;
        }

        List<InternalAppBean> mediaList = RKAppServerManager.appConfig().getMediaList();

        if (CollectionUtils.isEmpty(mediaList)) {
            Logger.e("getAppBean config mediaList is empty ");
            return null;
        }

        for (InternalAppBean bean : mediaList) {
            if (bean == null) {
                continue;
            }

            if (appId.equals(bean.getNativeAppId()) || appId.equals(bean.getCloudAppId())) {
                return bean;
            }
        }

        return null;
    }

    /**
     * A blank type falls back to getAppBean. Otherwise both the id and the data type must match,
     * and the scan goes on past beans whose id matches but whose type does not.
     */
    public static InternalAppBean getAppBeanByType(String appId, String type) {
        if (TextUtils.isEmpty(appId)) {
            Logger.e("getAppBeanByType appid is null");
            return null;
        }
        if (TextUtils.isEmpty(type)) {
            return getAppBean(appId);
        }
        List<InternalAppBean> mediaList = RKAppServerManager.appConfig().getMediaList();

        if (CollectionUtils.isEmpty(mediaList)) {
            Logger.e("getAppBean config mediaList is empty ");
            return null;
        }

        for (InternalAppBean bean : mediaList) {
            if (bean == null) {
                continue;
            }

            if (appId.equals(bean.getNativeAppId()) || appId.equals(bean.getCloudAppId())) {
                if (type.equals(bean.getDataType())) {
                    return bean;
                }
            }
        }

        return null;
    }

    public void release() {
        Logger.i("Start to release the media manager.");
        // The id is reset to "" rather than null; getCurrentAppBean treats both as no current app.
        setCurrentPlayerAppId("");
    }
}
