package com.qualerix.glass.mobileapp.appbase.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter that leaves making and filling the rows to a ViewCreator. Rows are recycled:
 * a holder is created once per row view and kept in its tag.
 */
public class BaseListAdapter<T, H extends BaseListAdapter.ViewHolder> extends BaseAdapter {

    private List<T> mData;
    private ViewCreator<T, H> mCreator;

    public interface ViewCreator<T, H> {
        H createHolder(int position, int viewType, ViewGroup parent);

        void bindData(int position, int viewType, H holder, T data);
    }

    /**
     * Holds one row's view; subclasses keep the child views they fill.
     */
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public BaseListAdapter(List<T> data, ViewCreator<T, H> creator) {
        mData = data;
        mCreator = creator;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        H holder;
        if (convertView == null) {
            holder = mCreator.createHolder(position, viewType, parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        mCreator.bindData(position, viewType, holder, getItem(position));
        return convertView;
    }
}
