/*
 * Wraps a native face search index. The static block loads its library and the constructor creates
 * an instance. Reset sizes the index by capacity, feature length and index type. Add or
 * AddWithFeat insert faces under image ids, and BuildIndex prepares the index for Search, which
 * returns image id and score pairs for up to topk matches. Save and Load persist the index to a
 * path.
 */
package com.qualerix.citrus.citrusfacesdk;

import android.util.Log;
import android.util.Pair;

import java.util.List;

public class SearchEngineFace {
    private static final String TAG = "SearchEngineFace";
    private long inst;
    static {
        System.loadLibrary("CitrusBlackcat");
        Log.i(TAG,"load CitrusBlackcat lib success");
    }
    private static native long ICreate();
    private static native byte IReset(long inst, int capacity,int feat_len,int index_type);
    private static native byte IAdd(long inst,long cpp_face,String imageid);
    private static native byte IAddWithFeat(long inst, float feat[],String imageid);
    private static native byte IBuildIndex(long inst);
    private static native byte ISave(long inst,String savepath);
    private static native byte ILoad(long inst,String savepath);
    private static native byte IDestroy(long inst);
    private static native List<Pair<String,Float>> ISearch(long inst,long cpp_face,int topk,int modeid);
    /**
     * A -1 handle from ICreate is logged as an error; the value is still stored and used by later
     * calls.
     */
    public SearchEngineFace() {
        inst = ICreate();
        if (inst == -1)  Log.e(TAG, "sdk outTime!!!!");

    }
    public byte Destroy() {
        return IDestroy(inst);
    }

    public byte Reset(int capacity,int feat_len,int index_type) {
       return IReset(inst,capacity,feat_len,index_type);
    }

    /**
     * Passes the face's native handle, so the face must still hold a live record.
     */
    public byte Add(Face f, String imgid) {
        Log.d(TAG,"faceptr: "+f.getPtr());
        return IAdd(inst,f.getPtr(),imgid);
    }

    public byte AddWithFeat(Feat f,String imgid){
        return IAddWithFeat(inst,f.feature,imgid);
    }

    /**
     * modeid and topk are passed unchanged to native search.
     */
    public List<Pair<String,Float>> Search(Face f, int topk, int modeid) {
        return ISearch(inst,f.getPtr(),topk,modeid);
    }
    public byte BuildIndex(){return IBuildIndex(inst);}

    public byte Save(String savepath){return ISave(inst,savepath);}

    public byte Load(String savepath){return ILoad(inst,savepath);}

}
