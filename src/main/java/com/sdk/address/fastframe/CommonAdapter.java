package com.sdk.address.fastframe;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sdk.poibase.ListItemBase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each item's getLayoutId picks its row layout, and each distinct layout becomes one view type.
 */
public abstract class CommonAdapter<T extends ListItemBase> extends BaseAdapter {

    protected List<T> mData;
    protected Context mContext;
    protected SparseArray<Integer> mTypeMap = new SparseArray<Integer>();
    private ViewHolder currentHolder;

    // View type count last handed to the list; later types beyond it are not recycled.
    private int mViewTypeCount = Integer.MAX_VALUE;


    public CommonAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
        buildTypeMap(data);
    }

    public void refreshView(List<T> data) {
        mData = data;
        buildTypeMap(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    abstract public void assemble(T data, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T data = getItem(position);
        // A recycled convertView must carry the holder tag set in the ViewHolder constructor.
        // ListView recycles only within the same view type, so the layout matches.
        currentHolder = ViewHolder.obtain(mContext, convertView, parent, data.getLayoutId());

        assemble(getItem(position), position);

        return currentHolder.getRootView();
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires at least one view type, which covers the empty and null lists.
        mViewTypeCount = Math.max(mTypeMap.size(), 1);
        return mViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, or a type beyond the count the list was given, returns -1, which
        // AdapterView treats as a type that is never recycled.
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


    /**
     * This resolves against the row currently in getView, so it is meaningful only inside
     * assemble.
     */
    protected View findViewById(int viewId) {
        return currentHolder == null ? null : currentHolder.findViewById2(viewId);
    }

    // maps each distinct layout id to a view type index
    private void buildTypeMap(List<T> data) {
        if (data != null) {
            Set<Integer> lstItemModel = new HashSet<Integer>();
            for (T listItemModel : data) {
                lstItemModel.add(listItemModel.getLayoutId());
            }

            int typeIndex = mTypeMap.size();
            // A layout already mapped keeps its type, and new ones take the next types in HashSet
            // order. For example, two layouts give types 0 and 1, in either order. ListView reads
            // the type count when the adapter is set, so new layouts from refreshView are not
            // recycled.
            for (int typeModel : lstItemModel) {
                if (mTypeMap.indexOfKey(typeModel) < 0) {
                    mTypeMap.put(typeModel, typeIndex);
                    typeIndex++;
                }
            }
        }
    }

    static class ViewHolder {

        private SparseArray<View> views = new SparseArray<View>();
        private View rootView;

        private ViewHolder(Context context, ViewGroup parent, int layoutId) {
            rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            rootView.setTag(this);
        }

        static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId) {
            return convertView == null ? new ViewHolder(context, parent, layoutId)
                    : (ViewHolder) convertView.getTag();
        }

        View findViewById2(int resId) {
            View view = views.get(resId);
            if (view == null) {
                view = rootView.findViewById(resId);
                views.put(resId, view);
            }

            return view;
        }

        View getRootView() {
            return rootView;
        }
    }
}
