/*
 * Inflates a list row layout once and tags the root view with its holder, so a recycled
 * `convertView` gives back the same holder. Child views are looked up by id once and then cached.
 */
package com.didi.sdk.fastframe.view.fastlistview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;

class ViewHolder {
    private SparseArray<View> views = new SparseArray<>();
    private View rootView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot 设为 false：布局不直接添加到 parent 中，由列表自行添加
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        rootView.setTag(this);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        } else {
            // A recycled view must carry a `ViewHolder` tag; its layout is not checked against
            // `layoutId`.
            return (ViewHolder) convertView.getTag();
        }
    }

    View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            // An id that is not found is stored as null, and `get` returns null for it, so it is
            // searched again on the next call.
            views.put(id, view);
        }
        return view;
    }

    View getRootView() {
        return rootView;
    }
}
