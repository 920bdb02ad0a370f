/*
 * Holds engine settings as public mutable fields: a pool size, a detection scale, byte flags that
 * default to 0, a width and height, and an rx, ry, rw, rh rectangle that defaults to 0, 0, 1, 1.
 */
package com.qualerix.citrus.citrusfacesdk.Param;

public class ParamEngine {

    public int poolnum = 20;//  缓冲图片个数
    public float detscale = 1.0f;
    public byte usedetscale = (byte)0;
    public byte usemovedetect = (byte)0;
    public byte useroi = (byte)0;
    public  byte isCopyDatabuffer = (byte)0;
    public int h=0;
    public int w=0;
    public float ry = 0.0f;
    public float rx = 0.0f;
    public float rh = 1.0f;
    public float rw = 1.0f;
    
    @Override
    public String toString(){
        return "poolnum:"+poolnum + " [wxh]:"+ w +"x" + h + " detscale:"+ detscale +
                " [rx,ry,rw,rh]:" + rx +","+ ry +","+ rw + ","+ rh ;
    }
}
