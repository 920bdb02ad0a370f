/*
 * Callbacks that ActionPopWindow calls from its buttons; onActionSelectAll fires only when the
 * user taps the checkbox.
 */
package com.qualerix.glass.mobileapp.filemanager.view;

/**
 * Description:  操作弹窗消息回调<br/>
 */

public interface IActionPopWindlowListen {
  void onActionDelete();
  void onActionDownload();
  void onActionSelectAll(boolean isSelect);
  void onActionUpload();
  void onActionHelp();
}
