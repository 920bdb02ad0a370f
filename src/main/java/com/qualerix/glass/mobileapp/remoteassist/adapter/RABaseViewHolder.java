/*
 * Base list-item holder that fills a subclass's ButterKnife-annotated view fields during
 * construction, before the subclass constructor body runs.
 */
package com.qualerix.glass.mobileapp.remoteassist.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;

public class RABaseViewHolder extends BaseViewHolder {
    public RABaseViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

}
