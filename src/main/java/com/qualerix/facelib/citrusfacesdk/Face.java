/*
 * Wraps one native face record by its handle. The no-argument constructor allocates a new record,
 * while the long constructor wraps an existing handle, such as those from Faces.getFace. Each
 * getter forwards the handle to a native accessor for box, landmarks, pose, sharpness, quality
 * verdicts, feature or crop image. Identity is the native track id, which both equals and hashCode
 * use.
 */
package com.qualerix.facelib.citrusfacesdk;

import com.qualerix.facelib.utils.BBox;
import com.qualerix.facelib.utils.CMat;
import com.qualerix.facelib.utils.FaceLogger;

public class Face {
    private static final String TAG = "Face";
    /**
     * Native record handle passed to every accessor.
     */
    private long inst;

    public Face() {
        inst = ICreate();
    }

    public Face(long anInst) {
        // Wraps the given handle without allocating a new native record.
        inst = anInst;
    }

    public long getPtr() {
        return inst;
    }

    private static native long ICreate();

    private static native char IDestroy(long inst);
    private static native float[] IBox(long inst);
    private static native char IUpdateAnaItem(long inst, long imgmat, byte ffd);
    private static native char IUpdateGoodFace(long inst);
    private static native void INEEDREEXTRACT(long inst);
    private static native byte ICANEXTRACTFEAT(long inst);
    private static native byte IIsGoodQuality(long inst);
    private static native byte IIsGoodSharpness(long inst);
    private static native byte IIsGoodHeadPose(long inst);
    private static native float ISharpness(long inst);
    private static native float[] IPose(long inst);
    private static native int IGetTrackid(long inst);
    private static native float[] I5PTS(long inst);
    private static native Image IGetImage(long inst);
    private static native Feat IFeat(long inst);
    private static native float IFACESCORE(long inst);

    public BBox getBox() {
        float[] bbox = IBox(inst);
        // Builds the box from the float array the native side returns.
        return new BBox(bbox);
    }

    public char updateAnaItemFromDet(CMat imgmat) {
        // Always passes 0 as the ffd flag.
        return IUpdateAnaItem(inst,imgmat.getPtr(),(byte)0);
    }

    public void clear() {
        // Frees the native record; the stored handle is not cleared afterwards.
        IDestroy(inst);
    }
    public int getTrackid(){
        return IGetTrackid(inst);
    }

    public byte canReExtract(){
        return ICANEXTRACTFEAT(inst);
    }
    /**
     * 获取当前Face的质量判定（OK/Not OK）
     */
    public byte isGoodQuality(){
        return IIsGoodQuality(inst);
    }
     /**
     * 获取当前Face的清晰度判定（OK/Not OK）
     */
    public byte isGoodSharpness(){
        return IIsGoodSharpness(inst);
    }
     /**
     * 获取当前Face的角度判定（OK/Not OK）
     */
    public byte isGoodHeadPose(){
        return IIsGoodHeadPose(inst);
    }
    /**
     * 返回当前图片清晰度数值
     */
    public float getSharpness(){
        return ISharpness(inst);
    }
    /**
     * 返回当前Face的角度
     */
    public float[] getPose() {
        return IPose(inst);
    }
    /**
     * 返回当前Face的5个关键点
     */
    public float[] getPTS() {
        return I5PTS(inst);
    }

    /**
     * 返回当前Face的评分，出现异常时返回0
     */
    public float getFaceSocre() {
        // Returns 0 after logging an exception, so a result of 0 can mean either failure or a
        // genuine zero score.
        try {
            return IFACESCORE(inst);
        } catch (Exception e) {
            FaceLogger.e(TAG, e.getMessage());
            return 0;
        }

    }
    /**
     * 返回当前Face的Feature
     */
    public Feat getFeature() {
        // Returns null after logging an exception.
        try {
            return IFeat(inst);
        } catch (Exception e) {
            FaceLogger.e(TAG, e.getMessage());
            return null;
        }
    }
    /**
     * 获取Face上的图片
     */
    public Image getImage() {
        // Returns null after logging an exception.
        try {
            return IGetImage(inst);
        } catch (Exception e) {
            FaceLogger.e(TAG, e.getMessage());
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Face) {
            // Compares track ids only, so two wrappers of different handles with the same id are
            // equal; an object that is not a Face falls back to identity.
            return ((Face) obj).getTrackid() == getTrackid();
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses the track id, which keeps hashCode consistent with equals.
        return getTrackid();
    }
}
