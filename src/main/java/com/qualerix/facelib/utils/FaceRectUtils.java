/*
 * Converts face rectangles between the pixel coordinates of different display sizes by passing
 * through normalized 0–1 coordinates, and builds rectangles around a centre point clipped to a
 * region. The resizing overloads chain rect2Center into center2Rect, so a box keeps its centre
 * while its size changes. Calling toRectF and then toRect rescales a box from one resolution to
 * another. The toMirror methods flip a box horizontally in place.
 */
package com.qualerix.facelib.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.qualerix.facelib.model.FaceSize;

/**
 * Face Rect 操作工具类
 */

public class FaceRectUtils {

    /**
     * 将矩形坐标转换为相对于显示区域宽高的比例坐标
     */
    public static RectF toRectF(Rect faceRect,int display_w,int display_h) {
        // This is float division, so a zero display width or height gives infinite or NaN
        // coordinates rather than an exception.
        return new RectF(
                1.0f*faceRect.left/display_w,
                1.0f*faceRect.top/display_h,
                1.0f*faceRect.right/display_w,
                1.0f*faceRect.bottom/display_h
        );
    }

    public static Rect toRect(RectF faceRect, int display_w, int display_h) {
        // Each edge is rounded to the nearest pixel; e.g. (10,20,110,220) taken from 640x480 to
        // 320x240 goes through (0.015625, 0.0417, 0.171875, 0.4583) and becomes (5,10,55,110).
        return new Rect(
                Math.round(faceRect.left*display_w),
                Math.round(faceRect.top*display_h),
                Math.round(faceRect.right*display_w),
                Math.round(faceRect.bottom*display_h)
        );
    }

    public static Rect toRect(Rect orgRect, int display_w, int display_h, int dest_w, int dest_h){
        return toRect(toRectF(orgRect,display_w,display_h),dest_w,dest_h);
    }

    public static Rect toRect(Rect faceRect, FaceSize display_size, FaceSize dest_size) {
        return toRect(toRectF(faceRect,display_size.width,display_size.height),dest_size.width,dest_size.height);
    }


    /**
     * 将矩形转换为中心点坐标
     */
    public static Point rect2Center(Rect faceRect){
        // Integer division truncates, so a centre between pixels drops the half; e.g. left 3 and
        // right 6 give x 4.
        return new Point((faceRect.left+faceRect.right)/2,(faceRect.top+faceRect.bottom)/2);
    }


    public static long pointDisPow2(Point point1,Point point2){
        return  pointDisPow2(point1.x,point1.y,point2.x,point2.y);
    }

    /**
     * The squared distance lets callers compare distances without a square root; the double sum is
     * rounded to a long.
     */
    public static long pointDisPow2(int x1,int y1,int x2,int y2){
        return  Math.round(Math.pow(x1-x2,2)+Math.pow(y1-y2,2));
    }

    public static long pointDis(int x1,int y1,int x2,int y2){
        return  Math.round(Math.sqrt(Math.pow(x1-x2,2)+Math.pow(y1-y2,2)));
    }

    /**
     * 以某个点为中心,生成某宽度高度的新矩形,并限制在区域范围内
     */
    public static Rect center2Rect(Point center, int width, int height, int region_width, int region_height){
        // width/2 truncates on both sides, so an odd width loses one pixel; e.g. centre (50,50)
        // with 40x30 in a 60x60 region gives left 30, top 35, right 70 clamped to 60, bottom 65
        // clamped to 60.
        int left = center.x - width/2;
        int right = center.x + width/2;
        int top = center.y - height/2;
        int bottom = center.y + height/2;
        Rect result = new Rect();
        result.left =  left>0?left:0;
        result.right = right>=region_width?region_width:right;
        result.top =  top>0?top:0;
        result.bottom = bottom>=region_height?region_height:bottom;
        return result;
    }

    public static Rect scaleRect(Rect org_rect,int region_width, int region_height,float scale){
        // The scaled sizes are truncated to int before centring, so the box keeps its centre and
        // is then clipped by center2Rect.
        return center2Rect(rect2Center(org_rect),(int)(org_rect.width()*scale),(int)(org_rect.height()*scale),region_width,region_height);
    }


    public static Rect toRect(Rect org_rect,float scale,int region_width, int region_height){
        return center2Rect(rect2Center(org_rect),(int)(org_rect.width()*scale),(int)(org_rect.width()*scale),region_width,region_height);
    }

    public static Rect toMirror(Rect rect,int width){
        int left = rect.left;
        // The Rect passed in is changed and returned; left is saved first because it is
        // overwritten before right is computed; e.g. width 100 turns left 10, right 30 into left
        // 70, right 90.
        rect.left = width-rect.right;
        rect.right = width-left;
        return rect;
    }

    public static RectF toMirror(RectF rect){
        float left = rect.left;
        // This is the same horizontal flip for normalized coordinates, with 1.0 as the full width.
        rect.left = 1.0f-rect.right;
        rect.right = 1.0f-left;
        return rect;
    }
}
