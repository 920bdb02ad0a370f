/*
 * Adds a bottom gap below only the last adapter item of a RecyclerView, so the final row does not
 * sit flush with the end of the list.
 */
package com.qualerix.glass.mobileapp.binderdevice.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualerix.mobile.lib.base.util.SizeUtils;

public class ListLastItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    /**
     * @param space dp单位
     */
    public ListLastItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == parent.getAdapter().getItemCount() - 1) {
            // Converts space from dp to pixels on every layout pass; all other items keep the zero
            // offsets the Rect arrives with.
            outRect.bottom = SizeUtils.dp2px(space);
        }
    }
}
