/*
 * Wraps the account center's token refresh: the caller is told the outcome, and a successful
 * refresh also triggers an update of the cached bound-device list. The single instance comes from
 * getInstance through double-checked locking.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.callback.IRefreshTokenCallback;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;

/**
 * 启动相关助手类
 */
public class BootHelper {
    private volatile static BootHelper mInstance;

    private BootHelper() {
    }

    static BootHelper getInstance() {
        if (mInstance == null) {
            synchronized (BootHelper.class) {
                if (mInstance == null) {
                    mInstance = new BootHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 判断是否需要重新刷新Token
     *
     * @param callback
     */
    public void refreshTokenIfNeed(final IRefreshTokenCallback callback) {
        // The caller's success callback runs before the device list update starts; a failure is
        // passed through unchanged and leaves the device list alone.
        RKAccountCenter.getInstance().refreshTokenIfNeed(new IRefreshTokenCallback() {
            @Override
            public void onRefreshTokenSucceed() {
                callback.onRefreshTokenSucceed();
                // 刷新Token成功后，更新本地已绑定设备列表
                RKDeviceCenter.getInstance().updateCacheDeviceList();
            }

            @Override
            public void onRefreshTokenFailed(String errorCode, String errorMsg) {
                callback.onRefreshTokenFailed(errorCode, errorMsg);
            }
        });
    }
}
