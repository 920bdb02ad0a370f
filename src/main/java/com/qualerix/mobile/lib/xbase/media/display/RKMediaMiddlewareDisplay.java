/*
 * Sends media-middleware requests to the cloud gateway and turns each reply into a callback
 * result. Each public method builds a JSON body with CloudRequestHelper, posts it asynchronously,
 * and reports either the unwrapped payload through onSucceed or an error code and message through
 * onFailed. The home, list and detail requests share generateRequestStr, which signs the body; the
 * skill list request builds its own body and does not sign it. Home, list and detail replies
 * arrive as a MediaWareResponse whose response string is parsed a second time into a typed
 * wrapper, which must report success and carry data. The class keeps no state besides its lazily
 * created single instance, so calls may come in any order.
 */
package com.qualerix.mobile.lib.xbase.media.display;

import android.net.Uri;
import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareDetailData;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareHomeData;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareListData;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareResponse;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareSkillListData;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaHomeDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaListDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaWareDetailDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaWareSkillListCallback;

import java.util.HashMap;

public class RKMediaMiddlewareDisplay {

    /**
     * Private so that getInstance is the only way to obtain an object of this class.
     */
    private RKMediaMiddlewareDisplay() {}

    /**
     * Volatile so that a thread reading a non-null reference in the unlocked first check sees a
     * fully constructed object.
     */
    private static volatile RKMediaMiddlewareDisplay instance;

    public static RKMediaMiddlewareDisplay getInstance() {
        // Double-checked locking: the first check skips the lock once the instance exists, and the
        // second check, inside the lock, stops two threads that both saw null from each creating
        // an instance.
        if (instance == null) {
            synchronized (RKMediaMiddlewareDisplay.class) {
                if (instance == null) {
                    instance = new RKMediaMiddlewareDisplay();
                }
            }
        }
        return instance;
    }

    /**
     * 获取可使用的技能列表
     * intent=resource
     */
    public void requestSkillListIntent(final IMediaWareSkillListCallback callback) {
        // This body carries only the resource intent and the media-middle params, and it is not
        // built through generateRequestStr, so it has no skill id, domain or signature.
        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("resource")
                .addMediaMiddleParams()
                .build().toJsonStr();
        ((PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Media_Middleware_Api.GET_SKILL))
                .jsonStr(requestJson)
                .build()
                .enqueue(MediaWareSkillListData.class, new HttpCallback<MediaWareSkillListData>() {
                    @Override
                    public void onSucceed(MediaWareSkillListData response) {
                        // Success needs a status code equal to OK ignoring case, so ok and Ok also
                        // pass, plus non-null skill info; anything else, including a null
                        // response, becomes failure -1.
                        if (response == null
                                || response.getStatusResponse() == null
                                || response.getStatusResponse().getCode() == null
                                || !"OK".equals(response.getStatusResponse().getCode().toUpperCase())
                                || response.getSkillInfo() == null) {
                            if (callback != null) {
                                callback.onFailed("-1", "response data is invalid or failed");
                            }
                        } else {
                            Logger.d("requestHomeIntent success, response data = " + response);
                            if (callback != null) {
                                callback.onSucceed(response.getSkillInfo());
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("requestHomeIntent failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 获取首页信息
     * intent=home
     */
    public void requestHomeIntent(String skillId, final IGetMediaHomeDataCallBack callback) {

        // Only skillId is checked; a null or empty value fails at once with -1 and no request is
        // sent.
        if (TextUtils.isEmpty(skillId)) {
            callback.onFailed("-1", "skillId or id is empty");
            return;
        }

        ((PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Media_Middleware_Api.MEDIA_DISPLAY))
                .jsonStr(generateRequestStr(skillId, null, "home"))
                .build()
                .enqueue(MediaWareResponse.class, new HttpCallback<MediaWareResponse>() {
                    @Override
                    public void onSucceed(MediaWareResponse response) {
                        // An absent reply or an empty inner response string is reported as -1
                        // before any parsing is tried.
                        if (response == null
                                || TextUtils.isEmpty(response.getResponse())) {
                            if (callback != null) {
                                callback.onFailed("-1", "response is empty");
                            }
                        } else {
                            Logger.d("requestHomeIntent success, response data = " + response);
                            // The inner string is parsed with JSONHelper, and only a parsed object
                            // that reports success and has non-null data reaches onSucceed; a null
                            // parse result, isSuccess false or null data all give -1.
                            MediaWareHomeData homeData = JSONHelper.fromJson(response.getResponse(), MediaWareHomeData.class);
                            if (homeData == null
                                    || !homeData.isSuccess()
                                    || homeData.getData() == null) {
                                if (callback != null) {
                                    callback.onFailed("-1", "homeData is empty or failed");
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSucceed(homeData.getData());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("requestHomeIntent failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 更多列表信息
     * intent取自linkUrl的intent参数，缺省为list
     */
    public void requestListIntentByLinkUrl(String skillId, String id, String linkUrl, int startIndex, int endIndex,
                                           String extend, IGetMediaListDataCallBack callBack) {
        // These required-field checks also run in requestListIntent; doing them here makes a bad
        // call fail before linkUrl is parsed.
        if (TextUtils.isEmpty(skillId)) {
            callBack.onFailed("-1", "skillId is empty");
            return;
        }

        if (TextUtils.isEmpty(id)) {
            callBack.onFailed("-1", "groupId is empty");
            return;
        }

        // Intent choice: an empty linkUrl, or a linkUrl whose query has no non-empty intent
        // parameter, sends list, while a linkUrl with intent=album in its query sends album.
        if (TextUtils.isEmpty(linkUrl)) {
            requestListIntent(skillId, id, "list", startIndex, endIndex, extend, callBack);
            return;
        }

        Uri uri = Uri.parse(linkUrl);
        // Uri.getQueryParameter returns the decoded value, or null when the parameter is missing,
        // and TextUtils.isEmpty treats null as empty.
        String intent = uri.getQueryParameter("intent");
        if (TextUtils.isEmpty(intent)) {
            requestListIntent(skillId, id, "list", startIndex, endIndex, extend, callBack);
            return;
        }

        requestListIntent(skillId, id, intent, startIndex, endIndex, extend, callBack);
    }

    /**
     * 更多列表信息
     * intent缺省为list
     */
    public void requestListIntent(String skillId, String id, String intent, int startIndex, int endIndex,
                                  String extend, IGetMediaListDataCallBack callBack) {
        if (TextUtils.isEmpty(skillId)) {
            callBack.onFailed("-1", "skillId is empty");
            return;
        }
        if (TextUtils.isEmpty(id)) {
            callBack.onFailed("-1", "groupId is empty");
            return;
        }

        // A null or empty intent defaults to list, so callers may pass null.
        if (TextUtils.isEmpty(intent)) {
            intent = "list";
        }

        // The business params go under these four keys, and extend is put even when it is null. No
        // range check is made on the indexes here, unlike requestDetailIntent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("startIndex", startIndex);
        map.put("endIndex", endIndex);
        map.put("extend", extend);

        ((PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Media_Middleware_Api.MEDIA_DISPLAY))
                .jsonStr(generateRequestStr(skillId, map, intent))
                .build()
                .enqueue(MediaWareResponse.class, new HttpCallback<MediaWareResponse>() {
                    @Override
                    public void onSucceed(MediaWareResponse response) {
                        Logger.d("requestListIntent success, response data = " + response);
                        if (response == null
                                || TextUtils.isEmpty(response.getResponse())) {
                            if (callBack != null) {
                                callBack.onFailed("-1", "response is empty");
                            }
                        } else {
                            // The inner response is parsed into MediaWareListData, and a null
                            // parse result, isSuccess false or null data all give -1.
                            MediaWareListData listData = JSONHelper.fromJson(response.getResponse(), MediaWareListData.class);
                            if (listData == null
                                    || !listData.isSuccess()
                                    || listData.getData() == null) {
                                if (callBack != null) {
                                    callBack.onFailed("-1", "listData is empty or failed");
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onSucceed(listData.getData());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("requestListIntent failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        if (callBack != null) {
                            callBack.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 列表详情内容
     * intent=detail
     */
    public void requestDetailIntent(String skillId, String id, int startIndex, int endIndex, String order, String extend, final IGetMediaWareDetailDataCallBack callBack) {

        // Negative or reversed ranges are rejected before any request is built: 0..19 and 5..5
        // pass, while 5..3 or -1..4 fail with -1. The callback may be null on this path.
        if (startIndex < 0 || endIndex < 0 || endIndex < startIndex) {
            Logger.e("RKMediaDisplayV3 getMediaDetailData index is illegal startIndex=" + startIndex + " endIndex=" + endIndex);
            if (callBack != null) {
                callBack.onFailed("-1", "index is illegal");
            }
            return;
        }

        // A raw HashMap holds the paging range, id, extend and order, and it is passed as the
        // business params of the detail request.
        HashMap bodyMap = new HashMap();
        bodyMap.put("startIndex", startIndex);
        bodyMap.put("endIndex", endIndex);
        bodyMap.put("id", id);
        bodyMap.put("extend", extend);
        bodyMap.put("order", order);

        ((PostRequest) ((PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Media_Middleware_Api.MEDIA_DISPLAY))
                .param("version", "3.0.0"))
                .jsonStr(generateRequestStr(skillId, bodyMap, "detail"))
                .callbackOnUiThread()
                .build()
                .enqueue(MediaWareResponse.class, new HttpCallback<MediaWareResponse>() {
                    // Only this request adds a version parameter of 3.0.0 and calls
                    // callbackOnUiThread; the other methods do not request it.
                    @Override
                    public void onSucceed(MediaWareResponse response) {
                        if (response == null
                                || TextUtils.isEmpty(response.getResponse())) {
                            if (callBack != null) {
                                callBack.onFailed("-1", "response is empty");
                            }
                        } else {
                            // The inner string is parsed into MediaWareDetailData, and only a
                            // successful wrapper with non-null data is handed to onSucceed.
                            MediaWareDetailData mediaDetailWareData = JSONHelper.fromJson(response.getResponse(), MediaWareDetailData.class);
                            if (mediaDetailWareData == null
                                    || !mediaDetailWareData.isSuccess()
                                    || mediaDetailWareData.getData() == null) {
                                if (callBack != null) {
                                    callBack.onFailed("-1", "mediaWareDetailData is empty or failed");
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onSucceed(mediaDetailWareData.getData());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Errors here are logged at error level, unlike the debug logs in the
                        // other methods, and then passed through unchanged.
                        Logger.e("RKMediaDisplayV3 getMediaDetailData errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        if (callBack != null) {
                            callBack.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Builds the signed body shared by the home, list and detail requests from a fixed domain, the
     * skill id, the intent, the business params (null for home) and the media-ware common params.
     * sign() is called on the built request before it is serialized with toJsonStr.
     */
    private String generateRequestStr(String skillId, HashMap<String, Object> businessParam, String intent) {
        return new CloudRequestHelper.Builder()
                .setDomain("com.qualerix.cas.ximalaya")
                .setSkillId(skillId)
                .setIntent(intent)
                .setBusinessParams(businessParam)
                .addMediaWareCommonParams()
                .build()
                .sign()
                .toJsonStr();
    }
}
