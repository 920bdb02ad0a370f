/*
 * Bridges Java callers to the native facejni face library. Static setup copies model assets into
 * app storage when the bundled version is newer, then hands a config path to native init. Each
 * instance owns one native engine handle plus native face lists. In video mode, detectVideo and
 * Track run the native detector and tracker against two shared lists, detectfaces and trackfaces,
 * and coordinate through busy-wait flags and faceLock. Detection starts from a snapshot of the
 * tracked faces, and new detections are merged in before the next track step. createVideoEngin
 * must run before detectVideo, Track or ResetVideo, because only it creates trackfaces; each
 * detect, track and analysis wrapper turns a thrown exception into a listener callback plus a null
 * or 1 result.
 */
package com.qualerix.facelib.citrusfacesdk;

import android.content.Context;

import com.qualerix.facelib.citrusfacesdk.Param.ParamDet;
import com.qualerix.facelib.citrusfacesdk.Param.ParamEngine;
import com.qualerix.facelib.citrusfacesdk.Param.ParamFaceInfo;
import com.qualerix.facelib.citrusfacesdk.Param.ParamIQA;
import com.qualerix.facelib.citrusfacesdk.Param.ParamTrack;
import com.qualerix.facelib.utils.CMat;
import com.qualerix.facelib.utils.FaceLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CitrusFaceEngine {
    private static final String TAG = "CitrusFaceEngine";
    static {
        // Runs at class initialisation, before any native method of this class can be called; if
        // the library is missing, loading throws and the class is unusable.
        System.loadLibrary("facejni");
        FaceLogger.i(TAG,"load engine success");
    }

    /**
     * Native engine handle from ICreate; it is -1 when creation fails and is passed to every
     * per-instance native call.
     */
    private long inst;
    /**
     * List that detectVideo seeds from trackfaces and fills with detection results; both create
     * methods and both reset methods replace it.
     */
    private Faces detectfaces;
    /**
     * Persistent tracked-face list, created only by createVideoEngin and ResetVideo, so it stays
     * null for an engine created in image mode.
     */
    private Faces trackfaces;

    /**
     * isTracking is true while Track runs, isDetectCopy is true while detectVideo copies
     * trackfaces, and newDetected tells Track that detectfaces holds results not yet merged.
     */
    private boolean isTracking, isDetectCopy, newDetected, npuMode;
    /**
     * Guards the copy, the merge and the native track call so that none of them overlaps another
     * on the two lists.
     */
    private final Object faceLock = new Object();
    private OnCrashListener onCrashListener;
    private static native byte IInit(String cfg_file ,String model_path);
    private static native byte IDestroy();
    private static native long ICreate(ParamEngine pe);
    private static native byte IDelete(long inst);
    private static native byte IReset(long inst, ParamEngine pe);
    private static native void ISetParam(long inst, ParamDet det, ParamIQA iqa, ParamFaceInfo info, ParamTrack pt);

    private static native List<Face> IDetect(long inst, long imgmat, long faces);
    private static native float[] IAlign(long inst, long newface);

    /*
    算法接口
     */
    private static native List<Face> IDetectVideo(long inst, long imgmat, long faces);
    private static native List<Face> ITrack(long inst, long imgmat, long faces);
    private static native byte IPrepareAnaI(long inst, long imgmat, long face, byte algs);
    private static native byte IPrepareAna(long inst, long face);
    private static native byte IIQA(long inst, long face);
    private static native byte IFaceQuality(long inst, long face);
    private static native byte IExtractFeature(long inst, long face);


    /**
     * 从assets递归复制文件或目录
     * @param assetDir assets中的路径字符串
     * @param targetDir 目标路径字符串
     */
    public static void copyFilesFromAssets(Context context, String assetDir, String targetDir) {
        try {
            FaceLogger.d(TAG, "copyFilesFromAssets(" + assetDir + "," + targetDir + ")");
            // An asset directory lists its children, while a plain file (or a missing path) lists
            // nothing, so the length decides between recursing and copying bytes.
            String[] fileNames = context.getAssets().list(assetDir);
            if (fileNames.length > 0) {
                File file = new File(targetDir);
                // Creates the target directory before recursing so that child files have a parent;
                // an existing directory is left as is.
                file.mkdirs();
                for (String fileName : fileNames) {
                    // Example: asset "Citrus" holding "BlackCat/cfg.yml" with target
                    // "/files/Citrus" ends up as "/files/Citrus/BlackCat/cfg.yml".
                    copyFilesFromAssets(context, assetDir + "/" + fileName, targetDir + "/" + fileName);
                }
            } else {
                // Both streams close even if a read or write throws; an existing target file is
                // overwritten.
                try (InputStream is = context.getAssets().open(assetDir);
                     FileOutputStream fos = new FileOutputStream(new File(targetDir))) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    // Copies in 1024-byte chunks until read returns -1, writing only byteCount
                    // bytes so that a short last chunk is not padded.
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断并升级模型
     * @param context 程序上下文
     * @param isNPUEnable 启用NPU标志位
     * @return 模型所在目录
     */
    public static String updateModel(Context context, boolean isNPUEnable){
        String fDataDir;
        File fVersion, fDataPath;

        // The NPU and non-NPU model sets share this one directory; only the asset source differs.
        fDataDir = context.getFilesDir().getAbsolutePath() + "/Citrus";
        fDataPath = new File(fDataDir);

        // 目录或版本文件不存在时需要升级
        boolean needUpdate = true;
        if(!fDataPath.isDirectory()){
            FaceLogger.d(TAG,"[needUpdate] !fDataPath.isDirectory()");
        }else {
            fVersion = new File(fDataDir + "/v.json");
            if(!fVersion.isFile()){
                FaceLogger.d(TAG,"[needUpdate] !fVersion.isFile()");
            }else {
                try {
                    InputStream am = context.getResources().getAssets().open("Citrus/v.json");
                    byte[] buffer;
                    try {
                        // Takes available() as the whole asset size and fills the buffer with a
                        // single read.
                        int size = am.available();

                        buffer = new byte[size];
                        am.read(buffer);
                    } finally {
                        am.close();
                    }

                    String json = new String(buffer, "UTF-8");

                    JSONObject jobj = new JSONObject(json);
                    // Reads the numeric "Citrus" key from the bundled version file; the installed
                    // copy is read the same way below.
                    double value_now = jobj.getDouble("Citrus");

                    FileInputStream fi = new FileInputStream(fVersion);
                    FileChannel fc = fi.getChannel();
                    MappedByteBuffer byteBuffer;
                    try {
                        // Maps the installed v.json read-only; the mapping stays valid after the
                        // channel is closed.
                        byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                    } finally {
                        fi.close();
                        fc.close();
                    }
                    // Decoded with the platform default charset, whereas the bundled file is
                    // decoded as UTF-8.
                    json = Charset.defaultCharset().decode(byteBuffer).toString();
                    jobj = new JSONObject(json);
                    double value_old = jobj.getDouble("Citrus");

                    // Strict comparison: bundled 1.3 against installed 1.2 triggers a copy, while
                    // equal versions or an older bundle keep the files.
                    if(value_now>value_old) {
                        needUpdate = true;
                        FaceLogger.d(TAG,"[needUpdate] value_now > value_old");
                    }else {
                        needUpdate = false;
                    }
                    FaceLogger.d(TAG, "now:" +value_now + " old:"+value_old);
                } catch (IOException e) {
                    needUpdate = true;
                    e.printStackTrace();
                } catch (JSONException e) {
                    needUpdate = true;
                    e.printStackTrace();
                }
            }
        }
        // Checked even when the versions match, so a directory filled from the non-NPU assets
        // (which lack cfg-s905d3.yml) is refilled from the NPU assets.
        if (isNPUEnable && !new File(fDataDir + "/BlackCat/cfg-s905d3.yml").isFile()) {
            needUpdate = true;
        }
        if(needUpdate){
            // Copying overwrites files of the same name and deletes nothing, so files present only
            // in the old set remain.
            if (isNPUEnable)
                copyFilesFromAssets(context,"Citrus-NPU",fDataDir);
            else
                copyFilesFromAssets(context,"Citrus",fDataDir);
            FaceLogger.d(TAG,"needUpdate");
        }else {
            FaceLogger.d(TAG,"not needUpdate");
        }
        // Returns the directory even when copying failed, because copy errors are swallowed.
        return fDataDir;
    }
    /**
     * Citrus SDK初始化，用于第一次调用算法接口前的初始化
     * @param context 程序上下文
     */
    public static byte Init(Context context){
        // Behaves the same as Init(context, false): it uses the non-NPU assets and cfg.yml.
        String fDataDir = updateModel(context, false);
        return IInit(fDataDir + "/BlackCat/cfg.yml", fDataDir );
    }
    /**
     * Citrus SDK初始化，用于第一次调用算法接口前的初始化
     * @param context 程序上下文
     * @param isNpuEnable 启用NPU标志位
     */
    public static byte Init(Context context, boolean isNpuEnable){
        String fDataDir = updateModel(context, isNpuEnable);
        // Both modes use the same model root; only the config file name changes, and the native
        // status byte is returned unchanged.
        if (isNpuEnable) {
            return IInit(fDataDir + "/BlackCat/cfg-s905d3.yml", fDataDir);
        }
        else {
            return IInit(fDataDir + "/BlackCat/cfg.yml", fDataDir);
        }
    }

    /**
     * 创建Face instance，图片模式
     */
    public long createImgEngin(){
        // Clears all coordination flags and starts an empty detection list, but leaves trackfaces
        // untouched.
        isDetectCopy = false;
        isTracking = false;
        newDetected = false;
        detectfaces = new Faces();
        inst = ICreate(new ParamEngine());
        // A failed creation is only logged; -1 is still stored and returned, so the caller must
        // check it.
        if (inst == -1) {
            FaceLogger.e(TAG, "sdk outTime!!!!");
        }
        return inst;
    }
    /**
     * 创建Face instance，视频模式
     * @param pe 配置文件
     */
    public long createVideoEngin(ParamEngine pe){
        isDetectCopy = false;
        isTracking = false;
        newDetected = false;
        detectfaces = new Faces();
        inst = ICreate(pe);
        if (inst == -1) {
            FaceLogger.e(TAG, "sdk outTime!!!!");
        }
        // Created even when ICreate returned -1.
        trackfaces = new Faces();
        return inst;
    }

    /**
     * Frees whichever face lists exist, then the native engine; the fields keep their old handle
     * values afterwards.
     */
    public byte Release(){
        if(trackfaces!= null) trackfaces.Destroy();
        if(detectfaces!= null) detectfaces.Destroy();
        return IDelete(inst);
    }
    /**
     * Global native teardown paired with IInit, separate from the per-instance Release.
     */
    public static byte Destroy(){
        return IDestroy();
    }
    public byte videoDestroy(){
        if(trackfaces!= null) trackfaces.Destroy();
        if(detectfaces!= null) detectfaces.Destroy();
        return IDelete(inst);
    }
    /**
     * Frees and recreates both lists so that tracking restarts empty, then applies the new
     * parameters; trackfaces is dereferenced without a null check.
     */
    public byte ResetVideo(ParamEngine pe){
        trackfaces.Destroy();
        detectfaces.Destroy();
        detectfaces = new Faces();
        trackfaces = new Faces();
        return IReset(inst, pe);
    }
    /**
     * Frees trackfaces if present without recreating it, and gives a fresh, empty detectfaces.
     */
    public byte ResetImage(ParamEngine pe){
        if(trackfaces!= null) trackfaces.Destroy();
        detectfaces.Destroy();
        detectfaces = new Faces();
        return IReset(inst, pe);
    }
    /**
     * 异常回调
     * @param onCrashListener 回调接口
     */
    public void setOnCrashListener(OnCrashListener onCrashListener) {
        this.onCrashListener = onCrashListener;
    }

    /**
     * Citrus 配置
     * @param det 检测配置
     * @param iqa iqa配置
     * @param info face配置
     * @param track track配置
     */
    public void setParam(ParamDet det, ParamIQA iqa, ParamFaceInfo info, ParamTrack track){
        // Pushes the four parameter groups to the native engine in one call, with no exception
        // handling.
        ISetParam(inst, det, iqa, info, track);
    }
    //无视频流加速场景
    public List<Face> detectImge(CMat mat){
        List<Face> faces = null;
        try {
            // Passes 0 instead of a face-list handle, unlike detectVideo, which passes
            // detectfaces.
            faces = IDetect(inst, mat.getPtr(), 0);
        } catch (Exception e) {
            // On a throw, the message goes to the listener if one is set and null is returned, so
            // null marks failure.
            if (this.onCrashListener != null){
                this.onCrashListener.onCrash(e.getMessage());
            }
            return null;
        }
        return faces;
    }
    /*
    视频流加速场景
     */
    public List<Face> detectVideo(CMat mat){
        List<Face> faces = null;

        try {
            // Polls every 5 ms until Track finishes; an interrupt ends the wait early and
            // detection proceeds anyway.
            while(isTracking){
                Thread.sleep(5);
                FaceLogger.i(TAG,"----isTracking");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // While this flag is set, a Track call arriving now spins until the snapshot of trackfaces
        // into detectfaces is complete.
        isDetectCopy = true;
        synchronized (faceLock) { trackfaces.copyTo(detectfaces); }
        isDetectCopy = false;

        try {
            // Detection runs outside the lock on detectfaces; Track touches detectfaces only
            // during the merge, which is gated by newDetected.
            faces = IDetectVideo(inst, mat.getPtr(), detectfaces.getPtr());
        } catch (Exception e) {
            if (this.onCrashListener != null){
                this.onCrashListener.onCrash(e.getMessage());
            }
            return null;
        }
        // Set only after a successful detection, so a failed run is never merged into trackfaces.
        newDetected = true;
        return faces;
    }
    public List<Face> Track(CMat mat){
        List<Face> faces = null;

        try {
            // Waits in 5 ms steps while detectVideo is copying the track list.
            while(isDetectCopy){
                Thread.sleep(5);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        isTracking = true;

        // Merges at most once per detection: for example, if trackfaces has 2 faces and detection
        // found 3, the log shows the count before and after, and the cleared flag stops later
        // Track calls from merging the same results again.
        if (newDetected) {
            FaceLogger.d(TAG,"Before merge: "+ trackfaces.getFaceNum() + " faces");
            synchronized (faceLock) { detectfaces.mergeTo(trackfaces); }
            FaceLogger.d(TAG,"After merge: "+ trackfaces.getFaceNum() + " faces");
            newDetected = false;
        }

        try {
            // The native track updates trackfaces under the lock, so no copy can read it
            // mid-update.
            synchronized (faceLock) { faces = ITrack(inst, mat.getPtr(), trackfaces.getPtr()); }
        } catch (Exception e) {
            if (this.onCrashListener != null){
                this.onCrashListener.onCrash(e.getMessage());
            }
            // Cleared on both the failure and success paths; otherwise detectVideo would spin
            // forever.
            isTracking = false;
            return null;
        }
        isTracking = false;
        return faces;
    }

    /**
     * 算法接口 全部用于内部串联调用, 无视频流加速，存在大量重复运算，不建议使用
     * @param mat 图片矩阵
     * @param face face
     * @param algs 对齐算法标志位
     * @return 出现异常时返回1
     */
    public byte PrepareAnaI(CMat mat, Face face, byte algs){
        try {
            // Passes the image, the face and the alignment flags together, so analysis works from
            // this frame rather than from earlier results.
            return IPrepareAnaI(inst, mat.getPtr(), face.getPtr(), algs);
        } catch (Exception e) {
            if (this.onCrashListener != null){
                this.onCrashListener.onCrash(e.getMessage());
            }
            return 1;
        }
    }
    /**
     * 算法接口 全部用于内部串联调用, 有视频流加速
     */
    public byte PrepareAna(Face face){
        try {
            // Takes only the face handle, relying on data already attached to the face.
            return IPrepareAna(inst, face.getPtr());
        } catch (Exception e) {
            if (this.onCrashListener != null) {
                this.onCrashListener.onCrash(e.getMessage());
            }
            return 1;
        }
    }
    public byte FaceQuality(Face face){
        try {
            // Returns the native status byte, or 1 after reporting an exception, the same as the
            // other analysis wrappers.
            return IFaceQuality(inst, face.getPtr());
        } catch (Exception e) {
            if (this.onCrashListener != null) {
                this.onCrashListener.onCrash(e.getMessage());
            }
            return 1;
        }
    }
    public byte ExtractFeature(Face face){
        try {
            // Same pattern as the other wrappers: the native status byte, or 1 after a throw.
            return IExtractFeature(inst,face.getPtr());
        } catch (Exception e) {
            if (this.onCrashListener != null) {
                this.onCrashListener.onCrash(e.getMessage());
            }
            return 1;
        }
    }

}
