package com.didi.sdk.fastframe.view.fastlistview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.didi.hotpatch.Hack;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通用数据介质适配器
 * 最重要的getView方法，无需再写
 */
public abstract class CommonAdapter<T extends ListItemBase> extends BaseAdapter {

    /**
     * Each item's layout id picks both the inflated layout and the view type.
     */
    protected Context mContext;

    protected List<T> mData;

    protected SparseArray<Integer> mTypeMap = new SparseArray<Integer>();

    private ViewHolder currentHolder;

    // View type count last handed to the list; later types beyond it are not recycled.
    private int mViewTypeCount = Integer.MAX_VALUE;

    public CommonAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
        buildTypeMap(mData);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    // 要注意该方法不能在子线程中调用
    public void refreshView(List<T> mData) {
        this.mData = mData;
        buildTypeMap(mData);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * @param position : the index value of the data
     * @param parent : View container
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is kept so `findViewById` inside `assemble` reaches this row. It stays valid
        // only until the next `getView`.
        T item = getItem(position);
        currentHolder = ViewHolder.obtain(mContext, convertView, parent, item.getLayoutId());
        assemble(getItem(position), position);
        return currentHolder.getRootView();
    }

    @Override
    public int getViewTypeCount() {
        // `BaseAdapter` needs at least one view type, even for empty or null data.
        mViewTypeCount = Math.max(mTypeMap.size(), 1);
        return mViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, or a type beyond the count the list was given, returns -1, the
        // `AdapterView` value for a view type that is not recycled.
        if (getItem(position) == null) {
            return -1;
        }
        int type = mTypeMap.get(getItem(position).getLayoutId());
        return type < mViewTypeCount ? type : -1;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData == null ? null : mData.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract void assemble(T data, int position);

    protected View findViewById(int id) {
        return currentHolder == null ? null : currentHolder.findView(id);
    }

    /**
     * Distinct layout ids get indices 0..n-1. With ids A, B, A there are two types. A new id takes
     * the next index in `HashSet` order, and an id already mapped keeps its index after a refresh.
     */
    private void buildTypeMap(List<T> data) {
        if (data != null) {
            int mapIndex = mTypeMap.size();
            Set<Integer> declaredIds = new HashSet<>();
            for (T item: data) {
                declaredIds.add(item.getLayoutId());
            }
            for (Integer id : declaredIds) {
                if (mTypeMap.indexOfKey(id) < 0) {
                    mTypeMap.put(id, mapIndex);
                    mapIndex++;
                }
            }
        }
    }
}
