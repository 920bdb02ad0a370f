/*
 * Wraps a native face engine. Static Init first copies the bundled CPU or NPU model folder into
 * app storage when needed, then initializes the library. Instances are made with createImgEngin or
 * createVideoEngin and freed with Release or videoDestroy, and Destroy shuts the library down.
 * Still images go through detectImage. Video frames alternate detectVideo and Track, which share
 * two native face lists, detectfaces and trackfaces, guarded by one lock. Per-face calls (Process,
 * UpdateFace, FaceQuality, ExtractFeature) pass the face's native handle to the instance.
 */
package com.qualerix.citrus.citrusfacesdk;

import android.content.Context;
import android.util.Log;

import com.qualerix.citrus.citrusfacesdk.Param.ParamDet;
import com.qualerix.citrus.citrusfacesdk.Param.ParamEngine;
import com.qualerix.citrus.citrusfacesdk.Param.ParamFaceInfo;
import com.qualerix.citrus.citrusfacesdk.Param.ParamIQA;
import com.qualerix.citrus.citrusfacesdk.Param.ParamTrack;
import com.qualerix.citrus.utils.CMat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class CitrusFaceEngine {
    private static final String TAG = "CitrusFaceEngine";
    /**
     * Native engine handle from ICreate, passed to every instance-level native call; it holds 0
     * until a create method runs.
     */
    private long         inst;
    /**
     * Orders the copy and merge in detectVideo against Track, so tracking never reads trackfaces
     * while detection copies from it or merges into it.
     */
    private ReentrantLock mLock = new ReentrantLock();
    private Condition    mCond = mLock.newCondition();
    /**
     * Native list of faces tracked across frames. Only createVideoEngin, ResetVideo and stop
     * create it, so it stays null for an engine made only by createImgEngin.
     */
    private Faces        trackfaces;
    /**
     * Native list that detectVideo passes to IDetectVideo as the prior faces and then merges into
     * trackfaces.
     */
    private Faces        detectfaces;

    private boolean     isDetectCopy;
    private boolean     isDetecting;
    private boolean     isTracking;
    private boolean     newDetected;
    /**
     * Set by each Init call to record whether the NPU model folder and config were chosen.
     */
    public static boolean     bNpuMode = false;

    /**
     * Feature vector length; it is 512 until GetFeatLen replaces it with the value reported by the
     * native library.
     */
    public static int     featLen = 512;
    private static native long ICreate(ParamEngine cfg);
    private static native byte IDelete(long inst);
    private static native void ISetParam(long inst, ParamDet det, ParamIQA iqa, ParamFaceInfo faceinfo, ParamTrack track);
    private static native byte IReset(long inst,ParamEngine cfg);
    private static native byte IInit(String cfgpath,String modelpathdir);
    private static native List<Face> IDetect(long inst, long mat);
    private static native List<Face> IDetectVideo(long inst, long mat, long old);
    private static native List<Face> ITrack(long inst, long mat, long old);
    private static native byte IProcess(long inst, long mat, long face, byte option);
    private static native byte IUpdateFace(long inst, long facept);
    private static native byte IFaceQuality(long inst, long facept);
    private static native byte IExtractFeature(long inst, long facept);
    private static native byte IDestroy();
    private static native int IGetFeatLen();

    public void reStart() {
    }
    /**
     * Recursively mirrors an asset path to newPath. A path whose listing has entries is treated as
     * a directory and created; an empty listing is treated as a file and copied in 1024-byte
     * chunks. For example, Citrus-CPU containing BlackCat/cfg-cpu.yml becomes
     * newPath/BlackCat/cfg-cpu.yml. Any exception is printed and swallowed, so files copied before
     * the failure stay on disk and the caller gets no signal.
     */
    public static void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);
            if (fileNames.length > 0) {
                File file = new File(newPath);
                file.mkdirs();
                for (String fileName : fileNames) {
                    copyFilesFromAssets(context, oldPath + "/" + fileName,
                            newPath + "/" + fileName);
                }
            } else {
                // The nested finally blocks close the input even when opening or writing the
                // output throws.
                InputStream is = context.getAssets().open(oldPath);
                try {
                    FileOutputStream fos = new FileOutputStream(new File(newPath));
                    try {
                        byte[] buffer = new byte[1024];
                        int byteCount = 0;
                        while ((byteCount = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, byteCount);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies bundled models when the target folder or its v.json is absent, or when the bundled
     * Version is greater. For example, bundled 1.2 over local 1.1 copies, while 1.1 over 1.1 does
     * not. A read or parse failure copies them again. Returns the folder path either way.
     */
    public static String updateModel(Context context,boolean isNpu) {
        // Copy the models when no local version exists or the bundled one is newer
        boolean needUpdate = true;
        // Models live under the app's private files directory, in a folder named like the asset
        // folder for the chosen mode.
        String path = context.getFilesDir().getAbsolutePath();
        if(isNpu) path += "/Citrus-NPU";
        else      path += "/Citrus-CPU";
        File pathDir = new File(path);
        if(pathDir.isDirectory()){
            File oldV = new File(path + "/v.json");
            if(oldV.isFile()) {
                try {
                    String  json_str;
                    // The bundled version file is read into one buffer sized by available() and
                    // decoded as UTF-8 before its numeric Version field is parsed.
                    if(isNpu) {
                        InputStream is = context.getResources().getAssets().open("Citrus-NPU/v.json");
                        byte[] buffer;
                        try {
                            int size = is.available();
                            buffer = new byte[size];
                            is.read(buffer);
                        } finally {
                            is.close();
                        }
                        json_str = new String(buffer, "UTF-8");
                    } else{
                        InputStream is = context.getResources().getAssets().open("Citrus-CPU/v.json");
                        byte[] buffer;
                        try {
                            int size = is.available();
                            buffer = new byte[size];
                            is.read(buffer);
                        } finally {
                            is.close();
                        }
                        json_str = new String(buffer, "UTF-8");
                    }
                    JSONObject js = new JSONObject(json_str);
                    double value = js.getDouble("Version");
                    // The local v.json is memory-mapped. The mapping stays valid after the stream
                    // and channel are closed, so decoding afterwards still works. It is decoded
                    // with the platform default charset, not UTF-8.
                    FileInputStream fis = new FileInputStream(oldV);
                    FileChannel fc = fis.getChannel();
                    MappedByteBuffer bb;
                    try {
                        bb = fc.map(FileChannel.MapMode.READ_ONLY, 0L, fc.size());
                    } finally {
                        fis.close();
                        fc.close();
                    }
                    json_str = Charset.defaultCharset().decode(bb).toString();
                    js = new JSONObject(json_str);
                    double value_old = js.getDouble("Version");
                    Log.i(TAG, "[needUpdate] value_now:" + String.valueOf(value) + " | value_old: " + String.valueOf(value_old));
                    // Versions compare as doubles, so a local "1.10" parses to 1.1 and equals a
                    // bundled 1.1; only a strictly larger bundled value triggers a copy.
                    if (value > value_old) {
                        Log.i(TAG, "update needed");
                        needUpdate = true;
                    } else {
                        needUpdate = false;
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                    needUpdate = true;
                }catch (JSONException e){
                    e.printStackTrace();
                    needUpdate = true;
                }

            }
        }
        // Copying overwrites files at matching paths but removes no local file that the bundle
        // lacks.
        if(needUpdate){
            if(isNpu)copyFilesFromAssets(context, "Citrus-NPU", path);
            else     copyFilesFromAssets(context, "Citrus-CPU", path);
            Log.i(TAG,"needUpdate");
        }
        else{
            Log.i(TAG,"! needUpdate");
        }
        return path;

    }
    /**
     * Uses CPU mode.
     */
    public static byte Init(Context context){
        return Init(context,false);
    }
    /**
     * updateModel runs first so the yml path handed to IInit exists on disk. IInit gets
     * BlackCat/cfg-s905d3.yml in NPU mode or BlackCat/cfg-cpu.yml in CPU mode, with the model
     * folder as its root.
     */
    public static byte Init(Context context,boolean isSNPU) {
        bNpuMode = isSNPU;
        String path = updateModel(context,isSNPU);
        Log.i(TAG, "Citrus Face Engine Static Init w/ cfg path " + path+", isNpu: " + isSNPU);
        byte ret;
        if(isSNPU) {
            ret = IInit(path+"/BlackCat/cfg-s905d3.yml", path);
        }
        else    {
            ret = IInit(path+"/BlackCat/cfg-cpu.yml", path);
        }
        // Refreshes the static featLen after the library is initialized; its return is ignored,
        // and Init returns IInit's code.
        GetFeatLen();
        return ret;
    }

    /**
     * Queries the native feature length, stores it in the static featLen shared by all instances,
     * and returns it.
     */
    public static int GetFeatLen(){
        featLen = IGetFeatLen();
        Log.i(TAG, "featLen: " + featLen);
        return featLen;
    }

    /**
     * Creates an instance with a default ParamEngine and a fresh detectfaces. trackfaces is not
     * created, so detectVideo and Track need an engine from createVideoEngin.
     */
    public long createImgEngin(){
        isDetectCopy = false;
        isDetecting = false;
        isTracking = false;
        newDetected = false;
        ParamEngine cfg = new ParamEngine();
        detectfaces = new Faces();
        inst = ICreate(cfg);
        return inst;
    }

    /**
     * Like createImgEngin, but uses the caller's ParamEngine and also creates the trackfaces list
     * that detectVideo and Track read.
     */
    public long createVideoEngin(ParamEngine cfg){

        isDetectCopy = false;
        isDetecting = false;
        isTracking = false;
        newDetected = false;
        detectfaces = new Faces();
        inst = ICreate(cfg);
        trackfaces = new Faces();
        return inst;
    }


    /**
     * Frees whichever face lists exist, then the native instance; videoDestroy performs the same
     * steps. The destroyed Faces stay referenced, so any later call hands their freed handles to
     * native code.
     */
    public byte Release(){
        if(trackfaces != null) {
            trackfaces.Destroy();
        }
        if(detectfaces != null) {
            detectfaces.Destroy();
        }
        return IDelete(inst);
    }

    /**
     * Static counterpart to Init that ends the whole library, separate from per-instance Release.
     */
    public static byte Destroy(){
        return IDestroy();
    }

    public byte videoDestroy(){
        if(trackfaces != null) {
            trackfaces.Destroy();
        }
        if(detectfaces != null) {
            detectfaces.Destroy();
        }
        return IDelete(inst);
    }

    /**
     * Requires a video engine: both lists are destroyed without null checks, so a null trackfaces
     * throws NullPointerException. Fresh empty lists replace them before the native instance is
     * reset with cfg.
     */
    public byte ResetVideo(ParamEngine cfg){
        trackfaces.Destroy();
        detectfaces.Destroy();
        detectfaces = new Faces();
        trackfaces = new Faces();
        return IReset(inst,cfg);
    }

    /**
     * trackfaces, if present, is destroyed and not recreated, while detectfaces is recreated empty
     * before the native reset.
     */
    public byte ResetImage(ParamEngine cfg){
        if(trackfaces != null) {
            trackfaces.Destroy();
        }
        detectfaces.Destroy();
        detectfaces = new Faces();
        return IReset(inst,cfg);
    }

    /**
     * Applies detection, quality, face-info and tracking settings to the native instance in one
     * call.
     */
    public void setParam(ParamDet detparam,ParamIQA iqaparam,ParamFaceInfo faceinfo,ParamTrack trackparam){
        ISetParam(inst,detparam,iqaparam,faceinfo,trackparam);
    }

    /**
     * Single-image detection that touches neither face list nor the lock.
     */
    public List<Face> detectImage(CMat imgsrc){
        return IDetect(inst,imgsrc.getPtr());
    }

    public List<Face> detectVideo(CMat imgsrc) {
        // Keeps existing tracks, so detection sees the faces already being followed.
        return detectVideo(imgsrc, true,true, 10);
     }

    /**
     * With keeptracks true, trackfaces is copied into detectfaces under the lock, so IDetectVideo
     * receives the tracked faces as its prior list; with false, detectfaces is passed as the
     * previous call left it. Native detection runs outside the lock, so Track can proceed
     * meanwhile.
     */
    public List<Face> detectVideo(final CMat imgsrc, final boolean keeptracks, final boolean usefaces, final long wait) {
        if (keeptracks == true) {
            mLock.lock();
            try {
                trackfaces.copyTo(CitrusFaceEngine.this.detectfaces);
            }
            finally {
                mLock.unlock();
            }
        }
        List<Face> detects = IDetectVideo(inst, imgsrc.getPtr(), detectfaces.getPtr());
        // Only a non-empty result is merged back into trackfaces; an empty one leaves the tracks
        // unchanged.
        if(detects.size()>0) {
            mLock.lock();
            try {
                detectfaces.mergeTo(trackfaces);
            }
            finally {
                mLock.unlock();
            }
        }
        return detects;
    }

    /**
     * Holds the lock for the whole native call, so a concurrent detectVideo waits to copy or merge
     * until this frame's tracking ends.
     */
    public List<Face> Track(CMat imgsrc){
        mLock.lock();
        try {
            return ITrack(inst,imgsrc.getPtr(),trackfaces.getPtr());
        }
        finally {
            mLock.unlock();
        }

    }


    /**
     * Drops all faces by destroying both lists and creating empty ones, leaving the native
     * instance as it is; detectfaces must already exist.
     */
    public void stop() {
        if(trackfaces != null) {
            trackfaces.Destroy();
        }
        detectfaces.Destroy();
        detectfaces = new Faces();
        trackfaces = new Faces();
    }
    
    /**
     * Passes the image and face native handles and option to the engine and returns its byte
     * status.
     */
    public byte Process(CMat imgsrc, Face face, byte option){
        return IProcess(inst,imgsrc.getPtr(),face.getPtr(),option);
    }

    public byte UpdateFace(Face f) {
        return IUpdateFace(inst,f.getPtr());
    }

    public byte FaceQuality(Face f){
        return IFaceQuality(inst,f.getPtr());
    }

    public byte ExtractFeature(Face f){
        return IExtractFeature(inst,f.getPtr());
    }

    static {
        // Loads the native library when the class is first initialized, before any native method
        // here can run.
        System.loadLibrary("CitrusFaceLib");
        Log.i(TAG,"load CitrusFaceLib lib success");
    }
}
