/*
 * Installs itself as the process-wide uncaught exception handler. On a crash it prints the stack
 * trace, then either hands it to LogCenter's crash upload or, when AppCenter reports a debug
 * build, gathers app and phone info and appends a timestamped report to a file under external
 * storage. It then waits one second and passes the exception on to the handler that was registered
 * before install(). Nothing happens until install() is called on the lazily created singleton.
 */
package com.qualerix.mobile.lib.xbase.log

import android.os.Environment
import android.os.SystemClock
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper
import com.qualerix.mobile.lib.xbase.app.AppCenter
import com.qualerix.mobile.lib.xbase.phone.PhoneCenter
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @file CrashHandler
 * @brief 全局异常管理者
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    /**
     * Handler that was registered when install() ran; if it is null, the crash is not passed on.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    private val infos: HashMap<String, String> = HashMap()
    /**
     * Second-resolution stamp for the file name; the pattern has no colons, so it is valid in a
     * path.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA)

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CrashHandler()
        }
    }

    /**
     * External storage root plus "qualerix/", with a trailing separator so a file name can be
     * appended directly.
     */
    private fun getLogDir(): String = Environment.getExternalStorageDirectory()
            .absolutePath + File.separator + "qualerix" + File.separator

    /**
     * 安装
     */
    fun install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        handleException(ex)
        // Gives the upload queued on the thread pool a moment to run before control goes to the
        // earlier handler.
        SystemClock.sleep(1000L)
        defaultHandler?.uncaughtException(thread, ex)
    }

    private fun handleException(e: Throwable?) {
        if (e == null) return
        ThreadPoolHelper.getInstance().threadExecute(Runnable { })
        e.printStackTrace()
        if (!AppCenter.info.debug) {
            uploadCrash(e)
        } else {
            collectInfos()
            saveCrashLog(e)
        }

    }

    private fun collectInfos() {
        infos["AppInfo"] = AppCenter.info.toString()
        infos["PhoneInfo"] = PhoneCenter.info.toString()
    }

    private fun uploadCrash(e: Throwable) {
        LogCenter.instance.uploadCrashLog(content = getStackTrace(e))
    }

    private fun saveCrashLog(e: Throwable) {
        val sb = StringBuffer().apply {
            append("\r\n" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()) + "\n")
            for ((key, value) in infos) {
                append("$key=$value\n")
            }
            append(getStackTrace(e))
        }.toString()
        writeToFile(sb)
    }

    /**
     * Prints the throwable and then each cause in its chain, so nested causes appear again after
     * the "Caused by" sections printStackTrace already writes.
     */
    private fun getStackTrace(e: Throwable): String {
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        e.printStackTrace(printWriter)
        var cause: Throwable? = e.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        printWriter.flush()
        printWriter.close()
        return writer.toString()
    }

    private fun writeToFile(crashLog: String): String {
        val fileName = "qualerix_crash_${dateFormat.format(Date())}.log"
        try {
            val logDir = getLogDir()
            val dir = File(logDir).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
            // Opens in append mode, so two crashes stamped with the same second share one file.
            val fos = FileOutputStream(logDir + fileName, true)
            fos.write(crashLog.toByteArray(Charsets.UTF_8))
            fos.flush()
            fos.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return fileName
    }

}
