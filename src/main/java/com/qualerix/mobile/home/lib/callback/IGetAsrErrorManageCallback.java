package com.qualerix.mobile.home.lib.callback;

/**
 * ASR 纠错修改/删除回调，由 SDKVuiManager 交给 RKHomeManager.updateAsrError / deleteAsrError。
 * No code in the tree calls or overrides a method of it yet; RKHomeManager, which reports through it,
 * is not in the tree, so its methods are left to be added with RKHomeManager.
 */
public interface IGetAsrErrorManageCallback {
}
