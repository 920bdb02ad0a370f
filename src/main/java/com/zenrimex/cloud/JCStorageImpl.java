/*
 * Manages file uploads and downloads through a native messaging engine and reports their progress
 * to registered callbacks. uploadFile and downloadFile check the client state, start a transfer
 * with dealFile, and record the item under the returned cookie. onNotify looks items up by that
 * cookie to report progress or an end result, then forgets finished items. Callbacks run on the
 * client thread via post. State 1 marks a started or progressing transfer, 2 and 3 an ended one, 3
 * also a failed dealFile, and 4 a cancel.
 */
package com.zenrimex.cloud;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class JCStorageImpl extends JCStorage implements MtcEngine.MtcNotifyListener, JCClientCallback {
    static final String TAG = JCStorageImpl.class.getSimpleName();
    /**
     * Listeners to notify. The constructor requires a first one, and addCallback and
     * removeCallback change the list.
     */
    private List<JCStorageCallback> mCallbacks = new ArrayList<>();
    private JCClient mClient;
    /**
     * Transfers still awaited, keyed by dealFile's cookie. An entry leaves when an ending
     * notification arrives or a cancel is refused.
     */
    private SparseArray<JCStorageItem> mItems = new SparseArray<>();

    /**
     * Registers with both the client and the engine for notifications; destroyObj undoes both
     * registrations.
     */
    JCStorageImpl(JCClient client, JCStorageCallback callback) {
        if (callback == null) {
            throw new RuntimeException("JCStorage callback cannot be null!");
        }
        mCallbacks.add(callback);
        mClient = client;
        mClient.addCallback(this);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    @Override
    protected void destroyObj() {
        // Sets mClient to null, so a later uploadFile or downloadFile throws NullPointerException
        // on getState.
        mCallbacks.clear();
        mClient.removeCallback(this);
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mClient = null;
    }

    @Override
    public JCStorageItem uploadFile(String path) {
        if (mClient.getState() != 3) {
            JCLog.error(TAG, "uploadFile not login");
            return null;
        }

        if (!JCUtils.isFileExist(path)) {
            JCLog.error(TAG, "uploadFile 文件不存在");
            return null;
        }

        if (JCUtils.getFileSize(path) > 100 * 1024 * 1024) {
            JCLog.error(TAG, "uploadFile 文件大小超过限制");
            return null;
        }

        JCStorageItem item = new JCStorageItem();
        item.fileId = UUID.randomUUID().toString();
        item.direction = 0;
        item.path = path;
        JCParam.FileDeal param = new JCParam.FileDeal();
        param.type = 0;
        param.path = path;
        // 文件默认保留时间为7天
        param.expireTime = 7 * 24 * 3600;
        JCResult result = MtcEngine.getInstance().dealFile(param);
        if (result.succ) {
            JCLog.info(TAG, "uploadFile");
            item.state = 1;
            // The session id arrives as a long and is narrowed to int for later cancel calls.
            item.sessId = (int) result.longValue;
            item.cookie = result.cookie;
            mItems.put(result.cookie, item);
        } else {
            item.state = 3;
        }
        notifyFileUpdate(item);
        return item;
    }

    @Override
    public JCStorageItem downloadFile(String uri, String path) {
        if (mClient.getState() != 3) {
            JCLog.error(TAG, "uploadFile not login");
            return null;
        }

        JCStorageItem item = new JCStorageItem();
        item.fileId = UUID.randomUUID().toString();
        item.direction = 1;
        item.uri = uri;
        item.path = path;
        JCParam.FileDeal param = new JCParam.FileDeal();
        param.type = 1;
        param.uri = uri;
        param.path = path;
        JCResult result = MtcEngine.getInstance().dealFile(param);
        if (result.succ) {
            JCLog.info(TAG, "downloadFile");
            item.state = 1;
            item.sessId = (int) result.longValue;
            item.cookie = result.cookie;
            mItems.put(result.cookie, item);
        } else {
            item.state = 3;
        }
        notifyFileUpdate(item);
        return item;
    }

    @Override
    public boolean cancelFile(JCStorageItem item) {
        if (item.state <= 1) {
            JCParam.FileDeal param = new JCParam.FileDeal();
            param.type = 2;
            param.sessId = item.sessId;
            JCResult result = MtcEngine.getInstance().dealFile(param);
            if (result.succ) {
                JCLog.info(TAG, "文件取消成功");
                item.state = 4;
                notifyFileUpdate(item);
                return true;
            } else {
                JCLog.info(TAG, "文件取消失败");
            }
        } else {
            JCLog.error(TAG, "文件无法取消");
            removeFileItem(item.cookie);
        }
        return false;
    }

    @Override
    public void onNotify(JCNotify notification) {
        if (notification.type != 4) {
            return;
        }

        if (notification.storageNotify.type == 2 ||
                notification.storageNotify.type == 4) {
            JCStorageItem item = getStorageItem(notification.cookie);
            if (item != null) {
                item.state = 2;
                if (notification.storageNotify.type == 2) {
                    item.uri = notification.storageNotify.sendOk.uri;
                    item.fileSize = notification.storageNotify.sendOk.fileSize;
                }
                notifyFileResult(item);
                removeFileItem(notification.cookie);
            }
        } else if (notification.storageNotify.type == 3 ||
                notification.storageNotify.type == 5) {
            JCStorageItem item = getStorageItem(notification.cookie);
            if (item != null) {
                item.state = 3;
                notifyFileResult(item);
                removeFileItem(notification.cookie);
            }
        } else if (notification.storageNotify.type == 1) {
            JCStorageItem item = getStorageItem(notification.cookie);
            if (item != null) {
                item.state = 1;
                item.progress = notification.storageNotify.storageProgress.progress;
                notifyFileUpdate(item);
            }
        }
    }

    @Override
    public void onClientStateChange(int oldState, int newState) {

    }

    @Override
    public void onLogin(boolean success, int reason) {

    }

    @Override
    public void onLogout(int reason) {

    }

    /**
     * Callbacks run later on the client thread. The item object is shared, so by then its fields
     * may already reflect a newer notification.
     */
    private void notifyFileUpdate(final JCStorageItem item) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "文件状态更新");
                for (JCStorageCallback callback : mCallbacks) {
                    callback.onFileUpdate(item);
                }
            }
        });
    }

    private void notifyFileResult(final JCStorageItem item) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "文件传输结果更新");
                for (JCStorageCallback callback : mCallbacks) {
                    callback.onFileResult(item);
                }
            }
        });
    }

    /**
     * Logs and returns null for a cookie not in mItems.
     */
    private JCStorageItem getStorageItem(int cookie) {
        JCStorageItem item = mItems.get(cookie);
        if (item == null) {
            JCLog.error(TAG, "未找到该文件传输");
        }
        return item;
    }

    private void removeFileItem(int cookie) {
        mItems.remove(cookie);
    }

    @Override
    protected void addCallback(JCStorageCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void removeCallback(JCStorageCallback callback) {
        mCallbacks.remove(callback);
    }
}
