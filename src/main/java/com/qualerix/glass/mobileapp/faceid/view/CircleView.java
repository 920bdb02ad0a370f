/*
 * Draws a circular ring border whose color and stroke width can be set at runtime. Nothing is
 * drawn until setBorderWidth gives a non-zero width. That method also resizes the view to the
 * inner size plus the border on both sides, using RelativeLayout parameters, so the view is meant
 * to sit in a RelativeLayout. Every constructor runs init, which loads the default border color
 * and prepares a single anti-aliased stroke paint that each onDraw reuses.
 */
package com.qualerix.glass.mobileapp.faceid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualerix.glass.mobileapp.faceid.R;

public class CircleView extends View {

    private Paint mBorderPaint;
    private int mBorderWidth;
    private int mBorderColor;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * The view becomes a square sized size + 2 × borderWidth on each side; for example, size 100
     * with a border of 4 gives 108 × 108.
     */
    public void setBorderWidth(int size, int borderWidth) {
        mBorderWidth = borderWidth;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (size + borderWidth * 2, size + borderWidth * 2);
        layoutParams.addRule(13, RelativeLayout.TRUE);
        setLayoutParams(layoutParams);
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    private void init() {
        mBorderColor = ContextCompat.getColor(getContext(), R.color.colorRoundImageBorder);
        // The guard means the paint is created only once, even if init runs again.
        if (mBorderPaint == null) {
            mBorderPaint = new Paint();
            mBorderPaint.setStyle(Paint.Style.STROKE);
            // 反锯齿
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setDither(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width of 0 is the default, so the view draws nothing until a border width is set.
        if (mBorderWidth != 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // The radius is measured from the width only, so the view is assumed to be square. The
            // stroke is centered on the path, so half the border is subtracted to keep the ring
            // inside the view, plus 1px. For example, width 108 with border 4 gives 54 − 2 + 1 =
            // 53.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() /
                    2f - mBorderWidth / 2f + 1, mBorderPaint);
        }

    }
}
