package com.qualerix.glass.mobileapp.remoteassist.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider between the rows of a list, with none after its last row.
 */
public class LastGoneDecoration extends DividerItemDecoration {

    private final int mOrientation;

    public LastGoneDecoration(Context context, int orientation) {
        super(context, orientation);
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        View last = parent.getLayoutManager() == null ? null
                : parent.getLayoutManager().findViewByPosition(state.getItemCount() - 1);
        c.save();
        // The dividers are drawn only up to the end of the last row, so none shows after it.
        if (last != null && mOrientation == VERTICAL) {
            c.clipRect(0, 0, parent.getWidth(), last.getBottom() + Math.round(last.getTranslationY()));
        } else if (last != null) {
            c.clipRect(0, 0, last.getRight() + Math.round(last.getTranslationX()), parent.getHeight());
        }
        super.onDraw(c, parent, state);
        c.restore();
    }
}
