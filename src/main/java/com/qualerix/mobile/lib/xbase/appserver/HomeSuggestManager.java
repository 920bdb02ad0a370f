/*
 * Fetches the home suggestion categories for the signed-in user from the app server and hands them
 * to a callback. getInstance lazily creates one shared manager with double-checked locking.
 * requestHomeSuggest checks for a user id, then sends a GET to the "/v2/suggests" path under the
 * environment's app service URL, with callbacks delivered on the UI thread. A null or empty list
 * is turned into a failure with code "-1", so a success call always carries at least one category.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.home.SuggestSpeakCategories;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetHomeSuggestCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.List;

/**
 * Desc: The manager for handling home suggestion features.
 */
public class HomeSuggestManager {
    /**
     * Volatile, so a thread that sees a non-null reference outside the lock also sees a fully
     * built instance.
     */
    private volatile static HomeSuggestManager instance;

    static HomeSuggestManager getInstance() {
        if (instance == null) {
            synchronized (HomeSuggestManager.class) {
                if (instance == null) {
                    instance = new HomeSuggestManager();
                }
            }
        }
        return instance;
    }

    public void requestHomeSuggest(final IGetHomeSuggestCallback callback) {
        // Without a user id the method returns before any request is made, and the callback is
        // never called.
        if (TextUtils.isEmpty(RKAccountCenter.getInstance().getUserId())) {
            Logger.e("getHomeSuggestData accountId is empty do nothing");
            return;
        }
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2/suggests";
        HttpRequest.get()
                .url(url)
                .callbackOnUiThread()
                .build()
                .enqueue(SuggestSpeakCategories.class, new HttpCallback<List<SuggestSpeakCategories>>() {
                    @Override
                    public void onSucceed(List<SuggestSpeakCategories> suggestList) {
                        Logger.i("Get the home suggest data succeed. data = " + suggestList);
                        if (CollectionUtils.isEmpty(suggestList)) {
                            callback.onGetHomeSuggestFailed("-1", "The request data empty.");
                            return;
                        }
                        callback.onGetHomeSuggestSucceed(suggestList);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMag) {
                        Logger.e("errorCode = " + errorCode + ", ErrorMag: " + errorMag);
                        callback.onGetHomeSuggestFailed(errorCode, errorMag);
                    }
                });
    }

}
