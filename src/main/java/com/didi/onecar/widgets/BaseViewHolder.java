/*
 * Base holder that keeps its item root and the last item given to setData; subclasses look up
 * child views in initViews and fill them in bindData. A click anywhere on the item calls
 * onItemClick with that stored item, which is null until setData runs.
 */
package com.didi.onecar.widgets;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.didi.hotpatch.Hack;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder{
    private View itemRoot;
    private T data;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.itemRoot=itemView;
        // Runs during the superclass constructor, so subclass fields with initializers are not yet
        // assigned inside initViews.
        initViews();
        itemView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                onItemClick(itemView,data);
            }
        });
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    protected abstract void initViews();

    public abstract void bindData(T data);

    public <V extends View>V findView(@IdRes int id){
        return (V)itemRoot.findViewById(id);
    }

    protected void onItemClick(View view,T data){}

    protected void setData(T data){
        this.data=data;
    }
}
