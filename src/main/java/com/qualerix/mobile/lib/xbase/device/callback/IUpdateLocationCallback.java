/*
 * On failure no location is passed back; an error code and message come instead.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;

/**
 * 更新设备位置结果回调，成功时带回所设的位置
 */
public interface IUpdateLocationCallback {

    void onUpdateLocationSucceed(RKDeviceLocation location);

    void onUpdateLocationFailed(String errorCode, String errorMsg);
}
