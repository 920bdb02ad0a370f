/*
 * Draws freehand red strokes from touch input and sends each finished stroke as a draw action
 * through the injected JCDoodle. onTouchEvent builds two things at once: a Path for local drawing
 * and a JCDoodleAction.Builder whose points are scaled to the view's size. onDraw repaints every
 * kept Path. cleanDoodle clears only the local strokes.
 */
package com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.zenrimex.cloud.JCDoodle;
import com.zenrimex.cloud.JCDoodleAction;
import com.zenrimex.cloud.JCDoodleInteractor;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer a person marks the remote video on: each stroke is drawn as the finger moves and, once
 * lifted, handed to the injected JCDoodle (its points relative to this view's size), which sends
 * it to the other end of the call.
 */
public class DoodleLayout extends View implements JCDoodleInteractor {

    /** What the call screen does for the doodle's controls. */
    public interface DoodleControllerListener {
        void onFaceMode();

        void onExitDoodle();

        void onShareDoodle(Bitmap image);

        void onWillCleanDoodle();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> mStrokes = new ArrayList<>();
    /**
     * The stroke under the finger, or null between strokes, so a move or up that no down started
     * is refused.
     */
    private Path mStroke;
    private JCDoodleAction.Builder mAction;
    private JCDoodle mJCDoodle;
    private DoodleControllerListener mListener;

    public DoodleLayout(Context context) {
        super(context);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // The width is given in dp, so strokes keep the same thickness on screens of any density.
        mPaint.setStrokeWidth(Utils.dip2px(context, 3));
    }

    public void injectJCDoodle(JCDoodle doodle) {
        mJCDoodle = doodle;
    }

    public void setDoodleControllerListener(DoodleControllerListener listener) {
        mListener = listener;
    }

    /** Clears every mark. */
    public void cleanDoodle() {
        mStrokes.clear();
        mStroke = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStroke = new Path();
                mStroke.moveTo(x, y);
                mStrokes.add(mStroke);
                mAction = new JCDoodleAction.Builder(JCDoodleAction.ACTION_DRAW);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mStroke == null) {
                    return false;
                }
                mStroke.lineTo(x, y);
                break;
            default:
                return false;
        }
        // Points are sent as fractions of the view size, so a touch at (540, 480) on a 1080×1920
        // view becomes (0.5, 0.25). Math.max(1, …) avoids dividing by zero before layout gives the
        // view a size.
        mAction.addPoint(x / Math.max(1, getWidth()), y / Math.max(1, getHeight()));
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // On lift, the path stays in mStrokes for drawing but stops growing. The action is
            // sent only if a JCDoodle was injected.
            mStroke = null;
            if (mJCDoodle != null) {
                mJCDoodle.generateDoodleAction(mAction.build());
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path stroke : mStrokes) {
            canvas.drawPath(stroke, mPaint);
        }
    }
}
