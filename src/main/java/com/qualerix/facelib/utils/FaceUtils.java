/*
 * Converts face boxes between pixel and normalized coordinates and scales normalized boxes.
 * toRectScale chains toRectF, scaleRectF and toRect to resize a box within one image size. The
 * five-argument toRect maps a box from one image size to another.
 */
package com.qualerix.facelib.utils;

import android.graphics.Rect;
import android.graphics.RectF;

public class FaceUtils {

    /**
     *  将矩形坐标转换为相对于图像宽高的比例坐标
     */
    public static RectF toRectF(Rect prevBox, int img_width, int img_height) {
        return new RectF(1.0f*prevBox.left/img_width,1.0f*prevBox.top/img_height, 1.0f*prevBox.right/img_width, 1.0f*prevBox.bottom/img_height);
    }

    /**
     *  按比例缩放坐标,并限制不超过 1
     */
    public static RectF scaleRectF(RectF rectF,float scale){
        // The box is scaled about the origin (top-left), not about its centre, and the passed
        // RectF itself is changed.
        rectF.left*=scale;
        rectF.top*=scale;
        rectF.right*=scale;
        rectF.bottom*=scale;

        // Only the upper bound is clamped to 1; e.g. box (100,100,300,300) in a 400x400 image with
        // scale 1.5 becomes 0.375..1.125, which is clamped and gives (150,150,400,400).
        rectF.left =rectF.left<1?rectF.left:1;
        rectF.top = rectF.top<1?rectF.top:1;
        rectF.right = rectF.right<1?rectF.right:1;
        rectF.bottom = rectF.bottom<1?rectF.bottom:1;
        return rectF;
    }


    public static Rect toRectScale(Rect prevBox, int img_width, int img_height,float scale) {
        return  toRect(scaleRectF(toRectF(prevBox,img_width,img_height),scale),img_width,img_height);
    }

    public static Rect toRect(RectF rectF,int img_width,int img_height){
        return new Rect(Math.round(1.0f*rectF.left*img_width),Math.round(1.0f*rectF.top*img_height),Math.round(1.0f*rectF.right*img_width),Math.round(1.0f*rectF.bottom*img_height));
    }

    public static Rect toRect(Rect orgRect, int od_w, int od_h, int nd_w, int nd_h){
        return toRect(toRectF(orgRect,od_w,od_h),nd_w,nd_h);
    }

}
