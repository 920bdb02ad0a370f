/*
 * Wraps a native face search index by its handle. The constructor creates the index, and Reset
 * configures it with a dimension, a maximum count and a metric type. Add, AddWithFeat and Update
 * insert or change entries tagged with an info string; BuildIndex, Save and Load manage the index,
 * and Search returns pairs of info string and float for a face. Most wrappers catch exceptions,
 * report the message to the listener and return 1 or null, but Reset, Add, Load and Destroy let
 * exceptions propagate.
 */
package com.qualerix.facelib.citrusfacesdk;

import android.util.Log;
import android.util.Pair;

import java.util.List;

public class SearchEngineFace {
    private static final String TAG = "SearchEngineFace";

    static {
        // Loads facejni itself, so this class works whether or not CitrusFaceEngine was loaded
        // first; a repeated load is a no-op.
        System.loadLibrary("facejni");
    }

    private long inst;
    private OnCrashListener onCrashListener;

    private static native long ICreate();

    private static native byte IDestroy(long inst);

    private static native byte IReset(long inst, int dimension, int maxNum, int metrics_type);

    private static native byte IAdd(long inst, long face, String info);

    private static native byte IAddWithFeat(long inst, float[] feat, String info);

    private static native List<Pair<String, Float>> ISearch(long inst, long face, int count, int option);

    private static native List<Pair<String, Float>> ISearchWithFeat(long inst, Feat feat, int count, int option);

    private static native byte IBuildIndex(long inst);

    private static native byte ISave(long inst, String path);

    private static native byte ILoad(long inst, String path);

    private static native byte IUpdate(long inst, long face, String info);

    public SearchEngineFace() {
        inst = ICreate();
        // A failed creation is only logged; the object is still constructed and holds -1.
        if (inst == -1) {
            Log.e(TAG, "sdk outTime!!!!");
        }
    }

    public byte Destroy() {
        return IDestroy(inst);
    }

    public byte Reset(int dimension, int maxNum, int metrics_type) {
        return IReset(inst, dimension, maxNum, metrics_type);
    }

    public byte Add(Face face, String info) {
        // Logs the raw handle before adding; any exception from IAdd reaches the caller.
        Log.d(TAG, "faceptr: " + face.getPtr());
        return IAdd(inst, face.getPtr(), info);
    }

    public byte AddWithFeat(Feat feat, String info) {
        try {
            // Reads the feature field directly, so a null feat throws inside the try and is
            // reported to the listener, with 1 returned.
            return IAddWithFeat(inst, feat.feature, info);
        } catch (Exception e) {
            if (this.onCrashListener != null) {
                this.onCrashListener.onCrash(e.getMessage());
            }
            return 1;
        }
    }

    public List<Pair<String, Float>> Search(Face face, int count, int option) {
        try {
            // Returns null on failure, which the caller must tell apart from an empty result list.
            return ISearch(inst, face.getPtr(), count, option);
        } catch (Exception e) {
            if (this.onCrashListener != null) {
                this.onCrashListener.onCrash(e.getMessage());
            }
            return null;
        }
    }

    public byte BuildIndex() {
        try {
            return IBuildIndex(inst);
        } catch (Exception e) {
            if (this.onCrashListener != null) {
                this.onCrashListener.onCrash(e.getMessage());
            }
            return 1;
        }
    }

    public byte Save(String path) {
        try {
            return ISave(inst, path);
        } catch (Exception e) {
            if (this.onCrashListener != null) {
                this.onCrashListener.onCrash(e.getMessage());
            }
            return 1;
        }
    }

    public byte Load(String path) {
        // Has no exception handling, unlike Save.
        return ILoad(inst, path);
    }

    public byte Update(Face face, String info) {
        try {
            return IUpdate(inst, face.getPtr(), info);
        } catch (Exception e) {
            if (this.onCrashListener != null) {
                this.onCrashListener.onCrash(e.getMessage());
            }
            return 1;
        }
    }

    public void setOnCrashListener(OnCrashListener onCrashListener) {
        // A null listener is allowed; failures are then visible only through the return values.
        this.onCrashListener = onCrashListener;
    }
}
