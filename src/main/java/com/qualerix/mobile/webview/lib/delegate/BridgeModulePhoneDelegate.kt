package com.qualerix.mobile.webview.lib.delegate

import com.qualerix.mobile.webview.lib.callback.StorageCallback

/**
 * Storage reads are asynchronous: storageGet returns nothing and delivers the value through
 * StorageCallback. Keys, values and the callback may all be null.
 */
interface BridgeModulePhoneDelegate {

    /****************************** 存储相关 ******************************/

    /**
     * 保存数据
     * @param key 键
     * @param value 值
     *
     */
    fun storageSave(key: String?, value: String?)

    /**
     * 读取数据
     * @param key 键
     * @param callback 读取后的回调
     */
    fun storageGet(key: String?, callback: StorageCallback?)

    /**
     * 清除数据
     * @param key 需要清除数据的key
     *
     */
    fun storageRemove(key: String?)

    /**
     * 滚动页面
     * @param x  x偏移
     * @param y y偏移
     */
    fun scroll(x: Float, y: Float)

    /****************************** 手势相关 ******************************/

    /**
     * 手势拿起
     */
    fun touchUp()

    /**
     * 手势按下
     */
    fun touchDown()

    /**
     * 手势滑动
     */
    fun touchMove()

}
