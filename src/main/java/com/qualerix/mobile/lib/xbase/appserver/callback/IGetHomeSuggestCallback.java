/*
 * Result of the home suggestion request: the list of suggestion categories on success, or an error
 * code and message on failure.
 */
package com.qualerix.mobile.lib.xbase.appserver.callback;

import com.qualerix.mobile.lib.entity.bean.home.SuggestSpeakCategories;

import java.util.List;

/**
 * 首页推荐说法结果回调，成功时列表至少有一项
 */
public interface IGetHomeSuggestCallback {

    void onGetHomeSuggestSucceed(List<SuggestSpeakCategories> suggestList);

    void onGetHomeSuggestFailed(String errorCode, String errorMsg);
}
