/*
 * Adapter for rows of mixed holder classes, like DiversifyAdapter but built around one outer
 * object. Each holder class must have exactly one public constructor, taking that object, and this
 * is checked the first time the class is added. onCreateViewHolder calls that constructor with the
 * object, and onBindViewHolder hands the item's data to bindData.
 */
package com.selsara.boss.widget.util;

import android.support.annotation.IdRes;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter<Data, Holder extends RecyclerAdapter.ViewHolder<Data>> extends RecyclerView.Adapter<Holder> {

    /**
     * Passed as the only argument to every holder constructor.
     */
    private Object mFather;
    private ArrayList<ItemBean> mItems;
    private ArrayMap<Class<Holder>, Integer> mHolderType;
    private SparseArray<Class<Holder>> mHolderClass;

    public RecyclerAdapter(Object holderFather) {
        super();

        mFather = holderFather;
        mItems = new ArrayList<>();
        mHolderType = new ArrayMap<>();
        mHolderClass = new SparseArray<>();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int type) {
        try {
            // The constructor is looked up by the object's runtime class; any reflective failure
            // becomes a RuntimeException.
            return (Holder) mHolderClass.get(type).getConstructor(mFather.getClass()).newInstance(mFather);
        } catch (Exception e) {
            throw new RuntimeException("ViewHolder创建失败");
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bindData(position, mItems.get(position).data);
    }

    private Integer addViewHolder(Class<Holder> holderClass) {
        Integer type = mHolderType.get(holderClass);
        if (type == null) {
            Constructor<?>[] constructors = holderClass.getConstructors();
            // A public non-static inner class with a no-argument constructor passes this check,
            // because its constructor takes the outer instance as its one parameter.
            if (constructors.length != 1 || constructors[0].getParameterTypes().length != 1)
                throw new IllegalArgumentException("ViewHolder有且仅有一个无参构造");

            try {
                // getConstructor matches parameter types exactly, so the constructor must take the
                // object's runtime class, not a supertype.
                holderClass.getConstructor(mFather.getClass());
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("ViewHolder必须为非静态内部类,且父类已由Adapter构造参数传入");
            }

            // Types are numbered in order of first use, starting at 0, and are never reused or
            // cleared.
            type = mHolderType.size();
            mHolderType.put(holderClass, type);
            mHolderClass.put(type, holderClass);
        }
        return type;
    }

    public synchronized void addItem(Class<Holder> holderClass, Data data) {
        mItems.add(new ItemBean(addViewHolder(holderClass), data));
        notifyItemInserted(mItems.size() - 1);
    }

    public synchronized void addItem(int index, Class<Holder> holderClass, Data data) {
        mItems.add(index, new ItemBean(addViewHolder(holderClass), data));
        notifyItemInserted(index);
    }

    public synchronized void addItems(Class<Holder> holderClass, List<Data> data) {
        if (data != null) {
            int type = addViewHolder(holderClass);
            for(Data temp : data) {
                mItems.add(new ItemBean(type, temp));
            }
            // With 4 items and 3 appended, the range starts at 7 - 3 = 4.
            notifyItemRangeInserted(mItems.size() - data.size(), data.size());
        }
    }

    public synchronized void addItems(int index, Class<Holder> holderClass, List<Data> data) {
        if (data != null) {
            int type = addViewHolder(holderClass);
            for (int i = 0; i < data.size(); i++) {
                mItems.add(index + i, new ItemBean(type, data.get(i)));
                // Each row is announced on its own, right after it is inserted.
                notifyItemInserted(index + i);
            }
        }
    }

    public synchronized void removeItem(int index) {
        mItems.remove(index);
        notifyItemRemoved(index);
    }

    public synchronized void removeItems(int index, int count) {
        for (int i = 0; i < count; i++) {
            // Later items shift down after each removal, so removing at the same index count times
            // takes out a block. For example, index 2 and count 3 drop the old items 2, 3 and 4.
            mItems.remove(index);
            notifyItemRemoved(index);
        }
    }

    private class ItemBean {
        public final int type;
        public final Data data;

        public ItemBean(int type, Data data) {
            this.type = type;
            this.data = data;
        }
    }

    public static abstract class ViewHolder<Data> extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        public <V extends View> V findViewById(@IdRes int id, Class<V> type) {
            // The type argument only fixes the return type; it is not checked.
            return findViewById(id);
        }

        public abstract void bindData(int position, Data data);
    }

}
