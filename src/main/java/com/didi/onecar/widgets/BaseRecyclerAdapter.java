/*
 * Generic RecyclerView adapter that keeps its own list of V items and leaves view creation to
 * subclasses. onCreateViewHolder goes through buildViewHolder, which inflates with inflateItemView
 * and wraps the result with wrapViewHolder. onBindViewHolder casts the holder to T, and bindItem
 * first stores the item in the holder and then binds it. Each mutator skips null or empty input
 * and calls notifyDataSetChanged only after it has changed the list.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.util.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T extends BaseViewHolder,V> extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * Allocated only when the constructor gets a non-null context; otherwise it stays null and
     * every item method throws NullPointerException.
     */
    private List<V> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast; it holds because every holder comes from buildViewHolder, which returns
        // T.
        bindItem((T)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent,viewType);
    }

    public BaseRecyclerAdapter(Context context){
        // A null context is logged and the constructor returns early, leaving items and inflater
        // unset.
        if(context == null) {
            Logger2.logMessage("Context should not be null");
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
            return;
        }

        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    protected abstract View inflateItemView(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract T wrapViewHolder(View itemView);

    public final T buildViewHolder(ViewGroup parent, int viewType) {
        return wrapViewHolder(inflateItemView(inflater, parent, viewType));
    }

    public final void bindItem(T holder, int position) {
        V v = items.get(position);
        // setData runs before bindData so the holder's click listener reports the item now shown.
        holder.setData(v);
        holder.bindData(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void addItem(V v) {
        if(null != v) {
            items.add(v);
            notifyDataSetChanged();
        }
    }

    public void insertItem(V v, int position) {
        if(v != null) {
            // Out-of-range positions are clamped, not rejected. With 4 items, position -3 becomes
            // 0 and position 10 becomes 4, which appends.
            if(position < 0) {
                position = 0;
            } else if(position > items.size()){
                position = items.size();
            }
            items.add(position, v);

            notifyDataSetChanged();
        }
    }

    public final void addItems(Collection<V> c) {
        if(null != c && 0 != c.size()) {
            items.addAll(c);
            notifyDataSetChanged();
        }
    }

    public final void clearItems() {
        if(!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public final void removeItem(V v) {
        // The contains check makes an absent value a no-op with no notification; remove drops only
        // the first equal element.
        if(null != v && items.contains(v)) {
            items.remove(v);
            notifyDataSetChanged();
        }
    }

    public final void removeItems(Collection<V> c) {
        // removeAll removes every equal element and returns true only if something changed, so
        // nothing is notified when no element matched.
        if(null != c && 0 != c.size() && items.removeAll(c)) {
            notifyDataSetChanged();
        }
    }

    public void replaceItems(Collection<V> c) {
        // A null or empty collection leaves the current items in place rather than clearing them.
        if(null != c && 0 != c.size()) {
            if(items.size() > 0) {
                items.clear();
            }

            items.addAll(c);
            notifyDataSetChanged();
        }
    }

    public List<V> getItems() {
        // Returns a copy, so changes to the returned list do not reach the adapter.
        return new ArrayList<V>(items);
    }

    public void refresh(){
        notifyDataSetChanged();
    }

}
