/*
 * Wraps one native face record by its handle. One constructor adopts an existing handle, such as
 * one from Faces.getFace, and the other allocates a new record with ICreate. Every getter and
 * check forwards the handle to native code, so results reflect the native state at call time.
 * Equality and hashing use only the track id.
 */
package com.qualerix.citrus.citrusfacesdk;

import com.qualerix.citrus.utils.BBox;

public class Face {
    /**
     * Native handle. Face has no finalizer, so only clear releases it.
     */
    private long inst;

    public Face(long inst) {
        this.inst = inst;
    }
    public Face(){
        inst = ICreate();
    }
    private static native void INEEDREEXTRACT(long inst);
    private static native byte IIsGoodSharpness(long inst);
    private static native byte IIsGoodQuality(long inst);
    private static native byte IIsGoodHeadPose(long inst);
    private static native byte ICANEXTRACTFEAT(long inst);
    private static native char IUpdateGoodFace(long inst);
    private static native float ISharpness(long inst);
    private static native float IGetIQA(long inst);
    private static native long ICreate();

    private static native char IDestroy(long inst);

    private static native float[] IBox(long inst);
    private static native float[] I5PTS(long inst);
    private static native float[] IPose(long inst);
    private static native float  IFACESCORE(long inst);
    private static native int IGetTrackid(long inst);
    private static native Feat IFeat(long inst);
    private static native Image IGetImage(long inst);
    public  long getPtr(){
        return inst;
    }

    /**
     * Builds a new BBox from the native coordinate array on each call.
     */
    public BBox getBox() {
        float[] box = IBox(inst);
        return new BBox(box);
    }

    /**
     * Frees the native record; the handle is kept, so later calls would pass a freed handle.
     */
    public void clear() {
        IDestroy(inst);
    }

    public int getTrackid() {
        return IGetTrackid(inst);
    }

    public byte canReExtract() {
        return ICANEXTRACTFEAT(inst);
    }
    public byte isGoodQuality() {
        return IIsGoodQuality(inst);
    }
    public byte isGoodSharpness() {
        return IIsGoodSharpness(inst);
    }
    public float getIQA() {
        return IGetIQA(inst);
    }
    public byte isGoodHeadPose() {
        return IIsGoodHeadPose(inst);
    }
    public float getSharpness() {
        return ISharpness(inst);
    }

    public float[] getPose() {
        return IPose(inst);
    }

    public float[] getPTS() {
        return I5PTS(inst);
    }

    public float getFaceSocre() {
        return IFACESCORE(inst);
    }

    public Feat getFeature(){
        return IFeat(inst);
    }

    public Image getImage(){
        return IGetImage(inst);
    }

    /**
     * Two Face objects with the same track id are equal even when they wrap different handles;
     * each comparison makes two native calls.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Face)
        {
            return(((Face) obj).getTrackid()==getTrackid());
        }
        else return super.equals(obj);
    }

    /**
     * Consistent with equals: equal track ids give equal hashes.
     */
    @Override
    public int hashCode() {
        return getTrackid();
    }

}
