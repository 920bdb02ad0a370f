/*
 * Stand-in for the RTC SDK's engine (com.zenrimex.cloud, not served), its file side: dealFile moves
 * a file to the RTC service (RtcService) or from it, on a thread of its own, and tells its
 * listeners on the client thread the progress as it reads and then the result; or cancels a move.
 */
package com.zenrimex.cloud;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class MtcEngine {

    public interface MtcNotifyListener {
        void onNotify(JCNotify notification);
    }

    private static final MtcEngine INSTANCE = new MtcEngine();

    private final List<MtcNotifyListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger cookies = new AtomicInteger();
    private final Map<Integer, Future<?>> moves = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "rtc-files");
        thread.setDaemon(true);
        return thread;
    });

    public static MtcEngine getInstance() {
        return INSTANCE;
    }

    public void addMtcNotifyListener(MtcNotifyListener listener) {
        listeners.add(listener);
    }

    public void removeMtcNotifyListener(MtcNotifyListener listener) {
        listeners.remove(listener);
    }

    /** Type 0 up, 1 down: started, with its cookie (also its session id); 2: the move cancelled. */
    public JCResult dealFile(JCParam.FileDeal param) {
        JCResult result = new JCResult();
        if (param.type == 2) {
            Future<?> move = moves.remove(param.sessId);
            result.succ = move != null && move.cancel(true);
            return result;
        }
        int cookie = cookies.incrementAndGet();
        moves.put(cookie, worker.submit(() -> move(param, cookie)));
        result.succ = true;
        result.cookie = cookie;
        result.longValue = cookie;
        return result;
    }

    private void move(JCParam.FileDeal param, int cookie) {
        boolean up = param.type == 0;
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        try {
            byte[] stored = up ? null : RtcService.get().readFile(param.uri);
            if (!up && stored == null) {
                throw new IOException("no file at " + param.uri);
            }
            long size = up ? JCUtils.getFileSize(param.path) : stored.length;
            try (InputStream in = up ? new FileInputStream(param.path) : new ByteArrayInputStream(stored);
                 OutputStream out = up ? kept : new FileOutputStream(param.path)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (Thread.interrupted()) {
                        throw new InterruptedIOException();
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    JCNotify progress = notification(cookie, JCNotify.StorageNotify.PROGRESS);
                    progress.storageNotify.storageProgress.progress = (int) (done * 100 / Math.max(1, size));
                    tell(progress);
                }
            }
            JCNotify ok = notification(cookie, up ? JCNotify.StorageNotify.SEND_OK : JCNotify.StorageNotify.RECEIVE_OK);
            if (up) {
                ok.storageNotify.sendOk.uri = RtcService.get().storeFile(kept.toByteArray(), param.expireTime);
                ok.storageNotify.sendOk.fileSize = size;
            }
            tell(ok);
        } catch (InterruptedIOException e) {
            // cancelled: the canceller tells its own
        } catch (IOException e) {
            tell(notification(cookie, up ? JCNotify.StorageNotify.SEND_FAIL : JCNotify.StorageNotify.RECEIVE_FAIL));
        } finally {
            moves.remove(cookie);
        }
    }

    private static JCNotify notification(int cookie, int storageType) {
        JCNotify notification = new JCNotify();
        notification.type = JCNotify.STORAGE;
        notification.cookie = cookie;
        notification.storageNotify.type = storageType;
        return notification;
    }

    private void tell(JCNotify notification) {
        JCClientThreadImpl.getInstance().post(() -> {
            for (MtcNotifyListener listener : listeners) {
                listener.onNotify(notification);
            }
        });
    }
}
