/*
 * Base adapter for list-style widgets whose rows all use one layout resource. getView inflates a
 * row only when no recycled view is given. It then attaches a ViewHolder that caches findViewById
 * results by id and calls onViewCreated once for that row. Every call, new or recycled, ends in
 * the subclass's convert with the row's item. The list can be replaced through update, which also
 * triggers a redraw.
 */
package com.selsara.boss.widget.util;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class UniversalAdapter<T> extends BaseAdapter {

    private List<T> data;
    private int templates;
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 means not yet counted; the count from the first inflated row is reused for all later
     * rows.
     */
    private int viewNum = -1;

    public UniversalAdapter(Context context, @LayoutRes int templates, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.templates = templates;
        this.data = data;
    }

    public UniversalAdapter(Context context, @LayoutRes int templates) {
        this(context, templates, new ArrayList<T>());
    }

    /**
     * Counts only leaf views that have an id; ViewGroups are not counted, even ones with ids. For
     * example, a layout holding an id'd TextView and an id-less ImageView gives 1. The result is
     * only the initial SparseArray capacity.
     */
    private int getViewNum(View root) {
        int result = 0;
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                result += getViewNum(viewGroup.getChildAt(i));
            }
        } else if (root.getId() != View.NO_ID) {
            result++;
        }
        return result;
    }

    public class ViewHolder {

        private View convertView;
        private SparseArray<View> views;

        private ViewHolder(View convertView, int viewNum) {
            setConvertView(convertView, viewNum);
        }

        public View getConvertView() {
            return convertView;
        }

        public void setConvertView(View convertView, int viewNum) {
            this.views = new SparseArray<>(viewNum);
            this.convertView = convertView;
        }

        /**
         * The Class argument only fixes V for the caller.
         */
        public <V extends View> V getView(@IdRes int id, Class<V> type) {
            return getView(id);
        }

        public <V extends View> V getView(@IdRes int id) {
            View view = views.get(id);

            // A missing id stores null, so later calls search the tree again.
            if (view == null) {
                view = convertView.findViewById(id);
                views.append(id, view);
            }

            // Unchecked cast; a wrong V fails with ClassCastException where the caller assigns the
            // result.
            return (V) view;
        }
    }

    public Context getContext() {
        return context;
    }

    public void update(List<T> data) {
        // Null clears the held list in place, which may be the list a caller passed in.
        if (data == null) {
            this.data.clear();
        } else {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(templates, parent, false);

            if (viewNum == -1) {
                viewNum = getViewNum(convertView);
            }

            viewHolder = new ViewHolder(convertView, viewNum);
            convertView.setTag(viewHolder);

            // Runs only for newly inflated rows, before the first convert.
            onViewCreated(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        convert(position, viewHolder, getItem(position));

        return viewHolder.convertView;
    }

    protected void onViewCreated(ViewHolder viewHolder) {
    }

    protected abstract void convert(int position, ViewHolder viewHolder, T item);
}
