package com.qualerix.mobile.home.lib.callback;

/**
 * ASR 纠错新建/查询回调，由 SDKVuiManager 交给 RKHomeManager.createAsrError / findAsrError。
 * No code in the tree calls or overrides a method of it yet; RKHomeManager, which reports through it,
 * is not in the tree, so its methods are left to be added with RKHomeManager.
 */
public interface IGetAsrErrorCallback {
}
