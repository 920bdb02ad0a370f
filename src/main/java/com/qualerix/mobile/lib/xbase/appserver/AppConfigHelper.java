/*
 * Lazily created singleton whose getMediaList returns the cached internal app list from
 * RKStorageCenter, falling back to the default list when CollectionUtils finds the cache empty.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.List;

/**
 * 应用配置: the media apps (internal apps) the SDK knows, from the storage cache, else the
 * bundled default config.
 */
public class AppConfigHelper {

    private static volatile AppConfigHelper mInstance;

    /**
     * Double-checked locking: volatile publishes the built instance to other threads, and the
     * second null check inside the lock stops two threads from creating two instances.
     */
    static AppConfigHelper getInstance() {
        if (mInstance == null) {
            synchronized (AppConfigHelper.class) {
                if (mInstance == null) {
                    mInstance = new AppConfigHelper();
                }
            }
        }
        return mInstance;
    }

    public List<InternalAppBean> getMediaList() {
        List<InternalAppBean> mediaList = RKStorageCenter.config().getCacheInternalAppList();
        return CollectionUtils.isEmpty(mediaList) ? getDefaultMediaList() : mediaList;
    }

    public List<InternalAppBean> getDefaultMediaList() {
        return RKStorageCenter.config().getDefaultInternalApp();
    }
}
