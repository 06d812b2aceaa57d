package com.didi.sdk.fastframe.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.didi.passenger.sdk.R;

/**
 * A page showing one list: autoRefresh() (or the page) asks onRefresh for the first page, and
 * scrolling to the end asks onLoadMore for the next one, one load at a time; the page reports
 * the end of each with refreshComplete() / loadComplete().
 */
public abstract class ListActivity extends BaseActivity implements IListView {
    private ListView listView;
    private boolean loading;

    /** Load the first page again. */
    protected abstract void onRefresh();

    /** Load the next page. */
    protected abstract void onLoadMore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_fastframe_list);
        listView = (ListView) findViewById(R.id.fastframe_list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    onLoadMore();
                }
            }
        });
    }

    public void autoRefresh() {
        loading = true;
        onRefresh();
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public ListView getListView() {
        return listView;
    }

    /** Redraws the list after its data changed. */
    public void notifyDataChanged() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void loadComplete() {
        loading = false;
    }

    @Override
    public void refreshComplete() {
        loading = false;
    }
}
