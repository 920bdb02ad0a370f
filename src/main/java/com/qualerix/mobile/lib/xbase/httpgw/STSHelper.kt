/*
 * Keeps one shared STS token cache. A valid cached token is returned at once; otherwise a
 * logged-in caller triggers a POST to the HTTP gateway. Only one request runs at a time: the
 * caller that wins the requesting flag sends it, and callers arriving meanwhile queue in the
 * waiting list. When the request ends, endRequest clears the flag and hands back every queued
 * callback, so all of them get the same result. A caller that finds no request in flight starts
 * fetchStsInfo over.
 */
package com.qualerix.mobile.lib.xbase.httpgw

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter
import com.qualerix.mobile.lib.xbase.env.RKEnvManager
import com.qualerix.mobile.lib.xbase.httpgw.bean.STSResult
import com.qualerix.mobile.lib.xbase.httpgw.callback.IGetSTSInfoCallback
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 获取STSInfo帮助类
 */
class STSHelper {


    /**
     * 获取到的StsInfo数据
     */
    private var stsInfo: STSResult.StsInfoBean? = null //STS令牌

    /**
     * Set while a token request is in flight, so a second caller does not start another request:
     * it waits in [waiting] for that request's result.
     */
    private var requesting = AtomicBoolean(false)
    /**
     * Touched only under synchronized(waiting), in waitForRequest and endRequest, so a callback is
     * either queued before the flag resets or sees the flag already cleared.
     */
    private val waiting = ArrayList<IGetSTSInfoCallback>()


    companion object {

        private const val STS_TOKEN_PATH = "/v1/sts/StsService/GetToken"

        /**
         * 单例对象
         */
        val instance: STSHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            STSHelper()
        }
    }

    /**
     * 获取Sts信息
     */
    public fun fetchStsInfo(stsInfoCallback: IGetSTSInfoCallback) {
        if (null != stsInfo && stsInfo?.isValid() == true) {
            stsInfoCallback.onSucceed(stsInfo)
        } else {
            /**
             * 先判定是否已经登录
             */
            if (RKAccountCenter.getInstance().isUserValid()) {
                // Only the caller that flips the flag from false to true goes on; the rest fall
                // through to the waiting branch.
                if (requesting.compareAndSet(false, true)) {
                    // Checks the cache again, because a request that ended just before this caller
                    // won the flag may have stored a token; queued callbacks are released with it.
                    if (null != stsInfo && stsInfo?.isValid() == true) {
                        (listOf(stsInfoCallback) + endRequest()).forEach { it.onSucceed(stsInfo) }
                    } else {
                        requesting.set(true)
                        HttpRequest.post().url("${RKEnvManager.app().getHttpGWUrl()}${STS_TOKEN_PATH}")
                            .jsonStr("{}")
                            .build()
                            .enqueue(STSResult::class.java, object : HttpCallback<STSResult> {

                                override fun onSucceed(o: STSResult) {
                                    handleStsResult(o)
                                }

                                override fun onFailed(errorCode: String, errorMsg: String) {
                                    Logger.e("getSTSInfo errorCode: $errorCode ;errorMsg: $errorMsg")
                                    (listOf(stsInfoCallback) + endRequest()).forEach { it.onFailed(errorCode, errorMsg) }
                                }

                                fun handleStsResult(stsResult: STSResult) {
                                    Logger.d("getSTSInfo success: $stsResult")
                                    // Only the message success counts; any other reply fails this
                                    // caller and every queued one with code -1.
                                    if ("success" == stsResult.message) {
                                        stsInfo = stsResult.getStsInfo()
                                        (listOf(stsInfoCallback) + endRequest()).forEach { it.onSucceed(stsInfo) }
                                    } else {
                                        (listOf(stsInfoCallback) + endRequest()).forEach { it.onFailed("-1", "Get STS Info failed.") }
                                    }
                                }

                            })
                    }
                } else if (!waitForRequest(stsInfoCallback)) {
                    // The request ended between the flag check and queueing, so this caller starts
                    // over. The cache may be valid now, or it may start the next request.
                    fetchStsInfo(stsInfoCallback)
                }
            } else {
                stsInfoCallback.onFailed("-99", "The acount is not logged in.")
            }
        }
    }

    /**
     * @return whether a request is in flight: the callback then hears its result
     */
    private fun waitForRequest(callback: IGetSTSInfoCallback): Boolean = synchronized(waiting) {
        requesting.get().also { if (it) waiting.add(callback) }
    }

    /**
     * @return the callbacks that waited for the request now ended
     */
    private fun endRequest(): List<IGetSTSInfoCallback> = synchronized(waiting) {
        // Resetting the flag and copying the list under one lock means no callback can be queued
        // after the copy and then never called.
        requesting.set(false)
        ArrayList(waiting).also { waiting.clear() }
    }

    fun isStsValid(): Boolean = null != stsInfo && stsInfo?.isValid() == true
}
