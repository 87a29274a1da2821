/*
 * Adapter for a list whose rows can use different holder classes. Each item pairs a data value
 * with a holder class, and the class gets a view type number the first time it is added.
 * onCreateViewHolder builds holders of that class by reflection. A holder inflates or receives its
 * view and fills fields marked with ID. On bind, the adapter stores the item's data on the holder
 * and then calls bindData. Add and remove calls update the list and then send the matching notice.
 */
package com.selsara.boss.widget.util;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class DiversifyAdapter<Data, Holder extends DiversifyAdapter.DiversifyHolder<Data>> extends RecyclerView.Adapter<Holder> {

    /**
     * Passed first to holders whose constructor takes two parameters, such as an outer instance
     * for a non-static inner holder class.
     */
    private Object mCreator;
    private RecyclerView mRecyclerView;
    private ArrayList<ItemBean> mItems;
    /**
     * These two maps link holder classes and view type numbers in both directions. addItemHolder
     * keeps both sides in step, and nothing ever clears them.
     */
    private ArrayMap<Class<Holder>, Integer> mHolderType;
    private SparseArray<Class<Holder>> mHolderClass;

    public DiversifyAdapter(Object creator, RecyclerView recyclerView) {
        mCreator = creator;

        mRecyclerView = recyclerView;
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
        Class<Holder> holderClass = mHolderClass.get(type);
        Constructor<?>[] constructors = holderClass.getDeclaredConstructors();
        if (constructors.length < 1) throw new DiversifyHolder.ErrorConstructorException();

        Constructor<Holder> constructor;
        Object[] params;
        // Only the first declared constructor is examined. One parameter receives the
        // RecyclerView, two receive the creator then the RecyclerView, and any other count throws.
        Class<?>[] types = constructors[0].getParameterTypes();
        switch (types.length) {
            case 1:
                params = new Object[] {mRecyclerView};
                break;
            case 2:
                params = new Object[] {mCreator, mRecyclerView};
                break;
            default:
                throw new DiversifyHolder.ErrorConstructorException();
        }
        try {
            // Looked up by those same types so newInstance gets matching arguments; setAccessible
            // lets private or package-level constructors be used.
            constructor = holderClass.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(params);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();

        } catch (IllegalAccessException e) {
            e.printStackTrace();

        } catch (InstantiationException e) {
            e.printStackTrace();

        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Each reflective failure is printed and then reported as the same constructor exception.
        throw new DiversifyHolder.ErrorConstructorException();
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Stored before bindData so getHolderData returns the current item's data during and after
        // binding.
        holder.data = mItems.get(position).data;
        holder.bindData(position, holder.data);
    }

    private Integer addItemHolder(Class<Holder> holderClass) {
        Integer type = mHolderType.get(holderClass);
        if (type == null) {
            // Types are numbered in order of first use: the first class added is 0, the next
            // distinct one 1.
            type = mHolderType.size();
            mHolderType.put(holderClass, type);
            mHolderClass.put(type, holderClass);
        }
        return type;
    }

    public synchronized void addItem(Class<Holder> holderClass, Data data) {
        mItems.add(new ItemBean(addItemHolder(holderClass), data));
        notifyItemInserted(mItems.size() - 1);
    }

    public synchronized void addItem(int index, Class<Holder> holderClass, Data data) {
        mItems.add(index, new ItemBean(addItemHolder(holderClass), data));
        notifyItemInserted(index);
    }

    public synchronized void addItems(Class<Holder> holderClass, List<Data> data) {
        if (data != null) {
            int type = addItemHolder(holderClass);
            for(Data temp : data) {
                mItems.add(new ItemBean(type, temp));
            }
            // This is the start of the appended block. With 3 items and 2 added, size is 5 and the
            // range starts at 5 - 2 = 3.
            notifyItemRangeInserted(mItems.size() - data.size(), data.size());
        }
    }

    public synchronized void addItems(int index, Class<Holder> holderClass, List<Data> data) {
        if (data != null) {
            int type = addItemHolder(holderClass);
            for (int i = 0; i < data.size(); i++) {
                // Inserting at index + i keeps the list order: [a, b] at index 1 of [x, y] gives
                // [x, a, b, y].
                mItems.add(index + i, new ItemBean(type, data.get(i)));
            }
            notifyItemRangeInserted(index, data.size());
        }
    }

    public synchronized void removeItem(int index) {
        mItems.remove(index);
        notifyItemRemoved(index);
    }

    public void removeItems(int index, int count) {
        // Clearing the sublist removes indexes index to index + count - 1 in one step; bounds
        // outside the list throw.
        mItems.subList(index, index + count).clear();
        notifyItemRangeRemoved(index, count);
    }

    public void removeAllItems() {
        // The count is read before clearing so the notice covers every removed row.
        int count = mItems.size();
        mItems.clear();
        notifyItemRangeRemoved(0, count);
    }

    public Class<Holder> getItemType(int index) {
        DiversifyAdapter<Data, Holder>.ItemBean itemBean = mItems.get(index);
        return mHolderClass.get(itemBean.type, null);
    }

    public Data getItemData(int index, Class<? extends Holder> holderClass) {
        DiversifyAdapter<Data, Holder>.ItemBean itemBean = mItems.get(index);
        // Returns null when the item was added with a different registered holder class.
        return itemBean.type == mHolderType.get(holderClass) ? itemBean.data : null;
    }

    public static abstract class DiversifyHolder<Data> extends RecyclerView.ViewHolder {
        protected Data data;

        /**
         * This constructor skips bindView, so fields marked with ID stay null.
         */
        public DiversifyHolder(RecyclerView recyclerView) {
            // A holder needs an item view; this one starts with an empty one.
            super(new View(recyclerView.getContext()));
        }

        public DiversifyHolder(RecyclerView recyclerView, View view) {
            super(view);
            bindView();
        }
        
        public DiversifyHolder(RecyclerView recyclerView, @LayoutRes int layout) {
            // Inflated without attaching, since the RecyclerView adds the item view itself.
            super(LayoutInflater.from(recyclerView.getContext()).inflate(layout, recyclerView, false));
            bindView();
        }

        public View getHolderView() {
            return itemView;
        }

        public Data getHolderData() {
            return data;
        }

        public <T extends View> T findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        public <T extends View> T findViewById(@IdRes int id, Class<T> type) {
            return itemView.findViewById(id);
        }

        private void bindView() {
            // Only fields declared on the runtime class itself are scanned; marked fields in
            // superclasses are not filled. An id missing from the view leaves its field null.
            Field[] fields = getClass().getDeclaredFields();
            for (Field field : fields) {
                ID id = field.getAnnotation(ID.class);
                if (id != null) {
                    field.setAccessible(true);
                    try {
                        field.set(this, itemView.findViewById(id.value()));

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        throw new RuntimeException("无法绑定View", e);
                    }
                }
            }
        }

        protected abstract void bindData(int position, Data data);

        /**
         * Runtime retention is required for getAnnotation in bindView to see the mark.
         */
        @Retention(RetentionPolicy.RUNTIME)
        @Target(ElementType.FIELD)
        protected @interface ID {
            int value();
        }

        final static class ErrorConstructorException extends IllegalArgumentException {
            ErrorConstructorException() {
                super("错误的构造函数 - 类型有且仅有一个参数为(RecyclerView)的构造函数");
            }
        }
    }

    /**
     * One row: the holder type number chosen by addItemHolder and the data bound to it.
     */
    private class ItemBean {
        final int type;
        final Data data;

        ItemBean(int type, Data data) {
            this.type = type;
            this.data = data;
        }
    }

}
