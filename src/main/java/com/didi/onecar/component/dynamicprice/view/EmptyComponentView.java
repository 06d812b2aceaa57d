/*
 * Placeholder dynamic price view, returned by the default createComponentView. It stores the
 * context, and its getView returns null, so it supplies no view.
 */
package com.didi.onecar.component.dynamicprice.view;

import android.content.Context;
import android.view.View;

import com.didi.hotpatch.Hack;

public class EmptyComponentView implements ComponentView {

    private Context context;

    public EmptyComponentView(Context context){
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public View getView() {
        return null;
    }
}
