/*
 * Measures elapsed milliseconds with SystemClock.elapsedRealtime. It offers one static stopwatch
 * shared by all callers and a per-instance stopwatch for independent timings. Each start call must
 * come before its matching end call.
 */
package com.qualerix.facelib.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * Face 性能监测
 */
public class FaceTrack {
    private static final String TAG = FaceTrack.class.getSimpleName();
    private static final boolean enable = true;

    /**
     * One start time is shared by all static callers, so a later gStartTrack replaces the earlier
     * one; from the initial 0, gEndTrack returns the time since boot.
     */
    private static long gTrackTime = 0;

    public static void gStartTrack(){
        if(enable){
            gTrackTime = SystemClock.elapsedRealtime();
        }
    }

    public static long gEndTrack(){
        if(enable){
            return SystemClock.elapsedRealtime()-gTrackTime;
        }
        return 0;
    }

    public static void gEndTrackLog(){
        if(enable){
            long tt = gEndTrack();
            // The time is logged at error level with seconds as ms/1000, e.g. 1500 ms becomes 1.5
            // s.
            Log.e(TAG,"facetrack ms:"+tt+" s:"+(tt/1000.0f));
        }
    }

    private  long lTrackTime = 0;
    public  void lStartTrack(){
        if(enable){
            lTrackTime = SystemClock.elapsedRealtime();
        }
    }

    public  long lEndTrack(){
        if(enable){
            return SystemClock.elapsedRealtime()-lTrackTime;
        }
        return 0;
    }

    public FaceTrack() {
    }
}
