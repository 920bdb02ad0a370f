/*
 * Runs a prepared OkHttp download call asynchronously and streams its body into a file, reporting
 * events to a DownloadCallback. enqueue signals onStart, enqueues the call, and on the OkHttp
 * callback thread checks cancellation and HTTP status before handing off to downloadSuccessResult,
 * which copies the body in chunks to savePath/saveFileName. Each event is posted through
 * ThreadPoolHelper when the call wants UI-thread callbacks, otherwise invoked directly on the
 * current thread. Failures go through sendFailed with a code string that is "-1", the HTTP status,
 * or a fixed tag.
 */
package com.qualerix.glass.mobileapp.lib.base.http.helper;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.callback.DownloadCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.DownloadCall;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * desc : DownloadHelper
 */
public class DownloadHelper {


    /**
     * onStart is signalled or posted before the call is enqueued; when not posted it runs on the
     * caller's thread.
     */
    public static void enqueue(final DownloadCall downloadCall, final DownloadCallback callback) {

        // callback onStart
        if (downloadCall.isCallbackOnUiThread()) {
            ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        } else {
            callback.onStart();
        }

        // OkHttp runs this callback on its dispatcher thread, not the thread that called enqueue.
        downloadCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network errors are reported with code "-1" and the exception's message, which
                // may be null.
                sendFailed(downloadCall.isCallbackOnUiThread(), "-1", e.getMessage(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // 请求取消
                    if (call.isCanceled()) {
                        Logger.w("RequestTag[" + downloadCall.getRequestTag() + "] - The request has been cancelled.");
                        response.body().close();
                        sendFailed(downloadCall.isCallbackOnUiThread(), "-1", "请求被取消", callback);
                        return;
                    }
                    // 检查请求是否成功
                    if (!response.isSuccessful()) {
                        Logger.w("RequestTag[" + downloadCall.getRequestTag() + "] - The request is failed.");
                        response.body().close();
                        sendFailed(downloadCall.isCallbackOnUiThread(), "response_str_empty", "The response is failed.", callback);
                        return;
                    }

                    downloadSuccessResult(downloadCall, response, callback);

                } catch (Exception e) {
                    // Reports the HTTP status as the code, for example "404" becomes the string
                    // "404".
                    Logger.e("RequestTag[" + downloadCall.getRequestTag() + "] - http code = " + response.code() + ", response msg : " + response.message());
                    sendFailed(downloadCall.isCallbackOnUiThread(), String.valueOf(response.code()), response.message(), callback);
                }
            }
        });
    }

    /**
     * Needs a non-empty save path and file name; otherwise the body is closed and "-1" is
     * reported.
     */
    private static void downloadSuccessResult(DownloadCall downloadCall, Response response, final DownloadCallback callback) {
        String savePath = downloadCall.getSavePath();
        final String saveFileName = downloadCall.getSaveFileName();

        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(saveFileName)) {
            response.body().close();
            sendFailed(downloadCall.isCallbackOnUiThread(), "-1", "The save path or fileName is empty.", callback);
            return;
        }

        final boolean isOnUiThread = downloadCall.isCallbackOnUiThread();

        try {
            byte[] buffer = new byte[2048];

            InputStream is = null;

            FileOutputStream fos = null;

            try {
                long current = 0;

                is = response.body().byteStream();

                // OkHttp returns -1 here when the length is unknown, and that value is passed
                // as-is to onProgress.
                final long total = response.body().contentLength();

                // 文件夹
                File dir = new File(savePath);
                if (!dir.exists()) {
                    // The mkdirs result is not checked; if the directory is still missing, the
                    // FileOutputStream constructor throws and the outer catch reports it.
                    dir.mkdirs();
                }
                // 创建文件
                final File file = new File(dir, saveFileName);
                // An existing file with the same name is truncated and overwritten.
                fos = new FileOutputStream(file);


                // Reads until -1. With a 5000-byte body and full reads, the chunks give current
                // 2048, 4096, 5000 and percent 0.4096, 0.8192, 1.0.
                while (true) {
                    int len = is.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    fos.write(buffer, 0, len);
                    current += len;

                    // Copied into a final local because the anonymous Runnable can capture only
                    // final or effectively final variables.
                    final long finalCurrent = current;
                    Logger.d("RequestTag[current: " + finalCurrent + " total:" + total);
                    if (isOnUiThread) {
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Multiplying by 1.0f forces float division; long division would
                                // give 0 until the last chunk.
                                callback.onProgress(finalCurrent * 1.0f / total, finalCurrent, total);
                            }
                        });
                    } else {
                        callback.onProgress(finalCurrent * 1.0f / total, finalCurrent, total);
                    }
                }
                // Flushes before onComplete; without a UI post, onComplete runs before the finally
                // block closes the streams.
                fos.flush();


                // 回调操作
                if (isOnUiThread) {
                    ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(file);
                        }
                    });
                } else {
                    callback.onComplete(file);
                }
            } finally {
                // 关闭资源
                try {
                    response.body().close();
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Closed in its own try block so an IOException while closing the input cannot
                // skip closing the output file.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (final Exception e) {
            // A read or write error during the copy is reported with the response's own status,
            // such as "200", and its message.
            Logger.e("RequestTag[" + downloadCall.getRequestTag() + "] - http code = " + response.code() + ", response msg : " + response.message());
            sendFailed(downloadCall.isCallbackOnUiThread(), String.valueOf(response.code()), response.message(), callback);
        }
    }

    /**
     * Posts onFailed to the UI thread when requested, otherwise calls it on the current thread.
     */
    private static void sendFailed(boolean isCallbackOnUiThread, final String code, final String message, final DownloadCallback callback) {
        if (isCallbackOnUiThread) {
            ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(code, message);
                }
            });
        } else {
            callback.onFailed(code, message);
        }
    }
}
