/*
 * Holds a native face list created with a fixed capacity. Callers read faces by index, add faces
 * by handle, and copy or merge a whole list into another by handle, which is how CitrusFaceEngine
 * moves faces between detection and tracking.
 */
package com.qualerix.citrus.citrusfacesdk;

public class Faces {
    private long inst;
    /**
     * The capacity passed to ICreate: 20 unless the constructor is given another.
     */
    private int maxface = 20;

    /**
     * The capacity is fixed at construction and passed to ICreate.
     */
    public Faces(int max) {
        maxface = max;
        inst = ICreate(maxface);
    }
    public Faces() {
        inst = ICreate(maxface);
    }
    private static native long ICreate(int max);
    private static native char IDestroy(long inst);
    private static native int In(long inst);
    private static native long Iface(long inst,int i);
    private static native int IAdd(long inst,long f);
    private static native void ICopyTo(long inst,long f2);
    private static native void IMergeTo(long inst,long f2);

    public void Destroy() {
        IDestroy(inst);
    }
    public long getPtr(){
        return inst;
    }
    public int getFaceNum() {
        return In(inst);
    }

    /**
     * Each call wraps the returned handle in a new Face, so comparing results relies on track ids.
     */
    public Face getFace(int index){
        return new Face(Iface(inst,index));
    }

    public int addFace(Face f) {
        return IAdd(inst,f.getPtr());
    }

    public void copyTo(Faces f2) {
        ICopyTo(inst,f2.getPtr());
    }

    public void mergeTo(Faces f2) { IMergeTo(inst,f2.getPtr());}

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
