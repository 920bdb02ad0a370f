/*
 * Runs a download call through OkHttp and streams a successful response body into a file,
 * reporting start, progress, completion or failure to a DownloadCallback. enqueue fires onStart,
 * then enqueues the call; onResponse screens out cancelled and non-2xx responses before
 * downloadSuccessResult writes the file. Each callback takes the same route: when the call asks
 * for UI-thread callbacks it is posted through ThreadPoolHelper, otherwise it runs on the current
 * thread, which after onStart is OkHttp's worker thread.
 */
package com.qualerix.mobile.lib.base.http.helper;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.callback.DownloadCallback;
import com.qualerix.mobile.lib.base.http.request.DownloadCall;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadHelper {

    public static void enqueue(final DownloadCall downloadCall, final DownloadCallback callback) {
        // onStart is delivered before the call is enqueued, so an inline onStart completes before
        // any network result can arrive.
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

        downloadCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures without an HTTP response are reported with the code "-1" and the
                // exception message.
                sendFailed(downloadCall.isCallbackOnUiThread(), "-1", e.getMessage(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A call cancelled after its response arrived is still reported as a failure
                    // with code "-1", and the response is closed here because nothing else will
                    // read it.
                    if (call.isCanceled()) {
                        Logger.w("RequestTag[" + downloadCall.getRequestTag() + "] - The request has been cancelled.");
                        sendFailed(downloadCall.isCallbackOnUiThread(), "-1", "请求被取消", callback);
                        response.close();
                        return;
                    }

                    // isSuccessful accepts codes 200 to 299; anything else is reported with the
                    // fixed code "response_str_empty" rather than the HTTP code.
                    if (!response.isSuccessful())    //在子线程
                    {
                        Logger.w("RequestTag[" + downloadCall.getRequestTag() + "] - The request is failed.");
                        sendFailed(downloadCall.isCallbackOnUiThread(), "response_str_empty", "The response is failed.", callback);
                        response.close();
                        return;
                    }
                    downloadSuccessResult(downloadCall, response, callback);
                } catch (Exception e) {
                    // Reached only when the checks above throw, because downloadSuccessResult
                    // catches its own exceptions.
                    Logger.e("RequestTag[" + downloadCall.getRequestTag() + "] - http code = " + response.code() + ", response msg : " + response.message());
                    sendFailed(downloadCall.isCallbackOnUiThread(), String.valueOf(response.code()), response.message(), callback);
                }
            }
        });
    }

    /**
     * Needs both a save directory and a file name; missing directories are created, an existing
     * file of the same name is overwritten, and the body is copied through a 2048-byte buffer.
     */
    private static void downloadSuccessResult(final DownloadCall downloadCall, Response response, final DownloadCallback callback) {
        String savePath = downloadCall.getSavePath();
        String saveFileName = downloadCall.getSaveFileName();

        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(saveFileName)) {
            sendFailed(downloadCall.isCallbackOnUiThread(), "-1", "The save path or fileName is empty.", callback);
            response.close();
            return;
        }

        try {
            InputStream is = null;
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                final long total = response.body().contentLength();
                long current = 0;
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                final File saveFile = new File(file, saveFileName);

                fos = new FileOutputStream(saveFile);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    // The running total goes into a final local so each posted Runnable sees the
                    // count for its own chunk: for a 5000-byte body read as 2048, 2048 and 904
                    // bytes, progress reports 2048, 4096 and 5000, fractions about 0.41, 0.82 and
                    // 1.0.
                    final long finalCurrent = current + len;
                    Logger.d("RequestTag[current: " + finalCurrent + " total:" + total);
                    if (downloadCall.isCallbackOnUiThread()) {
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress((finalCurrent * 1.0f) / total, finalCurrent, total);
                            }
                        });
                    } else {
                        callback.onProgress((finalCurrent * 1.0f) / total, finalCurrent, total);
                    }
                    current = finalCurrent;
                }
                fos.flush();
                if (downloadCall.isCallbackOnUiThread()) {
                    ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(saveFile);
                        }
                    });
                } else {
                    callback.onComplete(saveFile);
                }
            } finally {
                // Body and input stream are closed in their own try so an IOException there still
                // lets the file stream close below.
                try {
                    response.body().close();
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any exception from writing, including one thrown by a callback run inline, becomes
            // onFailed with the HTTP code and message even though the response succeeded.
            Logger.e("RequestTag[" + downloadCall.getRequestTag() + "] - http code = " + response.code() + ", response msg : " + response.message());
            sendFailed(downloadCall.isCallbackOnUiThread(), String.valueOf(response.code()), response.message(), callback);
        }
    }

    /**
     * Sole place that picks the delivery thread for onFailed, using the same rule as the other
     * callbacks.
     */
    private static void sendFailed(boolean isCallbackOnUiThread, final String errorCode, final String errorMsg, final DownloadCallback callback) {
        if (isCallbackOnUiThread) {
            ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(errorCode, errorMsg);
                }
            });
        } else {
            callback.onFailed(errorCode, errorMsg);
        }
    }

}
