package com.qualerix.mobile.home.lib.callback;

/**
 * 用户卡片列表回调，由 SDKVuiManager.getCardList 交给 RKHomeManager.getCardListFromServer。
 * No code in the tree calls or overrides a method of it yet; RKHomeManager, which reports through it,
 * is not in the tree, so its methods are left to be added with RKHomeManager.
 */
public interface IGetCardsCallback {
}
