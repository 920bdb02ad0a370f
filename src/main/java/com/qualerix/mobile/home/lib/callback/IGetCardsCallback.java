package com.qualerix.mobile.home.lib.callback;

/**
 * 用户卡片列表回调，由 SDKVuiManager.getCardList 交给 RKHomeManager.getCardListFromServer:
 * the cards as the app service gives them (JSON).
 */
public interface IGetCardsCallback {

    void onSucceed(String cards);

    void onFailed(String errorCode, String errorMsg);
}
