/*
 * Wraps a native matrix object behind a long handle. The class loads the native library once,
 * creates the object on construction and passes frame bytes to it through set or setWithRoi. The
 * object is released through Destroy or finalization.
 */
package com.qualerix.citrus.utils;

import android.util.Log;

public class CMat {

    static {
        System.loadLibrary("CitrusFaceLib");
        Log.i("CMAT", "load CitrusFaceLib lib success");
    }
    private static native long ICreate();
    private static native byte IDestroy(long CMatInst);
    private static native byte ISet(long CMatInst, byte[] data, int w, int h, int size, int format, byte r);
    private static native byte ISetRoi(long CMatInst, byte[] data, int w, int h, int size, int format, byte r, float x, float y, float w_ratio, float h_ratio);
    private long inst;

    public CMat() { inst = this.ICreate();}
    /**
     * Clears inst before the native release, so a second call, including the one from finalize
     * after an explicit Destroy, returns 0 without releasing again.
     */
    public byte Destroy() {
        long h = inst;
        inst = 0;
        return h != 0 ? IDestroy(h) : 0;
    }
    /**
     * Returns the raw native handle, which is 0 after Destroy.
     */
    public long getPtr() {return inst;}
    public byte set(byte[] data, int w, int h, int size, int format, byte r){
        return ISet(inst, data, w, h, size, format, r);
    }
    public byte setWithRoi(byte[] data, int w, int h, int size, int format, byte r, float x, float y, float w_ratio, float h_ratio){
        return ISetRoi(inst, data, w,h, size, format, r, x, y, w_ratio, h_ratio);
    }

    @Override
    protected void finalize() throws Throwable {
        Destroy();
        super.finalize();
    }
}
