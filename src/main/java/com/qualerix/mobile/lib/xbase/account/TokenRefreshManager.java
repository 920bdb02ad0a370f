/*
 * Serializes token refresh requests so that only one refresh runs at a time, while later requests
 * wait in a queue bounded at 100. requestRefresh enqueues a node and, if no node is current, makes
 * the queue head current and posts it on EventBus. onStartToRefresh then calls
 * RKAccountCenter.refreshToken on a background thread, and the result is announced as a
 * RefreshSucceedEvent or a RefreshFailedEvent. On success every waiting node's callback is told of
 * success and the current slot is cleared. On failure the next queued node becomes current and its
 * own refresh is started. currentNode and refreshQueue are static and shared by all calls.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.os.Handler;
import android.os.Looper;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.callback.IRefreshTokenCallback;
import com.qualerix.mobile.lib.xbase.account.event.EventRefreshNode;
import com.qualerix.mobile.lib.xbase.account.event.RefreshFailedEvent;
import com.qualerix.mobile.lib.xbase.account.event.RefreshSucceedEvent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

class TokenRefreshManager {
    private static volatile TokenRefreshManager instance = null;
    /**
     * 刷新请求队列.
     */
    private static final LinkedBlockingQueue<EventRefreshNode> refreshQueue = new LinkedBlockingQueue<>(100);
    /**
     * 当前刷新内容.
     */
    private static final AtomicReference<EventRefreshNode> currentNode = new AtomicReference<>();
    /**
     * 锁.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * 构造器.
     */
    private TokenRefreshManager() {
        // Registers for the three event types handled below; without this registration, no posted
        // node would ever start a refresh.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Double-checked locking: the volatile field and the second check inside the synchronized
     * block keep two threads from each building an instance and registering twice on EventBus.
     */
    public static TokenRefreshManager getInstance() {
        if (instance == null) {
            synchronized (TokenRefreshManager.class) {
                if (instance == null) {
                    instance = new TokenRefreshManager();
                }
            }
        }
        return instance;
    }

    /**
     * 一个Handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 向队列的尾部放入要插入的数据，并且触发调度机制.
     *
     * @param refreshToken - refreshToken.
     * @param callback     - 回调.
     */
    void requestRefresh(String refreshToken, IRefreshTokenCallback callback) {
        // offer returns false without blocking once 100 nodes are waiting. That request is failed
        // at once and never reaches the server.
        if (!refreshQueue.offer(new EventRefreshNode(refreshToken, callback))) {
            Logger.w("The refresh queue is full, so can't add it.");
            callback.onRefreshTokenFailed("-1", "REFRESH_FAILED");
            return;
        }

        Logger.d("The CurrentRefreshNode: " + currentNode.get());
        lock.lock();
        try {
            // A current node means a refresh is already in flight. The new node stays in the queue
            // and is answered when that refresh ends.
            if (currentNode.get() != null) {
                Logger.d("Now is the refresh token, so to wait.");
                return;
            }
            Logger.d("The Current refreshNode is empty ,Send the refresh message.");
            // The queue head, which is the oldest waiting node, becomes current, and it may not be
            // the node just offered.
            EventRefreshNode node = refreshQueue.poll();
            if (node != null) {
                currentNode.getAndSet(node);
                EventBus.getDefault().post(node);
            }
            Logger.d("The RefreshQueue size: " + refreshQueue.size());
        } finally {
            lock.unlock();
        }
    }

    /**
     * 开始刷新.
     *
     * @param event - 刷新事件.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStartToRefresh(EventRefreshNode event) {
        if (event == null) {
            Logger.w("The event refresh is empty ,so poll the node from the queue and refresh.");
            return;
        }

        // A node event that arrives after currentNode has been cleared is not refreshed. A failure
        // event is posted instead so that the queue keeps moving.
        if (currentNode.get() == null) {
            Logger.w("The Current RefreshNode is empty ,Send the refresh failed event.");
            EventBus.getDefault().post(new RefreshFailedEvent());
            return;
        }

        Logger.d("Start to refreshToken.");
        RKAccountCenter.getInstance().refreshToken(event.getRefreshToken(), new IRefreshTokenCallback() {
            @Override
            public void onRefreshTokenSucceed() {
                Logger.d("The refresh succeed. so send succeed messages.");
                // The current node is answered here, before the success event releases the nodes
                // still waiting.
                if (currentNode.get() != null) {
                    Logger.d("Call the is success callback.");
                    currentNode.get().getCallback().onRefreshTokenSucceed();
                }
                Logger.d("Send the refresh succeed event.");
                EventBus.getDefault().post(new RefreshSucceedEvent());
            }

            @Override
            public void onRefreshTokenFailed(String errorCode, String errorMessage) {
                Logger.w("The refresh failed.");
                if (currentNode.get() != null) {
                    Logger.w("Call the is fail callback.");
                    currentNode.get().getCallback().onRefreshTokenFailed(errorCode, errorMessage);
                }
                Logger.w("Send the refresh failed event.");
                EventBus.getDefault().post(new RefreshFailedEvent());
            }
        });
    }

    /**
     * 刷新成功回调，按先进先出的顺序回调队列中等待的刷新请求.
     *
     * @param event - 刷新成功事件
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRefreshSucceed(RefreshSucceedEvent event) {
        if (event == null) {
            Logger.w("The event message is empty, so do nothing.");
            return;
        }
        lock.lock();
        try {
            // With nobody waiting, the only step left is clearing currentNode, so the next
            // requestRefresh starts a new refresh.
            if (refreshQueue.size() < 1) {
                Logger.d("The refresh queue is empty. so do nothing.");
                currentNode.getAndSet(null);
                return;
            }
            Logger.d("The refresh succeed message is received.");
            if (currentNode.get() == null) {
                Logger.d("The current refresh node is empty. so get refresh for the queue.");
                currentNode.getAndSet(refreshQueue.poll());
            }
            //依次取出队列中等待的请求并回调，直至队列清空.
            EventRefreshNode waiting;
            // Each waiting node is answered with success on the main thread through handler, in
            // FIFO order, without a refresh of its own. For example, three waiting nodes receive
            // three onRefreshTokenSucceed calls.
            while (null != (waiting = refreshQueue.poll())) {
                final EventRefreshNode node = waiting;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("Call the is success callback.");
                        node.getCallback().onRefreshTokenSucceed();
                    }
                });
            }
            //置空，现在已经完成token的刷新.
            currentNode.getAndSet(null);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 刷新失败回调，从队列中取出下一个刷新请求并重新发起刷新.
     *
     * @param event - 刷新失败事件.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRefreshFailed(RefreshFailedEvent event) {
        if (event == null) {
            Logger.w("The event message is empty, so do nothing.");
            return;
        }

        lock.lock();
        try {
            if (refreshQueue.size() < 1) {
                Logger.d("The refresh queue is empty. so do nothing.");
                currentNode.getAndSet(null);
                return;
            }
        } finally {
            lock.unlock();
        }

        Logger.d("The refresh failure message is received.");
        // The next waiting node becomes current and gets its own refresh attempt, so one failed
        // refresh does not fail the nodes still waiting.
        currentNode.getAndSet(refreshQueue.poll());
        Logger.d("The CurrentLoginNode: " + currentNode.get());
        //如果队列中还有刷新请求，继续发起刷新.
        if (currentNode.get() != null) {
            Logger.d("The refresh failed and the RefreshQueue have some refreshNode, so send the refresh message.");
            // Posting the node re-enters onStartToRefresh on a background thread.
            EventBus.getDefault().post(currentNode.get());
            Logger.d("The RefreshQueue size: " + refreshQueue.size());
        }
    }
}
