/*
 * Each instance owns one native face list handle and exposes the face count and indexed access.
 * copyTo and mergeTo pass its handle to the native side together with another list;
 * CitrusFaceEngine uses them to snapshot and merge its tracking and detection lists.
 */
package com.qualerix.facelib.citrusfacesdk;

/**
 * Java handle to a native face list created with capacity maxface, which defaults to 20.
 */
public class Faces {
    private long inst;
    private int maxface = 20;

    public Faces() {
        inst = ICreate(maxface);
    }

    public Faces(int i) {
        maxface = i;
        inst = ICreate(maxface);
    }

    private static native long ICreate(int max);

    private static native char IDestroy(long inst);

    private static native int In(long inst);

    private static native long Iface(long inst, int i);

    private static native int IAdd(long inst, long face);

    private static native void ICopyTo(long inst, long facesPtr);

    private static native void IMergeTo(long inst, long facesPtr);

    /**
     * The native list is freed only here; finalize just calls the superclass.
     */
    public void Destroy(){
        IDestroy(inst);
    }
    public long getPtr(){
        return inst;
    }

    public int getFaceNum() {
        return In(inst);
    }

    public Face getFace(int i) {
        // Each call returns a new wrapper around the handle from Iface, without allocating a
        // native face.
        return new Face(Iface(inst, i));
    }

    public int addFace(Face face) {
        return IAdd(inst, face.getPtr());
    }

    public void copyTo(Faces other) {
        ICopyTo(inst, other.getPtr());
    }

    public void mergeTo(Faces other) {
        IMergeTo(inst, other.getPtr());
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
