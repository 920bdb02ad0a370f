/*
 * Sends log entries to a remote log service. upload and uploadCrashLog queue work on the shared
 * thread pool. Each task first makes sure a log client exists with valid STS credentials, fetching
 * new ones if needed, then builds one entry and posts it asynchronously. Only the first caller
 * starts an STS fetch; later callers wait in pendingCallbacks, and finishFetch hands the outcome
 * to every waiter. Debug builds write to store names ending in the debug suffix.
 */
package com.qualerix.mobile.lib.xbase.log

import com.aliyun.sls.android.sdk.ClientConfiguration
import com.aliyun.sls.android.sdk.LOGClient
import com.aliyun.sls.android.sdk.LogException
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback
import com.aliyun.sls.android.sdk.model.Log
import com.aliyun.sls.android.sdk.model.LogGroup
import com.aliyun.sls.android.sdk.request.PostLogRequest
import com.aliyun.sls.android.sdk.result.PostLogResult
import com.qualerix.mobile.lib.BaseLibrary
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.base.util.UUIDUtils
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter
import com.qualerix.mobile.lib.xbase.app.AppCenter
import com.qualerix.mobile.lib.xbase.httpgw.STSHelper as StsHelper
import com.qualerix.mobile.lib.xbase.httpgw.bean.STSResult
import com.qualerix.mobile.lib.xbase.httpgw.callback.IGetSTSInfoCallback
import com.qualerix.mobile.lib.xbase.phone.PhoneCenter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogCenter private constructor() {
    private val endpoint = "https://cn-hangzhou.log.aliyuncs.com"
    /**
     * Read on every upload, so a change applies to later entries; crash reports use logStore_crash
     * instead of logStore.
     */
    var logProject = "mobile-sdk"
    var logStore = "alliance"
    /**
     * Appended only when AppCenter reports a debug build, so "alliance" becomes "alliance_dev".
     */
    private val logStoreSuffix = "_dev"
    private val logStore_crash = "crash"
    /**
     * Regenerated after each fetch that returns credentials, so entries sent under the same
     * credentials share one id.
     */
    @Volatile
    private var sessionId = ""
    /**
     * Volatile because it is written in the fetch callback and read by upload tasks on other
     * threads.
     */
    @Volatile
    private var logClient: LOGClient? = null
    /**
     * Waiters for the fetch in progress; a non-empty list means a fetch is already running.
     */
    private val pendingCallbacks = mutableListOf<(Boolean) -> Unit>()

    companion object {
        val instance: LogCenter by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LogCenter()
        }
    }

    /**
     * Starts a credential fetch as soon as the singleton is first used, so the first upload may
     * find a client ready.
     */
    init {
        getLogClient {  }
    }

    private fun getLogClient(b: (Boolean) -> Unit) {
        // Fast path: with an existing client and valid STS, the callback runs at once with true on
        // the caller's thread.
        if (logClient == null || !StsHelper.instance.isStsValid()) {
            synchronized(pendingCallbacks) {
                pendingCallbacks.add(b)
                // Only the first waiter starts the fetch; three calls during one fetch leave three
                // callbacks and make one request.
                if (pendingCallbacks.size > 1) return
            }
            StsHelper.instance.fetchStsInfo(object : IGetSTSInfoCallback{
                override fun onFailed(errorCode: String?, errorMsg: String?) {
                    finishFetch(false)
                }

                override fun onSucceed(stsInfoBean: STSResult.StsInfoBean?) {
                    if (stsInfoBean == null) {
                        finishFetch(false)
                        return
                    }

                    try {
                        val stsTokenCredentialProvider = StsTokenCredentialProvider(
                                stsInfoBean.accessKeyId,
                                stsInfoBean.accessKeySecret,
                                stsInfoBean.token
                        )
                        val config = ClientConfiguration()
                        config.connectionTimeout = 15 * 1000 // 连接超时，15秒
                        config.socketTimeout = 15 * 1000 // Socket超时，15秒
                        config.maxConcurrentRequest = 5 // 最大并发请求数，5个
                        config.maxErrorRetry = 2 // 失败后最大重试次数，2次

                        config.isCachable = true // 是否支持缓存
                        config.connectType =
                                ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI// 支持2G/3G/4G或WiFi环境
                        logClient = LOGClient(
                                BaseLibrary.getInstance().context,
                                endpoint,
                                stsTokenCredentialProvider,
                                config
                        )
                    } catch (e1 : NoClassDefFoundError) {
                        Logger.w("Not find the log.")
                    } catch (e2: ClassNotFoundException){
                        Logger.w("Not find the log.")
                    }

                    // Each fetch that returns credentials starts a new session before the waiters
                    // are released with true.
                    sessionId = UUIDUtils.generateUUID()
                    finishFetch(true)
                }
            })
        } else {
            b(true)
        }
    }

    private fun finishFetch(ok: Boolean) {
        // Copies and clears the list under the lock, then runs the callbacks outside it, so a
        // callback that calls getLogClient again can start a new fetch instead of blocking.
        val callbacks = synchronized(pendingCallbacks) {
            pendingCallbacks.toList().also { pendingCallbacks.clear() }
        }
        callbacks.forEach { it(ok) }
    }

    /**
     * 上报日志
     * @param topic 日志主题
     * @param type 日志类型
     * @param content 日志内容
     */
    fun upload(
        topic: LogTopic,
        type: String = "",
        content: String
    ) {
        // Returns at once; the entry is built and posted on a pool thread.
        ThreadPoolHelper.getInstance().threadExecute(Runnable {
            uploadLog(logStore, topic, type, content)
        })
    }

    fun uploadCrashLog(
            type: String = "",
            content: String
    ) {
        ThreadPoolHelper.getInstance().threadExecute(Runnable {
            uploadLog(logStore_crash, LogTopic.CRASH, type, content)
        })
    }

    /**
     * 日志上报
     * @param logStore 日志所属的 Logstore
     * @param logTopic 日志主题
     * @param type 日志类型
     * @param content 日志内容
     */
    private fun uploadLog(
            logStore: String,
            logTopic: LogTopic,
            type: String,
            content: String
    ) {
        try {
            // The block may run later, on the thread that completes the credential fetch, not on
            // this pool thread.
            getLogClient { getLogTask ->
                when (getLogTask) {
                    true -> {
                        // 将字符串内容组装到日志的contents字段中
                        val logGroup = LogGroup(logTopic.value, "Android")
                        val log = Log()
                        log.PutContent("Session Id:", sessionId)
                        log.PutContent("Account Info", RKAccountCenter.getInstance().user?.toJson())
                        log.PutContent("App Info", AppCenter.info.toString())
                        log.PutContent("Phone Info", PhoneCenter.info.toString())
                        log.PutContent("Type", type)
                        log.PutContent("Content", content)
                        log.PutContent(
                                "Current Time",
                                SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss",
                                        Locale.CHINA
                                ).format(Date())
                        )
                        logGroup.PutLog(log)

                        // Shadows the parameter, so the debug suffix applies to both stores; for
                        // example "crash" becomes "crash_dev".
                        val logStore =
                                if (AppCenter.info.debug) logStore + logStoreSuffix else logStore

                        try {
                            val request = PostLogRequest(logProject, logStore, logGroup)
                            // If logClient is still null, for instance because a class was missing
                            // while it was being built, nothing is posted and no callback fires.
                            logClient?.asyncPostLog(
                                    request,
                                    object : CompletedCallback<PostLogRequest, PostLogResult> {
                                        override fun onSuccess(
                                                request: PostLogRequest,
                                                result: PostLogResult
                                        ) {
                                            Logger.d("uploadLog - onSuccess")
                                        }

                                        override fun onFailure(
                                                request: PostLogRequest,
                                                exception: LogException
                                        ) {
                                            Logger.d("uploadLog - onFailure")
                                        }
                                    })
                        } catch (e3: LogException) {
                            Logger.w("Not find the log.")
                        }
                    }

                    // The fetch failed or returned no credentials; the entry is dropped, not
                    // retried.
                    false -> Logger.e("The log client is invalid.")
                }
            }
        } catch (e1 : NoClassDefFoundError) {
            // Covers the log SDK classes being absent at runtime; the entry is dropped.
            Logger.w("Not find the log.")
        } catch (e2: ClassNotFoundException){
            Logger.w("Not find the log.")
        }
    }


}
